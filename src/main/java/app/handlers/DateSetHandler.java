/*
 * Reacts to a picked date by formatting it as zero-padded year-month-day, adding 1 to the picker's
 * 0-based month, so month 0 with day 5 ends in -01-05. Action 0 uses that date on the
 * point-of-sale screen to request agenda slots. Any other action chains to a 24-hour time picker
 * on the staff screen, preset to the current hour and minute, with TimeSetListener action 1
 * receiving the date. host is cast to the activity each case expects.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.nordatra.print.PosActivity;
import com.nordatra.print.StaffActivity;

import java.util.Calendar;

/**
 * Actions: 0=Pos, otherwise Staff
 */
public final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    public final int action;
    public final BaseLogoActivity host;
    public final Object extra;

    public DateSetHandler(BaseLogoActivity host, Object extra, int action) {
        this.action = action;
        this.host = host;
        this.extra = extra;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        switch (action) {
            case 0: {
                String fecha = String.format("%04d-%02d-%02d", year, month + 1, day);
                PosActivity activity = (PosActivity) host;
                int menuItemId = 0;
                // Only the first cart entry's id is used; the loop breaks at once. An empty cart
                // leaves 0, and the URL is then built without a menu_item_id parameter.
                for (CartItem c : activity.cart.values()) { menuItemId = c.id; break; }
                String url = "/admin/api/agenda/slots.json?fecha=" + fecha + (menuItemId > 0 ? "&menu_item_id=" + menuItemId : "");
                activity.statusText.setText("Buscando horarios...");
                // ApiRequestTask action 15 gets this handler, the URL and the formatted date, and runs
                // on a new thread.
                new Thread(new ApiRequestTask(this, url, fecha, 15)).start();
                break;
            }
            default: {
                String date = String.format("%04d-%02d-%02d", year, month + 1, day);
                Calendar now = Calendar.getInstance();
                // The picker opens at the current time, and true selects the 24-hour clock.
                new TimePickerDialog((StaffActivity) host, new TimeSetListener(this, date, 1), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                break;
            }
        }
    }
}
