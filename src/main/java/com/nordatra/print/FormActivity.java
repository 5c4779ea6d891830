/*
 * Form for one record of a server section, built from the fields the server describes. onCreate
 * reads the "clave", "id" and "titulo" extras and starts RecordActionTask job 0, whose reply
 * ActivityTask2 turns into inputs (rows/entries) and spinners (options/lines/selected) inside
 * itemsContainer. "Guardar" and "Eliminar" go to FormClickListener 0 and 1.
 */
package com.nordatra.print;

import app.callbacks.RecordActionTask;
import app.handlers.BaseLogoActivity;
import app.handlers.FormClickListener;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Formulario genérico de una sección.
 */
public class FormActivity extends BaseLogoActivity {
    public String key = "";
    /**
     * 0 for a new record.
     */
    public int itemId;
    public LinearLayout itemsContainer;
    public TextView statusText;
    /**
     * Text inputs with their field keys, and spinners with their value arrays and field keys; the
     * lists of each kind share one index.
     */
    public final ArrayList rows = new ArrayList();
    public final ArrayList entries = new ArrayList();
    public final ArrayList options = new ArrayList();
    public final ArrayList lines = new ArrayList();
    public final ArrayList selected = new ArrayList();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);
        String clave = getIntent().getStringExtra("clave");
        if (clave != null) key = clave;
        itemId = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("titulo");

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        statusText = new TextView(this);
        statusText.setTextColor(-9735552);
        statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
        statusText.setText("Cargando...");
        page.addView(statusText);

        ScrollView scroll = new ScrollView(this);
        itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        Button saveButton = PrinterUtils.createButton(this, "Guardar", true, true);
        saveButton.setOnClickListener(new FormClickListener(this, 0));
        actions.addView(saveButton);
        // Only a saved record can be deleted.
        if (itemId > 0) {
            Button deleteButton = PrinterUtils.createButton(this, "Eliminar", false, true);
            deleteButton.setOnClickListener(new FormClickListener(this, 1));
            actions.addView(deleteButton);
        }
        page.addView(actions);

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        PrinterUtils.buildActionBarTitle(this, title == null ? "Formulario" : title, key, true);
        new Thread(new RecordActionTask(this, itemId, 0)).start();
    }
}
