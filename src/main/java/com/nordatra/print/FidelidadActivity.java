/*
 * Builds the loyalty programme screen: the on/off button, the spend-per-point and point-value
 * inputs, a save button, a status line and the client rows. load runs ActivityTask3 job 3, whose
 * reply (ActivityTask2 23) sets the flag, the inputs and one button per client; a client button
 * opens the points adjustment. LoyaltyClickListener 0 flips the flag and 1 posts the settings.
 */
package com.nordatra.print;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.handlers.LoyaltyClickListener;
import app.printer.PrinterUtils;

/**
 * Fidelidad: programa de puntos y ajuste de puntos por cliente.
 */
public class FidelidadActivity extends BaseLogoActivity {
  /**
   * Whether the programme is on, as loaded and as toggled before saving.
   */
  public boolean programEnabled;
  public Button programButton;
  public EditText purchasePriceInput;
  public EditText pointValueInput;
  public LinearLayout clientsContainer;
  public TextView statusText;

  public final void load() {
    statusText.setText("Cargando...");
    new Thread(new ActivityTask3(3, this)).start();
  }

  public final EditText createLabeledField(LinearLayout root, String label) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(0xFF6B7280);
    labelView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 2));
    root.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, label, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    root.addView(input);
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

    programButton = PrinterUtils.createButton(this, "Programa: desactivado", false, true);
    programButton.setOnClickListener(new LoyaltyClickListener(this, 0));
    page.addView(programButton);
    purchasePriceInput = createLabeledField(page, "Monto de compra por punto ($)");
    pointValueInput = createLabeledField(page, "Valor de cada punto ($)");
    Button save = PrinterUtils.createButton(this, "Guardar", true, true);
    save.setOnClickListener(new LoyaltyClickListener(this, 1));
    page.addView(save);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    clientsContainer = new LinearLayout(this);
    clientsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(clientsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Fidelidad", "fidelidad", true);
    load();
  }
}
