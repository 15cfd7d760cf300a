/*
 * Stand-in for androidx.versionedparcelable.VersionedParcel (AndroidX is not served here): the
 * abstract field reader and writer that VersionedParcelParcel fills in, with only its members.
 */
package androidx.versionedparcelable;

import android.os.Parcelable;

public abstract class VersionedParcel {

    public abstract boolean readField(int fieldId);

    public abstract void closeField();

    protected abstract VersionedParcel createSubParcel();

    public abstract void setOutputField(int fieldId);

    public abstract void writeInt(int i);

    public abstract void writeString(String s);

    public abstract void writeByteArray(byte[] b);

    public abstract void writeParcelable(Parcelable p);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
