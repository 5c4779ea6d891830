package com.nordatra.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import app.handlers.BluetoothPrinterManager;
import app.printer.PrinterUtils;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PrinterTest extends AppTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /** Every chunk the printer received, in order. */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private BluetoothAdapter adapter;

    /** The device's part: Bluetooth on, a printer "PT-210" and a nameless device in range; no earlier connection. */
    @Before
    public void printerInRange() {
        BluetoothPrinterManager.instance = null;
        PrintService.running = false;
        PrintService.statusMessage = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        adapter = BluetoothPrinterManager.getInstance(RuntimeEnvironment.getApplication()).adapter;
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(ADDRESS);
        shadowOf(printer).setName("PT-210");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(printer, null, -50, 0));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("66:77:88:99:AA:BB"), null, -70, 0));
    }

    /** The printer answers the connection the app opened: one service whose characteristic takes writes without response. */
    private void printerAnswers() {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("00002af1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                printed.write(value, 0, value.length);
                return super.setValue(value);
            }
        });
        BluetoothPrinterManager manager = BluetoothPrinterManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager.gatt).addDiscoverableService(service);
        shadowOf(manager.gatt).notifyConnection(ADDRESS);
        settle();
    }

    private PrinterActivity open() {
        signIn();
        return launch(PrinterActivity.class);
    }

    /** Searches, picks "PT-210" and lets the printer answer. */
    private void connect(PrinterActivity a) {
        click(a, "Buscar impresoras");
        click(a.deviceList, "PT-210\n" + ADDRESS);
        printerAnswers();
    }

    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void searchListsNamedPrintersForTenSeconds() throws Exception {
        // The host's rule: from Android 12 on, BLE scan results reach only an app whose scan permission is declared
        // neverForLocation (read from the manifest itself: Debian's aapt can't encode that attribute for the package parser).
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        assertTrue(manifest.matches("(?s).*\"android.permission.BLUETOOTH_SCAN\"[^>]*android:usesPermissionFlags=\"neverForLocation\".*"));
        PrinterActivity a = open();
        later(1);
        click(a, "Buscar impresoras");
        assertEquals("Buscando impresoras (10s)...", a.statusText.getText().toString());
        assertEquals("PT-210\n" + ADDRESS, texts(a.deviceList));
        // The screen refreshes its status every 5 s from when it opened; the scan ends 10 s after the search, a second later.
        later(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Busqueda terminada.", a.statusText.getText().toString());
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void chosenPrinterIsSavedConnectedAndStartsAutomaticPrinting() {
        PrinterActivity a = open();
        connect(a);
        assertEquals(ADDRESS, PrinterUtils.getPrinterAddress(a));
        assertEquals("Impresora: PT-210 (conectada)\nCola: 1 pendiente(s), 1 con error  (automatico)", a.statusText.getText().toString());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.nordatra.print.INICIAR", service.getAction());
    }

    @Test
    public void testPageGoesToThePrinter() {
        PrinterActivity a = open();
        connect(a);
        click(a, "Imprimir prueba");
        assertEquals("Prueba enviada.", a.statusText.getText().toString());
        byte[] bytes = printed.toByteArray();
        assertArrayEquals(new byte[]{0x1B, 0x40}, Arrays.copyOf(bytes, 2));
        assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("Prueba de impresion\n"));
    }

    @Test
    public void withoutPrinterOrServerNothingIsPrinted() {
        PrinterActivity a = launch(PrinterActivity.class);
        click(a, "Imprimir prueba");
        assertEquals("No se pudo imprimir: Sin impresora conectada.", a.statusText.getText().toString());
        click(a, "Iniciar impresion automatica");
        assertEquals("Configura el servidor o inicia sesion.", a.statusText.getText().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void automaticPrintingStartsAndStops() {
        PrinterActivity a = open();
        click(a, "Iniciar impresion automatica");
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<PrintService> service = Robolectric.buildService(PrintService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("impresion", shown.getChannelId());
        assertEquals("Impresion automatica", shown.extras.getString(Notification.EXTRA_TITLE));
        later(5);
        assertTrue(a.statusText.getText().toString(), a.statusText.getText().toString().contains("\nImpresion automatica activa\n"));
        click(a, "Detener");
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        later(5);
        assertFalse(a.statusText.getText().toString().contains("activa"));
    }

    @Test
    public void queueCheckPrintsPendingJobsAndShowsTheQueue() {
        PrinterActivity a = open();
        connect(a);
        click(a, "Revisar cola");
        waitFor(() -> !server.posts("/admin/api/impresion/8/estado").isEmpty());
        assertEquals("impreso", server.posts("/admin/api/impresion/7/estado").get(0).fields.get("estado"));
        assertTrue(new String(printed.toByteArray(), StandardCharsets.ISO_8859_1).contains("Pedido #A-101"));
        settle();
        assertTrue(a.statusText.getText().toString().endsWith("\nCola: 1 pendiente(s), 1 con error  (automatico)"));
    }

    @Test
    public void serviceStartedByTheAppPrintsEachJobReportsItAndStops() throws Exception {
        signIn();
        PrinterUtils.getPrefs(RuntimeEnvironment.getApplication()).edit().putString("impresora", ADDRESS).apply();
        launch(MainActivity.class);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrintService.class.getName(), start.getComponent().getClassName());
        ServiceController<PrintService> service = Robolectric.buildService(PrintService.class, start).create().startCommand(0, 1);
        waitFor(() -> BluetoothPrinterManager.getInstance(RuntimeEnvironment.getApplication()).gatt != null);
        printerAnswers();
        waitFor(() -> !server.posts("/admin/api/impresion/8/estado").isEmpty());
        assertEquals("impreso", server.posts("/admin/api/impresion/7/estado").get(0).fields.get("estado"));
        assertEquals("impreso", server.posts("/admin/api/impresion/8/estado").get(0).fields.get("estado"));
        String tickets = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(tickets, tickets.startsWith("\u001b@") && tickets.contains("Pedido #A-101\n") && tickets.contains("2x Concha")
                && tickets.contains("\u001dV\u0001\u001b@") && tickets.contains("Pedido #A-102\nMesa 3\n") && tickets.endsWith("\u001dV\u0001"));
        JSONArray jobs = server.data.getJSONObject("get").getJSONObject("/admin/api/impresion/pendientes.json").getJSONArray("trabajos");
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        for (int i = 0; i < 2; i++) expected.write(PrinterUtils.encodeTicket(PrinterUtils.buildTicket(service.get(), jobs.getJSONObject(i).getJSONObject("pedido"))));
        assertArrayEquals(expected.toByteArray(), printed.toByteArray());
        service.withIntent(new Intent(service.get(), PrintService.class).setAction("com.nordatra.print.DETENER")).startCommand(0, 2);
        assertFalse(PrintService.running);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void printingWaitsForPrinterAndSessionAndReportsFailedJobs() throws Exception {
        signIn();
        assertEquals("Impresora sin conectar.", PrintService.printPendingJobs(RuntimeEnvironment.getApplication()));
        BluetoothPrinterManager.getInstance(RuntimeEnvironment.getApplication()).connect(ADDRESS, null);
        printerAnswers();
        PrinterUtils.saveToken(RuntimeEnvironment.getApplication(), "tok-vencido");
        assertEquals("Inicia sesion para imprimir.", PrintService.printPendingJobs(RuntimeEnvironment.getApplication()));
        PrinterUtils.saveToken(RuntimeEnvironment.getApplication(), "tok-ana-1");
        shadowOf(BluetoothPrinterManager.getInstance(RuntimeEnvironment.getApplication()).gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        assertEquals("0 ticket(s) impreso(s), 2 con error.", PrintService.printPendingJobs(RuntimeEnvironment.getApplication()));
        assertEquals("error", server.posts("/admin/api/impresion/7/estado").get(0).fields.get("estado"));
        assertEquals("La impresora rechazo el envio.", server.posts("/admin/api/impresion/8/estado").get(0).fields.get("error"));
    }

    @Test
    public void ticketLinesAndEscPosBytes() throws Exception {
        PrinterUtils.saveBusinessName(RuntimeEnvironment.getApplication(), "Cafe Demo");
        JSONObject order = new JSONObject().put("folio", "A-7").put("cliente", "José").put("mesa", "4")
                .put("items", new JSONArray().put(new JSONObject().put("cantidad", 2).put("nombre", "Concha").put("total", 36))
                        .put(new JSONObject().put("cantidad", 1.5).put("nombre", "Pan de muerto relleno de nata grande").put("total", 120)))
                .put("envio", 20).put("total", 176);
        JSONArray lines = PrinterUtils.buildTicket(RuntimeEnvironment.getApplication(), order);
        String[] got = new String[lines.length()];
        for (int i = 0; i < got.length; i++) got[i] = lines.getString(i);
        assertEquals(Arrays.asList("           Cafe Demo", "Pedido #A-7", "José", "4", "--------------------------------",
                "2x Concha                 $36.00", "1.5x Pan de muerto relle $120.00", "--------------------------------",
                "Envio                     $20.00", "TOTAL                    $176.00", "", "Gracias"), Arrays.asList(got));
        byte[] bytes = PrinterUtils.encodeTicket(new JSONArray().put("José").put("OK"));
        assertArrayEquals(new byte[]{0x1B, 0x40, 'J', 'o', 's', (byte) 0xE9, 0x0A, 'O', 'K', 0x0A, 0x1B, 0x64, 4, 0x1D, 0x56, 1}, bytes);
    }
}
