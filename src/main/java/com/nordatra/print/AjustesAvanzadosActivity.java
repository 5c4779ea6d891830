/*
 * Builds the advanced settings form: Mercado Pago and online payment, page template, brand colour,
 * white label and logo, appointments and invoicing data. Every button sends its index to
 * AjustesAvanzadosClickListener; the flags and the template live in fields until "Guardar" sends
 * them. onCreate starts the settings load and the logo load; a picked image (request 81) is
 * uploaded by ApiRequestTask kind 0.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.AjustesAvanzadosClickListener;
import app.handlers.AjustesAvanzadosTask;
import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;

/**
 * Ajustes avanzados: cobro en línea, plantilla, color de marca, citas y facturación.
 */
public class AjustesAvanzadosActivity extends BaseLogoActivity {
  /**
   * Read by updateWhiteLabelButton and updateAppointmentLabel to build button labels; all four
   * start false, so the first labels read "no".
   */
  public boolean whiteLabelEnabled, payOnline, mpConnected, appointmentsEnabled;
  /**
   * Starts true, so the " (Premium)" suffix is left off the white label button unless this is
   * cleared before updateWhiteLabelButton runs.
   */
  public boolean whiteLabelAllowed = true;
  /**
   * updateTemplateLabel maps any value other than "catalogo", "citas" or "perfil" to "Menú", so
   * this default and an unknown value show the same label.
   */
  public String template = "menu";
  // "#RRGGBB" or empty; never null, the save body and the colour dialog read it as is.
  public String brandColor = "";
  /**
   * Created by addInput in onCreate and null before it runs; the activity keeps these references
   * so other code holding the activity can fill or read the fields.
   */
  public EditText slotIntervalInput, depositInput, policyInput, videoLinkInput, walletPercentInput;
  public EditText rfcInput, businessNameInput, taxRegimeInput, postalCodeInput, cfdiUseInput, bannerVideoInput;
  public TextView statusText, mpStatusText;
  public Button connectMpButton, disconnectMpButton, onlinePaymentButton;
  public Button templateButton, appointmentsButton, whiteLabelButton;
  public View colorSwatch;
  public ImageView logoImage;

  // Parses "#RRGGBB" into {r, g, b}; unreadable text gives the default blue.
  public static int[] parseHexColor(String hex) {
    // Color.parseColor throws on text it cannot read, and the catch turns that into the fallback;
    // a "#AARRGGBB" string also parses, and its alpha is dropped because only red, green and blue
    // are returned.
    try {
      int c = Color.parseColor(hex);
      // Example: "#FF8000" gives {255, 128, 0}; "#zz" throws and gives {37, 99, 235}.
      return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    } catch (Exception e) {
      return new int[]{37, 99, 235};
    }
  }

  public final void applyColorBackground(View v, int[] rgb) {
    // Color.rgb always yields a fully opaque colour; rgb must hold at least three entries.
    v.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
  }

  public final void refreshColorSwatch() {
    // An empty brandColor leaves the swatch as it is, so clearing the colour does not remove a
    // background that was set earlier; colorSwatch must already exist, which holds only after
    // onCreate.
    if (!brandColor.isEmpty()) {
      applyColorBackground(colorSwatch, parseHexColor(brandColor));
    }
  }

  public final void updateWhiteLabelButton() {
    // Example: enabled true and not allowed gives "Marca blanca: SÍ (Premium)"; enabled false and
    // allowed gives "Marca blanca: no".
    whiteLabelButton.setText("Marca blanca: " + (whiteLabelEnabled ? "SÍ" : "no") + (whiteLabelAllowed ? "" : " (Premium)"));
  }

  public final void updateAppointmentLabel() {
    appointmentsButton.setText("Modo citas: " + (appointmentsEnabled ? "SÍ" : "no"));
  }

  public final void updateTemplateLabel() {
    // Example: template "citas" fails the "catalogo" test, matches the second test and shows
    // "Plantilla: Citas".
    templateButton.setText("Plantilla: " + ("catalogo".equals(template) ? "Catálogo" : "citas".equals(template) ? "Citas" : "perfil".equals(template) ? "Perfil" : "Menú"));
  }

  public final void loadSettings() {
    // The load runs on a new thread so the main thread is not blocked; each call starts another
    // thread, and nothing stops a load that is already running.
    new Thread(new AjustesAvanzadosTask(this, 0)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    // The whole form sits in a ScrollView because its five cards are taller than one screen; the
    // page is given wrap-content height inside it.
    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 8));
    statusText.setText("Cargando...");
    page.addView(statusText);

