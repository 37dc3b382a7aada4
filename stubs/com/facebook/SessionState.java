// Stand-in for the outside library Facebook SDK (sign-in; switched off in this game), written from this game's calls.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
