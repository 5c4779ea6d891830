/*
 * Builds the active orders screen shown after login: a row with the menu and refresh buttons, the
 * store-open and auto-accept switches, a summary line and a scrolling list of order cards.
 * onCreate starts PedidosPoller mode 1 (store status) and fetchPedidos (the order list); while the
 * screen is resumed, PedidosPoller mode 0 refreshes the list every 10 seconds. UiTask2 codes 10 and
 * 11 write the replies into the public fields, then call updateSwitchLabels and renderPedidos.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.Locale;

import app.handlers.BaseLogoActivity;
import app.handlers.MenuClickListener;
import app.handlers.OrderClickListener;
import app.handlers.OrderStatusSwitchListener;
import app.handlers.PedidosPoller;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pedidos: pedidos activos con aceptar, rechazar, reimprimir y ver detalle.
 */
public class PedidosActivity extends BaseLogoActivity {
  /**
   * Checked means the store is open and receiving orders, as the labels in updateSwitchLabels
   * show.
   */
  public Switch acceptSwitch;
  public Switch autoAcceptSwitch;
  /**
   * Set while UiTask2 code 10 moves the switches, so their listeners send nothing.
   */
  public boolean updatingSwitches;
  /**
   * Starts as an empty array, so renderPedidos before any reply shows "No hay pedidos activos."
   * instead of failing on a missing list.
   */
  public JSONArray pedidos = new JSONArray();
  /**
   * Cleared after the first list arrives; the new-order sound plays only after that.
   */
  public boolean firstLoad = true;
  /**
   * Highest order id seen so far.
   */
  public long lastOrderId;
  public TextView summaryText;
  public LinearLayout listLayout;
  /**
   * Created again on each onResume on the main looper, so the polling tick runs on the UI thread.
   */
  public Handler pollHandler;
  /**
   * The PedidosPoller mode 0 tick; clearing it stops the refresh loop.
   */
  public Runnable ordersPollTask;

  /**
   * Opens the given screen with a plain intent that carries no extras.
   */
  public static void launch(PedidosActivity activity, Class<?> screen) {
    activity.startActivity(new Intent(activity, screen));
  }

