/*
 * Builds the detail screen of one order, opened with the long extra "id": a loading line, the
 * status spinner, the action buttons (OrderActionListener codes 0 to 7, the last one being the
 * WhatsApp button that UiTask2 code 8 shows only when there is a phone and a link) and a scrolling
 * details area. onResume calls loadPedido, so the order is read again when the screen returns from
 * EditarPedidoActivity. The row builders are used by UiTask2's renderPedido and by the charge and
 * split dialogs of OrderActionListener.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.BaseLogoActivity;
import app.handlers.ImageLoader;
import app.handlers.OrderActionListener;
import app.handlers.OrderActionRunnable2;
import app.handlers.PedidoDetalleRunnable;

import org.json.JSONObject;

/**
 * Detalle del pedido: estado, cobro, dividir cuenta, impresión, WhatsApp y edición.
 */
public class PedidoDetalleActivity extends BaseLogoActivity {
  public long pedidoId;
  /**
   * The last loaded order, or null before the first reply.
   */
  public JSONObject pedido;
  public TextView loadingText;
  public LinearLayout detailsLayout;
  public Spinner statusSpinner;
  public Button whatsappButton;
  /**
   * Status codes, parallel to the spinner entries.
   */
  public final ArrayList<String> items = new ArrayList<>();
  /**
   * The status last shown or sent; picking it again sends nothing.
   */
  public String pendingAction;
  /**
   * Set while the spinner is being filled, so that selection is not sent.
   */
  public boolean firstLoad;
  /**
   * Set once the spinner listener is attached.
   */
  public boolean sending;

  public static void enqueueSend(PedidoDetalleActivity activity, String kind) {
    new Thread(new OrderActionRunnable2(activity, kind, 0)).start();
  }

  // Lee un monto; coma o punto como decimal, 0 si no es un número.
  public static double parseAmount(PedidoDetalleActivity activity, EditText input) {
    try {
      return Double.parseDouble(input.getText().toString().trim().replace(",", "."));
    } catch (NumberFormatException e) {
      return 0.0;
    }
  }

  /**
   * 45 gives "45 min" and 65 gives "1 h 05 min".
   */
  public static String formatMinutes(int minutes) {
    if (minutes < 60) return minutes + " min";
    return (minutes / 60) + " h " + String.format("%02d", minutes % 60) + " min";
  }

  public final void loadPedido() {
    loadingText.setText("Cargando...");
    new Thread(new PedidoDetalleRunnable(this, 1)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    pedidoId = getIntent().getLongExtra("id", 0L);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    loadingText = new TextView(this);
    loadingText.setTextColor(-9735552);
    loadingText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    page.addView(loadingText);

    page.addView(createSectionTitle("Estado"));
    statusSpinner = new Spinner(this);
    page.addView(statusSpinner);

    // Codes 0 to 7 of OrderActionListener, three buttons to a row.
    String[] labels = {"Actualizar", "Editar", "Cobrar", "Dividir cuenta", "Comanda", "Ticket", "Imprimir ambos", "Enviar por WhatsApp"};
    LinearLayout row = null;
    for (int i = 0; i < labels.length; i++) {
      if (i % 3 == 0) {
        row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        page.addView(row);
      }
      Button button = PrinterUtils.createButton(this, labels[i], i == 2, true);
      button.setOnClickListener(new OrderActionListener(this, i));
      row.addView(button);
    }
    whatsappButton = (Button) row.getChildAt(row.getChildCount() - 1);
    whatsappButton.setVisibility(View.GONE);

    ScrollView scroll = new ScrollView(this);
    detailsLayout = new LinearLayout(this);
    detailsLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(detailsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "pedidos"));
    PrinterUtils.buildActionBarTitle(this, "Pedido", "pedidos", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    loadPedido();
  }

  public final TextView createHeader(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }

  public final LinearLayout createKeyValueRow(String label, String value) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    row.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-15656921);
    row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    TextView valueView = new TextView(this);
    valueView.setText(value);
    valueView.setTextColor(-9735552);
    row.addView(valueView);
    return row;
  }

  /**
   * A key-value row with the product picture in front; an empty imageUrl leaves the picture out.
   */
  public final LinearLayout createItemRow(String imageUrl, String label, String value) {
    LinearLayout row = createKeyValueRow(label, value);
    if (!imageUrl.isEmpty()) {
      ImageView image = new ImageView(this);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PrinterUtils.dp(this, 40), PrinterUtils.dp(this, 40));
      lp.setMargins(0, 0, PrinterUtils.dp(this, 10), 0);
      row.addView(image, 0, lp);
      ImageLoader.loadImage(this, imageUrl, image);
    }
    return row;
  }

  public final TextView createSectionTitle(String text) {
    TextView t = new TextView(this);
    t.setText(text);
    t.setTextColor(PrinterUtils.darkColor);
    t.setTextSize(15);
    t.setTypeface(null, Typeface.BOLD);
    t.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    return t;
  }

  public final EditText createAmountInput() {
    return PrinterUtils.createEditText(this, "", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
  }
}
