/*
 * Dispatches on an integer type code to one of many small callbacks, so that one Runnable class
 * carries task-chaining steps, a broker connection step, and the network and UI handlers for the
 * settings, advanced settings, agenda and analytics screens. Each instance holds an owner, whose
 * state the step updates, and data, which is the result, exception or task being handed over;
 * run() casts both to the classes its type expects. Network steps such as types 17 and 27 build a
 * second ResponseTask whose owner is the first one and pass it to runOnUiThread, so the UI step
 * reaches the activity through owner.owner. Most UI steps parse a JSON body with org.json and
 * rebuild views, and write a prefixed message to a status view when parsing throws.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiRequestTask;
import com.google.android.gms.common.api.internal.RequestHolder;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.PushTaskResult;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskContinuation;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.TaskRunner;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.AjustesActivity;
import com.nordatra.print.AjustesAvanzadosActivity;
import com.nordatra.print.AnaliticasActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.PedidosActivity;
import com.nordatra.print.WebViewActivity;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import app.handlers.ActionClickListener;
import app.handlers.ActivityApiTask;
import app.handlers.AgendaItemClickListener;
import app.handlers.AgendaPaymentTask;
import app.handlers.AgendaRescheduleRunnable;
import app.handlers.AjustesAvanzadosTask;
import app.handlers.ImageLoader;
import app.handlers.ApiResponse;
import app.printer.PrinterUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type code picks a branch in run(), and that branch fixes which classes owner and data must
 * be. A mismatch is only detected as a ClassCastException when run() executes, so any code that
 * builds an instance must keep the type, owner and data in agreement with the branch.
 */
public final class ResponseTask implements Runnable {
    // Selects which callback run() performs.
    public final int type;
    /**
     * Payload for the step. Depending on type this is an ApiResponse response, a JSONObject,
     * an Exception, a Task, a PushTaskResult or a form body String.
     */
    public final Object data;
    /**
     * Object the step acts on: an activity holder, a task runner or continuation, a Callable, or
     * another ResponseTask whose own owner is the activity, as in types 15, 16, 25 and 26.
     */
    public final Object owner;

    /**
     * Builds the type 6 step, which runs the Callable and stores its outcome in the given
     * PushTaskResult.
     */
    public ResponseTask(PushTaskResult taskResult, Callable callable) {
        this.type = 6;
        this.data = taskResult;
        this.owner = callable;
    }

    /**
     * Type 13: fills the basic settings form from the loaded response. When ok is false,
     * it shows a sign-in prompt and opens LoginActivity instead of reading the body. The sections
     * "negocio", "modulos" and "transferencia" are each optional. A missing section leaves its
     * inputs untouched, and a missing key inside a present section gives an empty string or false,
     * which clears the existing input.
     */
    private final void applySettings() {
        TaskRunnable fetchTask = (TaskRunnable) this.owner;
        AjustesActivity ajustesActivity = (AjustesActivity) fetchTask.payload;
        ajustesActivity.getClass();
        ApiResponse segmentOptimizer = (ApiResponse) this.data;
        if (!segmentOptimizer.ok) {
            ajustesActivity.messageView.setText("Inicia sesion para editar los ajustes.");
            ajustesActivity.startActivity(new Intent(ajustesActivity, LoginActivity.class));
            return;
        }
        // Any parse error, including a body that is not a JSON object, falls to the catch.
        // Sections already applied stay filled, and the message view shows the error after the
        // prefix.
        try {
            JSONObject json = new JSONObject(segmentOptimizer.body);
            JSONObject business = json.optJSONObject("negocio");
            if (business != null) {
                ajustesActivity.nameInput.setText(business.optString("nombre"));
                ajustesActivity.phoneInput.setText(business.optString("telefono"));
                ajustesActivity.whatsappInput.setText(business.optString("whatsapp"));
                ajustesActivity.addressInput.setText(business.optString("direccion"));
                ajustesActivity.scheduleInput.setText(business.optString("horario"));
                ajustesActivity.facebookInput.setText(business.optString("facebook"));
                ajustesActivity.rappiInput.setText(business.optString("rappi"));
                ajustesActivity.didiInput.setText(business.optString("didi"));
                ajustesActivity.ubereatsInput.setText(business.optString("ubereats"));
            }
            JSONObject modules = json.optJSONObject("modulos");
            if (modules != null) {
                ajustesActivity.tablesCheck.setChecked(modules.optBoolean("tables"));
                ajustesActivity.staffCheck.setChecked(modules.optBoolean("staff"));
                ajustesActivity.cashCheck.setChecked(modules.optBoolean("cash"));
                ajustesActivity.recipesCheck.setChecked(modules.optBoolean("recipes"));
                ajustesActivity.branchesCheck.setChecked(modules.optBoolean("branches"));
                ajustesActivity.loyaltyCheck.setChecked(modules.optBoolean("loyalty"));
            }
            JSONObject transfer = json.optJSONObject("transferencia");
            if (transfer != null) {
                ajustesActivity.bankInput.setText(transfer.optString("banco"));
                ajustesActivity.accountInput.setText(transfer.optString("cuenta"));
                ajustesActivity.holderInput.setText(transfer.optString("titular"));
                ajustesActivity.noteInput.setText(transfer.optString("nota"));
                ajustesActivity.transferWhatsappInput.setText(transfer.optString("whatsapp"));
                ajustesActivity.transferActiveCheck.setChecked(transfer.optBoolean("activo"));
            }
            // Reached only when the whole body parsed, so this message also signals a successful
            // load.
            ajustesActivity.messageView.setText("Estos datos aparecen en tu p\u00e1gina p\u00fablica.");
        } catch (Exception e) {
            ajustesActivity.messageView.setText("Respuesta inesperada: " + e.getMessage());
        }
    }

