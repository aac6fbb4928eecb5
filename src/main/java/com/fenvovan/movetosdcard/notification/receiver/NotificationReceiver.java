/*
 * Starts NotificationGenerateService on every broadcast it receives, without checking the intent's
 * action or extras; NotificationService's daily alarm is aimed at this receiver.
 */
package com.fenvovan.movetosdcard.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.movetosdcard.notification.service.NotificationGenerateService;

public class  NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        startNotificationService(context);
    }

    private void startNotificationService(Context context) {
        Intent intent = new Intent(context,NotificationGenerateService.class);
        context.startService(intent);
    }
}
