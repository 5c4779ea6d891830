/*
 * Builds the new-order screen: a toolbar (search, scan, reload, options), a hidden search field, a
 * status line, a hidden camera preview, the product tiles and a bottom row with the cart and the
 * order buttons. loadCatalog starts CatalogLoaderRunnable 0 (catalogue, with the SQLite copy as
 * the offline fallback) and 1 (sales platforms); UiTask2 hands the reply to applyCatalog, which
 * fills the product maps, stores the copy and draws the tiles through filterCatalog. Tiles, the
 * variant and option dialogs and the cart rows all end in addToCart or adjustCartItem, and every
 * change goes through refreshCartUi. showOrderDialog collects the customer data and
 * SaleConfirmListener hands it to confirmSale, which posts the order with CrearPedidoTask. Barcodes
 * come from ScanActivity (one code, ProductLookupTask kind 1) or from the in-screen CameraScanner
 * (continuous, ActivityTask2 13).
 */
package com.nordatra.print;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import app.callbacks.PrintCallbackAdapter;
import app.handlers.ActionClickListener2;
import app.handlers.BaseLogoActivity;
import app.handlers.CameraScanner;
import app.handlers.CartItem;
import app.handlers.CatalogLoaderRunnable;
import app.handlers.ClickActionListener;
import app.handlers.CrearPedidoTask;
import app.handlers.CustomerPhoneSearchListener;
import app.handlers.DateClickListener;
import app.handlers.OfflineDbHelper;
import app.handlers.PosCheckboxConfirmListener;
import app.handlers.PosItemClickListener;
import app.handlers.PosMenuClickListener;
import app.handlers.PosSurfaceCallback;
import app.handlers.ProductLookupTask;
import app.handlers.QuantityClickListener;
import app.handlers.SaleConfirmListener;
import app.handlers.SearchTextWatcher;
import app.handlers.SearchTextWatcher2;
import app.handlers.ApiResponse;
import app.handlers.SuggestionItemClickListener;
import app.handlers.VariantChoiceListener;
import app.printer.PrinterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nuevo pedido: catálogo, carrito, escáner y alta del pedido con cobro opcional.
 */
public class PosActivity extends BaseLogoActivity {
  /**
   * Cart lines by key (product, variant and option names).
   */
  public final LinkedHashMap<String, CartItem> cart = new LinkedHashMap<>();
  /**
   * Charge after the save: set by "Crear y cobrar", read when the save reply arrives.
   */
  public boolean chargeAfterSave;
  /**
   * Shows loading text, server codes, offline notices and errors; applyCatalog clears it only when
   * it reads exactly "Cargando...".
   */
  public TextView statusText;
  /**
   * Hidden until search mode; its trimmed, lower-cased text is the filter filterCatalog applies,
   * so it must exist before the first refreshCartUi.
   */
  public EditText searchInput;
  /**
   * Stays null until startCameraPreview opens the camera; onPause stops it if set.
   */
  public CameraScanner scanner;
  /**
   * Set true when startCameraPreview has only made the preview visible and must wait for its
   * surface.
   */
  public boolean cameraPending;
  /**
   * Reset to "" each time showOrderDialog opens, so an appointment from a previous order does not
   * carry over.
   */
  public String appointmentLabel = "";
  /**
   * Delivery-type key to label, taken from the catalogue's "tipos"; an absent object becomes an
   * empty one, leaving showOrderDialog with no types to offer.
   */
  public JSONObject typeLabels = new JSONObject();
  /**
   * Catalogue order; the tiles are drawn in this order.
   */
  public final LinkedHashMap<Integer, String> productNames = new LinkedHashMap<>();
  /**
   * Same ids as productNames; an item without "precio" is stored as 0.
   */
  public final LinkedHashMap<Integer, Double> productPrices = new LinkedHashMap<>();
  /**
   * optJSONArray stores null when an item has no "grupos" array, so chooseModifiers must treat
   * null and empty alike.
   */
  public final HashMap<Integer, JSONArray> productGroups = new HashMap<>();
  /**
   * May hold null for an item without "variantes"; onProductTap checks for null before the length.
   */
  public final HashMap<Integer, JSONArray> productVariants = new HashMap<>();
  /**
   * No entry means unlimited stock; 0 means sold out.
   */
  public final HashMap<Integer, Double> productStock = new HashMap<>();
  /**
   * Barcode to product id; a barcode that appears on two items keeps the one read last.
   */
  public final HashMap<String, Integer> productCodes = new HashMap<>();
  public final ArrayList<Integer> platformIds = new ArrayList<>();
  public final ArrayList<String> platformNames = new ArrayList<>();
  /**
   * Holds horizontal rows of two tiles; filterCatalog empties and rebuilds it on every call.
   */
  public LinearLayout catalogGrid;
  /**
   * Text is set only by refreshCartUi, which onCreate calls after the button exists.
   */
  public Button cartButton;
  /**
   * A 200 dp strip, GONE until continuous scanning starts.
   */
  public SurfaceView preview;

