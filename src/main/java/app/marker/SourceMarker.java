package app.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 仅在源码中保留的标记注解
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {

}
