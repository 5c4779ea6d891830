/*
 * Runs one step of a screen's server round trip, with the step chosen by an integer kind. Kinds 2,
 * 7, 16, 24 and the default branch make a blocking HTTP call with the owner activity. They then
 * post a new ResultTask back through runOnUiThread, with this task as its owner. That is why the
 * matching UI kinds (0/1, 5/6, 14/15, 22/23, 27/28) reach the activity through ((ResultTask)
 * owner).owner. The other UI kinds get their owner from other task classes, such as TaskRunnable,
 * KitchenRefreshTask, CfdiStaffTask, ApiRequestTask or OrderStatusUpdater, and cast it to that type. A
 * kind paired with the wrong owner or payload type fails with ClassCastException.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.print.CampanasActivity;
import com.nordatra.print.CanalesActivity;
import com.nordatra.print.CfdiActivity;
import com.nordatra.print.ChecadorActivity;
import com.nordatra.print.ClientesActivity;
import com.nordatra.print.CocinaActivity;
import com.nordatra.print.ComprobanteActivity;
import com.nordatra.print.ConteoActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.PedidosActivity;

import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Immutable carrier of the branch number, the object that launched the step and the step's input.
 * All the logic lives in run() and the private helpers it calls.
 */
public final class ResultTask implements Runnable {
    /**
     * Branch selector for run(). Any value not handled by cases 0 to 28, including negatives,
     * falls into the default branch, which posts a stock count.
     */
    public final int kind;
    /**
     * Type depends on kind. It is an Activity for request kinds, and the launching task for result
     * kinds, whose own owner or payload field holds the activity.
     */
    public final Object owner;
    /**
     * Type depends on kind: a form-encoded String for POST kinds, a search String for kind 16, a
     * JSONObject or ApiResponse for success kinds, and an Exception for error kinds.
     */
    public final Object payload;

