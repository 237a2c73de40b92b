/*
 * Binder interface for receiving custom tab callbacks across processes. Each callback is declared
 * as a method. `CustomTabsCallbackStub` turns each incoming `Parcel` transaction into a call to
 * the matching method, chosen by the transaction code. `ParcelHelper` reads and writes optional
 * parcelables, each prefixed by an int presence flag. Arguments are read back in the exact order
 * the sending side wrote them, so the two sides must agree on codes and layout.
 */
package customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    /**
     * Replacing '$' with '.' yields the dotted interface name that the stub registers and that
     * `onTransact` checks against each caller's token.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsCallback".replace('$', '.');

    public void onNavigationEvent(int i, Bundle bundle);

    public void onCustomEvent(String str, Bundle bundle);

    public void onMessageChannelReady(Bundle bundle);

    public void onExtraCallback(String str, Bundle bundle);

    public void onPrerenderedNavigation(int i, Uri uri, boolean z, Bundle bundle);

    public Bundle extraCallbackWithResult(String str, Bundle bundle);

    public void onActivityStateChanged(int i, int i2, Bundle bundle);

    public void onSideChannelResized(int i, int i2, int i3, int i4, int i5, Bundle bundle);

    public void onRelationshipValidationResult(Bundle bundle);

    public void onSessionBound(Bundle bundle);

    public void onPostMessageChannel(Bundle bundle);

    /**
     * Subclasses supply the callback bodies. Registering itself under `DESCRIPTOR` lets a
     * same-process `queryLocalInterface` lookup return this object directly instead of a proxy.
     */
    public abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        public CustomTabsCallbackStub() {
            attachInterface(this, CustomTabsCallback.DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Checks the interface token first, answers descriptor queries, then reads arguments for
         * the given code and invokes the callback. It returns true for every code it handles and
         * defers all others to `Binder`.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = CustomTabsCallback.DESCRIPTOR;
            // Only user call codes carry a token. `enforceInterface` consumes the token and throws
            // if it does not match, before any argument is read.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // Interface descriptor query
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                // `INTERFACE_TRANSACTION` lies outside the call range, so no token was read for
                // it.
                return true;
            }
            switch (code) {
                case 2: {
                    onNavigationEvent(data.readInt(), (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 3: {
                    onCustomEvent(data.readString(), (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 4: {
                    onMessageChannelReady((Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    break;
                }
                case 5: {
                    onExtraCallback(data.readString(), (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    break;
                }
                case 6: {
                    // Argument order is int, optional `Uri`, int as boolean (any nonzero value
                    // means true), then optional `Bundle`.
                    onPrerenderedNavigation(data.readInt(), (Uri) ParcelHelper.readNullableParcelable(data, Uri.CREATOR),
                            data.readInt() != 0, (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 7: {
                    Bundle extraCallbackWithResult = extraCallbackWithResult(data.readString(),
                            (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    // Only codes 4, 5 and 7 write anything to `reply`. The others leave it empty.
                    reply.writeNoException();
                    // The returned `Bundle` is written with the same presence flag that
                    // `readNullableParcelable` expects, so a null result arrives as a single 0.
                    ParcelHelper.writeNullableParcelable(reply, extraCallbackWithResult, 1);
                    break;
                }
                case 11: {
                    onSessionBound((Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                }
                case 12: {
                    onPostMessageChannel((Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                    break;
                }
                // Codes 8 to 10 are dispatched in this nested switch. Any code not matched here or
                // above, such as 1 or 13, goes to `Binder.onTransact`.
                default: {
                    switch (code) {
                        case 8: {
                            onActivityStateChanged(data.readInt(), data.readInt(), (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                            break;
                        }
                        case 9: {
                            onRelationshipValidationResult((Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                            break;
                        }
                        case 10: {
                            onSideChannelResized(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), (Bundle) ParcelHelper.readNullableParcelable(data, Bundle.CREATOR));
                            break;
                        }
                        default: {
                            return super.onTransact(code, data, reply, flags);
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Presence-flag encoding: the writer puts 1 followed by the object, or 0 alone for null.
     */
    public static abstract class ParcelHelper  {
        private static void writeNullableParcelable(Parcel parcel, Parcelable value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }

        private static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
            // Any nonzero flag counts as present. A 0 returns null without reading further, so the
            // next field starts right after the flag.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
