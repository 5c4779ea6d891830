/*
 * Builds the basic settings form: business data, module switches and bank transfer data, in three
 * cards, with a message line on top and a save button. TaskRunnable job 7 fills the inputs, and
 * ActionClickListener 1 reads them back into the save body.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;

/**
 * Ajustes: datos del negocio, módulos y transferencia.
 */
public class AjustesActivity extends BaseLogoActivity {
  /**
   * These views are public because TaskRunnable and ActionClickListener sit in other packages and
   * read or set them directly.
   */
  public EditText nameInput, phoneInput, whatsappInput, addressInput, scheduleInput, facebookInput, rappiInput, didiInput, ubereatsInput;
  /**
   * Each module switch starts unchecked when created, so a box stays off unless the load job
   * checks it.
   */
  public CheckBox tablesCheck, staffCheck, cashCheck, recipesCheck, branchesCheck, loyaltyCheck;
  public EditText bankInput, accountInput, holderInput, noteInput, transferWhatsappInput;
  public CheckBox transferActiveCheck;
  /**
   * Shows "Cargando..." while the load job runs and sits above the three cards.
   */
  public TextView messageView;
  public Button saveButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    // The ScrollView, not the page, goes to buildBottomNav, so the cards and the save button
    // scroll together.
    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    // A WRAP_CONTENT height lets the page grow taller than the screen, which is what gives the
    // ScrollView something to scroll.
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    messageView = new TextView(this);
    messageView.setTextColor(-9735552);
    messageView.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    page.addView(messageView);

    // createCard adds each card to page itself, so the call order sets the screen order: Negocio,
    // then Módulos, then Transferencia, then the save button.
    LinearLayout business = createCard(page, "Negocio");
    nameInput = addInput(business, "Nombre del negocio", InputType.TYPE_CLASS_TEXT);
    // TYPE_CLASS_PHONE brings up the phone keypad for the three phone fields; every other field
    // uses plain text.
    phoneInput = addInput(business, "Teléfono", InputType.TYPE_CLASS_PHONE);
    whatsappInput = addInput(business, "WhatsApp", InputType.TYPE_CLASS_PHONE);
    addressInput = addInput(business, "Dirección", InputType.TYPE_CLASS_TEXT);
    scheduleInput = addInput(business, "Horario", InputType.TYPE_CLASS_TEXT);
    facebookInput = addInput(business, "Facebook", InputType.TYPE_CLASS_TEXT);
    rappiInput = addInput(business, "Rappi", InputType.TYPE_CLASS_TEXT);
    didiInput = addInput(business, "DiDi Food", InputType.TYPE_CLASS_TEXT);
    ubereatsInput = addInput(business, "Uber Eats", InputType.TYPE_CLASS_TEXT);

    LinearLayout modules = createCard(page, "Módulos");
    tablesCheck = addCheck(modules, "Mesas");
    staffCheck = addCheck(modules, "Empleados");
    cashCheck = addCheck(modules, "Caja");
    recipesCheck = addCheck(modules, "Recetas e insumos");
    branchesCheck = addCheck(modules, "Sucursales");
    loyaltyCheck = addCheck(modules, "Fidelidad");

    LinearLayout transfer = createCard(page, "Transferencia");
    // The switch is added before the bank inputs, so it appears at the top of its card.
    transferActiveCheck = addCheck(transfer, "Aceptar pago por transferencia");
    bankInput = addInput(transfer, "Banco", InputType.TYPE_CLASS_TEXT);
    accountInput = addInput(transfer, "Cuenta o CLABE", InputType.TYPE_CLASS_TEXT);
    holderInput = addInput(transfer, "Titular", InputType.TYPE_CLASS_TEXT);
    noteInput = addInput(transfer, "Nota para el cliente", InputType.TYPE_CLASS_TEXT);
    transferWhatsappInput = addInput(transfer, "WhatsApp para el comprobante", InputType.TYPE_CLASS_PHONE);

    saveButton = PrinterUtils.createButton(this, "Guardar", true, true);
    saveButton.setOnClickListener(new ActionClickListener(1, this));
    page.addView(saveButton);

    // Like AgendaActivity, this screen marks the "mas" tab in the bottom navigation.
    setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Ajustes", "ajustes", true);
    // The text is set before the thread starts so it is visible while job 7 runs. Loading happens
    // in onCreate rather than onResume, so returning to this screen does not reload the form.
    messageView.setText("Cargando...");
    // A new thread lets onCreate return without waiting for the load.
    new Thread(new TaskRunnable(7, this)).start();
  }

  /**
   * Adds a white card with a bold title to page and returns it for the inputs.
   */
  public final LinearLayout createCard(LinearLayout page, String title) {
    // Padding is 14 dp left and right, 10 dp top and 12 dp bottom.
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    // The 12 dp bottom margin separates one card from the next.
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 12));
    TextView t = new TextView(this);
    t.setText(title);
    t.setTextColor(PrinterUtils.darkColor);
    t.setTextSize(15);
    t.setTypeface(null, Typeface.BOLD);
    // The title is added before the card is returned, so every input added afterwards falls below
    // it.
    card.addView(t);
    page.addView(card);
    return card;
  }

  public final EditText addInput(LinearLayout card, String label, int inputType) {
    // A separate label view sits above the field with 8 dp of space over it. Only the EditText is
    // returned; the label view is not kept.
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
    card.addView(labelView);
    // The same label text is also passed to createEditText along with the input type.
    EditText input = PrinterUtils.createEditText(this, label, inputType);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    card.addView(input);
    return input;
  }

  public final CheckBox addCheck(LinearLayout card, String label) {
    // The box is added to the card at once and returned unchecked.
    CheckBox check = new CheckBox(this);
    check.setText(label);
    check.setTextColor(-15656921);
    card.addView(check);
    return check;
  }
}
