/*
 * Adds failure and value completion calls, each returning a boolean.
 */
package le;

public interface x_2 extends s0_2 {
    boolean s(Throwable cause);

    boolean t(Object value);
}
