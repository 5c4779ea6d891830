/*
 * Pairs a name with a version that may live in either a long field or a legacy int field, and
 * resolves the effective version through getVersion. Equality, hashing, toString and parceling all
 * use that resolved value rather than the raw fields, so the two storage forms compare as one.
 * writeToParcel emits three numbered fields inside an object header.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Arrays;

import app.printer.PrinterUtils;

/** A name paired with a version. */
public final class VersionedName extends AbstractSafeParcelable {

    /**
     * The Parcelable framework looks up a public static field named exactly CREATOR to rebuild
     * instances, so this name must not change.
     */
    public static final Parcelable.Creator<VersionedName> CREATOR
            = new VersionedNameCreator(1);

    /** The name. */
    public final String name;

    /**
     * The version. Value of -1 means the legacy version is used instead.
     */
    public final long version;

    /** The legacy (integer) version. */
    public final int legacyVersion;

    /**
     * Stores -1 as the legacy value, but getVersion still returns 1 because version is not -1.
     */
    public VersionedName() {
        name = "CLIENT_TELEMETRY";
        version = 1L;
        legacyVersion = -1;
    }

    /**
     * Constructs a versioned name object.
     * @param name The name.
     * @param legacyVersion The legacy version.
     * @param version The version.
     */
    public VersionedName(String name, int legacyVersion, long version) {
        this.name = name;
        this.legacyVersion = legacyVersion;
        this.version = version;
    }

    /**
     * Only -1 selects the legacy field. For example, version -1 with legacyVersion 7 gives 7, and
     * version 0 with legacyVersion 7 gives 0.
     */
    public final long getVersion() {
        return version == -1 ? legacyVersion : version;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Compares effective versions, so ("a", 7, -1) equals ("a", 0, 7).
        if (obj instanceof VersionedName) {
            VersionedName other = (VersionedName) obj;
            result = name != null && name.equals(other.name) ||
                    name == null && other.name == null;
            result = result && getVersion() == other.getVersion();
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same name and effective version that equals compares, which keeps hashing
        // consistent with equality.
        return Arrays.hashCode(new Object[] {name, getVersion()});
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("name", name);
        helper.add("version", getVersion());
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The value returned here is passed to finishObjectHeader, so every field write must sit
        // between these two calls.
        int slipLength = PrinterUtils.beginObjectHeader(dest, 20293);
        PrinterUtils.writeString(dest, 1, name);
        // The sizes 4 and 8 match the byte widths of the int and long that follow.
        PrinterUtils.writeHeaderShort(dest, 2, 4);
        dest.writeInt(legacyVersion);
        // Field 3 carries the resolved version, not the raw field.
        long currentVersion = getVersion();
        PrinterUtils.writeHeaderShort(dest, 3, 8);
        dest.writeLong(currentVersion);
        PrinterUtils.finishObjectHeader(dest, slipLength);
    }
}
