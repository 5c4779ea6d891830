/*
 * The records of one operation section, named by the "clave" extra ("titulo" is the title).
 * "Nuevo" (OperacionClickListener 0) opens OperacionFormActivity for the same key and "Subir
 * comprobante" (OperacionClickListener 1) opens ComprobanteActivity. onResume runs ActivityTask3 job
 * 26, so the list reloads after the form saves and closes; UiTask2 1 adds one card per row.
 */
package com.nordatra.print;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.handlers.OperacionClickListener;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lista de registros de una sección de operación.
 */
public class OperacionListaActivity extends BaseLogoActivity {
  public String key;
  public TextView descriptionText;
  public LinearLayout listContainer;
  public TextView statusText;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    key = getIntent().getStringExtra("clave");
    String title = getIntent().getStringExtra("titulo");

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    descriptionText = new TextView(this);
    descriptionText.setTextColor(-9735552);
    descriptionText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    page.addView(descriptionText);

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    Button newButton = PrinterUtils.createButton(this, "Nuevo", true, false);
    newButton.setOnClickListener(new OperacionClickListener(this, 0));
    actions.addView(newButton);
    Button receiptButton = PrinterUtils.createButton(this, "Subir comprobante", false, false);
    receiptButton.setOnClickListener(new OperacionClickListener(this, 1));
    actions.addView(receiptButton);
    page.addView(actions);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listContainer = new LinearLayout(this);
    listContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, title == null ? "Operación" : title, "operacion", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    statusText.setText("Cargando...");
    new Thread(new ActivityTask3(26, this)).start();
  }
}
