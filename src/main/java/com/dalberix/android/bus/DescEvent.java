/*
 * Holds one desc string from its constructor; null overrides the empty default.
 */
package com.dalberix.android.bus;

public class DescEvent {
    private String desc = "";

    public DescEvent(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
