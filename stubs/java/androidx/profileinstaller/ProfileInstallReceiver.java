/*
 * Stands for androidx.profileinstaller.ProfileInstallReceiver, the receiver that installs an ART
 * baseline profile on request and answers with a result code (setResultCode, from
 * BroadcastReceiver). The app ships no baseline profile, so a request is answered with
 * RESULT_BASELINE_PROFILE_NOT_FOUND (6).
 */
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ProfileInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        setResultCode(6);
    }
}
