/*
 * Builds the team to-do list: a "Nuevo pendiente" button (ActionClickListener 15, whose dialog
 * posts through DialogClickListener), a status line and the cards that UiTask2 code 17 adds to
 * listContainer. ApiTask kind 2 loads the list from onCreate and again from onResume, so changes
 * made on the detail screen show on return.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActionClickListener;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;

/**
 * Pendientes internos del equipo.
 */
public class PendientesInternosActivity extends BaseLogoActivity {
  public LinearLayout listContainer;
  public TextView statusText;
  /**
   * Values sent for the dialog's "Baja", "Media" and "Alta", in the same order.
   */
  public final String[] priorities = {"baja", "media", "alta"};

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    Button newButton = PrinterUtils.createButton(this, "Nuevo pendiente", true, true);
    newButton.setOnClickListener(new ActionClickListener(15, this));
    page.addView(newButton);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listContainer = new LinearLayout(this);
    listContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Pendientes", "pendientes", true);
    new Thread(new ApiTask(2, this)).start();
  }

  @Override
  public final void onResume() {
    super.onResume();
    new Thread(new ApiTask(2, this)).start();
  }
}
