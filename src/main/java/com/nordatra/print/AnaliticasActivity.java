/*
 * Builds the sales analytics screen: two period buttons (7 and 30 days), a summary card, a status
 * line and a scrolling list that ResponseTask 28 fills with section titles and rows.
 * loadAnalytics starts TaskRunnable job 10, which reads selectedDays.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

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

import app.handlers.BaseLogoActivity;
import app.handlers.PeriodClickListener;

/**
 * Analíticas: resumen de ventas de los últimos 7 o 30 días.
 */
public class AnaliticasActivity extends BaseLogoActivity {
  /**
   * Starts at 7 to match the first period button; loadAnalytics takes no period argument, so this
   * field has to be set before it is called.
   */
  public int selectedDays = 7;
  public TextView statusText;
  public TextView summaryText;
  public LinearLayout statsContainer;

  public final void loadAnalytics() {
    // Set on the main thread before the worker starts, so statusText must already exist; calling
    // this before onCreate builds the views fails on a null field.
    statusText.setText("Cargando...");
    // Each call starts a new thread, and an earlier load that is still running is not cancelled.
    new Thread(new TaskRunnable(10, this)).start();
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

    LinearLayout periods = new LinearLayout(this);
    periods.setOrientation(LinearLayout.HORIZONTAL);
    Button week = PrinterUtils.createButton(this, "7 días", false, true);
    // Both period buttons share one listener class, told apart by index 0 for the first button and
    // 1 for the second.
    week.setOnClickListener(new PeriodClickListener(this, 0));
    periods.addView(week);
    Button month = PrinterUtils.createButton(this, "30 días", false, true);
    month.setOnClickListener(new PeriodClickListener(this, 1));
    periods.addView(month);
    page.addView(periods);

    // Empty after onCreate; nothing in this class writes to it again.
    summaryText = new TextView(this);
    summaryText.setTextColor(-15656921);
    summaryText.setTextSize(15);
    summaryText.setTypeface(null, Typeface.BOLD);
    summaryText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    summaryText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    summaryText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(summaryText);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    statsContainer = new LinearLayout(this);
    statsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(statsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Zero height with weight 1 lets the list fill whatever height is left below the fixed rows
    // above it, instead of pushing them off screen.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Analíticas", "analiticas", true);
    loadAnalytics();
  }

  /**
   * Returns the view without adding it; the caller places it, for example in statsContainer.
   */
  public final View createSectionTitle(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }

  /**
   * Like createSectionTitle, this returns a view that the caller must add.
   */
  public final View createRow(String label, String value) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    row.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    row.setLayoutParams(PrinterUtils.bottomMarginParams(this, 6));
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-15656921);
    // The label takes weight 1 with zero width, so it fills the row and pushes the value to the
    // right edge; for example label "Ventas" sits on the left and value "$1,200" on the right.
    row.addView(labelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    TextView valueView = new TextView(this);
    valueView.setText(value);
    valueView.setTextColor(-9735552);
    row.addView(valueView);
    return row;
  }
}
