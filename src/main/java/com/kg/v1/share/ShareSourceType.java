/*
 * Annotation with source retention only; compiled classes do not keep its uses.
 */
package com.kg.v1.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareSourceType {
}
