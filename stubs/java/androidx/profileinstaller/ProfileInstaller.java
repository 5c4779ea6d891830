/*
 * Stands for androidx.profileinstaller's ProfileInstaller, only its DiagnosticsCallback, with the
 * method names the app uses: told when the baseline profile was found compressed and with each install result
 * code.
 */
package androidx.profileinstaller;

import java.io.Serializable;

public final class ProfileInstaller {
    public interface DiagnosticsCallback {
        void onProfileCompressed();

        void onProfileInstallResult(int resultCode, Serializable diagnostics);
    }
}
