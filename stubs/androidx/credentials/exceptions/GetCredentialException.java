// Stand-in for androidx.credentials GetCredentialException: a failed credential request.
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(CharSequence errorMessage) {
        super(errorMessage == null ? null : errorMessage.toString());
    }
}
