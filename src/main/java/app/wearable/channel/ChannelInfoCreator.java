/*
 * Rebuilds a ChannelInfo2 from a Parcel by walking SafeParcel fields until the object's end
 * position. Field 2 fills the token, 3 the node id and 4 the path, and any other id is skipped by
 * its recorded size.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ChannelInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        String token = null;
        String path = null;
        int pos = SafeParcelReader.validateObjectHeader(data);
        String nodeId = null;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 2:
                    token = SafeParcelReader.createString(data, t);
                    break;
                case 3:
                    nodeId = SafeParcelReader.createString(data, t);
                    break;
                case 4:
                    path = SafeParcelReader.createString(data, t);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        // ensureAtEnd throws if reading did not stop exactly at the object's end. A missing field
        // leaves its string null, which the ChannelInfo2 constructor then rejects.
        SafeParcelReader.ensureAtEnd(data, pos);
        return new ChannelInfo2(token, nodeId, path);
    }

    public Object[] newArray(int i) {
        return new ChannelInfo2[i];
    }
}
