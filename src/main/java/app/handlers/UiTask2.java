/*
 * Runs one of several background requests or UI updates, chosen by taskId, against the object held
 * in target and the data held in payload. Most branches run on the UI thread and turn a server
 * result into views, toasts or a jump to LoginActivity. Cases 0 and 19 instead make an HTTP post
 * themselves and hand the outcome back through runOnUiThread, so they have to be started off the
 * main thread. Each branch casts target and payload to the types it expects, so a creator must
 * pair a taskId with matching objects or run() throws ClassCastException. The larger renderers
 * live in private helpers that read the same two fields.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.print.LoginActivity;
import com.nordatra.print.OperacionFormActivity;
import com.nordatra.print.OperacionListaActivity;
import com.nordatra.print.PedidoDetalleActivity;
import com.nordatra.print.PedidosActivity;
import com.nordatra.print.PendienteDetalleActivity;
import com.nordatra.print.PendientesInternosActivity;
import com.nordatra.print.PlanActivity;
import com.nordatra.print.PosActivity;

import app.printer.PrinterUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Фоновые запросы и отображение их результатов в UI.
 * taskId выбирает ветку.
 */
public final class UiTask2 implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 28 have their own case and every other value,
     * negative or higher, falls to the default branch.
     */
    public final int taskId;
    /**
     * Owner of the work, cast per branch to an activity or to the task object that started the
     * request; some branches reach the activity through a field of that task.
     */
    public final Object target;
    /**
     * Branch input: a request body, a parsed JSONObject or JSONArray, an ApiResponse result, a
     * cached string or an Exception, depending on taskId.
     */
    public final Object payload;
    /**
     * Argument order is target, payload, taskId, which is not the order the fields are declared
     * in.
     */
    public UiTask2(Object target, Object payload, int taskId) { this.taskId = taskId; this.target = target; this.payload = payload; }

    /**
     * Nothing is thrown out of run() on purpose; branches that parse JSON catch their own
     * exceptions and show the message in a status TextView instead.
     */
    @Override
    public void run() {
        // Exception-handling branches (2, 7, 9, 12, 14, 16, 18, 21, 23, 30, 31 and default) all prefix
        // "Sin conexion" to the error on the matching screen's status view.
        switch (taskId) {
            // A null body becomes "{}" so a missing response parses to an empty object rather than
            // throwing; a network or JSON failure is handed to ResultRunnable2 with 29 and a
            // parsed response with 28, both on the UI thread.
            case 0: { OperacionFormActivity activity = (OperacionFormActivity) target; try { String body = PrinterUtils.httpPostForm(activity, "/admin/api/operacion/" + activity.operationKey + "/guardar", ((StringBuilder) payload).toString()).body; JSONObject response = new JSONObject(body == null ? "{}" : body); activity.runOnUiThread(new ResultRunnable2(this, response, 28)); } catch (Exception error) { activity.runOnUiThread(new ResultRunnable2(this, error, 29)); } return; }
            // When ok is false the user is sent to LoginActivity. Otherwise each row
            // becomes a card with one line per column whose key is present and not null. A money
            // column is formatted to two decimals, so "12.5" becomes "$12.50", and a value that
            // does not parse is kept as it is. A fecha column keeps only its first ten characters.
            // The status line reads "Sin movimientos todavia." when there are no rows and "3
            // registro(s)" when there are three.
            case 1: { OperacionListaActivity activity = (OperacionListaActivity) ((ActivityTask3) target).target; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.startActivity(new Intent(activity, LoginActivity.class)); } else { try { JSONObject response = new JSONObject(result.body); if (!response.optBoolean("ok")) { activity.statusText.setText("Seccion no disponible."); return; } TextView descriptionText = activity.descriptionText; descriptionText.setText(response.optString("descripcion")); response.optString("accion", "Guardar"); activity.listContainer.removeAllViews(); JSONArray columns = response.optJSONArray("columnas"); JSONArray rows = response.optJSONArray("filas"); int count = rows == null ? 0 : rows.length(); TextView statusText = activity.statusText; String statusMessage = count == 0 ? "Sin movimientos todavia." : count + " registro(s)"; statusText.setText(statusMessage); for (int index = 0; index < count; index++) { JSONObject row = rows.getJSONObject(index); LinearLayout rowLayout = new LinearLayout(activity); rowLayout.setOrientation(1); rowLayout.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101)); rowLayout.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10)); rowLayout.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8)); StringBuilder rowText = new StringBuilder(); for (int column = 0; columns != null && column < columns.length(); column++) { JSONObject columnObject = columns.getJSONObject(column); String key = columnObject.optString("name"); if (!row.has(key) || row.isNull(key)) { continue; } String value = row.optString(key); if (columnObject.optBoolean("money")) { try { value = "$" + String.format("%.2f", Double.parseDouble(value)); } catch (Exception ignored) { } } else if (columnObject.optBoolean("fecha") && value.length() >= 10) { value = value.substring(0, 10); } if (rowText.length() > 0) rowText.append("\n"); rowText.append(value); } TextView rowTextView = new TextView(activity); rowTextView.setText(rowText.toString()); rowTextView.setTextColor(-15656921); rowTextView.setTextSize(14.0F); rowLayout.addView(rowTextView); activity.listContainer.addView(rowLayout); } } catch (Exception error) { TextView statusText = activity.statusText; statusText.setText("No se pudo leer: " + error.getMessage()); } } return; }
            // Connection failure for the list loader; the message is written to the list screen's
            // status text.
            case 2: { TextView statusText = ((OperacionListaActivity) ((ActivityTask3) target).target).statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Success needs status under 400 and the raw text to contain the exact substring
            // "\"ok\":true". The body is never parsed, so any other spacing of that pair counts as
            // a failure.
            case 3: { ApiResponse result = (ApiResponse) payload; boolean ok = result.status < 400 && result.body != null && result.body.contains("\"ok\":true"); Toast.makeText(((OrderActionRunnable2) target).activity, ok ? "Enviado a imprimir" : "No se pudo enviar", 0).show(); return; }
            // Long toast (length 1) with the exception message; case 5 below is identical.
            case 4: Toast.makeText(((OrderActionRunnable2) target).activity, "Error: " + ((Exception) payload).getMessage(), 1).show(); return;
            case 5: Toast.makeText(((OrderActionRunnable2) target).activity, "Error: " + ((Exception) payload).getMessage(), 1).show(); return;
            // On ok the toast wording depends on the task's deliver flag, and loadPedido() is
            // called to refresh the order. Otherwise the server's "error" field is appended to "No
            // se pudo cobrar: " in the loading text.
            case 6: { JSONObject response = (JSONObject) payload; PaymentRunnable chargeTask = (PaymentRunnable) target; PedidoDetalleActivity activity = chargeTask.activity; if (response.optBoolean("ok")) { boolean shouldDeliver = chargeTask.deliver; Toast.makeText(activity, shouldDeliver ? "Cobro registrado y pedido entregado" : "Cobro registrado", 0).show(); activity.loadPedido(); } else { TextView loadingText = activity.loadingText; loadingText.setText("No se pudo cobrar: " + response.optString("error")); } return; }
            case 7: { TextView loadingText = ((PaymentRunnable) target).activity.loadingText; loadingText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Renders the order detail; see renderPedido.
            case 8: renderPedido(); return;
            case 9: { TextView loadingText = ((PedidoDetalleRunnable) target).activity.loadingText; loadingText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // updatingSwitches is set to true around the two setChecked calls and reset in the
            // catch, so a parse failure does not leave it set. The accept switch is on unless
            // storeStatus is "pausado", and a missing storeStatus counts as "abierto". A result
            // with ok false is ignored here.
            case 10: { PedidosPoller poller = (PedidosPoller) target; ApiResponse result = (ApiResponse) payload; if (result.ok) { try { JSONObject response = new JSONObject(result.body); PedidosActivity activity = poller.activity; activity.updatingSwitches = true; activity.acceptSwitch.setChecked(!"pausado".equals(response.optString("storeStatus", "abierto"))); poller.activity.autoAcceptSwitch.setChecked(response.optBoolean("autoAceptar", false)); activity.updatingSwitches = false; activity.updateSwitchLabels(); } catch (Exception ignored) { poller.activity.updatingSwitches = false; } } return; }
            // Three outcomes: with ok false it goes to login, with any status other
            // than 200 it shows that code, and otherwise it parses the orders. topId is the
            // highest order id in the list. The notification sound (RingtoneManager type 2) plays
            // only after the first load, once lastOrderId is positive and when a higher id appears:
            // with lastOrderId 41 and ids 40 and 42 it plays, and lastOrderId becomes 42. Math.max
            // keeps lastOrderId from going down when the newest order drops out of the list.
            case 11: { PedidosPoller poller = (PedidosPoller) target; PedidosActivity activity = poller.activity; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.summaryText.setText("Inicia sesion para ver los pedidos."); Toast.makeText(activity, "Sesion expirada, inicia sesion", 1).show(); activity.startActivity(new Intent(activity, LoginActivity.class)); } else if (result.status != 200) { activity.summaryText.setText("El servidor respondió " + result.status + "."); Toast.makeText(activity, "Error " + result.status + " al cargar pedidos", 1).show(); } else { try { JSONObject response = new JSONObject(result.body); activity.pedidos = response.optJSONArray("pedidos"); if (activity.pedidos == null) activity.pedidos = new JSONArray(); long topId = 0; for (int index = 0; index < activity.pedidos.length(); index++) { long id = activity.pedidos.getJSONObject(index).optLong("id", 0L); if (id > topId) topId = id; } if (!activity.firstLoad && activity.lastOrderId > 0 && topId > activity.lastOrderId) { try { RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(2)).play(); } catch (Exception ignored) { } } activity.lastOrderId = Math.max(activity.lastOrderId, topId); activity.firstLoad = false; activity.renderPedidos(); } catch (Exception error) { TextView summaryText = activity.summaryText; summaryText.setText("Respuesta inesperada: " + error.getMessage()); } } return; }
            // Reports a failed order fetch both in the summary text and as a long toast.
            case 12: { PedidosPoller poller = (PedidosPoller) target; TextView summaryText = poller.activity.summaryText; summaryText.setText("Sin conexion: " + ((Exception) payload).getMessage()); Toast.makeText(poller.activity, "No se pudieron cargar los pedidos: " + ((Exception) payload).getMessage(), 1).show(); return; }
            // Rebuilds the whole detail area from scratch: title, description, status line, one
            // button per other status, the "Revisar con IA" button, then the comments. Status
            // codes are shown through the etiquetas map and fall back to the raw code. The button
            // for the current status is left out. A missing "pendiente" object throws a
            // NullPointerException, which the catch reports as "No se pudo leer". Comments written
            // by the IA get a robot prefix before the author.
            case 13: { PendienteLoader loader = (PendienteLoader) target; PendienteDetalleActivity activity = loader.activity; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.startActivity(new Intent(activity, LoginActivity.class)); return; } try { JSONObject response = new JSONObject(result.body); JSONObject pendiente = response.optJSONObject("pendiente"); JSONObject tags = response.optJSONObject("etiquetas"); JSONArray statuses = response.optJSONArray("estados"); activity.statusText.setText(""); activity.detailLayout.removeAllViews(); TextView titleText = new TextView(activity); titleText.setText(pendiente.optString("titulo")); titleText.setTextColor(-15656921); titleText.setTextSize(18.0F); titleText.setTypeface(null, 1); activity.detailLayout.addView(titleText); TextView descriptionText = new TextView(activity); descriptionText.setText(pendiente.optString("descripcion")); descriptionText.setTextColor(-9735552); descriptionText.setPadding(0, PrinterUtils.dp(activity, 4), 0, PrinterUtils.dp(activity, 4)); activity.detailLayout.addView(descriptionText); String status = pendiente.optString("estado"); String statusLabel = tags != null ? tags.optString(status, status) : status; TextView statusText = new TextView(activity); statusText.setText("Estado: " + statusLabel + "  ·  prioridad " + pendiente.optString("prioridad")); statusText.setTextColor(-15656921); activity.detailLayout.addView(statusText); LinearLayout statusButtons = new LinearLayout(activity); statusButtons.setOrientation(0); for (int index = 0; statuses != null && index < statuses.length(); index++) { String statusCode = statuses.optString(index); if (statusCode.equals(status)) continue; String label = tags != null ? tags.optString(statusCode, statusCode) : statusCode; View button = PrinterUtils.createButton(activity, label, false, false); button.setOnClickListener(new ClickListener(activity, statusCode, 19)); statusButtons.addView(button); } activity.detailLayout.addView(statusButtons); View iaButton = PrinterUtils.createButton(activity, "Revisar con IA", false, true); iaButton.setOnClickListener(new PendienteActionListener(activity, 1)); activity.detailLayout.addView(iaButton); TextView commentsHeader = new TextView(activity); commentsHeader.setText("Comentarios"); commentsHeader.setTextColor(PrinterUtils.darkColor); commentsHeader.setTypeface(null, 1); commentsHeader.setPadding(0, PrinterUtils.dp(activity, 10), 0, PrinterUtils.dp(activity, 4)); activity.detailLayout.addView(commentsHeader); JSONArray comments = response.optJSONArray("comentarios"); for (int index = 0; comments != null && index < comments.length(); index++) { JSONObject comment = comments.getJSONObject(index); LinearLayout commentBox = new LinearLayout(activity); commentBox.setOrientation(1); commentBox.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101)); commentBox.setPadding(PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 8), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 8)); commentBox.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 6)); TextView authorText = new TextView(activity); authorText.setText((comment.optBoolean("ia") ? "🤖 " : "") + comment.optString("autor")); authorText.setTextColor(-9735552); authorText.setTextSize(12.0F); commentBox.addView(authorText); TextView commentText = new TextView(activity); commentText.setText(comment.optString("texto")); commentText.setTextColor(-15656921); commentBox.addView(commentText); activity.detailLayout.addView(commentBox); } } catch (Exception error) { TextView detailText = activity.statusText; detailText.setText("No se pudo leer: " + error.getMessage()); } return; }
            case 14: { TextView detailText = ((PendienteLoader) target).activity.statusText; detailText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // On ok it shows a toast and calls loadComments() so the new IA comment appears.
            // Otherwise the server error goes into the detail text.
            case 15: { JSONObject response = (JSONObject) payload; PendienteLoader loader = (PendienteLoader) target; if (response.optBoolean("ok")) { Toast.makeText(loader.activity, "La IA comentó", 0).show(); PendienteDetalleActivity activity = loader.activity; activity.loadComments(); } else { TextView detailText = loader.activity.statusText; detailText.setText("La IA no pudo revisar: " + response.optString("error")); } return; }
            case 16: { TextView detailText = ((PendienteLoader) target).activity.statusText; detailText.setText("Sin conexión: " + ((Exception) payload).getMessage()); return; }
            // Renders the pending-items list; see renderPendientes.
            case 17: renderPendientes(); return;
            // Here target is an ApiTask whose payload field holds the PendientesInternosActivity.
            case 18: { TextView statusText = ((PendientesInternosActivity) ((ApiTask) target).payload).statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Background branch: it posts the form body to /admin/api/pendientes and, only if that
            // does not throw, queues ApiTask(3, this) on the UI thread. The response body is not
            // read; a failure goes to the status text through 31.
            case 19: { PendientesInternosActivity activity = (PendientesInternosActivity) target; try { PrinterUtils.httpPostForm(activity, "/admin/api/pendientes", (String) payload); activity.runOnUiThread(new ApiTask(3, this)); } catch (Exception error) { activity.runOnUiThread(new UiTask2(this, error, 31)); } return; }
            // Renders the plan screen; see renderPlan.
            case 20: renderPlan(); return;
            case 21: { PlanActivity activity = (PlanActivity) ((ApiTask) target).payload; TextView statusText = activity.statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Opens the payment page only when ok is true and init_point is non-empty. ApiTask(4,
            // activity) is started on a new thread before the VIEW intent is fired, and a failure
            // to open the page (for example no browser) is shown in the status text rather than
            // thrown.
            case 22: { JSONObject response = (JSONObject) payload; PlanActivity activity = (PlanActivity) ((ApiRequestTask) target).target; if (response.optBoolean("ok") && !response.optString("init_point").isEmpty()) { activity.statusText.setText("Cargando..."); new Thread(new ApiTask(4, activity)).start(); try { activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(response.optString("init_point")))); } catch (Exception error) { TextView statusText = activity.statusText; statusText.setText("No se pudo abrir el pago: " + error.getMessage()); } } else { activity.statusText.setText("No se pudo generar el pago: " + response.optString("error", "error")); } return; }
            case 23: { PlanActivity activity = (PlanActivity) ((ApiRequestTask) target).target; TextView statusText = activity.statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Rebuilds platformIds and platformNames as parallel lists, so position n in one
            // matches position n in the other. Null entries and entries with activo false are
            // skipped, and a missing activo counts as true. Names carry the commission as a
            // double, for example "Rappi (15.0%)".
            case 24: { PosActivity activity = ((CatalogLoaderRunnable) target).activity; JSONArray platforms = (JSONArray) payload; activity.platformIds.clear(); activity.platformNames.clear(); for (int index = 0; platforms != null && index < platforms.length(); index++) { JSONObject platform = platforms.optJSONObject(index); if (platform == null || !platform.optBoolean("activo", true)) continue; activity.platformIds.add(platform.optInt("id")); activity.platformNames.add(platform.optString("nombre") + " (" + platform.optDouble("comision", 0.0) + "%)"); } return; }
            // Passes a fresh catalog result straight to PosActivity.applyCatalog.
            case 25: PosActivity.applyCatalog(((CatalogLoaderRunnable) target).activity, (ApiResponse) payload); return;
            // Offline fallback: the cached string is wrapped in an ApiResponse with status
            // 200 and ok true, so applyCatalog takes it the same way as a fresh response.
            // A null or empty cache only updates the status text.
            case 26: { CatalogLoaderRunnable catalogTask = (CatalogLoaderRunnable) target; String cached = (String) payload; if (cached != null && !cached.isEmpty()) { ApiResponse response = new ApiResponse(); response.status = 200; response.body = cached; response.ok = true; catalogTask.activity.statusText.setText("Sin conexión: usando el catálogo guardado."); PosActivity.applyCatalog(catalogTask.activity, response); } else { catalogTask.activity.statusText.setText("Sin conexion y sin catálogo guardado."); } return; }
            // Handles the response for an item added to the sale; see handleItemAdded.
            case 27: handleItemAdded(); return;
            // Handles the response for a barcode lookup; see handleLookupResult.
            case 28: handleLookupResult(); return;
            // A state or comment post of the pending-item detail failed.
            case 30: { TextView detailText = ((PendienteUpdater) target).activity.statusText; detailText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Creating a pending item failed; target is the case-19 task, whose target is the list.
            case 31: { TextView statusText = ((PendientesInternosActivity) ((UiTask2) target).target).statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
            // Catches every taskId not listed above, so target must be a ProductLookupTask and
            // payload an Exception.
            default: { ProductLookupTask lookupTask = (ProductLookupTask) target; TextView statusText = lookupTask.activity.statusText; statusText.setText("Sin conexion: " + ((Exception) payload).getMessage()); return; }
        }
    }

    /**
     * Builds the order detail view from the response and wires the status spinner.
     */
    private void renderPedido() {
        // whatsappButton is shown only when cuentaUrl or ticketUrl is non-blank and telefono still
        // has a digit after non-digits are stripped, so "(55) 12" qualifies and "--" does not.
        // Cita needs at least 16 characters and shows characters 0 to 9 and 11 to 15, skipping the
        // separator at 10. Saldo is listed only above 0.009, which hides sub-cent leftovers.
        // Change is max(0, pagaCon - total): paying 200 on a total of 173.50 shows $26.50.
        // activity.items is cleared and refilled alongside labels, so a spinner position maps to
        // its status code, and selection defaults to 0 when the current estado is missing.
        // pendingAction and firstLoad are set before the adapter is set. The sending flag makes
        // the listener attach only once. The two post calls run in order on the spinner's message
        // queue after layout.
        PedidoDetalleRunnable pedidoDetalleTask = (PedidoDetalleRunnable) target; PedidoDetalleActivity activity = pedidoDetalleTask.activity; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.startActivity(new Intent(activity, LoginActivity.class)); return; } try { JSONObject response = new JSONObject(result.body); if (!response.optBoolean("ok")) { activity.loadingText.setText("No se encontro el pedido."); return; } JSONObject pedido = response.getJSONObject("pedido"); activity.pedido = pedido; boolean canCharge = (!pedido.optString("cuentaUrl","").trim().isEmpty() || !pedido.optString("ticketUrl","").trim().isEmpty()) && !pedido.optString("telefono","").replaceAll("\\D","").isEmpty(); activity.whatsappButton.setVisibility(canCharge ? View.VISIBLE : View.GONE); activity.detailsLayout.removeAllViews(); activity.detailsLayout.addView(activity.createHeader("Pedido #" + pedido.optInt("folio"))); int minutes = pedido.optInt("minutos", 0); activity.detailsLayout.addView(activity.createKeyValueRow("Tiempo", PedidoDetalleActivity.formatMinutes(minutes) + "  (hace " + minutes + " min)")); activity.detailsLayout.addView(activity.createKeyValueRow("Fecha", pedido.optString("fecha", ""))); String canal = pedido.optString("canal", ""); if (!canal.isEmpty()) { double comision = pedido.optDouble("comision", 0); activity.detailsLayout.addView(activity.createKeyValueRow("Plataforma", canal + (comision > 0 ? "  (comisión $" + String.format("%.2f", comision) + ")" : ""))); } if (!pedido.optString("profesional", "").isEmpty()) { activity.detailsLayout.addView(activity.createKeyValueRow("Profesional", pedido.optString("profesional"))); } String cita = pedido.optString("cita", ""); if (cita != null && cita.length() >= 16) { activity.detailsLayout.addView(activity.createKeyValueRow("Cita", cita.substring(0,10) + " " + cita.substring(11,16))); } activity.detailsLayout.addView(activity.createKeyValueRow("Cliente", pedido.optString("cliente"))); activity.detailsLayout.addView(activity.createKeyValueRow("Telefono", pedido.optString("telefono"))); activity.detailsLayout.addView(activity.createKeyValueRow("Tipo", pedido.optString("tipoLabel"))); String direccion = pedido.optString("direccion", ""); String mesa = pedido.optString("mesa", ""); if (!direccion.isEmpty()) { activity.detailsLayout.addView(activity.createKeyValueRow("Direccion", direccion)); } if (!mesa.isEmpty()) { activity.detailsLayout.addView(activity.createKeyValueRow("Mesa", mesa)); } if (!pedido.optString("sucursal", "").isEmpty()) { activity.detailsLayout.addView(activity.createKeyValueRow("Sucursal", pedido.optString("sucursal"))); } String notas = pedido.optString("notas", ""); activity.detailsLayout.addView(activity.createKeyValueRow("Notas", notas.isEmpty() ? "(sin notas)" : notas)); activity.detailsLayout.addView(activity.createHeader("Productos")); JSONArray items = pedido.optJSONArray("items"); for (int index = 0; items != null && index < items.length(); index++) { JSONObject item = items.getJSONObject(index); activity.detailsLayout.addView(activity.createItemRow(item.optString("imagen", ""), PrinterUtils.formatQuantity(item, 1.0) + "x " + item.optString("nombre"), "$" + String.format("%.2f", item.optDouble("total", 0)))); } activity.detailsLayout.addView(activity.createKeyValueRow("Subtotal", "$" + String.format("%.2f", pedido.optDouble("subtotal", 0)))); double envio = pedido.optDouble("envio", 0); if (envio > 0) { activity.detailsLayout.addView(activity.createKeyValueRow("Envio", "$" + String.format("%.2f", envio))); } double propina = pedido.optDouble("propina", 0); if (propina > 0) { activity.detailsLayout.addView(activity.createKeyValueRow("Propina", "$" + String.format("%.2f", propina))); } activity.detailsLayout.addView(activity.createKeyValueRow("Total", "$" + String.format("%.2f", pedido.optDouble("total", 0)))); String pagoEstado = pedido.optString("pagoEstado", ""); if (!pagoEstado.isEmpty()) { double saldo = pedido.optDouble("saldo", 0); activity.detailsLayout.addView(activity.createKeyValueRow("Pago", "credito".equals(pedido.optString("pago", "")) ? "Credito" : pagoEstado)); if (saldo > 0.009) activity.detailsLayout.addView(activity.createKeyValueRow("Saldo pendiente", "$" + String.format("%.2f", saldo))); } String pago = pedido.optString("pago", ""); if (!pago.isEmpty() && !"credito".equals(pago)) { activity.detailsLayout.addView(activity.createKeyValueRow("Forma de pago", "efectivo".equals(pago) ? "Efectivo" : ("tarjeta".equals(pago) ? "Tarjeta" : ("transferencia".equals(pago) ? "Transferencia" : ("otro".equals(pago) ? "Otro" : pago))))); } double pagaCon = pedido.optDouble("pagaCon", 0); if (pagaCon > 0) { activity.detailsLayout.addView(activity.createKeyValueRow("Paga con", "$" + String.format("%.2f", pagaCon))); activity.detailsLayout.addView(activity.createKeyValueRow("Cambio", "$" + String.format("%.2f", Math.max(0, pagaCon - pedido.optDouble("total", 0))))); } JSONObject estados = response.optJSONObject("estados"); ArrayList<String> codes = activity.items; codes.clear(); java.util.ArrayList<String> labels = new java.util.ArrayList<>(); int selection = 0; String currentEstado = pedido.optString("estado", ""); if (estados != null) { Iterator<String> keys = estados.keys(); while (keys.hasNext()) { String code = keys.next(); codes.add(code); labels.add(estados.optString(code, code)); if (code.equals(currentEstado)) selection = codes.size() - 1; } } activity.pendingAction = currentEstado; activity.firstLoad = true; activity.statusSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, labels)); if (!activity.sending) { activity.sending = true; activity.statusSpinner.setOnItemSelectedListener(new OrderDetailSpinnerListener(activity)); } activity.statusSpinner.post(new SpinnerSelectRunnable(activity, selection, 5)); activity.statusSpinner.post(new PedidoDetalleRunnable(activity, 0)); activity.loadingText.setText(""); } catch (Exception error) { TextView loadingText = activity.loadingText; loadingText.setText("Respuesta inesperada: " + error.getMessage()); }
    }

    /**
     * Lists internal pending items as tappable cards, or shows "No hay pendientes." when the list
     * is empty or missing.
     */
    private void renderPendientes() {
        // The status label comes from etiquetas and falls back to the raw estado. A "resuelto" row
        // gets a different title color from the others. The info line leaves out the assignee part
        // when asignado is empty, for example "Abierto  ·  prioridad alta  ·  2 comentario(s)".
        // Each card's ClickListener receives the whole row object.
        PendientesInternosActivity activity = (PendientesInternosActivity) ((ApiTask) target).payload; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.startActivity(new Intent(activity, LoginActivity.class)); return; } try { JSONObject response = new JSONObject(result.body); JSONObject tags = response.optJSONObject("etiquetas"); JSONArray rows = response.optJSONArray("filas"); activity.listContainer.removeAllViews(); if (rows == null || rows.length() == 0) { activity.statusText.setText("No hay pendientes."); return; } activity.statusText.setText(rows.length() + " pendiente(s)."); for (int index = 0; index < rows.length(); index++) { JSONObject row = rows.getJSONObject(index); LinearLayout card = new LinearLayout(activity); card.setOrientation(1); card.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101)); card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10)); card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8)); TextView titleText = new TextView(activity); String statusLabel = tags != null ? tags.optString(row.optString("estado"), row.optString("estado")) : row.optString("estado"); titleText.setText(row.optString("titulo")); titleText.setTextColor("resuelto".equals(row.optString("estado")) ? -9735552 : -15656921); titleText.setTextSize(16.0F); titleText.setTypeface(null, 1); card.addView(titleText); TextView infoText = new TextView(activity); infoText.setText(statusLabel + "  ·  prioridad " + row.optString("prioridad") + (row.optString("asignado", "").isEmpty() ? "" : "  ·  " + row.optString("asignado")) + "  ·  " + row.optInt("comentarios") + " comentario(s)"); infoText.setTextColor(-9735552); infoText.setTextSize(13.0F); card.addView(infoText); card.setOnClickListener(new ClickListener(activity, row, 20)); activity.listContainer.addView(card); } } catch (Exception error) { TextView statusText = activity.statusText; statusText.setText("No se pudo leer: " + error.getMessage()); }
    }

    /**
     * Writes the plan status line and adds a card for each plan and for the printer package.
     */
    private void renderPlan() {
        // The status line is chosen in order: a trial with days above 0, then esLimitado, then
        // vencida, then the plan name, so a trial with 0 days falls through. With dias 3 and 50
        // orders and 10 credits left it reads "...te quedan 3 dia(s). 50 pedidos y 10 creditos
        // IA.", and a limited plan with usado 12 and limite 30 reads "12/30 pedidos este mes.".
        // Plan cards are enabled only when mpConfigurado is true. The package comes from
        // "paquete", or from "impresora" if that is absent, and its total defaults to its price.
        // canBuy needs a positive amount and mpConfigurado, while the package card stays enabled
        // either way; PlanButtonListener gets canBuy, and with price and total both 0 the card
        // shows "Pide informes".
        PlanActivity activity = (PlanActivity) ((ApiTask) target).payload; ApiResponse result = (ApiResponse) payload; if (!result.ok) { activity.startActivity(new Intent(activity, LoginActivity.class)); return; } try { JSONObject response = new JSONObject(result.body); boolean trial = response.optBoolean("enPrueba"); int trialDays = response.optInt("dias", 0); JSONObject usage = response.optJSONObject("uso"); String status; if (trial && trialDays > 0) { status = "Prueba Premium: te quedan " + trialDays + " dia(s)."; if (usage != null) { JSONObject orders = usage.optJSONObject("pedidos"), credits = usage.optJSONObject("creditos"); if (orders != null && credits != null) status += " " + orders.optInt("restantes", 0) + " pedidos y " + credits.optInt("restantes", 0) + " creditos IA."; } } else if (response.optBoolean("esLimitado")) { status = "Plan Basico limitado."; if (usage != null && usage.optJSONObject("pedidos") != null) status = "Plan Basico limitado. " + usage.optJSONObject("pedidos").optInt("usado", 0) + "/" + usage.optJSONObject("pedidos").optInt("limite", 0) + " pedidos este mes."; } else if (response.optBoolean("vencida")) { status = "Tu prueba termino. Elige un plan para seguir."; } else { status = "Plan actual: " + response.optString("nombre", ""); } activity.statusText.setText(status); activity.listContainer.removeAllViews(); boolean mercadoPagoEnabled = response.optBoolean("mpConfigurado"); JSONArray plans = response.optJSONArray("planes"); for (int index = 0; plans != null && index < plans.length(); index++) { JSONObject plan = plans.getJSONObject(index); activity.listContainer.addView(activity.createCard(plan.optString("nombre"), "$" + String.format("%.2f", plan.optDouble("precio", 0)) + " / mes", plan.optString("descripcion"), mercadoPagoEnabled ? "Contratar" : "No disponible", mercadoPagoEnabled, new ClickListener(activity, plan, 21))); } JSONObject printerPackage = response.optJSONObject("paquete"); if (printerPackage == null) printerPackage = response.optJSONObject("impresora"); if (printerPackage != null) { double price = printerPackage.optDouble("precio", 0), total = printerPackage.optDouble("total", price); String notice = printerPackage.optString("aviso", ""); boolean canBuy = (total > 0 || price > 0) && mercadoPagoEnabled; String description = printerPackage.optString("descripcion", "Impresora termica + 1 mes de plan Premium."); if (!notice.isEmpty()) description = description + "\n\n" + notice; activity.listContainer.addView(activity.createCard(printerPackage.optString("nombre"), canBuy ? "$" + String.format("%.2f", total) : "Pide informes", description, canBuy ? "Comprar paquete" : "Pide informes", true, new PlanButtonListener(activity, canBuy))); } } catch (Exception error) { TextView statusText = activity.statusText; statusText.setText("No se pudo cargar el plan: " + error.getMessage()); }
    }

    /**
     * Handles the response after a product is added to the current sale.
     */
    private void handleItemAdded() {
        // Name, price and groups are stored under the product id before onProductTap runs, so
        // those maps already hold the entry when it receives only the id. A failure other than
        // "agotado" shows nothing.
        JSONObject response = (JSONObject) payload; PosActivity activity = ((ProductLookupTask) target).activity; if (response.optBoolean("ok")) { try { JSONObject item = response.getJSONObject("item"); int productId = item.optInt("id"); activity.productNames.put(productId, item.optString("nombre")); activity.productPrices.put(productId, item.optDouble("precio", 0)); activity.productGroups.put(productId, item.optJSONArray("grupos")); activity.onProductTap(productId); Toast.makeText(activity, "+ " + item.optString("nombre"), 0).show(); } catch (Exception ignored) { } } else if ("agotado".equals(response.optString("error", ""))) { Toast.makeText(activity, "Agotado: " + response.optString("nombre"), 0).show(); }
    }

    /**
     * Turns a barcode lookup into a product tap, or into a prompt to register an unknown code.
     */
    private void handleLookupResult() {
        // On failure the status text is cleared in every branch. "agotado" gets a long toast,
        // "no_encontrado" opens a dialog whose Registrar button carries the scanned code, and any
        // other error gets a short toast. On success the product is cached the same way as in
        // handleItemAdded, and the status shows the scanned code before onProductTap runs. A
        // response without "item" shows "Producto invalido".
        JSONObject response = (JSONObject) payload; boolean ok = response.optBoolean("ok"); ProductLookupTask lookupTask = (ProductLookupTask) target; String code = lookupTask.barcode; PosActivity activity = lookupTask.activity; if (!ok) { String error = response.optString("error", ""); if ("agotado".equals(error)) { Toast.makeText(activity, "Agotado: " + response.optString("nombre"), 1).show(); } else if ("no_encontrado".equals(error)) { new AlertDialog.Builder(activity).setTitle("Producto no encontrado").setMessage("No hay producto con el codigo " + code + ". Registrarlo?").setPositiveButton("Registrar", new MultiChoiceDialogListener(activity, code, 11)).setNegativeButton("Cancelar", null).show(); } else { Toast.makeText(activity, "No se pudo buscar", 0).show(); } activity.statusText.setText(""); return; } try { JSONObject item = response.getJSONObject("item"); int productId = item.optInt("id"); activity.productNames.put(productId, item.optString("nombre")); activity.productPrices.put(productId, item.optDouble("precio", 0)); activity.productGroups.put(productId, item.optJSONArray("grupos")); activity.statusText.setText("Codigo " + code); activity.onProductTap(productId); } catch (Exception error) { Toast.makeText(activity, "Producto invalido", 0).show(); }
    }
}
