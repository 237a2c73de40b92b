/*
 * Client side of the custom tabs service binder interface. `asInterface` returns a same-process
 * implementation when one is registered under `DESCRIPTOR`, otherwise it wraps the remote binder
 * in `CustomTabsServiceProxy`. Each proxy method writes a Parcel containing the interface token,
 * usually the callback binder, then the arguments. It makes a synchronous `transact` with a fixed
 * code, rethrows any remote exception, and reads an int result. `ListParcelHelper` encodes
 * optional parcelables and lists the same way the receiving side decodes them.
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

import java.util.List;

public interface CustomTabsService extends IInterface {
    /**
     * Dots replace '$', giving the name written as the token by every proxy call and used for the
     * local-interface lookup.
     */
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    public boolean newSessionWithExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException;

    public boolean mayLaunchUrlWithExtras(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException;

    public boolean warmup(CustomTabsCallback customTabsCallback) throws RemoteException;

    public boolean mayLaunchMultipleUrls(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle, List list) throws RemoteException;

    public boolean warmupWithTimeout(long warmupSeconds) throws RemoteException;

    public boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException;

    public int sendExtraCommand(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException;

    static abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
        /**
         * A null binder gives null. The `instanceof` check keeps an unrelated local interface
         * registered under the same descriptor from being cast.
         */
        public static CustomTabsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof CustomTabsService) {
                return (CustomTabsService) queryLocalInterface;
            }
            return new CustomTabsServiceProxy(iBinder);
        }

        /**
         * All methods share one pattern: obtain two parcels, marshal, transact, `readException`,
         * read result, recycle.
         */
        private static class CustomTabsServiceProxy implements CustomTabsService {
            private IBinder mRemote;

            CustomTabsServiceProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public boolean newSessionWithExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback travels as a binder so the service can call back into
                    // `CustomTabsCallback`.
                    data.writeStrongInterface(customTabsCallback);
                    // Written with the 1/0 presence flag, so a null bundle costs one int.
                    ListParcelHelper.writeNullableParcelable(data, bundle, 0);
                    // Flags 0 leaves `FLAG_ONEWAY` unset, so the call blocks until the service
                    // replies.
                    this.mRemote.transact(10, data, reply, 0);
                    // Rethrows an exception the service recorded in the reply, before the result
                    // int is read.
                    reply.readException();
                    // The service's int becomes a boolean: any nonzero value means true.
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    // Recycling in `finally` returns both parcels to the pool even when `transact`
                    // or `readException` throws.
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            public boolean mayLaunchUrlWithExtras(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(data, uri, 0);
                    ListParcelHelper.writeNullableParcelable(data, bundle, 0);
                    // Uri and bundle are written in this order with separate presence flags, and
                    // the receiver must read them the same way.
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            public boolean warmup(CustomTabsCallback customTabsCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(customTabsCallback);
                    // Carries only the token and the callback binder before code 3.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            public boolean mayLaunchMultipleUrls(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle, List list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(data, uri, 0);
                    ListParcelHelper.writeNullableParcelable(data, bundle, 0);
                    // The list comes last, after uri and bundle, as a length-prefixed sequence of
                    // optional parcelables.
                    ListParcelHelper.writeParcelableList(data, list, 0);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so passing this object onward
                // sends the original binder.
                return this.mRemote;
            }

            public boolean warmupWithTimeout(long warmupSeconds) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This call sends no callback binder, only the long after the token.
                    data.writeLong(warmupSeconds);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            public boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(data, uri, 0);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        return true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return false;
            }

            /**
             * Returns the service's raw int instead of mapping it to a boolean. `finally` still
             * recycles after the value has been read.
             */
            public int sendExtraCommand(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongInterface(customTabsCallback);
                    data.writeString(str);
                    ListParcelHelper.writeNullableParcelable(data, bundle, 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public abstract static class ListParcelHelper {
        /**
         * A null list writes -1 as its size. Otherwise it writes the size, then each element with
         * its own presence flag. Example: a list of a uri and a null writes 2, then 1 and the uri
         * data, then 0.
         */
        private static void writeParcelableList(Parcel parcel, List list, int flags) {
            if (list == null) {
                parcel.writeInt(-1);
                return;
            }
            int size = list.size();
            parcel.writeInt(size);
            int i = 0;
            while (i < size) {
                writeNullableParcelable(parcel, (Parcelable) list.get(i), flags);
                i = i + 1;
            }
        }

        private static void writeNullableParcelable(Parcel parcel, Parcelable value, int flags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
