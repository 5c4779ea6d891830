package app.handlers;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.PedidosActivity;

/**
 * After the session check, opens AgendaActivity when the user only has appointment access and
 * PedidosActivity otherwise. It then finishes the login activity so that Back does not return to
 * it.
 */
public final class LoginRedirectRunnable implements Runnable {
    public final LoginCheckRunnable check;
    public final boolean soloAgenda;
    public LoginRedirectRunnable(LoginCheckRunnable aRef, boolean soloAgenda) { this.check = aRef; this.soloAgenda = soloAgenda; }
    @Override public void run() { Class destino = this.soloAgenda ? AgendaActivity.class : PedidosActivity.class; this.check.activity.startActivity(new android.content.Intent(this.check.activity, destino)); this.check.activity.finish(); }
}
