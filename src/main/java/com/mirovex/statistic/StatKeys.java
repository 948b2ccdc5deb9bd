package com.mirovex.statistic;

/**
 * this interface is the FLAGS for click event,indicate that where the click come from
 *
 */
public interface StatKeys {
    //点击事件，事件的key和value
    public static final String SOURCE_1 = "1";
    /**
     * There is no SOURCE_2. The values are strings, not ints.
     */
    public static final String SOURCE_3 = "3";
    public static final String SOURCE_4 = "4";
    public static final String SOURCE_5 = "5";


    /**
     * Parameter keys, as opposed to the SOURCE_ values above.
     */
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_FROM = "from";
}