    // createCard adds each card to the page as soon as it is built, so the order of these calls is
    // the order on screen.
    LinearLayout payCard = createCard(page, "Cobro en línea");
    mpStatusText = new TextView(this);
    mpStatusText.setTextColor(-15656921);
    payCard.addView(mpStatusText);
    // The third argument is the action index handed to AjustesAvanzadosClickListener; changing a
    // number changes which branch runs, and 0 is left for the save button.
    connectMpButton = addButton(payCard, "Conectar Mercado Pago", 1);
    disconnectMpButton = addButton(payCard, "Desconectar Mercado Pago", 2);
    onlinePaymentButton = addButton(payCard, "Cobrar en línea a mis clientes: no", 3);
    walletPercentInput = addInput(payCard, "Monedero: % de regreso al cliente", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    LinearLayout pageCard = createCard(page, "Tu página");
    // Created with empty text; updateTemplateLabel fills it later in onCreate, as do the other two
    // label updates for the white label and appointments buttons.
    templateButton = addButton(pageCard, "", 4);
    addButton(pageCard, "Color de marca", 5);
    // The swatch has a fixed 24 dp height and no background until refreshColorSwatch sets one.
    colorSwatch = new View(this);
    colorSwatch.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 24)));
    pageCard.addView(colorSwatch);
    whiteLabelButton = addButton(pageCard, "", 9);
    logoImage = new ImageView(this);
    logoImage.setAdjustViewBounds(true);
    // Fixed 80 dp height with wrapped width; adjustViewBounds lets the view keep the picture's
    // aspect ratio within that height.
    logoImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PrinterUtils.dp(this, 80)));
    pageCard.addView(logoImage);
    addButton(pageCard, "Subir logo", 7);
    addButton(pageCard, "Quitar logo", 8);
    bannerVideoInput = addInput(pageCard, "Video del banner (enlace)", InputType.TYPE_CLASS_TEXT);

    LinearLayout citasCard = createCard(page, "Citas");
    appointmentsButton = addButton(citasCard, "", 6);
    slotIntervalInput = addInput(citasCard, "Intervalo entre citas (minutos)", InputType.TYPE_CLASS_NUMBER);
    depositInput = addInput(citasCard, "Anticipo por cita ($)", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    policyInput = addInput(citasCard, "Política de citas", InputType.TYPE_CLASS_TEXT);
    videoLinkInput = addInput(citasCard, "Enlace de videollamada", InputType.TYPE_CLASS_TEXT);

    LinearLayout cfdiCard = createCard(page, "Facturación (CFDI)");
    rfcInput = addInput(cfdiCard, "RFC", InputType.TYPE_CLASS_TEXT);
    businessNameInput = addInput(cfdiCard, "Razón social", InputType.TYPE_CLASS_TEXT);
    taxRegimeInput = addInput(cfdiCard, "Régimen fiscal", InputType.TYPE_CLASS_TEXT);
    postalCodeInput = addInput(cfdiCard, "Código postal", InputType.TYPE_CLASS_NUMBER);
    cfdiUseInput = addInput(cfdiCard, "Uso de CFDI", InputType.TYPE_CLASS_TEXT);

    Button save = PrinterUtils.createButton(this, "Guardar", true, true);
    save.setOnClickListener(new AjustesAvanzadosClickListener(this, 0));
    page.addView(save);

    // These must run after the buttons above exist; called earlier they would hit null fields.
    updateTemplateLabel();
    updateWhiteLabelButton();
    updateAppointmentLabel();
    setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Ajustes avanzados", "ajustes-avanzados", true);
    // The two threads run side by side, and nothing fixes which one finishes first.
    loadSettings();
    new Thread(new AjustesAvanzadosTask(this, 3)).start();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 81 is the logo picker started by AjustesAvanzadosClickListener 7.
    if (requestCode == 81 && resultCode == RESULT_OK && data != null && data.getData() != null) {
      // ContentResolver.getType returns null when the type is unknown, and that null is passed to
      // the task unchanged.
      new Thread(new ApiRequestTask(this, data.getData(), getContentResolver().getType(data.getData()), 0)).start();
    }
  }

  public final LinearLayout createCard(LinearLayout page, String title) {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    // Each card is added to page inside this method and also returned, so callers only add its
    // contents.
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 12));
    TextView t = new TextView(this);
    t.setText(title);
    t.setTextColor(PrinterUtils.darkColor);
    t.setTextSize(15);
    t.setTypeface(null, Typeface.BOLD);
    card.addView(t);
    page.addView(card);
    return card;
  }

  public final Button addButton(LinearLayout card, String text, int action) {
    Button b = PrinterUtils.createButton(this, text, false, true);
    // Every button gets its own listener instance carrying its action index.
    b.setOnClickListener(new AjustesAvanzadosClickListener(this, action));
    card.addView(b);
    return b;
  }

  public final EditText addInput(LinearLayout card, String label, int inputType) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
    card.addView(labelView);
    // The label string is shown above the field and also passed to createEditText.
    EditText input = PrinterUtils.createEditText(this, label, inputType);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    card.addView(input);
    return input;
  }
}
