/*
 * Robolectric tests for the product catalog screens: menu list, product form, menu import from a
 * photo, menu QR and a modifier group's options. Each test signs in, launches a screen against a
 * stub server whose canned answers sit in server.data, acts through clicks, typed fields and list
 * dialogs, and checks the text shown plus the fields posted. The helper post insists on exactly
 * one post per path, so a second or missing request fails the test. Photo tests build a JPEG in
 * memory and feed it through a registered content Uri. The scanner test draws an EAN-13 barcode
 * straight into a camera preview frame.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The catalog: menu list, product form, import from a photo, menu QR and a group's options. */
public class MenuTest extends AppTest {
    /**
     * Public link of the sample business in the canned data; the QR tests compare against it.
     */
    private static final String LINK = "https://cafe.mainsite.example";

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The latest dialog's decor view, searched for fields by their hint text.
     */
    private static View dialogRoot() {
        return dialog().getWindow().getDecorView();
    }

    /** Picks the item of the latest list dialog (sort, add menu, photo source). */
    private static void item(int index) {
        // settle lets the work started by the click finish before the test reads the screen.
        shadowOf((AlertDialog) dialog()).clickOnItem(index);
        settle();
    }

    private static Intent form(int id) {
        // An id of 0 opens a blank form for a new product, and the save then posts id "0". Any
        // other id loads that product.
        return new Intent(RuntimeEnvironment.getApplication(), MenuFormActivity.class).putExtra("id", id);
    }

