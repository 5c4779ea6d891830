/*
 * Runnable whose action is chosen by mode; context and payload hold different types in each mode.
 * Modes 0 and 4 run on worker threads: they post a form, parse the reply as JSON and send the
 * result or the exception back to the UI thread. Modes 1 to 3 run on the UI thread and fill in or
 * annotate the store screen. Modes 5 and 6 serve MessengerIpcClient under the client's lock: one
 * finishes a bound connection, the other expires a pending request.
 */
package app.handlers;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.printer.PrinterUtils;

import com.google.android.gms.cloudmessaging.IpcMessenger;
import com.google.android.gms.cloudmessaging.IpcQueueTask;
import com.google.android.gms.cloudmessaging.IpcRequest;
import com.google.android.gms.cloudmessaging.MessengerIpcClient;
import com.google.android.gms.cloudmessaging.RequestFailedException;

import com.nordatra.print.LoginActivity;
import com.nordatra.print.StaffFormActivity;
import com.nordatra.print.TiendaActivity;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RequestTask implements Runnable {
    public final int mode;
    public final Object context;
    public final Object payload;

    public RequestTask(Object context, Object payload, int mode) {

        this.mode = mode;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                StaffFormActivity activity = (StaffFormActivity) context;
                try {
                    String rawBody = PrinterUtils.httpPostForm(activity, "/admin/api/staff/guardar", (String) payload)
                        .body;
                    // A null body is replaced by an empty JSON object, so parsing still succeeds
                    // and the UI step still gets a result.
                    String json = rawBody != null ? rawBody : "{}";
                    JSONObject result = new JSONObject(json);
                    activity.runOnUiThread(new ActivityTask(this, result, 28));
                } catch (Exception e) {
                    // Network and JSON errors both reach the UI as ActivityTask mode 29.
                    activity.runOnUiThread(new ActivityTask(this, e, 29));
                }
                break;
            case 1:
                // Here context is the store's ApiTask and payload its ApiResponse. A response that is
                // not ok opens LoginActivity and builds nothing.
                TiendaActivity activityT = (TiendaActivity) ((ApiTask) context).payload;
                if (!((ApiResponse) payload).ok) {
                    activityT.startActivity(new Intent(activityT, LoginActivity.class));
                    break;
                }
                try {
                    JSONObject data = new JSONObject(((ApiResponse) payload).body);
                    JSONObject prices = data.optJSONObject("precios");
                    if (prices != null) {
                        // Missing price fields show as 0.00. These amounts use the default locale,
                        // not the US locale used by the other formatters in these handlers.
                        activityT.statusText.setText("Equipo $" + String.format("%.2f", prices.optDouble("equipo", 0)) + " + envío $" + String.format("%.2f", prices.optDouble("envio", 0)) + " + IVA $" + String.format("%.2f", prices.optDouble("iva", 0)) + " = $" + String.format("%.2f", prices.optDouble("total", 0)) + " MXN");
                    }
                    // Old cards are removed before the list is rebuilt, so a reload does not
                    // duplicate them.
                    activityT.resultsLayout.removeAllViews();
                    JSONArray orders = data.optJSONArray("pedidos");
                    int count = orders != null ? orders.length() : 0;
                    // A missing or empty pedidos array falls through to the purchase prompt
                    // instead of showing a list.
                    if (count > 0) {
                        activityT.paymentMessage.setText("Tus solicitudes:");
                        int idx = 0;
                        while (idx < count) {
                            JSONObject order = orders.getJSONObject(idx);
                            LinearLayout card = new LinearLayout(activityT);
                            card.setOrientation(LinearLayout.VERTICAL);
                            card.setBackground(PrinterUtils.createRoundedBackground(activityT, -1, -1710101));
                            card.setPadding(PrinterUtils.dp(activityT, 14), PrinterUtils.dp(activityT, 10), PrinterUtils.dp(activityT, 14), PrinterUtils.dp(activityT, 10));
                            card.setLayoutParams(PrinterUtils.bottomMarginParams(activityT, 8));
                            TextView info = new TextView(activityT);
                            String header = "Solicitud #" + order.optInt("id") + "  ·  " + order.optString("status");
                            info.setText(header + "\n" + order.optString("nombre") + "  " + order.optString("telefono") + "\n" + order.optString("direccion"));
                            info.setTextColor(-15656921);
                            info.setTextSize(14);
                            card.addView(info);
                            activityT.resultsLayout.addView(card);
                            ++idx;
                        }
                        // This break leaves the switch once the cards are built, so the purchase
                        // prompt below is skipped.
                        break;
                    }
                    activityT.paymentMessage.setText("Completa tus datos y compra el equipo en línea.");
                } catch (Exception e) {
                    TextView msg = activityT.paymentMessage;
                    msg.setText("No se pudo leer: " + e.getMessage());
                }
                break;
            case 2:
                // Mode 2 reports a store-load exception on the store screen.
                TextView msgI = ((TiendaActivity) ((ApiTask) context).payload).paymentMessage;
                msgI.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            case 3:
                // Mode 3 reports a failed purchase; context is the mode 4 task that posted it, and
                // its context is the store activity.
                TextView msgJ = ((TiendaActivity) ((RequestTask) context).context).paymentMessage;
                msgJ.setText("Sin conexión: " + ((Exception) payload).getMessage());
                break;
            case 4:
                TiendaActivity tiendaK = (TiendaActivity) context;
                try {
                    ApiResponse resp = PrinterUtils.httpPostForm(tiendaK, "/admin/api/tienda/comprar", (String) payload);
                    String jsonK = resp.body != null ? resp.body : "{}";
                    // Unlike mode 0, this passes the raw response along with the parsed body, so
                    // the UI step can use both.
                    tiendaK.runOnUiThread(new ApiRequestTask(this, resp, new JSONObject(jsonK), 18));
                } catch (Exception e) {
                    tiendaK.runOnUiThread(new RequestTask(this, e, 3));
                }
                break;
            case 5:
                // Mode 5 takes the IBinder from a service connection. A null binder or a
                // RemoteException fails the client. Otherwise the client stores the messenger,
                // moves to state 2 and queues IpcQueueTask mode 0 on its executor.
                MessengerIpcClient.Connection client5 = (MessengerIpcClient.Connection) payload;
                IBinder binder = (IBinder) context;
                synchronized (client5) {
                    if (binder == null) {
                        client5.fail("Null service connection");
                    } else {
                        try {
                            client5.messenger = new IpcMessenger(binder);
                        } catch (RemoteException e) {
                            client5.fail(e.getMessage());
                            // return skips the state change and the queue task; the lock is still
                            // released on the way out.
                            return;
                        }
                        client5.state = 2;
                        ((ScheduledExecutorService) client5.executors.executor).execute(new IpcQueueTask(client5, 0));
                    }
                }
                break;
            default:
                // Mode 6 handles a timeout. If the request id is still pending, the request is
                // removed, completed with a timeout exception, and cleanup runs. A request that is
                // already gone is left alone, so a late timer does nothing.
                MessengerIpcClient.Connection client6 = (MessengerIpcClient.Connection) payload;
                int reqId = ((IpcRequest) context).id;
                synchronized (client6) {
                    IpcRequest req = (IpcRequest) client6.pending.get(reqId);
                    if (req != null) {
                        Log.w("MessengerIpcClient", "Timing out request: " + reqId);
                        client6.pending.remove(reqId);
                        req.complete(new RequestFailedException("Timed out waiting for response", null));
                        client6.cleanup();
                    }
                }
                break;
        }
    }

    /**
     * Constructor for the IPC modes: the client goes into payload and the binder or request into
     * context.
     */
    public RequestTask(MessengerIpcClient.Connection client, Object context, int mode) {
        this.mode = mode;
        this.payload = client;
        this.context = context;
    }
}
