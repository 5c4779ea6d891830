/*
 * Stands for the Play-services Feature creator (a SafeParcelable Creator; one class serves several
 * creators, kind 1 is this one): reads the object header (id 20293, length), then fields 1 name, 2 legacy
 * version and 3 version by their field headers ((size << 16) | id, or 0xFFFF0000 | id followed by
 * the size), skipping unknown fields.
 */
package app.common;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class VersionedNameCreator implements Parcelable.Creator<VersionedName> {
    public final int kind;

    public VersionedNameCreator(int kind) {
        this.kind = kind;
    }

    private static int readSize(Parcel in, int header) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : in.readInt();
    }

    @Override
    public VersionedName createFromParcel(Parcel in) {
        int header = in.readInt();
        int size = readSize(in, header);
        if ((header & 0xFFFF) != 20293) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = in.dataPosition() + size;
        String name = null;
        int legacyVersion = 0;
        long version = -1;
        while (in.dataPosition() < end) {
            int field = in.readInt();
            int fieldSize = readSize(in, field);
            int start = in.dataPosition();
            switch (field & 0xFFFF) {
                case 1:
                    name = fieldSize == 0 ? null : in.readString();
                    break;
                case 2:
                    legacyVersion = in.readInt();
                    break;
                case 3:
                    version = in.readLong();
                    break;
                default:
                    break;
            }
            in.setDataPosition(start + fieldSize);
        }
        if (in.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
        return new VersionedName(name, legacyVersion, version);
    }

    @Override
    public VersionedName[] newArray(int size) {
        return new VersionedName[size];
    }
}
