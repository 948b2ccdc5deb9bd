package com.kg.v1.notification;

/**
 * What the wifi/calendar notification shows. status: -1 wifi off, 1 connected, 2 not connected,
 * 3 connection error.
 */
public class FreeFlowStatusEvent {

    public int status;
    /**
     * Set when a new global config arrived, so the notification parses its config again.
     */
    public boolean fromConfig;

    public String bbName;
    public String bbLogo;
    public String perfectName;
    public String perfectLogo;
    public String perfectPackage;
    public String downloadUrl;
    public boolean perfectShow;

    public String dateText;
    public String lunarText;
    public String wifiConnectText;
    public String wifiTipText;
}
