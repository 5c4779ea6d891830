/*
 * Stands for the Play-services BackgroundDetector.BackgroundStateChangeListener.
 */
package app.callbacks;

public interface BackgroundStateListener {
    void onBackgroundStateChanged(boolean inBackground);
}
