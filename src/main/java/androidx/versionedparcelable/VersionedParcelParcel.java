/*
 * Adapts an Android Parcel to the VersionedParcel field model, where each field is stored as a
 * size int, a tag int, then its data. When writing, setOutputField closes the open field by going
 * back to patch its size slot, then writes a placeholder size and the new tag. When reading,
 * readField walks the headers forward from readCursor to endPosition, skipping by each stored
 * size, and leaves the parcel positioned at the matching field's data. Sub-parcels share the same
 * Parcel and are bounded by the current field.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
class VersionedParcelParcel extends VersionedParcel {
    private final int endPosition;
    private final String prefix;
    // Maps a field id to the position of that field's size slot, so closeField can patch it.
    private final SparseIntArray positionOffsets;
    private final Parcel parcel;
    // Id of the field being written; -1 means no field is open, so the first closeField does
    // nothing.
    private int openKey;
    // Position of the next header to inspect when reading; it only moves forward, so a field whose
    // header lies before it is not found.
    private int readCursor;
    private final int startPosition;

    VersionedParcelParcel(Parcel in) {
        this(in, in.dataPosition(), in.dataSize(), "");
    }

    VersionedParcelParcel(Parcel in, int start, int end, String prefix) {
        positionOffsets = new SparseIntArray();
        openKey = -1;
        readCursor = 0;
        parcel = in;
        startPosition = start;
        endPosition = end;
        readCursor = startPosition;
        this.prefix = prefix;
    }

    @Override
    public boolean readField(int fieldId) {
        // Returns -1 once the scan reaches endPosition without meeting the tag, and the parcel
        // position is then left wherever the last header read ended.
        int pos = seekToTag(fieldId);
        if (pos == -1) {
            return false;
        }
        parcel.setDataPosition(pos);
        return true;
    }

    // Walks the size/tag headers until the given field is found; returns its data position or -1.
    private int seekToTag(int fieldId) {
        int tag;
        int size;
        do {
            if (readCursor >= endPosition) {
                return -1;
            }
            parcel.setDataPosition(readCursor);
            size = parcel.readInt();
            tag = parcel.readInt();
            // The stored size counts from the size slot, so adding it jumps straight to the next
            // header.
            readCursor += size;
        } while (tag != fieldId);
        return parcel.dataPosition();
    }

    @Override
    public void closeField() {
        int key = openKey;
        if (key >= 0) {
            // The size is measured from the size slot and includes the 8 header bytes; a field
            // holding one int starting at 100 ends at 112, so 12 is written.
            int startPos = positionOffsets.get(key);
            int pos = parcel.dataPosition();
            parcel.setDataPosition(startPos);
            parcel.writeInt(pos - startPos);
            // The write position is restored so later writes continue after the field's data.
            parcel.setDataPosition(pos);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // Before any field is read the sub-parcel may run to the parent's end; after a read,
        // readCursor already points past the current field, which bounds the sub-parcel to that
        // field.
        return new VersionedParcelParcel(parcel, parcel.dataPosition(), readCursor == startPosition ? endPosition : readCursor, prefix + "  ");
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        openKey = fieldId;
        positionOffsets.put(fieldId, parcel.dataPosition());
        // Zero is a placeholder until closeField writes the real size.
        writeInt(0);
        writeInt(fieldId);
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeString(String args) {
        parcel.writeString(args);
    }

    @Override
    public void writeByteArray(byte[] b) {
        // Length -1 marks null, which readByteArray turns back into null; Parcel.writeByteArray
        // also writes its own length, which readByteArray(byte[]) consumes.
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
            return;
        }
        parcel.writeInt(-1);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        // Any negative length, not only -1, yields null.
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
    }
}
