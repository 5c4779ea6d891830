/*
 * Physical stock count: one input per product and per supply, then "Aplicar conteo"
 * (ActionClickListener 6) sends the filled ones. onCreate starts TaskRunnable job 26; ResultTask
 * 25 adds a section title and addProductRows for "items" and for "insumos". countInputs, kinds,
 * refIds and productNames are parallel lists, one entry per input.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;
import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Conteo físico de inventario.
 */
public class ConteoActivity extends BaseLogoActivity {
    /**
     * addProductRows appends rows here; nothing in this class clears it.
     */
    public LinearLayout listContainer;
    public TextView statusText;
    /**
     * The same index i in countInputs, kinds, refIds and productNames always refers to one row, so
     * all four lists must grow together.
     */
    public final ArrayList countInputs = new ArrayList();
    /**
     * "item" or "ingredient" for each input.
     */
    public final ArrayList kinds = new ArrayList();
    /**
     * Product or supply ids as Integer, taken with optInt, so a missing "id" is stored as 0.
     */
    public final ArrayList refIds = new ArrayList();
    /**
     * The name of each row's object, kept alongside its input.
     */
    public final ArrayList productNames = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        // The loader does not overwrite this line when it succeeds.
        statusText = new TextView(this);
        statusText.setTextColor(-9735552);
        statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
        statusText.setText("Escribe lo que contaste; lo que dejes vacío no cambia.");
        page.addView(statusText);

        ScrollView scroll = new ScrollView(this);
        listContainer = new LinearLayout(this);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 makes the list fill the space between the status line and
        // the apply button.
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button applyButton = PrinterUtils.createButton(this, "Aplicar conteo", true, true);
        applyButton.setOnClickListener(new ActionClickListener(6, this));
        page.addView(applyButton);

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        PrinterUtils.buildActionBarTitle(this, "Conteo de inventario", "inventario", true);
        // Started last, after listContainer and the lists exist, since the results are added into
        // them.
        new Thread(new TaskRunnable(26, this)).start();
    }

    /**
     * Returns the title without adding it; the caller places it above a group of rows.
     */
    public final View sectionTitle(String text) {
        TextView title = new TextView(this);
        title.setText(text);
        title.setTextColor(PrinterUtils.darkColor);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(0, PrinterUtils.dp(this, 12), 0, PrinterUtils.dp(this, 6));
        return title;
    }

    // One row per object: its name, the stock on record when known, and an empty count input.
    public final void addProductRows(JSONArray arr, String kind) {
        // A null array adds nothing, because arr is checked in the loop condition before length().
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            // A null entry adds no row and no list entries, so the four lists stay aligned.
            if (o == null) continue;
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 4));
            TextView label = new TextView(this);
            // isNull is true both for a missing "stock" and for JSON null, and either case hides
            // the suffix. For example, {"nombre":"Harina","stock":"12.5"} gives "Harina  (sistema:
            // 12.5)".
            label.setText(o.optString("nombre") + (o.isNull("stock") ? "" : "  (sistema: " + o.optString("stock") + ")"));
            label.setTextColor(-15656921);
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            EditText input = PrinterUtils.createEditText(this, "Contado", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            row.addView(input, new LinearLayout.LayoutParams(PrinterUtils.dp(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
            listContainer.addView(row);
            // These four adds run together for every row built, which keeps the indexes of the
            // parallel lists matched to listContainer's rows.
            countInputs.add(input);
            kinds.add(kind);
            refIds.add(Integer.valueOf(o.optInt("id")));
            productNames.add(o.optString("nombre"));
        }
    }
}
