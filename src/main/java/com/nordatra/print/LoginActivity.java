/*
 * Sign-in screen. "Entrar" (LoginClickListener 0) calls startLogin, which runs ApiRequestTask
 * kind 10 against the sign-in service; success comes back through ActivityTask3 14, which calls
 * resumeSession, and failures through UiTask 16/17 (messageView, businessList for an ambiguous
 * user). showBusinessPicker asks for the business id and signs in again with it
 * (MultiChoiceDialogListener 7). "Crear cuenta con Google" (1) returns with request code 7001 once
 * the web panel saved the server, and "Escanear QR" (2) with 7002 and a link in the "texto" extra.
 * "Configurar impresion" opens SetupActivity for a device that only prints. The screen never
 * resumes by itself on the saved flag, because screens open it when the session is gone.
 */
package com.nordatra.print;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONArray;


import app.common.NotificationChannels;
import app.handlers.ApiRequestTask;
import app.handlers.BaseLogoActivity;
import app.handlers.LoginCheckRunnable;
import app.handlers.LoginClickListener;
import app.handlers.LoginHintClickListener;
import app.handlers.MultiChoiceDialogListener;
import app.printer.PrinterUtils;

/**
 * Iniciar sesion: usuario y contrasena, Google o codigo QR.
 */
public class LoginActivity extends BaseLogoActivity {
  public Button loginButton;
  public ProgressBar progressBar;
  public TextView messageView;
  /**
   * The business id sent as "negocio" with the next sign-in; empty means none.
   */
  public String businessId = "";
  /**
   * The "negocios" the sign-in service offered for an ambiguous user.
   */
  public JSONArray businessList;
  private EditText userField;
  private EditText passwordField;

  // Firma en segundo plano con el usuario y la contrasena escritos.
  public static void startLogin(LoginActivity activity) {
    activity.messageView.setText("");
    activity.loginButton.setEnabled(false);
    activity.loginButton.setText("Entrando...");
    activity.progressBar.setVisibility(View.VISIBLE);
    // This constructor keeps the user in secondArg and the password in firstArg, where kind 10
    // reads them.
    new Thread(new ApiRequestTask(activity, activity.userField.getText().toString().trim(), activity.passwordField.getText().toString(), 10)).start();
  }

  public final void showBusinessPicker() {
    EditText input = PrinterUtils.createEditText(this, "Identificador del negocio", InputType.TYPE_CLASS_TEXT);
    input.setText(businessId);
    new AlertDialog.Builder(this).setTitle("Tu negocio").setView(input)
        .setPositiveButton("Entrar", new MultiChoiceDialogListener(this, input, 7))
        .setNegativeButton("Cancelar", new LoginHintClickListener(this, 2)).show();
  }

  /**
   * After a sign-in: starts PrintService when a printer is saved, checks onboarding once per
   * server (ActionClickListener 12 sets the flag) and opens the first screen (LoginCheckRunnable 0,
   * which finishes this one).
   */
  public final void resumeSession() {
    if (!PrinterUtils.getServerPref(this).trim().isEmpty() && !PrinterUtils.getPrinterAddress(this).isEmpty()) {
      NotificationChannels.startForegroundService(this, new Intent(this, PrintService.class).setAction("com.nordatra.print.INICIAR"));
    }
    if (!PrinterUtils.getPrefs(this).getBoolean("onboarding_" + PrinterUtils.getServerPref(this), false)) {
      new Thread(new LoginCheckRunnable(this, 1)).start();
    }
    new Thread(new LoginCheckRunnable(this, 0)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 24);
    page.setPadding(p, p, p, p);

    TextView title = new TextView(this);
    title.setText("Entra a tu negocio");
    title.setTextSize(22);
    title.setTypeface(null, Typeface.BOLD);
    title.setTextColor(PrinterUtils.darkColor);
    title.setLayoutParams(PrinterUtils.bottomMarginParams(this, 16));
    page.addView(title);

    userField = PrinterUtils.createEditText(this, "Usuario o correo", InputType.TYPE_CLASS_TEXT);
    userField.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    page.addView(userField);
    passwordField = PrinterUtils.createEditText(this, "Contrasena", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordField.setLayoutParams(PrinterUtils.bottomMarginParams(this, 12));
    page.addView(passwordField);

    loginButton = PrinterUtils.createButton(this, "Entrar", true, true);
    loginButton.setOnClickListener(new LoginClickListener(this, 0));
    page.addView(loginButton);

    progressBar = new ProgressBar(this);
    progressBar.setVisibility(View.GONE);
    page.addView(progressBar);

    messageView = new TextView(this);
    messageView.setTextColor(-9735552);
    messageView.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 12));
    page.addView(messageView);

    Button google = PrinterUtils.createButton(this, "Crear cuenta con Google", false, true);
    google.setOnClickListener(new LoginClickListener(this, 1));
    page.addView(google);
    Button scan = PrinterUtils.createButton(this, "Escanear QR", false, true);
    scan.setOnClickListener(new LoginClickListener(this, 2));
    page.addView(scan);
    Button setup = PrinterUtils.createButton(this, "Configurar impresion", false, true);
    setup.setOnClickListener(new PrinterUtils.OpenClickListener(this, SetupActivity.class, null));
    page.addView(setup);

    setContentView(page);
    PrinterUtils.buildActionBarTitle(this, "Iniciar sesion", "", false);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK) return;
    // The web panel already saved the server and the logged-in flag (AdminWebViewClient).
    if (requestCode == 7001) {
      resumeSession();
    } else if (requestCode == 7002) {
      String[] link = SetupActivity.parseLink(data == null ? null : data.getStringExtra("texto"));
      if (link == null) {
        messageView.setText("Codigo no valido.");
        return;
      }
      PrinterUtils.saveServer(this, link[0]);
      PrinterUtils.saveToken(this, link[1]);
      PrinterUtils.setLoggedIn(this, true);
      resumeSession();
    }
  }
}
