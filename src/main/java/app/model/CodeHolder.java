/*
 * Holds one int code set at construction, next to three mode constants.
 */
package app.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeHolder {

    private int code;

    @SuppressWarnings("PointlessNumericOperation")
    @Retention(RetentionPolicy.SOURCE)
    @interface ModeFlag {
    }

    /**
     * 0 + 256 is 256, so the constants are 256, 257 and 258; only the first carries ModeFlag.
     */
    @ModeFlag
    public static final int MODE_256 = 0 + 256;
    public static final int MODE_257 = 1 + 256;
    public static final int MODE_258 = 2 + 256;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
