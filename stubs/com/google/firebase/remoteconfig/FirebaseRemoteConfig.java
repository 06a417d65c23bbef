/*
 * Stand-in for the Firebase Remote Config client, which no registry here serves. Its backend, the
 * stand-in for Firebase's server, is a Java properties file named by the system property
 * "remoteconfig.file"; unset or unreadable, the backend is unreachable, as on a phone offline.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

public class FirebaseRemoteConfig {
    public static final String BACKEND_FILE_PROPERTY = "remoteconfig.file";
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * One instance for the FirebaseApp's context, made anew when a new application starts.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults XML resource: {@code <defaultsMap><entry><key/><value/></entry>...}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseRemoteConfigException("Bad defaults resource", e));
        }
    }

    /**
     * The activated value, else the default, else "".
     */
    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }

    /**
     * Succeeds with true when the active values changed and false when they did not; fails when
     * the backend cannot be read.
     */
    public Task<Boolean> fetchAndActivate() {
        try {
            fetch();
        } catch (FirebaseRemoteConfigException e) {
            return Tasks.forException(e);
        }
        return activate();
    }

    public Task<Boolean> activate() {
        boolean changed = fetched != null && !fetched.equals(active);
        if (changed) {
            active.clear();
            active.putAll(fetched);
        }
        return Tasks.forResult(changed);
    }

    /**
     * Registers the listener and, as the real-time connection does when it opens, fetches.
     */
    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
        try {
            fetch();
        } catch (FirebaseRemoteConfigException e) {
            // Already handed to the listeners.
        }
        return () -> listeners.remove(listener);
    }

    /**
     * Reads the backend into the fetched values and tells the listeners which keys differ from
     * the active ones, or that the backend cannot be read.
     */
    private void fetch() throws FirebaseRemoteConfigException {
        Properties backend = new Properties();
        String file = System.getProperty(BACKEND_FILE_PROPERTY);
        try {
            if (file == null) {
                throw new IOException("No backend: " + BACKEND_FILE_PROPERTY + " is not set");
            }
            try (Reader in = new FileReader(file)) {
                backend.load(in);
            }
        } catch (IOException e) {
            final FirebaseRemoteConfigException error = new FirebaseRemoteConfigException("Backend unreachable", e);
            for (final ConfigUpdateListener listener : listeners) {
                mainHandler.post(() -> listener.onError(error));
            }
            throw error;
        }
        Map<String, String> values = new HashMap<>();
        for (String key : backend.stringPropertyNames()) {
            values.put(key, backend.getProperty(key));
        }
        fetched = values;
        Set<String> updatedKeys = new HashSet<>(values.keySet());
        updatedKeys.addAll(active.keySet());
        updatedKeys.removeIf(key -> Objects.equals(values.get(key), active.get(key)));
        if (!updatedKeys.isEmpty()) {
            final ConfigUpdate update = new ConfigUpdate(updatedKeys);
            for (final ConfigUpdateListener listener : listeners) {
                mainHandler.post(() -> listener.onUpdate(update));
            }
        }
    }
}
