/*
 * Holds one final string set at construction, so a posted event cannot change on its way to
 * subscribers.
 */
package com.torvetec.addfriends.entity;

/** An EventBus message; msg names the screen that is to refresh. */
public class FirstEvent {

    private final String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
