// Stand-in for androidx.credentials NoCredentialException: no credential of the asked kinds is on the device.
package androidx.credentials.exceptions;

public class NoCredentialException extends GetCredentialException {
    public NoCredentialException(CharSequence errorMessage) {
        super(errorMessage);
    }
}
