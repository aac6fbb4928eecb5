/*
 * Starts NotificationGenerateService when a broadcast arrives while the device reports an active
 * network that is connected or connecting. onReceive stores the delivered Context in a field
 * before it calls isNetworkAvailable, which reads that field, so that order is required.
 */
package com.fenvovan.movetosdcard.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvovan.movetosdcard.notification.service.NotificationGenerateService;

public class ConnectionReceiver extends BroadcastReceiver {

    /**
     * Holds the Context from the latest broadcast; it must be set before isNetworkAvailable runs,
     * since that method calls getSystemService on it.
     */
    Context context;

    public ConnectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (isNetworkAvailable()) {

            startNotificationService(context);
        }
    }

    private void startNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationGenerateService.class);
        context.startService(intent);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            // Here if condition checks for a valid network interface and not necessarily that it has Internet access
            return mNetworkInfo.isConnectedOrConnecting();
        } else {
            // No active network at all, as in airplane mode, counts as unavailable, so the service
            // is not started.
            return false;
        }
    }
}
