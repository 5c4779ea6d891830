/*
 * Print-bridge setup: the server address and token are typed, or come from a link that is scanned
 * (SetupClickListener 1, result 3001) or pasted (showPasteDialog, MultiChoiceDialogListener's
 * default branch). "Guardar" (SetupClickListener 0) saves both and starts PrintService when a
 * printer is saved; "Elegir impresora" opens PrinterActivity. It does not sign in. A link is
 * http(s)://host[:port]/...?token=T: the server is scheme://host[:port] and the token is T.
 */
package com.nordatra.print;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.handlers.BaseLogoActivity;
import app.handlers.MultiChoiceDialogListener;
import app.handlers.SetupClickListener;
import app.printer.PrinterUtils;

/**
 * Configurar impresion: servidor y token del puente de impresion.
 */
public class SetupActivity extends BaseLogoActivity {
  public EditText serverField;
  public EditText tokenField;
  public TextView statusView;

  // {servidor, token} from a link, or null when it is not one.
  public static String[] parseLink(String link) {
    Uri uri = Uri.parse(link == null ? "" : link.trim());
    String token = ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null
        ? uri.getQueryParameter("token") : null;
    return token == null || token.isEmpty() ? null : new String[]{uri.getScheme() + "://" + uri.getEncodedAuthority(), token};
  }

  public final void handleLink(String link) {
    String[] parts = parseLink(link);
    if (parts == null) {
      statusView.setText("Enlace no valido.");
      return;
    }
    serverField.setText(parts[0]);
    tokenField.setText(parts[1]);
    new SetupClickListener(this, 0).onClick(null);
    statusView.setText("Vinculado con " + parts[0]);
  }

  public final void showPasteDialog() {
    EditText input = PrinterUtils.createEditText(this, "Pega el enlace", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    // 13 is past MultiChoiceDialogListener's numbered kinds, so its default branch calls handleLink.
    new AlertDialog.Builder(this).setTitle("Pegar enlace").setView(input)
        .setPositiveButton("Vincular", new MultiChoiceDialogListener(this, input, 13))
        .setNegativeButton("Cancelar", null).show();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    serverField = PrinterUtils.createEditText(this, "Servidor (https://...)", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    serverField.setText(PrinterUtils.getServerPref(this));
    serverField.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(serverField);
    tokenField = PrinterUtils.createEditText(this, "Token", InputType.TYPE_CLASS_TEXT);
    tokenField.setText(PrinterUtils.getPrefs(this).getString("token", ""));
    tokenField.setLayoutParams(PrinterUtils.bottomMarginParams(this, 12));
    page.addView(tokenField);

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    Button save = PrinterUtils.createButton(this, "Guardar", true, true);
    save.setOnClickListener(new SetupClickListener(this, 0));
    actions.addView(save);
    Button scan = PrinterUtils.createButton(this, "Vincular con QR", false, true);
    scan.setOnClickListener(new SetupClickListener(this, 1));
    actions.addView(scan);
    Button paste = PrinterUtils.createButton(this, "Pegar enlace", false, true);
    paste.setOnClickListener(new SetupClickListener(this, 2));
    actions.addView(paste);
    page.addView(actions);

    Button printer = PrinterUtils.createButton(this, "Elegir impresora", false, true);
    printer.setOnClickListener(new PrinterUtils.OpenClickListener(this, PrinterActivity.class, null));
    page.addView(printer);

    statusView = new TextView(this);
    statusView.setTextColor(-9735552);
    statusView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusView);

    setContentView(page);
    PrinterUtils.buildActionBarTitle(this, "Configurar impresion", "impresora", true);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 3001 && resultCode == RESULT_OK && data != null) handleLink(data.getStringExtra("texto"));
  }
}
