/*
 * Builds the order editor, opened with the long extra "id": customer fields, the delivery type,
 * the product lines with quantity buttons and price and discount inputs, "Agregar producto", the
 * total line (also the message line) and "Guardar cambios". onCreate starts ActivityTask3 code 0,
 * which reads the order and the catalogue; ApiRequestTask kind 8 fills the maps and lists below
 * and calls renderItems. The per-item maps are keyed by product id. readEdits copies the typed
 * prices and discounts back into editedPrices and discounts before any change or save.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.handlers.EditarPedidoClickListener;
import app.handlers.MultiChoiceDialogListener;
import app.handlers.QuantityClickListener2;

/**
 * Editar pedido: productos, cantidades, precios, descuentos y datos del cliente.
 */
public class EditarPedidoActivity extends BaseLogoActivity {
  /**
   * Read from the "id" extra; it is 0 when the extra is absent.
   */
  public long orderId;
  public EditText customerName;
  public EditText phone;
  public EditText address;
  public EditText tableNumber;
  public EditText notes;
  /**
   * The chosen delivery type code; it starts empty.
   */
  public String deliveryType = "";
  public TextView deliveryTypeText;
  /**
   * Delivery type code to label, in the server's order.
   */
  public final LinkedHashMap<String, String> deliveryTypes = new LinkedHashMap<>();
  /**
   * Product id to quantity. Its keys decide which lines renderItems draws and in what order, and
   * readEdits skips any id that is not among them.
   */
  public final LinkedHashMap<Integer, Integer> quantities = new LinkedHashMap<>();
  public final Map<Integer, String> productNames = new LinkedHashMap<>();
  /**
   * The base price per product id. renderItems uses it only when editedPrices has no entry for
   * that id.
   */
  public final Map<Integer, Double> prices = new LinkedHashMap<>();
  /**
   * Prices typed by the user, filled by readEdits; they take priority over prices.
   */
  public final Map<Integer, Double> editedPrices = new LinkedHashMap<>();
  /**
   * A discount per line, subtracted once per line and not multiplied by the quantity.
   */
  public final Map<Integer, Double> discounts = new LinkedHashMap<>();
  /**
   * The catalogue as three parallel lists, indexed by the "Agregar producto" dialog position.
   */
  public final ArrayList<Integer> catalogIds = new ArrayList<>();
  /**
   * Same index as catalogIds.
   */
  public final ArrayList<String> catalogNames = new ArrayList<>();
  /**
   * Same index as catalogIds.
   */
  public final ArrayList<Double> catalogPrices = new ArrayList<>();
  /**
   * Shows "Cargando..." until renderItems writes the total.
   */
  public TextView totalText;
  public LinearLayout itemsLayout;
  /**
   * The price and discount inputs of the lines on screen, keyed by product id.
   */
  public final Map<Integer, EditText> priceInputs = new LinkedHashMap<>();
  /**
   * Filled by renderItems at the same moment as priceInputs, so every key in priceInputs also has
   * a discount input, which readEdits depends on.
   */
  public final Map<Integer, EditText> discountInputs = new LinkedHashMap<>();

