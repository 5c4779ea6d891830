/*
 * Robolectric tests that drive the point-of-sale screen through its widgets against the shared
 * `server` stub. `open` signs in, launches the activity and waits for the catalogue; each test
 * then taps tiles, dialog items and buttons as a user would. Orders and charges are checked by
 * reading the form fields the server received through `lastPost`. Offline behaviour is tested by
 * stopping the server. Camera scanning is tested by feeding synthetic NV21 frames that hold an
 * EAN-13 code into the preview callback. Helpers find views by visible text or by hint, and pick
 * dialog list items by their exact label.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import app.handlers.OfflineDbHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowNetworkCapabilities;

public class PosTest extends AppTest {
    /**
     * Waiting for the "Concha" tile means the catalogue reply has been applied before a test taps
     * anything.
     */
    private PosActivity open() {
        signIn();
        PosActivity a = launch(PosActivity.class);
        waitFor(() -> texts(a).contains("Concha"));
        return a;
    }

    /** The tile of a product (its name's parent). */
    private static View tile(PosActivity a, String name) {
        // The product's name view sits inside its tile, so clicks on "+" scoped to the parent hit
        // that product and not another tile's button.
        return (View) find(a.catalogGrid, name).getParent();
    }

    /**
     * The label must match an item exactly, including the two-space gaps and price format; an
     * absent label gives index -1. `settle` lets the selection's follow-up dialog or cart update
     * run.
     */
    private static void pickItem(String text) {
        AlertDialog d = (AlertDialog) dialog();
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(text));
        settle();
    }

    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Café latte, Grande ($55) with Avena (+$10) and Shot extra (+$12): one line of $77.00. */
    private static void addLatte(PosActivity a) {
        // Worked total: 55 + 10 + 12 = 77, which later tests build on.
        click(tile(a, "Café latte"), "+");
        pickItem("Grande  $55.00");
        find(dialogView(), "Avena").performClick();
        find(dialogView(), "Shot extra").performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Fails with the server log when nothing reached the path; otherwise returns the fields of the
     * newest post only.
     */
    private Map<String, String> lastPost(String path) {
        assertFalse("nothing posted to " + path + ": " + server.log, server.posts(path).isEmpty());
        return server.posts(path).get(server.posts(path).size() - 1).fields;
    }

    @Test
    public void loadsCatalogueAndUsesTheSavedOneOffline() {
        PosActivity a = open();
        String t = texts(a.catalogGrid);
        // Sold-out products keep their tile but gain an "Agotado" line under the price.
        assertTrue(t, t.contains("Café latte\n$45.00") && t.contains("Jugo de naranja\n$40.00\nAgotado") && t.contains("Concha\n$18.00"));
        // With the server stopped, a fresh activity can only show tiles from the copy saved on the
        // first load.
        server.stop();
        PosActivity b = launch(PosActivity.class);
        waitFor(() -> texts(b).contains("Concha"));
        assertEquals("Sin conexión: usando el catálogo guardado.", b.statusText.getText().toString());
    }

    @Test
    public void aFailedCatalogueReplyKeepsTheTilesAndTheSavedCopy() throws Exception {
        PosActivity a = open();
        // Only the catalogue GET reply is replaced, with status 500, so the next reload fails
        // while other endpoints still answer.
        server.data.getJSONObject("get").put("/admin/api/catalogo.json", new JSONObject().put("_status", 500).put("ok", false));
        click(a, "Recargar");
        waitFor(() -> a.statusText.getText().toString().equals("El servidor respondió 500."));
        assertTrue(texts(a.catalogGrid).contains("Concha"));
        // Relaunching offline proves the failed reply did not overwrite the saved catalogue.
        server.stop();
        PosActivity b = launch(PosActivity.class);
        waitFor(() -> texts(b).contains("Concha"));
    }

    @Test
    public void addsProductWithVariantAndOptions() {
        PosActivity a = open();
        addLatte(a);
        assertEquals("Carrito (1)  $77.00", a.cartButton.getText().toString());
        assertEquals("Café latte Grande (Avena, Shot extra)", a.cart.values().iterator().next().name);
        // No dialog is handled before the next assertion, so this tap is expected to repeat the
        // configured latte: 2 × $77.00 = $154.00.
        click(tile(a, "Café latte"), "+");
        assertEquals("Carrito (2)  $154.00", a.cartButton.getText().toString());
    }

    @Test
    public void soldOutProductOrVariantIsRefused() {
        PosActivity a = open();
        // The only "Agotado" text in the grid belongs to the orange juice tile.
        click(a.catalogGrid, "Agotado");
        assertEquals("Ese producto está agotado", toast());
        click(tile(a, "Café latte"), "+");
        // Sold-out variants stay listed, marked "(agotada)", and picking one only shows a toast.
        pickItem("Jumbo  $65.00  (agotada)");
        assertEquals("Esa variante está agotada", toast());
        assertTrue(a.cart.isEmpty());
    }

    @Test
    public void searchFiltersTheTiles() {
        PosActivity a = open();
        click(a, "Buscar");
        // "con" keeps "Concha" and hides the other two products checked here.
        a.searchInput.setText("con");
        String t = texts(a.catalogGrid);
        assertTrue(t, t.contains("Concha") && !t.contains("Café latte") && !t.contains("Capuchino"));
        // A second tap on "Buscar" is expected to clear the filter and bring back every tile.
        click(a, "Buscar");
        assertTrue(texts(a.catalogGrid).contains("Café latte"));
    }

    @Test
    public void reviewsTheCartWithMinusAndPlus() {
        PosActivity a = open();
        // The cart button's label changes with its contents, so it is clicked by its current text;
        // an empty cart answers with a toast and no dialog.
        click(a, a.cartButton.getText().toString());
        assertEquals("El carrito está vacío. Toca un producto para agregarlo.", toast());
        click(tile(a, "Concha"), "+");
        click(tile(a, "Concha"), "+");
        click(a, a.cartButton.getText().toString());
        View review = dialogView();
        // Two taps on the same tile merge into one line: 2 × $18.00 = $36.00.
        assertTrue(texts(review), texts(review).contains("Tu pedido") && texts(review).contains("2 x Concha\n$36.00") && texts(review).contains("Total: $36.00"));
        click(review, "+");
        assertTrue(texts(review), texts(review).contains("3 x Concha\n$54.00") && texts(review).contains("Total: $54.00"));
        // Three minus taps take the quantity from 3 to 0, so the line's value leaves the total and
        // the cart button resets.
        click(review, "−");
        click(review, "−");
        click(review, "−");
        assertTrue(texts(review), texts(review).contains("Total: $0.00"));
        assertEquals("Carrito (0)  $0.00", a.cartButton.getText().toString());
    }

    @Test
    public void createsAnOrderWithTheComputedLinesAndTotal() throws Exception {
        PosActivity a = open();
        addLatte(a);
        click(tile(a, "Concha"), "+");
        click(tile(a, "Concha"), "+");
        click(a, "Pedido");
        AlertDialog order = (AlertDialog) dialog();
        View form = dialogView();
        // A tap on the name field, "Mar", then a tap on the customer the drop-down suggests.
        EditText name = findHint(form, "Nombre del cliente");
        // Focus comes first so the suggestion popup can anchor to the field; the looper is then
        // advanced 250 ms for any delayed lookup to run.
        name.requestFocus();
        name.setText("Mar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        waitFor(() -> ShadowListPopupWindow.getLatestListPopupWindow() != null && ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
        // Rows read "name  phone"; picking one is expected to fill name, phone and address from
        // the stored customer.
        tapRow(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), "María López  5512345678");
        assertEquals("María López", name.getText().toString());
        assertEquals("5512345678", findHint(form, "Teléfono").getText().toString());
        assertEquals("Av. Juárez 10", findHint(form, "Mesa o dirección").getText().toString());
        // The order type starts at "Para recoger"; switching it to "En mesa" makes the address
        // field carry the table number.
        click(form, "Para recoger");
        pickItem("En mesa");
        typeInto(form, "Mesa o dirección", "4");
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.posts("/admin/api/pedido/crear").isEmpty());
        settle();
        Map<String, String> f = lastPost("/admin/api/pedido/crear");
        assertEquals("mesa", f.get("order_type"));
        assertEquals("4", f.get("table_number"));
        assertEquals("María López", f.get("customer_name"));
        // 77 for the latte line plus 2 × 18 for the conchas gives 113.00.
        assertEquals("113.00", f.get("total"));
        JSONArray items = new JSONArray(f.get("items"));
        assertEquals(2, items.length());
        JSONObject latte = items.getJSONObject(0);
        assertEquals(1, latte.getInt("id"));
        assertEquals(12, latte.getInt("variant_id"));
        assertEquals(77.0, latte.getDouble("price"), 0.001);
        // The ids of the two options tapped in `addLatte`, in tap order.
        assertEquals("[101,103]", latte.getJSONArray("options").toString());
        assertEquals(2.0, items.getJSONObject(1).getDouble("quantity"), 0.001);
        assertEquals("Pedido #A-101 guardado", toast());
        assertEquals("Pedido guardado. Agrega otro platillo.", a.statusText.getText().toString());
        // A successful save empties the cart for the next order.
        assertTrue(a.cart.isEmpty());
    }

    @Test
    public void createsAndChargesWithTipRoundUpAndChange() {
        PosActivity a = open();
        addLatte(a);
        click(a, a.cartButton.getText().toString());
        // The neutral button of the cart review leads to a "Crear y cobrar" confirmation before
        // the order is created.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Crear y cobrar", shadowOf((AlertDialog) dialog()).getTitle().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // The charge dialog only opens after the server returns the new order's folio.
        waitFor(() -> texts(dialogView()).contains("Cobrar pedido #A-101"));
        View charge = dialogView();
        // Tips round to whole pesos: 10% of 77 is 7.70 → $8, 15% is 11.55 → $12, 20% is 15.40 →
        // $15; rounding 77 up to 80 gives $3.
        assertTrue(texts(charge), texts(charge).contains("Total: $77.00") && texts(charge).contains("Sugeridas: 10% $8 · 15% $12 · 20% $15 · Redondear $3"));
        click(charge, "15%");
        // The tip field is the one EditText in the form without a hint.
        assertEquals("12", findHint(charge, null).getText().toString());
        // A later suggestion replaces the tip typed by an earlier one rather than adding to it.
        click(charge, "Redondear total a $10");
        assertEquals("3", findHint(charge, null).getText().toString());
        ((android.widget.Spinner) find(charge, "Efectivo").getParent()).setSelection(1);
        // Change is 100 − (77 + 3) = 23.
        cashInput(charge).setText("100");
        assertTrue(texts(charge), texts(charge).contains("Cambio: $23.00"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The status post is the last request of the charge, so once it exists the payment post is
        // already recorded.
        waitFor(() -> !server.posts("/admin/api/pedido/501/estado").isEmpty());
        Map<String, String> f = lastPost("/admin/api/pedido/501/cobrar");
        // Spinner position 1 is the card payment method.
        assertEquals("tarjeta", f.get("payment_method"));
        assertEquals("3.00", f.get("tip"));
        assertEquals("100.00", f.get("amount_tendered"));
        assertEquals("entregado", lastPost("/admin/api/pedido/501/estado").get("status"));
        settle();
        assertEquals("Cobro registrado", toast());
    }

    /** The second EditText of the charge form ("Paga con"). */
    private static EditText cashInput(View root) {
        // `findViewsWithText` matches views whose text contains "0.00"; the last match in
        // traversal order is taken as the cash field.
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        root.findViewsWithText(out, "0.00", View.FIND_VIEWS_WITH_TEXT);
        return (EditText) out.get(out.size() - 1);
    }

    @Test
    public void scansAProductBarcodeWithTheCamera() throws Exception {
        PosActivity a = open();
        // Camera permission is granted up front, so no permission prompt interrupts the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A device on a network with internet, as NetworkUtil.isOnline asks.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        click(a, "Opciones");
        // The options menu toggles continuous scanning on the POS screen itself.
        pickItem("Escaneo: OFF");
        // The host's part: the preview surface comes up, then the camera delivers a frame.
        for (SurfaceHolder.Callback cb : shadowOf(a.preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(a.preview.getHolder());
        // Creating the surface is what opens the camera, so the scanner is active only after the
        // callbacks run.
        assertTrue(a.scanner != null && a.scanner.active);
        int w = a.scanner.previewWidth, h = a.scanner.previewHeight;
        // The code is drawn 20 px narrower than the preview and half its height, and `frame`
        // centres it.
        shadowOf(a.scanner.camera).invokePreviewCallback(frame(new EAN13Writer().encode("7501055363278", BarcodeFormat.EAN_13, w - 20, h / 2), w, h));
        waitFor(() -> !a.cart.isEmpty());
        assertEquals("Carrito (1)  $18.00", a.cartButton.getText().toString());
        // The scanned code is looked up against the catalogue and adds one Concha at $18.00.
        assertEquals("+ Concha", toast());
    }

    @Test
    public void scanScreenReturnsTheCodeAndThePosLooksItUp() throws Exception {
        PosActivity a = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(a, "Escanear");
        // "Escanear" starts the scan screen for a result; that same intent is launched, so the
        // result can be routed back with it.
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        ScanActivity s = launch(scan);
        for (SurfaceHolder.Callback cb : shadowOf(s.preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(s.preview.getHolder());
        int w = s.previewWidth, h = s.previewHeight;
        // A frame without a code: the screen stays and takes the next frame.
        shadowOf(s.camera).invokePreviewCallback(frame(new BitMatrix(10), w, h));
        // The `decoding` flag drops once the frame has been processed, so the next frame will be
        // accepted.
        waitFor(() -> !s.decoding);
        assertFalse(s.isFinishing());
        shadowOf(s.camera).invokePreviewCallback(frame(new EAN13Writer().encode("7501055363278", BarcodeFormat.EAN_13, w - 20, h / 2), w, h));
        waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("7501055363278", result.getStringExtra("texto"));
        // The POS receives the code under the same request intent and looks it up as if typed.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
        waitFor(() -> !a.cart.isEmpty());
        assertEquals("Codigo 7501055363278", a.statusText.getText().toString());
        assertEquals("Carrito (1)  $18.00", a.cartButton.getText().toString());
    }

    /** A camera preview frame (NV21): the code drawn black on white, then the chroma bytes. */
    static byte[] frame(BitMatrix code, int width, int height) {
        // NV21 holds width × height luma bytes followed by width × height / 2 interleaved chroma
        // bytes, e.g. 640×480 gives 307200 + 153600 = 460800.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 0xFF is white, giving the blank background.
        Arrays.fill(nv21, (byte) 0xFF);
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            // Each set bit of the code becomes a black luma pixel, offset so the code sits
            // centred.
            for (int x = 0; x < code.getWidth(); x++) if (code.get(x, y)) nv21[(top + y) * width + left + x] = 0;
        }
        // Chroma 0x80 means no colour, so the frame stays grayscale.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        return nv21;
    }

    @Test
    public void booksAnAppointmentSlot() {
        PosActivity a = open();
        click(tile(a, "Café latte"), "+");
        // The small size's label carries no price suffix, so it is matched as "Chico" alone.
        pickItem("Chico");
        press(DialogInterface.BUTTON_POSITIVE);
        click(a, "Pedido");
        AlertDialog order = (AlertDialog) dialog();
        click(dialogView(), "Agendar");
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // `DatePicker` months are zero-based, so 4 is the fifth month, matching "-05-" in the
        // expected title.
        picker.updateDate(2026, 4, 20);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Horario de la cita (2026-05-20)".equals(String.valueOf(shadowOf((AlertDialog) dialog()).getTitle())));
        // The slot list opens once the date is accepted; the chosen time is joined to the date in
        // the order form.
        pickItem("10:30");
        assertTrue(texts(order.getWindow().getDecorView()).contains("2026-05-20 10:30"));
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.posts("/admin/api/pedido/crear").isEmpty());
        Map<String, String> f = lastPost("/admin/api/pedido/crear");
        assertEquals("cita", f.get("order_type"));
        assertEquals("2026-05-20 10:30", f.get("cita"));
        // 45.00 is the latte's catalogue price for the chosen size with no options.
        assertEquals("45.00", f.get("total"));
    }

    @Test
    public void queuesTheOrderWhenTheServerCannotBeReached() {
        PosActivity a = open();
        click(tile(a, "Concha"), "+");
        // The server is stopped after the item is added but before the order is sent, so only the
        // submit fails.
        server.stop();
        click(a, "Pedido");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> a.cart.isEmpty());
        assertEquals("Guardado sin conexión. Se enviará al volver la red.", a.statusText.getText().toString());
        // The queue row keeps the form-encoded request body and a state column, read here straight
        // from the database.
        try (Cursor c = OfflineDbHelper.getInstance(a).getReadableDatabase().rawQuery("SELECT body, estado FROM cola", null)) {
            assertTrue(c.moveToFirst());
            // With no type chosen, the order defaults to pickup, and its total is one Concha.
            assertTrue(c.getString(0), c.getString(0).contains("order_type=recoger") && c.getString(0).contains("total=18.00"));
            assertEquals("pendiente", c.getString(1));
        }
    }

    private static void typeInto(View root, String hint, String text) {
        EditText e = findHint(root, hint);
        // Fails with the missing hint named, rather than a null pointer on `setText`.
        if (e == null) throw new AssertionError("no field " + hint);
        e.setText(text);
    }

    private static EditText findHint(View v, String hint) {
        // Depth-first search: a null hint matches an EditText without a hint, and the first match
        // in child order wins.
        if (v instanceof EditText && (hint == null ? ((EditText) v).getHint() == null : hint.contentEquals(String.valueOf(((EditText) v).getHint())))) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findHint(((android.view.ViewGroup) v).getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }
}
