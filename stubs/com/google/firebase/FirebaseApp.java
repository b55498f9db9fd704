// Stand-in for Firebase's FirebaseApp: the named apps of this process.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    private static final Map<String, FirebaseApp> apps = new HashMap<>();

    public static synchronized FirebaseApp initializeApp(String name) {
        // A name already taken returns its app; Firebase throws instead.
        return apps.computeIfAbsent(name, n -> new FirebaseApp());
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = apps.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }
}
