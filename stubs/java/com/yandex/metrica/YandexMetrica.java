// Stand-in for Yandex AppMetrica's YandexMetrica entry point: a plain no-op, as analytics is not rebuilt here.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {

    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
