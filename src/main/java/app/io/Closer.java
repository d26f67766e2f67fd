/*
 * Closes a resource that may be null once a block has ended, either normally or with a cause.
 * Without a cause, close() runs plainly and any exception it throws propagates. With a cause, a
 * close failure goes to ThrowableUtils.a with that cause instead of escaping the inner catch.
 */
package app.io;

import od.ThrowableUtils;

import java.io.Closeable;

public abstract class Closer {

    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ThrowableUtils.a(cause, closeException);
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions such as IOException leave without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime. The RuntimeException return
        // type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
