/*
 * Agenda: upcoming appointments and the waitlist. onResume calls loadAgenda, which runs TaskRunnable
 * job 6; ResponseTask 7 fills staffIds/staffNames and statsContainer with createSectionTitle and
 * createCard entries, and attaches AgendaItemClickListener (0 reprogramar, 1 no asistió, 2 cobrar,
 * 3 contactado, 4 quitar) or, with appointments off, ActionClickListener 0 to Ajustes avanzados.
 * Loading in onResume also refreshes the screen on the way back from there.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Agenda: citas próximas y lista de espera.
 */
public class AgendaActivity extends BaseLogoActivity {
  public boolean appointmentsEnabled;
  /**
   * Parallel by index: the Integer id and the name of each professional.
   */
  public final ArrayList staffIds = new ArrayList();
  public final ArrayList staffNames = new ArrayList();
  public LinearLayout statsContainer;
  public TextView statusText;

  // "2025-01-10T15:30:00" shows as "2025-01-10 15:30".
  public static String formatWhen(String when) {
    String s = when.replace('T', ' ');
    return s.length() > 16 ? s.substring(0, 16) : s;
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
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    ScrollView scroll = new ScrollView(this);
    statsContainer = new LinearLayout(this);
    statsContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(statsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Agenda", "agenda", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    loadAgenda();
  }

  public final void loadAgenda() {
    statusText.setText("Cargando...");
    new Thread(new TaskRunnable(6, this)).start();
  }

  // An unattached vertical card; the caller adds it to statsContainer.
  public final ViewGroup createCard() {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    return card;
  }

  public final TextView createSectionTitle(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }
}
