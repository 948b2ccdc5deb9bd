/*
 * Checked exception for an unrecognized server error, with a fixed default message when none is
 * given.
 */
package tv.yixia.bbgame.http;

public class UnknownServerException extends Exception {
    public UnknownServerException() {
        this("Unknown Server Error");
    }

    public UnknownServerException(String detailMessage) {
        super(detailMessage);
    }
}
