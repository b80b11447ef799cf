// Stand-in for Firebase Remote Config info: the served SDK needs AndroidX and Google services.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
