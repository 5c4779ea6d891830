/*
 * Builds the sales platforms screen: "new platform" and "credentials" buttons, a hint line and a
 * scrolling list that ResultTask 3 fills with one card per platform. showPlatformDialog is the
 * create/edit dialog; FormSubmitListener 2 saves it and MultiChoiceDialogListener 2 deletes.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.BaseLogoActivity;
import app.handlers.ChannelClickListener;
import app.handlers.FormSubmitListener;
import app.handlers.MultiChoiceDialogListener;

import org.json.JSONObject;

/**
 * Plataformas de venta: comisión por plataforma.
 */
public class CanalesActivity extends BaseLogoActivity {
  /**
   * Filled from the job 18 reply with one card per platform.
   */
  public LinearLayout listLayout;
  public TextView hintText;

  public final void loadPlatforms() {
    // Must run after onCreate creates hintText; every call starts another job 18 thread.
    hintText.setText("Cargando...");
    new Thread(new TaskRunnable(18, this)).start();
  }

  // channel null opens an empty dialog for a new platform; otherwise the fields are prefilled and
  // "Eliminar" is offered.
  public static void showPlatformDialog(CanalesActivity activity, JSONObject channel) {
    // Static and given the activity, so it can be opened from code holding only a CanalesActivity.
    LinearLayout form = new LinearLayout(activity);
    form.setOrientation(LinearLayout.VERTICAL);
    int dp = PrinterUtils.dp(activity, 18);
    form.setPadding(dp, dp, dp, dp);
    EditText nameInput = PrinterUtils.createEditText(activity, "Nombre (ej. Rappi)", InputType.TYPE_CLASS_TEXT);
    // The number type with the decimal flag lets the commission take a decimal point, such as
    // 12.5.
    EditText commissionInput = PrinterUtils.createEditText(activity, "Comisión %", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    // optString gives "" for a missing "nombre" or "comision", so an incomplete record opens with
    // empty fields instead of failing.
    if (channel != null) {
      nameInput.setText(channel.optString("nombre"));
      commissionInput.setText(channel.optString("comision"));
    }
    form.addView(nameInput);
    form.addView(commissionInput);
    // The save listener gets both inputs and the same channel reference, null for a new platform,
    // with kind 2; a null negative listener just closes the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Plataforma").setView(form)
        .setPositiveButton("Guardar", new FormSubmitListener(activity, nameInput, commissionInput, channel, 2))
        .setNegativeButton("Cancelar", null);
    // Only an existing platform gets "Eliminar", since a new one has nothing to delete.
    if (channel != null) {
      builder.setNeutralButton("Eliminar", new MultiChoiceDialogListener(activity, channel, 2));
    }
    builder.show();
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

    Button newButton = PrinterUtils.createButton(this, "Nueva plataforma", true, true);
    // Index 0 is the "Nueva plataforma" button and index 1 the credentials button.
    newButton.setOnClickListener(new ChannelClickListener(this, 0));
    page.addView(newButton);
    Button credentialsButton = PrinterUtils.createButton(this, "Credenciales / conexión", false, true);
    credentialsButton.setOnClickListener(new ChannelClickListener(this, 1));
    page.addView(credentialsButton);

    hintText = new TextView(this);
    hintText.setTextColor(-9735552);
    hintText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    page.addView(hintText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Zero height with weight 1 lets the list fill the height left under the two buttons and the
    // hint.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Plataformas de venta", "canales", true);
    // Runs last, after hintText and listLayout exist, because the load writes to hintText at once.
    loadPlatforms();
  }
}
