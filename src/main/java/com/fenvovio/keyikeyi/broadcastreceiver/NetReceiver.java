/*
 * Turns system connectivity broadcasts into NetStateChange events on the default EventBus. It
 * posts true when an active network is available and false otherwise.
 */
package com.fenvovio.keyikeyi.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvovio.keyikeyi.obj.event.NetStateChange;

import de.greenrobot.event.EventBus;

public class NetReceiver extends BroadcastReceiver {
    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The ConnectivityManager is fetched on the first broadcast and reused for later ones.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // Broadcasts with any other action are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, so it is reported the same way
            // as an unavailable one.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                EventBus.getDefault().post(new NetStateChange(false));
            } else {
                EventBus.getDefault().post(new NetStateChange(true));
            }
        }
    }

}
