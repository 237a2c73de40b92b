// Stand-in for the Google ID library's GoogleIdTokenCredential: reads the account id and ID token from a credential's data.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    static final String KEY_PREFIX = "com.google.android.libraries.identity.googleid.";
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = KEY_PREFIX + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final String id;
    private final String idToken;

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
        this.id = data.getString(KEY_PREFIX + "BUNDLE_KEY_ID");
        this.idToken = data.getString(KEY_PREFIX + "BUNDLE_KEY_ID_TOKEN");
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        System.out.println("[stand-in GoogleIdTokenCredential] createFrom " + new java.util.TreeSet<>(data.keySet()));
        if (data.getString(KEY_PREFIX + "BUNDLE_KEY_ID_TOKEN") == null) {
            // A missing token throws IllegalArgumentException here; the real library throws
            // GoogleIdTokenParsingException.
            throw new IllegalArgumentException("no Google ID token in the data");
        }
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
