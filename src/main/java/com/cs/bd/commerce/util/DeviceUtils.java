package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * A device counts as a tablet when its screen size class is large or x-large.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
