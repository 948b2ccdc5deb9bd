/*
 * Declares an empty marker annotation that is kept only in source, so it cannot be read by
 * reflection at runtime.
 */
package app.component.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
@Retention(RetentionPolicy.SOURCE)
public @interface ComponentAnnotation {
}
