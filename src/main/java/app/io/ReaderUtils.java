/*
 * Copies or reads all text from a Reader until read() returns -1. The five-argument overload uses
 * a bitmask: bit 2 set replaces the buffer size with 8192. readText uses it that way, so it reads
 * with an 8192-char buffer. It returns the total number of characters copied and leaves both
 * streams open.
 */
package app.io;

import be.Intrinsics;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class ReaderUtils {

    public static final long copyChars(Reader in, Writer writer, int i) throws IOException {
        Intrinsics.e(in, "<this>");
        Intrinsics.e(writer, "out");
        char[] buffer = new char[i];
        int read = in.read(buffer);
        long total = 0;
        while (read >= 0) {
            writer.write(buffer, 0, read);
            total += read;
            read = in.read(buffer);
        }
        return total;
    }

    public static long copyChars(Reader reader, Writer writer, int i, int i2, Object obj) throws IOException {
        // For example, with the flag set and a 20000-char source, each read returns at most 8192
        // chars, and the loop stops at -1 with a total of 20000.
        if ((i2 & 2) != 0) {
            i = 8192;
        }
        return copyChars(reader, writer, i);
    }

    public static final String readText(Reader in) throws IOException {
        Intrinsics.e(in, "<this>");
        StringWriter stringWriter = new StringWriter();
        copyChars(in, stringWriter, 0, 2, null);
        String text = stringWriter.toString();
        Intrinsics.d(text, "toString(...)");
        return text;
    }
}
