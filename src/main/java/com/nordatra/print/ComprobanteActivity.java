/*
 * Builds the receipt screen: a hint line, "Elegir foto del comprobante" (ComprobanteClickListener
 * 0, which opens the image picker with request code 91), a status line for what was read, the
 * concept, amount and date inputs and "Guardar gasto" (ComprobanteClickListener 1). When the
 * picker returns an image, onActivityResult uploads it through ApiRequestTask kind 6; ResultTask
 * code 20 fills the empty inputs from the reading.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;
import app.handlers.ComprobanteClickListener;

/**
 * Comprobante: leer la foto de un recibo y registrar el gasto.
 */
public class ComprobanteActivity extends BaseLogoActivity {
  public TextView hintText;
  public TextView statusText;
  public EditText conceptInput;
  public EditText amountInput;
  public EditText dateInput;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    hintText = new TextView(this);
    hintText.setTextColor(-9735552);
    hintText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    hintText.setText("Toma o elige la foto del comprobante: se leen el concepto, el total y la fecha.");
    page.addView(hintText);

    Button pickButton = PrinterUtils.createButton(this, "Elegir foto del comprobante", true, true);
    pickButton.setOnClickListener(new ComprobanteClickListener(this, 0));
    page.addView(pickButton);

    statusText = new TextView(this);
    statusText.setTextColor(-15656921);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    conceptInput = addLabeledInput(page, "Concepto", "Concepto", InputType.TYPE_CLASS_TEXT);
    amountInput = addLabeledInput(page, "Monto", "0.00", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    dateInput = addLabeledInput(page, "Fecha", "AAAA-MM-DD", InputType.TYPE_CLASS_TEXT);

    Button saveButton = PrinterUtils.createButton(this, "Guardar gasto", true, true);
    saveButton.setOnClickListener(new ComprobanteClickListener(this, 1));
    page.addView(saveButton);

    setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Comprobante", "operacion", true);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != 91 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
    Uri uri = data.getData();
    hintText.setText("Leyendo comprobante...");
    // A Uri in the second place picks the (Object, Object, Object, int) constructor: the Uri goes
    // to firstArg and the MIME type to secondArg, where kind 6 reads them.
    new Thread(new ApiRequestTask(this, uri, getContentResolver().getType(uri), 6)).start();
  }

  public final EditText addLabeledInput(LinearLayout parent, String label, String hint, int inputType) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 2));
    parent.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, hint, inputType);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    parent.addView(input);
    return input;
  }
}
