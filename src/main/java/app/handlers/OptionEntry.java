/*
 * Immutable holder that pairs a shown label and a value with the click listener to run for that
 * option.
 */
package app.handlers;

import android.view.View;

public final class OptionEntry {
    public final String label, value;
    public final View.OnClickListener listener;

    public OptionEntry(String label, String value, View.OnClickListener listener) {
        this.label = label;
        this.value = value;
        this.listener = listener;
    }
}
