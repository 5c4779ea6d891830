/*
 * Routes the three login buttons by kind. 0 calls LoginActivity.startLogin. 1 opens the Google
 * sign-up page in WebViewActivity with modo_login set, for a result with code 7001. Any other kind
 * opens ScanActivity for a result with code 7002. The different request codes keep the two results
 * apart.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.LoginActivity;

// Clics del login: 0 entrar, 1 registro con Google, resto escanear.
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
        public final LoginActivity activity;
    public LoginClickListener(LoginActivity aRef, int kind) { this.kind = kind; this.activity = aRef; }
    @Override public void onClick(android.view.View view) { switch (this.kind) {
                case 0: LoginActivity.startLogin(activity); return;
        case 1: { LoginActivity p_a = this.activity;
                String signupUrl = "https://mainsite.example/plataforma/google?app=1&signup=1";
        android.content.Intent it = new android.content.Intent(p_a, com.nordatra.print.WebViewActivity.class);
                it.putExtra("url_absoluta", signupUrl); it.putExtra("modo_login", true);
        p_a.startActivityForResult(it, 7001); return; }
        default: { LoginActivity p_a = this.activity; p_a.startActivityForResult(new android.content.Intent(p_a, com.nordatra.print.ScanActivity.class), 7002); return; } } }
}
