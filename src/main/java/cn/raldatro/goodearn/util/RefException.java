/*
 * Checked exception offering the four usual Exception constructors, so callers can give a message,
 * a cause, both or neither.
 */
package cn.raldatro.goodearn.util;

public class RefException extends Exception {
    private static final long serialVersionUID = 8248853556846348815L;

    public RefException() {
    }

    public RefException(String message) {
        super(message);
    }

    public RefException(String message, Throwable cause) {
        super(message, cause);
    }

    public RefException(Throwable cause) {
        super(cause);
    }
}
