/*
 * Carries one step of the app's network and UI work as a Runnable whose behaviour is picked by an
 * integer kind. The meaning of target and payload depends on that kind. Kinds 3, 6, 26 and 28 do
 * blocking work: an HTTP call, an image download, or a photo decode and compress. Each of them
 * hands its result or exception to a new UiTask posted to the UI thread, passing itself as target.
 * The UI kinds then walk back through target, target.target and so on to reach the activity whose
 * views they update. Every other kind touches views, so it must run on the main thread.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.RecordActionTask;
import app.printer.PrinterUtils;

import com.nordatra.print.FormActivity;
import com.nordatra.print.InventarioActivity;
import com.nordatra.print.KanbanActivity;
import com.nordatra.print.ListaActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.MainActivity;
import com.nordatra.print.MenuActivity;
import com.nordatra.print.MenuFormActivity;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A result task reaches its activity only through the chain of targets. Changing what any producer
 * passes as target breaks the casts in the matching handler with a ClassCastException.
 */
public final class UiTask implements Runnable {
    /**
     * Depends on kind: an activity, an ImageView, or another task (ApiRequestTask, ActivityTask3,
     * MenuFormTask, another UiTask) that holds the activity one or two levels down.
     */
    public final Object target;
    /**
     * Depends on kind: an ApiResponse, an Exception, a parsed JSONObject, a Uri, a url String, a
     * Bitmap, form text or compressed JPEG bytes.
     */
    public final Object payload;
    /**
     * Chooses the branch in run(); any value without its own case falls into the product-save
     * default branch.
     */
    public final int kind;

    public UiTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Restores the login button and hides the spinner so the user can try again. Each view is
     * checked for null because the screen may not have it.
     */
    private void showLoginFailure() {
        LoginActivity login = (LoginActivity) ((ApiRequestTask) target).target;
        if (login.loginButton != null) {
            login.loginButton.setEnabled(true);
            login.loginButton.setText("Entrar");
        }
        if (login.progressBar != null) login.progressBar.setVisibility(View.GONE);
        login.messageView.setText("Sin conexion: " + ((Exception) payload).getMessage());
    }

