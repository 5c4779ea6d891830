/*
 * Serves many screens with one click handler. Each button gets an action number and a target, and
 * onClick casts the target to the type that branch expects. Branches either navigate, open a form
 * dialog whose submit listener gets the input views, or read inputs into a body string. That body
 * is handed to a task on a new Thread, after a status view shows "Guardando..." or a similar
 * message. Three longer save routines are split into private methods that work the same way.
 */
package app.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;


import app.callbacks.ResponseTask;
import app.printer.PrinterUtils;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.AjustesActivity;
import com.nordatra.print.AjustesAvanzadosActivity;
import com.nordatra.print.AnunciosActivity;
import com.nordatra.print.AyudaActivity;
import com.nordatra.print.CampanasActivity;
import com.nordatra.print.ConteoActivity;
import com.nordatra.print.CredencialesCanalesActivity;
import com.nordatra.print.DocumentosActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MainActivity;
import com.nordatra.print.MermasActivity;
import com.nordatra.print.OnboardingActivity;
import com.nordatra.print.OperacionFormActivity;
import com.nordatra.print.PendientesActivity;
import com.nordatra.print.PendientesInternosActivity;
import com.nordatra.print.RecetaActivity;
import com.nordatra.print.ResumenActivity;
import com.nordatra.print.StaffActivity;
import com.nordatra.print.StaffFormActivity;
import com.nordatra.print.TiendaActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class ActionClickListener implements android.view.View.OnClickListener {
    // Selects the action and the type of the target object.
    public final int action;
    /**
     * The runtime type must match the action: a String[] for 4, a Runnable for 9, a TiendaActivity
     * for any number outside 0 to 18. A mismatch throws ClassCastException on click.
     */
    public final Object target;

    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                AgendaActivity agendaActivity = (AgendaActivity) obj;
                agendaActivity.startActivity(new Intent(agendaActivity, AjustesAvanzadosActivity.class));
                return;
            case 1:
                saveSettings((AjustesActivity) obj);
                return;
            case 2:
                AnunciosActivity anunciosActivity = (AnunciosActivity) obj;
                LinearLayout linearLayout = new LinearLayout(anunciosActivity);
                // Orientation 1 is LinearLayout.VERTICAL, so the form fields stack top to bottom.
                // The same setup is used in cases 5 and 15.
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                int dp = PrinterUtils.dp(anunciosActivity, 18);
                linearLayout.setPadding(dp, dp, dp, dp);
                Spinner networkSpinner = anunciosActivity.addSpinner(linearLayout, "Red social", anunciosActivity.networkLabels);
                Spinner objectiveSpinner = anunciosActivity.addSpinner(linearLayout, "Objetivo", anunciosActivity.objectiveLabels);
                Spinner toneSpinner = anunciosActivity.addSpinner(linearLayout, "Tono", anunciosActivity.toneLabels);
                // "(ninguno)" comes first, followed by the product names.
                ArrayList productNames = anunciosActivity.productNames;
                String[] productOptions;
                if (productNames.isEmpty()) {
                    productOptions = new String[]{"(ninguno)"};
                } else {
                    String[] none = {"(ninguno)"};
                    String[] names = (String[]) productNames.toArray(new String[0]);
                    // One slot longer than the names because of the leading placeholder. Names
                    // ["Pan", "Café"] give ["(ninguno)", "Pan", "Café"], so spinner position k
                    // stands for productNames index k-1 and position 0 means no product.
                    productOptions = new String[names.length + 1];
                    System.arraycopy(none, 0, productOptions, 0, 1);
                    System.arraycopy(names, 0, productOptions, 1, names.length);
                }
                Spinner productSpinner = anunciosActivity.addSpinner(linearLayout, "Producto a destacar (opcional)", productOptions);
                EditText offerInput = anunciosActivity.addLabeledInput(linearLayout, "Oferta o mensaje clave (opcional)");
                EditText callToActionInput = anunciosActivity.addLabeledInput(linearLayout, "Llamada a la acción (opcional)");
                CheckBox checkBox = new CheckBox(anunciosActivity);
                checkBox.setText("Generar imagen para el anuncio");
                checkBox.setTextColor(-15656921);
                // The checkbox starts from the activity's generateImage flag rather than always
                // unchecked.
                checkBox.setChecked(anunciosActivity.generateImage);
                linearLayout.addView(checkBox);
                ScrollView scrollView = new ScrollView(anunciosActivity);
                // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The ScrollView lets the
                // tall form scroll inside the dialog.
                scrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The submit listener keeps references to every input, so it reads their values
                // only when "Generar" is pressed. A null negative listener just dismisses the
                // dialog.
                android.content.DialogInterface.OnClickListener formSubmitListener = new AnuncioGenerarDialogListener(anunciosActivity, productSpinner, networkSpinner, objectiveSpinner, toneSpinner, offerInput, callToActionInput, checkBox);
                new AlertDialog.Builder(anunciosActivity).setTitle("Nuevo anuncio").setView(scrollView).setPositiveButton("Generar", formSubmitListener).setNegativeButton("Cancelar", (android.content.DialogInterface.OnClickListener) null).show();
                return;
            case 3:
                AyudaActivity.sendQuestion((AyudaActivity) obj);
                return;
            case 4:
                String[] typeHolder = (String[]) obj;
                // Flips the shared type between "ingreso" and "egreso". Any value other than
                // "ingreso", null included, becomes "ingreso". The clicked view must be a Button
                // because its label is rewritten to match.
                typeHolder[0] = "ingreso".equals(typeHolder[0]) ? "egreso" : "ingreso";
                ((Button) view).setText("Tipo: " + ("ingreso".equals(typeHolder[0]) ? "Ingreso" : "Egreso"));
                return;
            case 5:
                CampanasActivity campanasActivity = (CampanasActivity) obj;
                LinearLayout linearLayout2 = new LinearLayout(campanasActivity);
                linearLayout2.setOrientation(LinearLayout.VERTICAL);
                int dp2 = PrinterUtils.dp(campanasActivity, 18);
                linearLayout2.setPadding(dp2, dp2, dp2, dp2);
                EditText subjectInput = new EditText(campanasActivity);
                subjectInput.setHint("Asunto");
                linearLayout2.addView(subjectInput);
                EditText messageInput = new EditText(campanasActivity);
                messageInput.setHint("Mensaje (usa {{nombre}} para personalizar)");
                messageInput.setMinLines(4);
                linearLayout2.addView(messageInput);
                Spinner spinner = new Spinner(campanasActivity);
                Object[] array = campanasActivity.queue.isEmpty() ? new String[]{"Todos los que tienen correo"} : campanasActivity.queue.toArray(new String[0]);
                spinner.setAdapter(new ArrayAdapter(campanasActivity, android.R.layout.simple_spinner_dropdown_item, (String[]) array));
                linearLayout2.addView(spinner);
                android.content.DialogInterface.OnClickListener formSubmitListener2 = new FormSubmitListener(campanasActivity, spinner, subjectInput, messageInput, 1);
                new AlertDialog.Builder(campanasActivity).setTitle("Nueva campaña").setView(linearLayout2).setPositiveButton("Enviar", formSubmitListener2).setNegativeButton("Cancelar", (android.content.DialogInterface.OnClickListener) null).show();
                return;
            case 6:
                conteoSave((ConteoActivity) obj);
                return;
            case 7:
                saveChannelCredentials((CredencialesCanalesActivity) obj);
                return;
            case 8:
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "application/pdf"});
                ((DocumentosActivity) obj).startActivityForResult(intent, 92);
                return;
            // Lets the caller attach any action to a button without adding a case here.
            case 9:
                ((Runnable) obj).run();
                return;
            case 10:
                MainActivity mainActivity = (MainActivity) obj;
                // The logged-in flag is cleared first. The deletes below then remove queued and
                // catalog rows only for the current server host, so rows stored for other servers
                // remain.
                PrinterUtils.setLoggedIn(mainActivity, false);
                OfflineDbHelper.getInstance(mainActivity).getWritableDatabase().delete("cola", "servidor = ?", new String[]{PrinterUtils.getServerUrl(mainActivity)});
                OfflineDbHelper.getInstance(mainActivity).getWritableDatabase().delete("catalogo", "servidor = ?", new String[]{PrinterUtils.getServerUrl(mainActivity)});
                mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class));
                // Finishing MainActivity after starting login keeps Back from returning to the
                // logged-out screen.
                mainActivity.finish();
                return;
            case 11:
                MermasActivity mermasActivity = (MermasActivity) obj;
                if (!mermasActivity.itemKeys.isEmpty()) {
                    // The spinner position indexes itemKeys directly, so the spinner entries must
                    // be in the same order as itemKeys. With no items the click does nothing.
                    String itemKey = (String) mermasActivity.itemKeys.get(mermasActivity.productSpinner.getSelectedItemPosition());
                    String quantity = mermasActivity.quantityInput.getText().toString().trim();
                    if (quantity.isEmpty()) {
                        // Duration 0 is Toast.LENGTH_SHORT. The request is not started while the
                        // quantity is empty.
                        Toast.makeText(mermasActivity, "Escribe la cantidad", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mermasActivity.historyTitleText.setText("Guardando...");
                        new Thread(new ApiRequestTask(mermasActivity, itemKey, quantity, 11)).start();
                        return;
                    }
                }
                return;
            case 12:
                Activity activity = (OnboardingActivity) obj;
                // The onboarding flag is keyed per server, for example "onboarding_" plus the
                // server preference. Onboarding therefore shows again for a different server.
                // apply() writes asynchronously, so finish() does not wait for it.
                PrinterUtils.getPrefs(activity).edit().putBoolean("onboarding_" + PrinterUtils.getServerPref(activity), true).apply();
                activity.finish();
                return;
            case 13:
                OperacionFormActivity operacionFormActivity = (OperacionFormActivity) obj;
                StringBuilder sb = new StringBuilder();
                // Visible fields come first, then hidden values, each joined with "&". Keys go in
                // as they are and values pass through urlEncode. Order follows each map's
                // iteration order, and a key present in both maps is sent twice.
                for (Map.Entry entry : (Set<Map.Entry>) operacionFormActivity.inputs.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append((String) entry.getKey());
                    sb.append("=");
                    sb.append(PrinterUtils.urlEncode(((EditText) entry.getValue()).getText().toString()));
                }
                for (Map.Entry entry2 : (Set<Map.Entry>) operacionFormActivity.selectedValues.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    sb.append((String) entry2.getKey());
                    sb.append("=");
                    sb.append(PrinterUtils.urlEncode((String) entry2.getValue()));
                }
                operacionFormActivity.statusText.setText("Guardando...");
                // The builder itself, not a String, is handed to UiTask2.
                new Thread(new UiTask2(operacionFormActivity, sb, 0)).start();
                return;
            case 14:
                PendientesActivity pendientesActivity = (PendientesActivity) obj;
                pendientesActivity.summaryText.setText("Sincronizando...");
                // This listener is passed into the ApiTask as the callback object for when the
                // sync finishes.
                NetworkUtil.syncIfLoggedIn(pendientesActivity, new ApiTask(0, this));
                return;
            case 15:
                PendientesInternosActivity pendientesInternosActivity = (PendientesInternosActivity) obj;
                LinearLayout linearLayout3 = new LinearLayout(pendientesInternosActivity);
                linearLayout3.setOrientation(LinearLayout.VERTICAL);
                int dp3 = PrinterUtils.dp(pendientesInternosActivity, 18);
                linearLayout3.setPadding(dp3, dp3, dp3, dp3);
                EditText titleInput = new EditText(pendientesInternosActivity);
                titleInput.setHint("Titulo");
                linearLayout3.addView(titleInput);
                EditText descriptionInput = new EditText(pendientesInternosActivity);
                descriptionInput.setHint("Descripcion");
                linearLayout3.addView(descriptionInput);
                Spinner prioritySpinner = new Spinner(pendientesInternosActivity);
                prioritySpinner.setAdapter(new ArrayAdapter(pendientesInternosActivity, android.R.layout.simple_spinner_dropdown_item, new String[]{"Baja", "Media", "Alta"}));
                // Index 1 preselects "Media" as the default priority.
                prioritySpinner.setSelection(1);
                linearLayout3.addView(prioritySpinner);
                EditText assigneeInput = new EditText(pendientesInternosActivity);
                assigneeInput.setHint("Asignado a (opcional)");
                linearLayout3.addView(assigneeInput);
                android.content.DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(pendientesInternosActivity, titleInput, descriptionInput, prioritySpinner, assigneeInput);
                new AlertDialog.Builder(pendientesInternosActivity).setTitle("Nuevo pendiente").setView(linearLayout3).setPositiveButton("Guardar", dialogClickListener).setNegativeButton("Cancelar", (android.content.DialogInterface.OnClickListener) null).show();
                return;
            case 16:
                // The zero arguments open the ingredient dialog without a preselected item or
                // quantity.
                RecetaActivity.showIngredientDialog((RecetaActivity) obj, 0, 0, 0.0d);
                return;
            case 17:
                ResumenActivity resumenActivity = (ResumenActivity) obj;
                resumenActivity.statusText.setText("Cargando...");
                new Thread(new ApiTask(18, resumenActivity)).start();
                return;
            case 18:
                StaffActivity staffActivity = (StaffActivity) obj;
                staffActivity.startActivity(new Intent(staffActivity, StaffFormActivity.class));
                return;
            default:
                TiendaActivity tiendaActivity = (TiendaActivity) obj;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("full_name=");
                // Each call is given the key that follows, so the literal keys run full_name,
                // phone, address, city, state, zip. The postal code value is encoded after the
                // last call, so no trailing key is needed.
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.nameInput.getText().toString())).append("&phone=");
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.phoneInput.getText().toString())).append("&address=");
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.streetInput.getText().toString())).append("&city=");
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.cityInput.getText().toString())).append("&state=");
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.stateInput.getText().toString())).append("&zip=");
                sb2.append(PrinterUtils.urlEncode(tiendaActivity.postalCodeInput.getText().toString()));
                tiendaActivity.paymentMessage.setText("Abriendo el pago...");
                // Task code 4 identifies this checkout request to RequestTask. The "Abriendo el
                // pago..." text stays until that task updates the screen.
                new Thread(new RequestTask(tiendaActivity, sb2.toString(), 4)).start();
                return;
        }
    }

    /**
     * Builds the settings form body in a fixed key order, then sends it with ResponseTask code 17.
     * Checkbox settings are sent as "1" or "0".
     */
    private void saveSettings(final AjustesActivity ajustesActivity) {
        StringBuilder sb = new StringBuilder();
        sb.append("nombre=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.nameInput.getText().toString())).append("&telefono=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.phoneInput.getText().toString())).append("&whatsapp=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.whatsappInput.getText().toString())).append("&direccion=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.addressInput.getText().toString())).append("&horario=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.scheduleInput.getText().toString())).append("&facebook=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.facebookInput.getText().toString())).append("&rappi=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.rappiInput.getText().toString())).append("&didi=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.didiInput.getText().toString())).append("&ubereats=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.ubereatsInput.getText().toString())).append("&tables=");
        sb.append(ajustesActivity.tablesCheck.isChecked() ? "1" : "0");
        // Because a checkbox value is appended directly and not through a call that carries the
        // next key, the following key must be appended by hand each time. "&transfer_banco=" below
        // does the same after loyalty.
        sb.append("&staff=");
        sb.append(ajustesActivity.staffCheck.isChecked() ? "1" : "0");
        sb.append("&cash=");
        sb.append(ajustesActivity.cashCheck.isChecked() ? "1" : "0");
        sb.append("&recipes=");
        sb.append(ajustesActivity.recipesCheck.isChecked() ? "1" : "0");
        sb.append("&branches=");
        sb.append(ajustesActivity.branchesCheck.isChecked() ? "1" : "0");
        sb.append("&loyalty=");
        sb.append(ajustesActivity.loyaltyCheck.isChecked() ? "1" : "0");
        sb.append("&transfer_banco=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.bankInput.getText().toString())).append("&transfer_cuenta=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.accountInput.getText().toString())).append("&transfer_titular=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.holderInput.getText().toString())).append("&transfer_nota=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.noteInput.getText().toString())).append("&transfer_whatsapp=");
        sb.append(PrinterUtils.urlEncode(ajustesActivity.transferWhatsappInput.getText().toString())).append("&transferencia=");
        sb.append(ajustesActivity.transferActiveCheck.isChecked() ? "1" : "0");
        String body = sb.toString();
        // The button keeps saying "Guardando..." until another part of the activity changes it.
        ajustesActivity.saveButton.setText("Guardando...");
        new Thread(new ResponseTask(ajustesActivity, body, 17)).start();
    }

    /**
     * Reads the parallel lists countInputs, kinds and refIds by the same index, so all three must
     * have the same length and order.
     */
    private void conteoSave(ConteoActivity conteoActivity) {
        // Builds a JSON array with one entry per filled-in count.
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (int i = 0; i < conteoActivity.countInputs.size(); i++) {
            String counted = ((EditText) conteoActivity.countInputs.get(i)).getText().toString().trim();
            // Blank inputs are skipped. Inputs "", "5" with kind "insumo" and refId 7 give
            // [{"kind":"insumo","ref_id":7,"contado":5}].
            if (!counted.isEmpty()) {
                if (!first) {
                    sb.append(",");
                }
                sb.append("{\"kind\":\"");
                sb.append((String) conteoActivity.kinds.get(i));
                sb.append("\",\"ref_id\":");
                sb.append(conteoActivity.refIds.get(i));
                sb.append(",\"contado\":");
                sb.append(counted);
                sb.append("}");
                first = false;
            }
        }
        sb.append("]");
        // first is still true only when every input was blank. In that case nothing is sent.
        if (first) {
            Toast.makeText(conteoActivity, "Escribe al menos un conteo", Toast.LENGTH_SHORT).show();
        } else {
            conteoActivity.statusText.setText("Guardando...");
            // The whole JSON array travels as one URL-encoded "conteos" form value, and ResultTask
            // code 29 sends it.
            String body = "conteos=" + PrinterUtils.urlEncode(sb.toString());
            new Thread(new ResultTask(conteoActivity, body, 29)).start();
        }
    }

    private void saveChannelCredentials(CredencialesCanalesActivity credencialesActivity) {
        StringBuilder sb = new StringBuilder();
        // Every parameter is prefixed with the channel key (title). A channel "rappi" yields rappi_enabled,
        // rappi_store_id, rappi_client_id and rappi_notes, while subtitle (the URL field) is used as the key
        // exactly as stored.
        for (ProductFormViews channel : (ArrayList<ProductFormViews>) credencialesActivity.fieldInputs) {
            CredencialesCanalesActivity.appendParam(sb, channel.title + "_enabled", channel.enabled ? "1" : "0");
            CredencialesCanalesActivity.appendParam(sb, channel.subtitle, channel.barcodeInput.getText().toString());
            CredencialesCanalesActivity.appendParam(sb, channel.title + "_store_id", channel.nameInput.getText().toString());
            CredencialesCanalesActivity.appendParam(sb, channel.title + "_client_id", channel.priceInput.getText().toString());
            CredencialesCanalesActivity.appendParam(sb, channel.title + "_notes", channel.minQtyInput.getText().toString());
            // Secrets are only sent when a new value was typed.
            String clientSecret = channel.stockInput.getText().toString().trim();
            if (!clientSecret.isEmpty()) {
                CredencialesCanalesActivity.appendParam(sb, channel.title + "_client_secret", clientSecret);
            }
            String webhookSecret = channel.descriptionInput.getText().toString().trim();
            if (!webhookSecret.isEmpty()) {
                CredencialesCanalesActivity.appendParam(sb, channel.title + "_webhook_secret", webhookSecret);
            }
        }
        // With no channels the body is empty but the request is still started, using
        // ActivityTask2 code 4.
        credencialesActivity.statusText.setText("Guardando...");
        String body = sb.toString();
        new Thread(new ActivityTask2(credencialesActivity, body, 4)).start();
    }
}
