/*
 * Builds the platform credentials screen: a status line, a scrolling list that ActivityTask2 0
 * fills with one card per platform (its input holders go to fieldInputs), and a save button for
 * ActionClickListener 7. TaskRunnable job 27 loads the cards.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;

/**
 * Credenciales de las plataformas de venta.
 */
public class CredencialesCanalesActivity extends BaseLogoActivity {
  public LinearLayout fieldsContainer;
  // One ProductFormViews per platform card, in card order.
  public final ArrayList fieldInputs = new ArrayList();
  public TextView statusText;

  // Appends key=value (value URL-encoded) to the form body, with "&" between pairs.
  public static void appendParam(StringBuilder sb, String key, String value) {
    if (sb.length() > 0) {
      sb.append("&");
    }
    sb.append(key).append("=").append(PrinterUtils.urlEncode(value));
  }

  public final EditText addField(int inputType, LinearLayout card, String label, String value) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
    card.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, label, inputType);
    input.setText(value);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    card.addView(input);
    return input;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    fieldsContainer = new LinearLayout(this);
    fieldsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(fieldsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    View save = PrinterUtils.createButton(this, "Guardar", true, true);
    save.setOnClickListener(new ActionClickListener(7, this));
    page.addView(save);

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Credenciales", "canales", true);
    new Thread(new TaskRunnable(27, this)).start();
  }
}
