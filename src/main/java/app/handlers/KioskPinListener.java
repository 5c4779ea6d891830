/*
 * Confirm button of the kiosk PIN dialog. When unlocking, it compares the entry with the stored
 * kioscoPin and clears the kiosco flag on a match. When locking, it saves the entered PIN and sets
 * the flag. Either success resets needsRefresh and recreates the activity so the screen is rebuilt
 * for the new mode; a wrong PIN only shows a toast.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.nordatra.print.MasActivity;

public final class KioskPinListener implements DialogInterface.OnClickListener {
    public final MasActivity activity;
    public final EditText pinField;
    public final boolean isUnlocking;

    public KioskPinListener(MasActivity masActivity, EditText editText, boolean z) {
        this.activity = masActivity;
        this.pinField = editText;
        this.isUnlocking = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String pinInput = this.pinField.getText().toString().trim();
        MasActivity activity = this.activity;
        String defaultPin = "0000";
        if (this.isUnlocking) {
            SharedPreferences prefs = activity.getSharedPreferences("nordatra_print", 0);
            // Without a saved PIN, the same default applies that is saved when locking with a
            // blank entry.
            String storedPin = prefs.getString("kioscoPin", defaultPin);
            // The entry is compared untrimmed while saved PINs are trimmed, so " 1234" does not
            // match a stored "1234".
            if (pinInput.equals(storedPin)) {
                SharedPreferences prefs2 = activity.getSharedPreferences("nordatra_print", 0);
                prefs2.edit().putBoolean("kiosco", false).apply();
                Toast.makeText(activity, "Modo kiosco desactivado", 0).show();
                activity.needsRefresh = false;
                activity.recreate();
                return;
            }
            Toast.makeText(activity, "PIN incorrecto", 0).show();
        } else {
            String pinToSave;
            // For example, "  1234 " is saved as "1234", and a blank or null entry saves the
            // default.
            if (pinInput == null || pinInput.trim().isEmpty()) {
                pinToSave = defaultPin;
            } else {
                pinToSave = pinInput.trim();
            }
            // The PIN is written before the kiosco flag, each with its own apply.
            activity.getSharedPreferences("nordatra_print", 0).edit().putString("kioscoPin", pinToSave).apply();
            activity.getSharedPreferences("nordatra_print", 0).edit().putBoolean("kiosco", true).apply();
            Toast.makeText(activity, "Modo kiosco activado", 0).show();
            activity.needsRefresh = false;
            activity.recreate();
        }
    }
}
