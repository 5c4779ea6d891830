/*
 * Starts a sync whenever the system reports an available network, through NetworkUtil, which still
 * checks the session and skips overlapping runs.
 */
package app.handlers;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Corre la sincronizacion cuando vuelve la red.
 */
public final class NetworkReadyCallback extends ConnectivityManager.NetworkCallback {
    public final BaseLogoActivity host;
    public NetworkReadyCallback(BaseLogoActivity host) { this.host = host; }
    @Override
    public final void onAvailable(Network net) {
        NetworkUtil.syncIfLoggedIn(host.getApplicationContext(), null);
    }
}
