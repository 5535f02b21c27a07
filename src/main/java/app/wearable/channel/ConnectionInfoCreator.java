package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int dataPositionEnd = ParcelReader.validateObjectHeader(data);
        int connectionId = 0;
        while (data.dataPosition() < dataPositionEnd) {
            int dataPositionHeader = ParcelReader.readHeader(data);
            // Only id 2 is read. Unknown ids are skipped so fields from a newer writer are
            // tolerated, and a missing field leaves 0.
            switch (ParcelReader.getFieldId(dataPositionHeader)) {
                case 2:
                    connectionId = ParcelReader.readInt(data, dataPositionHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, dataPositionHeader);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the object's end.
        ParcelReader.ensureAtEnd(data, dataPositionEnd);
        return new ConnectionInfo2(connectionId);
    }

    public Object[] newArray(int i) {
        return new ConnectionInfo2[i];
    }
}
