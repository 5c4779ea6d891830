/*
 * Builds a delivery-address form with a fixed status banner on top and a scrolling area below. The
 * scrolling area holds the fields, a Mercado Pago purchase button, a payment message and a results
 * list. onCreate assembles the views and then starts an ApiTask on a new thread with this
 * activity. onResume starts the same task again, but only once resultsLayout already has children,
 * so coming back to the screen refreshes results that were shown before.
 */
package com.nordatra.print;

import app.handlers.ActionClickListener;
import app.handlers.ApiTask;
import app.handlers.BaseLogoActivity;
import app.printer.PrinterUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TiendaActivity extends BaseLogoActivity {
    public EditText nameInput;

    public EditText phoneInput;

    public EditText streetInput;

    public EditText cityInput;

    public EditText stateInput;

    public EditText postalCodeInput;

    /**
     * Its child count is the only signal onResume uses to decide whether to reload.
     */
    public LinearLayout resultsLayout;

    public TextView statusText;

    public TextView paymentMessage;

    /**
     * Same as the staff form helper except for 6 dp top padding: the caption is added first, then
     * the input, which is returned to the caller.
     */
    public final EditText createLabeledField(LinearLayout root, String label, int inputType) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        labelView.setTextColor(0xFF6B7280);
        labelView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 2));
        root.addView(labelView);
        EditText editText = PrinterUtils.createEditText(this, label, inputType);
        editText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
        root.addView(editText);
        return editText;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrinterUtils.applyStatusBarStyle(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1);
        root.setBackgroundColor(0xFFFAFAFA);
        int p16 = PrinterUtils.dp(this, 16);
        root.setPadding(p16, p16, p16, p16);
        TextView textView = new TextView(this);
        this.statusText = textView;
        textView.setTextColor(0xFF111827);
        this.statusText.setTextSize(15.0f);
        // Style 1 is bold.
        this.statusText.setTypeface(null, 1);
        this.statusText.setBackground(PrinterUtils.createRoundedBackground(this, -1, 0xFFE5E7EB));
        this.statusText.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 12));
        this.statusText.setLayoutParams(PrinterUtils.bottomMarginParams(this, 10));
        this.statusText.setText("Cargando...");
        root.addView(this.statusText);
        TextView formTitle = new TextView(this);
        formTitle.setText("Datos de entrega");
        formTitle.setTextColor(PrinterUtils.darkColor);
        formTitle.setTypeface(null, 1);
        formTitle.setPadding(0, 0, 0, PrinterUtils.dp(this, 4));
        root.addView(formTitle);
        // Only formLayout scrolls; the banner and the title stay above it in root.
        ScrollView scroll = new ScrollView(this);
        LinearLayout formLayout = new LinearLayout(this);
        formLayout.setOrientation(1);
        this.nameInput = createLabeledField(formLayout, "Nombre de quien recibe", 1);
        // Input type 3 is the phone class, and the postal code below uses 2, the numeric class.
        this.phoneInput = createLabeledField(formLayout, "Tel\u00e9fono", 3);
        this.streetInput = createLabeledField(formLayout, "Calle y n\u00famero", 1);
        this.cityInput = createLabeledField(formLayout, "Ciudad", 1);
        this.stateInput = createLabeledField(formLayout, "Estado", 1);
        this.postalCodeInput = createLabeledField(formLayout, "C\u00f3digo postal", 2);
        View payButton = PrinterUtils.createButton(this, "Comprar y pagar con Mercado Pago", true, true);
        payButton.setOnClickListener(new ActionClickListener(19, this));
        formLayout.addView(payButton);
        TextView textView2 = new TextView(this);
        this.paymentMessage = textView2;
        textView2.setTextColor(0xFF6B7280);
        this.paymentMessage.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
        formLayout.addView(this.paymentMessage);
        LinearLayout linearLayout = new LinearLayout(this);
        this.resultsLayout = linearLayout;
        linearLayout.setOrientation(1);
        formLayout.addView(this.resultsLayout);
        // Full width with wrapped height lets the form grow taller than the viewport so it can
        // scroll.
        scroll.addView(formLayout, new ViewGroup.LayoutParams(-1, -2));
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(PrinterUtils.buildBottomNav(this, root, "mas"));
        PrinterUtils.buildActionBarTitle(this, "Tienda", "tienda", true);
        // Started after all views exist, so the task can use any of them.
        new Thread(new ApiTask(25, this)).start();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh activity has an empty results list, so the onResume that follows onCreate does
        // not start a second request alongside the one from onCreate.
        if (this.resultsLayout != null && this.resultsLayout.getChildCount() > 0) {
            new Thread(new ApiTask(25, this)).start();
        }
    }
}
