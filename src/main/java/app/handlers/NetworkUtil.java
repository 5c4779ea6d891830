/*
 * Decides whether a background sync may start and posts callbacks to the main thread.
 * syncIfLoggedIn checks the saved login flag and connectivity, then claims syncRunning with a
 * compare-and-set. Only after that does it start ActivityTask on a new thread. Nothing here resets
 * the flag, so the sync task must set it back to false or no later sync can start.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NetworkUtil {
    /** Evita arrancar mas de una sincronizacion a la vez. */
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);

    /** Hay red activa con capacidad de internet. Si no se puede determinar
     * (sin servicio o excepcion), se asume conectado.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return true;
            Network active = cm.getActiveNetwork();
            // No active network counts as offline, while a missing service or an exception counts
            // as online.
            if (active == null) return false;
            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            // An active network without internet capability counts as offline.
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception ignored) {
            return true;
        }
    }

    /** Corre la sincronizacion en segundo plano solo si hay sesion y hay red;
     * si no, ejecuta onDone en el hilo principal.
     */
    public static void syncIfLoggedIn(final Context context, final Runnable onDone) {
        // The background task gets the application context, so it holds no reference to the
        // calling activity.
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("nordatra_print", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("logueado", false) || !isOnline(context)) {
            runOnMain(onDone);
            return;
        }
        // When a sync is already running, this returns without running onDone, so callers cannot
        // rely on it always being called.
        if (!syncRunning.compareAndSet(false, true)) {
            // ya hay una sync en curso: no duplicar
            return;
        }
        new Thread(new ActivityTask(app, onDone)).start();
    }

    public static void runOnMain(Runnable r) {
        // A null runnable is ignored; otherwise it is posted, not run inline, even when already on
        // the main thread.
        if (r != null) new Handler(Looper.getMainLooper()).post(r);
    }
}
