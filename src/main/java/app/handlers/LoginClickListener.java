/*
 * Routes the three login buttons by kind. 0 calls LoginActivity.startLogin. 1 opens the Google
 * sign-up page in WebViewActivity with modo_login set, for a result with code 7001. Any other kind
 * opens ScanActivity for a result with code 7002. The different request codes keep the two results
 * apart.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nordatra.print.LoginActivity;
import com.nordatra.print.ScanActivity;
import com.nordatra.print.WebViewActivity;

// Clics del login: 0 entrar, 1 registro con Google, resto escanear.
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
        public final LoginActivity activity;
    public LoginClickListener(LoginActivity aRef, int kind) { this.kind = kind; this.activity = aRef; }
    @Override public void onClick(android.view.View view) { switch (this.kind) {
                case 0: LoginActivity.startLogin(activity); return;
        case 1: {
                String signupUrl = "https://mainsite.example/plataforma/google?app=1&signup=1";
        Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url_absoluta", signupUrl); intent.putExtra("modo_login", true);
        activity.startActivityForResult(intent, 7001); return; }
        default: { activity.startActivityForResult(new Intent(activity, ScanActivity.class), 7002); return; } } }
}
