// Stand-in for androidx.credentials CustomCredential: a provider's own credential (type and data bundle).
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
