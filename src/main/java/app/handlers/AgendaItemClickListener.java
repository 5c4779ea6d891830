/*
 * Runs one action on an agenda order, chosen by the action number. Every branch uses the order's
 * "id", which optInt reads as 0 when it is missing. Action 0 opens a date picker starting at
 * today. Action 1 starts a RecordActionTask. Action 2 asks for the payment method. Action 3 marks the order
 * "contactado", and any higher action sends "eliminar". All network work runs on a new Thread, and
 * the listeners it creates get the activity and the id.
 */
package app.handlers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import app.callbacks.RecordActionTask;

import com.nordatra.print.AgendaActivity;

import java.util.Calendar;

import org.json.JSONObject;

public final class AgendaItemClickListener implements View.OnClickListener {
    public final int action;

    public AgendaItemClickListener(AgendaActivity agendaActivity, JSONObject order, int action) {
        this.action = action;
        this.activity = agendaActivity;
        this.order = order;
    }

    public final AgendaActivity activity;
    public final JSONObject order;


    @Override
    public final void onClick(View view) {
        int orderId = this.order.optInt("id");
        switch (this.action) {
            case 0:
                Calendar today = Calendar.getInstance();
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is
                // zero-based, as DatePickerDialog expects.
                new DatePickerDialog(this.activity, new AgendaDateListener(this.activity, orderId), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
                return;
            case 1:
                new Thread(new RecordActionTask(this.activity, orderId, 1)).start();
                return;
            case 2:
                // Labels and values are matched by index, so choosing "Tarjeta" passes "tarjeta".
                // The order total defaults to 0.0 when missing.
                new AlertDialog.Builder(this.activity).setTitle("Forma de pago").setItems(new String[]{"Efectivo", "Transferencia", "Tarjeta"}, new TipDialogListener(this.activity, new String[]{"efectivo", "transferencia", "tarjeta"}, this.order.optDouble("total", 0.0d), orderId)).show();
                return;
            case 3:
                new Thread(new ActivityApiTask(this.activity, orderId, "contactado", 0)).start();
                return;
            default:
                // Every action number from 4 up ends here and sends the "eliminar" update.
                new Thread(new ActivityApiTask(this.activity, orderId, "eliminar", 0)).start();
                return;
        }
    }
}
