/*
 * First-run checklist, opened after sign-in when the business has no products (ActivityTask3 13).
 * onCreate builds the title, the plan line and the step list, and starts ActivityTask3 21, which
 * loads onboarding.json; ResultRunnable2 19 then fills titleText and statusText and adds one
 * button per step (ClickListener 17) and "Listo, empecemos" (ActionClickListener 12), or 20 shows
 * the connection error.
 */
package com.nordatra.print;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActivityTask3;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

/**
 * Primeros pasos del negocio.
 */
public class OnboardingActivity extends BaseLogoActivity {
  public TextView titleText;
  public TextView statusText;
  public LinearLayout stepsContainer;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    titleText = new TextView(this);
    titleText.setTextSize(20);
    titleText.setTypeface(null, Typeface.BOLD);
    titleText.setTextColor(PrinterUtils.darkColor);
    page.addView(titleText);

    statusText = new TextView(this);
    statusText.setText("Cargando...");
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 12));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    stepsContainer = new LinearLayout(this);
    stepsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(stepsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(page);
    PrinterUtils.buildActionBarTitle(this, "Primeros pasos", "", false);
    new Thread(new ActivityTask3(21, this)).start();
  }
}
