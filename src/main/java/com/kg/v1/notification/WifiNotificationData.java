package com.kg.v1.notification;

import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;

import com.kg.v1.screen_lock.ScreenLockClock;

import java.util.Date;

/**
 * Today's date texts for the calendar notification and the splash ad, taken by load().
 */
public class WifiNotificationData {

    private String dateText;
    private String lunarText;
    private String adTimeText;

    public void load() {
        dateText = ScreenLockClock.getDateText();
        lunarText = ScreenLockClock.getLunarDateText();
        adTimeText = new SimpleDateFormat("M月d日", ULocale.forLanguageTag("zh-CN")).format(new Date());
    }

    public String getDateText() {
        return dateText;
    }

    public String getLunarText() {
        return lunarText;
    }

    public String getAdTimeText() {
        return adTimeText;
    }
}
