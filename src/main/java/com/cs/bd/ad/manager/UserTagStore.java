/*
 * Wraps one preferences file holding the tag string and its fetch time. saveTags writes both keys
 * together, getTags parses the tags whatever their age, and UserTags reads both keys directly for
 * its freshness check.
 */
package com.cs.bd.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.ad.bean.UserTags;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;

/**
 * Stores the user tags last fetched from the user-tag server and when they were fetched.
 */
public class UserTagStore {

    public static final String KEY_TAGS = "ADSDK_USER_TAG";
    public static final String KEY_UPDATE_TIME = "ADSDK_USER_TAG_UPDATE";

    public static UserTagStore instance;

    public final SharedPreferences preferences;

    public UserTagStore(Context context) {
        this.preferences = MultiprocessSharedPreferences.getSharedPreferences(context.getApplicationContext(),
                "adsdk_user_tags", Context.MODE_PRIVATE);
    }

    public static UserTagStore getInstance(Context context) {
        if (instance == null) {
            synchronized (UserTagStore.class) {
                if (instance == null) {
                    instance = new UserTagStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * The stored tags, whatever their age.
     */
    public UserTags getTags() {
        UserTags userTags = new UserTags();
        // Missing tags parse to an empty list.
        userTags.parseTags(preferences.getString(KEY_TAGS, null));
        return userTags;
    }

    public void saveTags(String tags, long updateTime) {
        // Both keys are set in one edit. updateTime must be in epoch milliseconds, because
        // UserTags compares it with System.currentTimeMillis.
        preferences.edit().putString(KEY_TAGS, tags).putLong(KEY_UPDATE_TIME, updateTime).commit();
    }
}
