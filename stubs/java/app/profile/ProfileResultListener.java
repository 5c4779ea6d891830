/*
 * Stands for androidx.profileinstaller's DiagnosticsCallback as R8 shaped it: told when the
 * baseline profile was found compressed and with each install result code.
 */
package app.profile;

import java.io.Serializable;

public interface ProfileResultListener {
    void onProfileCompressed();

    void onProfileInstallResult(int resultCode, Serializable diagnostics);
}
