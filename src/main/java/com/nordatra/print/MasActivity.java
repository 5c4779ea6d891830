/*
 * Builds the "more" hub: the screens that the bottom bar does not reach, in three sections. Each
 * section is sorted by the order saved under "mas_orden_<section>" (MoveDialogListener writes it
 * after a 3 s hold on an entry) and then by use count; MasItemClickListener counts each tap
 * under "mas_uso_<value>" and onResume re-sorts after such a tap. In kiosk mode the screen shows only
 * the button that asks for the PIN to leave it.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.handlers.AdminButtonListener;
import app.handlers.BaseLogoActivity;
import app.handlers.ClickActionListener;
import app.handlers.LongPressListener;
import app.handlers.MasComparator;
import app.handlers.MasItemClickListener;
import app.handlers.MoveItemTask;
import app.handlers.OptionEntry;

import org.json.JSONArray;

/**
 * Más: el resto de las pantallas, agrupadas por sección.
 */
public class MasActivity extends BaseLogoActivity {
  // Set by an entry tap, so the list is sorted again by use when the screen comes back.
  public boolean needsRefresh;

  /**
   * The page sits inside the ScrollView, and the scroll view rather than the page is what goes to
   * buildBottomNav at the end, so every section scrolls as one column.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);
    scroll.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // The "kiosco" flag is read only here, so a change to it shows only when onCreate runs again.
    if (PrinterUtils.getPrefs(this).getBoolean("kiosco", false)) {
      Button exit = PrinterUtils.createButton(this, "Salir de modo kiosco", true, true);
      // The exit button and the "Modo kiosco" button below both use AdminButtonListener mode 1;
      // only "Cambiar de negocio" uses mode 0.
      exit.setOnClickListener(new AdminButtonListener(this, 1));
      page.addView(exit);
    } else {
      // The second argument of each OptionEntry is its value, which goes into the
      // "mas_uso_<value>" key, so renaming a value leaves that entry's use count stored under the
      // old key.
      addSection(page, "negocio", "Negocio", new OptionEntry[]{
          new OptionEntry("Resumen del día", "resumen", open(ResumenActivity.class)),
          new OptionEntry("Analíticas", "analiticas", open(AnaliticasActivity.class)),
          new OptionEntry("Caja", "caja", open(CajaActivity.class)),
          new OptionEntry("App del negocio", "app-negocio", open(AppNegocioActivity.class)),
          new OptionEntry("Plataformas de venta", "canales", open(CanalesActivity.class)),
          new OptionEntry("Facturación (CFDI)", "cfdi", open(CfdiActivity.class)),
          new OptionEntry("Ajustes", "ajustes", open(AjustesActivity.class)),
          new OptionEntry("Ajustes avanzados", "ajustes-avanzados", open(AjustesAvanzadosActivity.class)),
          new OptionEntry("Mi plan", "plan", open(PlanActivity.class)),
          new OptionEntry("Impresora", "impresora", open(PrinterActivity.class)),
          new OptionEntry("Tienda", "tienda", open(TiendaActivity.class)),
          new OptionEntry("Novedades", "novedades", open(NovedadesActivity.class))});
      // "operacion" is both a section id here and an entry value inside it, but the ids go into
      // "mas_orden_" keys and the values into "mas_uso_" keys, so the two never share a
      // preference. Most entries open a screen class; the list entries instead pass a section key,
      // a title and mode 2 to ClickActionListener.
      addSection(page, "operacion", "Operación", new OptionEntry[]{
          new OptionEntry("Tablero de pedidos", "kanban", open(KanbanActivity.class)),
          new OptionEntry("Pedidos sin enviar", "pendientes", open(PendientesActivity.class)),
          new OptionEntry("Pendientes del equipo", "pendientes-internos", open(PendientesInternosActivity.class)),
          new OptionEntry("Mesas", "mesas", open(MesasActivity.class)),
          new OptionEntry("Agenda", "agenda", open(AgendaActivity.class)),
          new OptionEntry("Reservaciones", "reservaciones", open(ReservacionesActivity.class)),
          new OptionEntry("Profesionales", "staff", open(StaffActivity.class)),
          new OptionEntry("Checador", "checador", open(ChecadorActivity.class)),
          new OptionEntry("Operación", "operacion", open(OperacionActivity.class)),
          new OptionEntry("Documentos", "documentos", open(DocumentosActivity.class)),
          new OptionEntry("Inventario", "inventario", open(InventarioActivity.class)),
          new OptionEntry("Conteo físico", "conteo", open(ConteoActivity.class)),
          new OptionEntry("Mermas", "mermas", open(MermasActivity.class)),
          new OptionEntry("Insumos", "lista-insumos", new ClickActionListener(this, "insumos", "Insumos", 2)),
          new OptionEntry("Categorías", "lista-categorias", new ClickActionListener(this, "categorias", "Categorías", 2)),
          new OptionEntry("Modificadores", "lista-modificadores", new ClickActionListener(this, "modificadores", "Modificadores", 2)),
          new OptionEntry("Recetas", "lista-recetas", new ClickActionListener(this, "recetas", "Recetas", 2)),
          new OptionEntry("Sucursales", "lista-sucursales", new ClickActionListener(this, "sucursales", "Sucursales", 2)),
          new OptionEntry("Empleados", "lista-empleados", new ClickActionListener(this, "empleados", "Empleados", 2)),
          new OptionEntry("Códigos QR", "lista-qr", new ClickActionListener(this, "qr", "Códigos QR", 2)),
          new OptionEntry("Avisos", "lista-avisos", new ClickActionListener(this, "avisos", "Avisos", 2))});
      // The marketing section includes "estudio" and "fidelidad", the same keys those screens pass
      // to buildActionBarTitle.
      addSection(page, "marketing", "Marketing", new OptionEntry[]{
          new OptionEntry("Campañas de correo", "campanas", open(CampanasActivity.class)),
          new OptionEntry("Anuncios IA", "anuncios", open(AnunciosActivity.class)),
          new OptionEntry("Estudio IA", "estudio", open(EstudioIaActivity.class)),
          new OptionEntry("Brand Kit", "brand-kit", open(BrandKitActivity.class)),
          new OptionEntry("Fidelidad", "fidelidad", open(FidelidadActivity.class)),
          new OptionEntry("Asistente IA", "asistente", open(AsistenteActivity.class))});

      Button kiosk = PrinterUtils.createButton(this, "Modo kiosco", false, true);
      kiosk.setOnClickListener(new AdminButtonListener(this, 1));
      page.addView(kiosk);
      Button change = PrinterUtils.createButton(this, "Cambiar de negocio", false, true);
      change.setOnClickListener(new AdminButtonListener(this, 0));
      page.addView(change);
    }

    setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Más", "", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // recreate runs onCreate again, and addSection then rereads the saved order and sorts anew, so
    // the entry just tapped can change place.
    if (needsRefresh) {
      needsRefresh = false;
      recreate();
    }
  }

  /**
   * Each call returns a new listener that keeps this activity and the target class and starts that
   * screen with a plain Intent that has no extras.
   */
  private View.OnClickListener open(Class screen) {
    return v -> startActivity(new Intent(this, screen));
  }

