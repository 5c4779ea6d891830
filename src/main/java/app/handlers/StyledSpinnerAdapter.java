/*
 * Spinner adapter for the product form that restyles the platform's simple spinner rows. The
 * closed view and each drop-down row get the same text color and a 16sp text size. Drop-down rows
 * also get a solid background and equal padding on all four sides.
 */
package app.handlers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordatra.print.MenuFormActivity;

import java.util.ArrayList;

import app.printer.PrinterUtils;

public final class StyledSpinnerAdapter extends ArrayAdapter {
    public final MenuFormActivity activity;

    public StyledSpinnerAdapter(MenuFormActivity activity, Context context, ArrayList arrayList) {
        super(context, android.R.layout.simple_spinner_item, arrayList);
        this.activity = activity;
    }

    public final View getDropDownView(int i, View convertView, ViewGroup parent) {
        // No separate drop-down resource is set, so the superclass inflates or reuses the same
        // single TextView layout here. The style is applied again on every call because reused
        // rows come back through convertView.
        TextView text = (TextView) super.getDropDownView(i, convertView, parent);
        text.setTextColor(-15656921);
        text.setTextSize(16.0f);
        text.setBackgroundColor(-1);
        int pad = PrinterUtils.dp(this.activity, 14);
        text.setPadding(pad, pad, pad, pad);
        return text;
    }

    public final View getView(int i, View convertView, ViewGroup parent) {
        TextView text = (TextView) super.getView(i, convertView, parent);
        text.setTextColor(-15656921);
        text.setTextSize(16.0f);
        return text;
    }
}
