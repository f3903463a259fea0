/*
 * A started-only service: onBind returns null, so binding gets no interface and only a start
 * brings it up.
 */
package com.beldafen.advertisingsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ServiceStarter before API 26; its start brings up the process that runs the SDK's
 * scheduled work. It has no work of its own and binds nothing.
 */
public class AdSdkService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