  /**
   * Each call starts its own thread running PedidosPoller mode 2, which loads the order list.
   */
  public final void fetchPedidos() {
    new Thread(new PedidosPoller(this, 2)).start();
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

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    Button menuButton = PrinterUtils.createButton(this, "Menú", true, true);
    menuButton.setOnClickListener(new MenuClickListener(this, 0));
    actions.addView(menuButton);
    Button refreshButton = PrinterUtils.createButton(this, "Actualizar", false, true);
    refreshButton.setOnClickListener(new MenuClickListener(this, 1));
    actions.addView(refreshButton);
    page.addView(actions);

    acceptSwitch = new Switch(this);
    // The switch is checked before its listener is attached, so this starting value sends nothing.
    acceptSwitch.setChecked(true);
    acceptSwitch.setOnCheckedChangeListener(new OrderStatusSwitchListener(this, 0));
    page.addView(acceptSwitch);
    autoAcceptSwitch = new Switch(this);
    // Starts unchecked; its label is set by the call just below.
    autoAcceptSwitch.setOnCheckedChangeListener(new OrderStatusSwitchListener(this, 1));
    page.addView(autoAcceptSwitch);
    // Must come after both switches exist, because the labels are read from their checked state.
    updateSwitchLabels();

    summaryText = new TextView(this);
    summaryText.setTextColor(-9735552);
    summaryText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    summaryText.setText("Cargando...");
    page.addView(summaryText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Height 0 with weight 1 lets the order list fill whatever space the controls above leave.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "pedidos"));
    PrinterUtils.buildActionBarTitle(this, "Pedidos", "pedidos", true);
    // The store-status and order-list requests run on separate threads, so their replies can
    // arrive in either order.
    new Thread(new PedidosPoller(this, 1)).start();
    fetchPedidos();
  }

  @Override
  public final void onResume() {
    super.onResume();
    pollHandler = new Handler(Looper.getMainLooper());
    ordersPollTask = new PedidosPoller(this, 0);
    // The first refresh comes 10 seconds after resuming, not at once; on first start onCreate has
    // already asked for the list.
    pollHandler.postDelayed(ordersPollTask, 10000L);
  }

  @Override
  public final void onPause() {
    super.onPause();
    if (pollHandler != null && ordersPollTask != null) {
      // Drops the queued tick, so no refresh is posted while the screen is hidden.
      pollHandler.removeCallbacks(ordersPollTask);
    }
    ordersPollTask = null;
  }

  public final void updateSwitchLabels() {
    // Only the text changes here; the checked state itself is set by the user or by the status
    // reply.
    acceptSwitch.setText(acceptSwitch.isChecked() ? "Tienda abierta: recibiendo pedidos" : "Tienda en pausa");
    autoAcceptSwitch.setText(autoAcceptSwitch.isChecked() ? "Aceptar pedidos automáticamente: sí" : "Aceptar pedidos automáticamente: no");
  }

  /**
   * One card per order in pedidos; pending orders also get Aceptar and Rechazar.
   */
  public final void renderPedidos() {
    // Every call rebuilds the whole list from pedidos, so no card from an earlier call stays on
    // screen.
    listLayout.removeAllViews();
    int count = pedidos.length();
    // For three orders the summary reads "3 pedido(s)"; the count includes entries that the loop
    // below skips.
    summaryText.setText(count == 0 ? "No hay pedidos activos." : count + " pedido(s)");
    for (int i = 0; i < count; i++) {
      JSONObject order = pedidos.optJSONObject(i);
      // optJSONObject gives null for an entry that is not an object, and that entry gets no card.
      if (order == null) continue;
      // A missing id reads as 0, and every listener on this card gets that value.
      long id = order.optLong("id");
      LinearLayout card = new LinearLayout(this);
      card.setOrientation(LinearLayout.VERTICAL);
      card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
      card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
      card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
      card.setOnClickListener(new OrderClickListener(this, id, 2));
      TextView title = new TextView(this);
      // With folio 12 and no cliente the title reads "#12  Mostrador"; a missing folio shows as
      // "#0".
      title.setText("#" + order.optInt("folio") + "  " + order.optString("cliente", "Mostrador"));
      title.setTextColor(-15656921);
      title.setTextSize(16);
      title.setTypeface(null, Typeface.BOLD);
      card.addView(title);
      TextView info = new TextView(this);
      // Locale.US keeps a dot as the decimal mark, so a total of 150.5 shows as "$150.50"; a
      // missing tipoLabel or estado shows as an empty string.
      info.setText("$" + String.format(Locale.US, "%.2f", order.optDouble("total", 0)) + "  ·  " + order.optString("tipoLabel") + "  ·  " + order.optInt("minutos", 0) + " min  ·  " + order.optString("estado"));
      info.setTextColor(-9735552);
      info.setTextSize(13);
      card.addView(info);
      LinearLayout buttons = new LinearLayout(this);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      // Only an estado of exactly "pendiente" adds the Aceptar and Rechazar buttons, which go in
      // front of the other two.
      if ("pendiente".equals(order.optString("estado"))) {
        Button accept = PrinterUtils.createButton(this, "Aceptar", true, true);
        accept.setOnClickListener(new OrderClickListener(this, id, 3));
        buttons.addView(accept);
        Button reject = PrinterUtils.createButton(this, "Rechazar", false, true);
        reject.setOnClickListener(new OrderClickListener(this, id, 4));
        buttons.addView(reject);
      }
      // Reimprimir and Ver are added to every card, whatever its estado.
      Button reprint = PrinterUtils.createButton(this, "Reimprimir", false, true);
      reprint.setOnClickListener(new OrderClickListener(this, id, 0));
      buttons.addView(reprint);
      Button view = PrinterUtils.createButton(this, "Ver", false, true);
      view.setOnClickListener(new OrderClickListener(this, id, 1));
      buttons.addView(view);
      card.addView(buttons);
      listLayout.addView(card);
    }
  }
}
