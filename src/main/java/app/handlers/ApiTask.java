/*
 * Runs one of many small jobs chosen by kind. Some perform a blocking API request for a screen and
 * post the response or the exception back through runOnUiThread. Others are UI-thread follow-ups
 * that show a toast, reset state or reload a screen. The payload's type depends on kind, so each
 * case casts it, and a kind paired with the wrong payload throws ClassCastException. Several kinds
 * chain: 21 posts 20, and 3 starts 2 on a new thread. Any kind without its own case treats the
 * payload as a TaskCompletionSource and fails it with a timeout.
 */
package app.handlers;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import app.callbacks.RecordActionTask;
import app.printer.PrinterUtils;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.nordatra.print.PendientesActivity;
import com.nordatra.print.PendientesInternosActivity;
import com.nordatra.print.PlanActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.PrintService;
import com.nordatra.print.RecetaActivity;
import com.nordatra.print.ReservacionesActivity;
import com.nordatra.print.ResumenActivity;
import com.nordatra.print.StaffActivity;
import com.nordatra.print.StaffFormActivity;
import com.nordatra.print.TiendaActivity;

import java.io.IOException;

// Each kind is either a background API request or the UI follow-up of one.
public final class ApiTask implements Runnable {
    /**
     * Selects the case in run and so also fixes which type payload must have.
     */
    public final int kind;
    public final Object payload;

