/*
 * Dialog button handler for the login screen, where the mode picks the reaction: mode 0 and the
 * default only rewrite the message line with a hint, while mode 1 opens the business picker.
 */
package app.handlers;

import android.content.DialogInterface;

import com.nordatra.print.LoginActivity;

public final class LoginHintClickListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final int mode;
    public LoginHintClickListener(LoginActivity loginActivity, int i) {
        this.mode = i;
        this.activity = loginActivity;
    }

    /**
     * The pressed button index is ignored, so the outcome depends only on the mode given at
     * construction.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                this.activity.messageView.setText("Elige uno de tus negocios para entrar.");
                return;
            case 1:
                LoginActivity loginActivity = this.activity;
                loginActivity.showBusinessPicker();
                return;
            default:
                this.activity.messageView.setText("Escribe el identificador de tu negocio para entrar.");
                return;
        }
    }
}