    /**
     * Type 18: applies the "ajustes" object to the advanced settings screen and refreshes every
     * dependent control. If "ajustes" is absent, nothing changes and no message is written. The
     * activity fields are assigned first because the update*Label helpers called afterwards read
     * them.
     */
    private final void applyAdvancedSettings() {
        AjustesAvanzadosTask ajustesAvanzadosTask = (AjustesAvanzadosTask) this.owner;
        AjustesAvanzadosActivity ajustesAvanzadosActivity = ajustesAvanzadosTask.activity;
        ajustesAvanzadosActivity.getClass();
        ApiResponse segmentOptimizer = (ApiResponse) this.data;
        if (!segmentOptimizer.ok) {
            ajustesAvanzadosActivity.startActivity(new Intent(ajustesAvanzadosActivity, LoginActivity.class));
            return;
        }
        try {
            JSONObject settings = new JSONObject(segmentOptimizer.body).optJSONObject("ajustes");
            if (settings != null) {
                ajustesAvanzadosActivity.whiteLabelEnabled = settings.optBoolean("white_label");
                // Unlike the other flags, this one defaults to true when the key is missing.
                ajustesAvanzadosActivity.whiteLabelAllowed = settings.optBoolean("white_label_incluido", true);
                ajustesAvanzadosActivity.payOnline = settings.optBoolean("pay_online");
                ajustesAvanzadosActivity.mpConnected = settings.optBoolean("mp_conectado");
                ajustesAvanzadosActivity.appointmentsEnabled = settings.optBoolean("appointments");
                // The "menu" fallback covers both a missing key and a key present with an empty
                // string. optString only applies its default for a missing key, hence the isEmpty
                // check below.
                ajustesAvanzadosActivity.template = settings.optString("template", "menu");
                if (ajustesAvanzadosActivity.template.isEmpty()) {
                    ajustesAvanzadosActivity.template = "menu";
                }
                ajustesAvanzadosActivity.updateWhiteLabelButton();
                ajustesAvanzadosActivity.mpStatusText.setText(ajustesAvanzadosActivity.mpConnected ? "Mercado Pago: CONECTADO" : "Mercado Pago: no conectado");
                // The connect and disconnect buttons always receive opposite visibility values
                // from the same mpConnected flag, and the online payment toggle below is enabled
                // only while connected.
                ajustesAvanzadosActivity.connectMpButton.setVisibility(ajustesAvanzadosActivity.mpConnected ? View.GONE : View.VISIBLE);
                ajustesAvanzadosActivity.disconnectMpButton.setVisibility(ajustesAvanzadosActivity.mpConnected ? View.VISIBLE : View.GONE);
                ajustesAvanzadosActivity.onlinePaymentButton.setText("Cobrar en l\u00ednea a mis clientes: ".concat(ajustesAvanzadosActivity.payOnline ? "S\u00cd" : "no"));
                ajustesAvanzadosActivity.onlinePaymentButton.setEnabled(ajustesAvanzadosActivity.mpConnected);
                ajustesAvanzadosActivity.updateAppointmentLabel();
                ajustesAvanzadosActivity.updateTemplateLabel();
                // The brand color is stored in the activity, saved through PrinterUtils and
                // applied before refreshColorSwatch runs, so the swatch reflects the value just
                // loaded. An empty string is passed on unchanged when the key is missing.
                String brandColor = settings.optString("brand_color", "");
                ajustesAvanzadosActivity.brandColor = brandColor;
                PrinterUtils.saveBrandColor(ajustesAvanzadosActivity, brandColor);
                PrinterUtils.applyBrandColor(ajustesAvanzadosActivity);
                ajustesAvanzadosActivity.refreshColorSwatch();
                // Numbers are shown through String.valueOf. A slot_interval of 30 displays as
                // "30", and a missing appointment_deposit displays as "0.0", not "0".
                ajustesAvanzadosActivity.slotIntervalInput.setText(String.valueOf(settings.optInt("slot_interval", 30)));
                ajustesAvanzadosActivity.depositInput.setText(String.valueOf(settings.optDouble("appointment_deposit", 0.0d)));
                ajustesAvanzadosActivity.policyInput.setText(settings.optString("appointment_policy", ""));
                ajustesAvanzadosActivity.videoLinkInput.setText(settings.optString("appointment_video", ""));
                ajustesAvanzadosActivity.walletPercentInput.setText(String.valueOf(settings.optDouble("wallet_percent", 0.0d)));
                ajustesAvanzadosActivity.rfcInput.setText(settings.optString("restaurant_rfc", ""));
                ajustesAvanzadosActivity.businessNameInput.setText(settings.optString("razon_social", ""));
                ajustesAvanzadosActivity.taxRegimeInput.setText(settings.optString("restaurant_regimen", ""));
                ajustesAvanzadosActivity.postalCodeInput.setText(settings.optString("codigo_postal", ""));
                ajustesAvanzadosActivity.cfdiUseInput.setText(settings.optString("cfdi_uso", "G03"));
                ajustesAvanzadosActivity.statusText.setText("Conecta tu cuenta de Mercado Pago para cobrar en l\u00ednea a tus clientes.");
            }
        } catch (Exception e) {
            ajustesAvanzadosActivity.statusText.setText("No se pudo leer: " + e.getMessage());
        }
    }

