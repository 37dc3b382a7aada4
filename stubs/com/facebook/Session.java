// Stand-in for the outside library Facebook SDK (sign-in; switched off in this game), written from this game's calls.
// There is never an open session.
package com.facebook;

import java.util.List;

import android.app.Activity;

public class Session {
    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static Session getActiveSession() {
        if (activeSession == null)
            activeSession = new Session();
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return getActiveSession();
    }

    public boolean isOpened() {
        return false;
    }

    public boolean isClosed() {
        return false;
    }

    public SessionState getState() {
        return SessionState.CREATED;
    }

    public void openForRead(OpenRequest request) {
    }

    public void closeAndClearTokenInformation() {
    }
}
