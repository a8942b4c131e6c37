// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (com.google.firebase:firebase-config), which is not served here.
package com.google.firebase.remoteconfig;

/**
 * Settings passed to FirebaseRemoteConfig.setConfigSettingsAsync. The stand-in fetches on every
 * fetch call, so the interval is accepted and not kept.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
