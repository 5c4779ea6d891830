/*
 * Covers signing in with user and password, picking one of several businesses, the web page flow
 * and a scanned link, plus the HTTP rules in PrinterUtils. startServer overrides the parent's
 * setup so these tests can sign in through the screen themselves. A successful sign-in posts to
 * the platform login and to the admin login, saves the server and role in preferences, finishes
 * LoginActivity and starts the next screen. The last two tests call PrinterUtils directly to fix
 * which answers come back as not ok, which come back ok, and which throw.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import app.handlers.ApiResponse;
import app.printer.PrinterUtils;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import stubserver.StubServer;

public class LoginTest extends AppTest {
    @Before
    @Override
    public void startServer() throws Exception {
        // The server is built withSignIn because these tests sign in through the screen instead of
        // calling signIn first.
        server = new StubServer().withSignIn();
    }

    /** Opens the sign-in screen, types the user and password and presses "Entrar". */
    private LoginActivity enter(String user, String pass) {
        LoginActivity login = launch(LoginActivity.class);
        type(login.getWindow().getDecorView(), "Usuario o correo", user);
        type(login.getWindow().getDecorView(), "Contrasena", pass);
        click(login, "Entrar");
        return login;
    }

    /**
     * Short class name of the activity that was started, such as ".PedidosActivity", or null if
     * none was started.
     */
    private static String screen(Intent i) {
        return i == null ? null : i.getComponent().getShortClassName();
    }

    @Test
    public void knownUserOpensOrders() {
        LoginActivity login = enter("ana", "cafe2026");
        // Waits for the activity to finish so the toast, the next screen, the posts and the
        // preferences can all be checked afterwards.
        waitFor(login::isFinishing);
        assertEquals("Bienvenido", toast());
        assertEquals(".PedidosActivity", screen(started()));
        assertTrue(login.isFinishing());
        // The user name goes to the platform login as usuario, and the password goes to the admin
        // login as clave.
        assertEquals("ana", server.posts("/plataforma/api/app-login").get(0).fields.get("usuario"));
        assertEquals("cafe2026", server.posts("/admin/login").get(0).fields.get("clave"));
        assertEquals(server.url(), PrinterUtils.getServerPref(login));
        assertEquals("admin", PrinterUtils.getPrefs(login).getString("rol", ""));
    }

    @Test
    public void appointmentOnlyUserOfEmptyBusinessGetsAgendaAndOnboarding() throws Exception {
        // A staff role limited to citas, in a business with 0 products, leads to two screens:
        // agenda and onboarding.
        JSONObject get = server.data.getJSONObject("get");
        get.put("/admin/api/yo.json", new JSONObject().put("ok", true).put("rol", "staff")
                .put("permisos", new JSONArray().put("citas")));
        get.put("/admin/api/onboarding.json", new JSONObject().put("ok", true).put("productos", 0));
        enter("ana", "cafe2026");
        Set<String> opened = new HashSet<>();
        // The two activities can start at different moments and in either order, so each started
        // intent is added to a set until the set holds both.
        waitFor(() -> {
            Intent next = started();
            if (next != null) opened.add(screen(next));
            return opened.size() == 2;
        });
        assertEquals(new HashSet<>(Arrays.asList(".AgendaActivity", ".OnboardingActivity")), opened);
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreTold() {
        LoginActivity login = enter("ana", "nope");
        // The button is re-enabled when an attempt ends, so waiting for that marks the end of each
        // try.
        waitFor(login.loginButton::isEnabled);
        assertEquals("Usuario o contrasena incorrectos.", login.messageView.getText().toString());
        // Clearing the password gives the empty-field message, and no screen is started.
        type(login.getWindow().getDecorView(), "Contrasena", "");
        click(login, "Entrar");
        waitFor(login.loginButton::isEnabled);
        assertEquals("Escribe usuario y contrasena.", login.messageView.getText().toString());
        assertTrue(login.loginButton.isEnabled());
        assertEquals(null, started());
    }

    @Test
    public void userOfTwoBusinessesPicksOne() {
        LoginActivity login = enter("luis", "doble2026");
        // luis belongs to two businesses, so a picker dialog lists each name followed by its host.
        waitFor(() -> dialog() != null);
        String offered = texts(dialog().getWindow().getDecorView());
        assertTrue(offered, offered.contains("Taller Norte (taller.mainsite.example)"));
        // Item 1 is the second business. Its host is sent as negocio in the second app-login post.
        shadowOf((AlertDialog) dialog()).clickOnItem(1);
        waitFor(login::isFinishing);
        assertEquals("taller.mainsite.example", server.posts("/plataforma/api/app-login").get(1).fields.get("negocio"));
        assertEquals(".PedidosActivity", screen(started()));
        assertTrue(PrinterUtils.getPrefs(login).getBoolean("logueado", false));
    }

    @Test
    public void unreachableServiceIsToldAndButtonWorksAgain() {
        // With the server down, the message starts with "Sin conexion: " and the button text goes
        // back to "Entrar".
        server.stop();
        LoginActivity login = enter("ana", "cafe2026");
        waitFor(login.loginButton::isEnabled);
        String message = login.messageView.getText().toString();
        assertTrue(message, message.startsWith("Sin conexion: "));
        assertTrue(login.loginButton.isEnabled());
        assertEquals("Entrar", login.loginButton.getText().toString());
    }

    @Test
    public void webPageSignInReachesThePanel() {
        LoginActivity login = launch(LoginActivity.class);
        // The Google button starts WebViewActivity, which loads the platform's signup page with
        // app=1.
        click(login, "Crear cuenta con Google");
        Intent page = started();
        WebViewActivity web = launch(page);
        assertEquals("https://mainsite.example/plataforma/google?app=1&signup=1",
                shadowOf(web.webView).getLastLoadedUrl());
        // The host's part: the page signs in (the server sets its cookie) and the WebView lands in the panel.
        server.sessions.add("web-1");
        // The cookie is set on the business host, with a session id the server was told to accept
        // just above.
        CookieManager.getInstance().setCookie("https://cafe.mainsite.example", "sesion=web-1");
        // Finishing a page under /admin makes the web screen return RESULT_OK. That result is then
        // handed to LoginActivity by hand.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, "https://cafe.mainsite.example/admin");
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(login).receiveResult(page, Activity.RESULT_OK, null);
        waitFor(login::isFinishing);
        assertEquals(".PedidosActivity", screen(started()));
        // The saved server is the host the WebView reached, not the test server's URL.
        assertEquals("https://cafe.mainsite.example", PrinterUtils.getServerPref(login));
        assertEquals("admin", PrinterUtils.getPrefs(login).getString("rol", ""));
    }

    @Test
    public void scannedLinkSignsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, "Escanear QR");
        Intent scan = started();
        // The scanner's result carries the link in the texto extra, and the token from the link is
        // saved in preferences as token.
        String link = server.url() + "/vincular?token=tok-ana-1";
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("texto", link));
        waitFor(login::isFinishing);
        assertEquals(".PedidosActivity", screen(started()));
        assertEquals("tok-ana-1", PrinterUtils.getPrefs(login).getString("token", ""));
        assertEquals("admin", PrinterUtils.getPrefs(login).getString("rol", ""));
    }

    @Test
    public void sessionIsTheLoginCookieAndGoesOnlyOnLoginRedirectOr401() throws Exception {
        LoginActivity a = launch(LoginActivity.class);
        // saveServer must come first so the relative paths below go to this server.
        PrinterUtils.saveServer(a, server.url());
        ApiResponse r = PrinterUtils.httpGet(a, "/admin/api/yo.json");
        // Without a session, yo.json answers with a 302 redirect and is not ok. A wrong password
        // gives 401. After PrinterUtils.login, the same GET is ok and reports role admin.
        assertFalse(r.ok);
        assertEquals(302, r.status);
        r = PrinterUtils.httpPostForm(a, "/admin/login", "usuario=ana&clave=nope");
        assertFalse(r.ok);
        assertEquals(401, r.status);
        PrinterUtils.login(a, "ana", "cafe2026");
        r = PrinterUtils.httpGet(a, "/admin/api/yo.json");
        assertTrue(r.ok);
        assertTrue(r.body, r.body.contains("\"rol\":\"admin\""));
    }

    @Test
    public void serverErrorIsAnAnswerAndOnlyAnUnreachableServerThrows() throws Exception {
        signIn();
        // The _status key makes this path answer with status 500.
        server.data.getJSONObject("get").put("/admin/api/falla.json",
                new JSONObject().put("_status", 500).put("error", "fallo interno"));
        LoginActivity a = launch(LoginActivity.class);
        ApiResponse r = PrinterUtils.httpGet(a, "/admin/api/falla.json");
        // Unlike the 302 and 401 above, a 500 comes back ok with its body. A stopped server makes
        // httpGet throw ConnectException instead of returning.
        assertTrue(r.ok);
        assertEquals(500, r.status);
        assertTrue(r.body, r.body.contains("fallo interno"));
        server.stop();
        try {
            PrinterUtils.httpGet(a, "/admin/api/falla.json");
            fail();
        } catch (ConnectException expected) {
        }
    }
}