    /** A 64x32 JPEG whose EXIF says "turn 90°" (orientation 6), as a phone held upright writes it. */
    private static byte[] uprightPhoto() {
        // 64 wide and 32 high, so a correctly turned result is 32 wide and 64 high.
        Bitmap bmp = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF8B5A2B);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] jpeg = out.toByteArray();
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream exif = new ByteArrayOutputStream();
        // The segment goes right after the JPEG's first two bytes, ahead of the encoder's own
        // segments.
        exif.write(jpeg, 0, 2);
        exif.write(app1, 0, app1.length);
        exif.write(jpeg, 2, jpeg.length - 2);
        return exif.toByteArray();
    }

    /** Answers the screen's gallery request with a content Uri whose stream is the photo. */
    private static void pickPhoto(Activity a, byte[] photo) {
        // Takes the screen's next start-for-result request, which must be a gallery pick.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/31");
        // The supplier builds a new stream on each open, so the screen may read the Uri more than
        // once.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(photo));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private Map<String, String> post(String path) {
        // Exactly one post to the path is required. The failure message includes the whole server
        // log.
        assertEquals(path + " in " + server.log, 1, server.posts(path).size());
        return server.posts(path).get(0).fields;
    }

    // --- Menu ---

    @Test
    public void menuShowsProductsByCategory() {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        String t = texts(menu);
        // Rows read name · price · stock, with "ilimitado" when no stock is set. A published
        // product shows a "Pausar" button and a paused one shows "Publicar".
        assertTrue(t, t.contains("Bebidas calientes\nAmericano  ·  $35.00  ·  ilimitado\nPausar\nCapuchino  ·  $48.00  ·  12 en existencia"));
        assertTrue(t, t.contains("Chocolate caliente  ·  $52.00  ·  4 en existencia\nPublicar\nPan dulce\nConcha"));
        // The count covers all categories.
        assertTrue(t, t.contains("5 productos"));
    }

    @Test
    public void searchKeepsMatchingProducts() {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        click(menu, "Buscar");
        // Matching ignores case: "CHOCO" finds "Chocolate caliente".
        type(root(menu), "Buscar por nombre", "CHOCO");
        settle();
        String t = texts(menu);
        assertTrue(t, t.contains("Chocolate caliente") && t.contains("1 productos"));
        assertFalse(t, t.contains("Americano") || t.contains("Pan dulce"));
        // Tapping "Buscar" again clears the filter and shows all 5 products.
        click(menu, "Buscar");
        assertTrue(texts(menu), texts(menu).contains("5 productos"));
    }

    @Test
    public void sortByPriceHighestFirst() {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        click(menu, "Ordenar");
        // Item 3 of the sort dialog orders by price, highest first: 52 > 48 > 35 among the hot
        // drinks.
        item(3);
        String t = texts(menu);
        assertTrue(t, t.indexOf("Chocolate caliente") < t.indexOf("Capuchino") && t.indexOf("Capuchino") < t.indexOf("Americano"));
        // The ordering also applies inside the second category.
        assertTrue(t, t.indexOf("Cuernito") < t.indexOf("Concha"));
    }

    @Test
    public void pauseAndPublishProducts() {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        click(menu, "Pausar");
        // The first "Pausar" belongs to product 11 and posts disponible=0. "Publicar" for product
        // 13 posts 1.
        assertEquals("0", post("/admin/api/menu/11/disponible").get("disponible"));
        assertEquals("Pausado", toast());
        click(menu, "Publicar");
        assertEquals("1", post("/admin/api/menu/13/disponible").get("disponible"));
        assertEquals("Publicado", toast());
    }

    @Test
    public void tapOnProductOpensItsForm() {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        // Tapping a row's label opens the form with that product's id.
        click(menu, "Capuchino  ·  $48.00  ·  12 en existencia");
        Intent next = started();
        assertEquals(MenuFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("id", -1));
    }

    @Test
    public void addMenuOpensNewFormImportAndRefreshes() throws Exception {
        signIn();
        MenuActivity menu = launch(MenuActivity.class);
        click(menu, "+ Agregar");
        // The "+ Agregar" list: 0 opens a new-product form, 1 opens the photo import, 2 reloads
        // the list.
        item(0);
        Intent next = started();
        assertEquals(MenuFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("id", -1));
        click(menu, "+ Agregar");
        item(1);
        assertEquals(MenuImportarActivity.class.getName(), started().getComponent().getClassName());
        // Another device adds a product; "Actualizar" shows it.
        server.data.getJSONObject("get").getJSONObject("/admin/api/menu.json").getJSONArray("categorias").getJSONObject(1)
                .getJSONArray("productos").put(new JSONObject("{\"id\":23,\"nombre\":\"Rol de canela\",\"precio\":30,\"stock\":8}"));
        click(menu, "+ Agregar");
        item(2);
        // After the reload the count goes from 5 to 6.
        assertTrue(texts(menu), texts(menu).contains("Rol de canela  ·  $30.00  ·  8 en existencia") && texts(menu).contains("6 productos"));
    }

    // --- Product form ---

    @Test
    public void createProduct() {
        signIn();
        MenuFormActivity f = launch(form(0));
        assertTrue(texts(f), texts(f).contains("Bebidas calientes"));
        type(root(f), "Nombre", "Latte");
        type(root(f), "Precio", "45");
        type(root(f), "Existencia (vacío = ilimitado)", "15");
        // Spinner position 0 is the category with id 1, as the posted category_id shows.
        f.categorySpinner.setSelection(0);
        click(f, "Guardar");
        Map<String, String> sent = post("/admin/api/menu/guardar");
        assertEquals("0", sent.get("id"));
        assertEquals("Latte", sent.get("name"));
        assertEquals("45", sent.get("price"));
        assertEquals("15", sent.get("stock"));
        assertEquals("1", sent.get("category_id"));
        // Fields left untouched are posted with their defaults: available "1" and unit "pza".
        assertEquals("1", sent.get("available"));
        assertEquals("pza", sent.get("unit"));
        assertEquals("Guardado", toast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void saveWithoutCategoriesAsksForOne() throws Exception {
        signIn();
        // An empty category list in the form schema leaves nothing to select.
        server.data.getJSONObject("get").getJSONObject("/admin/api/menu/esquema.json?id=0").put("categorias", new org.json.JSONArray());
        MenuFormActivity f = launch(form(0));
        type(root(f), "Nombre", "Latte");
        click(f, "Guardar");
        assertTrue(texts(f), texts(f).contains("Crea una categoria primero."));
        // The check happens before any request, so the server log stays empty.
        assertTrue(server.log.toString(), server.log.isEmpty());
    }

    @Test
    public void editProductFillsItsFields() {
        signIn();
        MenuFormActivity f = launch(form(12));
        assertEquals("Capuchino", f.nameInput.getText().toString());
        assertEquals("Espresso con leche espumada", f.descriptionInput.getText().toString());
        assertEquals("48", f.priceInput.getText().toString());
        assertEquals("12", f.stockInput.getText().toString());
        assertEquals("Bebidas calientes", f.categorySpinner.getSelectedItem().toString());
        // Each existing variant row shows name, price and stock, with the numbers as decimals.
        assertTrue(texts(f), texts(f).contains("Chico\n48.0\n6.0\nGrande\n58.0\n6.0"));
        f.priceInput.setText("50");
        click(f, "Guardar");
        Map<String, String> sent = post("/admin/api/menu/guardar");
        assertEquals("12", sent.get("id"));
        assertEquals("50", sent.get("price"));
        assertEquals("Capuchino", sent.get("name"));
    }

    @Test
    public void newCategoryIsCreatedAndListReloaded() {
        signIn();
        MenuFormActivity f = launch(form(0));
        click(f, "+ Categoría");
        type(dialogRoot(), "Nombre de la categoria", "Postres");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Postres", post("/admin/api/menu/categoria/crear").get("name"));
        // After creating a category the form reloads, clears its loading text and selects the new
        // category at position 3.
        assertEquals("", f.loadingText.getText().toString());
        assertEquals(3, f.selectedIndex);
    }

    @Test
    public void shortCategoryNameIsRefused() {
        signIn();
        MenuFormActivity f = launch(form(0));
        click(f, "+ Categoría");
        // A one-letter name is refused on the device, with no request sent.
        type(dialogRoot(), "Nombre de la categoria", "P");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Escribe un nombre de categoria.", f.loadingText.getText().toString());
        assertTrue(server.log.toString(), server.log.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsTurnedCompressedAndSentWithTheProduct() {
        signIn();
        MenuFormActivity f = launch(form(12));
        click(f, "Foto");
        // Item 1 of the photo-source dialog is the gallery, which pickPhoto checks.
        item(1);
        pickPhoto(f, uprightPhoto());
        waitFor(() -> f.photoStatusText.getText().toString().startsWith("Foto lista ("));
        Bitmap sent = BitmapFactory.decodeByteArray(f.imageBytes, 0, f.imageBytes.length);
        // Width and height are swapped relative to the source, which shows the orientation tag was
        // applied.
        assertEquals(32, sent.getWidth());
        assertEquals(64, sent.getHeight());
        click(f, "Guardar");
        Map<String, String> fields = post("/admin/api/menu/guardar-foto");
        // With a photo attached, the save goes to the photo endpoint as a multipart file,
        // alongside the usual product fields.
        assertEquals("file:producto.jpg", fields.get("foto"));
        assertEquals("12", fields.get("id"));
        assertEquals("Capuchino", fields.get("name"));
        assertEquals("Guardado", toast());
    }

    @Test
    public void scannedBarcodeFillsTheForm() {
        signIn();
        // Granting the camera permission up front lets the scanner open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MenuFormActivity f = launch(form(0));
        click(f, "Escanear");
        ShadowActivity.IntentForResult scanRequest = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(5002, scanRequest.requestCode);
        ScanActivity scan = launch(scanRequest.intent);
        // Opens the camera, which sets previewWidth and previewHeight used below.
        scan.surfaceCreated(scan.preview.getHolder());
        int w = scan.previewWidth, h = scan.previewHeight;
        // The barcode is w - 40 wide and h / 2 high, leaving a 20-pixel margin on each side.
        BitMatrix ean = new EAN13Writer().encode("7501055363278", BarcodeFormat.EAN_13, w - 40, h / 2);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half size, so w * h
        // * 3 / 2 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // White luma everywhere; dark bars are then written only where the matrix is set, at rows
        // h/4 to 3h/4.
        Arrays.fill(nv21, (byte) 0xFF);
        for (int y = 0; y < ean.getHeight(); y++) {
            for (int x = 0; x < ean.getWidth(); x++) if (ean.get(x, y)) nv21[(h / 4 + y) * w + 20 + x] = 0;
        }
        // Neutral chroma, 0x80, for the whole chroma part, so the frame has no colour.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 0x80);
        shadowOf(scan.camera).invokePreviewCallback(nv21);
        // The scanner finishes itself once it decodes a code.
        waitFor(scan::isFinishing);
        // Hands the scanner's result back to the form, as the system would.
        shadowOf(f).receiveResult(scanRequest.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("7501055363278", f.barcodeInput.getText().toString());
    }

    @Test
    public void variantsWithBlankNamesAreSkipped() {
        signIn();
        MenuFormActivity f = launch(form(12));
        click(f, "+ Variante");
        click(f, "+ Variante");
        // The product already has two variant rows, so children 2 and 3 are the new blanks; only
        // the last is filled.
        View last = f.variantsContainer.getChildAt(3);
        type(last, "Nombre", "Mediano");
        type(last, "Precio", "53");
        click(f, "Guardar");
        Map<String, String> sent = post("/admin/api/menu/guardar");
        // Rows with a blank name are skipped, and the others are joined with commas in row order.
        assertEquals("Chico,Grande,Mediano", sent.get("var_nombre"));
        assertEquals("48.0,58.0,53", sent.get("var_precio"));
        // The new variant has no stock, so the list ends with an empty entry after the last comma.
        assertEquals("6.0,6.0,", sent.get("var_stock"));
    }

    @Test
    public void deleteProductAfterConfirming() {
        signIn();
        MenuFormActivity f = launch(form(12));
        click(f, "Eliminar");
        // Nothing is sent until the confirmation is accepted.
        assertTrue(server.log.isEmpty());
        press(DialogInterface.BUTTON_POSITIVE);
        post("/admin/api/menu/12/eliminar");
        assertEquals("Eliminado", toast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void recipeButtonOpensTheProductRecipe() {
        signIn();
        MenuFormActivity f = launch(form(12));
        click(f, "Receta");
        Intent next = started();
        assertEquals(RecetaActivity.class.getName(), next.getComponent().getClassName());
        // The recipe screen gets the product id as "menuItemId" and its name as "titulo".
        assertEquals(12, next.getIntExtra("menuItemId", 0));
        assertEquals("Capuchino", next.getStringExtra("titulo"));
    }

    // --- Import menu from a photo ---

    private MenuImportarActivity importWithPhoto() {
        signIn();
        MenuImportarActivity imp = launch(MenuImportarActivity.class);
        click(imp, "Elegir de galería");
        pickPhoto(imp, uprightPhoto());
        // Waits until the picked image has been read and prepared.
        waitFor(() -> imp.imageBytes != null);
        return imp;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenPhotoIsReadyToAnalyze() {
        MenuImportarActivity imp = importWithPhoto();
        // The size is shown in whole KB, using integer division by 1024.
        assertTrue(texts(imp), texts(imp).contains("Imagen lista (" + imp.imageBytes.length / 1024 + " KB). Toca Analizar con IA."));
        assertTrue(imp.analyzeButton.isEnabled());
        assertEquals(View.VISIBLE, imp.previewImage.getVisibility());
        Bitmap preview = ((BitmapDrawable) imp.previewImage.getDrawable()).getBitmap();
        // The preview is 32 wide, so it is turned like the upload.
        assertEquals(32, preview.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void analyzeListsDetectedProducts() {
        MenuImportarActivity imp = importWithPhoto();
        click(imp, "Analizar con IA");
        // The photo is posted as a multipart file named menu.jpg.
        assertEquals("file:menu.jpg", post("/admin/api/menu/importar").get("archivo"));
        String t = texts(imp);
        assertTrue(t, t.contains("Bebidas frias\n• Frappe de moka   $65.00\n• Te helado   $40.00\nPan dulce\n• Concha   $18.00"));
        // The detected products are listed under their categories with a count.
        assertTrue(t, t.contains("3 producto(s) detectados. Revisa y toca Importar todo."));
        assertTrue(t, t.contains("Importar todo"));
    }

    @Test
    public void analyzeWithoutPhotoAsksForOne() {
        signIn();
        MenuImportarActivity imp = launch(MenuImportarActivity.class);
        click(imp, "Analizar con IA");
        assertTrue(texts(imp), texts(imp).contains("Primero elige una foto."));
        assertTrue(server.log.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importDetectedProducts() throws Exception {
        MenuImportarActivity imp = importWithPhoto();
        click(imp, "Analizar con IA");
        click(imp, "Importar todo");
        press(DialogInterface.BUTTON_POSITIVE);
        // The reviewed categories are posted as one JSON array string.
        String sent = post("/admin/api/menu/importar/confirmar").get("categorias");
        assertEquals("Frappe de moka", new org.json.JSONArray(sent).getJSONObject(0).getJSONArray("productos").getJSONObject(0).getString("nombre"));
        // The toast reports the added and updated counts from the server's answer.
        assertEquals("Agregados 2, actualizados 1.", toast());
        assertTrue(imp.isFinishing());
    }

    // --- Menu QR ---

    /** The menu QR of the sample business, whose public link is LINK. */
    private MenuQrActivity qr() throws Exception {
        signIn();
        return launch(MenuQrActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrShowsTheOrderingLink() throws Exception {
        MenuQrActivity qr = qr();
        assertTrue(texts(qr), texts(qr).contains("Escanea para pedir en línea:\n" + LINK));
        Bitmap bmp = ((BitmapDrawable) qr.qrImage.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        // ZXing decodes the shown bitmap back to text, which proves the QR encodes the link.
        BinaryBitmap img = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)));
        assertEquals(LINK, new QRCodeReader().decode(img).getText());
    }

    @Test
    public void qrCopiesSharesAndOpensTheLink() throws Exception {
        MenuQrActivity qr = qr();
        click(qr, "Copiar enlace");
        assertEquals("Enlace copiado", toast());
        ClipboardManager cm = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(qr, "Compartir");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Haz tu pedido aquí: " + LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        click(qr, "Abrir");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
    }

    @Test
    public void openWithoutBrowserSaysSo() throws Exception {
        MenuQrActivity qr = qr();
        // Makes Robolectric throw when no activity matches an intent, as on a device without a
        // browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(qr, "Abrir");
        // The failure to open is caught and reported with a toast.
        assertEquals("No se pudo abrir el enlace", toast());
    }

    // --- Options of a group ---

    private OpcionesActivity options() {
        signIn();
        // The group id and title come in as extras.
        return launch(new Intent(RuntimeEnvironment.getApplication(), OpcionesActivity.class)
                .putExtra("grupo", 5).putExtra("titulo", "Tipo de leche"));
    }

    @Test
    public void optionsOfAGroup() {
        OpcionesActivity o = options();
        String t = texts(o);
        // Each option shows its extra price and an "Eliminar" button. Zero is shown as "+$0.00".
        assertTrue(t, t.contains("Leche de almendra  +$12.00\nEliminar\nLeche deslactosada  +$0.00"));
        assertTrue(t, t.contains("Toca una opción para editarla"));
    }

    @Test
    public void addOption() {
        OpcionesActivity o = options();
        click(o, "Nueva opción");
        type(dialogRoot(), "Nombre", "Leche de avena");
        type(dialogRoot(), "Precio extra (0 = sin costo)", "10");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/grupo/5/opciones/guardar");
        // A new option is saved with id 0.
        assertEquals("0", sent.get("id"));
        assertEquals("Leche de avena", sent.get("name"));
        assertEquals("10", sent.get("price"));
        assertTrue(texts(o), texts(o).contains("Toca una opción para editarla"));
    }

    @Test
    public void editOption() {
        OpcionesActivity o = options();
        click(o, "Leche de almendra  +$12.00");
        // The edit dialog is prefilled with the option's name and price.
        assertTrue(texts(dialogRoot()), texts(dialogRoot()).contains("Leche de almendra\n12.0"));
        type(dialogRoot(), "Precio extra (0 = sin costo)", "15");
        press(DialogInterface.BUTTON_POSITIVE);
        Map<String, String> sent = post("/admin/api/grupo/5/opciones/guardar");
        // Editing saves under the option's own id, 51.
        assertEquals("51", sent.get("id"));
        assertEquals("Leche de almendra", sent.get("name"));
        assertEquals("15", sent.get("price"));
    }

    @Test
    public void deleteOption() {
        OpcionesActivity o = options();
        // The first "Eliminar" belongs to option 51.
        click(o, "Eliminar");
        post("/admin/api/opciones/51/eliminar");
    }

    @Test
    public void editGroupOpensItsForm() {
        OpcionesActivity o = options();
        click(o, "Editar grupo");
        Intent next = started();
        // The group is edited through the generic form, keyed "modificadores", using the group id.
        assertEquals("modificadores", next.getStringExtra("clave"));
        assertEquals(5, next.getIntExtra("id", 0));
        FormActivity f = launch(next);
        // The form lists each field label followed by its current value.
        assertTrue(texts(f), texts(f).contains("Nombre del grupo\nTipo de leche\nObligatorio\nNo"));
    }
}
