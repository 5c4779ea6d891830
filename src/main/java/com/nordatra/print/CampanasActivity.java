/*
 * Builds the email campaign list screen: a "new campaign" button, a status line and a scrolling
 * campaign list. Loading always goes through TaskRunnable job 17 on a new thread, started from
 * both onCreate and onResume, so the list is fetched again each time the screen returns to the
 * foreground. The campaigns and queue lists are public and final, so the loader and
 * ActionClickListener 5 can share the same instances.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.BaseLogoActivity;

/**
 * Campañas de correo: lista de campañas y alta de una nueva.
 */
public class CampanasActivity extends BaseLogoActivity {
  public LinearLayout campaignList;
  public TextView statusView;
  /**
   * Raw ArrayList types, so element types are not checked by the compiler.
   */
  public final ArrayList campaigns = new ArrayList<>();
  public final ArrayList queue = new ArrayList<>();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int padding = PrinterUtils.dp(this, 16);
    page.setPadding(padding, padding, padding, padding);

    Button newButton = PrinterUtils.createButton(this, "Nueva campaña", true, true);
    // Index 5 selects the new-campaign action in the shared ActionClickListener class.
    newButton.setOnClickListener(new ActionClickListener(5, this));
    page.addView(newButton);

    statusView = new TextView(this);
    statusView.setTextColor(-9735552);
    statusView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    // Set before the view is shown, so the placeholder is visible from the first frame.
    statusView.setText("Cargando...");
    page.addView(statusView);

    ScrollView scroll = new ScrollView(this);
    campaignList = new LinearLayout(this);
    campaignList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(campaignList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Campañas de correo", "operacion", true);
    new Thread(new TaskRunnable(17, this)).start();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Android calls onResume right after onCreate, so the first showing of the screen starts job
    // 17 twice; each later return to the screen starts it once.
    new Thread(new TaskRunnable(17, this)).start();
  }
}
