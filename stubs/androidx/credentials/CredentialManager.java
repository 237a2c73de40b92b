// Stand-in for androidx.credentials CredentialManager with its Play services provider: a Google ID option gets a stand-in Google account's ID token.
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;

public class CredentialManager {
    private static final String GOOGLE_ID_PREFIX = "com.google.android.libraries.identity.googleid.";
    private static final String ACCOUNT_SUB = "104000000000000000001";
    private static final String ACCOUNT_EMAIL = "standin.user@example.com";

    private CredentialManager() {
    }

    public static CredentialManager create(Context context) {
        System.out.println("[stand-in CredentialManager] create " + context.getPackageName());
        return new CredentialManager();
    }

    /** Answers through executor: the first Google ID option gets the stand-in account, else no credential. */
    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (!option.getType().equals(GOOGLE_ID_PREFIX + "TYPE_GOOGLE_ID_TOKEN_CREDENTIAL")) continue;
            String clientId = option.getRequestData().getString(GOOGLE_ID_PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID");
            System.out.println("[stand-in CredentialManager] getCredentialAsync google id, client " + clientId);
            Bundle data = new Bundle();
            data.putString(GOOGLE_ID_PREFIX + "BUNDLE_KEY_ID", ACCOUNT_EMAIL);
            data.putString(GOOGLE_ID_PREFIX + "BUNDLE_KEY_ID_TOKEN", idToken(clientId));
            Credential credential = new CustomCredential(option.getType(), data);
            // The answer goes straight to the executor with no account picker and no use of the
            // cancellation signal, whereas the real manager shows the user a sign-in sheet first.
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
            return;
        }
        System.out.println("[stand-in CredentialManager] getCredentialAsync no supported option");
        executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
    }

    /** An unsigned JWT (alg none) whose payload names the stand-in account for this client. */
    private static String idToken(String clientId) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject().put("iss", "https://accounts.google.com").put("aud", clientId)
                    .put("sub", ACCOUNT_SUB).put("email", ACCOUNT_EMAIL).put("email_verified", true)
                    .put("iat", now).put("exp", now + 3600);
            // The token is built on the device and left unsigned (alg none), whereas a real Google
            // ID token is signed by Google, so any server that verifies signatures rejects this
            // one.
            return base64Url(header) + "." + base64Url(payload) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
