/*
 * Builds the subscription screen: a status banner and a scrolling list of cards. onCreate starts
 * ApiTask kind 4, whose reply (UiTask2 20) writes the plan status and adds a card per plan and one
 * for the printer package through createCard.
 */
package com.nordatra.print;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

/**
 * Mi plan: estado de la suscripción, planes y paquete con impresora.
 */
public class PlanActivity extends BaseLogoActivity {
  /**
   * Banner that onCreate fills with "Cargando..." before the ApiTask thread starts, so the view
   * already exists when the reply overwrites its text.
   */
  public TextView statusText;
  /**
   * Vertical list inside the ScrollView; createCard only builds a card, so a caller has to add
   * each returned card here itself.
   */
  public LinearLayout listContainer;

  /**
   * A card with title, price, description and one button; a disabled button still shows its
   * label.
   */
  public final View createCard(String title, String price, String description, String buttonLabel, boolean enabled, View.OnClickListener listener) {
    // The card is built but not attached; bottomMarginParams with 10 leaves a gap under it, so
    // cards added one after another to the list stay apart.
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 10));
    TextView titleView = new TextView(this);
    titleView.setText(title);
    titleView.setTextColor(PrinterUtils.darkColor);
    titleView.setTextSize(17);
    titleView.setTypeface(null, Typeface.BOLD);
    card.addView(titleView);
    TextView priceView = new TextView(this);
    priceView.setText(price);
    priceView.setTextColor(-15656921);
    priceView.setTextSize(15);
    card.addView(priceView);
    TextView descriptionView = new TextView(this);
    descriptionView.setText(description);
    descriptionView.setTextColor(-9735552);
    descriptionView.setPadding(0, PrinterUtils.dp(this, 4), 0, PrinterUtils.dp(this, 6));
    card.addView(descriptionView);
    Button button = PrinterUtils.createButton(this, buttonLabel, true, false);
    // The listener is attached even when enabled is false; a disabled Button does not react to
    // taps, so one listener can be passed for every card.
    button.setEnabled(enabled);
    button.setOnClickListener(listener);
    card.addView(button);
    return card;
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

    statusText = new TextView(this);
    statusText.setTextColor(-15656921);
    statusText.setTextSize(15);
    statusText.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    statusText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    statusText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 10));
    statusText.setText("Cargando...");
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    listContainer = new LinearLayout(this);
    listContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Height 0 with weight 1 gives the ScrollView all the height left under the banner, so only
    // the cards scroll while the status stays fixed at the top.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    // The page goes inside the bottom navigation built by buildBottomNav, and the returned view
    // becomes the content rather than the page itself.
    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Mi plan", "plan", true);
    // Started last, on a plain Thread off the main thread, after statusText and listContainer
    // exist; no reference to the thread is kept.
    new Thread(new ApiTask(4, this)).start();
  }
}
