/*
 * Wraps each option's own click listener on the Mas screen so that every tap is counted before the
 * option runs.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.MasActivity;

import app.printer.PrinterUtils;

public final class MasItemClickListener implements View.OnClickListener {
    public final MasActivity activity;
    public final OptionEntry entry;
    public MasItemClickListener(MasActivity masActivity, OptionEntry optionEntry) {
        this.activity = masActivity;
        this.entry = optionEntry;
    }

    @Override
    public final void onClick(final View view) {
        final MasActivity masActivity = this.activity;
        masActivity.getClass();
        final OptionEntry optionEntry = this.entry;
        String str = optionEntry.value;
        // Count how often each option is used so the list can be sorted by usage
        PrinterUtils.getPrefs(masActivity).edit().putInt("mas_uso_" + str, PrinterUtils.getMasUsage(masActivity, str) + 1).apply();
        masActivity.needsRefresh = true;
        optionEntry.listener.onClick(view);
    }
}
