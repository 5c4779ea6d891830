/*
 * Generic list of one server section (insumos, categorias, modificadores, recetas, mesas,
 * sucursales, empleados, qr, avisos), named by the "clave" extra. The toolbar goes to
 * ListaClickListener: 1 new record, 0 reload, 2 mark notices read (only for avisos). onResume calls
 * reload, which runs ActivityTask3 job 12; UiTask 14 adds one buildRow per item and the count with
 * getHelpText. Records are created and edited in FormActivity through openForm.
 */
package com.nordatra.print;

import app.handlers.ActivityTask3;
import app.handlers.AsyncActionClickListener;
import app.handlers.BaseLogoActivity;
import app.handlers.ClickActionListener;
import app.handlers.ListaClickListener;
import app.handlers.MenuItemClickListener;
import app.handlers.NavigationClickListener;
import app.printer.PrinterUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Lista genérica de una sección del panel.
 */
public class ListaActivity extends BaseLogoActivity {
    /**
     * Stays empty when the "clave" extra is absent, so getHelpText falls to its default text and
     * the title falls back to this empty key.
     */
    public String listKey = "";
    public LinearLayout itemsContainer;
    public TextView statusText;

    // Id 0 opens an empty form for a new record.
    public static void openForm(ListaActivity a, int id) {
        Intent intent = new Intent(a, FormActivity.class);
        intent.putExtra("clave", a.listKey);
        intent.putExtra("id", id);
        intent.putExtra("titulo", (id > 0 ? "Editar: " : "Nuevo: ") + a.getTitle());
        a.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);
        String key = getIntent().getStringExtra("clave");
        // The null check keeps listKey non-null, which the switch in getHelpText needs.
        if (key != null) listKey = key;
        String title = getIntent().getStringExtra("titulo");

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(-328966);
        int p = PrinterUtils.dp(this, 16);
        page.setPadding(p, p, p, p);

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        Button newButton = PrinterUtils.createButton(this, "Nuevo", true, true);
        newButton.setOnClickListener(new ListaClickListener(this, 1));
        actions.addView(newButton);
        Button reloadButton = PrinterUtils.createButton(this, "Actualizar", false, true);
        reloadButton.setOnClickListener(new ListaClickListener(this, 0));
        actions.addView(reloadButton);
        // This must run after listKey is read from the intent; the avisos button depends on it.
        if ("avisos".equals(listKey)) {
            Button readButton = PrinterUtils.createButton(this, "Marcar leídos", false, true);
            readButton.setOnClickListener(new ListaClickListener(this, 2));
            actions.addView(readButton);
        }
        page.addView(actions);

        statusText = new TextView(this);
        statusText.setTextColor(-9735552);
        statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
        page.addView(statusText);

        ScrollView scroll = new ScrollView(this);
        itemsContainer = new LinearLayout(this);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(itemsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
        // buildActionBarTitle gets listKey as its key even when a "titulo" extra gives the visible
        // title.
        PrinterUtils.buildActionBarTitle(this, title == null ? listKey : title, listKey, true);
    }

    /**
     * onCreate does not load the list; this method does, because onResume also follows the first
     * onCreate.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Also runs when FormActivity closes, so saved changes show up.
        reload();
    }

    /**
     * The status text is set on the UI thread before job 12 starts, so "Cargando..." shows until
     * that job's reply replaces it.
     */
    public final void reload() {
        statusText.setText("Cargando...");
        new Thread(new ActivityTask3(12, this)).start();
    }

    public final String getHelpText() {
        // listKey is never null here, since it starts as "" and only takes non-null extras; any
        // unlisted key, including "", gets the default text.
        switch (listKey) {
            case "insumos": return "Los insumos son lo que compras para preparar tus productos.";
            case "categorias": return "Las categorias agrupan tus productos en el menu.";
            case "modificadores": return "Toca Opciones para ver los extras de cada grupo.";
            case "recetas": return "Toca Receta para indicar los insumos de cada producto.";
            case "mesas": return "Toca una mesa para editarla.";
            case "sucursales": return "Toca una sucursal para editarla.";
            case "empleados": return "Toca un empleado para editar sus datos y permisos.";
            case "qr": return "Toca Ver QR para mostrar o compartir el codigo.";
            case "avisos": return "Marca los avisos como leidos cuando los revises.";
            default: return "Toca un registro para editarlo.";
        }
    }

    // A read-only list shows the rows without any action.
    public final View buildRow(JSONObject item, boolean soloLectura) {
        // A record without "id" gets 0, which the tap, toggle and extra buttons then pass on.
        int id = item.optInt("id");
        // A record without "activo" counts as active, so it shows a dark title and a "Pausar"
        // button.
        boolean activo = item.optBoolean("activo", true);
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
        row.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
        row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
        TextView title = new TextView(this);
        title.setText(item.optString("titulo"));
        // A paused record's title uses the same grey as the subtitle.
        title.setTextColor(activo ? -15656921 : -9735552);
        title.setTypeface(null, Typeface.BOLD);
        row.addView(title);
        // optString returns "" for a missing subtitulo, so no empty line is added for it.
        if (!item.optString("subtitulo").isEmpty()) {
            TextView subtitle = new TextView(this);
            subtitle.setText(item.optString("subtitulo"));
            subtitle.setTextColor(-9735552);
            row.addView(subtitle);
        }
        // A read-only row returns before any listener or button is attached, so tapping it does
        // nothing.
        if (soloLectura) return row;
        // Tapping the row body uses NavigationClickListener mode 0 with this record's id.
        row.setOnClickListener(new NavigationClickListener(this, id, 0));
        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        Button toggle = PrinterUtils.createButton(this, activo ? "Pausar" : "Activar", false, true);
        // The listener receives the current activo value, so it knows which of pause or activate
        // this button performs.
        toggle.setOnClickListener(new AsyncActionClickListener(this, id, activo, 0));
        actions.addView(toggle);
        // Only modificadores, recetas and qr get a second button; every other key shows only the
        // toggle.
        Button extra = null;
        if ("modificadores".equals(listKey)) {
            extra = PrinterUtils.createButton(this, "Opciones", false, true);
            extra.setOnClickListener(new MenuItemClickListener(this, id, item, 0));
        } else if ("recetas".equals(listKey)) {
            extra = PrinterUtils.createButton(this, "Receta", false, true);
            extra.setOnClickListener(new MenuItemClickListener(this, id, item, 1));
        } else if ("qr".equals(listKey)) {
            extra = PrinterUtils.createButton(this, "Ver QR", false, true);
            // The QR button passes the record's slug together with the whole item, using
            // ClickActionListener mode 1.
            extra.setOnClickListener(new ClickActionListener(this, item.optString("slug"), item, 1));
        }
        if (extra != null) actions.addView(extra);
        // The actions row is added under the title and subtitle, so it is the last line of the
        // card.
        row.addView(actions);
        return row;
    }
}
