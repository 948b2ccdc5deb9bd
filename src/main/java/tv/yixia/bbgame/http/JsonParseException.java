/*
 * Checked exception for a failed JSON parse, with a fixed default message in the no-argument form.
 */
package tv.yixia.bbgame.http;

/**
 * 异常
 */

public class JsonParseException extends Exception {
    public JsonParseException() {
        this("JSONParser Error");
    }

    public JsonParseException(String detailMessage) {
        super(detailMessage);
    }
}
