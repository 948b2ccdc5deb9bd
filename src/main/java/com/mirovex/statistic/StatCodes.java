/*
 * Defines integer codes whose names are CODE_ followed by their own value, so each name states the
 * number it holds. The set is not contiguous: 11, 24, 25, 29, 30, 38, 39 and 73 are absent, and
 * above 75 only 100 to 114, 120, 121, 1000 and 1001 exist. As interface fields, they are
 * compile-time constants inlined into callers, so a changed value reaches only recompiled code.
 */
package com.mirovex.statistic;

/**
 * this interface is used for statistic log just for user behavior.
 * 该接口用于统计用户的点击交互行为
 */
public interface StatCodes {

    //页面
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;

    public static final int CODE_10 = 10;
    /**
     * No CODE_11 is declared, so the run jumps from 10 to 12 here.
     */
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;

    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;

    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;

    /**
     * The value 20 also equals the platform's TRIM_MEMORY_UI_HIDDEN, which
     * StatisticFacade.reportMemoryLevel passes to the delegate as an event code. A plain int
     * carries no sign of which set it came from.
     */
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;

    public static final int CODE_23 = 23;
    public static final int CODE_26 = 26;

    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;

    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;

    /**
     * Codes 40 to 72 form the longest unbroken run; 38 and 39 are skipped just before it.
     */
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_47 = 47;
    public static final int CODE_48 = 48;
    public static final int CODE_49 = 49;
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    public static final int CODE_56 = 56;
    public static final int CODE_57 = 57;
    public static final int CODE_58 = 58;
    public static final int CODE_59 = 59;
    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    public static final int CODE_62 = 62;
    public static final int CODE_63 = 63;
    public static final int CODE_64 = 64;
    public static final int CODE_65 = 65;
    public static final int CODE_66 = 66;
    public static final int CODE_67 = 67;
    public static final int CODE_68 = 68;
    public static final int CODE_69 = 69;
    public static final int CODE_70 = 70;
    public static final int CODE_71 = 71;
    public static final int CODE_72 = 72;
    /**
     * 73 is skipped, so code 74 follows 72 directly.
     */
    public static final int CODE_74 = 74;
    public static final int CODE_75 = 75;
    /**
     * A second range starts at 100 and runs without gaps to 114.
     */
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;

    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_120 = 120;
    public static final int CODE_121 = 121;
    /**
     * The thousand range holds only these two codes.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
}
