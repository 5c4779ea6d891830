/*
 * Stands for the Play-services BackgroundDetector.BackgroundStateChangeListener.
 */
package com.google.android.gms.common.api.internal;

public interface BackgroundStateListener {
    void onBackgroundStateChanged(boolean inBackground);
}
