/*
 * Drives the customer list, the points lookup in the order dialog, the table floor and its areas,
 * the loyalty program, invoice stamping, the plan screen and the QR screen, and checks what each
 * one shows and which form fields reach the server. Each test signs in, launches one activity and
 * waits until its status text or view texts reach an expected value. It then presses buttons and
 * dialog items and reads the newest form posted to a path through lastPost. Two tests first change
 * the JSON that server.data holds under "get" for a path, so the screen takes its other branch.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Customers, and the other screens of the point-of-sale group: tables, loyalty, invoices, plan and QR. */
public class CustomersTest extends AppTest {
    /**
     * Root view of the dialog on screen, so the finders below can search inside the dialog instead
     * of the activity.
     */
    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /**
     * Clicks the item whose label equals text. indexOf compares whole strings, so callers must
     * pass the exact label, emoji and double spaces included. settle() runs before returning so
     * the caller sees what the click caused.
     */
    private static void pickItem(String text) {
        AlertDialog d = (AlertDialog) dialog();
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(text));
        settle();
    }

    /**
     * Returns the fields of the newest form posted to path. The assert comes first, so a missing
     * post fails with the server log in its message instead of an index error from get(size - 1).
     */
    private Map<String, String> lastPost(String path) {
        assertFalse("nothing posted to " + path + ": " + server.log, server.posts(path).isEmpty());
        return server.posts(path).get(server.posts(path).size() - 1).fields;
    }

    /**
     * Depth-first search for the first EditText in v's tree, returning null if there is none. The
     * loop condition also does the ViewGroup check, so a leaf view ends the loop at once.
     */
    private static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = field(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void listsAndSearchesCustomersByNameOrPhone() {
        signIn();
        ClientesActivity a = launch(ClientesActivity.class);
        // The count line shows the first load has finished before the adapter row is read.
        waitFor(() -> a.statusText.getText().toString().equals("3 clientes."));
        assertEquals("María López\n5512345678   Pedidos: 14   $1830.50", a.clientList.getAdapter().getItem(0));
        click(a, "Buscar");
        // "Mar" matches a name and leaves only María López, so the count drops from 3 to 1.
        a.searchInput.setText("Mar");
        click(a.searchBar, "Buscar");
        waitFor(() -> a.statusText.getText().toString().equals("1 clientes."));
        assertEquals("María López\n5512345678   Pedidos: 14   $1830.50", a.clients.get(0));
        // Part of a phone number also matches; here the test only checks that Jorge Ruiz is listed
        // first.
        a.searchInput.setText("55876");
        click(a.searchBar, "Buscar");
        waitFor(() -> a.clients.get(0).startsWith("Jorge Ruiz"));
        // Closing the bar clears the query and brings back the whole list.
        click(a, "Buscar");
        waitFor(() -> a.statusText.getText().toString().equals("3 clientes."));
    }

    @Test
    public void looksUpACustomersPointsFromTheOrderDialog() {
        signIn();
        PosActivity a = launch(PosActivity.class);
        waitFor(() -> texts(a).contains("Concha"));
        // Adds one Concha with the "+" button that shares a parent with its name, then opens the
        // order dialog.
        click((View) find(a.catalogGrid, "Concha").getParent(), "+");
        click(a, "Pedido");
        View form = dialogView();
        // The phone box is the EditText next to "Ver puntos", found through their shared parent
        // view.
        EditText phone = field((View) find(form, "Ver puntos").getParent());
        // Five digits are refused with the toast that asks for the phone. The full ten digits then
        // load the points and package sessions.
        phone.setText("55123");
        click(form, "Ver puntos");
        assertEquals("Escribe el telefono primero", toast());
        phone.setText("5512345678");
        click(form, "Ver puntos");
        waitFor(() -> texts(form).contains("Puntos: 120   ·   Sesiones: 2"));
        assertTrue(texts(form), texts(form).contains("Usar una sesión del paquete (2)"));
        // An unknown number shows the new-customer line instead of points.
        phone.setText("5599999999");
        click(form, "Ver puntos");
        waitFor(() -> texts(form).contains("Cliente nuevo (sin puntos)"));
    }

    @Test
    public void seesTheFloorByAreaAndOpensAnOccupiedTable() {
        signIn();
        MesasActivity a = launch(MesasActivity.class);
        // The summary counts free tables, occupied tables and areas, with "  ·  " between the
        // parts.
        waitFor(() -> a.statusText.getText().toString().equals("2 libre(s)  ·  1 ocupada(s)  ·  3 area(s)"));
        String t = texts(a.tablesContainer);
        // Tables are grouped under area headers. Only the occupied table shows order number,
        // amount, minutes, state and a "Ver pedido" button.
        assertTrue(t, t.startsWith("● Salón\n● Mesa 1   Libre\nDisponible para abrir un pedido.\n● Mesa 2   OCUPADA\nPedido #102  ·  $186.50  ·  25 min  ·  preparando\nVer pedido\n● Terraza\n● Mesa 3   Libre"));
        click(a, "Ver pedido");
        Intent next = started();
        assertEquals(PedidoDetalleActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the order id 4051 as a long extra, not the number #102 printed on
        // the card.
        assertEquals(4051L, next.getLongExtra("id", 0));
    }

    @Test
    public void addsAndDeletesAnArea() {
        signIn();
        MesasActivity a = launch(MesasActivity.class);
        // Waits for the areas to load, because later the test deletes one by its name from the
        // Áreas menu.
        waitFor(() -> a.areas != null);
        click(a, "Áreas");
        pickItem("➕  Agregar área");
        // A name made only of spaces posts nothing. The second try, with "Patio", posts the name
        // and a colour.
        field(dialogView()).setText("  ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.posts("/admin/api/mesas/areas").isEmpty());
        click(a, "Áreas");
        pickItem("➕  Agregar área");
        field(dialogView()).setText("Patio");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/mesas/areas").isEmpty());
        assertEquals("Patio", lastPost("/admin/api/mesas/areas").get("area_nombre"));
        // The test never picks a colour, so "#ef4444" is the value the screen sends by default.
        assertEquals("#ef4444", lastPost("/admin/api/mesas/areas").get("area_color"));
        click(a, "Áreas");
        // Deleting shows a confirmation that names the area before the post to area 2's delete
        // path.
        pickItem("🗑  Terraza");
        assertTrue(texts(dialogView()).contains("¿Eliminar el área \"Terraza\"? Las mesas quedarán sin área."));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/mesas/areas/2/eliminar").isEmpty());
        waitFor(() -> a.statusText.getText().toString().startsWith("2 libre(s)"));
    }

    @Test
    public void viewsTogglesAndSavesTheLoyaltyProgram() {
        signIn();
        FidelidadActivity a = launch(FidelidadActivity.class);
        // A client row on screen means the program settings and the client list have both loaded.
        waitFor(() -> texts(a).contains("María López  ·  120 pts"));
        assertTrue(texts(a), texts(a).contains("Programa: desactivado") && texts(a).contains("Jorge Ruiz  ·  12 pts")
                && texts(a).contains("El cliente gana 1 punto por cada monto configurado."));
        // The spend per point comes back as a decimal string, "50.0".
        assertEquals("50.0", a.purchasePriceInput.getText().toString());
        // Tapping the toggle label switches the program on, so habilitada is posted as "1".
        click(a, "Programa: desactivado");
        a.purchasePriceInput.setText("80");
        click(a, "Guardar");
        waitFor(() -> !server.posts("/admin/api/fidelidad").isEmpty());
        Map<String, String> f = lastPost("/admin/api/fidelidad");
        assertEquals("1", f.get("habilitada"));
        assertEquals("80", f.get("spend"));
        // valor is posted as "1.0" even though the test never edits it.
        assertEquals("1.0", f.get("valor"));
        waitFor(() -> "Guardado".equals(toast()));
    }

    @Test
    public void adjustsAClientsPoints() {
        signIn();
        FidelidadActivity a = launch(FidelidadActivity.class);
        waitFor(() -> texts(a).contains("Jorge Ruiz  ·  12 pts"));
        // Tapping a client row opens an adjust dialog whose title holds that client's name.
        click(a, "Jorge Ruiz  ·  12 pts");
        assertEquals("Ajustar puntos: Jorge Ruiz", shadowOf((AlertDialog) dialog()).getTitle().toString());
        // A negative amount is posted as typed, and the client is sent by id, 22, not by name.
        field(dialogView()).setText("-5");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/fidelidad/ajustar").isEmpty());
        assertEquals("22", lastPost("/admin/api/fidelidad/ajustar").get("customer_id"));
        assertEquals("-5", lastPost("/admin/api/fidelidad/ajustar").get("points"));
        waitFor(() -> "Puntos ajustados".equals(toast()));
    }

    @Test
    public void listsSalesAndStampsAnInvoice() {
        signIn();
        CfdiActivity a = launch(CfdiActivity.class);
        // This status line is the configured case. With configurado false, the next test gets a
        // setup message instead.
        waitFor(() -> a.statusText.getText().toString().equals("Toca una venta para timbrarla."));
        String t = texts(a.listLayout);
        // An unstamped sale shows a Timbrar button, and a stamped sale shows its stamp id.
        assertTrue(t, t.contains("Folio #A-98  $348.00\nOficinas del Centro SA\nTimbrar") && t.contains("Timbrado: 5FB2822E-396D-4725-8521-CDC4BDD20CCF"));
        click(a, "Timbrar");
        // The first EditText in the dialog takes the RFC, which is posted as rfc to the path of
        // sale 31.
        EditText rfc = field(dialogView());
        rfc.setText("OCE010101AB1");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !server.posts("/admin/api/cfdi/31/timbrar").isEmpty());
        assertEquals("OCE010101AB1", lastPost("/admin/api/cfdi/31/timbrar").get("rfc"));
        waitFor(() -> "Factura timbrada".equals(toast()));
    }

    @Test
    public void withoutAPacTheScreenAsksToSetOneUp() throws Exception {
        // Replacing the whole cfdi.json answer with only configurado false makes the screen ask
        // for PAC setup.
        server.data.getJSONObject("get").put("/admin/api/cfdi.json", new JSONObject().put("configurado", false));
        signIn();
        CfdiActivity a = launch(CfdiActivity.class);
        waitFor(() -> a.statusText.getText().toString().equals("Configura tu PAC en Ajustes avanzados para poder timbrar."));
    }

    @Test
    public void showsThePlanAndBuysThePackage() {
        signIn();
        PlanActivity a = launch(PlanActivity.class);
        // Waits on the prefix, because the days left and the quotas are read from the plan data.
        waitFor(() -> a.statusText.getText().toString().startsWith("Prueba Premium"));
        assertEquals("Prueba Premium: te quedan 3 dia(s). 50 pedidos y 10 creditos IA.", a.statusText.getText().toString());
        // Each plan card shows name, monthly price, description and Contratar, in that order.
        assertTrue(texts(a), texts(a).contains("Basico\n$199.00 / mes\n60 pedidos al mes.\nContratar") && texts(a).contains("Equipo + Premium\n$2499.00"));
        // Buying the package posts producto=paquete. The checkout URL from the answer then opens
        // in a view intent.
        click(a, "Comprar paquete");
        waitFor(() -> !server.posts("/admin/api/plan/pagar").isEmpty());
        assertEquals("paquete", lastPost("/admin/api/plan/pagar").get("producto"));
        // The activity starts only once the post's answer arrives, so the test waits for it
        // instead of reading started() right away.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("https://pago.example/checkout?pref=123", started().getDataString());
        click(a, "Contratar");
        // A size of 2 confirms that Contratar made a second post, this one carrying the plan name.
        waitFor(() -> server.posts("/admin/api/plan/pagar").size() == 2);
        assertEquals("Basico", lastPost("/admin/api/plan/pagar").get("plan"));
    }

    @Test
    public void withoutMercadoPagoPlansAreUnavailableAndThePackageAsksForInfo() throws Exception {
        // Only mpConfigurado changes; the rest of the plan data stays as it was.
        JSONObject plan = server.data.getJSONObject("get").getJSONObject("/admin/api/plan.json");
        plan.put("mpConfigurado", false);
        signIn();
        PlanActivity a = launch(PlanActivity.class);
        waitFor(() -> texts(a).contains("No disponible"));
        // Plan buttons read "No disponible" and are disabled.
        assertFalse(find(a.listContainer, "No disponible").isEnabled());
        // The package card reads "Pide informes" as its price and on its button.
        android.view.ViewGroup card = (android.view.ViewGroup) find(a.listContainer, "Pide informes").getParent();
        // Child 3 of the package card is its button. Clicking it opens a link outside the app and
        // makes no payment post.
        card.getChildAt(3).performClick();
        assertTrue(started().getDataString().startsWith("https://wa.me/"));
        assertTrue(server.posts("/admin/api/plan/pagar").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheQrOfAListItem() {
        signIn();
        // The list is opened with clave "qr" so it offers "Ver QR". The intent it starts is
        // launched directly as QrActivity.
        ListaActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), ListaActivity.class).putExtra("clave", "qr").putExtra("titulo", "QR"));
        click(list, "Ver QR");
        QrActivity a = launch(started());
        waitFor(() -> a.qrImage.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) a.qrImage.getDrawable()).getBitmap();
        // The QR bitmap is 120 pixels wide, and an empty status means no error was shown.
        assertEquals(120, qr.getWidth());
        assertEquals("", a.statusText.getText().toString());
        // The slug "roto" yields an answer that cannot be read as a QR, so the status ends on the
        // error text.
        QrActivity b = launch(new Intent(RuntimeEnvironment.getApplication(), QrActivity.class).putExtra("slug", "roto").putExtra("titulo", "Roto"));
        // Waiting for the status to leave "Cargando..." and then comparing it exactly stops the
        // test from passing on the loading text.
        waitFor(() -> !"Cargando...".contentEquals(b.statusText.getText()));
        assertEquals("No se pudo leer el QR.", b.statusText.getText().toString());
    }
}
