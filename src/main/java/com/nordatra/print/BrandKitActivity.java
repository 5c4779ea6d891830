/*
 * Builds an editable brand profile form grouped into cards: site analysis, brand, visual identity,
 * content and voice, materials, and a save button. Every field is a public EditText, so the click
 * listeners (indices 0 to 2) and the loader thread started at the end of onCreate can reach them.
 * The two static helpers work between those fields and the network data: appendField turns a field
 * into one URL-encoded query pair, and fillIfEmpty copies a proposed JSON value into a field only
 * when the user has left it blank. createCard, createSectionTitle and addLabeledInput are the
 * layout builders that onCreate calls.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.BaseLogoActivity;
import app.handlers.BrandKitClickListener;

import org.json.JSONObject;

/**
 * Brand Kit: ficha de la marca que usa la IA. Permite analizar el sitio,
 * llenar identidad, contenido y voz, y abrir los materiales en la web.
 */
public class BrandKitActivity extends BaseLogoActivity {
  /**
   * Status line that shows "Cargando..." while the data loads.
   */
  public TextView loadingView;
  public EditText brandName;
  public EditText companyName;
  public EditText primaryColor;
  public EditText secondaryColor;
  public EditText accentColor;
  public EditText industry;
  public EditText logoUrlInput;
  public EditText businessDescription;
  public EditText valueProposition;
  public EditText toneOfVoice;
  public EditText targetAudience;
  public EditText keyMessage;
  public EditText callToAction;
  public EditText phone;
  public EditText address;
  public EditText schedule;
  public EditText services;
  public EditText promotions;
  public EditText faqs;
  public EditText preferredWords;
  public EditText avoidedWords;
  public EditText notes;
  /**
   * Lives in the analyze card; the other fields hold the profile itself.
   */
  public EditText websiteUrl;

  // Agrega "clave=valor" codificado a la consulta, separado con "&".
  public static void appendField(EditText input, String key, StringBuilder query) {
    // The "&" is added only when the query already has text, so the first pair never gets a
    // leading separator.
    if (query.length() > 0) {
      query.append("&");
    }
    // Only the value is passed through urlEncode; the key is appended as is, so keys must already
    // be valid query text.
    query.append(key);
    query.append("=");
    // For key "nombre" and a field containing "Tacos Don Pepe", an empty query becomes "nombre="
    // followed by the encoded value, and the next call adds "&" before its own pair.
    query.append(PrinterUtils.urlEncode(input.getText().toString()));
  }

