/*
 * Builds the kitchen display: a toolbar (refresh, auto-refresh toggle, fullscreen), a row of
 * station filters, a status line and the queue of order cards. loadOrders runs KitchenRefreshTask
 * kind 1, whose reply ResultTask code 18 turns into filters (updateFilters) and cards
 * (buildOrderCard). KitchenRefreshTask kind 0 reloads every 20 seconds on handler2 while
 * autoRefresh is on. Each card has one button per other status, a cancel button, a detail button
 * and a sold-out button per product. updateOrderStatus disables the pressed button, shows a
 * progress bar beside it and posts the status through OrderStatusUpdater.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;

import app.handlers.BaseLogoActivity;
import app.handlers.CocinaOrderClickListener;
import app.handlers.KitchenButtonClickListener;
import app.handlers.KitchenRefreshTask;
import app.handlers.KitchenToolbarClickListener;
import app.handlers.MenuItemClickListener;
import app.handlers.OrderStatusUpdater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cocina: pedidos en curso por estación, con avance de estado, cancelar y agotar productos.
 */
public class CocinaActivity extends BaseLogoActivity {
  /**
   * buildToolbar reads this flag to choose the label of the second toolbar button, so the toolbar
   * has to be rebuilt after the flag changes for the label to match it.
   */
  public boolean autoRefresh = true;
  /**
   * Created in onCreate on the main looper, so whatever is posted to it runs on the UI thread.
   * onDestroy clears its pending callbacks.
   */
  public Handler handler2;
  /**
   * A single KitchenRefreshTask of kind 0 is created once in onCreate. The same instance is posted
   * and later removed, so removeCallbacks in onDestroy matches the pending post.
   */
  public Runnable autoRefreshTask;
  /**
   * The station shown; empty means all stations.
   */
  public String selectedFilter = "";
  /**
   * True while the screen is in fullscreen mode.
   */
  public boolean fullscreen;
  /**
   * Emptied and filled again by buildToolbar each time it runs.
   */
  public LinearLayout toolbarLayout;
  /**
   * Emptied and filled again by updateFilters. It sits inside a HorizontalScrollView, so a long
   * list of stations scrolls sideways.
   */
  public LinearLayout filterLayout;
  /**
   * The vertical container inside the ScrollView that holds the order cards.
   */
  public LinearLayout listLayout;
  /**
   * Starts as "Cargando..." in onCreate.
   */
  public TextView statusText;

  /**
   * Touches views, so it must be called on the UI thread. With a null button there is no visual
   * feedback and no bar; OrderStatusUpdater then gets a null button, a null bar and the status
   * code as the label. With a button, its parent has to be a ViewGroup because of the cast.
   */
  public static void updateOrderStatus(CocinaActivity activity, long id, String status, Button button) {
    ProgressBar bar = null;
    if (button != null) {
      button.setEnabled(false);
      button.setAlpha(0.5f);
      bar = new ProgressBar(activity);
      ViewGroup parent = (ViewGroup) button.getParent();
      // Inserts the 24dp progress bar at the index just after the button. For example, a button at
      // index 2 in its row puts the bar at index 3, which moves the later buttons one place to the
      // right.
      parent.addView(bar, parent.indexOfChild(button) + 1, new LinearLayout.LayoutParams(PrinterUtils.dp(activity, 24), PrinterUtils.dp(activity, 24)));
    }
    // The label passed to the worker is the pressed button's text when there is a button,
    // otherwise the status code itself.
    new Thread(new OrderStatusUpdater(activity, id, status, button, button == null ? status : button.getText().toString(), bar)).start();
  }

