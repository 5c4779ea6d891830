/*
 * Reservaciones of one day. The date button (ReservationButtonClickListener 0) picks the day through
 * DateSelectionListener 1, "Nueva reservación" (ReservationButtonClickListener 1) opens the form
 * built with addField. refreshDay runs ApiTask job 17; ActivityTask 18 fills reservationsList and
 * attaches ReservationClickListener per card, whose status buttons run startTask.
 */
package com.nordatra.print;

import app.handlers.ActivityApiTask;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.handlers.ReservationButtonClickListener;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reservaciones: lista del día, nueva reservación y estados.
 */
public class ReservacionesActivity extends BaseLogoActivity {
  /**
   * yyyy-MM-dd; today until a day is picked, never null (it is sent as fecha).
   */
  public String selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
  public Button dateButton;
  public TextView messageView;
  public LinearLayout reservationsList;

  // Kinds from 3 up of ActivityApiTask post the reservation's new status.
  public static void startTask(ReservacionesActivity activity, int id, String status) {
    new Thread(new ActivityApiTask(activity, id, status, 3)).start();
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

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    dateButton = PrinterUtils.createButton(this, selectedDate, false, false);
    dateButton.setOnClickListener(new ReservationButtonClickListener(this, 0));
    actions.addView(dateButton);
    Button newButton = PrinterUtils.createButton(this, "Nueva reservación", true, false);
    newButton.setOnClickListener(new ReservationButtonClickListener(this, 1));
    actions.addView(newButton);
    page.addView(actions);

    messageView = new TextView(this);
    messageView.setTextColor(-9735552);
    messageView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(messageView);

    ScrollView scroll = new ScrollView(this);
    reservationsList = new LinearLayout(this);
    reservationsList.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(reservationsList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Reservaciones", "reservaciones", true);
    refreshDay();
  }

  public final void refreshDay() {
    messageView.setText("Cargando...");
    dateButton.setText(selectedDate);
    new Thread(new ApiTask(17, this)).start();
  }

  public final EditText addField(LinearLayout layout, String hint) {
    EditText field = PrinterUtils.createEditText(this, hint, InputType.TYPE_CLASS_TEXT);
    layout.addView(field);
    return field;
  }
}
