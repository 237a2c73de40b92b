package com.zenvono.event;

/**
 * Name of an event pushed through EventCore.
 */
public class EventName {
    private final String name;

    public EventName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
