/*
 * Immutable pair of a name and a payload, posted through EventBus.
 */
package com.priredex.blelight_ch.c.event;

/**
 * 事件：用于传递消息
 */

public class Event {
    private String name;
    private Object data;

    public Event(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}
