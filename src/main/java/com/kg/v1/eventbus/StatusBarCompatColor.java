/*
 * Carries a status string; BaseMainActivity's onStatusBarCompatColor receives it on the posting
 * thread.
 */
package com.kg.v1.eventbus;

public class StatusBarCompatColor {
    String status;

    public StatusBarCompatColor(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
