/*
 * Builds the "what's new" screen: a scrolling list that ResultRunnable2 kind 18 loads once and
 * kind 17 fills with one card per news item.
 */
package com.nordatra.print;

import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.handlers.BaseLogoActivity;
import app.handlers.ResultRunnable2;

/**
 * Novedades de la app.
 */
public class NovedadesActivity extends BaseLogoActivity {
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    ScrollView scroll = new ScrollView(this);
    scroll.setBackgroundColor(-328966);
    LinearLayout list = new LinearLayout(this);
    list.setOrientation(LinearLayout.VERTICAL);
    int p = PrinterUtils.dp(this, 16);
    list.setPadding(p, p, p, p);
    scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    setContentView(PrinterUtils.buildBottomNav(this, scroll, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Novedades", "novedades", true);
    new Thread(new ResultRunnable2(this, list, 18)).start();
  }
}