    /**
     * The parameter order (owner, payload, kind) differs from the field order, so callers must
     * pass the kind last.
     */
    public ResultTask(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    // kind selects the background request or the UI callback this task performs
    @Override
    public void run() {
        // Local copies let the casts below read the same two values in every branch.
        Object owner = this.owner;
        Object payload = this.payload;
        switch (kind) {
            case 0:  {
                // The JSON was parsed by kind 2 on the worker thread, so only field reads happen
                // here on the UI thread.
                org.json.JSONObject result = (org.json.JSONObject) payload;
                CampanasActivity activity = (CampanasActivity) ((ResultTask) owner).owner;
                // A missing or non-boolean "ok" counts as failure, and so does the empty object
                // that kind 2 builds from a null body.
                if (result.optBoolean("ok")) {
                    // Missing counts read as 0, so a reply of only {"ok":true} shows "En cola: 0
                    // de 0".
                    Toast.makeText(activity, "En cola: " + result.optInt("enviados") + " de " + result.optInt("total"), Toast.LENGTH_LONG).show();
                    // After a successful send, a fresh thread runs TaskRunnable kind 17 with the
                    // activity. The return skips the error write below.
                    new Thread(new TaskRunnable(17, activity)).start();
                    return;
                }
                android.widget.TextView statusView = activity.statusView;
                // The message under the "error" key is appended to the prefix and shown in the
                // status view.
                statusView.setText("No se pudo enviar: " + result.optString("error"));
                break;
            }
            case 1:  {
                ((CampanasActivity) ((ResultTask) owner).owner).statusView.setText("Sin conexi\u00f3n: " + ((Exception) payload).getMessage());
                break;
            }
            case 2:  {
                Activity activity = (CampanasActivity) owner;
                try {
                    // A null response body is replaced by "{}" so the parse never fails on null.
                    // Such a reply then reaches kind 0 as a failure with no error text.
                    String text = PrinterUtils.httpPostForm(activity, "/admin/api/campanas/enviar", (String) payload).body;
                    org.json.JSONObject result = new org.json.JSONObject(text != null ? text : "{}");
                    // Passing this as owner lets kind 0 recover the activity via ((ResultTask)
                    // owner).owner.
                    activity.runOnUiThread(new ResultTask(this, result, 0));
                } catch (Exception exception) {
                    // Network and JSON parse failures both land in kind 1 and are shown with the
                    // "Sin conexión" prefix.
                    activity.runOnUiThread(new ResultTask(this, exception, 1));
                }
                break;
            }
            case 3:  {
                TaskRunnable task = (TaskRunnable) owner;
                // For TaskRunnable-launched loads, the activity is carried in the task's payload
                // field, not its owner.
                com.nordatra.print.CanalesActivity activity = (CanalesActivity) task.payload;
                // A failed response is treated as a lost session: it opens LoginActivity and
                // leaves the current list untouched.
                if (!((ApiResponse) payload).ok) {
                    activity.startActivity(new android.content.Intent(activity, com.nordatra.print.LoginActivity.class));
                    break;
                }
                try {
                    // A missing "canales" array yields null. The loop guard then adds no rows and
                    // the hint shows the empty-state text.
                    org.json.JSONArray channels = new org.json.JSONObject(((ApiResponse) payload).body).optJSONArray("canales");
                    // Old rows are cleared only after the outer JSON parsed. A bad element later
                    // in the array can still leave the rows already added, and the catch then
                    // shows the error.
                    activity.listLayout.removeAllViews();
                    for (int index = 0; channels != null && index < channels.length(); index++) {
                        org.json.JSONObject channel = channels.getJSONObject(index);
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.VERTICAL);
                        row.setBackground(PrinterUtils.createRoundedBackground(activity, Color.WHITE, 0xFFE5E7EB));
                        row.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12));
                        row.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8));
                        TextView name = new TextView(activity);
                        // optDouble is concatenated as a double, so a commission of 10 shows as
                        // "Name  ·  10.0% comisión". A missing commission shows 0.0.
                        name.setText(channel.optString("nombre") + "  \u00b7  " + channel.optDouble("comision", 0.0) + "% comisi\u00f3n");
                        // A channel without "activo" is treated as active and drawn dark. Only an
                        // explicit false greys it.
                        name.setTextColor(channel.optBoolean("activo", true) ? 0xFF111827 : 0xFF6B7280);
                        name.setTextSize(16);
                        name.setTypeface(null, android.graphics.Typeface.BOLD);
                        row.addView(name);
                        View edit = PrinterUtils.createButton(activity, "Editar", false, true);
                        // Each Editar button gets its own listener holding this row's JSON object,
                        // so edits open the channel that was tapped.
                        edit.setOnClickListener(new ClickListener(activity, channel, 2));
                        row.addView(edit);
                        activity.listLayout.addView(row);
                    }
                    // The hint is chosen after the loop: the empty-state prompt when the array is
                    // missing or empty, otherwise the usage note.
                    activity.hintText.setText(channels == null || channels.length() == 0 ? "A\u00fan no hay plataformas. Toca \"Nueva plataforma\"." : "Al crear un pedido eliges la plataforma y el sistema guarda la comisi\u00f3n.");
                } catch (Exception exception) {
                    activity.hintText.setText("No se pudo leer: " + exception.getMessage());
                }
                break;
            }
            case 4:  {
                TaskRunnable task = (TaskRunnable) owner;
                ((CanalesActivity) task.payload).hintText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 5:  {
                org.json.JSONObject result = (org.json.JSONObject) payload;
                CanalesActivity activity = (CanalesActivity) ((ResultTask) owner).owner;
                if (result.optBoolean("ok")) {
                    Toast.makeText(activity, "Guardado", Toast.LENGTH_SHORT).show();
                    // On a successful save the whole platform list is reloaded rather than patched
                    // locally.
                    activity.loadPlatforms();
                } else {
                    TextView hintView = activity.hintText;
                    hintView.setText("No se pudo guardar: " + result.optString("error"));
                }
                break;
            }
            case 6:  {
                ((CanalesActivity) ((ResultTask) owner).owner).hintText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 7:  {
                Activity activity = (CanalesActivity) owner;
                try {
                    // Same pattern as kind 2: a null body becomes "{}" and is reported by kind 5
                    // as a failed save.
                    String text = PrinterUtils.httpPostForm(activity, "/admin/api/canales/guardar", (String) payload).body;
                    org.json.JSONObject result = new org.json.JSONObject(text != null ? text : "{}");
                    activity.runOnUiThread(new ResultTask(this, result, 5));
                } catch (Exception exception) {
                    activity.runOnUiThread(new ResultTask(this, exception, 6));
                }
                break;
            }
            case 8:  {
                TaskRunnable task = (TaskRunnable) owner;
                com.nordatra.print.CfdiActivity activity = (CfdiActivity) task.payload;
                // As in kind 3, any unsuccessful response sends the user to LoginActivity before
                // anything is parsed.
                if (!((ApiResponse) payload).ok) {
                    activity.startActivity(new android.content.Intent(activity, com.nordatra.print.LoginActivity.class));
                    break;
                }
                try {
                    org.json.JSONObject result = new org.json.JSONObject(((ApiResponse) payload).body);
                    // The pacConfigured field holds whether the PAC is "configurado". It
                    // also picks which status line is shown.
                    activity.pacConfigured = result.optBoolean("configurado");
                    activity.statusText.setText(activity.pacConfigured ? "Toca una venta para timbrarla." : "Configura tu PAC en Ajustes avanzados para poder timbrar.");
                    activity.listLayout.removeAllViews();
                    org.json.JSONArray rows = result.optJSONArray("filas");
                    for (int index = 0; rows != null && index < rows.length(); index++) {
                        org.json.JSONObject row = rows.getJSONObject(index);
                        // isNull is checked first because org.json's optString returns the text
                        // "null" for a JSON null. Without it, unstamped rows would look stamped.
                        String uuid = row.isNull("uuid") ? "" : row.optString("uuid", "");
                        LinearLayout card = new LinearLayout(activity);
                        card.setOrientation(LinearLayout.VERTICAL);
                        card.setBackground(PrinterUtils.createRoundedBackground(activity, Color.WHITE, 0xFFE5E7EB));
                        card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10));
                        card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8));
                        TextView info = new TextView(activity);
                        // The total is formatted to two decimals, so 123.456 shows as $123.46,
                        // with folio and client from the row. Missing strings appear empty.
                        info.setText("Folio #" + row.optString("folio") + "  $" + String.format("%.2f", row.optDouble("total", 0.0)) + "\n" + row.optString("cliente"));
                        info.setTextColor(0xFF111827);
                        info.setTextSize(14);
                        // Only stamped rows are drawn bold, which makes them stand out from rows
                        // still waiting for a stamp.
                        if (!uuid.isEmpty()) info.setTypeface(null, android.graphics.Typeface.BOLD);
                        card.addView(info);
                        // A non-empty uuid gets a read-only "Timbrado" line. An empty one gets a
                        // Timbrar button whose listener holds this row's JSON.
                        if (!uuid.isEmpty()) {
                            TextView uuidText = new TextView(activity);
                            uuidText.setText("Timbrado: " + uuid);
                            uuidText.setTextColor(PrinterUtils.accentColor);
                            uuidText.setTextSize(12);
                            card.addView(uuidText);
                        } else {
                            View stamp = PrinterUtils.createButton(activity, "Timbrar", false, true);
                            stamp.setOnClickListener(new ClickListener(activity, row, 3));
                            card.addView(stamp);
                        }
                        activity.listLayout.addView(card);
                    }
                } catch (Exception exception) {
                    activity.statusText.setText("No se pudo leer: " + exception.getMessage());
                }
                break;
            }
            case 9:  {
                TaskRunnable task = (TaskRunnable) owner;
                ((CfdiActivity) task.payload).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 10:  {
                org.json.JSONObject result = (org.json.JSONObject) payload;
                // Kinds 10 and 11 are posted by a CfdiStaffTask, whose activity field holds the
                // CfdiActivity.
                CfdiActivity activity = (CfdiActivity) ((CfdiStaffTask) owner).activity;
                if (result.optBoolean("ok")) {
                    Toast.makeText(activity, "Factura timbrada", Toast.LENGTH_SHORT).show();
                    // After a successful stamp, a thread runs TaskRunnable kind 20 with the
                    // activity.
                    new Thread(new TaskRunnable(20, activity)).start();
                } else {
                    TextView statusText = activity.statusText;
                    statusText.setText("No se pudo timbrar: " + result.optString("error"));
                }
                break;
            }
            case 11:  {
                ((CfdiActivity) ((CfdiStaffTask) owner).activity).statusText.setText("Error: " + ((Exception) payload).getMessage());
                break;
            }
            case 12:  {
                TaskRunnable task = (TaskRunnable) owner;
                com.nordatra.print.ChecadorActivity activity = (ChecadorActivity) task.payload;
                if (!((ApiResponse) payload).ok) {
                    activity.startActivity(new android.content.Intent(activity, com.nordatra.print.LoginActivity.class));
                    break;
                }
                try {
                    org.json.JSONArray staff = new org.json.JSONObject(((ApiResponse) payload).body).optJSONArray("staff");
                    activity.listLayout.removeAllViews();
                    // Counts people flagged "dentro" so the status line can split present from
                    // absent staff.
                    int inside = 0;
                    for (int index = 0; staff != null && index < staff.length(); index++) {
                        org.json.JSONObject person = staff.getJSONObject(index);
                        boolean within = person.optBoolean("dentro");
                        if (within) {
                            inside++;
                        }
                        LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.VERTICAL);
                        row.setBackground(PrinterUtils.createRoundedBackground(activity, Color.WHITE, 0xFFE5E7EB));
                        row.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10));
                        row.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8));
                        TextView name = new TextView(activity);
                        name.setText("\u25cf " + person.optString("nombre") + "   " + (within ? "DENTRO" : "Fuera"));
                        name.setTextColor(within ? 0xFF059669 : 0xFF6B7280);
                        name.setTextSize(16);
                        name.setTypeface(null, android.graphics.Typeface.BOLD);
                        row.addView(name);
                        // Minutes are split into hours and minutes with integer division. For
                        // example, 135 minutes shows as "Hoy: 2h 15m" and a missing value as "Hoy:
                        // 0h 0m".
                        int minutes = person.optInt("minutos", 0);
                        TextView totals = new TextView(activity);
                        totals.setText("Hoy: " + (minutes / 60) + "h " + (minutes % 60) + "m");
                        totals.setTextColor(0xFF6B7280);
                        totals.setTextSize(13);
                        row.addView(totals);
                        // The label and the second boolean flip on presence. People outside get
                        // "Registrar entrada" with that flag true, and people inside get
                        // "Registrar salida" with it false.
                        View action = PrinterUtils.createButton(activity, within ? "Registrar salida" : "Registrar entrada", !within, true);
                        // The listener gets the current within value, so the tap acts on the state
                        // shown when the list was built.
                        action.setOnClickListener(new CheckOrPickerClickListener(activity, person, within));
                        row.addView(action);
                        activity.listLayout.addView(row);
                    }
                    // With 5 staff and 2 inside, the status reads "2 dentro  ·  3 fuera". A
                    // missing or empty array shows the prompt to add professionals.
                    activity.statusText.setText(staff == null || staff.length() == 0 ? "No hay profesionales. Agr\u00e9galos en Profesionales." : inside + " dentro  \u00b7  " + (staff.length() - inside) + " fuera");
                } catch (Exception exception) {
                    activity.statusText.setText("No se pudo leer: " + exception.getMessage());
                }
                break;
            }
            case 13:  {
                TaskRunnable task = (TaskRunnable) owner;
                ((ChecadorActivity) task.payload).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 14:  {
                ResultTask task = (ResultTask) owner;
                // Kind 14 is posted by kind 16, so the ClientesActivity is this ResultTask's
                // owner's owner.
                com.nordatra.print.ClientesActivity activity = (ClientesActivity) task.owner;
                if (!((ApiResponse) payload).ok) {
                    // Unlike the other loaders, this one also writes a sign-in hint before opening
                    // LoginActivity.
                    activity.statusText.setText("Inicia sesion para ver los clientes.");
                    activity.startActivity(new android.content.Intent(activity, com.nordatra.print.LoginActivity.class));
                    break;
                }
                try {
                    org.json.JSONArray clients = new org.json.JSONObject(((ApiResponse) payload).body).optJSONArray("clientes");
                    // The shared clients list is cleared before refilling, so repeated searches
                    // replace the old results instead of appending to them.
                    activity.clients.clear();
                    for (int index = 0; clients != null && index < clients.length(); index++) {
                        org.json.JSONObject client = clients.getJSONObject(index);
                        // Each entry is a two-line display string: the name, then phone, order
                        // count and a two-decimal total. For example, total 250 shows as
                        // "$250.00".
                        activity.clients.add(client.optString("nombre") + "\n" + client.optString("telefono") + "   Pedidos: " + client.optInt("pedidos") + "   $" + String.format("%.2f", client.optDouble("total", 0.0)));
                    }
                    // A new ArrayAdapter is set on every load over the same clients list. The
                    // count below is read from that list.
                    activity.clientList.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, activity.clients));
                    activity.statusText.setText(activity.clients.isEmpty() ? "Sin clientes." : activity.clients.size() + " clientes.");
                } catch (Exception exception) {
                    activity.statusText.setText("Respuesta inesperada: " + exception.getMessage());
                }
                break;
            }
            case 15:  {
                ((ClientesActivity) ((ResultTask) owner).owner).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 16:  {
                Activity activity = (ClientesActivity) owner;
                try {
                    // The search text is URL-encoded into the q parameter, so spaces and symbols
                    // in the query do not break the URL.
                    ApiResponse response = PrinterUtils.httpGet(activity, "/admin/api/clientes.json?q=" + PrinterUtils.urlEncode((String) payload));
                    // The raw ApiResponse is passed on, and kind 14 checks success and parses it
                    // on the UI thread.
                    activity.runOnUiThread(new ResultTask(this, response, 14));
                } catch (Exception exception) {
                    activity.runOnUiThread(new ResultTask(this, exception, 15));
                }
                break;
            }
            case 17:  {
                // Kind 17 only handles a failed status update: it restores the updater's button
                // and removes its progress bar.
                OrderStatusUpdater updater = (OrderStatusUpdater) owner;
                // The button is re-enabled, made opaque again and given back its status label. The
                // null check lets updaters without a button skip this.
                if (updater.button != null) {
                    updater.button.setEnabled(true);
                    updater.button.setAlpha(1f);
                    updater.button.setText(updater.statusLabel);
                }
                // The progress bar is detached only when its parent is a ViewGroup, so a bar never
                // attached or already removed is left alone.
                if (updater.progressBar != null && updater.progressBar.getParent() instanceof ViewGroup) {
                    ((ViewGroup) updater.progressBar.getParent()).removeView(updater.progressBar);
                }
                // The exception message is concatenated directly, so an exception without a
                // message shows "null" after the prefix.
                Toast.makeText(updater.activity, "No se pudo actualizar: " + ((Exception) payload).getMessage(), Toast.LENGTH_LONG).show();
                break;
            }
            case 18:  {
                showKitchenOrders();
                break;
            }
            case 19:  {
                // KitchenRefreshTask exposes its CocinaActivity directly through its activity
                // field, so no cast of the activity is needed.
                ((KitchenRefreshTask) owner).activity.statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 20:  {
                showReceiptFields();
                break;
            }
            case 21:  {
                // Kinds 20 and 21 come from an ApiRequestTask, whose target field holds the
                // ComprobanteActivity.
                ((ComprobanteActivity) ((ApiRequestTask) owner).target).hintText.setText("Sin conexi\u00f3n: " + ((Exception) payload).getMessage());
                break;
            }
            case 22:  {
                org.json.JSONObject result = (org.json.JSONObject) payload;
                ComprobanteActivity activity = (ComprobanteActivity) ((ResultTask) owner).owner;
                if (result.optBoolean("ok")) {
                    Toast.makeText(activity, "Gasto registrado", Toast.LENGTH_SHORT).show();
                    // A saved expense closes the screen. A failure keeps it open with the server's
                    // error in the hint so the user can retry.
                    activity.finish();
                } else {
                    TextView hintView = activity.hintText;
                    hintView.setText("No se pudo guardar: " + result.optString("error"));
                }
                break;
            }
            case 23:  {
                ((ComprobanteActivity) ((ResultTask) owner).owner).hintText.setText("Sin conexi\u00f3n: " + ((Exception) payload).getMessage());
                break;
            }
            case 24:  {
                // Kinds 24 through 28 and the default delegate to private helpers or repeat the
                // request pattern for the expense and stock-count screens.
                saveExpense();
                break;
            }
            case 25:  {
                loadCountItems();
                break;
            }
            case 26:  {
                showCountLoadError();
                break;
            }
            case 27:  {
                onCountSaved();
                break;
            }
            case 28:  {
                showCountSaveError();
                break;
            }
            case 30:  {
                // A check-in or check-out mark that did not reach the server.
                ((ChecadorPostRunnable) owner).activity.statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 31:  {
                // Marking a product unavailable failed; owner is TaskRunnable 24, whose payload
                // holds the kitchen screen.
                ((CocinaActivity) ((MesasDialogListener) ((TaskRunnable) owner).payload).target).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 32:  {
                // The store status post of the orders screen failed.
                Toast.makeText((PedidosActivity) ((ResultRunnable) owner).target, "No se pudo cambiar el estado: " + ((Exception) payload).getMessage(), Toast.LENGTH_LONG).show();
                break;
            }
            default:  {
                // The default branch is the background stock-count save. Its result goes to kind
                // 27 and its exception to kind 28.
                Activity activity = (ConteoActivity) owner;
                try {
                    ApiResponse response = PrinterUtils.httpPostForm(activity, "/admin/api/conteo", (String) payload);
                    // A null body becomes "{}", which kind 27 reads as a failed save with no error
                    // text.
                    activity.runOnUiThread(new ResultTask(this, new org.json.JSONObject(response.body != null ? response.body : "{}"), 27));
                } catch (Exception exception) {
                    activity.runOnUiThread(new ResultTask(this, exception, 28));
                }
                break;
            }
        }
    }

    /**
     * Renders the kitchen queue from a KitchenRefreshTask response. A failed response opens
     * LoginActivity, and any parse error is shown in the status line.
     */
    private final void showKitchenOrders() {
            KitchenRefreshTask task = (KitchenRefreshTask) owner;
            CocinaActivity activity = task.activity;
            ApiResponse response = (ApiResponse) payload;
            if (!response.ok) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            try {
                JSONObject result = new JSONObject(response.body);
                JSONObject states = result.optJSONObject("estados");
                JSONArray orders = result.optJSONArray("pedidos");
                // Station filters are refreshed from "estaciones" before the list is cleared, so
                // filters and cards come from the same reply.
                activity.updateFilters(result.optJSONArray("estaciones"));
                activity.listLayout.removeAllViews();
                int active = 0;
                // Every order in "pedidos" becomes one card built by the activity with the shared
                // "estados" object. A missing array gives zero cards.
                for (int index = 0; orders != null && index < orders.length(); index++) {
                    activity.listLayout.addView(activity.buildOrderCard(orders.getJSONObject(index), states));
                    // The counter advances only after a card is added, so if buildOrderCard
                    // throws, the catch reports the error and no count is shown.
                    active++;
                }
                // For example, 3 orders read "3 pedido(s) en curso…", and 0 orders show the
                // nothing-to-attend text.
                activity.statusText.setText(active == 0 ? "No hay pedidos por atender." : active + " pedido(s) en curso. Esta pantalla se actualiza sola.");
            } catch (Exception exception) {
                activity.statusText.setText("Respuesta inesperada: " + exception.getMessage());
            }
        }

    /**
     * Fills the expense form from a receipt reading held under "datos". Each input is written only
     * while it is still empty, so values the user already typed are kept.
     */
    private final void showReceiptFields() {
            ApiRequestTask task = (ApiRequestTask) owner;
            ComprobanteActivity activity = (ComprobanteActivity) task.target;
            JSONObject result = (JSONObject) payload;
            if (result.optBoolean("ok")) {
                JSONObject fields = result.optJSONObject("datos");
                if (fields != null) {
                    if (activity.conceptInput.getText().toString().isEmpty()) activity.conceptInput.setText(fields.optString("concepto", ""));
                    if (activity.amountInput.getText().toString().isEmpty()) activity.amountInput.setText(fields.optString("total", ""));
                    if (activity.dateInput.getText().toString().isEmpty()) {
                        String date = fields.optString("fecha", "");
                        // Surrounding whitespace is removed before the pattern test, so "
                        // 05/03/2024 " is still recognised.
                        date = (date == null ? "" : date).trim();
                        // dd/mm/yyyy or dd-mm-yyyy becomes yyyy-mm-dd, otherwise keep the first ten characters
                        if (date.matches("\\d{2}[/-]\\d{2}[/-]\\d{4}")) {
                            String[] parts = date.split("[/-]");
                            // The split parts are day, month and year, so "05/03/2024" or
                            // "05-03-2024" becomes "2024-03-05". Mixed separators such as
                            // "05/03-2024" also match.
                            date = parts[2] + "-" + parts[1] + "-" + parts[0];
                        } else if (date.length() >= 10) {
                            // Longer values keep their first ten characters, so "2024-03-05T10:00"
                            // becomes "2024-03-05". Shorter unrecognised strings pass through
                            // unchanged.
                            date = date.substring(0, 10);
                        }
                        activity.dateInput.setText(date);
                    }
                    // Builds a summary such as "Leído: Provider  RFC ABC  ·  Total 100", with "—"
                    // and "?" for a missing provider or total. "(de caché)" is added when the
                    // reply sets "cache".
                    activity.statusText.setText("Leído: " + fields.optString("proveedor", "—")
                            + (fields.optString("rfc", "").isEmpty() ? "" : "  RFC " + fields.optString("rfc"))
                            + "  ·  Total " + fields.optString("total", "?")
                            + (result.optBoolean("cache") ? "  (de caché)" : ""));
                }
                // The hint is set whenever "ok" is true, even if "datos" was absent and no field
                // was filled.
                activity.hintText.setText("Revisa y guarda el gasto.");
            } else {
                activity.hintText.setText("No se pudo leer: " + result.optString("error"));
            }
        }

    /**
     * Background save of an expense form. The parsed reply goes to kind 22 and any exception to
     * kind 23, both on the UI thread with this task as owner.
     */
    private final void saveExpense() {
            Activity activity = (ComprobanteActivity) owner;
            try {
                ApiResponse response = PrinterUtils.httpPostForm(activity, "/admin/api/operacion/gastos/guardar", (String) payload);
                // A null body is parsed as "{}", which kind 22 treats as a failed save.
                JSONObject result = new JSONObject(response.body != null ? response.body : "{}");
                activity.runOnUiThread(new ResultTask(this, result, 22));
            } catch (Exception exception) {
                activity.runOnUiThread(new ResultTask(this, exception, 23));
            }
        }

    /**
     * Rebuilds the stock-count screen from an ApiResponse. A failed response opens LoginActivity
     * and leaves the screen as it was.
     */
    private final void loadCountItems() {
            TaskRunnable task = (TaskRunnable) owner;
            ConteoActivity activity = (ConteoActivity) task.payload;
            ApiResponse response = (ApiResponse) payload;
            if (!response.ok) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            }
            try {
                JSONObject data = new JSONObject(response.body);
                activity.listContainer.removeAllViews();
                // The inputs, kinds, ref ids and names are cleared together with the views,
                // so addProductRows starts the lists from empty and they do not keep entries from
                // an earlier load.
                activity.countInputs.clear();
                activity.kinds.clear();
                activity.refIds.clear();
                activity.productNames.clear();
                activity.listContainer.addView(activity.sectionTitle("Productos"));
                // Products come first, then ingredients, each under its own section title and
                // tagged "item" or "ingredient". A missing array is passed on as null.
                activity.addProductRows(data.optJSONArray("items"), "item");
                activity.listContainer.addView(activity.sectionTitle("Insumos"));
                activity.addProductRows(data.optJSONArray("insumos"), "ingredient");
            } catch (Exception exception) {
                activity.statusText.setText("No se pudo leer: " + exception.getMessage());
            }
        }

    private final void showCountLoadError() {
            TaskRunnable task = (TaskRunnable) owner;
            ((ConteoActivity) task.payload).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
        }

    /**
     * Handles the parsed reply of the default-branch save. On success it shows how many counts
     * were applied, and on failure it shows the server's error.
     */
    private final void onCountSaved() {
            ResultTask task = (ResultTask) owner;
            ConteoActivity activity = (ConteoActivity) task.owner;
            JSONObject result = (JSONObject) payload;
            if (result.optBoolean("ok")) {
                Toast.makeText(activity, "Conteo aplicado: " + result.optInt("aplicados"), Toast.LENGTH_LONG).show();
                // After a successful save, a thread runs TaskRunnable kind 26 with the activity.
                new Thread(new TaskRunnable(26, activity)).start();
            } else {
                TextView statusText = activity.statusText;
                statusText.setText("No se pudo guardar: " + result.optString("error"));
            }
        }

    /**
     * Reached through kind 28 when the default-branch save throws, whether the request failed or
     * the reply could not be parsed. The activity is found through the posting task's owner.
     */
    private final void showCountSaveError() {
            ((ConteoActivity) ((ResultTask) owner).owner).statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
        }
}