  /**
   * Each call starts a new worker thread running kind 1. FilterClickListener sets selectedFilter
   * before calling this.
   */
  public final void loadOrders() {
    new Thread(new KitchenRefreshTask(this, 1)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);
    // The handler has to exist before handler2.postDelayed at the end of onCreate.
    handler2 = new Handler(Looper.getMainLooper());
    autoRefreshTask = new KitchenRefreshTask(this, 0);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    toolbarLayout = new LinearLayout(this);
    toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
    page.addView(toolbarLayout);
    // toolbarLayout is assigned just above because buildToolbar calls removeAllViews on it.
    buildToolbar();

    HorizontalScrollView filterScroll = new HorizontalScrollView(this);
    filterLayout = new LinearLayout(this);
    filterLayout.setOrientation(LinearLayout.HORIZONTAL);
    filterScroll.addView(filterLayout);
    page.addView(filterScroll);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listLayout = new LinearLayout(this);
    listLayout.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A height of 0 with weight 1 lets the order list take all the height left below the status
    // line.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "cocina"));
    PrinterUtils.buildActionBarTitle(this, PrinterUtils.getLabel(this, "cocina", "Cocina"), "cocina", true);
    // Starts the first load at once. Only the first auto reload is posted here; the later ones are
    // not scheduled in this class.
    loadOrders();
    handler2.postDelayed(autoRefreshTask, 20000L);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Drops any reload that is still pending, so autoRefreshTask is not run from this handler
    // after the activity is destroyed.
    handler2.removeCallbacks(autoRefreshTask);
  }

  public final void buildToolbar() {
    toolbarLayout.removeAllViews();
    // The index into labels is the kind given to KitchenToolbarClickListener: 0 is refresh, 1 is
    // the auto toggle, 2 is fullscreen. Only kind 0 gets true as the third createButton argument,
    // the same flag updateFilters sets for the selected station.
    String[] labels = {"Actualizar", autoRefresh ? "Auto: sí" : "Auto: no", "Pantalla completa"};
    for (int kind = 0; kind < 3; kind++) {
      Button b = PrinterUtils.createButton(this, labels[kind], kind == 0, true);
      b.setOnClickListener(new KitchenToolbarClickListener(this, kind));
      toolbarLayout.addView(b);
    }
  }

  /**
   * "Todas" and one button per station; the selected one is drawn as primary.
   */
  public final void updateFilters(JSONArray estaciones) {
    filterLayout.removeAllViews();
    // A null or empty station list leaves the row empty, without even the "Todas" button.
    if (estaciones == null || estaciones.length() == 0) return;
    // Starting at -1 adds the "Todas" button first with code "", which equals the empty
    // selectedFilter meaning all stations. For example, ["grill","bar"] gives Todas, grill and
    // bar, and with selectedFilter "" only Todas is drawn as primary.
    for (int i = -1; i < estaciones.length(); i++) {
      String code = i < 0 ? "" : estaciones.optString(i);
      Button b = PrinterUtils.createButton(this, i < 0 ? "Todas" : code, code.equals(selectedFilter), true);
      b.setOnClickListener(new FilterClickListener(this, code));
      filterLayout.addView(b);
    }
  }