    /**
     * Fills the sales status line from the summary response. A response that is not ok is handled
     * as an expired session, not as an error.
     */
    private void showOrderSummary() {
        MainActivity activity = ((ResumenLoader) target).activity;
        if (((ApiResponse) payload).ok) {
            try {
                JSONObject r = new JSONObject(((ApiResponse) payload).body);
                JSONObject hoy = r.optJSONObject("hoy");
                // A missing "hoy" object shows zero orders and zero sales instead of failing.
                int pedidos = hoy == null ? 0 : hoy.optInt("pedidos");
                double ventas = hoy == null ? 0 : hoy.optDouble("ventas", 0);
                JSONObject estados = r.optJSONObject("estados");
                // Counts orders in progress as the sum of three states, for example pendiente 2 +
                // confirmado 1 + en_preparacion 3 = 6. A missing "estados" object gives 0.
                int enCurso = estados == null ? 0 : estados.optInt("pendiente") + estados.optInt("confirmado")
                        + estados.optInt("en_preparacion");
                int agotados = r.optInt("agotados");
                // Example: pedidos 4, ventas 1234.5, enCurso 6 and agotados 2 give "Pedidos: 4
                // Ventas: $1234.50" on one line and "En preparacion: 6   Agotados: 2" on the next.
                // The %.2f here uses the device's default locale.
                activity.salesStatusView.setText("Pedidos: " + pedidos + "   Ventas: $"
                        + String.format("%.2f", ventas) + "\nEn preparacion: " + enCurso + "   Agotados: " + agotados);
            } catch (Exception e) {
                activity.salesStatusView.setText("No se pudo leer el resumen.");
            }
        } else {
            // Calls setLoggedIn with false and shows the logout button, so the user can sign in
            // again.
            PrinterUtils.setLoggedIn(activity, false);
            activity.salesStatusView.setText("Sesion expirada. Inicia sesion de nuevo.");
            if (activity.logoutButton != null) activity.logoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the "categorias" array on the activity and then calls renderProducts, so rendering
     * always sees the new array. A response without that key stores null.
     */
    private void showCategories() {
        MenuActivity menu = (MenuActivity) ((ActivityTask3) target).target;
        if (((ApiResponse) payload).ok) {
            try {
                JSONObject r = new JSONObject(((ApiResponse) payload).body);
                menu.categories = r.optJSONArray("categorias");
                menu.renderProducts();
            } catch (Exception e) {
                menu.statusText.setText("Respuesta inesperada: " + e.getMessage());
            }
        } else {
            // The label comes from getLabel with key "catalogoMin" and "menu" as the fallback
            // argument. LoginActivity is then opened on top.
            menu.statusText.setText("Inicia sesion para ver " + PrinterUtils.getLabel(menu, "catalogoMin", "menu") + ".");
            menu.startActivity(new Intent(menu, LoginActivity.class));
        }
    }

    private void showMenuConnectionError() {
        MenuActivity menu = (MenuActivity) ((ActivityTask3) target).target;
        menu.statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
    }

    /**
     * Fills the product form from one response. The response carries the category list for the
     * spinner and, when editing, the saved product values under "valores".
     */
    private void showProductForm() {
        MenuFormActivity form = ((MenuFormTask) target).activity;
        if (((ApiResponse) payload).ok) {
            try {
                JSONObject r = new JSONObject(((ApiResponse) payload).body);
                JSONArray cats = r.optJSONArray("categorias");
                ArrayList<String> nombres = new ArrayList<>();
                // The activity's categoryIds list is cleared
                // and refilled in the same order as nombres, so spinner position i maps to
                // ids.get(i).
                java.util.List<Integer> ids = form.categoryIds;
                ids.clear();
                // With no "categorias" the spinner gets an empty list and the selection stays 0.
                if (cats != null) {
                    for (int i = 0; i < cats.length(); i++) {
                        JSONObject cat = cats.getJSONObject(i);

                        ids.add(cat.optInt("id"));
                        nombres.add(cat.optString("nombre"));
                    }
                }
                int seleccionIdx = 0;
                JSONObject values = r.optJSONObject("valores");
                // An absent or empty "valores" means a new product, so every input keeps what it
                // already shows.
                if (values != null && values.length() > 0) {
                    // isNull is true for a missing key and for JSON null, so both become ""
                    // instead of the text "null".
                    form.nameInput.setText(values.isNull("name") ? "" : values.optString("name", ""));
                    form.descriptionInput.setText(values.isNull("description") ? "" : values.optString("description", ""));
                    double precio = values.optDouble("price", 0);
                    // Whole prices drop the decimal part and others keep it: 25.0 shows "25", 25.5
                    // shows "25.5". A missing price shows "0".
                    if (precio == Math.floor(precio) && !Double.isInfinite(precio))
                        form.priceInput.setText(String.valueOf((long) precio));
                    else form.priceInput.setText(String.valueOf(precio));

                    // For this field and the three below, a missing or null key leaves the input
                    // untouched rather than writing 0.
                    if (!values.isNull("stock"))
                        form.stockInput.setText(String.valueOf(values.optInt("stock")));

                    if (!values.isNull("duration_min"))
                        form.durationInput.setText(String.valueOf(values.optInt("duration_min")));

                    if (!values.isNull("buffer_min"))
                        form.restInput.setText(String.valueOf(values.optInt("buffer_min")));

                    if (!values.isNull("package_sessions"))
                        form.sessionPackageInput.setText(String.valueOf(values.optInt("package_sessions")));

                    // With no saved flag, the product defaults to published and not a service.
                    form.publishedCheckBox.setChecked(values.optBoolean("available", true));
                    form.serviceCheckBox.setChecked(values.optBoolean("es_servicio", false));
                    // optString only returns the default when the key is missing, so a blank or
                    // whitespace unit is forced back to "pza" on the next line.
                    String uni = values.optString("unit", "pza");
                    if (uni == null || uni.trim().isEmpty()) uni = "pza";
                    form.unitInput.setText(uni);
                    if (form.minPurchaseInput != null) {
                        // The minimum quantity defaults to 1. As with price, 2.0 shows "2" and 0.5
                        // shows "0.5".
                        double mq = values.optDouble("min_qty", 1);
                        form.minPurchaseInput.setText(mq == Math.floor(mq) ? String.valueOf((long) mq) : String.valueOf(mq));
                    }

                    // Cleared before rebuilding so a reload of the form does not stack duplicate
                    // variant rows.
                    form.variantsContainer.removeAllViews();
                    JSONArray vars = values.optJSONArray("variantes");

                    if (vars != null) {
                        for (int i = 0; i < vars.length(); i++) {
                            JSONObject vObj = vars.getJSONObject(i);
                            // Price and stock go through String.valueOf of a double, so price 12
                            // shows "12.0" and stock 5 shows "5.0". A null field shows "".
                            String pStr = vObj.isNull("price") ? "" : String.valueOf(vObj.optDouble("price", 0));
                            String sStr = vObj.isNull("stock") ? "" : String.valueOf(vObj.optDouble("stock", 0));
                            form.variantsContainer.addView(form.createVariantRow(vObj.optString("name", ""), pStr, sStr));
                        }
                    }

                    // The loop has no break, so with duplicate ids the last match wins. A
                    // category_id of 0 or one not in the list keeps position 0.
                    int categoriaId = values.optInt("category_id", 0);
                    for (int i = 0; i < ids.size(); i++)
                        if (ids.get(i) == categoriaId) seleccionIdx = i;

                }
                // The adapter gets nombres only after the loop, so its positions line up with ids.
                form.categorySpinner.setAdapter(new StyledSpinnerAdapter(form, form, nombres));
                form.categorySpinner.setSelection(seleccionIdx);
                // selectedIndex holds a category id that createCategory stores. It overrides the
                // saved category once and is then reset to 0 so later reloads use the product's
                // own category. If the id is not found it stays set.
                if (form.selectedIndex > 0) {
                    for (int o = 0; o < ids.size(); o++) {
                        if (ids.get(o) == form.selectedIndex) {
                            form.categorySpinner.setSelection(o);
                            form.selectedIndex = 0;
                            break;
                        }
                    }
                }
                // The loading text is cleared only on success. A parse failure puts its message
                // there instead.
                form.loadingText.setText("");
            } catch (Exception e) {
                form.loadingText.setText("Respuesta inesperada: " + e.getMessage());
            }
        } else {
            // A response that is not ok sends the user to LoginActivity and leaves the form as it
            // was.
            form.startActivity(new Intent(form, LoginActivity.class));
        }
    }

    private void showProductFormError() {
        ((MenuFormTask) target).activity.loadingText.setText("Sin conexion: " + ((Exception) payload).getMessage());
    }

    /**
     * Runs as kind 26 with the activity as target and a picked Uri as payload. It decodes, rotates
     * and compresses the photo, then posts kind 24 with the bytes or kind 25 with the error. It
     * passes itself as target so those handlers reach the activity through target.target.
     */
    private void compressPhoto() {
        // redimensiona y comprime la foto elegida.
        Uri uri = (Uri) payload;
        MenuFormActivity form = (MenuFormActivity) target;
        try {
            // primero lee el tamano original sin cargar la imagen en memoria.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream input = form.getContentResolver().openInputStream(uri);
            // The bounds-only decode only fills outWidth and outHeight. The stream is then
            // consumed, so the real decode opens the Uri a second time.
            BitmapFactory.decodeStream(input, null, o);
            if (input != null) input.close();
            int muestra = 1;
            int maximo = 1600;
            // Halves the resolution until both sides fit in 1600 px. A 4000x3000 photo tries 2,
            // giving 2000x1500, which is still too wide, then 4, giving 1000x750, so it ends at 4.
            // If the bounds are unknown, outWidth is -1 and the sample stays 1.
            while (o.outWidth / muestra > maximo || o.outHeight / muestra > maximo) {
                muestra *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = muestra;
            InputStream input2 = form.getContentResolver().openInputStream(uri);
            Bitmap imagen = BitmapFactory.decodeStream(input2, null, o2);
            if (input2 != null) input2.close();
            // A null decode counts as a failure and reaches the kind 25 path through the catch.
            if (imagen == null) throw new Exception("imagen no valida");
            // rota la imagen segun la orientacion EXIF.
            int rot = 1;
            try (InputStream exif = form.getContentResolver().openInputStream(uri)) {
                rot = new android.media.ExifInterface(exif).getAttributeInt("Orientation", 1);
            } catch (Exception e) {
            }
            android.graphics.Matrix mx = new android.graphics.Matrix();
            // Uses the standard EXIF orientation codes: 6, 3 and 8 turn the image 90, 180 and 270
            // degrees clockwise. Other codes, including the mirrored ones, are left as decoded.
            if (rot == 6) mx.postRotate(90);
            else if (rot == 3) mx.postRotate(180);
            else if (rot == 8) mx.postRotate(270);
            if (!mx.isIdentity()) {
                Bitmap gir = Bitmap.createBitmap(imagen, 0, 0, imagen.getWidth(), imagen.getHeight(), mx, true);
                // createBitmap may return the same instance, so the source is recycled only when a
                // new bitmap was made.
                if (gir != imagen) imagen.recycle();
                imagen = gir;
            }
            // baja la calidad hasta que el archivo quede bajo 4 MB.
            java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();

            // The loop lowers quality in steps of 10 while the JPEG is over 4194304 bytes and
            // quality is still above 40. The qualities tried are 85, 75, 65, 55, 45 and then 35.
            // The bytes may still be over the size if even that is not enough.
            int calidad = 85;
            int piso = 40;

            int pasoCalidad = 10;

            imagen.compress(android.graphics.Bitmap.CompressFormat.JPEG, calidad, salida);
            while (salida.size() > 4194304 && calidad > piso) {
                calidad -= pasoCalidad;
                salida.reset();
                imagen.compress(android.graphics.Bitmap.CompressFormat.JPEG, calidad, salida);
            }
            // The bitmap is recycled only after the final compress, because the bytes are already
            // copied into the stream.
            imagen.recycle();
            final byte[] resultado = salida.toByteArray();
            form.runOnUiThread(new UiTask(this, resultado, 24));
        } catch (Exception e) {
            final Exception error = e;
            form.runOnUiThread(new UiTask(this, error, 25));
        }
    }

    private void applyPhoto() {
        // Stores the JPEG bytes with a fixed file name and MIME type for the activity's later
        // upload. The size shown uses integer division: 350000 bytes show "341 KB".
        byte[] resultado = (byte[]) payload;
        MenuFormActivity form = (MenuFormActivity) ((UiTask) target).target;
        form.imageBytes = resultado;

        form.pendingName = "producto.jpg";
        form.pendingValue = "image/jpeg";
        if (form.photoStatusText != null) form.photoStatusText.setText("Foto lista (" + resultado.length / 1024 + " KB)");
    }

    private void showPhotoError() {
        final Exception error = (Exception) payload;
        MenuFormActivity form = (MenuFormActivity) ((UiTask) target).target;
        // With no photo status view the error is silently dropped.
        if (form.photoStatusText != null) {
            form.photoStatusText.setText("No se pudo leer la imagen: " + error.getMessage());
        }
    }

    /**
     * Runs as kind 28 with a MultiChoiceDialogListener as target and the new category name as
     * payload. It makes a blocking, URL-encoded POST, so it must run off the main thread.
     */
    private void createCategory() {
        String nombre = (String) payload;
        MenuFormActivity form = (MenuFormActivity) ((MultiChoiceDialogListener) target).target;
        try {
            String respuesta = PrinterUtils.httpPostForm(form, "/admin/api/menu/categoria/crear", "name=" + PrinterUtils.urlEncode(nombre)).body;
            // A null body is parsed as "{}", so "ok" reads false and the failure MenuFormCategoryStatusTask path
            // runs.
            JSONObject r = new JSONObject(respuesta == null ? "{}" : respuesta);
            if (r.optBoolean("ok")) {
                // Stores the new category's id in selectedIndex before the reload. showProductForm
                // consumes it on its next run to select that category.
                form.selectedIndex = r.optInt("id", 0);
                form.runOnUiThread(new MenuFormCategoryStatusTask(this, 0));
            } else {
                form.runOnUiThread(new MenuFormCategoryStatusTask(this, 1));
            }
        } catch (Exception e) {
            // A network or parse exception is posted as kind 27, and this task becomes the first
            // link of the target chain.
            form.runOnUiThread(new UiTask(this, e, 27));
        }
    }

    private void showCategoryError() {
        Exception e = (Exception) payload;
        // Unwraps three levels: the kind 28 UiTask, its dialog listener, then the form activity.
        MenuFormActivity form = (MenuFormActivity) ((MultiChoiceDialogListener) ((UiTask) target).target).target;
        form.loadingText.setText("Error: " + e.getMessage());
    }

    // kind elige el paso que se ejecuta
    @Override
    public void run() {
        // Kinds 0 to 16 and 19 are handled inline below. Kinds 17, 18 and 20 to 28 delegate to the
        // private methods above.
        switch (kind) {
            case 0: {
                // Here target is a RecordActionTask rather than a task, so the activity is read from its
                // activity field.
                FormActivity form = (FormActivity) ((RecordActionTask) target).activity;
                form.statusText.setText("Sin conexion: " + ((Exception) payload).getMessage());
                break;
            }
            case 1: {
                ApiResponse resp = (ApiResponse) payload;
                FormActivity form = (FormActivity) ((UiTask) target).target;
                // Saving counts as done only when the response is ok and the HTTP code is below
                // 400. Anything else keeps the form open with a generic message.
                if (resp.ok && resp.status < 400) {
                    Toast.makeText(form, "Guardado", Toast.LENGTH_SHORT).show();
                    form.finish();
                } else {
                    form.statusText.setText("No se pudo guardar. Revisa los datos.");
                }
                break;
            }
            case 2: {
                Exception error = (Exception) payload;
                FormActivity form = (FormActivity) ((UiTask) target).target;
                form.statusText.setText("Error: " + error.getMessage());
                break;
            }
            case 3: {
                FormActivity formulario = (FormActivity) target;
                try {
                    // Posts the payload as an already encoded form body to the section's save
                    // endpoint, built from formulario.key. Success goes to kind 1 and failure to
                    // kind 2, both with this task as target.
                    ApiResponse resp2 = PrinterUtils.httpPostForm(formulario, "/admin/api/seccion/" + formulario.key + "/guardar", (String) payload);
                    formulario.runOnUiThread(new UiTask(this, resp2, 1));
                } catch (final Exception e) {
                    formulario.runOnUiThread(new UiTask(this, e, 2));
                }
                break;
            }
            case 4: {
                Exception error = (Exception) payload;
                FormActivity form = (FormActivity) ((ActivityTask3) target).target;
                form.statusText.setText("Error: " + error.getMessage());
                break;
            }
            case 5: {
                Bitmap bitmap = (Bitmap) payload;
                // loader is the kind 6 task: its target is the ImageView and its payload the url.
                // If the view's tag no longer equals that url, the bitmap is dropped instead of
                // being shown in the wrong place.
                UiTask loader = (UiTask) target;
                Object tag = ((ImageView) loader.target).getTag();
                if (tag != null && tag.equals((String) loader.payload)) {
                    ((ImageView) loader.target).setImageBitmap(bitmap);
                }
                break;
            }
            case 6: {
                // Downloads with a 10 s connect and 15 s read timeout. A non-200 status, a failed
                // decode or any exception leaves bmp null, so nothing is cached or posted.
                String url = (String) payload;
                Bitmap bmp = null;
                java.net.HttpURLConnection c = null;
                try {
                    java.net.URL u = new java.net.URL(url);
                    c = (java.net.HttpURLConnection) u.openConnection();
                    int timeOut = 10000;
                    int readOut = 15000;
                    c.setConnectTimeout(timeOut);
                    c.setReadTimeout(readOut);
                    if (c.getResponseCode() == 200) {
                        try (java.io.InputStream is = c.getInputStream()) {
                            bmp = BitmapFactory.decodeStream(is);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) c.disconnect();
                }
                if (bmp != null) {
                    // The shared cache is written under its own lock because several download
                    // tasks can finish at once. The view update is then posted to the main handler
                    // as kind 5.
                    synchronized (ImageLoader.cache) {
                        ImageLoader.cache.put(url, bmp);
                    }
                    ImageLoader.mainHandler.post(new UiTask(this, bmp, 5));
                }
                break;
            }
            case 7: {
                ApiResponse resp3 = (ApiResponse) payload;
                InventarioActivity inventario = (InventarioActivity) ((ActivityTask3) target).target;
                // A response that is not ok is handled as a lost session and opens LoginActivity
                // without touching the list.
                if (!resp3.ok) {
                    inventario.startActivity(new Intent(inventario, LoginActivity.class));
                    break;
                }
                try {
                    JSONObject r = new JSONObject(resp3.body);
                    JSONObject res = r.optJSONObject("resumen");
                    if (res != null) {
                        // Example: total 40, controlados 30, agotados 2, bajos 3, umbral missing
                        // and ilimitados 10. The line reads "40 productos · 30 con existencia · 2
                        // agotados · 3 con stock bajo (≤5) · 10 ilimitados".
                        inventario.summaryText.setText(res.optInt("total") + " productos  ·  "
                                + res.optInt("controlados") + " con existencia  ·  "
                                + res.optInt("agotados") + " agotados  ·  "
                                + res.optInt("bajos") + " con stock bajo (≤" + res.optInt("umbral", 5) + ")  ·  "
                                + res.optInt("ilimitados") + " ilimitados");
                    }
                    // Cleared first so each reload replaces the rows. A null "items" array leaves
                    // the list empty.
                    inventario.itemsContainer.removeAllViews();
                    JSONArray items = r.optJSONArray("items");
                    for (int i5 = 0; items != null && i5 < items.length(); i5++) {
                        final JSONObject it = items.getJSONObject(i5);
                        LinearLayout row = new LinearLayout(inventario);
                        row.setOrientation(LinearLayout.VERTICAL);
                        row.setBackground(PrinterUtils.createRoundedBackground(inventario, Color.WHITE, 0xFFE5E7EB));
                        row.setPadding(PrinterUtils.dp(inventario, 14), PrinterUtils.dp(inventario, 10), PrinterUtils.dp(inventario, 14), PrinterUtils.dp(inventario, 10));
                        LinearLayout.LayoutParams lp2 = PrinterUtils.bottomMarginParams(inventario, 8);
                        row.setLayoutParams(lp2);
                        TextView nombre = new TextView(inventario);
                        // A null or missing stock means unlimited. Otherwise stock ≤ 0 shows
                        // "Agotado", a low item shows "3 (stock bajo)" and the rest show "12
                        // disponibles". The name colour follows the same order: out of stock, then
                        // low, then normal.
                        boolean ilim = it.isNull("stock");
                        int stock = it.optInt("stock", 0);
                        boolean bajo = it.optBoolean("bajo", false);
                        String etiqueta = ilim ? "Ilimitado" : stock <= 0 ? "Agotado" : bajo ? stock + " (stock bajo)" : stock + " disponibles";
                        nombre.setText("● " + it.optString("nombre"));
                        nombre.setTextColor(!ilim && stock <= 0 ? 0xFFDC2626 : bajo ? 0xFFD97706 : 0xFF111827);
                        nombre.setTextSize(15f);
                        nombre.setTypeface(null, android.graphics.Typeface.BOLD);
                        row.addView(nombre);
                        TextView meta = new TextView(inventario);
                        meta.setText(etiqueta + (it.optString("categoria", "").isEmpty() ? "" : "  ·  " + it.optString("categoria")));
                        meta.setTextColor(0xFF6B7280);
                        meta.setTextSize(13f);
                        row.addView(meta);
                        // Each row's click listener gets that item's JSON with kind 9.
                        row.setOnClickListener(new ClickListener(inventario, it, 9));
                        inventario.itemsContainer.addView(row);
                    }
                } catch (Exception e) {
                    inventario.hintText.setText("No se pudo leer: " + e.getMessage());
                }
                break;
            }
            case 8: {
                Exception error = (Exception) payload;
                InventarioActivity inventario = (InventarioActivity) ((ActivityTask3) target).target;
                inventario.hintText.setText("Sin conexion: " + error.getMessage());
                break;
            }
            case 9: {
                // The payload here is an already parsed JSONObject, not an ApiResponse.
                JSONObject r = (JSONObject) payload;
                boolean verdadero = r.optBoolean("ok");
                InventarioActivity inventario = (InventarioActivity) ((ApiRequestTask) target).target;
                if (verdadero) {
                    Toast.makeText(inventario, "Inventario actualizado", Toast.LENGTH_SHORT).show();
                    // After a successful save, ActivityTask3 with 7 is started on a new thread so
                    // the list is fetched again off the main thread.
                    new Thread(new ActivityTask3(7, inventario)).start();
                } else {
                    inventario.hintText.setText("No se pudo guardar: " + r.optString("error"));
                }
                break;
            }
            case 10: {
                Exception error = (Exception) payload;
                InventarioActivity inventario = (InventarioActivity) ((ApiRequestTask) target).target;
                inventario.hintText.setText("Sin conexion: " + error.getMessage());
                break;
            }
            case 11: {
                ApiResponse resp8 = (ApiResponse) payload;
                String[] states = KanbanActivity.statusKeys;
                KanbanActivity kanban = (KanbanActivity) ((ActivityTask3) target).target;
                if (!resp8.ok) {
                    kanban.startActivity(new Intent(kanban, LoginActivity.class));
                    break;
                }
                try {
                    JSONArray items5 = new JSONObject(resp8.body).optJSONArray("pedidos");
                    kanban.statusText.setText("Toca un pedido para verlo/avanzarlo.");
                    kanban.itemsContainer.removeAllViews();
                    // Always builds six columns, one per entry of statusKeys and statusLabels, so
                    // both arrays need at least six entries. Orders whose "estado" matches none of
                    // the six are not shown.
                    for (int i5 = 0; i5 < 6; i5++) {
                        LinearLayout col = new LinearLayout(kanban);
                        col.setOrientation(LinearLayout.VERTICAL);
                        col.setBackground(PrinterUtils.createRoundedBackground(kanban, Color.WHITE, 0xFFE5E7EB));
                        int p = PrinterUtils.dp(kanban, 10);
                        col.setPadding(p, p, p, p);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PrinterUtils.dp(kanban, 230), LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, 0, PrinterUtils.dp(kanban, 8), 0);
                        col.setLayoutParams(lp);
                        java.util.List<JSONObject> grupo = new java.util.ArrayList<>();
                        int n = 0;
                        // Each column rescans every order, so n equals grupo.size() and an order
                        // appears in at most one column.
                        for (int i = 0; items5 != null && i < items5.length(); i++) {
                            JSONObject o = items5.getJSONObject(i);
                            if (states[i5].equals(o.optString("estado"))) {
                                grupo.add(o);
                                n++;
                            }
                        }
                        TextView hdr = new TextView(kanban);
                        hdr.setText(KanbanActivity.statusLabels[i5] + "  (" + n + ")");
                        hdr.setTextColor(PrinterUtils.darkColor);
                        hdr.setTypeface(null, android.graphics.Typeface.BOLD);
                        hdr.setPadding(0, 0, 0, PrinterUtils.dp(kanban, 6));
                        col.addView(hdr);
                        for (final JSONObject it : grupo) {
                            LinearLayout card = new LinearLayout(kanban);
                            card.setOrientation(LinearLayout.VERTICAL);
                            card.setBackground(PrinterUtils.createRoundedBackground(kanban, 0xFFFAFAFA, 0xFFE5E7EB));
                            card.setPadding(PrinterUtils.dp(kanban, 10), PrinterUtils.dp(kanban, 8), PrinterUtils.dp(kanban, 10), PrinterUtils.dp(kanban, 8));
                            LinearLayout.LayoutParams lpc = PrinterUtils.bottomMarginParams(kanban, 6);
                            card.setLayoutParams(lpc);
                            TextView t1 = new TextView(kanban);
                            // A card reads like "#17  Mostrador" when "cliente" is missing.
                            t1.setText("#" + it.optInt("folio") + "  " + it.optString("cliente", "Mostrador"));
                            t1.setTextColor(0xFF111827);
                            t1.setTypeface(null, android.graphics.Typeface.BOLD);
                            card.addView(t1);
                            TextView t2 = new TextView(kanban);
                            // Locale.US forces a dot decimal whatever the device locale: total
                            // 99.5 and minutos 12 give "$99.50  ·  12 min".
                            t2.setText("$" + String.format(java.util.Locale.US, "%.2f", it.optDouble("total", 0)) + "  ·  " + it.optInt("minutos", 0) + " min");
                            t2.setTextColor(0xFF6B7280);
                            t2.setTextSize(13f);
                            card.addView(t2);
                            // Each order card's click listener gets that order's JSON with kind
                            // 10.
                            card.setOnClickListener(new ClickListener(kanban, it, 10));
                            col.addView(card);
                        }
                        kanban.itemsContainer.addView(col);
                    }
                } catch (Exception e) {
                    kanban.statusText.setText("No se pudo leer el tablero: " + e.getMessage());
                }
                break;
            }
            case 12: {
                Exception error = (Exception) payload;
                KanbanActivity kanban = (KanbanActivity) ((ActivityTask3) target).target;
                kanban.statusText.setText("Sin conexion: " + error.getMessage());
                break;
            }
            case 13: {
                Exception error = (Exception) payload;
                ToggleActiveTask task = ((ToggleActiveTask) target);
                ((ListaActivity) task.activity).statusText.setText("Error: " + error.getMessage());
                break;
            }
            case 14: {
                ApiResponse resp2 = (ApiResponse) payload;
                ListaActivity lista = (ListaActivity) ((ActivityTask3) target).target;
                if (!resp2.ok) {
                    lista.statusText.setText("Inicia sesion para ver esta seccion.");
                    lista.startActivity(new Intent(lista, LoginActivity.class));
                    break;
                }
                try {
                    JSONObject r = new JSONObject(resp2.body);
                    // The soloLectura flag from the response is applied to every row built below.
                    boolean soloLectura = r.optBoolean("soloLectura", false);
                    JSONArray items2 = r.optJSONArray("items");
                    lista.itemsContainer.removeAllViews();
                    int count = 0;
                    for (int i5 = 0; items2 != null && i5 < items2.length(); i5++) {
                        lista.itemsContainer.addView(lista.buildRow(items2.getJSONObject(i5), soloLectura));
                        count++;
                    }
                    // With no items the text begins "Nada por aqui todavia."; with 3 it begins "3
                    // registros.". The help text is appended either way.
                    lista.statusText.setText((count == 0 ? "Nada por aqui todavia. " : count + " registros. ")
                            + lista.getHelpText());
                } catch (Exception e) {
                    lista.statusText.setText("Respuesta inesperada: " + e.getMessage());
                }
                break;
            }
            case 15: {
                Exception error = (Exception) payload;
                ListaActivity lista = (ListaActivity) ((ActivityTask3) target).target;
                lista.statusText.setText("Sin conexion: " + error.getMessage());
                break;
            }
            case 16: {
                // The payload is the login error code. The button and spinner are restored first
                // so every branch below leaves the screen usable.
                String codigo = (String) payload;
                LoginActivity login = (LoginActivity) ((ApiRequestTask) target).target;
                if (login.loginButton != null) {
                    login.loginButton.setEnabled(true);
                    login.loginButton.setText("Entrar");
                }
                if (login.progressBar != null) login.progressBar.setVisibility(View.GONE);
                if ("ambiguo".equals(codigo)) {
                    final JSONArray negocios = login.businessList;
                    // When the login is ambiguous but no business list is known, the picker opens
                    // instead of the choice dialog.
                    if (negocios == null || negocios.length() <= 0) {
                        login.showBusinessPicker();
                    } else {
                        String[] nombresNegocios = new String[negocios.length()];
                        final String[] hostsOpciones = new String[negocios.length()];

                        for (int i4 = 0; i4 < negocios.length(); i4++) {
                            // An entry may be a plain host string or an object with nombre and
                            // host. {"nombre":"Cafe","host":"h1"} shows "Cafe (h1)" and picks
                            // "h1". A blank name shows the host alone, and any other entry type
                            // yields empty strings.
                            Object opt = negocios.opt(i4);
                            if (opt instanceof String) {
                                nombresNegocios[i4] = (String) opt;
                                hostsOpciones[i4] = (String) opt;
                            } else {
                                org.json.JSONObject item = opt instanceof org.json.JSONObject ? (org.json.JSONObject) opt : null;
                                String nombreNegocio = item == null ? "" : item.optString("nombre", "").trim();
                                String hostNegocio = item == null ? "" : item.optString("host", "").trim();
                                hostsOpciones[i4] = hostNegocio;
                                nombresNegocios[i4] = nombreNegocio.isEmpty() ? hostNegocio : nombreNegocio + " (" + hostNegocio + ")";
                            }
                        }

                        // hostsOpciones is parallel to the shown labels, so the tapped position
                        // selects the host. LoginHintClickListener 1 and 0 handle "Escribir otro" and
                        // "Cancelar".
                        new AlertDialog.Builder(login)
                            .setTitle("Elige tu negocio")
                            .setItems(nombresNegocios, new MultiChoiceDialogListener(login, hostsOpciones, 6))
                            .setNeutralButton("Escribir otro", new LoginHintClickListener(login, 1))
                            .setNegativeButton("Cancelar", new LoginHintClickListener(login, 0))
                            .show();
                    }
                } else if ("credenciales".equals(codigo)) {
                    login.messageView.setText("Usuario o contrasena incorrectos.");
                } else if ("faltan_datos".equals(codigo)) {
                    login.messageView.setText("Escribe usuario y contrasena.");
                } else {
                    // Any other code, including null, gets the generic retry message.
                    login.messageView.setText("No se pudo iniciar sesion. Intenta de nuevo.");
                }
                break;
            }
            case 17:
                showLoginFailure();
                break;
            case 18:
                showOrderSummary();
                break;
            case 19: {
                Exception error = (Exception) payload;
                ToggleActiveTask task = ((ToggleActiveTask) target);
                ((MenuActivity) task.activity).statusText.setText("Error: " + error.getMessage());
                break;
            }
            case 20:
                showCategories();
                break;
            case 21:
                showMenuConnectionError();
                break;
            case 22:
                showProductForm();
                break;
            case 23:
                showProductFormError();
                break;
            case 24:
                applyPhoto();
                break;
            case 25:
                showPhotoError();
                break;
            case 26:
                compressPhoto();
                break;
            case 27:
                showCategoryError();
                break;
            case 28:
                createCategory();
                break;
            // Every kind without its own case, including values above 28 or below 0, lands here.
            // It treats target as a SaveProductTask and payload as its ApiResponse.
            default: {
                ApiResponse resp = (ApiResponse) payload;
                String codigoError = "";
                SaveProductTask task = (SaveProductTask) target;
                if (resp.ok && resp.status < 400) {
                    Toast.makeText(task.activity, "Guardado", Toast.LENGTH_SHORT).show();
                    task.activity.finish();
                } else {
                    try {
                        String errorCuerpo = resp.body;
                        // A null body is parsed as "{}" and an unparseable one is ignored, so
                        // codigoError stays "" and the generic message shows the HTTP code, for
                        // example "No se pudo guardar (500)".
                        org.json.JSONObject obj = new org.json.JSONObject(errorCuerpo == null ? "{}" : errorCuerpo);
                        codigoError = obj.optString("error", "");
                    } catch (Exception e) {
                    }

                    // Only these three server error codes get specific messages, compared exactly
                    // and case-sensitively.
                    if ("codigo_duplicado".equals(codigoError)) {
                        task.activity.loadingText.setText("Ese codigo de barras ya esta en otro producto.");
                    } else if ("archivo_grande".equals(codigoError)) {
                        task.activity.loadingText.setText("La foto supera el limite de 5 MB.");
                    } else if ("datos_invalidos".equals(codigoError)) {
                        task.activity.loadingText.setText("Revisa el nombre (minimo 2 letras), el precio y la categoria.");
                    } else {
                        task.activity.loadingText.setText("No se pudo guardar (" + resp.status + "). Revisa los datos.");
                    }
                }
                break;
            }
        }
    }

    // descarga la imagen de la url y la pone en la vista si aun la espera.
    public UiTask(String url, ImageView target) {
        // Kind 6 makes run() download the url on the calling thread. The ImageView is the target
        // and the url the payload, which kind 5 later compares with the view's tag.
        this.kind = 6;
        this.payload = url;
        this.target = target;
    }
}
