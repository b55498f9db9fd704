// Stand-in for Firebase's sign-in service: one auth per app, anonymous sign-in only.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.WeakHashMap;

public class FirebaseAuth {
    private static final WeakHashMap<FirebaseApp, FirebaseAuth> auths = new WeakHashMap<>();
    private String tenantId;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        return auths.computeIfAbsent(app, a -> new FirebaseAuth());
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns the user directly, replacing any earlier one; Firebase returns a Task.
     */
    public FirebaseUser signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString());
        return currentUser;
    }
}
