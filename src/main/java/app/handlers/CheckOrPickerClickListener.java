/*
 * Serves two screens with one click handler, and the constructor that ran decides which. On the
 * check-in screen it posts an entrada or salida mark for an employee on a background thread. On
 * the operation form it opens a time or date picker seeded from the field's current text, and the
 * set listener writes the picked value back into that field.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.nordatra.print.ChecadorActivity;
import com.nordatra.print.OperacionFormActivity;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Mode 0 takes the employee id from the JSON, 0 if absent, and a true flag means salida. In mode
 * 1, text like 7:30 seeds a 24-hour time picker with 7 and 30, and any other text starts it at
 * 12:00. For yyyy-MM-dd text the month is reduced by one because Calendar months start at zero.
 * Text that does not match leaves the calendar on the current day.
 */
public final class CheckOrPickerClickListener implements View.OnClickListener { public final int mode; public final BaseLogoActivity activity; public final Object target; public final boolean flag;  public CheckOrPickerClickListener(ChecadorActivity owner, JSONObject emp, boolean salida) { this.mode = 0; this.activity = owner; this.target = emp; this.flag = salida; }  public CheckOrPickerClickListener(OperacionFormActivity owner, boolean pickTime, EditText target) { this.mode = 1; this.activity = owner; this.flag = pickTime; this.target = target; }  @Override public final void onClick(View v) { boolean pickTime = this.flag; BaseLogoActivity activity = this.activity; Object target = this.target; OperacionFormActivity operacionFormActivity; Calendar cal; Matcher matcher; switch (this.mode) { case 0: { int id = ((JSONObject) target).optInt("id"); ChecadorActivity checador = (ChecadorActivity) activity; String tipo = pickTime ? "salida" : "entrada"; new Thread(new ChecadorPostRunnable(checador, id, tipo, pickTime)).start(); return; } default: final EditText target2 = (EditText) target; operacionFormActivity = (OperacionFormActivity) activity; if (pickTime) { matcher = Pattern.compile("^(\\d{1,2}):(\\d{2})$").matcher(target2.getText().toString().trim()); int hour; int minute; if (matcher.find()) { hour = Integer.parseInt(matcher.group(1)); minute = Integer.parseInt(matcher.group(2)); } else { minute = 0; hour = 12; } new TimePickerDialog(operacionFormActivity, new TimeSetListener2(target2), hour, minute, true).show(); } else { cal = Calendar.getInstance(); matcher = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})$").matcher(target2.getText().toString().trim()); if (matcher.find()) { cal.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1, Integer.parseInt(matcher.group(3))); } new DatePickerDialog(operacionFormActivity, new DateSelectionListener(target2, 0), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show(); } return; } } }