  /**
   * Adds a section title and one button per entry, in the saved order and then by use. The
   * sorted list is the one MoveItemTask reorders and saves.
   */
  public final void addSection(LinearLayout page, String menuId, String title, OptionEntry[] entries) {
    // Arrays.asList gives a fixed-size view, so the entries are copied into an ArrayList; this
    // copy is sorted and then given to every MoveItemTask of the section.
    ArrayList list = new ArrayList(Arrays.asList(entries));
    ArrayList order = new ArrayList();
    try {
      // The "[]" default makes a section with no saved order yield an empty order list; a saved
      // value such as ["kanban","mesas"] yields order = [kanban, mesas] in that sequence.
      JSONArray saved = new JSONArray(PrinterUtils.getPrefs(this).getString("mas_orden_" + menuId, "[]"));
      for (int i = 0; i < saved.length(); i++) {
        order.add(saved.getString(i));
      }
    } catch (Exception e) {
      // An unreadable saved order counts as none.
    }
    // Collections.sort is stable, so entries that MasComparator ranks as equal keep the order in
    // which they are declared in onCreate. The sort runs before any button is built, so the
    // buttons follow the sorted order.
    Collections.sort(list, new MasComparator(this, order));
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    page.addView(header);
    // Buttons are added in the order of the sorted list, each one after the section header.
    for (Object o : list) {
      OptionEntry entry = (OptionEntry) o;
      Button b = PrinterUtils.createButton(this, entry.label, false, true);
      b.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
      b.setOnClickListener(new MasItemClickListener(this, entry));
      // Each button gets its own float[2] and its own main-looper Handler for LongPressListener,
      // while all the MoveItemTasks of one section share the same menuId and the same list object.
      b.setOnTouchListener(new LongPressListener(this, new float[2], new Handler(Looper.getMainLooper()), new MoveItemTask(this, menuId, list, entry)));
      page.addView(b);
    }
  }
}
