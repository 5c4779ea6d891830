/*
 * Tests the ways into the app: the main screen's daily summary and what happens when the session
 * has expired, the setup screen that links the device to a server by typed values, a pasted link
 * or a scanned QR code, link checking, the camera permission request, and the onboarding steps.
 * Each test runs real activities under Robolectric against the AppTest fake server, then checks
 * stored preferences, offline database rows, the outbox, and the services and intents that were
 * started. qrFrame builds a camera preview frame in code so the scanner's decode path runs without
 * a camera.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.SurfaceHolder;
import app.handlers.OfflineDbHelper;
import app.printer.PrinterUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {
    @Test
    public void signedInUserSeesToday() {
        signIn();
        MainActivity main = launch(MainActivity.class);
        // The summary combines the day's orders, sales with two decimals, orders in preparation
        // and sold-out items from the server data.
        assertEquals("Pedidos: 4   Ventas: $1234.50\nEn preparacion: 6   Agotados: 2", main.salesStatusView.getText().toString());
        // With a valid session the button to sign in again is not shown.
        assertFalse(texts(main).contains("Iniciar sesion de nuevo"));
    }

    @Test
    public void expiredSessionSignsInAgainAndClearsThisServersData() {
        signIn();
        // The stored token is replaced with one the fake server treats as expired, as the status
        // text asserted below shows.
        PrinterUtils.saveToken(RuntimeEnvironment.getApplication(), "tok-vencido");
        // Catalog rows are stored for this server and for another one, so the test can show that
        // only this server's rows are cleared.
        for (String servidor : new String[]{server.url(), "http://otro.example"}) {
            ContentValues row = new ContentValues();
            row.put("servidor", servidor);
            row.put("json", "{}");
            OfflineDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("catalogo", null, row);
        }
        // One queued outbox entry, which has to be gone after signing in again.
        PrinterUtils.enqueueOutbox(RuntimeEnvironment.getApplication(), "order_type=recoger", "", 1);
        MainActivity main = launch(MainActivity.class);
        assertEquals("Sesion expirada. Inicia sesion de nuevo.", main.salesStatusView.getText().toString());
        click(main, "Iniciar sesion de nuevo");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default true means a missing key would fail the check; the flag must be written as
        // false.
        assertFalse(PrinterUtils.getPrefs(main).getBoolean("logueado", true));
        assertEquals(0, DatabaseUtils.queryNumEntries(OfflineDbHelper.getInstance(main).getReadableDatabase(), "catalogo", "servidor = ?", new String[]{server.url()}));
        assertEquals(0, PrinterUtils.loadQueue(main).size());
        // The other server's catalog row survives the clean-up.
        assertEquals(1, DatabaseUtils.queryNumEntries(OfflineDbHelper.getInstance(main).getReadableDatabase(), "catalogo", "servidor = ?", new String[]{"http://otro.example"}));
    }

    /** Setup as the app opens it: from the sign-in screen. */
    private SetupActivity openSetup() {
        // Setup is reached the way a user gets there: through the sign-in screen's button, then by
        // launching the intent that button started.
        LoginActivity login = launch(LoginActivity.class);
        click(login, "Configurar impresion");
        return launch(started());
    }

    @Test
    public void setupSavesServerAndTokenAndStartsPrinting() {
        // A printer address is stored before setup opens, and saving is then expected to start
        // PrintService with the INICIAR action.
        PrinterUtils.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("impresora", "00:11:22:33:44:55").apply();
        SetupActivity setup = openSetup();
        type(setup.getWindow().getDecorView(), "Servidor (https://...)", server.url());
        type(setup.getWindow().getDecorView(), "Token", "tok-ana-1");
        click(setup, "Guardar");
        assertEquals("Guardado", toast());
        assertEquals(server.url(), PrinterUtils.getServerPref(setup));
        assertEquals("tok-ana-1", PrinterUtils.getPrefs(setup).getString("token", ""));
        // Robolectric records started services on the application, so the test reads the next one
        // from there.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrintService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.nordatra.print.INICIAR", service.getAction());
    }

    @Test
    public void setupTakesAPastedLink() {
        SetupActivity setup = openSetup();
        click(setup, "Pegar enlace");
        // The link is the server address plus /vincular with a token query. Setup splits it into
        // the server preference and the token.
        type(dialog().getWindow().getDecorView(), "Pega el enlace", server.url() + "/vincular?token=tok-ana-1");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Vinculado con " + server.url(), setup.statusView.getText().toString());
        assertEquals(server.url(), PrinterUtils.getServerPref(setup));
        assertEquals("tok-ana-1", PrinterUtils.getPrefs(setup).getString("token", ""));
    }

    @Test
    public void setupTakesAScannedLink() throws Exception {
        // Granting the camera first makes the QR button start the scanner instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SetupActivity setup = openSetup();
        click(setup, "Vincular con QR");
        Intent scanIntent = shadowOf(setup).getNextStartedActivityForResult().intent;
        ScanActivity scan = launch(scanIntent);
        // The host's part: the surface appears and the camera hands over a frame showing the link's QR code.
        scan.surfaceCreated((SurfaceHolder) null);
        // The frame uses the scanner's own preview size, so the buffer length matches what it
        // decodes.
        scan.onPreviewFrame(qrFrame(server.url() + "/vincular?token=tok-ana-1", scan.previewWidth, scan.previewHeight), scan.camera);
        // Decoding finishes later, so the test waits for the scanner to close itself.
        waitFor(scan::isFinishing);
        // The scanner's result is not carried over to setup automatically here, so its code and
        // intent are handed to setup by hand.
        shadowOf(setup).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("Vinculado con " + server.url(), setup.statusView.getText().toString());
        assertEquals("tok-ana-1", PrinterUtils.getPrefs(setup).getString("token", ""));
    }

    /** A preview frame (NV21) with a QR code of the text in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code's side is half the shorter edge; a 640x480 preview gives a 240x240 matrix.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(width, height) / 2, Math.min(width, height) / 2);
        // NV21 stores a full-size luminance plane followed by an interleaved chroma plane of half
        // that size, so the buffer needs width*height*3/2 bytes. Only the luminance plane is drawn
        // on.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte, chroma included, starts at 200, which makes a light, even background.
        java.util.Arrays.fill(frame, (byte) 200);
        for (int y = 0; y < m.getHeight(); y++) {
            // Dark modules get luminance 10 and are shifted to the middle. For 640x480 with side
            // 240, rows 120 to 359 and columns 200 to 439 are drawn.
            for (int x = 0; x < m.getWidth(); x++) if (m.get(x, y)) frame[(y + (height - m.getHeight()) / 2) * width + x + (width - m.getWidth()) / 2] = 10;
        }
        return frame;
    }

    @Test
    public void setupRefusesAnInvalidLink() {
        SetupActivity setup = openSetup();
        // Three links are refused: text that is not a link, a scheme other than http, and a link
        // without a token.
        setup.handleLink("esto no es un enlace");
        assertEquals("Enlace no valido.", setup.statusView.getText().toString());
        setup.handleLink("ftp://127.0.0.1/x?token=t");
        assertEquals("Enlace no valido.", setup.statusView.getText().toString());
        setup.handleLink("http://127.0.0.1:9/vincular");
        assertEquals("Enlace no valido.", setup.statusView.getText().toString());
        // None of the refused links stored a server.
        assertEquals("", PrinterUtils.getServerPref(setup));
    }

    @Test
    public void setupWithoutCameraPermissionAsksForIt() {
        SetupActivity setup = openSetup();
        click(setup, "Vincular con QR");
        assertEquals("Concede el permiso de camara y toca Vincular otra vez.", setup.statusView.getText().toString());
        // The permission requested first is the camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void onboardingShowsStepsOpensOneAndFinishes() {
        signIn();
        OnboardingActivity onboarding = launch(OnboardingActivity.class);
        assertEquals("Vamos a configurar Cafe Demo", onboarding.titleText.getText().toString());
        assertTrue(onboarding.statusText.getText().toString().startsWith("Prueba gratis: 14 dia(s) con TODAS las funciones."));
        // A check mark marks a finished step and a circle a pending one; the last entry finishes
        // the onboarding.
        assertEquals("✓  Agrega tus productos\n○  Conecta tu impresora\nListo, empecemos", texts(onboarding.stepsContainer));
        click(onboarding, "○  Conecta tu impresora");
        Intent step = started();
        assertEquals(WebViewActivity.class.getName(), step.getComponent().getClassName());
        // The step opens the web view on a server path passed in the "ruta" extra.
        assertEquals("/admin/impresora", step.getStringExtra("ruta"));
        click(onboarding, "Listo, empecemos");
        assertTrue(onboarding.isFinishing());
        // The finished flag is stored per server, keyed by its address.
        assertTrue(PrinterUtils.getPrefs(onboarding).getBoolean("onboarding_" + server.url(), false));
    }
}
