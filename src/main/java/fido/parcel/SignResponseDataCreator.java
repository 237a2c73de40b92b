/*
 * Rebuilds a SignResponseData from a SafeParcel-style parcel. After reading the end offset, it
 * walks tagged fields up to that offset, collecting three byte arrays (ids 2, 4 and 5) and one
 * string (id 3). It then passes them to the constructor in id order.
 */
package fido.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.u2f.api.common.SignResponseData;

import safeparcel.SafeParcel;

public final class SignResponseDataCreator implements Parcelable.Creator<SignResponseData> {
    @Override // android.os.Parcelable.Creator
    public final SignResponseData createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcel.readObjectEnd(parcel);
        byte[] field2 = null;
        String field3 = null;
        byte[] field4 = null;
        byte[] field5 = null;
        // Order in the parcel does not matter. A later duplicate id replaces the earlier value,
        // and a missing id leaves its argument null.
        while (parcel.dataPosition() < objectEnd) {
            int readHeader = SafeParcel.readHeader(parcel);
            int fieldId = SafeParcel.getFieldId(readHeader);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        if (fieldId != 5) {
                            SafeParcel.skipUnknownField(parcel, readHeader);
                        } else {
                            field5 = SafeParcel.createByteArray(parcel, readHeader);
                        }
                    } else {
                        field4 = SafeParcel.createByteArray(parcel, readHeader);
                    }
                } else {
                    field3 = SafeParcel.readString(parcel, readHeader);
                }
            } else {
                field2 = SafeParcel.createByteArray(parcel, readHeader);
            }
        }
        // Called with the same objectEnd only after the loop stops, so every field up to that
        // offset has been consumed first.
        SafeParcel.finishObjectHeader(parcel, objectEnd);
        return new SignResponseData(field2, field3, field4, field5);
    }

    @Override // android.os.Parcelable.Creator
    public final SignResponseData[] newArray(int size) {
        return new SignResponseData[size];
    }
}
