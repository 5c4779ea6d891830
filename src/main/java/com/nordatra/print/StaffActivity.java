/*
 * Profesionales: the team and its blocks. "Nuevo profesional" is ActionClickListener 18
 * (StaffFormActivity). onResume calls loadStaff, which runs ApiTask job 22, so the list also
 * refreshes when the form closes; ActivityTask 24 fills staffList with buildSectionTitle and
 * buildCard entries and attaches StaffActionListener 0-3. showDatePicker starts the block flow:
 * DateSetHandler 1, then TimeSetListener, then the StaffBlockCollector collecting start and end.
 */
package com.nordatra.print;

import app.callbacks.StaffBlockCollector;
import app.handlers.ActionClickListener;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.handlers.DateSetHandler;
import app.printer.PrinterUtils;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * Profesionales: equipo, bloqueos y alta.
 */
public class StaffActivity extends BaseLogoActivity {
  public JSONArray staffData;
  public LinearLayout staffList;
  public TextView statusView;

  // "2025-01-10T15:30:00" shows as "2025-01-10 15:30".
  public static String formatDateTime(String when) {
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

    Button addButton = PrinterUtils.createButton(this, "Nuevo profesional", true, true);
    addButton.setOnClickListener(new ActionClickListener(18, this));
    page.addView(addButton);

    statusView = new TextView(this);
    statusView.setTextColor(-9735552);
    statusView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusView);

    ScrollView scroll = new ScrollView(this);
    staffList = new LinearLayout(this);
    staffList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(staffList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Profesionales", "empleados", true);
  }

  @Override
  public final void onResume() {
    super.onResume();
    loadStaff();
  }

  public final void loadStaff() {
    statusView.setText("Cargando...");
    new Thread(new ApiTask(22, this)).start();
  }

  // Action 1 of DateSetHandler chains to a time picker whose result goes to the task.
  public final void showDatePicker(StaffBlockCollector task) {
    Calendar now = Calendar.getInstance();
    new DatePickerDialog(this, new DateSetHandler(this, task, 1), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
  }

  public final ViewGroup buildCard() {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    return card;
  }

  public final TextView buildSectionTitle(String title) {
    TextView header = new TextView(this);
    header.setText(title);
    header.setTextColor(PrinterUtils.darkColor);
    header.setTypeface(null, Typeface.BOLD);
    header.setPadding(0, PrinterUtils.dp(this, 14), 0, PrinterUtils.dp(this, 6));
    return header;
  }
}
