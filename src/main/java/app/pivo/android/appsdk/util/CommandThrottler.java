/*
 * Gates rotator commands on a 200 ms window measured from the last recorded command.
 * markStartingTime sets started and forgets that time, so the next check passes.
 * allowedToIssueCommand records nothing; only commandIssuedAt, given an elapsedRealtime value,
 * moves the window.
 */
package app.pivo.android.appsdk.util;

import android.os.SystemClock;

/**
 * Lets one rotator command through per window; commands inside the window are dropped.
 */
public class CommandThrottler {

    static final long WINDOW_MS = 200;

    private boolean started;
    private long lastCommandAt = -1;

    public boolean isStarted() {
        return started;
    }

    public void markStartingTime() {
        started = true;
        lastCommandAt = -1;
    }

    public boolean allowedToIssueCommand() {
        return lastCommandAt < 0 || SystemClock.elapsedRealtime() - lastCommandAt >= WINDOW_MS;
    }

    public void commandIssuedAt(long elapsedRealtimeMs) {
        lastCommandAt = elapsedRealtimeMs;
    }
}
