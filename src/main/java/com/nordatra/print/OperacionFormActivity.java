/*
 * A server-described form that adds a record to the operation section named by the "clave" extra.
 * onCreate runs ActivityTask3 job 25; ResultRunnable2 26 builds the fields into fieldsContainer and
 * records them by name: text, number, time and date boxes in inputs, the chosen option of a select
 * in selectedValues and its label view in selectViews. The save button (ActionClickListener 13)
 * sends inputs and then selectedValues, in field order, through UiTask2 0.
 */
package com.nordatra.print;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * Nuevo registro de una sección de operación.
 */
public class OperacionFormActivity extends BaseLogoActivity {
  public String operationKey;
  public TextView statusText;
  public LinearLayout fieldsContainer;
  // Linked maps keep the order of the campos, which is the order of the saved body.
  public final LinkedHashMap inputs = new LinkedHashMap();
  public final LinkedHashMap selectedValues = new LinkedHashMap();
  public final LinkedHashMap selectViews = new LinkedHashMap();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    operationKey = getIntent().getStringExtra("clave");

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    fieldsContainer = new LinearLayout(this);
    fieldsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(fieldsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Nuevo registro", "operacion", true);
    statusText.setText("Cargando...");
    new Thread(new ActivityTask3(25, this)).start();
  }
}
