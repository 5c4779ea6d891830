/*
 * Robolectric tests for the app's offline order queue (the cola table in the OfflineDbHelper
 * database) and its sync with a StubServer, for brand colour and logo from the business data, for
 * a reload when the server version changes, and for push messages. Activities and services run on
 * Robolectric shadows. Static state outlives a test: OfflineDbHelper.instance,
 * BaseLogoActivity.logoUrl, ImageLoader.cache and the brand colour. Each test therefore resets
 * what it depends on, or restores what it changed. The cola helper reads the queue directly, so
 * assertions check stored rows, not only the screen.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import app.handlers.BaseLogoActivity;
import app.handlers.ImageLoader;
import app.handlers.NetworkUtil;
import app.handlers.OfflineDbHelper;
import app.printer.PrinterUtils;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubserver.StubServer;

public class SyncTest extends AppTest {
    /** A fresh install's queue (the helper is a process-wide singleton), and the device's network with internet. */
    @Before
    public void freshQueueAndNetwork() {
        // Clearing the field means the next getInstance call builds a new helper, rather than
        // reusing the one an earlier test left with its queued rows.
        OfflineDbHelper.instance = null;
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Code that asks the ConnectivityManager for the active network's capabilities now sees
        // NET_CAPABILITY_INTERNET.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
    }

    /**
     * Joins one column's values from every queued row with '|'. For example, two rows with estado
     * error and pendiente give "error|pendiente". group_concat over an empty table yields SQL
     * NULL, so the result is null, which is what the wait at the end of the first test checks for.
     */
    private static String cola(String column) {
        return DatabaseUtils.stringForQuery(OfflineDbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "SELECT group_concat(" + column + ", '|') FROM cola ORDER BY id", null);
    }

    @Test
    public void orderMadeOfflineIsSentWhenTheNetworkReturns() throws Exception {
        // Stops the shared server and starts a fresh one set up withSignIn for this test.
        server.stop();
        server = new StubServer().withSignIn();
        launch(MainActivity.class);
        LoginActivity login = launch(started());
        type(login.getWindow().getDecorView(), "Usuario o correo", "ana");
        type(login.getWindow().getDecorView(), "Contrasena", "cafe2026");
        click(login, "Entrar");
        waitFor(login::isFinishing);
        PedidosActivity orders = launch(started());
        click(orders, "Vender");
        PosActivity pos = launch(started());
        waitFor(() -> texts(pos).contains("Concha"));
        click((View) find(pos.catalogGrid, "Concha").getParent(), "+");
        // The port is kept so that the server restarted below answers at the same URL the app
        // already uses.
        int port = URI.create(server.url()).getPort();
        // With the server down, the order below cannot be sent and has to go into the queue.
        server.stop();
        click(pos, "Pedido");
        press(DialogInterface.BUTTON_POSITIVE);
        // An emptied cart shows the order was accepted locally, although it could not reach the
        // server.
        waitFor(() -> pos.cart.isEmpty());
        assertEquals("pendiente", cola("estado"));
        // The stored body is passed as the failure message, so a mismatch shows what was queued.
        assertTrue(cola("body"), cola("body").contains("order_type=recoger") && cola("body").contains("total=18.00"));
        // The host's part: the server is reachable again and the system reports the network.
        server = new StubServer(port);
        ConnectivityManager cm = pos.getSystemService(ConnectivityManager.class);
        // Exactly one callback must be registered; it is the hook that triggers the sync. Calling
        // its onAvailable simulates the network coming back.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(cm.getActiveNetwork());
        // Polls until the queue has no rows, since cola then returns null.
        waitFor(() -> cola("id") == null);
        Map<String, String> sent = server.posts("/admin/api/pedido/crear").get(0).fields;
        assertEquals("recoger", sent.get("order_type"));
        assertEquals("18.00", sent.get("total"));
    }

    /**
     * Starts a sync and blocks until its completion callback has set the flag.
     */
    private static void sync() {
        AtomicBoolean done = new AtomicBoolean();
        NetworkUtil.syncIfLoggedIn(RuntimeEnvironment.getApplication(), () -> done.set(true));
        waitFor(done::get);
    }

    @Test
    public void rejectedOrderIsMarkedAndAnExpiredSessionKeepsTheRestQueued() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        PrinterUtils.enqueueOutbox(app, "order_type=recoger&total=18.00", "", 1);
        // The create endpoint now answers 422 with an error body. The row should become error,
        // keep the server's message and count one attempt.
        server.data.getJSONObject("post").put("/admin/api/pedido/crear", new JSONObject().put("_status", 422).put("ok", false).put("error", "Producto agotado"));
        sync();
        assertEquals("error", cola("estado"));
        assertEquals("Producto agotado", cola("error"));
        assertEquals("1", cola("intentos"));
        // A second order (id 2) is queued behind the failed one, and the stored token is replaced
        // before syncing again.
        PrinterUtils.enqueueOutbox(app, "order_type=mesa&total=40.00", "", 2);
        PrinterUtils.saveToken(app, "tok-vencido");
        sync();
        // Two posts in all means the second sync sent only the new order and did not resend the
        // failed one. After the post, the new row stays pendiente, giving "error|pendiente".
        assertEquals(2, server.posts("/admin/api/pedido/crear").size());
        assertEquals("mesa", server.posts("/admin/api/pedido/crear").get(1).fields.get("order_type"));
        assertEquals("error|pendiente", cola("estado"));
    }

    @Test
    public void brandColourAndLogoFromTheServerAreApplied() throws Exception {
        signIn();
        // Clears the static left by earlier tests so this launch applies the logo again.
        BaseLogoActivity.logoUrl = null;
        server.data.getJSONObject("get").getJSONObject("/admin/api/negocio.json").put("logo", "/media/logo.png").put("brandColor", "#16a34a");
        Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Seeding the shared cache under the full logo URL lets the image load without a download.
        // The lock is taken on the static map.
        synchronized (ImageLoader.cache) { ImageLoader.cache.put(server.url() + "/media/logo.png", logo); }
        launch(MainActivity.class);
        assertEquals("#16a34a", PrinterUtils.getPrefs(RuntimeEnvironment.getApplication()).getString("colorMarca", ""));
        assertEquals(Color.parseColor("#16a34a"), PrinterUtils.primaryColor);
        OnboardingActivity next = launch(OnboardingActivity.class);
        // The logo view's tag records which URL it shows, and the non-null drawable confirms the
        // cached bitmap was set.
        assertEquals(server.url() + "/media/logo.png", next.logoView.getTag());
        assertNotNull(next.logoView.getDrawable());
        // The colours are static: the sample business (no brand colour) keeps the default for the tests that follow.
        PrinterUtils.saveBrandColor(next, "#2563eb");
        PrinterUtils.applyBrandColor(next);
    }

    @Test
    public void unchangedBrandWithoutLogoLeavesTheScreenAsItIs() {
        signIn();
        BaseLogoActivity.logoUrl = null;
        // Building the controller first keeps a reference to the very instance created. The
        // assertion below can then check that it was not destroyed, that is, not recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity first = controller.get();
        controller.setup();
        settle();
        // With no logo in the business data, logoUrl ends as the empty string, not null.
        assertEquals("", BaseLogoActivity.logoUrl);
        assertFalse(first.isDestroyed());
    }

    @Test
    public void newServerVersionClearsImagesAndReloadsTheScreen() throws Exception {
        signIn();
        MainActivity main = launch(MainActivity.class);
        // Advances the main looper's clock three seconds so that delayed work due by then runs.
        // main.baseUrl then holds the first version, "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("1", main.baseUrl);
        synchronized (ImageLoader.cache) { ImageLoader.cache.put(server.url() + "/media/logo.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); }
        // The server now reports version 2 and a different day summary. The 20-second idle gives
        // the delayed check time to notice, clear the image cache and reload the screen with 5
        // orders.
        server.data.getJSONObject("get").put("/admin/api/version", new JSONObject().put("v", "2"));
        server.data.getJSONObject("get").getJSONObject("/admin/api/resumen.json").getJSONObject("hoy").put("pedidos", 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertEquals("2", main.baseUrl);
        assertTrue(ImageLoader.cache.isEmpty());
        assertTrue(main.salesStatusView.getText().toString().startsWith("Pedidos: 5 "));
    }

    @Test
    public void pushShowsANotificationThatOpensOrders() {
        // The action and the gcm.n.title and gcm.n.body extras are the ones a Firebase
        // notification message is delivered with.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.title", "Nuevo pedido #A-102").putExtra("gcm.n.body", "2x Concha  $36.00");
        Robolectric.buildService(MiFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("avisos", shown.getChannelId());
        assertEquals("Nuevo pedido #A-102", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2x Concha  $36.00", shown.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent shows that tapping the notification opens
        // PedidosActivity.
        assertEquals(PedidosActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void newPushTokenIsSentToTheServer() {
        signIn();
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-123");
        Robolectric.buildService(MiFirebaseMessagingService.class, token).create().startCommand(0, 1);
        // The token is sent asynchronously, so the test waits for the first post to the device
        // endpoint.
        waitFor(() -> !server.posts("/admin/api/dispositivo").isEmpty());
        assertEquals("fcm-token-123", server.posts("/admin/api/dispositivo").get(0).fields.get("token"));
    }
}
