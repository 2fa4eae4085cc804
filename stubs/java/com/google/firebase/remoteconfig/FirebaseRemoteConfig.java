// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), whose
// parameters are set in its console. Here the console is a Java properties file (key=value lines) named
// by the setting iosdialer.remoteconfig.file; unset or missing, there are no parameters.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public Task<Void> fetch() {
        return fetch(0);
    }

    /** Reads the console's parameters; they take effect at activateFetched. Nothing is cached here. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties parameters = new Properties();
        String file = System.getProperty("iosdialer.remoteconfig.file");
        if (file != null) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                parameters.load(in);
            } catch (IOException e) {
                parameters.clear();
            }
        }
        synchronized (this) {
            fetched = parameters;
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values the active ones; false when nothing was fetched since the last activation. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }
}
