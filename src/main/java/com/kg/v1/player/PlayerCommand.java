/*
 * Declares a command contract in which callers pass one of twelve integer codes, 1 through 12, to
 * simpleCommand and get an int back.
 */
package com.kg.v1.player;

/**
 * 以整型命令码交互的命令接口。
 *
 */
public interface PlayerCommand {

    public static final int COMMAND_1 = 1;

    public static final int COMMAND_2 = 2;

    public static final int COMMAND_3 = 3;

    public static final int COMMAND_4 = 4;

    public static final  int COMMAND_5 = 5;

    public static final  int COMMAND_6 = 6;

    public static final  int COMMAND_7 = 7;

    public static final  int COMMAND_8 = 8;

    public static final  int COMMAND_9 = 9;

    public static final  int COMMAND_10 = 10;

    public static final  int COMMAND_11 = 11;

    public static final  int COMMAND_12 = 12;

    /**
     * The code arrives as i; the meaning of the returned int is left to each implementation.
     */
    int simpleCommand(int i);

}
