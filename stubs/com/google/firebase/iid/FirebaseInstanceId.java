/*
 * Never yields a null token, unlike Firebase before registration finishes.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id, a push service that can't be had here: the token is an
 * id made once and kept for the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
