package video.yixia.tv.bbuser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Three integer codes, 0, 1 and 2, plus a marker annotation retained only in source.
 */
public interface SocialConstants {
    int CODE_FIRST = 0;
    int CODE_SECOND = 1;
    int CODE_THIRD = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnlyMarker {
    }
}
