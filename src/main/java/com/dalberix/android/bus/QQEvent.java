/*
 * Holds one qq string from its constructor; null overrides the empty default.
 */
package com.dalberix.android.bus;

public class QQEvent {
    private String qq = "";

    public QQEvent(String qq) {
        this.qq = qq;
    }

    public String getQQ() {
        return qq;
    }
}
