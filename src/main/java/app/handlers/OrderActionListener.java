/*
 * Dispatches taps on the order detail screen by action code. 0 reloads the order and 1 opens
 * EditarPedidoActivity with the order id. 2 builds the payment dialog and 3 builds the
 * bill-splitting dialog. 4 to 6 queue comanda, ticket or both, and any other code shares a ticket
 * or account link through WhatsApp. All branches read the activity's current pedido JSON, which
 * may be null; the dialogs hand their views to helper listeners that compute suggestions, change
 * and splits, and to DialogClickListener, which registers the charge.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrinterUtils;

import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.PedidoDetalleActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderActionListener implements View.OnClickListener {
    /**
     * Values 0 to 6 have their own branch; any other value falls to the WhatsApp share in default.
     */
    public final int action;
    public final PedidoDetalleActivity activity;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 1: {
                PedidoDetalleActivity activity = this.activity;
                Intent editarIntent = new Intent(activity, EditarPedidoActivity.class);
                editarIntent.putExtra("id", activity.pedidoId);
                activity.startActivity(editarIntent);
                return;
            }
            default: {
                PedidoDetalleActivity pedidoDetalleActivity = this.activity;
                // With no order loaded the tap does nothing.
                if (pedidoDetalleActivity.pedido == null) return;
                String document = pedidoDetalleActivity.pedido.optString("ticketUrl", "").trim();
                // An account link, when present, replaces the ticket link and also switches the
                // wording to "tu cuenta".
                String string = pedidoDetalleActivity.pedido.optString("cuentaUrl", "").trim();
                if (!string.isEmpty()) {
                    document = string;
                }
                // Strips every non-digit, so "(55) 1234-5678" becomes "5512345678".
                String phone = pedidoDetalleActivity.pedido.optString("telefono", "").replaceAll("\\D", "");
                if (document.isEmpty() || phone.isEmpty()) {
                    Toast.makeText(pedidoDetalleActivity, "Falta telefono o enlace", 0).show();
                } else {
                    // A 10-digit number such as 5512345678 becomes 525512345678. An 11-digit
                    // number not starting with 52 also gets the prefix, and any other length is
                    // sent unchanged.
                    if (phone.length() == 10) {
                        phone = "52" + phone;
                    } else if (phone.length() == 11 && !phone.startsWith("52")) {
                        phone = "52" + phone;
                    }
                    String cliente = pedidoDetalleActivity.pedido.optString("cliente", "").trim();
                    String etiqueta = string.isEmpty() ? "tu ticket" : "tu cuenta";
                    // With cliente "Ana", folio 12 and a ticket link the text is "Hola Ana, aqui
                    // esta tu ticket del pedido #12: " plus the link; an empty client drops the
                    // name and its space.
                    String texto = "Hola" + (cliente.isEmpty() ? "" : " " + cliente) + ", aqui esta " + etiqueta + " del pedido #" + pedidoDetalleActivity.pedido.optInt("folio") + ": " + document;
                    try {
                        // The text is URL-encoded into the wa.me link. If no app can open it,
                        // startActivity throws and the toast is shown instead.
                        pedidoDetalleActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/" + phone + "?text=" + PrinterUtils.urlEncode(texto))));
                    } catch (Exception e) {
                        Toast.makeText(pedidoDetalleActivity, "No se pudo abrir WhatsApp", 0).show();
                    }
                }
                return;
            }
            case 2: {
                PedidoDetalleActivity activity = this.activity;
                // Total is 0 with no order, so every suggestion and change calculation starts from
                // zero.
                double total = activity.pedido == null ? 0.0 : activity.pedido.optDouble("total", 0.0);
                LinearLayout lay = new LinearLayout(activity);
                lay.setOrientation(1);
                int p = PrinterUtils.dp(activity, 18);
                lay.setPadding(p, p, p, p);
                lay.addView(activity.createSectionTitle("M\u00e9todo de pago"));
                final Spinner methods = new Spinner(activity);
                // vals and labels are parallel: vals are the values sent on payment and the ones
                // matched against the stored method.
                final String[] vals = new String[]{"efectivo", "tarjeta", "transferencia", "otro"};
                String[] labels = new String[]{"Efectivo", "Tarjeta", "Transferencia", "Otro"};
                methods.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, labels));
                String metodo = activity.pedido == null ? "" : activity.pedido.optString("pago", "");
                // Preselects the stored method; an empty or unknown method leaves the spinner on
                // its first item.
                for (int i = 0; i < 4; ++i) {
                    if (!vals[i].equals(metodo)) continue;
                    methods.setSelection(i);
                }
                lay.addView(methods);
                lay.addView(activity.createSectionTitle("Propina ($)"));
                final EditText tip = activity.createAmountInput();
                // Locale.US keeps a dot as decimal separator, so a stored tip of 15.5 shows as
                // "15.50" on any device language.
                tip.setText(String.format(Locale.US, "%.2f", activity.pedido == null ? 0.0 : activity.pedido.optDouble("propina", 0.0)));
                lay.addView(tip);
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(0);
                String[] pl = new String[]{"Sin", "10%", "15%", "20%"};
                double[] pr = new double[]{0.0, 0.1, 0.15, 0.2};
                // pl and pr are parallel, so each button gets its own rate, e.g. 0.15 for "15%".
                for (int i = 0; i < 4; ++i) {
                    double pp = pr[i];
                    View button = PrinterUtils.createButton(activity, pl[i], false, true);
                    // The listener gets the tip field, the order total and that button's rate.
                    button.setOnClickListener(new AmountSuggestionClickListener(tip, total, pp, 0));
                    row.addView(button);
                }
                lay.addView(row);
                View redondear = PrinterUtils.createButton(activity, "Redondear total a $10", false, true);
                redondear.setOnClickListener(new RoundUpClickListener(total, tip, 0));
                lay.addView(redondear);
                TextView sug = new TextView(activity);
                sug.setTextColor(-9735552);
                sug.setTextSize(12.0f);
                sug.setPadding(0, PrinterUtils.dp(activity, 2), 0, PrinterUtils.dp(activity, 4));
                // Whole-peso hints. With total 237.40 it shows 10% $24, 15% $36, 20% $47 and
                // Redondear $2. The last comes from ceil(23.74)*10 = 240, and 240 - 237.40 = 2.60
                // truncated by the long cast.
                sug.setText("Sugeridas: 10% $" + Math.round(total * 0.1) + " \u00b7 15% $" + Math.round(total * 0.15) + " \u00b7 20% $" + Math.round(total * 0.2) + " \u00b7 Redondear $" + Math.max(0L, (long)(Math.ceil(total / 10.0) * 10.0 - total)));
                lay.addView(sug);
                lay.addView(activity.createSectionTitle("Paga con ($) \u2014 para calcular el cambio (efectivo)"));
                final TextView cambio = new TextView(activity);
                cambio.setTextColor(-15656921);
                cambio.setPadding(0, PrinterUtils.dp(activity, 4), 0, PrinterUtils.dp(activity, 4));
                final EditText tendered = activity.createAmountInput();
                // The watcher recomputes the change into cambio on each edit, using the total
                // captured when the dialog opens.
                tendered.addTextChangedListener(new ChangeCalculatorWatcher(total, cambio));
                double previo = activity.pedido == null ? 0.0 : activity.pedido.optDouble("pagaCon", 0.0);
                // A previous tendered amount is prefilled only when positive; since the watcher is
                // already attached, the change shows right away.
                if (previo > 0.0) {
                    tendered.setText(String.format(Locale.US, "%.2f", previo));
                }
                lay.addView(tendered);
                lay.addView(cambio);
                // Both buttons share the same views. The last argument is the mode: "Registrar
                // cobro" passes 1, and "Cobrar y entregar" passes 0, which also delivers.
                new AlertDialog.Builder(activity).setTitle("Cobrar pedido").setView(lay).setPositiveButton("Registrar cobro", new DialogClickListener(activity, vals, methods, tip, tendered, 1)).setNeutralButton("Cobrar y entregar", new DialogClickListener(activity, vals, methods, tip, tendered, 0)).setNegativeButton("Cancelar", null).show();
                return;
            }
            case 3: {
                PedidoDetalleActivity activity = this.activity;
                final double finalTotal = activity.pedido == null ? 0.0 : activity.pedido.optDouble("total", 0.0);
                // items is null without an order or without an items array, and then no product
                // checkboxes are built.
                JSONArray items = activity.pedido == null ? null : activity.pedido.optJSONArray("items");
                ScrollView scroll = new ScrollView(activity);
                final LinearLayout lay = new LinearLayout(activity);
                lay.setOrientation(1);
                int p = PrinterUtils.dp(activity, 18);
                lay.setPadding(p, p, p, p);
                // The content sits in a ScrollView so long item lists stay reachable inside the
                // dialog.
                scroll.addView(lay);
                lay.addView(activity.createSectionTitle("Partes iguales"));
                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(0);
                row.setGravity(16);
                final EditText pers = activity.createAmountInput();
                pers.setHint("Personas");
                // Defaults are 2 people and 10 percent tip; TipCalculatorListener reads both
                // fields with the total when its button is pressed and writes into res.
                pers.setText("2");
                final EditText propina = activity.createAmountInput();
                propina.setHint("% propina");
                propina.setText("10");
                row.addView(pers, new LinearLayout.LayoutParams(0, -2, 1.0f));
                row.addView(propina, new LinearLayout.LayoutParams(0, -2, 1.0f));
                lay.addView(row);
                final TextView res = new TextView(activity);
                res.setTextColor(-15656921);
                res.setPadding(0, PrinterUtils.dp(activity, 6), 0, PrinterUtils.dp(activity, 6));
                View calcularP = PrinterUtils.createButton(activity, "Calcular partes iguales", false, true);
                calcularP.setOnClickListener(new TipCalculatorListener(activity, pers, propina, finalTotal, res));
                lay.addView(calcularP);
                lay.addView(res);
                lay.addView(activity.createSectionTitle("Por productos (marca los de una cuenta)"));
                final ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
                final ArrayList<Double> totales = new ArrayList<Double>();
                // checks and totales are filled in step, so index i of one matches index i of the
                // other; null entries are skipped in both.
                for (int x = 0; items != null && x < items.length(); ++x) {
                    JSONObject it = items.optJSONObject(x);
                    if (it == null) continue;
                    CheckBox cb = new CheckBox(activity);
                    // The label joins the quantity text from formatQuantity, "x ", the name and
                    // the line total with two decimals. For example, an item "Taco" with total 30
                    // ends in "x Taco  $30.00".
                    cb.setText(PrinterUtils.formatQuantity(it, 1.0) + "x " + it.optString("nombre") + "  $" + String.format(Locale.US, "%.2f", it.optDouble("total", 0.0)));
                    cb.setTextColor(-15656921);
                    lay.addView(cb);
                    checks.add(cb);
                    totales.add(it.optDouble("total", 0.0));
                }
                final TextView cuentas = new TextView(activity);
                cuentas.setTextColor(-15656921);
                cuentas.setPadding(0, PrinterUtils.dp(activity, 6), 0, PrinterUtils.dp(activity, 6));
                View separar = PrinterUtils.createButton(activity, "Separar cuentas", false, true);
                // SplitBillListener gets the parallel lists and the total and writes its result
                // into cuentas.
                separar.setOnClickListener(new SplitBillListener(checks, totales, finalTotal, cuentas));
                lay.addView(separar);
                lay.addView(cuentas);
                // Cerrar only closes the dialog; nothing in this branch is sent to the server.
                new AlertDialog.Builder(activity).setTitle("Dividir cuenta (Total $" + String.format(Locale.US, "%.2f", finalTotal) + ")").setView(scroll).setPositiveButton("Cerrar", null).show();
                return;
            }
            case 0: {
                PedidoDetalleActivity activity = this.activity;
                activity.loadPedido();
                return;
            }
            case 4: {
                // The three print actions differ only in the kind string passed to enqueueSend.
                PedidoDetalleActivity.enqueueSend(this.activity, "comanda");
                return;
            }
            case 5: {
                PedidoDetalleActivity.enqueueSend(this.activity, "ticket");
                return;
            }
            case 6: {
                PedidoDetalleActivity.enqueueSend(this.activity, "ambos");
            }
        }
    }

    public OrderActionListener(PedidoDetalleActivity pedidoDetalleActivity, int n) {
        this.action = n;
        this.activity = pedidoDetalleActivity;
    }
}
