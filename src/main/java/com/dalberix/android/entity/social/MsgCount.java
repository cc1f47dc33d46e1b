/*
 * Holds two counters, at_count and topic_count, both starting at zero.
 */
package com.dalberix.android.entity.social;

public class MsgCount {
    public int at_count = 0;
    public int topic_count = 0;
}