  // Rellena el campo con el valor propuesto solo si viene algo y el campo está vacío.
  public static void fillIfEmpty(EditText input, JSONObject data, String key) {
    // optString returns "" when the key is missing, so a missing key and an empty value both lead
    // to no change.
    String value = data.optString(key, "");
    // Text the user typed is never overwritten; a field holding only spaces counts as empty
    // because of trim. For example, a blank phone field with data {"phone":"811"} gets "811", but
    // a phone field that already holds "555" keeps it.
    if (!value.isEmpty() && input.getText().toString().trim().isEmpty()) {
      input.setText(value);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    // The scroll view is the root, so the whole form scrolls as one column.
    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    loadingView = new TextView(this);
    loadingView.setTextColor(-9735552);
    loadingView.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    loadingView.setText("Cargando...");
    page.addView(loadingView);

    TextView intro = new TextView(this);
    intro.setText("El Brand Kit es la ficha de tu marca. La IA lo usa para escribir textos, anuncios y prompts de imágenes. Llena lo que puedas: entre más datos, mejores resultados.");
    intro.setTextColor(-9735552);
    intro.setTextSize(13);
    intro.setPadding(0, 0, 0, PrinterUtils.dp(this, 10));
    page.addView(intro);

    LinearLayout analyzeCard = createCard();
    analyzeCard.addView(createSectionTitle("Analizar mi sitio (IA)"));
    // The label and the second text are the same string here; other fields pass a separate example
    // text.
    websiteUrl = addLabeledInput(InputType.TYPE_CLASS_TEXT, analyzeCard, "Dirección de tu página (ej. https://mitaqueria.com)", "Dirección de tu página (ej. https://mitaqueria.com)");
    Button analyzeBtn = PrinterUtils.createButton(this, "Analizar y proponer", false, true);
    // Indices 0, 1 and 2 select analyze, open materials and save within the shared
    // BrandKitClickListener class.
    analyzeBtn.setOnClickListener(new BrandKitClickListener(this, 0));
    analyzeCard.addView(analyzeBtn);
    page.addView(analyzeCard);

    LinearLayout brandCard = createCard();
    brandCard.addView(createSectionTitle("Marca"));
    brandName = addLabeledInput(InputType.TYPE_CLASS_TEXT, brandCard, "Nombre de la marca", "Nombre de la marca");
    companyName = addLabeledInput(InputType.TYPE_CLASS_TEXT, brandCard, "Empresa / razón social", "Empresa / razón social");
    page.addView(brandCard);

    LinearLayout visualCard = createCard();
    visualCard.addView(createSectionTitle("Identidad visual"));
    primaryColor = addLabeledInput(InputType.TYPE_CLASS_TEXT, visualCard, "Color primario (#hex)", "Color primario (#hex)");
    secondaryColor = addLabeledInput(InputType.TYPE_CLASS_TEXT, visualCard, "Color secundario (#hex)", "Color secundario (#hex)");
    accentColor = addLabeledInput(InputType.TYPE_CLASS_TEXT, visualCard, "Color de acento (#hex)", "Color de acento (#hex)");
    industry = addLabeledInput(InputType.TYPE_CLASS_TEXT, visualCard, "Industria / giro", "Industria / giro");
    logoUrlInput = addLabeledInput(InputType.TYPE_CLASS_TEXT, visualCard, "URL del logo", "URL del logo");
    page.addView(visualCard);

    LinearLayout factsCard = createCard();
    factsCard.addView(createSectionTitle("Contenido y voz"));
    TextView factsHint = new TextView(this);
    factsHint.setText("Así es tu negocio y cómo quieres hablarle al cliente. El tono de voz es el estilo: cercano, formal, divertido, etc.");
    factsHint.setTextColor(-9735552);
    factsHint.setTextSize(12);
    factsHint.setPadding(0, 0, 0, PrinterUtils.dp(this, 4));
    factsCard.addView(factsHint);
    businessDescription = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Descripción del negocio", "Ej. Taquería familiar; especialidad en trompo y bisteck.");
    valueProposition = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Propuesta de valor", "Ej. Pide en línea y recibe al momento.");
    toneOfVoice = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Tono de voz (cómo habla tu marca)", "Ej. Cercano y amable; tuteamos; sin tecnicismos.");
    targetAudience = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Público objetivo (a quién le vendes)", "Ej. Familias y oficinistas de la zona, 20-45 años.");
    keyMessage = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Mensaje clave (lo que deben recordar)", "Ej. El mejor trompo de la ciudad, recién hecho.");
    callToAction = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Llamado a la acción (qué debe hacer)", "Ej. Pide ahora por WhatsApp.");
    // Only the phone field uses TYPE_CLASS_PHONE; every other field is plain text.
    phone = addLabeledInput(InputType.TYPE_CLASS_PHONE, factsCard, "Teléfono", "Ej. 81 1234 5678");
    address = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Dirección", "Ej. Av. Constitución 123, Centro, Monterrey");
    schedule = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Horario", "Ej. Lun-Sáb 9:00-21:00; Dom 10:00-18:00");
    // The example text uses line breaks to show one item per line, but the field is created with
    // TYPE_CLASS_TEXT like the others.
    services = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Servicios/productos (uno por línea)", "Ej. Orden de trompo\nOrden de bisteck\nRefresco");
    promotions = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Promociones", "Ej. 2x1 en tacos los martes");
    faqs = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Preguntas frecuentes", "Ej. ¿Hacen entregas? Sí, radio de 5 km.");
    preferredWords = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Palabras preferidas", "Ej. trompo, al momento, casero");
    avoidedWords = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Palabras a EVITAR", "Ej. barato, comida rápida");
    notes = addLabeledInput(InputType.TYPE_CLASS_TEXT, factsCard, "Manual / notas del negocio", "Ej. No prometemos entregas fuera de la zona.");
    page.addView(factsCard);

    LinearLayout materialsCard = createCard();
    materialsCard.addView(createSectionTitle("Materiales"));
    TextView materialsHint = new TextView(this);
    materialsHint.setTextColor(-9735552);
    materialsHint.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    materialsHint.setText("Sube imágenes, logos, SVG, documentos y manuales desde la versión web.");
    materialsCard.addView(materialsHint);
    Button materialsBtn = PrinterUtils.createButton(this, "Abrir materiales (web)", false, true);
    materialsBtn.setOnClickListener(new BrandKitClickListener(this, 1));
    materialsCard.addView(materialsBtn);
    page.addView(materialsCard);

    Button saveBtn = PrinterUtils.createButton(this, "Guardar Brand Kit", true, true);
    saveBtn.setOnClickListener(new BrandKitClickListener(this, 2));
    page.addView(saveBtn);

    // The scroll view is set directly as content, without buildBottomNav, unlike the other screens
    // here.
    setContentView(scroll);
    PrinterUtils.buildActionBarTitle(this, "Brand Kit", "marca", true);
    // The load thread is started last, so every EditText field is assigned before it begins.
    loadingView.setText("Cargando...");
    // Tag 15 selects which TaskRunnable job loads this screen.
    new Thread(new TaskRunnable(15, this)).start();
  }

  /**
   * Each card takes a 12 dp bottom margin through bottomMarginParams, which spaces the stacked
   * cards.
   */
  public final LinearLayout createCard() {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 12));
    return card;
  }

  /**
   * Section headings use PrinterUtils.darkColor and bold text to stand apart from the grey labels.
   */
  public final TextView createSectionTitle(String text) {
    TextView t = new TextView(this);
    t.setText(text);
    t.setTextColor(PrinterUtils.darkColor);
    t.setTextSize(15);
    t.setTypeface(null, Typeface.BOLD);
    t.setPadding(0, 0, 0, PrinterUtils.dp(this, 4));
    return t;
  }

  /**
   * Adds a label and then an input to parent, in that order, and returns only the input so the
   * caller can keep it in a field; the label view is not kept. The value argument is passed to
   * createEditText together with inputType.
   */
  public final EditText addLabeledInput(int inputType, LinearLayout parent, String label, String value) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
    parent.addView(labelView);
    EditText input = PrinterUtils.createEditText(this, value, inputType);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    parent.addView(input);
    return input;
  }

}
