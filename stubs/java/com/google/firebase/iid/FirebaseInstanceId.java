// Stand-in for Firebase (push needs Google's servers): the token is made here and kept.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) {
            // The token is never null here; Firebase may return null before registration.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
