/*
 * Runs one of many jobs picked by kind. Each job reads its inputs from target, firstArg and
 * secondArg. Most call a PrinterUtils HTTP helper on an admin API path, parse the reply as JSON,
 * and post either the parsed result or the caught exception back through runOnUiThread. The
 * callback task they post always receives this instance. Kinds 2, 8, 16 and 18 use replies already
 * fetched or touch views directly, so they must run on the UI thread. Kind 1 and the default kind
 * hand a result to a thread that waits on the CountDownLatch held in target.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import app.callbacks.ResponseTask;
import app.printer.PrinterUtils;

import com.nordatra.print.AjustesAvanzadosActivity;
import com.nordatra.print.AsistenteActivity;
import com.nordatra.print.AyudaActivity;
import com.nordatra.print.CajaActivity;
import com.nordatra.print.ComprobanteActivity;
import com.nordatra.print.DocumentosActivity;
import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MermasActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.OpcionesActivity;
import com.nordatra.print.PlanActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.PrinterActivity;
import com.nordatra.print.RecetaActivity;
import com.nordatra.print.TiendaActivity;

import com.google.android.gms.cloudmessaging.IpcRequest;
import com.google.android.gms.cloudmessaging.MessengerIpcClient;
import com.google.android.gms.cloudmessaging.PushCompletionListener;
import com.google.android.gms.cloudmessaging.PushExecutor;
import com.google.android.gms.cloudmessaging.PushMessage;
import com.google.android.gms.tasks.PushTaskResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiRequestTask implements Runnable {
    /**
     * The object the job works on. It is an activity for most kinds and a wrapper task that holds
     * an activity for kinds 2, 8, 15, 16 and 18. For kind 1 and the default kind it is a
     * CountDownLatch.
     */
    public final Object target;
    /**
     * First payload; its type depends on kind: a content Uri for uploads, a form body, an
     * ApiResponse, a result array, or a Context for the default kind.
     */
    public final Object firstArg;
    /**
     * Second payload; usually a path, a MIME type, a parsed reply or, for the default kind, a
     * PushMessage.
     */
    public final Object secondArg;
    /**
     * Selects the branch of run: 0 to 18 each name a job, and any other value falls through to the
     * push-acknowledgement branch.
     */
    public final int kind;

    public ApiRequestTask(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Overload for the latch-driven kinds; the latch is stored in target, and run casts it back
     * for kind 1 and the default branch.
     */
    public ApiRequestTask(Object firstArg, Object secondArg, CountDownLatch target, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.target = target;
    }

    /**
     * Unlike the other constructors, this one stores the String parameter in secondArg and the
     * last Object in firstArg. A call such as (activity, "/path", form, 5) therefore leaves the
     * path in secondArg, which is where kind 5 reads it.
     */
    public ApiRequestTask(Object target, String firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.secondArg = firstArg;
        this.firstArg = secondArg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 reads the chosen image through the content resolver and uploads it as
                // field "imagen" to the brand-logo endpoint. It then posts a ResponseTask carrying
                // either the JSON reply or the exception.
                AjustesAvanzadosActivity activity = (AjustesAvanzadosActivity) target;
                try {
                    InputStream input = activity.getContentResolver().openInputStream((Uri) firstArg);
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int read;
                    // Copies the stream in 8192-byte chunks: a 20000-byte image reads 8192, 8192,
                    // 3616 and then -1, which ends the loop. A null stream skips the loop and
                    // uploads an empty array.
                    try {
                        while (input != null && (read = input.read(chunk)) > 0) {
                            buffer.write(chunk, 0, read);
                        }
                    } finally {
                        if (input != null) input.close();
                    }
                    byte[] logo = buffer.toByteArray();

                    // secondArg holds the MIME type given for the Uri; when it is null the upload
                    // is labelled image/jpeg.
                    String body = PrinterUtils.postMultipart(activity, "/admin/api/marca/logo",
                            "imagen", new ArrayList<String>(), "logo.jpg",
                            secondArg == null ? "image/jpeg" : (String) secondArg, logo).body;
                    // A reply without a body parses as an empty object, so the callback still
                    // receives a JSONObject rather than a parse error.
                    if (body == null) body = "{}";
                    JSONObject response = new JSONObject(body);
                    activity.runOnUiThread(new ResponseTask(this, response, 23));
                } catch (Exception e) {
                    // Any Exception, from opening the Uri to parsing the reply, goes to the same
                    // callback class with a different code, so the UI hears back either way.
                    activity.runOnUiThread(new ResponseTask(this, e, 24));
                }
                break;

            case 1:
                // Kind 1 runs the Callable in secondArg and stores its result in slot 0 of the
                // array in firstArg. The countdown comes after the write, so a thread waiting on
                // the latch sees the slot filled once await returns.
                Object[] outcome = (Object[]) firstArg;
                try {
                    Object result = ((Callable) secondArg).call();
                    outcome[0] = result;
                } catch (Exception e) {
                    // An Exception from the call leaves null in the slot, so the waiter cannot
                    // tell a failure from a null result.
                    outcome[0] = null;
                }
                ((CountDownLatch) target).countDown();
                break;

            case 2:
                // Kind 2 handles an assistant reply that has already been fetched. firstArg is the
                // HTTP result; if it is not ok, the user is sent to LoginActivity without reading
                // the body.
                if (!((ApiResponse) firstArg).ok) {
                    ((AsistenteActivity) ((MainThreadTask) target).owner).startActivity(
                            new Intent((AsistenteActivity) ((MainThreadTask) target).owner, LoginActivity.class));
                } else {
                    JSONObject body = (JSONObject) secondArg;
                    // With the ok flag set, the answer is shown, and the question and then the
                    // answer are appended to history as user and assistant entries.
                    if (body.optBoolean("ok")) {
                        String answer = body.optString("respuesta");
                        ((AsistenteActivity) ((MainThreadTask) target).owner).answerView.setText(answer);
                        try {
                            ((AsistenteActivity) ((MainThreadTask) target).owner).history.put(
                                    new JSONObject().put("role", "user").put("content", (String) ((MainThreadTask) target).payload));
                            ((AsistenteActivity) ((MainThreadTask) target).owner).history.put(
                                    new JSONObject().put("role", "assistant").put("content", answer));
                        } catch (Exception ignored) {}
                        ((AsistenteActivity) ((MainThreadTask) target).owner).pendingChange = body.optJSONObject("pendiente");
                        // A "pendiente" object is kept in pendingChange and makes the apply button
                        // visible (0 is View.VISIBLE). Without it, the hint reports whether the
                        // assistant is configured, and a missing flag counts as configured.
                        if (((AsistenteActivity) ((MainThreadTask) target).owner).pendingChange != null) {
                            ((AsistenteActivity) ((MainThreadTask) target).owner).applyButton.setVisibility(View.VISIBLE);
                            ((AsistenteActivity) ((MainThreadTask) target).owner).hintView.setText("El asistente propone un cambio. Pulsa Aplicar para confirmarlo.");
                        } else {
                            ((AsistenteActivity) ((MainThreadTask) target).owner).hintView.setText(
                                    body.optBoolean("configurado", true) ? "Respuesta de la IA"
                                            : "El asistente no está configurado (falta la llave de IA).");
                        }
                        ((AsistenteActivity) ((MainThreadTask) target).owner).questionInput.setText("");
                    } else {
                        // A reply whose ok flag is false shows its "error" field after the prefix
                        // in hintView.
                        ((AsistenteActivity) ((MainThreadTask) target).owner).hintView.setText("No se pudo responder: " + body.optString("error"));
                    }
                }
                break;

            case 3:
                // Kind 3 sends secondArg as tool and firstArg as args, both URL-encoded, to the
                // confirm endpoint. The reply or exception goes back through MainThreadTask.
                Activity assistantActivity = (AsistenteActivity) target;
                try {
                    String confirmForm = "tool=" + PrinterUtils.urlEncode((String) secondArg)
                            + "&args=" + PrinterUtils.urlEncode((String) firstArg);
                    String confirmBody = PrinterUtils.httpPostForm(assistantActivity, "/admin/api/asistente/confirmar", confirmForm).body;
                    JSONObject confirmResponse = new JSONObject(confirmBody == null ? "{}" : confirmBody);
                    assistantActivity.runOnUiThread(new MainThreadTask(this, confirmResponse, 11));
                } catch (Exception e) {
                    assistantActivity.runOnUiThread(new MainThreadTask(this, e, 12));
                }
                break;

            case 4:
                AyudaActivity helpActivity = (AyudaActivity) target;
                JSONObject helpResponse;
                try {
                    // Kind 4 sends the question from secondArg together with the activity's
                    // current section.
                    String helpBody = PrinterUtils.httpPostForm(helpActivity, "/admin/api/ayuda/preguntar",
                            "pregunta=" + PrinterUtils.urlEncode((String) secondArg)
                                    + "&seccion=" + PrinterUtils.urlEncode(helpActivity.section)).body;
                    helpResponse = new JSONObject(helpBody == null ? "{}" : helpBody);
                } catch (Exception e) {
                    // The failure callback is posted and the branch ends here, so the success
                    // callback below runs only when the reply parsed.
                    helpActivity.runOnUiThread(new MainThreadTask(this, e, 14));
                    break;
                }
                helpActivity.runOnUiThread(new MainThreadTask(this, helpResponse, 15));
                break;

            case 5:
                // Kind 5 posts the form in firstArg to the path in secondArg and hands the whole
                // ApiResponse to the callback without parsing it.
                CajaActivity cajaActivity = (CajaActivity) target;
                try {
                    ApiResponse cajaResponse = PrinterUtils.httpPostForm(cajaActivity,
                            (String) secondArg, (String) firstArg);
                    cajaActivity.runOnUiThread(new MainThreadTask(this, cajaResponse, 26));
                } catch (Exception e2) {
                    cajaActivity.runOnUiThread(new MainThreadTask(this, e2, 27));
                }
                break;

            case 6:
                // Kind 6 uploads a receipt image the same way kind 0 uploads a logo. It uses field
                // "archivo" and file name "comprobante.jpg" and reports through ResultTask.
                ComprobanteActivity compActivity = (ComprobanteActivity) target;
                try {
                    InputStream compInput = compActivity.getContentResolver().openInputStream((Uri) firstArg);
                    ByteArrayOutputStream compBuffer = new ByteArrayOutputStream();
                    byte[] compChunk = new byte[8192];
                    int compRead;
                    try {
                        while (compInput != null && (compRead = compInput.read(compChunk)) > 0) {
                            compBuffer.write(compChunk, 0, compRead);
                        }
                    } finally {
                        if (compInput != null) compInput.close();
                    }
                    byte[] compBytes = compBuffer.toByteArray();
                    String compMime = secondArg == null ? "image/jpeg" : (String) secondArg;

                    String compBody = PrinterUtils.postMultipart(compActivity, "/admin/api/comprobante",
                            "archivo", new ArrayList<String>(), "comprobante.jpg", compMime, compBytes).body;
                    JSONObject compResponse = new JSONObject(compBody == null ? "{}" : compBody);
                    compActivity.runOnUiThread(new ResultTask(this, compResponse, 20));
                } catch (Exception e) {
                    compActivity.runOnUiThread(new ResultTask(this, e, 21));
                }
                break;

            case 7:
                // Kind 7 sends the document to the classification endpoint under field "archivos"
                // and reports through ActivityTask2.
                DocumentosActivity docActivity = (DocumentosActivity) target;
                try {
                    InputStream docInput = docActivity.getContentResolver().openInputStream((Uri) firstArg);
                    ByteArrayOutputStream docBuffer = new ByteArrayOutputStream();
                    byte[] docChunk = new byte[8192];
                    int docRead;
                    try {
                        while (docInput != null && (docRead = docInput.read(docChunk)) > 0) {
                            docBuffer.write(docChunk, 0, docRead);
                        }
                    } finally {
                        if (docInput != null) docInput.close();
                    }
                    byte[] docBytes = docBuffer.toByteArray();
                    // Any document type is accepted here, so an unknown MIME type falls back to
                    // application/octet-stream rather than image/jpeg.
                    String docMime = secondArg == null ? "application/octet-stream" : (String) secondArg;

                    String docBody = PrinterUtils.postMultipart(docActivity, "/admin/api/documentos/clasificar",
                            "archivos", new ArrayList<String>(), "documento", docMime, docBytes).body;
                    JSONObject docResponse = new JSONObject(docBody == null ? "{}" : docBody);
                    docActivity.runOnUiThread(new ActivityTask2(this, docResponse, 7));
                } catch (Exception e) {
                    docActivity.runOnUiThread(new ActivityTask2(this, e, 8));
                }
                break;

            case 8:
                // Kind 8 fills the order editor from two replies already fetched: firstArg holds
                // the order and secondArg the product catalogue. A not-ok order reply sends the
                // user to LoginActivity instead.
                EditarPedidoActivity epActivity = (EditarPedidoActivity) ((ActivityTask3) target).target;
                ApiResponse catalogResponse = (ApiResponse) secondArg;
                if (!((ApiResponse) firstArg).ok) {
                    epActivity.startActivity(new Intent(epActivity, LoginActivity.class));
                } else {
                    try {
                        JSONObject epRoot = new JSONObject(((ApiResponse) firstArg).body);
                        JSONObject order = epRoot.optJSONObject("pedido");
                        // Without a "pedido" object the message is shown and break leaves the
                        // whole switch, so no field is cleared or filled.
                        if (order == null) {
                            epActivity.totalText.setText("Pedido no encontrado.");
                            break;
                        }
                        epActivity.customerName.setText(order.optString("cliente", ""));
                        epActivity.phone.setText(order.optString("telefono", ""));
                        epActivity.address.setText(order.optString("direccion", ""));
                        epActivity.tableNumber.setText(order.optString("mesa", ""));
                        epActivity.notes.setText(order.optString("notas", ""));

                        // The maps are cleared before filling so that a reload does not keep
                        // entries from a previous order.
                        epActivity.deliveryTypes.clear();
                        JSONObject tipos = epRoot.optJSONObject("tipos");
                        if (tipos != null) {
                            java.util.Iterator<String> keys = tipos.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                // Each delivery type maps its key to a label; a missing label
                                // falls back to the key itself.
                                epActivity.deliveryTypes.put(k, tipos.optString(k, k));
                            }
                        }
                        epActivity.deliveryType = order.optString("tipo", "");
                        String tLabel = (String) epActivity.deliveryTypes.get(epActivity.deliveryType);
                        // Shows the label for the order's type, or the raw type string when the
                        // label is missing or empty.
                        epActivity.deliveryTypeText.setText(tLabel == null || tLabel.isEmpty()
                                ? epActivity.deliveryType : tLabel);

                        epActivity.quantities.clear();
                        epActivity.productNames.clear();
                        epActivity.prices.clear();
                        epActivity.editedPrices.clear();
                        epActivity.discounts.clear();
                        // Items are keyed by product id, so two lines with the same id collapse
                        // into the last one. Ids that are missing or not positive are skipped.
                        JSONArray items = order.optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            JSONObject it = items.getJSONObject(i);
                            int id = it.optInt("id", 0);
                            if (id <= 0) continue;
                            // The quantity is rounded to the nearest whole number, with 1 passed
                            // as the default to getQuantity: 2.5 becomes 3 and 2.4 becomes 2.
                            epActivity.quantities.put(id, (int) Math.round(PrinterUtils.getQuantity(it, 1)));
                            epActivity.productNames.put(id, it.optString("nombre"));
                            // The base price prefers "base", then "precio", then 0, while
                            // editedPrices takes "precio" alone. An item with base 50 and precio
                            // 45 therefore records 50 and 45.
                            epActivity.prices.put(id, it.optDouble("base", it.optDouble("precio", 0)));
                            epActivity.editedPrices.put(id, it.optDouble("precio", 0));
                            epActivity.discounts.put(id, it.optDouble("descuento", 0));
                        }

                        epActivity.catalogIds.clear();
                        epActivity.catalogNames.clear();
                        epActivity.catalogPrices.clear();
                        // Flattens every category's items into three lists filled in step, so
                        // index i in each list refers to the same product.
                        JSONArray categories = new JSONObject(catalogResponse.body).optJSONArray("categorias");
                        for (int c = 0; categories != null && c < categories.length(); c++) {
                            JSONArray prodArr = categories.getJSONObject(c).optJSONArray("items");
                            for (int p = 0; prodArr != null && p < prodArr.length(); p++) {
                                JSONObject prod = prodArr.getJSONObject(p);
                                epActivity.catalogIds.add(prod.optInt("id"));
                                epActivity.catalogNames.add(prod.optString("nombre"));
                                epActivity.catalogPrices.add(prod.optDouble("precio", 0));
                            }
                        }
                        // renderItems runs only after every map and list has been filled.
                        epActivity.renderItems();
                    } catch (Exception e) {
                        // A parse failure in either reply is shown with the prefix in totalText.
                        epActivity.totalText.setText("No se pudo cargar: " + e.getMessage());
                    }
                }
                break;

            case 9:
                // Kind 9 posts the form in firstArg to the path in secondArg and reports the
                // parsed reply or the exception through UiTask.
                InventarioActivity invActivity = (InventarioActivity) target;
                try {
                    String invBody = PrinterUtils.httpPostForm(invActivity, (String) secondArg,
                            (String) firstArg).body;
                    JSONObject invResponse = new JSONObject(invBody == null ? "{}" : invBody);
                    invActivity.runOnUiThread(new UiTask(this, invResponse, 9));
                } catch (Exception e) {
                    invActivity.runOnUiThread(new UiTask(this, e, 10));
                }
                break;

            case 10:
                try {
                    // Kind 10 logs in with secondArg as the user and firstArg as the password. The
                    // business name is added only when businessId holds text that is not
                    // blank.
                    String loginForm = "usuario=" + PrinterUtils.urlEncode((String) secondArg)
                            + "&clave=" + PrinterUtils.urlEncode((String) firstArg);
                    String business = ((LoginActivity) target).businessId;
                    if (business == null) business = "";
                    business = business.trim();
                    if (!business.isEmpty()) {
                        loginForm += "&negocio=" + PrinterUtils.urlEncode(business);
                    }
                    String appLoginUrl = "https://login.example/plataforma/api/app-login";
                    // The connection uses a fixed absolute URL rather than the saved server, since
                    // the server is saved from this reply's "servidor" field.
                    HttpURLConnection conn = (HttpURLConnection) new URL(appLoginUrl).openConnection();
                    String loginBody = PrinterUtils.performRequest(null, conn, true, loginForm).body;
                    JSONObject loginResponse = new JSONObject(loginBody == null ? "{}" : loginBody);
                    // On success the server, business name and token are saved, the last two only
                    // when non-empty. PrinterUtils.login then signs in again with the same
                    // credentials.
                    if (loginResponse.optBoolean("ok")) {
                        PrinterUtils.saveServer((LoginActivity) target, loginResponse.optString("servidor", ""));
                        String name = loginResponse.optString("nombre", "");
                        if (!name.isEmpty()) PrinterUtils.saveBusinessName((LoginActivity) target, name);
                        String token = loginResponse.optString("token", "");
                        if (!token.isEmpty()) PrinterUtils.saveToken((LoginActivity) target, token);
                        // A failure in that second sign-in is ignored, so the success callback is
                        // still posted.
                        try {
                            PrinterUtils.login((LoginActivity) target,
                                    (String) secondArg, (String) firstArg);
                        } catch (Exception ignored) {}
                        ((LoginActivity) target).runOnUiThread(new ActivityTask3(14, this));
                    } else {
                        ((LoginActivity) target).businessList = loginResponse.optJSONArray("negocios");
                        // On failure the "negocios" array, which is null when absent, is stored on
                        // the activity, and the error text, possibly empty, is passed to
                        // UiTask.
                        String loginError = loginResponse.optString("error", "");
                        ((LoginActivity) target).runOnUiThread(new UiTask(this, loginError, 16));
                    }
                } catch (Exception e) {
                    ((LoginActivity) target).runOnUiThread(new UiTask(this, e, 17));
                }
                break;

            // Kinds 11 to 18 run in the private methods below, each reading the same three fields.
            case 11:
                submitWaste();
                break;

            case 12:
                saveTable();
                break;

            case 13:
                saveOptions();
                break;

            case 14:
                purchasePlan();
                break;

            case 15:
                loadSlots();
                break;

            case 16:
                addItemView();
                break;

            case 17:
                saveRecipe();
                break;

            case 18:
                handlePaymentResult();
                break;

            default:
                Bundle params = new Bundle();
                // The default branch acknowledges a push message. It reads the message id from the
                // delivery intent, preferring "google.message_id" and falling back to
                // "message_id".
                Intent delivery = ((PushMessage) secondArg).intent;
                String messageId = delivery.getStringExtra("google.message_id");
                if (messageId == null) messageId = delivery.getStringExtra("message_id");

                PushTaskResult task;
                // Without an id nothing is sent; a task already completed with a null result is
                // used, and the same completion listener is still attached.
                if (TextUtils.isEmpty(messageId)) {
                    task = PrinterUtils.taskWithResult(null);
                } else {
                    params.putString("google.message_id", messageId);
                    if (delivery.hasExtra("google.product_id")) {
                        params.putInt("google.product_id", delivery.getIntExtra("google.product_id", 0));
                    }
                    params.putBoolean("supports_message_handled", true);
                    MessengerIpcClient dispatcher = MessengerIpcClient.getInstance((Context) firstArg);
                    int id;
                    // requestCounter is read and incremented under the dispatcher's lock so
                    // concurrent sends get distinct ids; two calls starting at 5 get 5 and 6.
                    synchronized (dispatcher) {
                        id = dispatcher.requestCounter++;
                    }
                    task = dispatcher.send(new IpcRequest(id, 2, params, 0));
                }
                // The PushCompletionListener receives the latch from target and runs on
                // PushExecutor.direct when the task completes.
                task.addOnCompleteListener(PushExecutor.direct,
                        new PushCompletionListener((CountDownLatch) target));
                break;
        }
    }

    /**
     * Posts a waste record: the reference from secondArg, the quantity from firstArg and the
     * reason read from reasonInput, reporting through ResultRunnable2.
     */
    private void submitWaste() {
        MermasActivity activity = (MermasActivity) target;
        try {
            String body = PrinterUtils.httpPostForm(activity, "/admin/api/mermas",
                    "ref=" + PrinterUtils.urlEncode((String) secondArg)
                            + "&cantidad=" + PrinterUtils.urlEncode((String) firstArg)
                            + "&motivo=" + PrinterUtils.urlEncode(activity.reasonInput.getText().toString())).body;
            JSONObject response = new JSONObject(body == null ? "{}" : body);
            activity.runOnUiThread(new ResultRunnable2(this, response, 11));
        } catch (Exception e) {
            activity.runOnUiThread(new ResultRunnable2(this, e, 12));
        }
    }

    /**
     * The reply body is ignored: success posts ActivityTask3, and only an exception reaches the
     * error callback.
     */
    private void saveTable() {
        Activity activity = (MesasActivity) target;
        try {
            PrinterUtils.httpPostForm(activity, (String) secondArg, (String) firstArg);
            activity.runOnUiThread(new ActivityTask3(20, this));
        } catch (Exception e) {
            activity.runOnUiThread(new ResultRunnable2(this, e, 15));
        }
    }

    /**
     * Same shape as saveTable, with its own callback codes.
     */
    private void saveOptions() {
        Activity activity = (OpcionesActivity) target;
        try {
            PrinterUtils.httpPostForm(activity, (String) secondArg, (String) firstArg);
            activity.runOnUiThread(new ActivityTask3(23, this));
        } catch (Exception e) {
            activity.runOnUiThread(new ResultRunnable2(this, e, 23));
        }
    }

    /**
     * Builds the payment form from the product in secondArg. An encoding failure is reported
     * through the same failure callback and returns before any request is made.
     */
    private void purchasePlan() {
        Activity activity = (PlanActivity) target;
        String form;
        try {
            form = "producto=" + PrinterUtils.urlEncode((String) secondArg);
        } catch (Exception e) {
            activity.runOnUiThread(new UiTask2(this, e, 23));
            return;
        }
        String plan = (String) firstArg;
        try {
            String body = PrinterUtils.httpPostForm(activity, "/admin/api/plan/pagar",
                    plan != null ? form + "&plan=" + PrinterUtils.urlEncode(plan) : form).body;
            JSONObject response = new JSONObject(body == null ? "{}" : body);
            activity.runOnUiThread(new UiTask2(this, response, 22));
        } catch (Exception e) {
            activity.runOnUiThread(new UiTask2(this, e, 23));
        }
    }

    private void loadSlots() {
        // target is a DateSetHandler whose host is used; the GET path comes from secondArg.
        Activity activity = (PosActivity) ((DateSetHandler) target).host;
        try {
            String body = PrinterUtils.httpGet(activity, (String) secondArg).body;
            // A reply without a "slots" array yields null, which is still posted to
            // ActivityTask.
            JSONArray slots = new JSONObject(body == null ? "{}" : body).optJSONArray("slots");
            activity.runOnUiThread(new ActivityTask(this, slots, 5));
        } catch (Exception e) {
            // On failure ApiTask is posted without the exception.
            activity.runOnUiThread(new ApiTask(7, this));
        }
    }

    private void addItemView() {
        // Adds one found device as a button whose text shows title and detail on two lines. This
        // changes the view tree, so it must run on the UI thread.
        PrinterActivity activity = ((PrinterStatusListener) target).activity;
        String title = (String) secondArg;
        String detail = (String) firstArg;
        Button button = PrinterUtils.createButton(activity, title + "\n" + detail, false, true);
        // Gravity.START
        button.setGravity(Gravity.START);
        // The click listener receives detail before title.
        button.setOnClickListener(new ClickActionListener(activity, detail, title, 7));
        activity.deviceList.addView(button);
    }

    /**
     * The reply is ignored: ApiTask is posted on success, and ActivityTask with the exception
     * on failure.
     */
    private void saveRecipe() {
        Activity activity = (RecetaActivity) target;
        try {
            PrinterUtils.httpPostForm(activity, (String) secondArg, (String) firstArg);
            activity.runOnUiThread(new ApiTask(13, this));
        } catch (Exception e) {
            activity.runOnUiThread(new ActivityTask(this, e, 16));
        }
    }

    /**
     * Handles a payment reply already fetched: firstArg is the HTTP result and secondArg the
     * parsed body.
     */
    private void handlePaymentResult() {
        boolean loggedIn = ((ApiResponse) firstArg).ok;
        RequestTask checkout = (RequestTask) target;
        if (!loggedIn) {
            ((TiendaActivity) checkout.context).startActivity(
                    new Intent((TiendaActivity) checkout.context, LoginActivity.class));
            return;
        }
        JSONObject body = (JSONObject) secondArg;
        String initPoint = body.optString("init_point", "");
        // The payment page opens in a VIEW intent only when the ok flag is set and init_point is
        // non-empty; if either is missing, the error text is shown instead.
        if (body.optBoolean("ok") && !initPoint.isEmpty()) {
            ((TiendaActivity) checkout.context).startActivity(
                    new Intent("android.intent.action.VIEW", Uri.parse(initPoint)));
            ((TiendaActivity) checkout.context).statusText.setText(
                    "Completa el pago en Mercado Pago. Al pagar se activa tu plan Premium.");
            return;
        }
        // The code "faltan_datos" asks for delivery details; any other code, even an empty one, is
        // shown after the prefix.
        String error = body.optString("error", "");
        ((TiendaActivity) checkout.context).statusText.setText("faltan_datos".equals(error)
                ? "Escribe nombre, teléfono y dirección para la entrega."
                : "No se pudo abrir el pago: " + error);
    }
}
