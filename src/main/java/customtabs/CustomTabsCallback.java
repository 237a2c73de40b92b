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

    public abstract class CustomTabsCallbackStub extends Binder implements CustomTabsCallback {
        public CustomTabsCallbackStub() {
            attachInterface(this, CustomTabsCallback.DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = CustomTabsCallback.DESCRIPTOR;
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(str);
            }
            // Interface descriptor query
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(str);
                return true;
            }
            switch (i) {
                case 2: {
                    onNavigationEvent(parcel.readInt(), (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    break;
                }
                case 3: {
                    onCustomEvent(parcel.readString(), (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    break;
                }
                case 4: {
                    onMessageChannelReady((Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    break;
                }
                case 5: {
                    onExtraCallback(parcel.readString(), (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    break;
                }
                case 6: {
                    onPrerenderedNavigation(parcel.readInt(), (Uri) ParcelHelper.readNullableParcelable(parcel, Uri.CREATOR),
                            parcel.readInt() != 0, (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    break;
                }
                case 7: {
                    Bundle extraCallbackWithResult = extraCallbackWithResult(parcel.readString(),
                            (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    parcel2.writeNoException();
                    ParcelHelper.writeNullableParcelable(parcel2, extraCallbackWithResult, 1);
                    break;
                }
                case 11: {
                    onSessionBound((Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    break;
                }
                case 12: {
                    onPostMessageChannel((Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                    break;
                }
                default: {
                    switch (i) {
                        case 8: {
                            onActivityStateChanged(parcel.readInt(), parcel.readInt(), (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                            break;
                        }
                        case 9: {
                            onRelationshipValidationResult((Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                            break;
                        }
                        case 10: {
                            onSideChannelResized(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), (Bundle) ParcelHelper.readNullableParcelable(parcel, Bundle.CREATOR));
                            break;
                        }
                        default: {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                    }
                }
            }
            return true;
        }
    }

    public static abstract class ParcelHelper  {
        private static void writeNullableParcelable(Parcel p1, Parcelable p2, int p3) {
            if (p2 != null) {
                p1.writeInt(1);
                p2.writeToParcel(p1, p3);
            } else {
                p1.writeInt(0);
            }
        }

        private static Object readNullableParcelable(Parcel p1, Parcelable.Creator creator) {
            if (p1.readInt() != 0) {
                return creator.createFromParcel(p1);
            }
            return null;
        }
    }
}
