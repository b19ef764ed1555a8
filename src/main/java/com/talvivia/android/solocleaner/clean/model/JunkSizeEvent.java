/*
 * Immutable carrier for one byte count; the value is fixed at construction.
 */
package com.talvivia.android.solocleaner.clean.model;

/**
 * Posted on the EventBus with the size in bytes of the junk found; a negative size means none is known.
 */
public class JunkSizeEvent {

    private final long size;

    public JunkSizeEvent(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
