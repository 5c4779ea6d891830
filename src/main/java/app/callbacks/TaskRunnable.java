/*
 * Runs one of many small jobs chosen by taskId, casting payload to the type that job needs, so id
 * and payload type must match or the cast throws. Most ids from 6 to 28 fetch a JSON endpoint
 * through PrinterUtils.httpGet for one screen and post the outcome back with runOnUiThread,
 * wrapped in a ResponseTask, MainThreadTask, ResultTask or ActivityTask2 that receives this task,
 * the response or exception, and a code; success and failure use consecutive codes. The rest show
 * a toast, reload a screen, force-release a wake lock or chain to another TaskRunnable, as ids 22
 * and 24 do.
 */
package app.callbacks;

import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import app.handlers.ActivityApiTask;
import app.handlers.ActivityTask2;
import app.handlers.AjustesAvanzadosTask;
import app.handlers.AnuncioRunnable;
import app.handlers.ServerPollTask;
import app.handlers.ChecadorPostRunnable;
import app.handlers.MainThreadTask;
import app.handlers.MesasDialogListener;
import app.handlers.OrderStatusUpdater;
import app.handlers.ResultTask;
import app.handlers.ApiResponse;
import app.printer.PrinterUtils;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ClientConnection;
import com.google.android.gms.common.api.internal.ResolutionRequest;
import com.google.android.gms.stats.WakeLock;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.AjustesActivity;
import com.nordatra.print.AnaliticasActivity;
import com.nordatra.print.AnunciosActivity;
import com.nordatra.print.AppNegocioActivity;
import com.nordatra.print.BrandKitActivity;
import com.nordatra.print.CajaActivity;
import com.nordatra.print.CampanasActivity;
import com.nordatra.print.CanalesActivity;
import com.nordatra.print.CfdiActivity;
import com.nordatra.print.ChecadorActivity;
import com.nordatra.print.CocinaActivity;
import com.nordatra.print.ConteoActivity;
import com.nordatra.print.CredencialesCanalesActivity;
import com.nordatra.print.DocumentosActivity;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run; any id above 28 falls to the default branch.
     */
    public final int taskId;
    /**
     * Its type differs per id; wrappers posted with runOnUiThread receive this whole runnable, so
     * follow-up code can reach the same payload.
     */
    public final Object payload;

    public TaskRunnable(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Delegates straight to the ClientConnection's handleCallback.
            case 0:
                ((ClientConnection) payload).handleCallback();
                break;
            case 1:
                // The payload is a PrintCallbackAdapter whose target is a ClientConnection; its
                // Api.Client is disconnected with a message naming the client's runtime class.
                ClientConnection connection = (ClientConnection) ((PrintCallbackAdapter) payload).get();
                Api.Client client = connection.client;
                client.disconnect(client.getClass().getName() + " disconnecting because it was signed out.");
                break;
            case 2:
                throw null;
            case 3:
                WakeLock wakeLock = (WakeLock) payload;
                // Runs under wakeLock.lock, so it is serialized with any other code that
                // synchronizes on that object.
                synchronized (wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(wakeLock.tag) + " ** IS FORCE-RELEASED ON TIMEOUT **");
                        wakeLock.resetCounts();
                        // If the lock is still held after resetting the counts, count is set to 1
                        // so that one releaseInternal call is made with exactly one outstanding
                        // count.
                        if (wakeLock.isHeld()) {
                            wakeLock.count = 1;
                            wakeLock.releaseInternal();
                        }
                    }
                }
                break;
            case 4:
                RecordActionTask noShowTask = (RecordActionTask) payload;
                // Toast duration 0 is Toast.LENGTH_SHORT; the agenda reloads after the
                // confirmation appears.
                Toast.makeText((AgendaActivity) noShowTask.activity, "Actualizado", Toast.LENGTH_SHORT).show();
                AgendaActivity agendaActivity = (AgendaActivity) noShowTask.activity;
                agendaActivity.loadAgenda();
                break;
            case 5:
                ActivityApiTask agendaTask = (ActivityApiTask) payload;
                AgendaActivity agendaToReload = (AgendaActivity) agendaTask.activity;
                agendaToReload.loadAgenda();
                break;
            case 6:
                AgendaActivity agendaScreen = (AgendaActivity) payload;
                try {
                    // Runs httpGet on the calling thread and hands the outcome to the UI thread:
                    // the response to ResponseTask code 7, any exception to code 8.
                    ApiResponse response = PrinterUtils.httpGet(agendaScreen, "/admin/api/agenda.json");
                    agendaScreen.runOnUiThread(new ResponseTask(this, response, 7));
                } catch (Exception e) {
                    agendaScreen.runOnUiThread(new ResponseTask(this, e, 8));
                }
                break;
            case 7:
                AjustesActivity ajustesActivity = (AjustesActivity) payload;
                try {
                    // Same pattern for the settings endpoint, with codes 13 and 14.
                    ApiResponse response = PrinterUtils.httpGet(ajustesActivity, "/admin/api/ajustes.json");
                    ajustesActivity.runOnUiThread(new ResponseTask(this, response, 13));
                } catch (Exception e) {
                    ajustesActivity.runOnUiThread(new ResponseTask(this, e, 14));
                }
                break;
            case 8:
                AjustesAvanzadosTask disconnectTask = (AjustesAvanzadosTask) payload;
                // Shows the confirmation, then reloads settings so the screen reflects the change.
                Toast.makeText(disconnectTask.activity, "Mercado Pago desconectado", Toast.LENGTH_SHORT).show();
                disconnectTask.activity.loadSettings();
                break;
            case 9:
                AjustesAvanzadosTask logoTask = (AjustesAvanzadosTask) payload;
                // The logo view may be null, so it is only cleared when present; the toast appears
                // either way.
                ImageView logoImage = logoTask.activity.logoImage;
                if (logoImage != null) {
                    logoImage.setImageDrawable(null);
                }
                Toast.makeText(logoTask.activity, "Logo quitado", Toast.LENGTH_SHORT).show();
                break;
            case 10:
                AnaliticasActivity analiticasActivity = (AnaliticasActivity) payload;
                try {
                    // selectedDays is read when the request is built and appended as the dias
                    // query parameter.
                    ApiResponse response = PrinterUtils.httpGet(analiticasActivity, "/admin/api/analiticas.json?dias=" + analiticasActivity.selectedDays);
                    analiticasActivity.runOnUiThread(new ResponseTask(this, response, 28));
                } catch (Exception e) {
                    analiticasActivity.runOnUiThread(new ResponseTask(this, e, 29));
                }
                break;
            case 11:
                AnunciosActivity anunciosActivity = (AnunciosActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(anunciosActivity, "/admin/api/anuncios.json");
                    // This screen's UI-thread wrapper is MainThreadTask, with codes 0 and 1.
                    anunciosActivity.runOnUiThread(new MainThreadTask(this, response, 0));
                } catch (Exception e) {
                    anunciosActivity.runOnUiThread(new MainThreadTask(this, e, 1));
                }
                break;
            case 12:
                AnuncioRunnable anuncioRunnable = (AnuncioRunnable) payload;
                anuncioRunnable.activity.loadAds();
                break;
            case 13:
                AppNegocioActivity negocioActivity = (AppNegocioActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(negocioActivity, "/admin/api/negocio.json");
                    negocioActivity.runOnUiThread(new MainThreadTask(this, response, 7));
                } catch (Exception e) {
                    negocioActivity.runOnUiThread(new MainThreadTask(this, e, 8));
                }
                break;
            case 14:
                ServerPollTask pollTask = (ServerPollTask) payload;
                // recreate is skipped once the activity is finishing.
                if (!pollTask.owner.isFinishing()) {
                    pollTask.owner.recreate();
                }
                break;
            case 15:
                BrandKitActivity brandKitActivity = (BrandKitActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(brandKitActivity, "/admin/api/brand-kit.json");
                    brandKitActivity.runOnUiThread(new MainThreadTask(this, response, 18));
                } catch (Exception e) {
                    brandKitActivity.runOnUiThread(new MainThreadTask(this, e, 19));
                }
                break;
            case 16:
                CajaActivity cajaActivity = (CajaActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(cajaActivity, "/admin/api/caja.json");
                    cajaActivity.runOnUiThread(new MainThreadTask(this, response, 24));
                } catch (Exception e) {
                    cajaActivity.runOnUiThread(new MainThreadTask(this, e, 25));
                }
                break;
            case 17:
                CampanasActivity campanasActivity = (CampanasActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(campanasActivity, "/admin/api/campanas.json");
                    campanasActivity.runOnUiThread(new MainThreadTask(this, response, 28));
                } catch (Exception e) {
                    campanasActivity.runOnUiThread(new MainThreadTask(this, e, 29));
                }
                break;
            case 18:
                CanalesActivity canalesScreen = (CanalesActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(canalesScreen, "/admin/api/canales.json");
                    // ResultTask codes 3 and 4 carry the channel list response or the exception.
                    canalesScreen.runOnUiThread(new ResultTask(this, response, 3));
                } catch (Exception e) {
                    canalesScreen.runOnUiThread(new ResultTask(this, e, 4));
                }
                break;
            case 19:
                RecordActionTask channelDeleteTask = (RecordActionTask) payload;
                Toast.makeText((CanalesActivity) channelDeleteTask.activity, "Eliminada", Toast.LENGTH_SHORT).show();
                CanalesActivity canalesActivity = (CanalesActivity) channelDeleteTask.activity;
                canalesActivity.loadPlatforms();
                break;
            case 20:
                CfdiActivity cfdiActivity = (CfdiActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(cfdiActivity, "/admin/api/cfdi.json");
                    cfdiActivity.runOnUiThread(new ResultTask(this, response, 8));
                } catch (Exception e) {
                    cfdiActivity.runOnUiThread(new ResultTask(this, e, 9));
                }
                break;
            case 21:
                ChecadorActivity checadorScreen = (ChecadorActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(checadorScreen, "/admin/api/checador.json");
                    checadorScreen.runOnUiThread(new ResultTask(this, response, 12));
                } catch (Exception e) {
                    checadorScreen.runOnUiThread(new ResultTask(this, e, 13));
                }
                break;
            case 22:
                ChecadorPostRunnable checadorPost = (ChecadorPostRunnable) payload;
                // The toast text depends on the salida flag; afterwards a new thread runs case 21
                // to fetch checador.json again.
                String message = checadorPost.salida ? "Salida registrada" : "Entrada registrada";
                ChecadorActivity checadorActivity = checadorPost.activity;
                Toast.makeText(checadorActivity, message, Toast.LENGTH_SHORT).show();
                new Thread(new TaskRunnable(21, checadorActivity)).start();
                break;
            case 23:
                TaskRunnable availabilityTask = (TaskRunnable) payload;
                // Runs on the UI thread after case 24: the payload is that case's TaskRunnable,
                // whose own payload holds the MesasDialogListener and its CocinaActivity.
                CocinaActivity cocina = (CocinaActivity) ((MesasDialogListener) availabilityTask.payload).target;
                Toast.makeText(cocina, "Producto agotado", Toast.LENGTH_SHORT).show();
                cocina.loadOrders();
                break;
            case 24:
                MesasDialogListener mesasListener = (MesasDialogListener) payload;
                CocinaActivity cocinaActivity = (CocinaActivity) mesasListener.target;
                try {
                    // Posts disponible=0 for the listener's id; case 23 is queued on the UI thread
                    // only after the post returns, and a failed post shows its error instead.
                    String endpoint = "/admin/api/menu/" + mesasListener.id + "/disponible";
                    PrinterUtils.httpPostForm(cocinaActivity, endpoint, "disponible=0");
                    cocinaActivity.runOnUiThread(new TaskRunnable(23, this));
                } catch (Exception e) {
                    cocinaActivity.runOnUiThread(new ResultTask(this, e, 31));
                }
                break;
            case 25:
                OrderStatusUpdater updater = (OrderStatusUpdater) payload;
                // Reloads the screen that owns the updater.
                updater.activity.loadOrders();
                break;
            case 26:
                ConteoActivity conteoActivity = (ConteoActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(conteoActivity, "/admin/api/conteo.json");
                    conteoActivity.runOnUiThread(new ResultTask(this, response, 25));
                } catch (Exception e) {
                    conteoActivity.runOnUiThread(new ResultTask(this, e, 26));
                }
                break;
            case 27:
                CredencialesCanalesActivity credencialesActivity = (CredencialesCanalesActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(credencialesActivity, "/admin/api/canales/credenciales.json");
                    // The credentials fetch reports through ActivityTask2 codes 0 and 1; case 28
                    // uses codes 5 and 6 of the same class.
                    credencialesActivity.runOnUiThread(new ActivityTask2(this, response, 0));
                } catch (Exception e) {
                    credencialesActivity.runOnUiThread(new ActivityTask2(this, e, 1));
                }
                break;
            case 28:
                DocumentosActivity documentosActivity = (DocumentosActivity) payload;
                try {
                    ApiResponse response = PrinterUtils.httpGet(documentosActivity, "/admin/api/documentos.json");
                    documentosActivity.runOnUiThread(new ActivityTask2(this, response, 5));
                } catch (Exception e) {
                    documentosActivity.runOnUiThread(new ActivityTask2(this, e, 6));
                }
                break;
            default:
                // Every id not matched above lands here, so the payload must then be a
                // RecordActionTask whose activity is a DocumentosActivity.
                RecordActionTask documentDeleteTask = (RecordActionTask) payload;
                DocumentosActivity documentos = (DocumentosActivity) documentDeleteTask.activity;
                documentos.loadDocuments();
                break;
        }
    }

    /**
     * Builds a task fixed to id 2 with the request as its payload.
     */
    public TaskRunnable(DialogLifecycleCallback callback, ResolutionRequest request) {
        taskId = 2;
        payload = request;
    }
}
