/*
 * Three integer mode identifiers, valued 1 to 3, for selecting a working mode.
 */
package com.kg.v1.player.design;

public interface ModeConstants {
    /**
     * 用于标识第一种工作模式
     */
    int MODE_ONE = 1;
    /**
     * 用于标识第二种工作模式
     */
    int MODE_TWO = 2;
    /**
     * 用于标识第三种工作模式
     */
    int MODE_THREE = 3;
}
