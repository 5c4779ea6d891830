/*
 * Robolectric tests for the orders list, the order detail, the order editor, the status board and
 * the offline queue, each run against the stub server after sign-in. Most checks wait for a POST
 * to reach the stub and read one of its fields through field(), or wait for texts or a toast
 * through shows() and toasted(). These helpers poll with waitFor, and on timeout they rethrow with
 * the server log, the screen text or the last toast. Dialog helpers pick list entries by index or
 * by text, and inputs() collects a view tree's text fields in layout order. Order 42, folio 17,
 * with a total of 135.00, is the fixture most tests use.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;
import app.handlers.OfflineDbHelper;
import app.printer.PrinterUtils;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubserver.StubServer;

public class OrdersTest extends AppTest {
    /**
     * Signing in must come before launch; the two builders below keep the same order.
     */
    private PedidosActivity orders() {
        signIn();
        return launch(PedidosActivity.class);
    }

    private PedidoDetalleActivity detail(long id) {
        signIn();
        return launch(new Intent(RuntimeEnvironment.getApplication(), PedidoDetalleActivity.class).putExtra("id", id));
    }

    private EditarPedidoActivity editor() {
        signIn();
        // The editor always opens order 42, the fixture the edit tests expect.
        return launch(new Intent(RuntimeEnvironment.getApplication(), EditarPedidoActivity.class).putExtra("id", 42L));
    }

    static void pickItem(int index) {
        // Clicks the current dialog's list entry by position through its shadow, then lets the
        // listener's work run.
        shadowOf((AlertDialog) dialog()).clickOnItem(index);
        settle();
    }

    static void pickItem(String text) {
        // Taps the row that shows this text in the current dialog's window.
        tapRow(dialog().getWindow().getDecorView(), text);
    }

    /** Presses a switch or check box (they act without a click listener, so click() would pass them by). */
    static void toggle(android.view.View root, String text) {
        find(root, text).performClick();
        settle();
    }

    private String field(String path, String name) {
        // Reads from the first POST to the path.
        return field(server, path, 1, name);
    }

    /** A field of the n-th POST to path, once the app has sent it. */
    static String field(StubServer server, String path, int n, String name) {
        try {
            // Waits until at least n posts exist; the n-th is then read at zero-based index n - 1.
            waitFor(() -> server.posts(path).size() >= n);
        } catch (AssertionError e) {
            // Replaces the bare timeout with one that lists each logged request, showing which
            // paths were hit instead.
            throw new AssertionError(n + " post(s) to " + path + " expected, log: " + server.log);
        }
        return server.posts(path).get(n - 1).fields.get(name);
    }

    /** Waits until the screen (or dialog) shows every one of these texts. */
    static void shows(android.view.View root, String... parts) {
        try {
            // texts(root) is read again on each poll and shared by all parts, so text that appears
            // as loads finish is caught.
            waitFor(() -> java.util.Arrays.stream(parts).allMatch(texts(root)::contains));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + java.util.Arrays.toString(parts) + " in:\n" + texts(root));
        }
    }

    static void shows(android.app.Activity a, String... parts) {
        shows(a.getWindow().getDecorView(), parts);
    }

    static void toasted(String text) {
        try {
            // Compares against the latest toast on each poll; text is the non-null side, so a
            // missing toast just fails the check.
            waitFor(() -> text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" expected, last: " + toast());
        }
    }

    @Test
    public void listShowsOrdersAndANewerOrderPlaysTheAlert() throws Exception {
        // A one-element array lets the listener lambda increase the count.
        int[] players = {0};
        // Counts each MediaPlayer the app creates; the test takes a created player as the alert
        // having played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        PedidosActivity a = orders();
        shows(a, "5 pedido(s)", "#17  Ana López", "$135.00  ·  Para llevar  ·  3 min  ·  pendiente", "Tienda abierta: recibiendo pedidos");
        // The first load must not play it, even with pending orders on screen.
        assertEquals(0, players[0]);
        // Adds order 43, folio 18, to the stub's list reply, so the next refresh sees one order
        // more than before.
        server.data.getJSONObject("get").getJSONObject("/admin/api/pedidos.json").getJSONArray("pedidos")
                .put(new JSONObject("{\"id\":43,\"folio\":18,\"cliente\":\"Rosa\",\"total\":48,\"estado\":\"pendiente\",\"minutos\":0}"));
        click(a, "Actualizar");
        shows(a, "6 pedido(s)", "#18  Rosa");
        assertTrue("the new-order sound was not played", players[0] > 0);
    }

    @Test
    public void acceptRejectWithReasonAndReprint() {
        PedidosActivity a = orders();
        shows(a, "#17  Ana López");
        click(a, "Aceptar");
        // Exactly one accept POST for order 42.
        waitFor(() -> server.posts("/admin/api/pedido/42/aceptar").size() == 1);
        click(a, "Rechazar");
        // Rechazar opens a list of reasons, and the picked one is sent as motivo.
        pickItem("Fuera de horario");
        assertEquals("Fuera de horario", field("/admin/api/pedido/42/rechazar", "motivo"));
        click(a, "Reimprimir");
        // Reprinting from the list sends kind ambos.
        assertEquals("ambos", field("/admin/api/pedido/42/reimprimir", "kind"));
        toasted("Enviado a imprimir");
    }

    @Test
    public void storeOpenAndAutoAcceptSwitchesSendBothValues() {
        PedidosActivity a = orders();
        shows(a, "5 pedido(s)");
        // Showing the switches in their loaded state must not post anything.
        assertTrue(server.posts("/admin/api/estado").isEmpty());
        toggle(a.getWindow().getDecorView(), "Tienda abierta: recibiendo pedidos");
        assertEquals("pausado", field("/admin/api/estado", "storeStatus"));
        assertEquals("0", field("/admin/api/estado", "autoAceptar"));
        toggle(a.getWindow().getDecorView(), "Aceptar pedidos automáticamente: no");
        // The second post still carries pausado from the first toggle, so each change sends both
        // the store status and the auto-accept value.
        assertEquals("pausado", field(server, "/admin/api/estado", 2, "storeStatus"));
        assertEquals("1", field(server, "/admin/api/estado", 2, "autoAceptar"));
        shows(a, "Tienda en pausa", "Aceptar pedidos automáticamente: sí");
    }

    @Test
    public void menuEntriesOpenTheirScreensAndSignOut() {
        PedidosActivity a = orders();
        Class<?>[] screens = {PosActivity.class, CocinaActivity.class, MenuActivity.class, CajaActivity.class,
                AnaliticasActivity.class, PrinterActivity.class, MasActivity.class, AyudaActivity.class};
        // Each pass reopens the menu and picks entry i, whose screen must match screens[i], so the
        // array order must follow the menu order.
        for (int i = 0; i < screens.length; i++) {
            click(a, "Menú");
            pickItem(i);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        click(a, "Menú");
        pickItem(screens.length); // "Cerrar sesión", the last entry, below the fold
        Intent out = started();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // Sign-out clears the task and stores logueado as false; the check reads with a default of
        // true, so a missing key fails. It also finishes the list.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PrinterUtils.getPrefs(a).getBoolean("logueado", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailShowsTheOrderChangesStatusAndOpensTheEditor() {
        PedidosActivity list = orders();
        shows(list, "#17  Ana López");
        click(list, "Ver");
        PedidoDetalleActivity a = launch(started());
        shows(a, "Pedido #17", "2x Café americano", "$70.00", "Sin cebolla", "$135.00", "Pendiente");
        // Spinner position 3 must post status listo and show a toast once the queued work settles.
        a.statusSpinner.setSelection(3);
        settle();
        assertEquals("listo", field("/admin/api/pedido/42/estado", "status"));
        toasted("Estado actualizado");
        click(a, "Editar");
        Intent edit = started();
        assertEquals(EditarPedidoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(42L, edit.getLongExtra("id", 0));
    }

    @Test
    public void chargeRegistersOrChargesAndDelivers() {
        PedidoDetalleActivity a = detail(42);
        shows(a, "Pedido #17");
        click(a, "Cobrar");
        android.view.View d = dialog().getWindow().getDecorView();
        // Picks the 10% tip; inputs(d).get(1) is the dialog's second text field, which takes the
        // cash tendered.
        click(d, "10%");
        inputs(d).get(1).setText("200");
        // Worked numbers: 10% of 135.00 is 13.50, which is shown and sent as 14; the change of
        // 65.00 is 200.00 minus the 135.00 total.
        shows(d, "Sugeridas: 10% $14", "Cambio: $65.00");
        // The neutral button charges and delivers, sending entregar 1; the positive button below
        // only charges, sending entregar 0.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("efectivo", field("/admin/api/pedido/42/cobrar", "payment_method"));
        assertEquals("14.00", field("/admin/api/pedido/42/cobrar", "tip"));
        assertEquals("200.00", field("/admin/api/pedido/42/cobrar", "amount_tendered"));
        assertEquals("1", field("/admin/api/pedido/42/cobrar", "entregar"));
        toasted("Cobro registrado y pedido entregado");
        click(a, "Cobrar");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", field(server, "/admin/api/pedido/42/cobrar", 2, "entregar"));
        toasted("Cobro registrado");
    }

    @Test
    public void splitTheBillEquallyAndByProducts() {
        PedidoDetalleActivity a = detail(42);
        shows(a, "Pedido #17");
        click(a, "Dividir cuenta");
        android.view.View d = dialog().getWindow().getDecorView();
        click(d, "Calcular partes iguales");
        // 74.25 is 135.00 plus 10%, which makes 148.50, split between 2 people.
        shows(d, "Por persona (2): $74.25");
        toggle(d, "2x Café americano  $70.00");
        click(d, "Separar cuentas");
        // Checking the 70.00 line moves it into account 1, and account 2 gets the remaining 65.00
        // of the 135.00 total.
        shows(d, "Cuenta 1 (marcados): $70.00\nCuenta 2 (resto): $65.00");
    }

    @Test
    public void printTicketsAndSendTheWhatsAppMessage() {
        PedidoDetalleActivity a = detail(42);
        shows(a, "Pedido #17", "Enviar por WhatsApp");
        click(a, "Comanda");
        assertEquals("comanda", field("/admin/api/pedido/42/reimprimir", "kind"));
        toasted("Enviado a imprimir");
        click(a, "Ticket");
        // Reads the second reprint POST, because the first one carried comanda.
        assertEquals("ticket", field(server, "/admin/api/pedido/42/reimprimir", 2, "kind"));
        click(a, "Enviar por WhatsApp");
        Intent wa = started();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The message opens as a view intent to the customer's number, with a prefilled greeting.
        assertTrue(wa.getDataString(), wa.getDataString().startsWith("https://wa.me/525512345678?text=Hola+Ana+L"));
    }

    @Test
    public void whatsAppWithoutPhoneOrLinkIsRefused() {
        // In the stub, order 41 has neither a phone nor a link.
        PedidoDetalleActivity a = detail(41);
        shows(a, "Pedido #16");
        assertFalse(texts(a), texts(a).contains("Enviar por WhatsApp"));
        // The screen hides the button for such an order; its listener refuses too.
        a.whatsappButton.performClick();
        assertEquals("Falta telefono o enlace", toast());
        // No activity may be started.
        assertNull(started());
    }

    @Test
    public void editQuantitiesAddProductChangeDeliveryTypeAndSave() {
        EditarPedidoActivity a = editor();
        shows(a, "2x Café americano", "Total: $135.00", "Para llevar");
        // Worked totals: 2 × 35.00 is 70.00, and the other line's 65.00 makes 135.00. One more
        // coffee makes 170.00, removing the second line leaves 105.00, and one Capuchino at 48.00
        // makes 153.00.
        click(a, "+");
        shows(a, "3x Café americano", "Total: $170.00");
        // Minus on row 1, the second line, removes that line entirely, as the next check confirms.
        click(a.itemsLayout.getChildAt(1), "−");
        assertFalse(texts(a), texts(a).contains("Torta de jamón"));
        click(a, "Agregar producto");
        pickItem("Capuchino");
        shows(a, "1x Capuchino", "Total: $153.00");
        click(a, "Cambiar");
        pickItem("A domicilio");
        shows(a, "A domicilio");
        click(a, "Guardar cambios");
        assertEquals("domicilio", field("/admin/api/pedido/42/editar", "order_type"));
        // Items are sent as JSON with the id, the quantity, and the price and discount with two
        // decimals; the removed line is absent.
        assertEquals("[{\"id\":3,\"quantity\":3,\"price\":35.00,\"discount\":0.00},{\"id\":4,\"quantity\":1,\"price\":48.00,\"discount\":0.00}]",
                field("/admin/api/pedido/42/editar", "items"));
        assertEquals("Ana López", field("/admin/api/pedido/42/editar", "customer_name"));
        toasted("Pedido actualizado");
        assertTrue(a.isFinishing());
    }

    @Test
    public void savingAnOrderWithoutLinesIsRefused() {
        EditarPedidoActivity a = editor();
        shows(a, "Total: $135.00");
        // Each Quitar removes one of the two lines, which leaves the order empty.
        click(a, "Quitar");
        click(a, "Quitar");
        click(a, "Guardar cambios");
        assertEquals("Agrega al menos un producto", toast());
        // The editor refuses before sending, so nothing reaches the stub.
        assertTrue(server.posts("/admin/api/pedido/42/editar").isEmpty());
    }

    @Test
    public void boardShowsColumnsWithCountsAndOpensACard() {
        signIn();
        KanbanActivity a = launch(KanbanActivity.class);
        // Column headings carry their counts in parentheses; cards show folio, customer, total and
        // age in minutes.
        shows(a, "Pendientes  (1)", "Listos  (2)", "Entregados  (0)", "#16  Mostrador", "$99.50  ·  8 min");
        click(a, "#14  Jorge Ruiz");
        Intent open = started();
        assertEquals(PedidoDetalleActivity.class.getName(), open.getComponent().getClassName());
        // The folio 14 card is order id 39, and it opens the detail with the id, not the folio.
        assertEquals(39L, open.getLongExtra("id", 0));
    }

    @Test
    public void offlineQueueListsSyncsRetriesAndDeletes() {
        signIn();
        // The host's part: a network with internet; a fresh database for this test's app (the helper is a process singleton).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        OfflineDbHelper.instance = null;
        // Three orders the sale screen queued while the server could not be reached; the server refused the third before.
        Context app = RuntimeEnvironment.getApplication();
        // Queue rows get ids 1 to 3 in enqueue order, which the UPDATE below relies on to mark the
        // third row as refused.
        PrinterUtils.enqueueOutbox(app, "cliente=Rosa&total=48.00", "", 9001);
        PrinterUtils.enqueueOutbox(app, "cliente=Beto&total=35.00", "", 9002);
        PrinterUtils.enqueueOutbox(app, "cliente=Eva&total=65.00", "", 9003);
        OfflineDbHelper.getInstance(app).getWritableDatabase().execSQL("UPDATE cola SET estado = 'error', error = 'sin stock' WHERE id = 3");
        PendientesActivity a = launch(PendientesActivity.class);
        shows(a, "3 pedido(s) sin enviar.", "#1  ·  pendiente", "#3  ·  error  ·  sin stock");
        // Child 1 of the list is the second queued row, so deleting it leaves #1 pending and #3 in
        // error.
        click(a.listLayout.getChildAt(1), "Eliminar");
        assertEquals("Eliminada", toast());
        shows(a, "2 pedido(s) sin enviar.");
        // Sync sends only pending rows: the first row goes, and the row in error stays until it is
        // retried.
        click(a, "Sincronizar ahora");
        assertEquals("Rosa", field("/admin/api/pedido/crear", "cliente"));
        shows(a, "1 pedido(s) sin enviar.", "#3  ·  error  ·  sin stock");
        click(a, "Reintentar");
        assertEquals("Eva", field(server, "/admin/api/pedido/crear", 2, "cliente"));
        shows(a, "No hay pedidos pendientes.");
        // Two posts in all confirm that the deleted row was never sent.
        assertEquals(2, server.posts("/admin/api/pedido/crear").size());
    }

    /**
     * Collects EditTexts depth-first in child order, including those in nested groups, so result
     * indexes follow the layout.
     */
    static List<EditText> inputs(android.view.View v) {
        List<EditText> out = new java.util.ArrayList<>();
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(inputs(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
