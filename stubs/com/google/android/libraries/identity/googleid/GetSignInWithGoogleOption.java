// Stand-in for the Google ID library's GetSignInWithGoogleOption: asks Credential Manager for a Google ID token.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CredentialOption;

public class GetSignInWithGoogleOption extends CredentialOption {

    private GetSignInWithGoogleOption(Bundle requestData) {
        super(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, requestData);
    }

    public static final class Builder {
        private final String serverClientId;

        public Builder(String serverClientId) {
            this.serverClientId = serverClientId;
        }

        /**
         * Prints the server client id to standard output, which the Google ID library's builder
         * does not do.
         */
        public GetSignInWithGoogleOption build() {
            System.out.println("[stand-in GetSignInWithGoogleOption] build, server client " + serverClientId);
            Bundle data = new Bundle();
            data.putString(GoogleIdTokenCredential.KEY_PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId);
            return new GetSignInWithGoogleOption(data);
        }
    }
}
