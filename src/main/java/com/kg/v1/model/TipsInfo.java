/*
 * Plain holder for a tip's id, title, subtitle, action text, duration and Tips.TipType. The fields
 * are public, and most of them also have accessors.
 */
package com.kg.v1.model;

import com.commonview.view.Tips;

public class TipsInfo {
    public int tipId;
    public String title;
    public String subtitle;
    public String actionText;
    /**
     * Unlike the other fields, this has no getter or setter, so it is read and written only
     * through the public field.
     */
    public int duration;
    public Tips.TipType tipType;

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public Tips.TipType getTipType() {
        return tipType;
    }

    public void setTipType(Tips.TipType tipType) {
        this.tipType = tipType;
    }
}