    /**
     * Type 27: posts the form body held in data to "/admin/api/avanzados" and hands the outcome to
     * the UI thread. A parsed response goes to type 25 and any exception goes to type 26. Both new
     * tasks take this instance as owner, which is why their handlers read the activity through
     * owner.owner.
     */
    private final void postAdvancedSettings() {
        Activity activity = (AjustesAvanzadosActivity) this.owner;
        try {
            String body = PrinterUtils.httpPostForm(activity, "/admin/api/avanzados", (String) this.data).body;
            // A null body is replaced with an empty object. The parse then succeeds,
            // optBoolean("ok") is false, and type 25 shows the failure message instead of
            // crashing.
            if (body == null) {
                body = "{}";
            }
            activity.runOnUiThread(new ResponseTask(this, new JSONObject(body), 25));
        } catch (Exception e) {
            activity.runOnUiThread(new ResponseTask(this, e, 26));
        }
    }

    /**
     * Type 25: handles the save response for advanced settings. On ok it shows a toast, then
     * reapplies the brand color. The color comparison has to run before saveBrandColor, because
     * saving overwrites the "colorMarca" preference it compares against.
     */
    private final void handleAdvancedSaved() {
        JSONObject response = (JSONObject) this.data;
        boolean ok = response.optBoolean("ok");
        AjustesAvanzadosActivity ajustesAvanzadosActivity = (AjustesAvanzadosActivity) ((ResponseTask) this.owner).owner;
        if (ok) {
            Toast.makeText(ajustesAvanzadosActivity, "Guardado", Toast.LENGTH_SHORT).show();
            String brandColor = ajustesAvanzadosActivity.brandColor;
            boolean sameColor = brandColor.equals(PrinterUtils.getPrefs(ajustesAvanzadosActivity).getString("colorMarca", ""));
            PrinterUtils.saveBrandColor(ajustesAvanzadosActivity, brandColor);
            PrinterUtils.applyBrandColor(ajustesAvanzadosActivity);
            // Example: saved color equal to the stored one, so only this activity is recreated. A
            // different color skips this branch and restarts at PedidosActivity below.
            if (sameColor) {
                ajustesAvanzadosActivity.recreate();
                return;
            }
            // A new brand color needs a fresh task so every screen picks it up.
            Intent intent = new Intent(ajustesAvanzadosActivity, PedidosActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ajustesAvanzadosActivity.startActivity(intent);
            ajustesAvanzadosActivity.finish();
            return;
        }
        // Not ok: the server's "error" string goes to the status text after the "No se pudo
        // guardar: " prefix.
        ajustesAvanzadosActivity.statusText.setText("No se pudo guardar: " + response.optString("error"));
    }

    /**
     * Type 28: renders the analytics screen. It builds a summary line, then three sections in a
     * fixed order: top products, per channel and per day. statsContainer is emptied first, so a
     * reload replaces the rows rather than adding to them. When ok is false it prompts
     * for sign-in and opens LoginActivity.
     */
    private final void applyAnalytics() {
        TaskRunnable fetchTask = (TaskRunnable) this.owner;
        AnaliticasActivity analiticasActivity = (AnaliticasActivity) fetchTask.payload;
        analiticasActivity.getClass();
        ApiResponse segmentOptimizer = (ApiResponse) this.data;
        if (!segmentOptimizer.ok) {
            analiticasActivity.statusText.setText("Inicia sesion para ver analiticas.");
            analiticasActivity.startActivity(new Intent(analiticasActivity, LoginActivity.class));
            return;
        }
        try {
            JSONObject json = new JSONObject(segmentOptimizer.body);
            JSONObject summary = json.optJSONObject("resumen");
            // A missing "resumen" object gives zero orders, sales and ticket, so the summary still
            // renders. Example: ventas 1234.5 gives "Ventas: $1234.50". String.format without a
            // Locale uses the device default, so the decimal separator can be a comma on some
            // devices.
            int orders = summary == null ? 0 : summary.optInt("pedidos");
            double sales = summary == null ? 0.0d : summary.optDouble("ventas", 0.0d);
            double ticket = summary == null ? 0.0d : summary.optDouble("ticket", 0.0d);
            analiticasActivity.summaryText.setText("Pedidos: " + orders + "   Ventas: $" + String.format("%.2f", Double.valueOf(sales)) + "\nTicket promedio: $" + String.format("%.2f", Double.valueOf(ticket)));
            analiticasActivity.statsContainer.removeAllViews();
            analiticasActivity.statsContainer.addView(analiticasActivity.createSectionTitle("Productos mas vendidos"));
            JSONArray products = json.optJSONArray("productos");
            // Each loop tolerates a missing array through the null check in its condition.
            // getJSONObject throws when an element is not an object, and that exception ends the
            // whole render in the catch, leaving a partly built list.
            for (int j = 0; products != null && j < products.length(); j++) {
                JSONObject product = products.getJSONObject(j);
                ViewGroup viewGroup = analiticasActivity.statsContainer;
                String name = product.optString("nombre");
                // Row value is the formatted quantity, then " x  $", then the total. Example:
                // quantity text "3" and total 45 give "3 x  $45.00".
                StringBuilder builder = new StringBuilder().append(PrinterUtils.formatQuantity(product, 0.0d)).append(" x  $");
                viewGroup.addView(analiticasActivity.createRow(name, builder.append(String.format("%.2f", Double.valueOf(product.optDouble("total", 0.0d)))).toString()));
            }
            analiticasActivity.statsContainer.addView(analiticasActivity.createSectionTitle("Por canal"));
            JSONArray channels = json.optJSONArray("canales");
            for (int j = 0; channels != null && j < channels.length(); j++) {
                JSONObject channel = channels.getJSONObject(j);
                ViewGroup viewGroup = analiticasActivity.statsContainer;
                String name = channel.optString("canal");
                StringBuilder builder = new StringBuilder();
                builder.append(channel.optInt("pedidos")).append(" pedidos  $");
                viewGroup.addView(analiticasActivity.createRow(name, builder.append(String.format("%.2f", Double.valueOf(channel.optDouble("total", 0.0d)))).toString()));
            }
            analiticasActivity.statsContainer.addView(analiticasActivity.createSectionTitle("Por dia"));
            JSONArray days = json.optJSONArray("porDia");
            for (int j = 0; days != null && j < days.length(); j++) {
                JSONObject day = days.getJSONObject(j);
                ViewGroup viewGroup = analiticasActivity.statsContainer;
                String name = day.optString("dia");
                StringBuilder builder = new StringBuilder();
                builder.append(day.optInt("pedidos")).append(" pedidos  $");
                viewGroup.addView(analiticasActivity.createRow(name, builder.append(String.format("%.2f", Double.valueOf(day.optDouble("total", 0.0d)))).toString()));
            }
            // Cleared only after every section rendered, so a leftover status message means the
            // parse stopped early.
            analiticasActivity.statusText.setText("");
        } catch (Exception e) {
            analiticasActivity.statusText.setText("Respuesta inesperada: " + e.getMessage());
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                // Type 0: reacts to a connection result for the client registered under
                // apiRequestTask.key. If no RequestHolder is registered under that key, the result
                // is dropped without any callback.
                ApiRequestTask apiRequestTask = (ApiRequestTask) this.owner;
                RequestHolder requestHolder = (RequestHolder) apiRequestTask.manager.clients.get(apiRequestTask.key);
                if (requestHolder != null) {
                    ConnectionResult connectionResult = (ConnectionResult) this.data;
                    // Code 0 marks the client connected. A client that requiresSignIn gets its
                    // service only when an IAccountAccessor exists. Otherwise the service is
                    // requested with no accessor and the client's own scopes.
                    if (connectionResult.isSuccess()) {
                        apiRequestTask.connected = true;
                        Api.Client brokerClient = apiRequestTask.client;
                        if (brokerClient.requiresSignIn()) {
                            // connected was set to true two lines above, so this check always
                            // passes here.
                            if (apiRequestTask.connected) {
                                IAccountAccessor accountAccessor = apiRequestTask.accountAccessor;
                                if (accountAccessor != null) {
                                    brokerClient.getRemoteService(accountAccessor, apiRequestTask.scopes);
                                }
                            }
                        } else {
                            try {
                                brokerClient.getRemoteService(null, brokerClient.getScopesForConnectionlessNonSignIn());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                brokerClient.disconnect("Failed to get service from broker.");
                                requestHolder.deliver(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR), null);
                            }
                        }
                    } else {
                        // Any non-zero code is forwarded to the holder unchanged.
                        requestHolder.deliver(connectionResult, null);
                    }
                }
                break;
            }
            case 1: {
                // Type 1: completes the runner's completion source from a finished task. A
                // cancelled source task cancels the result and never invokes the continuation.
                if (((PushTaskResult) ((Task) this.data)).cancelled) {
                    ((TaskRunner) this.owner).completionSource.cancel();
                } else {
                    Object result;
                    try {
                        result = ((TaskRunner) this.owner).continuation.then((Task) this.data);
                    } catch (RuntimeExecutionException e) {
                        // A RuntimeExecutionException is unwrapped so callers see the underlying
                        // Exception. When the cause is null or an Error, the
                        // RuntimeExecutionException itself is stored. Each failure path returns
                        // early, so setResult runs only after a successful then.
                        Throwable cause = e.getCause();
                        if (cause instanceof Exception) {
                            ((TaskRunner) this.owner).completionSource.setException((Exception) cause);
                        } else {
                            ((TaskRunner) this.owner).completionSource.setException(e);
                        }
                        return;
                    } catch (Exception e) {
                        ((TaskRunner) this.owner).completionSource.setException(e);
                        return;
                    }
                    ((TaskRunner) this.owner).completionSource.setResult(result);
                }
                break;
            }
            case 2: {
                // Type 2: the continuation returns another Task, and the runner's result follows
                // that task instead of a plain value. Failures are unwrapped exactly as in type 1.
                TaskRunner taskRunner = (TaskRunner) this.owner;
                Task task;
                try {
                    task = (Task) taskRunner.continuation.then((Task) this.data);
                } catch (RuntimeExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        taskRunner.completionSource.setException((Exception) cause);
                    } else {
                        taskRunner.completionSource.setException(e);
                    }
                    return;
                } catch (Exception e) {
                    taskRunner.completionSource.setException(e);
                    return;
                }
                // A continuation that returns null is reported as a NullPointerException, not left
                // pending forever.
                if (task == null) {
                    taskRunner.setException(new NullPointerException("Continuation returned null"));
                } else {
                    Executor taskExecutor = TaskExecutors.DIRECT_EXECUTOR;
                    // The runner is registered on the returned task three ways: as a general
                    // listener, then as an OnSuccessListener and an OnCanceledListener queued on its
                    // PushTaskResult. notifyListeners is called after each enqueue, so a task that
                    // has already finished still reaches the runner. The cast assumes every
                    // returned Task is a PushTaskResult.
                    task.addListener(taskExecutor, taskRunner);
                    PushTaskResult pushTaskResult = (PushTaskResult) task;
                    pushTaskResult.queue.enqueue(new TaskContinuation(taskExecutor, (OnSuccessListener) taskRunner));
                    pushTaskResult.notifyListeners();
                    pushTaskResult.queue.enqueue(new TaskContinuation(taskExecutor, (OnCanceledListener) taskRunner));
                    pushTaskResult.notifyListeners();
                }
                break;
            }
            case 3:
                // Types 3 and 4 lock on the continuation's executor field, so these two kinds of
                // listener calls never run at the same time on the same continuation.
                synchronized (((TaskContinuation) this.owner).executor) {
                    ((OnCompleteListener) ((TaskContinuation) this.owner).listener).onComplete((Task) this.data);
                }
                break;
            case 4:
                synchronized (((TaskContinuation) this.owner).executor) {
                    OnFailureListener failureListener = (OnFailureListener) ((TaskContinuation) this.owner).listener;
                    // A null OnFailureListener is skipped silently.
                    if (failureListener != null) {
                        failureListener.onFailure(((Task) this.data).getException());
                    }
                }
                break;
            case 5: {
                // Type 5: the object stored in the continuation's executor field supplies then(),
                // which maps the finished task's result to a new Task. A CancellationException
                // marks the continuation cancelled instead of failed; other failures are unwrapped
                // as in type 1.
                TaskContinuation taskContinuation = (TaskContinuation) this.owner;
                Task task;
                try {
                    task = ((SuccessContinuation) taskContinuation.executor).then(((Task) this.data).getResult());
                } catch (RuntimeExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof Exception) {
                        taskContinuation.setException((Exception) cause);
                    } else {
                        taskContinuation.setException(e);
                    }
                    return;
                } catch (CancellationException e) {
                    taskContinuation.setCancelled();
                    return;
                } catch (Exception e) {
                    taskContinuation.setException(e);
                    return;
                }
                // Same chaining as type 2: a null Task fails with a NullPointerException, and
                // otherwise the continuation subscribes to the returned task's result and
                // cancellation.
                if (task == null) {
                    taskContinuation.setException(new NullPointerException("Continuation returned null"));
                } else {
                    Executor taskExecutor = TaskExecutors.DIRECT_EXECUTOR;
                    task.addListener(taskExecutor, taskContinuation);
                    PushTaskResult pushTaskResult = (PushTaskResult) task;
                    pushTaskResult.queue.enqueue(new TaskContinuation(taskExecutor, (OnSuccessListener) taskContinuation));
                    pushTaskResult.notifyListeners();
                    pushTaskResult.queue.enqueue(new TaskContinuation(taskExecutor, (OnCanceledListener) taskContinuation));
                    pushTaskResult.notifyListeners();
                }
                break;
            }
            case 6: {
                // Type 6: runs the Callable and stores its outcome in the PushTaskResult. A
                // Throwable that is not an Exception is wrapped in a RuntimeException, so
                // setException always receives an Exception and the result is never left unset.
                PushTaskResult pushTaskResult = (PushTaskResult) this.data;
                try {
                    pushTaskResult.setResult(((Callable) this.owner).call());
                } catch (Exception e) {
                    pushTaskResult.setException(e);
                } catch (Throwable th) {
                    pushTaskResult.setException(new RuntimeException(th));
                }
                break;
            }
            case 7: {
                // Type 7: renders the agenda screen from the loaded response, and opens
                // LoginActivity when ok is false.
                TaskRunnable fetchTask = (TaskRunnable) this.owner;
                AgendaActivity agendaActivity = (AgendaActivity) fetchTask.payload;
                agendaActivity.getClass();
                ApiResponse segmentOptimizer = (ApiResponse) this.data;
                if (!segmentOptimizer.ok) {
                    agendaActivity.startActivity(new Intent(agendaActivity, LoginActivity.class));
                } else {
                    try {
                        JSONObject json = new JSONObject(segmentOptimizer.body);
                        agendaActivity.appointmentsEnabled = json.optBoolean("activo");
                        // staffIds and staffNames are cleared together and filled in the same
                        // loop, so they stay parallel by index, and a reload does not duplicate
                        // entries.
                        agendaActivity.staffIds.clear();
                        agendaActivity.staffNames.clear();
                        JSONArray staff = json.optJSONArray("staff");
                        for (int j = 0; staff != null && j < staff.length(); j++) {
                            JSONObject member = staff.getJSONObject(j);
                            agendaActivity.staffIds.add(Integer.valueOf(member.optInt("id")));
                            agendaActivity.staffNames.add(member.optString("nombre"));
                        }
                        agendaActivity.statsContainer.removeAllViews();
                        // With appointments switched off, the screen shows only a notice and a
                        // button wired to ActionClickListener 0, and the appointment and waitlist
                        // sections are skipped.
                        if (!agendaActivity.appointmentsEnabled) {
                            TextView offText = new TextView(agendaActivity);
                            offText.setText("El modo citas está apagado. Actívalo en Ajustes avanzados.");
                            offText.setTextColor(-9735552);
                            agendaActivity.statsContainer.addView(offText);
                            View settingsButton = PrinterUtils.createButton(agendaActivity, "Abrir Ajustes avanzados", true, true);
                            settingsButton.setOnClickListener(new ActionClickListener(0, agendaActivity));
                            agendaActivity.statsContainer.addView(settingsButton);
                            agendaActivity.statusText.setText("");
                        } else {
                            agendaActivity.statsContainer.addView(agendaActivity.createSectionTitle("Próximas citas"));
                            JSONArray appointments = json.optJSONArray("citas");
                            // A missing or empty "citas" array adds a placeholder line. The loop
                            // below then adds no cards, because its condition checks null and
                            // length.
                            if (appointments == null || appointments.length() == 0) {
                                ViewGroup viewGroup = agendaActivity.statsContainer;
                                TextView emptyText = new TextView(agendaActivity);
                                emptyText.setText("No hay citas próximas.");
                                emptyText.setTextColor(-9735552);
                                emptyText.setPadding(0, 0, 0, PrinterUtils.dp(agendaActivity, 6));
                                viewGroup.addView(emptyText);
                            }
                            for (int j = 0; appointments != null && j < appointments.length(); j++) {
                                JSONObject appointment = appointments.getJSONObject(j);
                                ViewGroup card = agendaActivity.createCard();
                                TextView titleText = new TextView(agendaActivity);
                                // Title is the formatted "cuando", a separator, then the client.
                                // The professional segment is appended only when "profesional" is
                                // non-empty. Example: an empty profesional gives "<when>  ·
                                // <client>" with no trailing separator.
                                StringBuilder builder = new StringBuilder().append(AgendaActivity.formatWhen(appointment.optString("cuando", ""))).append("  ·  ").append(appointment.optString("cliente")).append(appointment.optString("profesional", "").isEmpty() ? "" : "  ·  " + appointment.optString("profesional"));
                                titleText.setText(builder.toString());
                                titleText.setTextColor(-15656921);
                                titleText.setTextSize(15.0f);
                                titleText.setTypeface(null, Typeface.BOLD);
                                card.addView(titleText);
                                TextView detailText = new TextView(agendaActivity);
                                detailText.setText(appointment.optString("servicios") + "\nEstado: " + appointment.optString("estado"));
                                detailText.setTextColor(-9735552);
                                detailText.setTextSize(13.0f);
                                card.addView(detailText);
                                if (appointment.optBoolean("cobrada")) {
                                    TextView paidText = new TextView(agendaActivity);
                                    // The tip text is added only when "propina" is above zero, and
                                    // Locale.US keeps the point separator. Example: 12.5 gives " ·
                                    // propina $12.50", while 0 gives an empty string.
                                    String tip = appointment.optDouble("propina", 0.0d) > 0.0d ? " · propina $" + String.format(Locale.US, "%.2f", Double.valueOf(appointment.optDouble("propina", 0.0d))) : "";
                                    paidText.setText("Cobrada · " + appointment.optString("metodo") + tip);
                                    paidText.setTextColor(-9735552);
                                    paidText.setTextSize(13.0f);
                                    card.addView(paidText);
                                }
                                LinearLayout buttonRow = new LinearLayout(agendaActivity);
                                View rescheduleButton = PrinterUtils.createButton(agendaActivity, "Reprogramar", false, true);
                                // AgendaItemClickListener receives the appointment object and an
                                // action index. Here 0 is the reschedule button and 1 is the
                                // no-show button, and index 2 is the charge button, added only
                                // while the appointment is not "cobrada".
                                rescheduleButton.setOnClickListener(new AgendaItemClickListener(agendaActivity, appointment, 0));
                                buttonRow.addView(rescheduleButton);
                                View noShowButton = PrinterUtils.createButton(agendaActivity, "No asistió", false, true);
                                noShowButton.setOnClickListener(new AgendaItemClickListener(agendaActivity, appointment, 1));
                                buttonRow.addView(noShowButton);
                                if (!appointment.optBoolean("cobrada")) {
                                    View chargeButton = PrinterUtils.createButton(agendaActivity, "Cobrar", true, true);
                                    chargeButton.setOnClickListener(new AgendaItemClickListener(agendaActivity, appointment, 2));
                                    buttonRow.addView(chargeButton);
                                }
                                card.addView(buttonRow);
                                agendaActivity.statsContainer.addView(card);
                            }
                            agendaActivity.statsContainer.addView(agendaActivity.createSectionTitle("Lista de espera"));
                            JSONArray waitlist = json.optJSONArray("espera");
                            if (waitlist == null || waitlist.length() == 0) {
                                ViewGroup viewGroup = agendaActivity.statsContainer;
                                TextView emptyText = new TextView(agendaActivity);
                                emptyText.setText("Nadie en lista de espera.");
                                emptyText.setTextColor(-9735552);
                                emptyText.setPadding(0, 0, 0, PrinterUtils.dp(agendaActivity, 6));
                                viewGroup.addView(emptyText);
                            }
                            // Waitlist cards follow the same pattern as appointments, using action
                            // indexes 3 for the "contacted" button and 4 for the "remove" button.
                            for (int j = 0; waitlist != null && j < waitlist.length(); j++) {
                                JSONObject entry = waitlist.getJSONObject(j);
                                ViewGroup card = agendaActivity.createCard();
                                TextView nameText = new TextView(agendaActivity);
                                nameText.setText(entry.optString("nombre") + "  " + entry.optString("telefono"));
                                nameText.setTextColor(-15656921);
                                nameText.setTextSize(15.0f);
                                card.addView(nameText);
                                TextView noteText = new TextView(agendaActivity);
                                noteText.setText(entry.optString("nota") + "\n" + AgendaActivity.formatWhen(entry.optString("fecha", "")));
                                noteText.setTextColor(-9735552);
                                noteText.setTextSize(13.0f);
                                card.addView(noteText);
                                LinearLayout buttonRow = new LinearLayout(agendaActivity);
                                View contactedButton = PrinterUtils.createButton(agendaActivity, "Ya lo contacté", false, true);
                                contactedButton.setOnClickListener(new AgendaItemClickListener(agendaActivity, entry, 3));
                                buttonRow.addView(contactedButton);
                                View removeButton = PrinterUtils.createButton(agendaActivity, "Quitar", false, true);
                                removeButton.setOnClickListener(new AgendaItemClickListener(agendaActivity, entry, 4));
                                buttonRow.addView(removeButton);
                                card.addView(buttonRow);
                                agendaActivity.statsContainer.addView(card);
                            }
                            // Cleared only when both sections rendered. A parse failure instead
                            // shows its message with the agenda prefix.
                            agendaActivity.statusText.setText("");
                        }
                    } catch (Exception e) {
                        agendaActivity.statusText.setText("No se pudo leer la agenda: " + e.getMessage());
                    }
                }
                break;
            }
            case 8: {
                // Types 8, 10, 12, 14, 19, 21, 24, 26, 30 and default are the failure halves of
                // network pairs. Each writes the exception to its screen's status view after a
                // prefix.
                ((AgendaActivity) ((TaskRunnable) this.owner).payload).statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 9: {
                JSONObject response = (JSONObject) this.data;
                // Type 9: after a reschedule request, "ok" shows a toast and reloads the agenda;
                // otherwise the server "error" is shown.
                if (response.optBoolean("ok")) {
                    Toast.makeText(((AgendaRescheduleRunnable) this.owner).activity, "Cita reprogramada", Toast.LENGTH_SHORT).show();
                    AgendaActivity agendaActivity = ((AgendaRescheduleRunnable) this.owner).activity;
                    agendaActivity.loadAgenda();
                } else {
                    ((AgendaRescheduleRunnable) this.owner).activity.statusText.setText("No se pudo: " + response.optString("error"));
                }
                break;
            }
            case 10: {
                ((AgendaRescheduleRunnable) this.owner).activity.statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 11: {
                JSONObject response = (JSONObject) this.data;
                // Type 11: same pattern as type 9 for charging an appointment.
                if (response.optBoolean("ok")) {
                    Toast.makeText(((AgendaPaymentTask) this.owner).activity, "Cobrado", Toast.LENGTH_SHORT).show();
                    AgendaActivity agendaActivity = ((AgendaPaymentTask) this.owner).activity;
                    agendaActivity.loadAgenda();
                } else {
                    ((AgendaPaymentTask) this.owner).activity.statusText.setText("No se pudo cobrar: " + response.optString("error"));
                }
                break;
            }
            case 12: {
                ((AgendaPaymentTask) this.owner).activity.statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 13:
                applySettings();
                break;
            case 14: {
                ((AjustesActivity) ((TaskRunnable) this.owner).payload).messageView.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 15: {
                ApiResponse segmentOptimizer = (ApiResponse) this.data;
                // Type 15: a save counts as successful only when ok is true and status
                // is below 400. Otherwise the body's "error" string is shown, or a generic message
                // when it is empty, missing or unparsable.
                if (segmentOptimizer.ok && segmentOptimizer.status < 400) {
                    ((AjustesActivity) ((ResponseTask) this.owner).owner).messageView.setText("Guardado.");
                    Toast.makeText((AjustesActivity) ((ResponseTask) this.owner).owner, "Ajustes guardados", Toast.LENGTH_SHORT).show();
                } else {
                    String error = "";
                    try {
                        String body = segmentOptimizer.body;
                        if (body == null) {
                            body = "{}";
                        }
                        // A parse failure is swallowed on purpose. error stays empty, and the
                        // generic message is shown.
                        error = new JSONObject(body).optString("error");
                    } catch (Exception e) {
                    }
                    ((AjustesActivity) ((ResponseTask) this.owner).owner).messageView.setText(error.isEmpty() ? "No se pudo guardar." : error);
                }
                break;
            }
            case 16: {
                ((AjustesActivity) ((ResponseTask) this.owner).owner).messageView.setText("Error: " + ((Exception) this.data).getMessage());
                break;
            }
            case 17: {
                // Type 17: posts the settings form body to "/admin/api/ajustes" and passes the raw
                // response to type 15 on the UI thread, or any exception to type 16. This instance
                // becomes the owner of the new task.
                Activity activity = (AjustesActivity) this.owner;
                try {
                    activity.runOnUiThread(new ResponseTask(this, PrinterUtils.httpPostForm(activity, "/admin/api/ajustes", (String) this.data), 15));
                } catch (Exception e) {
                    activity.runOnUiThread(new ResponseTask(this, e, 16));
                }
                break;
            }
            case 18:
                applyAdvancedSettings();
                break;
            case 19: {
                ((AjustesAvanzadosTask) this.owner).activity.statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 20: {
                JSONObject response = (JSONObject) this.data;
                // Type 20: opens the returned URL in WebViewActivity only when "ok" is true and
                // "url" is non-empty. The "oauth_no_configurado" error gets its own message, and
                // any other failure shows the server error.
                String url = response.optString("url", "");
                boolean ok = response.optBoolean("ok");
                AjustesAvanzadosTask ajustesAvanzadosTask = (AjustesAvanzadosTask) this.owner;
                if (ok && !url.isEmpty()) {
                    Intent intent = new Intent(ajustesAvanzadosTask.activity, WebViewActivity.class);
                    intent.putExtra("url_absoluta", url);
                    ajustesAvanzadosTask.activity.startActivity(intent);
                } else if ("oauth_no_configurado".equals(response.optString("error"))) {
                    ajustesAvanzadosTask.activity.statusText.setText("El cobro en línea aún no está disponible. Contacta a soporte.");
                } else {
                    ajustesAvanzadosTask.activity.statusText.setText("No se pudo abrir Mercado Pago: " + response.optString("error"));
                }
                break;
            }
            case 21: {
                ((AjustesAvanzadosTask) this.owner).activity.statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 22: {
                JSONObject response = (JSONObject) this.data;
                String logo = response.optString("logo", "");
                AjustesAvanzadosTask ajustesAvanzadosTask = (AjustesAvanzadosTask) this.owner;
                // Type 22: the logo is loaded only when the image view exists and the URL is
                // non-empty. The banner video input is also null-checked, so either view may be
                // absent from the layout.
                if (ajustesAvanzadosTask.activity.logoImage != null && !logo.isEmpty()) {
                    AjustesAvanzadosActivity ajustesAvanzadosActivity = ajustesAvanzadosTask.activity;
                    ImageLoader.loadImage(ajustesAvanzadosActivity, logo, ajustesAvanzadosActivity.logoImage);
                }
                TextView bannerVideoInput = ajustesAvanzadosTask.activity.bannerVideoInput;
                if (bannerVideoInput != null) {
                    bannerVideoInput.setText(response.optString("bannerVideo", ""));
                }
                break;
            }
            case 23: {
                JSONObject response = (JSONObject) this.data;
                boolean ok = response.optBoolean("ok");
                // Type 23: after a logo upload, "ok" shows a toast and starts an
                // AjustesAvanzadosTask with argument 3 on a new thread; otherwise the server error
                // is shown.
                AjustesAvanzadosActivity ajustesAvanzadosActivity = (AjustesAvanzadosActivity) ((app.handlers.ApiRequestTask) this.owner).target;
                if (ok) {
                    Toast.makeText(ajustesAvanzadosActivity, "Logo actualizado", Toast.LENGTH_SHORT).show();
                    new Thread(new AjustesAvanzadosTask(ajustesAvanzadosActivity, 3)).start();
                } else {
                    ajustesAvanzadosActivity.statusText.setText("No se pudo subir: " + response.optString("error"));
                }
                break;
            }
            case 24: {
                ((AjustesAvanzadosActivity) ((app.handlers.ApiRequestTask) this.owner).target).statusText.setText("Sin conexi\u00f3n: " + ((Exception) this.data).getMessage());
                break;
            }
            case 25:
                handleAdvancedSaved();
                break;
            case 26: {
                ((AjustesAvanzadosActivity) ((ResponseTask) this.owner).owner).statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 27:
                postAdvancedSettings();
                break;
            case 28:
                applyAnalytics();
                break;
            case 30: {
                // A waiting-list action of the agenda failed.
                ((AgendaActivity) ((ActivityApiTask) this.owner).activity).statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
            case 31:
                // The banner video post failed. A toast, since a save that went through recreates
                // the screen and its status text with it.
                Toast.makeText(((AjustesAvanzadosTask) this.owner).activity, "No se guardó el video del banner: " + ((Exception) this.data).getMessage(), Toast.LENGTH_LONG).show();
                break;
            default: {
                ((AnaliticasActivity) ((TaskRunnable) this.owner).payload).statusText.setText("Sin conexion: " + ((Exception) this.data).getMessage());
                break;
            }
        }
    }

    /**
     * General constructor used for every type other than 6. It does no checking, so type must
     * match the classes of owner and data that run() will cast them to.
     */
    public ResponseTask(Object owner, Object data, int type) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }
}
