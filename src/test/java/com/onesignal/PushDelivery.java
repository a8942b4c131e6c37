package com.onesignal;

import org.json.JSONObject;

/** Hands a notification to the handler the app registered with OneSignal, as the push service does. */
public class PushDelivery {

    public static void deliver(String title, String body, JSONObject data) {
        OSNotification notification = new OSNotification();
        notification.payload.title = title;
        notification.payload.body = body;
        notification.payload.additionalData = data;
        OneSignal.receive(notification);
    }
}
