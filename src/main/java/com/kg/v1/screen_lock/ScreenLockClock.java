package com.kg.v1.screen_lock;

import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import java.util.Date;

/**
 * Clock texts of the lock screen, for now: "08:05", "12月16日 星期三" and the Chinese lunar date
 * "农历冬月廿六".
 */
public class ScreenLockClock {

    private static final ULocale CHINA = ULocale.forLanguageTag("zh-CN");

    public static String getTimeText() {
        return new SimpleDateFormat("HH:mm", CHINA).format(new Date());
    }

    public static String getDateText() {
        return new SimpleDateFormat("M月d日 EEEE", CHINA).format(new Date());
    }

    public static String getLunarDateText() {
        return "农历" + new SimpleDateFormat("MMMd", "d=hanidays",
                new ULocale("zh_CN@calendar=chinese")).format(new Date());
    }
}
