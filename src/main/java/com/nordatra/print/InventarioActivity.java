/*
 * Stock overview: a summary card, a hint line and one row per product. onCreate starts
 * ActivityTask3 job 7; UiTask 7 fills the summary and the rows, and a row tap offers entrada,
 * salida or fijar existencia. showStockDialog asks the quantity of an entrada or salida and hands
 * it to FormSubmitListener 4.
 */
package com.nordatra.print;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.handlers.FormSubmitListener;
import app.printer.PrinterUtils;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Inventario: existencias y ajustes.
 */
public class InventarioActivity extends BaseLogoActivity {
    /**
     * Shows "Cargando..." until the stock job's reply replaces it with the summary.
     */
    public TextView summaryText;
    public TextView hintText;
    public LinearLayout itemsContainer;

    // tipo is "entrada" or "salida".
    public static void showStockDialog(InventarioActivity inv, JSONObject product, String tipo) {
        // The input allows only unsigned whole numbers, so the direction of the change comes from
        // tipo and never from a minus sign.
        EditText input = PrinterUtils.createEditText(inv, "Cantidad", InputType.TYPE_CLASS_NUMBER);
        // Any tipo other than "entrada" is titled as a salida; for example "entrada" with nombre
        // "Harina" gives "Entrada: Harina". A product without nombre gets an empty name from
        // optString, such as "Salida: ". Cancelar has no listener and only closes the dialog.
        new AlertDialog.Builder(inv).setTitle(("entrada".equals(tipo) ? "Entrada: " : "Salida: ") + product.optString("nombre")).setView(input)
                .setPositiveButton("Guardar", new FormSubmitListener(inv, product, tipo, input))
                .setNegativeButton("Cancelar", null).show();
    }

    /**
     * The views are built before the stock job starts on its own thread, so every field its reply
     * fills already exists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        summaryText = new TextView(this);
        summaryText.setTextColor(-15656921);
        summaryText.setTypeface(null, Typeface.BOLD);
        summaryText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
        summaryText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
        summaryText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
        summaryText.setText("Cargando...");
        page.addView(summaryText);

        hintText = new TextView(this);
        hintText.setTextColor(-9735552);
        hintText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
        hintText.setText("Toca un producto para ajustar su existencia.");
        page.addView(hintText);

        // Height 0 with weight 1 lets the rows take all the height left below the summary card and
        // the hint.
        ScrollView scroll = new ScrollView(this);
        itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        PrinterUtils.buildActionBarTitle(this, "Inventario", "inventario", true);
        new Thread(new ActivityTask3(7, this)).start();
    }
}
