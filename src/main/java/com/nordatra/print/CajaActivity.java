/*
 * Builds the cash register screen: a balance box, a row with open, movement and close buttons, a
 * status line and a scrolling list of movements. onCreate shows "Cargando..." and starts
 * TaskRunnable job 16 to fill the screen. The buttons send index 0, 1 or 2 to CajaActionListener,
 * and startTask runs the chosen register action as an ApiRequestTask on a new thread. createSummaryRow
 * and createHeader build list entries for whatever code fills movementList. The views are kept in
 * public fields so that code can update them.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;
import app.handlers.CajaActionListener;

/**
 * Caja: estado de la caja, abrir / movimiento / cerrar y lista de movimientos.
 */
public class CajaActivity extends BaseLogoActivity {
  /**
   * Starts empty; nothing in onCreate sets its text.
   */
  public TextView balanceView;
  public TextView statusView;
  public LinearLayout movementList;
  public Button openButton;
  public Button movementButton;
  public Button closeButton;

  // Ejecuta la acción de caja en segundo plano.
  public static void startTask(CajaActivity activity, String action, String payload) {
    // Each call starts a separate thread; tag 5 picks the register variant of ApiRequestTask, which
    // receives the action name and payload unchanged.
    new Thread(new ApiRequestTask(activity, action, payload, 5)).start();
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

    // Styled as a card with the same rounded background as the summary rows.
    balanceView = new TextView(this);
    balanceView.setTextColor(-15656921);
    balanceView.setTextSize(15);
    balanceView.setTypeface(null, Typeface.BOLD);
    balanceView.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    balanceView.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    balanceView.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(balanceView);

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    // The button references are kept in fields, not only attached to the layout, so other code can
    // change their state later.
    openButton = PrinterUtils.createButton(this, "Abrir caja", true, false);
    // Indices 0, 1 and 2 tell the shared listener class which of open, movement or close was
    // tapped.
    openButton.setOnClickListener(new CajaActionListener(this, 0));
    movementButton = PrinterUtils.createButton(this, "Movimiento", false, false);
    movementButton.setOnClickListener(new CajaActionListener(this, 1));
    closeButton = PrinterUtils.createButton(this, "Cerrar", false, false);
    closeButton.setOnClickListener(new CajaActionListener(this, 2));
    actions.addView(openButton);
    actions.addView(movementButton);
    actions.addView(closeButton);
    page.addView(actions);

    statusView = new TextView(this);
    statusView.setTextColor(-9735552);
    statusView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusView);

    ScrollView scroll = new ScrollView(this);
    movementList = new LinearLayout(this);
    movementList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(movementList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // A height of 0 with weight 1 lets the movement list fill the space left under the buttons and
    // status line.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Caja", "caja", true);
    // The status text is set before the thread starts, so the placeholder is already showing when
    // loading begins.
    statusView.setText("Cargando...");
    new Thread(new TaskRunnable(16, this)).start();
  }

  /**
   * The label gets width 0 and weight 1, so it takes all spare width and pushes the value to the
   * right end of the row.
   */
  public final LinearLayout createSummaryRow(String label, String value) {
    LinearLayout row = new LinearLayout(this);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    row.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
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

  /**
   * The top padding (14 dp) is larger than the bottom (6 dp), so a header sits closer to the rows
   * below it than to those above.
   */
  public final TextView createHeader(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }

}