  /**
   * The two loaders run on separate threads, and their replies can arrive in either order.
   */
  public final void loadCatalog() {
    statusText.setText("Cargando...");
    new Thread(new CatalogLoaderRunnable(this, 0)).start();
    new Thread(new CatalogLoaderRunnable(this, 1)).start();
  }

  /**
   * Called with the live reply or with the cached copy (code 200). The JSON is stored for this
   * server so that the next offline start can use it.
   */
  public static void applyCatalog(PosActivity a, ApiResponse r) {
    if (!r.ok) {
      // A reply that is not ok opens LoginActivity, but this screen is not finished, so Back
      // returns to it.
      a.startActivity(new Intent(a, LoginActivity.class));
      return;
    }
    // Any other reply keeps the tiles and the saved catalogue.
    if (r.status != 200) {
      a.statusText.setText("El servidor respondió " + r.status + ".");
      return;
    }
    try {
      JSONObject json = new JSONObject(r.body);
      // The maps are cleared only after the body has parsed, so an unreadable body keeps the old
      // catalogue; a later failure inside the loops leaves them partly filled.
      a.productNames.clear();
      a.productPrices.clear();
      a.productGroups.clear();
      a.productVariants.clear();
      a.productStock.clear();
      a.productCodes.clear();
      JSONArray categories = json.optJSONArray("categorias");
      // Without "categorias" no product is added, yet the body is still stored and the grid is
      // redrawn empty.
      for (int c = 0; categories != null && c < categories.length(); c++) {
        JSONArray items = categories.getJSONObject(c).optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
          JSONObject it = items.getJSONObject(i);
          // optInt gives 0 when "id" is missing, so such items share key 0 and the last one wins;
          // a repeated id keeps its first position in the LinkedHashMap but takes the later name
          // and price.
          int id = it.optInt("id");
          a.productNames.put(id, it.optString("nombre"));
          a.productPrices.put(id, it.optDouble("precio", 0));
          a.productGroups.put(id, it.optJSONArray("grupos"));
          a.productVariants.put(id, it.optJSONArray("variantes"));
          // isNull is true for a missing key as well as for null, so both leave the product
          // unlimited.
          if (!it.isNull("stock")) a.productStock.put(id, it.optDouble("stock"));
          // An empty or missing barcode adds no entry.
          if (!it.optString("barcode").isEmpty()) a.productCodes.put(it.optString("barcode"), id);
        }
      }
      JSONObject tipos = json.optJSONObject("tipos");
      a.typeLabels = tipos != null ? tipos : new JSONObject();
      ContentValues row = new ContentValues();
      row.put("servidor", PrinterUtils.getServerUrl(a));
      row.put("json", r.body);
      row.put("actualizado", System.currentTimeMillis());
      // replace inserts the row or replaces one that clashes on a unique constraint; the raw body
      // is stored, and when the reply is the cached copy, it is written back with the current time
      // in actualizado.
      OfflineDbHelper.getInstance(a).getWritableDatabase().replace("catalogo", null, row);
      // Only the loading text is cleared, so the offline notice set before this call stays.
      if ("Cargando...".contentEquals(a.statusText.getText())) a.statusText.setText("");
      // Runs only after a successful parse, so the tiles always match the maps just filled.
      filterCatalog(a);
    } catch (Exception e) {
      // Catches parse errors and database errors alike; the maps may then be partly filled.
      a.statusText.setText("No se pudo leer el catálogo: " + e.getMessage());
    }
  }

  /**
   * Redraws the tiles, two per row, keeping the products whose name contains the search text.
   */
  public static void filterCatalog(PosActivity a) {
    // An empty query matches every name, because every string contains "".
    String q = a.searchInput.getText().toString().trim().toLowerCase();
    a.catalogGrid.removeAllViews();
    LinearLayout row = null;
    int n = 0;
    for (Map.Entry<Integer, String> e : a.productNames.entrySet()) {
      // Only the name is matched; barcodes and prices are not searched.
      if (!e.getValue().toLowerCase().contains(q)) continue;
      // A new row starts on every even count: with five matches, rows start at n = 0, 2 and 4, and
      // the third row gets one tile plus the spacer below.
      if (n % 2 == 0) {
        row = new LinearLayout(a);
        row.setOrientation(LinearLayout.HORIZONTAL);
        a.catalogGrid.addView(row);
      }
      n++;
      // Width 0 with weight 1 lets the tiles in a row share its width equally.
      row.addView(a.createTile(e.getKey(), e.getValue()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
    // An odd last tile keeps half the width.
    if (n % 2 == 1) row.addView(new View(a), new LinearLayout.LayoutParams(0, 0, 1f));
  }

  /**
   * Builds one tile for filterCatalog; sold-out tiles get PosMenuClickListener mode 0 and no
   * quantity controls, while other tiles get the product listener and − / + buttons.
   */
  public final LinearLayout createTile(int id, String name) {
    LinearLayout tile = new LinearLayout(this);
    tile.setOrientation(LinearLayout.VERTICAL);
    tile.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    int p = PrinterUtils.dp(this, 10);
    tile.setPadding(p, p, p, p);
    TextView title = new TextView(this);
    title.setText(name);
    title.setTextColor(-15656921);
    title.setTypeface(null, Typeface.BOLD);
    tile.addView(title);
    TextView price = new TextView(this);
    // A missing price shows as 0.00; Locale.US keeps a dot as the decimal mark, so 12.5 shows as
    // "$12.50".
    price.setText("$" + String.format(Locale.US, "%.2f", productPrices.get(id) != null ? productPrices.get(id) : 0.0));
    price.setTextColor(-9735552);
    tile.addView(price);
    Double stock = productStock.get(id);
    // Only a stock of exactly 0 marks the tile sold out; a negative stock still leaves it
    // sellable.
    if (stock != null && stock == 0) {
      TextView soldOut = new TextView(this);
      soldOut.setText("Agotado");
      soldOut.setTextColor(-2525434);
      tile.addView(soldOut);
      tile.setAlpha(0.5f);
      tile.setOnClickListener(new PosMenuClickListener(this, 0));
    } else {
      tile.setOnClickListener(new PosItemClickListener(this, id, 0));
      double quantity = 0;
      // Sums every cart line of this product across variants and options, so lines of 1 and 2 show
      // 3.
      for (CartItem it : cart.values()) if (it.id == id) quantity += it.quantity;
      LinearLayout controls = new LinearLayout(this);
      controls.setOrientation(LinearLayout.HORIZONTAL);
      controls.setGravity(Gravity.CENTER_VERTICAL);
      Button minus = PrinterUtils.createButton(this, "−", false, true);
      minus.setOnClickListener(new PosItemClickListener(this, id, 3));
      controls.addView(minus);
      TextView count = new TextView(this);
      // Quantities are doubles, so the counter shows them rounded.
      count.setText(String.valueOf(Math.round(quantity)));
      count.setTextColor(-15656921);
      controls.addView(count);
      Button plus = PrinterUtils.createButton(this, "+", true, true);
      plus.setOnClickListener(new PosItemClickListener(this, id, 2));
      controls.addView(plus);
      tile.addView(controls);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.setMargins(PrinterUtils.dp(this, 3), PrinterUtils.dp(this, 3), PrinterUtils.dp(this, 3), PrinterUtils.dp(this, 3));
    tile.setLayoutParams(params);
    return tile;
  }

  /**
   * A product with variants asks for the variant first (a price of -1 means the base price);
   * otherwise it goes on to the options.
   */
  public final void onProductTap(int id) {
    JSONArray variants = productVariants.get(id);
    if (variants != null && variants.length() > 0) {
      // The four lists are filled in the same order as labels, so the dialog's index i picks entry
      // i from each list.
      ArrayList stocks = new ArrayList();
      ArrayList prices = new ArrayList();
      ArrayList variantIds = new ArrayList();
      ArrayList names = new ArrayList();
      String[] labels = new String[variants.length()];
      for (int i = 0; i < variants.length(); i++) {
        JSONObject v = variants.optJSONObject(i);
        // A missing stock or precio is recorded as -1, so a missing stock never counts as sold
        // out.
        stocks.add(v.optInt("stock", -1));
        prices.add(v.optDouble("precio", -1));
        variantIds.add(v.optInt("id"));
        names.add(v.optString("nombre"));
        // For {"nombre":"Grande","precio":45,"stock":0} the label is "Grande  $45.00  (agotada)";
        // sold-out variants stay in the list.
        labels[i] = v.optString("nombre") + (v.optDouble("precio", -1) >= 0 ? "  $" + String.format(Locale.US, "%.2f", v.optDouble("precio")) : "") + (v.optInt("stock", -1) == 0 ? "  (agotada)" : "");
      }
      new AlertDialog.Builder(this).setTitle(productNames.get(id)).setItems(labels, new VariantChoiceListener(this, stocks, prices, id, variantIds, names)).show();
      return;
    }
    // Without variants the line uses variant id 0, an empty variant name and the base price, or 0
    // when the price is missing.
    chooseModifiers(id, 0, "", productPrices.get(id) != null ? productPrices.get(id) : 0);
  }

  /**
   * Shows one CheckBox per option of every group; the option objects go along as the data list.
   */
  public final void chooseModifiers(int id, int variantId, String variantName, double price) {
    JSONArray groups = productGroups.get(id);
    // No groups means no dialog: the product goes straight into the cart with empty option lists.
    if (groups == null || groups.length() == 0) {
      addToCart(id, variantId, variantName, price, new ArrayList(), new ArrayList());
      return;
    }
    LinearLayout box = new LinearLayout(this);
    box.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 18);
    box.setPadding(p, PrinterUtils.dp(this, 8), p, 0);
    // boxes and data are parallel and flat across all groups: check k stands for option object k,
    // and group boundaries are not kept.
    ArrayList boxes = new ArrayList();
    ArrayList data = new ArrayList();
    for (int g = 0; g < groups.length(); g++) {
      JSONObject group = groups.optJSONObject(g);
      TextView header = new TextView(this);
      header.setText(group.optString("nombre"));
      header.setTextColor(PrinterUtils.darkColor);
      header.setTypeface(null, Typeface.BOLD);
      header.setPadding(0, PrinterUtils.dp(this, 8), 0, 0);
      box.addView(header);
      JSONArray options = group.optJSONArray("opciones");
      // A group without "opciones" shows only its header.
      for (int i = 0; options != null && i < options.length(); i++) {
        CheckBox check = new CheckBox(this);
        check.setText(options.optJSONObject(i).optString("nombre"));
        box.addView(check);
        boxes.add(check);
        data.add(options.optJSONObject(i));
      }
    }
    ScrollView scroll = new ScrollView(this);
    scroll.addView(box);
    // Cancelling adds nothing; only "Agregar" hands the checks and options to the confirm
    // listener.
    new AlertDialog.Builder(this).setTitle(productNames.get(id) + (variantName.isEmpty() ? "" : " " + variantName)).setView(scroll)
        .setPositiveButton("Agregar", new PosCheckboxConfirmListener(this, boxes, data, id, variantId, variantName, price))
        .setNegativeButton("Cancelar", null).show();
  }

  /**
   * The unit price is the given price plus the chosen options' precio. The key carries the
   * variant id second, which confirmSale reads back.
   */
  public final void addToCart(int id, int variantId, String variantName, double price, ArrayList data, ArrayList names) {
    // Id 7, variant 2 and names ["Queso","Tocino"] give "7|2|Queso,Tocino"; the same options in
    // another order make a different key and so a separate line.
    String key = id + "|" + variantId + "|" + TextUtils.join(",", names);
    CartItem it = cart.get(key);
    // An existing line keeps the price and name from when it was created; only its quantity grows.
    if (it == null) {
      it = new CartItem();
      it.id = id;
      it.name = productNames.get(id) + (variantName.isEmpty() ? "" : " " + variantName) + (names.isEmpty() ? "" : " (" + TextUtils.join(", ", names) + ")");
      it.price = price;
      // A base price of 50 with options priced 5 and 10 gives a unit price of 65; options without
      // precio add 0.
      for (Object option : data) it.price += ((JSONObject) option).optDouble("precio", 0);
      it.options = data;
      it.extras = names;
      cart.put(key, it);
    }
    // Adds unitStep for both a new line and an existing one, so a new line starts at 1.
    it.quantity += unitStep(id);
    refreshCartUi();
  }

  /**
   * Walks the cart in insertion order and returns the key of the first line with this product, or
   * null; with several lines of one product, only the oldest is found.
   */
  public final String findCartKey(int id) {
    for (Map.Entry<String, CartItem> e : cart.entrySet()) {
      if (e.getValue().id == id) return e.getKey();
    }
    return null;
  }

  /**
   * The same step of 1 for every product.
   */
  public final double unitStep(int id) {
    return 1.0;
  }

  /**
   * An unknown key is ignored; delta can be any int, and the result is not clamped.
   */
  public static void adjustCartItem(PosActivity a, String key, int delta) {
    CartItem it = a.cart.get(key);
    if (it == null) return;
    it.quantity += delta;
    // A tolerance instead of == 0 absorbs double rounding: 1 + (-1) or 2 + (-3) both remove the
    // line.
    if (it.quantity <= 0.0001) a.cart.remove(key);
    a.refreshCartUi();
  }

  /**
   * Sums price × quantity without rounding, so 2 × 65 + 1 × 30 gives 160; rounding happens only
   * when shown.
   */
  public final double cartTotal() {
    double total = 0;
    for (CartItem it : cart.values()) total += it.price * it.quantity;
    return total;
  }

  /**
   * One row per cart line with − and + buttons; summary shows the total.
   */
  public final void rebuildCartList(LinearLayout list, TextView summary) {
    // Each row's listener gets the line key together with the same list and summary views.
    list.removeAllViews();
    for (Map.Entry<String, CartItem> e : cart.entrySet()) {
      CartItem it = e.getValue();
      LinearLayout row = new LinearLayout(this);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER_VERTICAL);
      TextView label = new TextView(this);
      // Quantity 2 of "Taco" at 15 reads "2 x Taco" with "$30.00" on the next line.
      label.setText(Math.round(it.quantity) + " x " + it.name + "\n$" + String.format(Locale.US, "%.2f", it.price * it.quantity));
      label.setTextColor(-15656921);
      row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
      Button minus = PrinterUtils.createButton(this, "−", false, true);
      minus.setOnClickListener(new QuantityClickListener(this, e.getKey(), list, summary, 0));
      row.addView(minus);
      Button plus = PrinterUtils.createButton(this, "+", false, true);
      plus.setOnClickListener(new QuantityClickListener(this, e.getKey(), list, summary, 1));
      row.addView(plus);
      list.addView(row);
    }
    summary.setText("Total: $" + String.format(Locale.US, "%.2f", cartTotal()));
  }

  public final void refreshCartUi() {
    long count = 0;
    // Sums the rounded quantities, so lines of 1 and 2 show "Carrito (3)".
    for (CartItem it : cart.values()) count += Math.round(it.quantity);
    cartButton.setText("Carrito (" + count + ")  $" + String.format(Locale.US, "%.2f", cartTotal()));
    // Redraws the whole grid so the counters on the tiles follow the cart.
    filterCatalog(this);
  }

  public final void performHaptic() {
    // Goes through the window's decor view, so it needs no particular view to have focus.
    getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
  }

  // "," is read as the decimal point, so "$12,5" gives 12.5; text that does not parse gives 0.
  public static double parseNumber(PosActivity a, String s) {
    try {
      // A thousands separator breaks this: "1,234.5" becomes "1.234.5", which fails to parse and
      // gives 0.
      return Double.parseDouble(s.trim().replace("$", "").replace(",", "."));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * The order form: customer (with suggestions and a points lookup by phone), delivery type,
   * table or address, notes, sales platform and appointment. SaleConfirmListener reads the
   * shared one-element arrays when "Crear" is pressed.
   */
  public static void showOrderDialog(PosActivity a) {
    // An empty cart only shows a toast; no form is built.
    if (a.cart.isEmpty()) {
      Toast.makeText(a, "El carrito está vacío", Toast.LENGTH_SHORT).show();
      return;
    }
    a.appointmentLabel = "";
    LinearLayout form = new LinearLayout(a);
    form.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(a, 18);
    form.setPadding(p, PrinterUtils.dp(a, 8), p, 0);

    // Server matches as JSON objects, one per adapter row at the same position; the watcher and
    // the item listener both receive this list.
    ArrayList results = new ArrayList();
    // The server already filtered the matches, and SuggestionItemClickListener reads results at
    // the adapter position, so the adapter shows them as they come instead of filtering again.
    ArrayAdapter adapter = new ArrayAdapter(a, android.R.layout.simple_dropdown_item_1line, new ArrayList()) {
      @Override
      public Filter getFilter() {
        return new Filter() {
          @Override
          protected FilterResults performFiltering(CharSequence s) {
            // Empty results, and a publishResults that does nothing, mean typing never changes the
            // adapter's rows.
            return new FilterResults();
          }

          @Override
          protected void publishResults(CharSequence s, FilterResults r) {
          }

          // A row reads "nombre  telefono" (ActivityTask 3); a pick puts the name alone in the field.
          @Override
          public CharSequence convertResultToString(Object row) {
            // getPosition looks rows up with equals, so two identical rows resolve to the first; a
            // row not in the adapter gives -1 and its own text.
            int i = getPosition(row);
            return i >= 0 && i < results.size() ? ((JSONObject) results.get(i)).optString("nombre", "") : String.valueOf(row);
          }
        };
      }
    };
    AutoCompleteTextView name = new AutoCompleteTextView(a);
    name.setHint("Nombre del cliente");
    name.setSingleLine(true);
    name.setAdapter(adapter);
    form.addView(name);

    LinearLayout phoneRow = new LinearLayout(a);
    phoneRow.setOrientation(LinearLayout.HORIZONTAL);
    phoneRow.setGravity(Gravity.CENTER_VERTICAL);
    EditText phone = PrinterUtils.createEditText(a, "Teléfono", InputType.TYPE_CLASS_PHONE);
    phoneRow.addView(phone, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button lookup = PrinterUtils.createButton(a, "Ver puntos", false, false);
    phoneRow.addView(lookup);
    form.addView(phoneRow);
    TextView resultView = new TextView(a);
    resultView.setTextColor(-9735552);
    resultView.setVisibility(View.GONE);
    form.addView(resultView);
    EditText pointsInput = PrinterUtils.createEditText(a, "Puntos a usar", InputType.TYPE_CLASS_NUMBER);
    pointsInput.setVisibility(View.GONE);
    form.addView(pointsInput);
    // One-element arrays let the listeners that receive them write values that SaleConfirmListener
    // reads afterwards.
    int[] sessions = new int[1];
    boolean[] useSession = new boolean[1];
    // Hidden until the lookup listener, which receives the button, decides to show it.
    Button sessionButton = PrinterUtils.createButton(a, "Usar una sesión del paquete", false, true);
    sessionButton.setVisibility(View.GONE);
    sessionButton.setOnClickListener(new ClickActionListener(useSession, sessionButton, sessions));
    form.addView(sessionButton);
    lookup.setOnClickListener(new CustomerPhoneSearchListener(a, phone, resultView, pointsInput, sessions, useSession, sessionButton));

    EditText address = PrinterUtils.createEditText(a, "Mesa o dirección", InputType.TYPE_CLASS_TEXT);
    // Each dialog gets its own one-element Runnable holder and a main-thread Handler for the
    // watcher.
    name.addTextChangedListener(new SearchTextWatcher2(a, new Runnable[1], new Handler(Looper.getMainLooper()), adapter, results, name));
    // Choosing a suggestion hands the chosen result to the phone and address fields.
    name.setOnItemClickListener(new SuggestionItemClickListener(results, phone, address));

    // typeKeys and typeNames follow the order of typeLabels; index -1 means "recoger".
    String[] typeKeys = new String[a.typeLabels.length()];
    String[] typeNames = new String[a.typeLabels.length()];
    Iterator keys = a.typeLabels.keys();
    for (int i = 0; keys.hasNext(); i++) {
      typeKeys[i] = (String) keys.next();
      typeNames[i] = a.typeLabels.optString(typeKeys[i]);
    }
    // -1 until a type is chosen, which leaves the button on its "recoger" label.
    int[] typeIndex = {-1};
    Button typeButton = PrinterUtils.createButton(a, a.typeLabels.optString("recoger", "Para recoger"), false, true);
    typeButton.setOnClickListener(new ActionClickListener2(a, typeNames, typeIndex, typeButton, 1));
    form.addView(typeButton);
    form.addView(address);
    EditText notes = PrinterUtils.createEditText(a, "Notas", InputType.TYPE_CLASS_TEXT);
    form.addView(notes);

    // -1 while the button still reads "Venta directa".
    int[] platformIndex = {-1};
    Button platformButton = PrinterUtils.createButton(a, "Venta directa", false, true);
    platformButton.setOnClickListener(new ClickActionListener(a, platformIndex, platformButton, 6));
    form.addView(platformButton);

    TextView appointment = new TextView(a);
    appointment.setText("Sin agendar (venta directa)");
    appointment.setTextColor(-9735552);
    appointment.setPadding(0, PrinterUtils.dp(a, 6), 0, 0);
    form.addView(appointment);
    LinearLayout appointmentRow = new LinearLayout(a);
    appointmentRow.setOrientation(LinearLayout.HORIZONTAL);
    // Shared by the "Agendar" (0) and "Quitar" (1) listeners, which both update the same
    // appointment text.
    boolean[] scheduled = new boolean[1];
    Button schedule = PrinterUtils.createButton(a, "Agendar", false, true);
    schedule.setOnClickListener(new DateClickListener(a, scheduled, appointment, 0));
    appointmentRow.addView(schedule);
    Button clear = PrinterUtils.createButton(a, "Quitar", false, true);
    clear.setOnClickListener(new DateClickListener(a, scheduled, appointment, 1));
    appointmentRow.addView(clear);
    form.addView(appointmentRow);

    ScrollView scroll = new ScrollView(a);
    scroll.addView(form);
    // chargeAfterSave must be set before this call, since it picks the title; "Crear" closes the
    // dialog as it hands the fields to SaleConfirmListener.
    new AlertDialog.Builder(a).setTitle(a.chargeAfterSave ? "Crear y cobrar" : "Crear pedido").setView(scroll)
        .setPositiveButton("Crear", new SaleConfirmListener(a, typeIndex, typeKeys, pointsInput, platformIndex, useSession, sessions, name, phone, address, notes))
        .setNegativeButton("Cancelar", null).show();
  }

  /**
   * Posts the cart as a new order. The form keys follow the order editor (items, customer_name,
   * customer_phone, order_type, table_number or direccion, notas) plus canal_id, cita, puntos,
   * usar_sesion and uuid; the ticket object is printed only if the order has to wait offline.
   */
  public final void confirmSale(String name, String phone, String type, String address, String notes, int points, int platformId, String appt, boolean useSession) {
    // items is the list posted to the server; lines is the shorter list used for the ticket.
    JSONArray items = new JSONArray();
    JSONObject ticket = new JSONObject();
    try {
      JSONArray lines = new JSONArray();
      for (Map.Entry<String, CartItem> e : cart.entrySet()) {
        CartItem it = e.getValue();
        JSONArray options = new JSONArray();
        // Only option ids are sent; their prices are already part of it.price.
        for (Object option : it.options) options.put(((JSONObject) option).optInt("id"));
        items.put(new JSONObject().put("id", it.id).put("quantity", it.quantity).put("price", it.price)
            .put("variant_id", Integer.parseInt(e.getKey().split("\\|")[1])).put("options", options).put("nombre", it.name));
        lines.put(new JSONObject().put("nombre", it.name).put("cantidad", it.quantity).put("total", it.price * it.quantity));
      }
      ticket.put("folio", "").put("cliente", name).put("tipo", type).put("mesa", address).put("notas", notes).put("items", lines).put("total", cartTotal());
    } catch (Exception ignored) {
    }
    // Masking clears the sign bit, so the 63-bit random number is never negative when written in
    // decimal.
    long uuid = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
    // table_number is sent only for type "mesa", otherwise the same text goes as direccion;
    // platformId, points and uuid are digits added without encoding, and the total uses Locale.US
    // so the decimal mark stays a dot.
    String form = "items=" + PrinterUtils.urlEncode(items.toString())
        + "&customer_name=" + PrinterUtils.urlEncode(name)
        + "&customer_phone=" + PrinterUtils.urlEncode(phone)
        + "&order_type=" + PrinterUtils.urlEncode(type)
        + ("mesa".equals(type) ? "&table_number=" : "&direccion=") + PrinterUtils.urlEncode(address)
        + "&notas=" + PrinterUtils.urlEncode(notes)
        + "&canal_id=" + platformId
        + "&cita=" + PrinterUtils.urlEncode(appt)
        + "&puntos=" + points
        + "&usar_sesion=" + (useSession ? "1" : "0")
        + "&uuid=" + uuid
        + "&total=" + String.format(Locale.US, "%.2f", cartTotal());
    statusText.setText("Guardando...");
    // The same total and customer fields also go to the task beside the form.
    new Thread(new CrearPedidoTask(this, form, cartTotal(), name, type, address, uuid, true, ticket)).start();
  }

  public final void startScan() {
    // Request code 4001 is matched in onActivityResult, which looks up the returned code.
    startActivityForResult(new Intent(this, ScanActivity.class), 4001);
  }

  /**
   * Continuous scanning in the preview strip: asks for the camera permission, waits for the
   * surface (PosSurfaceCallback calls back), then wires a CameraScanner to the camera.
   */
  public final void startCameraPreview() {
    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
      // Request code 4002 is matched in onRequestPermissionsResult, which calls this method again
      // once it is granted.
      requestPermissions(new String[]{Manifest.permission.CAMERA}, 4002);
      return;
    }
    // A hidden preview has no surface yet: show it and let PosSurfaceCallback start again.
    if (preview.getVisibility() != View.VISIBLE) {
      preview.setVisibility(View.VISIBLE);
      cameraPending = true;
      return;
    }
    try {
      // Camera.open() opens the first back-facing camera and returns null if there is none; the
      // resulting exception then lands in the catch below.
      Camera camera = Camera.open();
      camera.setPreviewDisplay(preview.getHolder());
      Camera.Size size = camera.getParameters().getPreviewSize();
      CameraScanner s = new CameraScanner();
      s.camera = camera;
      s.previewWidth = size.width;
      s.previewHeight = size.height;
      s.uiHandler = new Handler(Looper.getMainLooper());
      // Frames are decoded on this separate looper thread, not on the main thread; the UI handler
      // is used for results.
      HandlerThread thread = new HandlerThread("scanner");
      thread.start();
      s.decodeHandler = new Handler(thread.getLooper());
      // ActivityTask2 13 reads this adapter's target as the PosActivity.
      s.resultListener = new PrintCallbackAdapter(this);
      // Every field is set before setPreviewCallback, because frames can arrive as soon as the
      // preview starts.
      s.active = true;
      scanner = s;
      camera.setPreviewCallback(s);
      camera.startPreview();
    } catch (Exception e) {
      statusText.setText("No se pudo abrir la cámara: " + e.getMessage());
    }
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

    // Modes 1, 2, 3 and 5 of PosMenuClickListener: search, scan, reload and options.
    LinearLayout toolbar = new LinearLayout(this);
    toolbar.setOrientation(LinearLayout.HORIZONTAL);
    String[] labels = {"Buscar", "Escanear", "Recargar", "Opciones"};
    int[] modes = {1, 2, 3, 5};
    // labels[i] is paired with modes[i], so the two arrays must stay the same length and order.
    for (int i = 0; i < 4; i++) {
      Button b = PrinterUtils.createButton(this, labels[i], false, true);
      b.setOnClickListener(new PosMenuClickListener(this, modes[i]));
      toolbar.addView(b);
    }
    page.addView(toolbar);

    // The hint word comes from getLabel, with "platillo" as the default.
    searchInput = PrinterUtils.createEditText(this, "Buscar " + PrinterUtils.getLabel(this, "productoMin", "platillo") + "...", InputType.TYPE_CLASS_TEXT);
    searchInput.setVisibility(View.GONE);
    searchInput.addTextChangedListener(new SearchTextWatcher(this, 1));
    page.addView(searchInput);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    preview = new SurfaceView(this);
    preview.setVisibility(View.GONE);
    // Registered while the preview is still hidden, so the callback is in place before the surface
    // is first created.
    preview.getHolder().addCallback(new PosSurfaceCallback(this));
    page.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 200)));

    ScrollView scroll = new ScrollView(this);
    catalogGrid = new LinearLayout(this);
    catalogGrid.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(catalogGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    // Mode 6 falls to the cart review; mode 4 opens the order form.
    LinearLayout bottom = new LinearLayout(this);
    bottom.setOrientation(LinearLayout.HORIZONTAL);
    // Starts empty; refreshCartUi fills it before the first frame.
    cartButton = PrinterUtils.createButton(this, "", false, true);
    cartButton.setOnClickListener(new PosMenuClickListener(this, 6));
    bottom.addView(cartButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button order = PrinterUtils.createButton(this, "Pedido", true, true);
    order.setOnClickListener(new PosMenuClickListener(this, 4));
    bottom.addView(order, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    page.addView(bottom);

    // Kiosk mode hides the bottom navigation; leaving it recreates the screen.
    boolean kiosk = PrinterUtils.getPrefs(this).getBoolean("kiosco", false);
    setContentView(kiosk ? page : PrinterUtils.buildBottomNav(this, page, "nuevo"));
    PrinterUtils.buildActionBarTitle(this, PrinterUtils.getLabel(this, "nuevoPedido", "Nuevo pedido"), "nuevo", true);
    // All views exist by now, so this shows "Carrito (0)  $0.00" and an empty grid until the
    // catalogue arrives.
    refreshCartUi();
    // Called last, because applyCatalog writes to statusText, searchInput and catalogGrid.
    loadCatalog();
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Only a scanner created by startCameraPreview is stopped; the field keeps its reference
    // afterwards.
    if (scanner != null) scanner.stop();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled scan or a missing intent does nothing; the "texto" extra is looked up on a
    // background thread.
    if (requestCode == 4001 && resultCode == RESULT_OK && data != null) {
      new Thread(new ProductLookupTask(this, data.getStringExtra("texto"), 1)).start();
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first result is checked; a denial does nothing and shows no message.
    if (requestCode == 4002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startCameraPreview();
  }
}