    public ApiTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Kinds 0 and 1 both only re-render the pending list; they differ only in which
            // listener carries the activity.
            case 0: {
                PendientesActivity activity = (PendientesActivity) ((ActionClickListener) payload).target;
                activity.renderPending();
                return;
            }
            case 1: {
                PendientesActivity activity = ((PendingActionListener) payload).activity;
                activity.renderPending();
                return;
            }
            // Network kinds like this one block on PrinterUtils.httpGet, so they are started on a
            // worker thread, as kind 3 does. The response is sent back with code 17 and any
            // exception with 18, so the UI side can tell success from failure.
            case 2: {
                Activity activity = (PendientesInternosActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/pendientes.json");
                    activity.runOnUiThread(new UiTask2(this, response, 17));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiTask2(this, e, 18));
                }
                return;
            }
            // After a pending item is created, the list is reloaded by running kind 2 on a new
            // thread, because kind 2 does network I/O.
            case 3: {
                PendientesInternosActivity activity = (PendientesInternosActivity) ((UiTask2) payload).target;
                Toast.makeText(activity, "Pendiente creado", Toast.LENGTH_SHORT).show();
                new Thread(new ApiTask(2, activity)).start();
                return;
            }
            case 4: {
                Activity activity = (PlanActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/plan.json");
                    activity.runOnUiThread(new UiTask2(this, response, 20));
                } catch (Exception e) {
                    activity.runOnUiThread(new UiTask2(this, e, 21));
                }
                return;
            }
            // Kinds 5 to 8 only report failures as toasts. Kinds 6 and 8 use the long duration (1)
            // because they tell the user that an action was deferred or lost.
            case 5:
                Toast.makeText(((CustomerPhoneSearchListener) ((ActivityTask) payload).target).activity, "No se pudieron ver los puntos", Toast.LENGTH_SHORT).show();
                return;
            case 6:
                Toast.makeText((PosActivity) ((ActivityTask) payload).target, "Impresora sin conectar: el ticket se imprimirá al sincronizar.", Toast.LENGTH_LONG).show();
                return;
            case 7:
                Toast.makeText((PosActivity) ((DateSetHandler) ((ApiRequestTask) payload).target).host, "No se pudieron ver los horarios", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                Toast.makeText(((CobrarTask) payload).activity, "Sin conexión: cobro no registrado", Toast.LENGTH_LONG).show();
                return;
            // Offline fallback for an order: the cart is cleared as if the order had been sent,
            // and the status text says it will go out when the network returns.
            case 9: {
                PosActivity activity = ((CrearPedidoTask) payload).activity;
                activity.cart.clear();
                activity.refreshCartUi();
                activity.statusText.setText("Guardado sin conexión. Se enviará al volver la red.");
                Toast.makeText(activity, "Sin conexión: pedido guardado", Toast.LENGTH_LONG).show();
                return;
            }
            // Printer loop for PrintService; only clearing service.active ends it. While
            // disconnected it calls connectSavedPrinter every 4 s. While connected it prints
            // queued jobs every 8 s and stores their result in the static statusMessage. An
            // interrupt only re-sets the thread's flag and does not leave the loop.
            case 10: {
                PrintService service = (PrintService) this.payload;
                while (service.active) {
                    if (!BluetoothPrinterManager.getInstance(service).isReady()) {
                        service.connectSavedPrinter();
                        try {
                            Thread.sleep(4000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        PrintService.statusMessage = PrintService.printPendingJobs(service);
                        System.currentTimeMillis();
                        try {
                            Thread.sleep(8000L);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return;
            }
            case 11:
                ((PrinterStatusListener) payload).activity.statusText.setText("Busqueda terminada.");
                return;
            case 12: {
                // The recipe path embeds menuItemId, so that field must be set on the activity
                // before this kind runs.
                RecetaActivity activity = (RecetaActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/receta/" + activity.menuItemId + ".json");
                    activity.runOnUiThread(new ActivityTask(this, response, 14));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 15));
                }
                return;
            }
            case 13: {
                RecetaActivity activity = (RecetaActivity) ((ApiRequestTask) payload).target;
                activity.loadIngredients();
                return;
            }
            case 14: {
                ReservacionesActivity activity = (ReservacionesActivity) ((ActivityTask) payload).target;
                Toast.makeText(activity, "Reservación guardada", Toast.LENGTH_SHORT).show();
                activity.refreshDay();
                return;
            }
            // Kinds 15 and 16 reload the selected day after other reservation actions; only the
            // payload type differs.
            case 15: {
                ReservacionesActivity activity = (ReservacionesActivity) ((ActivityApiTask) payload).activity;
                activity.refreshDay();
                return;
            }
            case 16: {
                ReservacionesActivity activity = (ReservacionesActivity) ((RecordActionTask) payload).activity;
                activity.refreshDay();
                return;
            }
            case 17: {
                ReservacionesActivity activity = (ReservacionesActivity) this.payload;
                try {
                    // selectedDate is URL-encoded as the fecha query value.
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/reservaciones.json?fecha=" + PrinterUtils.urlEncode(activity.selectedDate));
                    activity.runOnUiThread(new ActivityTask(this, response, 18));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 19));
                }
                return;
            }
            case 18: {
                Activity activity = (ResumenActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/resumen.json");
                    activity.runOnUiThread(new ActivityTask(this, response, 20));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 21));
                }
                return;
            }
            case 19: {
                StaffActivity activity = (StaffActivity) ((RecordActionTask) this.payload).activity;
                activity.loadStaff();
                return;
            }
            // The payload here is the kind-21 ApiTask itself, so payload.payload is that task's
            // MesasDialogListener.
            case 20: {
                StaffActivity activity = (StaffActivity) ((MesasDialogListener) ((ApiTask) payload).payload).target;
                activity.loadStaff();
                return;
            }
            case 21: {
                // Deletes the staff member with handler.id using an empty form body. On success it
                // posts kind 20 to reload the list; a failure goes to ActivityTask 31 and the list
                // stays as it is.
                MesasDialogListener handler = (MesasDialogListener) this.payload;
                Activity activity = (StaffActivity) handler.target;
                try {
                    PrinterUtils.httpPostForm(activity, "/admin/api/staff/" + handler.id + "/eliminar", "");
                    activity.runOnUiThread(new ApiTask(20, this));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(activity, e, 31));
                }
                return;
            }
            case 22: {
                Activity activity = (StaffActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/staff.json");
                    activity.runOnUiThread(new ActivityTask(this, response, 24));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 25));
                }
                return;
            }
            // Follow-up of CfdiStaffTask's block request.
            case 23: {
                StaffActivity activity = (StaffActivity) ((CfdiStaffTask) payload).activity;
                Toast.makeText(activity, "Bloqueo agregado", Toast.LENGTH_SHORT).show();
                activity.loadStaff();
                return;
            }
            case 24: {
                Activity activity = (StaffFormActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/staff.json");
                    activity.runOnUiThread(new ActivityTask(this, response, 26));
                } catch (Exception e) {
                    activity.runOnUiThread(new ActivityTask(this, e, 27));
                }
                return;
            }
            // Unlike the other loads, the store response is wrapped in RequestTask, with codes 1
            // and 2.
            case 25: {
                Activity activity = (TiendaActivity) this.payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/tienda.json");
                    activity.runOnUiThread(new RequestTask(this, response, 1));
                } catch (Exception e) {
                    activity.runOnUiThread(new RequestTask(this, e, 2));
                }
                return;
            }
            // Every other kind, including 26 and above, lands here. The TaskCompletionSource is
            // failed with an IOException "TIMEOUT", and the warning is logged only when
            // trySetException returns true.
            default: {
                IOException e = new IOException("TIMEOUT");
                if (((TaskCompletionSource) this.payload).trySetException(e)) {
                    Log.w("Rpc", "No response");
                }
                return;
            }
        }
    }
}
