/*
 * Click on a view built by one of several screens, chosen by code. target is the screen (or, for
 * code 0, the MainThreadTask that built the help chips) and payload the row data or view the click
 * works on. 0 asks a frequent question on the help screen, 2 opens a sales channel for editing,
 * 3 asks for the invoice data and stamps a sale, 5 toggles a channel on the credentials screen,
 * 6 deletes a document after a confirmation, 7 asks the AI for a logo prompt, 8 adjusts a
 * customer's points, 9 offers the stock actions of an inventory item, 10 opens an order, 17 opens
 * an onboarding step in the web panel, 19 sets the status of a pending item, 20 opens a pending
 * item and 21 starts the payment of a plan.
 */
package app.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.callbacks.RecordActionTask;
import app.printer.PrinterUtils;

import com.nordatra.print.AyudaActivity;
import com.nordatra.print.CanalesActivity;
import com.nordatra.print.CfdiActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.FidelidadActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.PedidoDetalleActivity;
import com.nordatra.print.PendienteDetalleActivity;
import com.nordatra.print.PlanActivity;
import com.nordatra.print.WebViewActivity;

import org.json.JSONObject;

public final class ClickListener implements View.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int code;

    public ClickListener(Object target, Object payload, int code) {
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        switch (this.code) {
            case 0: {
                AyudaActivity ayuda = ((HelpTask) ((MainThreadTask) this.target).owner).activity;
                ayuda.inputField.setText((String) this.payload);
                AyudaActivity.sendQuestion(ayuda);
                return;
            }
            case 2:
                CanalesActivity.showPlatformDialog((CanalesActivity) this.target, (JSONObject) this.payload);
                return;
            case 3: {
                CfdiActivity cfdi = (CfdiActivity) this.target;
                LinearLayout form = new LinearLayout(cfdi);
                form.setOrientation(LinearLayout.VERTICAL);
                form.setPadding(PrinterUtils.dp(cfdi, 16), PrinterUtils.dp(cfdi, 8), PrinterUtils.dp(cfdi, 16), 0);
                EditText rfc = PrinterUtils.createEditText(cfdi, "RFC", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                EditText name = PrinterUtils.createEditText(cfdi, "Nombre o razon social", InputType.TYPE_CLASS_TEXT);
                EditText usage = PrinterUtils.createEditText(cfdi, "Uso CFDI", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                form.addView(rfc);
                form.addView(name);
                form.addView(usage);
                new AlertDialog.Builder(cfdi).setTitle("Timbrar factura").setView(form).setPositiveButton("Timbrar", new CfdiDialogListener(cfdi, ((JSONObject) this.payload).optInt("id"), rfc, name, usage)).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 5: {
                ProductFormViews views = (ProductFormViews) this.payload;
                views.enabled = !views.enabled;
                views.saveButton.setText(views.enabled ? "Usar este canal: SÍ" : "Usar este canal: no");
                return;
            }
            case 6: {
                BaseLogoActivity docs = (BaseLogoActivity) this.target;
                int id = ((JSONObject) this.payload).optInt("id");
                new AlertDialog.Builder(docs).setTitle("Eliminar").setMessage("Se eliminara el documento. Continuar?").setPositiveButton("Eliminar", (d, w) -> new Thread(new RecordActionTask(docs, id, 3)).start()).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 7:
                EstudioIaActivity.startSuggestion((EstudioIaActivity) this.target, "logo", null, null, null, null, null, (EditText) this.payload);
                return;
            case 8: {
                FidelidadActivity fidelidad = (FidelidadActivity) this.target;
                JSONObject client = (JSONObject) this.payload;
                // 4098 is a signed number, so points can be added or taken away.
                EditText input = PrinterUtils.createEditText(fidelidad, "Puntos (+ o -)", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                new AlertDialog.Builder(fidelidad).setTitle("Ajustar puntos: " + client.optString("nombre")).setView(input).setPositiveButton("Guardar", new LoyaltyDialogListener(fidelidad, client.optInt("id"), input)).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 9: {
                JSONObject item = (JSONObject) this.payload;
                new AlertDialog.Builder((InventarioActivity) this.target).setTitle(item.optString("nombre")).setItems(new String[]{"Entrada", "Salida", "Fijar existencia"}, new MultiChoiceDialogListener(this.target, item, 5)).show();
                return;
            }
            case 10: {
                Activity kanban = (Activity) this.target;
                // The order detail reads the id as a long extra.
                kanban.startActivity(new Intent(kanban, PedidoDetalleActivity.class).putExtra("id", ((JSONObject) this.payload).optLong("id")));
                return;
            }
            case 17: {
                // The code maps no step id to a screen, so the step opens in the web panel.
                Activity onboarding = (Activity) this.target;
                onboarding.startActivity(new Intent(onboarding, WebViewActivity.class).putExtra("ruta", "/admin/" + this.payload));
                return;
            }
            case 19:
                new Thread(new PendienteUpdater((PendienteDetalleActivity) this.target, (String) this.payload, 0)).start();
                return;
            case 20: {
                Activity list = (Activity) this.target;
                list.startActivity(new Intent(list, PendienteDetalleActivity.class).putExtra("id", ((JSONObject) this.payload).optInt("id")));
                return;
            }
            default: {
                PlanActivity plan = (PlanActivity) this.target;
                plan.statusText.setText("Abriendo pago...");
                // The String overload puts "plan" in the producto field and the plan name in plan.
                new Thread(new ApiRequestTask(plan, "plan", ((JSONObject) this.payload).optString("nombre"), 14)).start();
                return;
            }
        }
    }
}