  /**
   * Returns the card without adding it to any layout. estados maps status codes to labels; when it
   * is null the raw status code is shown and no status buttons are made.
   */
  public final View buildOrderCard(JSONObject order, JSONObject estados) {
    long id = order.optLong("id");
    String estado = order.optString("estado");
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    TextView title = new TextView(this);
    // An empty or missing "mesa" uses "cliente", or "Mostrador" when that is missing too. For
    // example, folio 12 with mesa "4" gives the title "#12  Mesa 4".
    String who = order.optString("mesa", "").isEmpty() ? order.optString("cliente", "Mostrador") : "Mesa " + order.optString("mesa");
    title.setText("#" + order.optInt("folio") + "  " + who);
    title.setTextColor(-15656921);
    title.setTextSize(17);
    title.setTypeface(null, Typeface.BOLD);
    card.addView(title);
    TextView info = new TextView(this);
    // Minutes default to 0. The status label comes from estados, falling back to the raw code when
    // estados has no entry for it.
    info.setText(order.optString("tipoLabel") + "  ·  " + order.optInt("minutos", 0) + " min  ·  " + (estados != null ? estados.optString(estado, estado) : estado));
    info.setTextColor(-9735552);
    card.addView(info);
    if (!order.optString("notas", "").isEmpty()) {
      TextView notes = new TextView(this);
      notes.setText("Nota: " + order.optString("notas"));
      notes.setTextColor(-2349530);
      card.addView(notes);
    }
    JSONArray items = order.optJSONArray("items");
    // A null items array adds no rows, and null entries are skipped.
    for (int i = 0; items != null && i < items.length(); i++) {
      JSONObject item = items.optJSONObject(i);
      if (item == null) continue;
      LinearLayout row = new LinearLayout(this);
      row.setOrientation(LinearLayout.HORIZONTAL);
      TextView line = new TextView(this);
      // Item notes, when present, go on a second line of the same TextView, indented three spaces.
      line.setText(PrinterUtils.formatQuantity(item, 1.0) + "x " + item.optString("nombre") + (item.optString("notas", "").isEmpty() ? "" : "\n   " + item.optString("notas")));
      line.setTextColor(-15656921);
      line.setTextSize(16);
      row.addView(line, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
      Button soldOut = PrinterUtils.createButton(this, "Agotar", false, false);
      // Each product row gets its own sold-out button, which passes the item id and the item
      // object with mode 2.
      soldOut.setOnClickListener(new MenuItemClickListener(this, item.optInt("id"), item, 2));
      row.addView(soldOut);
      card.addView(row);
    }
    LinearLayout buttons = new LinearLayout(this);
    buttons.setOrientation(LinearLayout.HORIZONTAL);
    // Any key in estados can become a button, in the order the iterator yields the keys.
    Iterator<String> codes = estados == null ? null : estados.keys();
    while (codes != null && codes.hasNext()) {
      String code = codes.next();
      // Skips the order's current status, and also "cancelado", which has its own Cancelar button.
      // For example, keys pendiente, preparando, listo and cancelado with estado "preparando" give
      // two buttons: pendiente and listo.
      if (code.equals(estado) || "cancelado".equals(code)) continue;
      Button b = PrinterUtils.createButton(this, estados.optString(code, code), true, true);
      // The button itself is passed along. updateOrderStatus needs a button whose parent is this
      // LinearLayout row so it can insert its progress bar beside it.
      b.setOnClickListener(new KitchenButtonClickListener(this, id, code, b));
      buttons.addView(b);
    }
    Button cancel = PrinterUtils.createButton(this, "Cancelar", false, true);
    // Mode 0 of CocinaOrderClickListener is wired to the Cancelar button.
    cancel.setOnClickListener(new CocinaOrderClickListener(this, id, 0));
    buttons.addView(cancel);
    Button detail = PrinterUtils.createButton(this, "Ver", false, true);
    // Mode 1 of the same listener is wired to the Ver button.
    detail.setOnClickListener(new CocinaOrderClickListener(this, id, 1));
    buttons.addView(detail);
    // Wrapping the row lets many status buttons, plus any progress bar inserted later, scroll
    // sideways instead of being clipped.
    HorizontalScrollView buttonScroll = new HorizontalScrollView(this);
    buttonScroll.addView(buttons);
    card.addView(buttonScroll);
    return card;
  }

  /**
   * A station filter button: it selects the station and reloads the queue.
   */
  public static final class FilterClickListener implements View.OnClickListener {
    public final CocinaActivity activity;
    public final String code;

    public FilterClickListener(CocinaActivity activity, String code) {
      this.activity = activity;
      this.code = code;
    }

    @Override
    public final void onClick(View v) {
      // The highlighted filter button changes only when updateFilters runs again. This line
      // changes only the field.
      activity.selectedFilter = code;
      activity.loadOrders();
    }
  }
}
