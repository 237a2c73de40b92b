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
    public static final String DESCRIPTOR = "android$support$customtabs$ICustomTabsService".replace('$', '.');

    public boolean newSessionWithExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException;

    public boolean mayLaunchUrlWithExtras(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException;

    public boolean warmup(CustomTabsCallback customTabsCallback) throws RemoteException;

    public boolean mayLaunchMultipleUrls(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle, List list) throws RemoteException;

    public boolean warmupWithTimeout(long warmupSeconds) throws RemoteException;

    public boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException;

    public int sendExtraCommand(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException;

    static abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {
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

        private static class CustomTabsServiceProxy implements CustomTabsService {
            private IBinder mRemote;

            CustomTabsServiceProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public boolean newSessionWithExtras(CustomTabsCallback customTabsCallback, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(obtain, bundle, 0);
                    this.mRemote.transact(10, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public boolean mayLaunchUrlWithExtras(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(obtain, uri, 0);
                    ListParcelHelper.writeNullableParcelable(obtain, bundle, 0);
                    this.mRemote.transact(11, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public boolean warmup(CustomTabsCallback customTabsCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public boolean mayLaunchMultipleUrls(CustomTabsCallback customTabsCallback, Uri uri, Bundle bundle, List list) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(obtain, uri, 0);
                    ListParcelHelper.writeNullableParcelable(obtain, bundle, 0);
                    ListParcelHelper.writeParcelableList(obtain, list, 0);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean warmupWithTimeout(long warmupSeconds) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeLong(warmupSeconds);
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public boolean mayLaunchUrl(CustomTabsCallback customTabsCallback, Uri uri) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    ListParcelHelper.writeNullableParcelable(obtain, uri, 0);
                    this.mRemote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() != 0) {
                        return true;
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
                return false;
            }

            public int sendExtraCommand(CustomTabsCallback customTabsCallback, String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    obtain.writeStrongInterface(customTabsCallback);
                    obtain.writeString(str);
                    ListParcelHelper.writeNullableParcelable(obtain, bundle, 0);
                    this.mRemote.transact(8, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    public abstract static class ListParcelHelper {
        private static void writeParcelableList(Parcel p1, List p2, int p3) {
            if (p2 == null) {
                p1.writeInt(-1);
                return;
            }
            int size = p2.size();
            p1.writeInt(size);
            int i = 0;
            while (i < size) {
                writeNullableParcelable(p1, (Parcelable) p2.get(i), p3);
                i = i + 1;
            }
        }

        private static void writeNullableParcelable(Parcel p1, Parcelable p2, int p3) {
            if (p2 != null) {
                p1.writeInt(1);
                p2.writeToParcel(p1, p3);
            } else {
                p1.writeInt(0);
            }
        }
    }
}
