/*
 * Waste log: this month's total, a form to register waste of a product or supply (quantity and
 * reason) and the month's history. onCreate starts ActivityTask3 job 18; ResultRunnable2 9 fills
 * the total, calls loadItems for "items" and "insumos" to build the picker, and adds the history
 * rows. "Registrar merma" goes to ActionClickListener 11, which sends the picked itemKeys entry.
 */
package com.nordatra.print;

import app.handlers.ActionClickListener;
import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mermas: registro de desperdicio.
 */
public class MermasActivity extends BaseLogoActivity {
    public TextView totalText;
    /**
     * "item:7" or "ingredient:3" per picker position, sent as ref.
     */
    public final ArrayList itemKeys = new ArrayList();
    public Spinner productSpinner;
    public EditText quantityInput;
    public EditText reasonInput;
    public LinearLayout historyContainer;
    /**
     * The history title, which also shows save progress and errors.
     */
    public TextView historyTitleText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        totalText = new TextView(this);
        totalText.setTextColor(-15656921);
        totalText.setTypeface(null, Typeface.BOLD);
        totalText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
        totalText.setText("Cargando...");
        page.addView(totalText);

        productSpinner = new Spinner(this);
        page.addView(productSpinner);
        quantityInput = PrinterUtils.createEditText(this, "Cantidad", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        quantityInput.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
        page.addView(quantityInput);
        reasonInput = PrinterUtils.createEditText(this, "Motivo (opcional)", InputType.TYPE_CLASS_TEXT);
        reasonInput.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
        page.addView(reasonInput);
        Button saveButton = PrinterUtils.createButton(this, "Registrar merma", true, true);
        saveButton.setOnClickListener(new ActionClickListener(11, this));
        page.addView(saveButton);

        historyTitleText = new TextView(this);
        historyTitleText.setTextColor(PrinterUtils.darkColor);
        historyTitleText.setTypeface(null, Typeface.BOLD);
        historyTitleText.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
        historyTitleText.setText("Historial");
        page.addView(historyTitleText);

        ScrollView scroll = new ScrollView(this);
        historyContainer = new LinearLayout(this);
        historyContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(historyContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        PrinterUtils.buildActionBarTitle(this, "Mermas", "inventario", true);
        new Thread(new ActivityTask3(18, this)).start();
    }

    // Adds each object's key and label in the same order, so a picker position indexes itemKeys.
    public final void loadItems(JSONArray arr, String kind, String label, List labels) {
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            itemKeys.add(kind + ":" + o.optInt("id"));
            labels.add(label + ": " + o.optString("nombre"));
        }
    }
}
