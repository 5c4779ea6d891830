/*
 * Stands for the Play-services stats WakeLock: a reference-counted wrapper of a PowerManager wake
 * lock. count is the number of outstanding acquires; resetCounts drops the per-tag counts the
 * library keeps for its statistics (none are kept here); releaseInternal gives back one count and
 * releases the platform lock when none are left.
 */
package com.google.android.gms.stats;

import android.os.PowerManager;

public final class WakeLock {
    public final Object lock = new Object();
    public final String tag;
    public int count;
    private final PowerManager.WakeLock wakeLock;

    public WakeLock(PowerManager.WakeLock wakeLock, String tag) {
        this.wakeLock = wakeLock;
        this.tag = tag;
    }

    public boolean isHeld() {
        synchronized (lock) {
            return count > 0;
        }
    }

    public void resetCounts() {
    }

    public void releaseInternal() {
        synchronized (lock) {
            if (count > 0 && --count == 0 && wakeLock.isHeld()) wakeLock.release();
        }
    }
}
