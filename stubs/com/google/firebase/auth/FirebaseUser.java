// Stand-in for Firebase's FirebaseUser (the client is not served).
package com.google.firebase.auth;

public class FirebaseUser {
    public final String uid;
    public final String tenantId;

    FirebaseUser(String uid, String tenantId) {
        this.uid = uid;
        this.tenantId = tenantId;
    }
}
