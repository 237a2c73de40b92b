/*
 * Rebuilds a RegisteredKey from a parcel in SafeParcel form. It reads the object's end offset,
 * then loops over tagged fields until the data position reaches that offset. Along the way it
 * keeps the key handle (id 2) and two strings (ids 3 and 4), then passes them to the constructor.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.u2f.api.common.KeyHandle;
import com.google.android.gms.fido.u2f.api.common.RegisteredKey;

import safeparcel.SafeParcel;

public final class RegisteredKeyCreator implements Parcelable.Creator<RegisteredKey> {
    @Override // android.os.Parcelable.Creator
    public final RegisteredKey createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcel.readObjectEnd(parcel);
        KeyHandle keyHandle = null;
        String field3 = null;
        String field4 = null;
        // Fields may arrive in any order. A repeated id overwrites the earlier value, and an id
        // that never appears leaves its constructor argument null.
        while (parcel.dataPosition() < objectEnd) {
            int readHeader = SafeParcel.readHeader(parcel);
            int fieldId = SafeParcel.getFieldId(readHeader);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        // Any other id, including 1, goes to skipUnknownField instead of ending
                        // the read.
                        SafeParcel.skipUnknownField(parcel, readHeader);
                    } else {
                        field4 = SafeParcel.readString(parcel, readHeader);
                    }
                } else {
                    field3 = SafeParcel.readString(parcel, readHeader);
                }
            } else {
                keyHandle = (KeyHandle) SafeParcel.readParcelable(parcel, readHeader, KeyHandle.CREATOR);
            }
        }
        SafeParcel.finishObjectHeader(parcel, objectEnd);
        return new RegisteredKey(keyHandle, field3, field4);
    }

    @Override // android.os.Parcelable.Creator
    public final RegisteredKey[] newArray(int size) {
        // Returns an array of nulls of the requested size.
        return new RegisteredKey[size];
    }
}
