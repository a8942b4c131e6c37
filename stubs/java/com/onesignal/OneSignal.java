// Stand-in for the OneSignal 3.x push SDK (the served 3.16.1 needs the pre-AndroidX support library and
// crashes a background thread at init). Push is not rebuilt here: init only keeps the received-notification
// handler, and a notification delivered to this stand-in reaches it.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    static NotificationReceivedHandler notificationReceivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** What the push service calls for each notification that arrives. */
    static void receive(OSNotification notification) {
        if (notificationReceivedHandler != null) {
            notificationReceivedHandler.notificationReceived(notification);
        }
    }

    public static class Builder {
        private NotificationReceivedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            if (handler != null) {
                notificationReceivedHandler = handler;
            }
        }
    }
}
