/*
 * One dialog click handler shared by many screens. kind selects the behavior and decides how
 * target and payload are cast, so each listener must be built with the pair its kind expects or
 * the cast fails. Most kinds read the clicked index i or the text of an EditText payload and then
 * update fields on the target activity. Where a server call is needed, it starts on a new Thread
 * so the click returns at once. The results of those threads come back through the task classes
 * they construct.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.callbacks.RecordActionTask;
import app.callbacks.PrintCallbackAdapter;
import app.printer.PrinterUtils;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.AjustesAvanzadosActivity;
import com.nordatra.print.CanalesActivity;
import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MenuFormActivity;
import com.nordatra.print.MesasActivity;
import com.nordatra.print.PosActivity;
import com.nordatra.print.SetupActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiChoiceDialogListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public MultiChoiceDialogListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                TipDialogListener tipListener = (TipDialogListener) this.target;
                String method = (String) this.payload;
                // 10% or 15% of the amount, rounded to cents
                double tip = 0;
                if (i == 1) {
                    // Index 0 leaves the tip at zero. For example, an amount of 123.45 gives
                    // 1234.5, which rounds to 1235, so index 1 charges 12.35. For index 2, 1851.75
                    // rounds to 1852, giving 18.52.
                    tip = Math.round(10.0 * tipListener.amount) / 100.0;
                }
                double selectedTip = tip;
                if (i == 2) {
                    selectedTip = Math.round(tipListener.amount * 15.0) / 100.0;
                }
                AgendaActivity agenda = tipListener.activity;
                // The status text is set before the thread starts, so the user sees progress while
                // AgendaPaymentTask sends the charge.
                agenda.statusText.setText("Cobrando...");
                new Thread(new AgendaPaymentTask(agenda, method, selectedTip, tipListener.agendaId)).start();
                return;
            case 1:
                String template = ((String[]) this.payload)[i];
                AjustesAvanzadosActivity ajustes = (AjustesAvanzadosActivity) this.target;
                ajustes.template = template;
                // Choosing citas also turns appointments on; other templates leave that flag as it
                // was. Both labels are then refreshed to show the result.
                if ("citas".equals(template)) {
                    ajustes.appointmentsEnabled = true;
                }
                ajustes.updateTemplateLabel();
                ajustes.updateAppointmentLabel();
                return;
            case 2:
                int channelId = ((JSONObject) this.payload).optInt("id");
                CanalesActivity canales = (CanalesActivity) this.target;
                canales.getClass();
                // The channel id from payload goes to a RecordActionTask of kind 2 on a background
                // thread; if the id is absent it reads as 0.
                new Thread(new RecordActionTask(canales, channelId, 2)).start();
                return;
            case 3:
                String deliveryType = ((String[]) this.payload)[i];
                EditarPedidoActivity editar = (EditarPedidoActivity) this.target;
                editar.deliveryType = deliveryType;
                // The label is looked up in deliveryTypes by the chosen code. If the label is
                // missing or empty, the code itself is shown.
                String label = (String) editar.deliveryTypes.get(deliveryType);
                if (label == null || label.isEmpty()) {
                    label = editar.deliveryType;
                }
                editar.deliveryTypeText.setText(label);
                return;
            case 4:
                StringBuilder sb = new StringBuilder();
                sb.append("prompt=");
                // The typed prompt is URL-encoded into a prompt= form body and handed to
                // startGeneration with the logo endpoint and its success message.
                sb.append(PrinterUtils.urlEncode(((EditText) this.payload).getText().toString()));
                EstudioIaActivity.startGeneration((EstudioIaActivity) this.target, "/admin/api/ia/logo", sb.toString(), "Logo generado");
                return;
            case 5:
                final JSONObject product = (JSONObject) this.payload;
                final InventarioActivity inventory = (InventarioActivity) this.target;
                // Index 0 opens the stock dialog with entrada and index 1 with salida. Any other
                // index opens a dialog that sets the stock value directly.
                if (i == 0) {
                    InventarioActivity.showStockDialog(inventory, product, "entrada");
                    return;
                } else if (i == 1) {
                    InventarioActivity.showStockDialog(inventory, product, "salida");
                    return;
                } else {
                    inventory.getClass();
                    EditText editText = new EditText(inventory);
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setHint("Existencia (vacío = ilimitado)");
                    // A null stock leaves the field empty, matching the hint; otherwise the
                    // current stock is filled in for editing.
                    if (!product.isNull("stock")) {
                        editText.setText(String.valueOf(product.optInt("stock")));
                    }
                    // DialogConfirmListener kind 0 gets the product and the field so that Guardar
                    // can save the entered value. Cancelar has no listener and only closes the
                    // dialog.
                    new AlertDialog.Builder(inventory).setTitle("Fijar existencia").setView(editText).setPositiveButton("Guardar", new DialogConfirmListener(inventory, product, editText, 0)).setNegativeButton("Cancelar", (DialogInterface.OnClickListener) null).show();
                    return;
                }
            case 6:
                String message = ((String[]) this.payload)[i];
                LoginActivity login = (LoginActivity) this.target;
                // Kinds 6 and 7 both store the business id and start login. Kind 6 takes the
                // id from the clicked option, and kind 7 from the typed text.
                login.businessId = message;
                LoginActivity.startLogin(login);
                return;
            case 7:
                String text = ((EditText) this.payload).getText().toString().trim();
                LoginActivity loginActivity = (LoginActivity) this.target;
                loginActivity.businessId = text;
                LoginActivity.startLogin(loginActivity);
                return;
            case 8:
                String categoryName = ((EditText) this.payload).getText().toString().trim();
                // Names shorter than two characters are rejected in loadingText and no request is
                // sent. For example, "A" is refused and "Al" is sent.
                if (categoryName.length() < 2) {
                    ((MenuFormActivity) this.target).loadingText.setText("Escribe un nombre de categoria.");
                    return;
                } else {
                    ((MenuFormActivity) this.target).loadingText.setText("Creando categoria...");
                    // This listener is the UiTask target, so later callbacks such as
                    // MenuFormCategoryStatusTask can reach the MenuFormActivity through it.
                    new Thread(new UiTask((Object) this, (Object) categoryName, 28)).start();
                    return;
                }
            case 9:
                String areaName = ((EditText) this.payload).getText().toString().trim();
                // An empty name does nothing and shows no message.
                if (!areaName.isEmpty()) {
                    MesasActivity mesas = (MesasActivity) this.target;
                    JSONArray areas = mesas.areas;
                    int areaCount = areas != null ? areas.length() : 0;
                    // The new area's color cycles through the palette by area count
                    String[] colors = {"#2563eb", "#16a34a", "#f59e0b", "#ef4444", "#8b5cf6", "#0891b2", "#db2777"};
                    // For example, with 9 areas, 9 % 7 = 2 picks the third color. With no areas
                    // array the count is 0 and the first color is used.
                    String color = colors[Math.abs(areaCount) % colors.length];
                    String body = "area_nombre=" + PrinterUtils.urlEncode(areaName) + "&area_color=" + PrinterUtils.urlEncode(color);
                    mesas.statusText.setText("Guardando...");
                    // ApiRequestTask kind 12 posts the name and color to the areas endpoint on a
                    // background thread.
                    new Thread(new ApiRequestTask(mesas, "/admin/api/mesas/areas", body, 12)).start();
                    return;
                }
                return;
            case 10:
                String pin = ((EditText) this.payload).getText().toString().trim();
                PosActivity pos = (PosActivity) this.target;
                // The typed PIN is compared with kioscoPin in the nordatra_print
                // preferences, or with the built-in default when none is stored.
                if (pin.equals(pos.getSharedPreferences("nordatra_print", 0).getString("kioscoPin", "0000"))) {
                    pos.getSharedPreferences("nordatra_print", 0).edit().putBoolean("kiosco", false).apply();
                    // After kiosco is cleared, recreating the activity rebuilds the screen under
                    // the new setting.
                    pos.recreate();
                    return;
                }
                Toast.makeText(pos, "PIN incorrecto", 0).show();
                return;
            case 11:
                PosActivity posActivity = (PosActivity) this.target;
                Intent intent = new Intent(posActivity, MenuFormActivity.class);
                // The code from payload is passed to the product form as the barcode extra.
                intent.putExtra("barcode", (String) this.payload);
                posActivity.startActivity(intent);
                return;
            case 12:
                // These casts walk back through the tasks that opened this dialog to reach the
                // DateClickListener. Every link in that chain must have been built with exactly these
                // types.
                ActivityTask activityTask = (ActivityTask) this.target;
                ApiRequestTask task = (ApiRequestTask) activityTask.target;
                PrintCallbackAdapter callback = (PrintCallbackAdapter) ((DateSetHandler) task.target).extra;
                // firstArg and the chosen option are joined with one space, stored as the activity's
                // appointmentLabel and shown on the label. Setting flags[0] records that a value was
                // picked.
                String selected = ((String) task.firstArg) + " " + ((String[]) this.payload)[i];
                DateClickListener holder = (DateClickListener) callback.target;
                holder.flags[0] = true;
                holder.activity.appointmentLabel = selected;
                holder.label.setText(selected);
                return;
            default:
                // The link text is passed exactly as typed, without trimming.
                String link = ((EditText) this.payload).getText().toString();
                ((SetupActivity) this.target).handleLink(link);
                return;
        }
    }
}
