/*
 * Handles the two plan buttons. With payNow set, it shows a waiting status and starts a payment
 * request for the package on a worker thread. Otherwise it opens an external chat link with a
 * prefilled message asking about the premium plan.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.PlanActivity;

public final class PlanButtonListener implements View.OnClickListener {
    public final PlanActivity activity;
    public final boolean payNow;

    public PlanButtonListener(PlanActivity planActivity, boolean z) {
        this.activity = planActivity;
        this.payNow = z;
    }

    @Override
    public final void onClick(View v) {
        boolean pay = this.payNow;
        PlanActivity activity = this.activity;
        if (pay) {
            activity.statusText.setText("Generando el pago...");
            new Thread(new ApiRequestTask((Object) activity, "paquete", (Object) null, 14)).start();
            return;
        }
        activity.getClass();
        // If no app can handle the VIEW intent, startActivity throws, and the catch shows a toast
        // telling the user to contact support instead.
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/5210000000000?text=" + PrinterUtils.urlEncode("Hola, quiero informes del Equipo + plan Premium de negocio.example."))));
        } catch (Exception exception) {
            Toast.makeText(activity, "Escribe a soporte por WhatsApp para cotizarlo.", 1).show();
        }
    }
}
