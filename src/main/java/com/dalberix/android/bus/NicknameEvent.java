/*
 * Holds one nickname string from its constructor; null overrides the empty default.
 */
package com.dalberix.android.bus;

public class NicknameEvent {
    private String nickname = "";

    public NicknameEvent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
