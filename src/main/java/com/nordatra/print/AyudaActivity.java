/*
 * Builds a chat-style help screen whose greeting names the section the screen was opened from.
 * onCreate reads the "seccion" intent extra, builds the bubble list and input row, shows a
 * greeting and starts a HelpTask thread. sendQuestion checks the typed text, clears the field,
 * adds the user's bubble and a "Pensando..." placeholder bubble, posts a HelpTask to the scroll
 * view, and starts an ApiRequestTask thread that receives the question and the placeholder bubble.
 * addMessage creates every bubble and returns it so callers can keep a reference.
 */
package com.nordatra.print;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;


import app.handlers.ActionClickListener;
import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;
import app.handlers.HelpTask;

/**
 * Ayuda IA contextual: burbujas de chat con un saludo según la sección.
 */
public class AyudaActivity extends BaseLogoActivity {
  // Sección desde la que se abre la ayuda.
  public String section = "";
  /**
   * Vertical container that holds the bubbles; addMessage appends to it, so it must exist before
   * the first call.
   */
  public LinearLayout messageList;
  public ScrollView scrollView;
  public EditText inputField;
  public Button sendButton;

  // Muestra la pregunta escrita como burbuja y la consulta en segundo plano.
  public static void sendQuestion(AyudaActivity activity) {
    // Input shorter than three characters is rejected with a toast, and the field is left
    // unchanged.
    String question = activity.inputField.getText().toString().trim();
    if (question.length() < 3) {
      Toast.makeText(activity, "Escribe tu pregunta", Toast.LENGTH_SHORT).show();
      return;
    }
    // The field is cleared only after the length check, so rejected text stays on screen for the
    // user to edit.
    activity.inputField.setText("");
    activity.addMessage(question, true);
    // The returned placeholder view is passed to ApiRequestTask, which gives the background work a handle
    // on this exact bubble.
    TextView pending = activity.addMessage("Pensando...", false);
    // Posting to the scroll view queues HelpTask on the UI thread after the two new bubbles have
    // been added.
    activity.scrollView.post(new HelpTask(activity, 1));
    // Tag 4 picks the ApiRequestTask variant; a new thread is started for every question.
    new Thread(new ApiRequestTask(activity, question, pending, 4)).start();
  }

  /**
   * Bubbles from the user and from the assistant differ in text colour, fill, border argument and
   * alignment; everything else is shared.
   */
  public final TextView addMessage(String text, boolean fromUser) {
    TextView bubble = new TextView(this);
    bubble.setText(text);
    bubble.setTextSize(15);
    bubble.setTextColor(fromUser ? -1 : -15656921);
    bubble.setPadding(PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 10));
    // User bubbles use PrinterUtils.primaryColor as the fill and 0 as the last argument; assistant
    // bubbles use the fixed values.
    bubble.setBackground(PrinterUtils.createRoundedBackground(this, fromUser ? PrinterUtils.primaryColor : -1, fromUser ? 0 : -1710101));
    // Caps the width at screen width minus 56 dp; for example, a 1080 px screen where dp(56) is
    // 168 gives 912 px.
    bubble.setMaxWidth(getResources().getDisplayMetrics().widthPixels - PrinterUtils.dp(this, 56));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Las burbujas del usuario van a la derecha, las del asistente a la izquierda.
    params.gravity = fromUser ? Gravity.END : Gravity.START;
    params.setMargins(0, PrinterUtils.dp(this, 4), 0, PrinterUtils.dp(this, 4));
    bubble.setLayoutParams(params);
    messageList.addView(bubble);
    return bubble;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    // A missing extra returns null and is replaced with "" on the next line, so section is never
    // null afterwards.
    section = getIntent().getStringExtra("seccion");
    if (section == null) section = "";

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);

    scrollView = new ScrollView(this);
    messageList = new LinearLayout(this);
    messageList.setOrientation(LinearLayout.VERTICAL);
    messageList.setPadding(PrinterUtils.dp(this, 16), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 16), PrinterUtils.dp(this, 12));
    scrollView.addView(messageList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    LinearLayout inputRow = new LinearLayout(this);
    inputRow.setOrientation(LinearLayout.HORIZONTAL);
    inputRow.setGravity(Gravity.CENTER_VERTICAL);
    inputRow.setPadding(PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 8), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 12));
    inputField = PrinterUtils.createEditText(this, "Escribe tu pregunta...", InputType.TYPE_CLASS_TEXT);
    inputRow.addView(inputField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    sendButton = PrinterUtils.createButton(this, "Enviar", true, false);
    sendButton.setOnClickListener(new ActionClickListener(3, this));
    inputRow.addView(sendButton);
    page.addView(inputRow);

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Ayuda", "", false);

    // The checks run in order: an empty section becomes "la app", known keys map to fixed names
    // (some through getLabel, with a default), and any other key is shown with its first letter
    // upper-cased, so "promos" becomes "Promos". The empty case is tested first, so charAt(0) is
    // never reached with an empty string.
    String sectionName = section.isEmpty() ? "la app"
        : "cocina".equals(section) ? PrinterUtils.getLabel(this, "cocina", "Cocina")
        : "menu".equals(section) ? PrinterUtils.getLabel(this, "catalogo", "Menu")
        : "nuevo".equals(section) ? PrinterUtils.getLabel(this, "nuevoPedido", "Nuevo pedido")
        : "impresora".equals(section) ? "Impresion"
        : "resumen".equals(section) ? "Resumen"
        : ("plan".equals(section) || "mi-plan".equals(section)) ? "Mi plan"
        : "operacion".equals(section) ? "Operacion"
        : "inventario".equals(section) ? "Inventario"
        : "fidelidad".equals(section) ? "Fidelidad"
        : "tienda".equals(section) ? "Tienda"
        : ("app".equals(section) || "app-negocio".equals(section)) ? "App del negocio"
        : "cfdi".equals(section) ? "Facturacion (CFDI)"
        : "ajustes-avanzados".equals(section) ? "Ajustes avanzados"
        : "canales".equals(section) ? "Plataformas de venta"
        : "insumos".equals(section) ? "Insumos"
        : "categorias".equals(section) ? "Categorias"
        : "opciones".equals(section) ? "Opciones"
        : "recetas".equals(section) ? "Recetas"
        : "mesas".equals(section) ? "Mesas"
        : "sucursales".equals(section) ? "Sucursales"
        : "empleados".equals(section) ? "Empleados"
        : "qr".equals(section) ? "Codigos QR"
        : "avisos".equals(section) ? "Avisos"
        : Character.toUpperCase(section.charAt(0)) + section.substring(1);
    // The greeting is added before the HelpTask thread starts, so it is always the first bubble in
    // the list.
    addMessage("Hola, soy tu asistente. Puedo ayudarte con la seccion \"" + sectionName + "\". Escribe tu duda o toca una pregunta sugerida.", false);
    // Index 0 here, unlike the 1 posted from sendQuestion; this one runs on its own thread.
    new Thread(new HelpTask(this, 0)).start();
  }
}
