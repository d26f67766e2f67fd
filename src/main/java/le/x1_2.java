/*
 * A cancellation exception that carries a w1_2 job in a transient field. Its equality compares the
 * message, the job and the cause, and its hash code is built from the same three. Every instance
 * has an empty stack trace.
 */
package le;

import java.util.concurrent.CancellationException;

public final class x1_2 extends CancellationException {

    public final transient w1_2 a;

    public x1_2(String message, Throwable cause, w1_2 job) {
        super(message);
        this.a = job;
        // initCause is called only for a non-null cause, so a null cause leaves getCause()
        // returning null.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof x1_2) {
                x1_2 other = (x1_2) obj;
                if (!be.l_2.a(other.getMessage(), getMessage()) || !be.l_2.a(other.a, this.a) || !be.l_2.a(other.getCause(), getCause())) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    // Skips collecting the stack trace
    @Override
    public Throwable fillInStackTrace() {
        // The Throwable constructor calls this method, so each instance is created with an empty
        // trace.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override
    public int hashCode() {
        String message = getMessage();
        be.l_2.b(message);
        // The hash is (message hash × 31 + job hash) × 31, plus the cause hash, or plus 0 when
        // there is no cause.
        int hashCode = ((message.hashCode() * 31) + this.a.hashCode()) * 31;
        Throwable cause = getCause();
        return hashCode + (cause != null ? cause.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Appends the job to the standard exception text.
        return super.toString() + "; job=" + this.a;
    }
}
