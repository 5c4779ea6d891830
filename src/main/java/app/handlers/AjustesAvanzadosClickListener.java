/*
 * Handles the buttons of the advanced settings screen, selected by the action code. Action 0
 * builds a URL-encoded form of all settings and saves it through ResponseTask action 27 while also
 * starting AjustesAvanzadosTask action 5. Actions 1, 2 and 8 start AjustesAvanzadosTask actions 1,
 * 2 and 4 on new threads. Actions 3, 6 and the default flip a flag on the activity and refresh its
 * label. Action 4 opens the page-template picker, action 5 builds a brand-color dialog, and action
 * 7 launches a system image picker. Flags changed here are sent only when action 0 runs.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordatra.print.AjustesAvanzadosActivity;

import app.callbacks.ResponseTask;
import app.printer.PrinterUtils;

public final class AjustesAvanzadosClickListener implements View.OnClickListener {
    public final int action;
    public final AjustesAvanzadosActivity activity;

    public AjustesAvanzadosClickListener(AjustesAvanzadosActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View _v) {
        switch(action) {
            case 0:
                {
                    // This task and the save started at the end of this case run on separate
                    // threads, so the code here sets no order between them.
                    new Thread(new AjustesAvanzadosTask(activity, 5)).start();
                    // Booleans are sent as 1 or 0, and the template and brand color strings go
                    // through PrinterUtils.urlEncode. Field names and values are appended to one
                    // builder, so the order of the statements below fixes the order of the fields
                    // in the body.
                    StringBuilder builder = new StringBuilder("white_label=");
                    builder.append(activity.whiteLabelEnabled ? "1" : "0");
                    builder.append("&pay_online=");
                    builder.append(activity.payOnline ? "1" : "0");
                    builder.append("&wallet_percent=");
                    builder.append(PrinterUtils.urlEncode(activity.walletPercentInput.getText().toString())).append("&template=");
                    builder.append(PrinterUtils.urlEncode(activity.template));
                    builder.append("&brand_color=");
                    builder.append(PrinterUtils.urlEncode(activity.brandColor));
                    builder.append("&appointments=");
                    builder.append(activity.appointmentsEnabled ? "1" : "0");
                    builder.append("&slot_interval=");
                    builder.append(PrinterUtils.urlEncode(activity.slotIntervalInput.getText().toString())).append("&appointment_deposit=");
                    builder.append(PrinterUtils.urlEncode(activity.depositInput.getText().toString())).append("&appointment_policy=");
                    builder.append(PrinterUtils.urlEncode(activity.policyInput.getText().toString())).append("&appointment_video=");
                    builder.append(PrinterUtils.urlEncode(activity.videoLinkInput.getText().toString())).append("&restaurant_rfc=");
                    builder.append(PrinterUtils.urlEncode(activity.rfcInput.getText().toString())).append("&razon_social=");
                    builder.append(PrinterUtils.urlEncode(activity.businessNameInput.getText().toString())).append("&restaurant_regimen=");
                    builder.append(PrinterUtils.urlEncode(activity.taxRegimeInput.getText().toString())).append("&codigo_postal=");
                    builder.append(PrinterUtils.urlEncode(activity.postalCodeInput.getText().toString())).append("&cfdi_uso=");
                    // The cfdi_uso field closes the body and is URL-encoded from the input's
                    // current text.
                    String body = builder.append(PrinterUtils.urlEncode(activity.cfdiUseInput.getText().toString())).toString();
                    activity.statusText.setText("Guardando...");
                    // The status text is set on the UI thread before the finished body goes to
                    // ResponseTask action 27 on its own thread.
                    new Thread(new ResponseTask(activity, body, 27)).start();
                    return;
                }
            case 1:
                activity.statusText.setText("Abriendo Mercado Pago...");
                new Thread(new AjustesAvanzadosTask(activity, 1)).start();
                return;
            case 2:
                new Thread(new AjustesAvanzadosTask(activity, 2)).start();
                return;
            case 3:
                // The new value shows in the label at once, and the button stays enabled only
                // while Mercado Pago is connected (mpConnected).
                activity.payOnline = !activity.payOnline;
                activity.onlinePaymentButton.setText("Cobrar en línea a mis clientes: " + (activity.payOnline ? "SÍ" : "no"));
                activity.onlinePaymentButton.setEnabled(activity.mpConnected);
                return;
            case 4:
                // tvals and tlabels are parallel arrays: the label at index i is shown in the
                // list, and MultiChoiceDialogListener action 1 gets the value array to map the
                // chosen index back.
                String[] tvals = {"menu", "catalogo", "citas", "perfil"};
                final String[] tlabels = {"Menú", "Catálogo", "Citas", "Perfil"};
                new AlertDialog.Builder(activity).setTitle("Plantilla de tu página")
                 .setItems(tlabels, new MultiChoiceDialogListener(activity, tvals, 1))
                 .show();
                return;
            case 5:
                // c holds the working red, green and blue components, each 0 to 255. With no brand
                // color set it starts from a fixed default triple; otherwise it is parsed from the
                // stored brand color text. The same array is passed to the preview, every swatch
                // listener and every seek bar listener.
                final int[] c = activity.brandColor.isEmpty() ? new int[]{37,99,235} : AjustesAvanzadosActivity.parseHexColor(activity.brandColor);
                final LinearLayout wrap = new LinearLayout(activity);
                wrap.setOrientation(LinearLayout.VERTICAL);
                int pad = PrinterUtils.dp(activity, 18);
                wrap.setPadding(pad, pad, pad, pad);
                final View preview = new View(activity);
                LinearLayout.LayoutParams pv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrinterUtils.dp(activity, 54));
                pv.setMargins(0, 0, 0, PrinterUtils.dp(activity, 10));
                preview.setLayoutParams(pv);
                activity.applyColorBackground(preview, c);
                wrap.addView(preview);
                // Each preset is one RGB triple, drawn as a 30dp square swatch with 3dp margins on
                // each side.
                final int[][] presets = {{37,99,235},{16,185,129},{234,88,12},{239,68,68},{245,158,11},{139,92,246},{236,72,153},{15,23,42}};
                LinearLayout swRow = new LinearLayout(activity);
                swRow.setOrientation(LinearLayout.HORIZONTAL);
                swRow.setPadding(0, 0, 0, PrinterUtils.dp(activity, 8));
                // seeks is still empty while the swatch listeners are created. They hold the array
                // itself, which the loop below fills before the dialog is shown, so a swatch click
                // can reach all three bars.
                final SeekBar[] seeks = new SeekBar[3];
                for (final int[] preset : presets) {
                    View sw = new View(activity);
                    LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(PrinterUtils.dp(activity, 30), PrinterUtils.dp(activity, 30));
                    sp.setMargins(PrinterUtils.dp(activity, 3), 0, PrinterUtils.dp(activity, 3), 0);
                    sw.setLayoutParams(sp);
                    activity.applyColorBackground(sw, preset);
                    sw.setOnClickListener(new ClickActionListener(c, preset, seeks));
                    swRow.addView(sw);
                }
                wrap.addView(swRow);
                String[] names = {"Rojo", "Verde", "Azul"};
                // Index i ties each bar to component i of c: 0 red, 1 green, 2 blue. setMax(255)
                // matches that range, and each bar starts at the component's current value.
                for (int i = 0; i < 3; i++) {
                    TextView lbl = new TextView(activity);
                    lbl.setText(names[i]); lbl.setTextColor(0xFF6B7280); lbl.setTextSize(13);
                    wrap.addView(lbl);
                    SeekBar sb = new SeekBar(activity); sb.setMax(255); sb.setProgress(c[i]);
                    sb.setOnSeekBarChangeListener(new ColorSeekListener(activity, c, i, preview));
                    seeks[i] = sb;
                    wrap.addView(sb);
                }
                // Aceptar goes to DialogChoiceListener action 0. Cancelar has no listener, so it
                // only closes the dialog.
                new AlertDialog.Builder(activity).setTitle("Elige el color de tu marca").setView(wrap)
                 .setPositiveButton("Aceptar", new DialogChoiceListener(0, activity))
                 .setNegativeButton("Cancelar", null).show();
                return;
            case 6:
                // The appointments flag flips locally, and updateAppointmentLabel refreshes the
                // label.
                activity.appointmentsEnabled = !activity.appointmentsEnabled;
                activity.updateAppointmentLabel();
                return;
            case 7:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT); pick.setType("image/*");
                activity.startActivityForResult(pick, 81);
                return;
            case 8:
                new Thread(new AjustesAvanzadosTask(activity, 4)).start();
                return;
            default:
                // White label can be toggled only when whiteLabelAllowed is true; otherwise a long
                // toast is shown and the flag stays unchanged.
                if (!activity.whiteLabelAllowed) { Toast.makeText(activity, "La marca blanca es una función del plan Premium.", Toast.LENGTH_LONG).show(); }
                else { activity.whiteLabelEnabled = !activity.whiteLabelEnabled; activity.updateWhiteLabelButton(); }
                return;

        }
    }
}
