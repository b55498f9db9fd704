// Stand-in for Firebase's FirebaseUser.
package com.google.firebase.auth;

public class FirebaseUser {
    public final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }
}
