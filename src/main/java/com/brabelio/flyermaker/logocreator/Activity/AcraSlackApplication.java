/*
 * Sets up app-wide services once per process start. It first activates the AppMetrica analytics
 * SDK, with automatic activity tracking, and then runs three OneSignal init chains. Those chains
 * turn off in-focus notification display and attach a NotificationReceiver as the handler for
 * received notifications. It extends MultiDexApplication, so multidex support is installed for the
 * app.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;
import com.brabelio.flyermaker.logocreator.Util.NotificationReceiver;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class AcraSlackApplication extends MultiDexApplication {

    private String key = "YOUR_APPMETRICA_API_KEY";

    /**
     * The cast succeeds only when this class is the application class the app runs with; otherwise
     * it throws ClassCastException.
     */
    public static AcraSlackApplication get(final Context context) {
        return (AcraSlackApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(key).build();

        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);

        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this);

        // Each of the three builder chains ends in its own init(): the second sets in-focus
        // display to None, and the third attaches the received-notification handler.
        OneSignal.startInit(AcraSlackApplication.this)
                .init();
        OneSignal.startInit(AcraSlackApplication.this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                .init();
        OneSignal.startInit(AcraSlackApplication.this)
                .setNotificationReceivedHandler(new NotificationReceiver())
                .init();

    }

}
