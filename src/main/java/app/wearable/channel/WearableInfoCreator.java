/*
 * Rebuilds a WearableInfo from a SafeParcel-format Parcel carrying up to twelve fields: one int,
 * seven strings and four bytes. The loop reads field headers until objectEnd, stores each known id
 * in its own local and skips the rest. It then checks that reading ended exactly at the end and
 * calls the constructor.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WearableInfoCreator implements Parcelable.Creator<WearableInfo> {
    @Override // android.os.Parcelable.Creator
    public final WearableInfo[] newArray(int i) {
        return new WearableInfo[i];
    }

    @Override // android.os.Parcelable.Creator
    public final WearableInfo createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        // The int and the bytes default to 0 and the strings to null, and any field absent from
        // the parcel keeps its default.
        int i = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        String str7 = null;
        byte b = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            // Ids 2 to 13 are known: 2 is the int, 3 to 8 and 13 are strings, and 9 to 12 are
            // bytes. Id 1 and any other id are skipped, and a repeated id keeps the last value
            // read.
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 2:
                    i = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    str = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 4:
                    str2 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 5:
                    str3 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 6:
                    str4 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 7:
                    str5 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 8:
                    str6 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                case 9:
                    b = SafeParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 10:
                    b2 = SafeParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 11:
                    b3 = SafeParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 12:
                    b4 = SafeParcelReader.readByte(parcel, fieldHeader);
                    break;
                // Field 13 is a string that comes after the four byte fields, so it is passed last
                // to the constructor, after b4.
                case 13:
                    str7 = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Throws unless reading stopped exactly at objectEnd.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        // The arguments follow field-id order from 2 to 13. For example, a parcel holding only
        // field 2 = 5 and field 13 yields WearableInfo(5, six nulls, four zeros, that string).
        return new WearableInfo(i, str, str2, str3, str4, str5, str6, b, b2, b3, b4, str7);
    }
}
