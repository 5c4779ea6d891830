/*
 * Runs small jobs whose target type depends on the action code. Loader cases call
 * PrinterUtils.httpGet or httpPostForm with the target activity and post the response, or the
 * caught exception, back through runOnUiThread to UiTask, UiTask2, ResultRunnable2 or
 * ActivityTask2 with adjacent success and error codes. Follow-up cases get an enclosing runnable
 * as target and cast through its fields to reach the activity. Each code must be built with
 * exactly the target type its case casts to, or a ClassCastException is thrown. Some codes chain
 * to others: 6 posts 5, 11 posts 10, and 20 starts 19 on a new thread.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.FidelidadActivity;
import com.nordatra.print.FormActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.KanbanActivity;
import com.nordatra.print.ListaActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MenuActivity;
import com.nordatra.print.MermasActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.OnboardingActivity;
import com.nordatra.print.OpcionesActivity;
import com.nordatra.print.OperacionActivity;
import com.nordatra.print.OperacionFormActivity;
import com.nordatra.print.OperacionListaActivity;

import app.printer.PrinterUtils;

/**
 * The type of the target depends on the action.
 */
public final class ActivityTask3 implements Runnable {
    public final int action;
    public final Object target;

    public ActivityTask3(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                {
                    // The order and the catalog are fetched one after the other in one try. A
                    // failure in either sends the exception to ActivityTask2 action 12, and
                    // neither response is delivered.
                    EditarPedidoActivity activity = (EditarPedidoActivity) target;
                    try {
                        ApiResponse pedido = PrinterUtils.httpGet(activity, "/admin/api/pedido/" + activity.orderId + ".json");
                        ApiResponse catalogo = PrinterUtils.httpGet(activity, "/admin/api/catalogo.json");
                        activity.runOnUiThread(new ApiRequestTask(this, pedido, catalogo, 8));
                    } catch (Exception e) { activity.runOnUiThread(new ActivityTask2(this, e, 12)); }
                }
                return;
            case 1:
                ((CameraScanner) ((FrameDecodeTask) target).callback).found = false;
                return;
            case 2:
                {
                    // This case only shows a toast, so it must be run on the UI thread.
                    PromptRequestRunnable item = (PromptRequestRunnable) target;
                    Toast.makeText(item.activity, "Sin conexión", Toast.LENGTH_SHORT).show();
                }
                return;
            case 3:
                {
                    // The loyalty data is fetched and the response goes to ActivityTask2 action
                    // 23, or the exception to action 24.
                    Activity activity = (FidelidadActivity) target;
                    try {
                        ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/fidelidad.json");
                        activity.runOnUiThread(new ActivityTask2(this, resp, 23));
                    } catch (Exception e) { activity.runOnUiThread(new ActivityTask2(this, e, 24)); }
                }
                return;
            case 4:
                {
                    // The target is an ActivityApiTask whose activity must be a FidelidadActivity.
                    // After the toast, load() fetches the data again.
                    ActivityApiTask item = (ActivityApiTask) target;
                    Toast.makeText((FidelidadActivity) item.activity, "Puntos ajustados", Toast.LENGTH_SHORT).show();
                    ((FidelidadActivity) item.activity).load();
                }
                return;
            case 5:
                {
                    // The target is the case 6 task, posted here after the delete call returned.
                    // Its own target is the FormActivity, which is closed with finish().
                    ActivityTask3 item = (ActivityTask3) target;
                    Toast.makeText((FormActivity) item.target, "Eliminado", Toast.LENGTH_SHORT).show();
                    ((FormActivity) item.target).finish();
                }
                return;
            case 6:
                {
                    FormActivity activity = (FormActivity) target;
                    try {
                        // The delete path is built from activity.key and activity.itemId, with an
                        // empty form body. The response is not read, so any call that returns
                        // without throwing is treated as success.
                        PrinterUtils.httpPostForm(activity, "/admin/api/seccion/" + activity.key + "/" + activity.itemId + "/eliminar", "");
                        activity.runOnUiThread(new ActivityTask3(5, this));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask(this, e, 4)); }
                }
                return;
            case 7:
                {
                    Activity activity = (InventarioActivity) target;
                    try {
                        ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/inventario.json");
                        // The inventory response goes to UiTask action 7, and any exception to
                        // action 8.
                        activity.runOnUiThread(new UiTask(this, resp, 7));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask(this, e, 8)); }
                }
                return;
            case 8:
                {
                    Activity activity = (KanbanActivity) target;
                    try {
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/pedidos.json");
                        // The orders list for the kanban board goes to UiTask action 11, and
                        // errors to action 12.
                        activity.runOnUiThread(new UiTask(this, res, 11));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask(this, e, 12)); }
                }
                return;
            case 9:
                {
                    // ToggleActiveTask carries the new active state, which picks the toast text
                    // before the list reloads.
                    ToggleActiveTask act = (ToggleActiveTask) target;
                    Toast.makeText((ListaActivity) act.activity, act.activeFlag ? "Activado" : "Pausado", Toast.LENGTH_SHORT).show();
                    ((ListaActivity) act.activity).reload();
                }
                return;
            case 10:
                ((ListaClickListener) ((ActivityTask3) target).target).activity.reload();
                return;
            case 11:
                {
                    Activity activity = ((ListaClickListener) target).activity;
                    // Any failure marking notices as read is ignored, so the reload in case 10 is
                    // posted whether or not the post succeeded.
                    try { PrinterUtils.httpPostForm(activity, "/admin/api/avisos/leer", ""); } catch (Exception ignored) {}
                    activity.runOnUiThread(new ActivityTask3(10, this));
                }
                return;
            case 12:
                {
                    ListaActivity activity = (ListaActivity) target;
                    try {
                        // listKey selects which section's JSON is loaded; results go to UiTask
                        // actions 14 and 15.
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/seccion/" + activity.listKey + ".json");
                        activity.runOnUiThread(new UiTask(this, res, 14));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask(this, e, 15)); }
                }
                return;
            case 13:
                {
                    LoginCheckRunnable item = (LoginCheckRunnable) target;
                    // Onboarding is started from the LoginCheckRunnable's activity; that activity
                    // is not finished here.
                    item.activity.startActivity(new Intent(item.activity, OnboardingActivity.class));
                }
                return;
            case 14:
                {
                    ApiRequestTask item = (ApiRequestTask) target;
                    // The session is marked as logged in before the UI is touched. progressBar and
                    // loginButton are null-checked, so a screen without them skips those steps;
                    // resumeSession then continues the flow.
                    PrinterUtils.setLoggedIn((LoginActivity) item.target, true);
                    if (((LoginActivity) item.target).progressBar != null) ((LoginActivity) item.target).progressBar.setVisibility(View.GONE);
                    if (((LoginActivity) item.target).loginButton != null) ((LoginActivity) item.target).loginButton.setText("Entrar");
                    Toast.makeText((LoginActivity) item.target, "Bienvenido", Toast.LENGTH_SHORT).show();
                    ((LoginActivity) item.target).resumeSession();
                }
                return;
            case 15:
                {
                    ToggleActiveTask act = (ToggleActiveTask) target;
                    // Same pattern as case 9, but for the menu: the toast says Publicado or
                    // Pausado, and loadProducts refreshes the list.
                    Toast.makeText((MenuActivity) act.activity, act.activeFlag ? "Publicado" : "Pausado", Toast.LENGTH_SHORT).show();
                    ((MenuActivity) act.activity).loadProducts();
                }
                return;
            case 16:
                {
                    Activity activity = (MenuActivity) target;
                    try {
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/menu.json");
                        // The menu response goes to UiTask action 20, and errors to action 21.
                        activity.runOnUiThread(new UiTask(this, res, 20));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask(this, e, 21)); }
                }
                return;
            case 17:
                {
                    // After a menu item is deleted, the form activity shows a toast and closes.
                    MenuFormTask item = (MenuFormTask) target;
                    Toast.makeText(item.activity, "Eliminado", Toast.LENGTH_SHORT).show();
                    item.activity.finish();
                }
                return;
            case 18:
                {
                    Activity activity = (MermasActivity) target;
                    try {
                        // The mermas and mesas loaders below follow the same shape, reporting
                        // through ResultRunnable2 codes 9 and 10 and codes 13 and 14.
                        ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/mermas.json");
                        activity.runOnUiThread(new ResultRunnable2(this, resp, 9));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 10)); }
                }
                return;
            case 19:
                {
                    Activity activity = (MesasActivity) target;
                    try {
                        ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/mesas.json");
                        activity.runOnUiThread(new ResultRunnable2(this, resp, 13));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 14)); }
                }
                return;
            case 20:
                {
                    ApiRequestTask item = (ApiRequestTask) target;
                    MesasActivity mesas = (MesasActivity) item.target;
                    // A new case 19 task on a separate thread loads the mesas data again for the
                    // MesasActivity held by the ApiRequestTask target.
                    new Thread(new ActivityTask3(19, mesas)).start();
                }
                return;
            case 21:
                {
                    Activity activity = (OnboardingActivity) target;
                    try {
                        ApiResponse resp = PrinterUtils.httpGet(activity, "/admin/api/onboarding.json");
                        activity.runOnUiThread(new ResultRunnable2(this, resp, 19));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 20)); }
                }
                return;
            case 22:
                {
                    OpcionesActivity activity = (OpcionesActivity) target;
                    try {
                        // groupId selects the option group whose options are fetched.
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/grupo/" + activity.groupId + "/opciones.json");
                        activity.runOnUiThread(new ResultRunnable2(this, res, 21));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 22)); }
                }
                return;
            case 23:
                ((OpcionesActivity) ((ApiRequestTask) target).target).loadOptions();
                return;
            case 24:
                {
                    Activity activity = (OperacionActivity) target;
                    try {
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/operacion.json");
                        activity.runOnUiThread(new ResultRunnable2(this, res, 24));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 25)); }
                }
                return;
            case 25:
                {
                    OperacionFormActivity activity = (OperacionFormActivity) target;
                    try {
                        // Case 25 builds the path from operationKey, and case 26 below uses key
                        // on the same path pattern.
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/operacion/" + activity.operationKey + ".json");
                        activity.runOnUiThread(new ResultRunnable2(this, res, 26));
                    } catch (Exception e) { activity.runOnUiThread(new ResultRunnable2(this, e, 27)); }
                }
                return;
            case 26:
                {
                    OperacionListaActivity activity = (OperacionListaActivity) target;
                    try {
                        ApiResponse res = PrinterUtils.httpGet(activity, "/admin/api/operacion/" + activity.key + ".json");
                        activity.runOnUiThread(new UiTask2(this, res, 1));
                    } catch (Exception e) { activity.runOnUiThread(new UiTask2(this, e, 2)); }
                }
                return;
            case 27:
                // Only a toast; the target must be an OrderActionRunnable2.
                Toast.makeText(((OrderActionRunnable2) target).activity, "Estado actualizado", Toast.LENGTH_SHORT).show();
                return;
            case 28:
                ((PendienteUpdater) target).activity.loadComments();
                return;
            default:
                {
                    PendienteUpdater item = (PendienteUpdater) target;
                    item.activity.commentInput.setText("");
                    item.activity.loadComments();
                }
                return;
        }
    }
}
