/*
 * Groups integer code constants, which are implicitly public static final as interface fields. It
 * also declares two empty source-retention annotations, CodeSource and CodeType, which the
 * compiler discards and which add no checking by themselves.
 */
package com.mirovex.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MessageCodes {
    @Retention(RetentionPolicy.SOURCE)
    @interface CodeSource {

    }

    int CODE_SOURCE_1020 = 1020;
    int CODE_SOURCE_1021 = 1021;
    int CODE_SOURCE_4000 = 4000;
    int CODE_SOURCE_9000 = 9000;

    @Retention(RetentionPolicy.SOURCE)
    @interface CodeType {

    }

    int CODE_TYPE_3010 = 3010;
    int CODE_TYPE_3011 = 3011;
    int CODE_TYPE_3020 = 3020;
    int CODE_TYPE_3030 = 3030;
    int CODE_TYPE_3031 = 3031;
    int CODE_TYPE_3060 = 3060;
    int CODE_TYPE_6000 = 6000;


    int CODE_NONE = 0;
    int CODE_ONE = 1;
    int CODE_TWO = 2;
    int CODE_THREE = 3;
    int CODE_FOUR = 4;
}