  /**
   * Keys and values come from the same LinkedHashMap, so labels[i] belongs to codes[i]. The
   * listener gets codes and mode 3 so a choice by position can be turned back into its code. An
   * empty map shows a dialog with no items.
   */
  public static void showDeliveryTypeDialog(EditarPedidoActivity activity) {
    String[] codes = activity.deliveryTypes.keySet().toArray(new String[0]);
    String[] labels = activity.deliveryTypes.values().toArray(new String[0]);
    new AlertDialog.Builder(activity).setTitle("Tipo de entrega").setItems(labels, new MultiChoiceDialogListener(activity, codes, 3)).show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    // A missing extra gives 0.
    orderId = getIntent().getLongExtra("id", 0L);

    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    customerName = addLabeledInput(page, "Cliente", InputType.TYPE_CLASS_TEXT);
    phone = addLabeledInput(page, "Teléfono", InputType.TYPE_CLASS_PHONE);
    address = addLabeledInput(page, "Dirección", InputType.TYPE_CLASS_TEXT);
    tableNumber = addLabeledInput(page, "Mesa", InputType.TYPE_CLASS_TEXT);
    notes = addLabeledInput(page, "Notas", InputType.TYPE_CLASS_TEXT);

    LinearLayout typeRow = new LinearLayout(this);
    typeRow.setOrientation(LinearLayout.HORIZONTAL);
    typeRow.setGravity(Gravity.CENTER_VERTICAL);
    deliveryTypeText = new TextView(this);
    deliveryTypeText.setTextColor(-15656921);
    // Tapping the label runs mode 0; the "Cambiar" button runs mode 1.
    deliveryTypeText.setOnClickListener(new EditarPedidoClickListener(this, 0));
    typeRow.addView(deliveryTypeText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button typeButton = PrinterUtils.createButton(this, "Cambiar", false, false);
    typeButton.setOnClickListener(new EditarPedidoClickListener(this, 1));
    typeRow.addView(typeButton);
    page.addView(createSectionTitle("Tipo de entrega"));
    page.addView(typeRow);

    page.addView(createSectionTitle("Productos"));
    itemsLayout = new LinearLayout(this);
    itemsLayout.setOrientation(LinearLayout.VERTICAL);
    page.addView(itemsLayout);
    Button addButton = PrinterUtils.createButton(this, "Agregar producto", false, true);
    addButton.setOnClickListener(new EditarPedidoClickListener(this, 2));
    page.addView(addButton);

    totalText = new TextView(this);
    totalText.setTextColor(-15656921);
    totalText.setTypeface(null, Typeface.BOLD);
    totalText.setPadding(0, PrinterUtils.dp(this, 10), 0, PrinterUtils.dp(this, 10));
    totalText.setText("Cargando...");
    page.addView(totalText);
    Button saveButton = PrinterUtils.createButton(this, "Guardar cambios", true, true);
    saveButton.setOnClickListener(new EditarPedidoClickListener(this, 3));
    page.addView(saveButton);

    setContentView(PrinterUtils.buildBottomNav(this, scroll, "pedidos"));
    PrinterUtils.buildActionBarTitle(this, "Editar pedido", "pedidos", true);
    // Started after every view and map exists, because the loaded data is written into them.
    new Thread(new ActivityTask3(0, this)).start();
  }

  /**
   * Copies each line's typed price and discount into editedPrices and discounts; text that is
   * not a number leaves the stored value as it was.
   */
  public final void readEdits() {
    // Entries for ids already removed from quantities are skipped, because the input maps keep old
    // lines until renderItems runs again.
    for (Map.Entry<Integer, EditText> en : priceInputs.entrySet()) {
      if (!quantities.containsKey(en.getKey())) continue;
      try {
        // The comma is replaced so "12,50" parses as 12.5. Empty or non-numeric text throws, and
        // the catch keeps the previous edited price.
        editedPrices.put(en.getKey(), Double.parseDouble(en.getValue().getText().toString().trim().replace(",", ".")));
      } catch (NumberFormatException ignored) { }
      try {
        // The price and the discount are parsed separately, so a bad price does not stop a good
        // discount from being stored.
        discounts.put(en.getKey(), Double.parseDouble(discountInputs.get(en.getKey()).getText().toString().trim().replace(",", ".")));
      } catch (NumberFormatException ignored) { }
    }
  }

  /**
   * Rebuilds the product lines from the maps and writes "Total: $" with the sum of quantity times
   * price, less each line's discount.
   */
  public final void renderItems() {
    // The input maps are cleared together with the views so they hold only the lines drawn in this
    // pass.
    itemsLayout.removeAllViews();
    priceInputs.clear();
    discountInputs.clear();
    double total = 0;
    for (Map.Entry<Integer, Integer> en : quantities.entrySet()) {
      Integer id = en.getKey();
      // The price is chosen as the edited price, then the base price, then 0.
      double price = editedPrices.containsKey(id) ? editedPrices.get(id) : (prices.containsKey(id) ? prices.get(id) : 0);
      double discount = discounts.containsKey(id) ? discounts.get(id) : 0;
      // For example, quantity 3 at 40.00 with a discount of 10.00 adds 3 × 40 − 10 = 110.00 to the
      // total.
      total += en.getValue() * price - discount;
      LinearLayout card = new LinearLayout(this);
      card.setOrientation(LinearLayout.VERTICAL);
      card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
      card.setPadding(PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 8), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 8));
      card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
      TextView name = new TextView(this);
      name.setText(en.getValue() + "x " + productNames.get(id));
      name.setTextColor(-15656921);
      name.setTypeface(null, Typeface.BOLD);
      card.addView(name);
      LinearLayout buttons = new LinearLayout(this);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      String[] labels = {"−", "+", "Quitar"};
      // The mode is the label index: 0 is "−", 1 is "+", 2 is "Quitar". Each button is tied to
      // this line's product id.
      for (int mode = 0; mode < 3; mode++) {
        Button b = PrinterUtils.createButton(this, labels[mode], false, true);
        b.setOnClickListener(new QuantityClickListener2(this, id, mode));
        buttons.addView(b);
      }
      card.addView(buttons);
      LinearLayout inputs = new LinearLayout(this);
      inputs.setOrientation(LinearLayout.HORIZONTAL);
      EditText priceInput = PrinterUtils.createEditText(this, "Precio", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      // Locale.US always writes a dot decimal, for example 40 as "40.00", which Double.parseDouble
      // in readEdits accepts.
      priceInput.setText(String.format(Locale.US, "%.2f", price));
      inputs.addView(priceInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
      EditText discountInput = PrinterUtils.createEditText(this, "Descuento", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      discountInput.setText(String.format(Locale.US, "%.2f", discount));
      inputs.addView(discountInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
      card.addView(inputs);
      priceInputs.put(id, priceInput);
      discountInputs.put(id, discountInput);
      itemsLayout.addView(card);
    }
    // Formatted the same way as the inputs: two decimals with a dot.
    totalText.setText("Total: $" + String.format(Locale.US, "%.2f", total));
  }

  /**
   * Returns the title without adding it; onCreate places it.
   */
  public final TextView createSectionTitle(String text) {
    TextView t = new TextView(this);
    t.setText(text);
    t.setTextColor(PrinterUtils.darkColor);
    t.setTextSize(15);
    t.setTypeface(null, Typeface.BOLD);
    t.setPadding(0, PrinterUtils.dp(this, 10), 0, PrinterUtils.dp(this, 4));
    return t;
  }

  /**
   * Adds a small label and then the input to parent, and returns the input so onCreate can keep it
   * in a field.
   */
  public final EditText addLabeledInput(LinearLayout parent, String label, int inputType) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 2));
    parent.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, label, inputType);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    parent.addView(input);
    return input;
  }
}
