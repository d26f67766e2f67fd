/*
 * Byte output stream whose getBuffer returns the internal array itself, not a copy. Only the first
 * size() bytes hold written data.
 */
package app.io;

import be.Intrinsics;

import java.io.ByteArrayOutputStream;

final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream(int size) {
        super(size);
    }

    public final byte[] getBuffer() {
        byte[] buf = this.buf;
        Intrinsics.d(buf, "buf");
        return buf;
    }
}
