/*
 * Copies or reads all bytes from an InputStream until read() returns -1, and returns the total
 * bytes copied. The five-argument overload uses a bitmask: bit 2 set replaces the buffer size with
 * 8192. readBytes uses it that way, so it copies in 8192-byte chunks. Neither stream is closed
 * here.
 */
package app.io;

import be.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {

    public static final long copyStream(InputStream in, OutputStream out, int i) throws IOException {
        Intrinsics.e(in, "<this>");
        Intrinsics.e(out, "out");
        byte[] buffer = new byte[i];
        int read = in.read(buffer);
        long total = 0;
        while (read >= 0) {
            out.write(buffer, 0, read);
            total += read;
            read = in.read(buffer);
        }
        return total;
    }

    public static final byte[] readBytes(InputStream in) throws IOException {
        Intrinsics.e(in, "<this>");
        // Starts with a capacity of available() when that exceeds 8192, which cuts down on growing
        // the array when the stream reports its length.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, in.available()));
        copyStream(in, byteArrayOutputStream, 0, 2, null);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        Intrinsics.d(bytes, "toByteArray(...)");
        return bytes;
    }

    public static long copyStream(InputStream inputStream, OutputStream outputStream, int i, int i2, Object obj) throws IOException {
        if ((i2 & 2) != 0) {
            i = 8192;
        }
        return copyStream(inputStream, outputStream, i);
    }
}
