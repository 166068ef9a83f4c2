package com.zenberel.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of one kind of event, held by strong references.
 */
public class Observer<T> {
    private final List<T> listeners = new ArrayList<>();

    public synchronized void addStrongListener(T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A copy, so a listener may add listeners while it is called.
     */
    public synchronized Iterable<T> getListeners() {
        return new ArrayList<>(listeners);
    }
}
