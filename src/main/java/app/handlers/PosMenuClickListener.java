/*
 * Main click handler for the point-of-sale toolbar and cart button, with one mode per control.
 * Besides small actions such as the sold-out notice, the search toggle, scanning and reloading, it
 * builds the options dialog and the order review dialog. Their buttons hand off to
 * PosDialogListener and PosDialogClickListener.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.PosActivity;

/**
 * Mode 4 clears chargeAfterSave before opening the order dialog. In mode 5, scanning shows ON only when a
 * scanner exists and is active, and the saved kiosco preference swaps the last option for a PIN
 * exit; PosDialogListener gets that flag so it can read the index. The default mode stops with a
 * hint when the cart is empty. Otherwise it fills a list inside a scroll view capped at 320 dp,
 * with the bold total below, using the same rebuildCartList as the quantity buttons. Crear uses
 * action 1 and Crear y cobrar uses action 0.
 */
public final class PosMenuClickListener implements View.OnClickListener { public final int mode; public final PosActivity activity;  public PosMenuClickListener(PosActivity activity, int mode) { this.mode = mode; this.activity = activity; }  @Override public final void onClick(View v) { PosActivity activity = this.activity; switch (this.mode) { case 0: Toast.makeText(activity, "Ese producto está agotado", Toast.LENGTH_SHORT).show(); return; case 1: if (activity.searchInput.getVisibility() == View.VISIBLE) { activity.searchInput.setText(""); activity.searchInput.setVisibility(View.GONE); } else { activity.searchInput.setVisibility(View.VISIBLE); activity.searchInput.requestFocus(); } return; case 2: activity.startScan(); return; case 3: activity.loadCatalog(); return; case 4: activity.chargeAfterSave = false; PosActivity.showOrderDialog(activity); return; case 5: boolean scanning; CameraScanner scanner = activity.scanner; if (scanner == null || !scanner.active) { scanning = false; } else { scanning = true; } boolean kioskMode = activity.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE).getBoolean("kiosco", false); String[] items = kioskMode ? new String[]{"Vaciar carrito", "Pedido rápido (sin datos, mostrador)", "Escaneo: " + (scanning ? "ON" : "OFF"), "Salir de modo kiosco (PIN)"} : new String[]{"Vaciar carrito", "Pedido rápido (sin datos, mostrador)", "Escaneo: " + (scanning ? "ON" : "OFF"), "Nuevo " + PrinterUtils.getLabel(activity, "productoMin", "platillo") + " / clientes / recargar"}; new AlertDialog.Builder(activity).setTitle("Opciones").setItems(items, new PosDialogListener(activity, kioskMode)).show(); return; default: if (activity.cart.isEmpty()) { Toast.makeText(activity, "El carrito está vacío. Toca un producto para agregarlo.", Toast.LENGTH_SHORT).show(); return; } LinearLayout list = new LinearLayout(activity); list.setOrientation(LinearLayout.VERTICAL); ScrollView sv = new ScrollView(activity); sv.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); final TextView summary = new TextView(activity); summary.setTypeface(null, Typeface.BOLD); summary.setTextColor(-15656921); summary.setPadding(0, PrinterUtils.dp(activity, 10), 0, 0); LinearLayout out = new LinearLayout(activity); out.setOrientation(LinearLayout.VERTICAL); out.setPadding(PrinterUtils.dp(activity, 16), PrinterUtils.dp(activity, 8), PrinterUtils.dp(activity, 16), PrinterUtils.dp(activity, 8)); out.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrinterUtils.dp(activity, 320))); out.addView(summary); activity.rebuildCartList(list, summary); new AlertDialog.Builder(activity).setTitle("Tu pedido").setView(out).setPositiveButton("Crear", new PosDialogClickListener(activity, 1)).setNeutralButton("Crear y cobrar", new PosDialogClickListener(activity, 0)).setNegativeButton("Cerrar", null).show(); return; }
    }
}
