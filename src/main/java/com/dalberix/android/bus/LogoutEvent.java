/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.dalberix.android.bus;

public class LogoutEvent {
    public LogoutEvent() {}
}
