package com.brabelio.flyermaker.logocreator.Util;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

/**
 * Logs each received push notification's title, body and additional data. It opens no screen.
 */
public class NotificationReceiver implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        OSNotificationPayload payload = notification.payload;
        Log.e("Notification--)", "title: " + payload.title + " body: " + payload.body + " data: " + payload.additionalData);
    }
}
