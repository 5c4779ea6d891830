/*
 * Builds today's summary: a refresh button (ActionClickListener 17), a status line, a grid of stat
 * cards and a scrolling detail list. ApiTask 18 loads the summary and ActivityTask 20 fills the
 * grid with buildRow/buildStatCard and the list with buildSectionTitle/buildLine.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActionClickListener;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;

/**
 * Resumen del día: pedidos, ventas, estados y últimos pedidos.
 */
public class ResumenActivity extends BaseLogoActivity {
  public TextView statusText;
  public LinearLayout statsGrid;
  public LinearLayout detailList;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    Button refresh = PrinterUtils.createButton(this, "Actualizar", false, true);
    refresh.setOnClickListener(new ActionClickListener(17, this));
    page.addView(refresh);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    page.addView(statusText);

    statsGrid = new LinearLayout(this);
    statsGrid.setOrientation(LinearLayout.VERTICAL);
    page.addView(statsGrid);

    ScrollView scroll = new ScrollView(this);
    detailList = new LinearLayout(this);
    detailList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(detailList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Resumen", "resumen", true);
    statusText.setText("Cargando...");
    new Thread(new ApiTask(18, this)).start();
  }

  // A card with the value large in color and the label below it.
  public final LinearLayout buildStatCard(int color, String label, String value) {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    TextView valueView = new TextView(this);
    valueView.setText(value);
    valueView.setTextColor(color);
    valueView.setTextSize(22);
    valueView.setTypeface(null, Typeface.BOLD);
    card.addView(valueView);
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    card.addView(labelView);
    return card;
  }

  // Two cards side by side, each taking half of the width.
  public final View buildRow(LinearLayout left, LinearLayout right) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    lp.rightMargin = PrinterUtils.dp(this, 8);
    row.addView(left, lp);
    row.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    return row;
  }

  public final View buildLine(String label, String value) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    row.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
    row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-15656921);
    row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    TextView valueView = new TextView(this);
    valueView.setText(value);
    valueView.setTextColor(-9735552);
    row.addView(valueView);
    return row;
  }

  public final View buildSectionTitle(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }
}
