/*
 * Builds the floor view: a button row ("Editar mesas y zonas" opens the generic list for "mesas",
 * "Áreas" manages the areas), a status line and a scrolling container of table cards. Loading is
 * ActivityTask3 job 19, started from onResume, so the floor is fetched when the screen opens and
 * again when it comes back from the list editor; ResultRunnable2 draws the cards and stores areas.
 * promptNewArea asks for a name that MultiChoiceDialogListener kind 9 posts.
 */
package com.nordatra.print;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.handlers.MesasClickListener;
import app.handlers.MultiChoiceDialogListener;
import app.printer.PrinterUtils;

import org.json.JSONArray;

/**
 * Mesas: salón por área o zona, mesas libres y ocupadas, y alta o baja de áreas.
 */
public class MesasActivity extends BaseLogoActivity {
  public TextView statusText;
  public LinearLayout tablesContainer;
  /**
   * The areas of the last load, or null when the reply had none.
   */
  public JSONArray areas;

  // An empty or malformed colour gives the fallback.
  public static int parseColor(String color, int fallback) {
    try {
      return Color.parseColor(color);
    } catch (Exception e) {
      return fallback;
    }
  }

  public final void promptNewArea() {
    EditText input = PrinterUtils.createEditText(this, "Nombre del área", InputType.TYPE_CLASS_TEXT);
    new AlertDialog.Builder(this).setTitle("Nueva área").setView(input)
        .setPositiveButton("Guardar", new MultiChoiceDialogListener(this, input, 9))
        .setNegativeButton("Cancelar", null).show();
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
    Button edit = PrinterUtils.createButton(this, "Editar mesas y zonas", true, true);
    edit.setOnClickListener(new MesasClickListener(this, 0));
    actions.addView(edit);
    Button areasButton = PrinterUtils.createButton(this, "Áreas", false, true);
    areasButton.setOnClickListener(new MesasClickListener(this, 1));
    actions.addView(areasButton);
    page.addView(actions);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    tablesContainer = new LinearLayout(this);
    tablesContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(tablesContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Mesas", "mesas", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    new Thread(new ActivityTask3(19, this)).start();
  }
}
