/*
 * Copies a chosen customer suggestion into the form. The suggestions list must hold JSONObjects in
 * the same order as the adapter rows.
 */
package app.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final EditText phoneField;
    public final EditText addressField;
    public final ArrayList suggestions;

    public SuggestionItemClickListener(ArrayList suggestions, EditText phoneField, EditText addressField) {
        this.suggestions = suggestions;
        this.phoneField = phoneField;
        this.addressField = addressField;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long j) {
        // Positions outside the list are ignored, so a list changed after the adapter was built
        // cannot throw here.
        if (position >= 0) {
            if (position < suggestions.size()) {
                JSONObject cliente = (JSONObject) suggestions.get(position);
                // The phone is always overwritten, and with "" if the customer has none.
                this.phoneField.setText(cliente.optString("telefono", ""));
                String direccion = cliente.optString("direccion", "");
                // An empty address leaves whatever the user already typed in place.
                if (!direccion.isEmpty()) {
                    addressField.setText(direccion);
                }
            }
        }
    }
}
