/*
 * Applies server replies and connection errors to several screens, and for some kinds performs the
 * request itself off the UI thread. A single run method switches on kind, and the types of owner
 * and payload depend on that kind. Background kinds (4 and 10) do a form POST and then post a new
 * instance back through runOnUiThread. That instance carries the JSON result or the exception,
 * with the background task itself as owner. UI kinds then reach their activity through owner,
 * sometimes two levels deep, and write text, rebuild lists or open the login screen.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;

import com.nordatra.print.AnunciosActivity;
import com.nordatra.print.AppNegocioActivity;
import com.nordatra.print.AsistenteActivity;
import com.nordatra.print.AyudaActivity;
import com.nordatra.print.BrandKitActivity;
import com.nordatra.print.CajaActivity;
import com.nordatra.print.CampanasActivity;
import com.nordatra.print.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one of several callbacks, selected by {@code kind}, either on the UI thread
 * (applying a server response or an error to a screen) or on a background thread
 * (performing a request and posting the result back).
 */
public final class MainThreadTask implements Runnable {
    /**
     * Selects the branch of run. Values 0 to 28 have their own case, and any other value falls to
     * the default, which handles a campaigns-screen error.
     */
    public final int kind;
    /**
     * Its type depends on kind: an activity, a TaskRunnable, or another task such as
     * MainThreadTask, ApiRequestTask, HelpTask, ServerPollTask or BrandKitLoader through which the
     * activity is reached. A wrong pairing of kind and owner fails with a ClassCastException.
     */
    public final Object owner;
    /**
     * Holds the data for the branch: an ApiResponse, a JSONObject, an Exception, a form-body
     * String or a listener, as the case expects.
     */
    public final Object payload;

    /**
     * Argument order is owner, payload, kind. Callers in this class pass the current task as owner
     * so that the reply branch can walk back to the activity.
     */
    public MainThreadTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    /**
     * Every branch ends with an explicit return, so no case falls through. Branches that touch
     * views expect to be posted to the UI thread. Kinds 4 and 10 do network work and must run on a
     * background thread.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // The activity is reached through the TaskRunnable that issued the request, so
                // owner must be that TaskRunnable.
                AnunciosActivity advertiserActivity = (AnunciosActivity) ((TaskRunnable) this.owner).payload;
                ApiResponse advertiserResponse = (ApiResponse) this.payload;
                // A failed response is treated as a lost session and sends the user to the login
                // screen without touching the list.
                if (!advertiserResponse.ok) {
                    advertiserActivity.startActivity(new Intent(advertiserActivity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject advertiserListResponse = new JSONObject(advertiserResponse.body);
                    advertiserActivity.videoGenerationEnabled = advertiserListResponse.optBoolean("incluyeVideo");
                    advertiserActivity.aiConfigured = advertiserListResponse.optBoolean("iaConfigurada");
                    JSONObject quotas = advertiserListResponse.optJSONObject("cuotas");
                    if (quotas != null) {
                        // With disponible 5 and video off, this shows "Créditos IA: 5   (anuncio =
                        // 2, video = 10 · video es Premium)". When video is enabled, the Premium
                        // note is left out.
                        advertiserActivity.statusText.setText("Créditos IA: " + quotas.optInt("disponible") + "   (anuncio = 2, video = 10" + (advertiserActivity.videoGenerationEnabled ? "" : " · video es Premium") + ")");
                    }
                    // Both lists are cleared and refilled together so that index i of products
                    // (the id) and productNames (the nombre) always describe the same product. A
                    // missing id becomes 0 through optInt.
                    advertiserActivity.products.clear();
                    advertiserActivity.productNames.clear();
                    JSONArray productList = advertiserListResponse.optJSONArray("productos");
                    for (int i = 0; productList != null && i < productList.length(); i++) {
                        JSONObject product = productList.getJSONObject(i);
                        advertiserActivity.products.add(Integer.valueOf(product.optInt("id")));
                        advertiserActivity.productNames.add(product.optString("nombre"));
                    }
                    JSONArray campaigns = advertiserListResponse.optJSONArray("campanas");
                    // The old cards are removed before the empty check, so an empty reply leaves
                    // only the hint text.
                    advertiserActivity.adsListContainer.removeAllViews();
                    if (campaigns == null || campaigns.length() == 0) {
                        advertiserActivity.listCountText.setText("Todavía no hay anuncios. Crea el primero.");
                        return;
                    }
                    advertiserActivity.listCountText.setText(campaigns.length() + " anuncio(s).");
                    for (int i2 = 0; i2 < campaigns.length(); i2++) {
                        advertiserActivity.adsListContainer.addView(advertiserActivity.buildAdCard(campaigns.getJSONObject(i2)));
                    }
                    return;
                } catch (Exception e) {
                    // A malformed body, or a non-object entry in either array, ends here. Cards
                    // already added stay in place.
                    advertiserActivity.listCountText.setText("No se pudo leer: " + e.getMessage());
                    return;
                }
            }
            case 1: {
                AnunciosActivity anunciosActivity = (AnunciosActivity) ((TaskRunnable) this.owner).payload;
                anunciosActivity.listCountText.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 2: {
                JSONObject result = (JSONObject) this.payload;
                // Owner is the kind-4 task, whose own owner is the activity.
                AnunciosActivity anunciosActivity = (AnunciosActivity) ((MainThreadTask) this.owner).owner;
                if (result.optBoolean("ok")) {
                    Toast.makeText(anunciosActivity, "Anuncio generado", 1).show();
                    // On success the list is reloaded, so the new ad appears from the server's
                    // data rather than being inserted locally.
                    anunciosActivity.loadAds();
                    return;
                }
                // Both the status line and a long toast carry the server's error. The toast falls
                // back to "Error" when the key is missing.
                anunciosActivity.listCountText.setText("No se pudo generar: " + result.optString("error"));
                Toast.makeText(anunciosActivity, result.optString("error", "Error"), Toast.LENGTH_LONG).show();
                return;
            }
            case 3: {
                // The exception was raised during the kind-4 request, or while parsing its reply,
                // on the background thread.
                AnunciosActivity anunciosActivity = (AnunciosActivity) ((MainThreadTask) this.owner).owner;
                anunciosActivity.listCountText.setText("Sin conexión: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 4: {
                Activity activity = (AnunciosActivity) this.owner;
                try {
                    // This runs a blocking network call, so this kind must be started on a worker
                    // thread. Payload is an already encoded form body.
                    ApiResponse response = PrinterUtils.httpPostForm(activity, "/admin/api/anuncios/generar", (String) this.payload);
                    // A null body is read as "{}", so the JSON parse does not fail and the reply
                    // branch sees ok as false with the default error text.
                    JSONObject result = new JSONObject(response.body == null ? "{}" : response.body);
                    // This instance becomes the owner of the reply, which is why kinds 2 and 3
                    // read owner.owner.
                    activity.runOnUiThread(new MainThreadTask(this, result, 2));
                    return;
                } catch (Exception e2) {
                    // Network and JSON failures both end up in the kind-3 branch.
                    activity.runOnUiThread(new MainThreadTask(this, e2, 3));
                    return;
                }
            }
            case 5: {
                JSONObject result = (JSONObject) this.payload;
                if (result.optBoolean("ok")) {
                    // Owner is a AnuncioRunnable here, and its activity field is the ads screen. The
                    // rest matches kind 2, apart from the message texts.
                    Toast.makeText(((AnuncioRunnable) this.owner).activity, "Video generado", Toast.LENGTH_LONG).show();
                    ((AnuncioRunnable) this.owner).activity.loadAds();
                    return;
                }
                ((AnuncioRunnable) this.owner).activity.listCountText.setText("No se pudo generar el video: " + result.optString("error"));
                Toast.makeText(((AnuncioRunnable) this.owner).activity, result.optString("error", "Error"), Toast.LENGTH_LONG).show();
                return;
            }
            case 6: {
                AnunciosActivity anunciosActivity = ((AnuncioRunnable) this.owner).activity;
                anunciosActivity.listCountText.setText("Sin conexión: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 7: {
                // As in kind 0, the activity is the payload of the issuing TaskRunnable, and a
                // non-ok response redirects to login.
                AppNegocioActivity onlineActivity = (AppNegocioActivity) ((TaskRunnable) this.owner).payload;
                ApiResponse onlineResponse = (ApiResponse) this.payload;
                if (!onlineResponse.ok) {
                    onlineActivity.startActivity(new Intent(onlineActivity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject online = new JSONObject(onlineResponse.body);
                    onlineActivity.shareUrl = online.optString("link", "");
                    // A missing link gives an empty shareUrl, which is shown as "(sin dominio)".
                    // With nombre "Taller" and no link, the text is "Negocio: Taller" followed by
                    // "Tu enlace público: (sin dominio)".
                    onlineActivity.statusText.setText("Negocio: " + online.optString("nombre", "") + "\nTu enlace público: " + (onlineActivity.shareUrl.isEmpty() ? "(sin dominio)" : onlineActivity.shareUrl));
                    return;
                } catch (Exception e3) {
                    onlineActivity.statusText.setText("No se pudo leer: " + e3.getMessage());
                    return;
                }
            }
            case 8: {
                AppNegocioActivity appNegocioActivity = (AppNegocioActivity) ((TaskRunnable) this.owner).payload;
                appNegocioActivity.statusText.setText("Sin conexión: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 9: {
                // Owner is the kind-10 task, so owner.owner is the assistant screen.
                AsistenteActivity assistantActivity = (AsistenteActivity) ((MainThreadTask) this.owner).owner;
                assistantActivity.hintView.setText("Sin conexión: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 10: {
                AsistenteActivity assistantActivity = (AsistenteActivity) this.owner;
                try {
                    // Both the new message and the current history string are URL-encoded into the
                    // form body, so characters such as & or = in either cannot break the field
                    // split.
                    ApiResponse assistantResponse = PrinterUtils.httpPostForm(assistantActivity, "/admin/api/asistente", "mensaje=" + PrinterUtils.urlEncode((String) this.payload) + "&historial=" + PrinterUtils.urlEncode(assistantActivity.history.toString()));
                    JSONObject reply = new JSONObject(assistantResponse.body == null ? "{}" : assistantResponse.body);
                    // The success reply goes to an ApiRequestTask of kind 2 carrying both the raw
                    // response and the parsed reply. Failures go to kind 9 below.
                    assistantActivity.runOnUiThread(new ApiRequestTask(this, assistantResponse, reply, 2));
                    return;
                } catch (Exception e4) {
                    assistantActivity.runOnUiThread(new MainThreadTask(this, e4, 9));
                    return;
                }
            }
            case 11: {
                JSONObject result = (JSONObject) this.payload;
                // Here the activity comes from the target field of the ApiRequestTask that sent
                // the apply request.
                AsistenteActivity assistantActivity = (AsistenteActivity) ((ApiRequestTask) this.owner).target;
                if (result.optBoolean("ok")) {
                    Toast.makeText(assistantActivity, "Cambio aplicado", 0).show();
                    assistantActivity.answerView.setText(assistantActivity.answerView.getText() + "\n\n✔ Aplicado.");
                } else {
                    assistantActivity.hintView.setText("No se pudo aplicar: " + result.optString("error"));
                }
                // The apply button is hidden (8 is View.GONE) and the pending change is cleared on
                // both success and failure, so the same change cannot be applied twice from this
                // screen.
                assistantActivity.applyButton.setVisibility(8);
                assistantActivity.pendingChange = null;
                return;
            }
            case 12: {
                AsistenteActivity assistantActivity = (AsistenteActivity) ((ApiRequestTask) this.owner).target;
                assistantActivity.hintView.setText("Sin conexión: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 13: {
                // Payload is the help reply, and only its preguntas array is used.
                JSONArray questions = ((JSONObject) this.payload).optJSONArray("preguntas");
                // With no suggested questions nothing is added at all, not even the section title.
                if (questions == null || questions.length() == 0) {
                    return;
                }
                AyudaActivity ayudaActivity = ((HelpTask) this.owner).activity;
                TextView title = new TextView(ayudaActivity);
                title.setText("Preguntas frecuentes");
                title.setTextColor(PrinterUtils.darkColor);
                // Style 1 is Typeface.BOLD.
                title.setTypeface(null, 1);
                title.setPadding(0, PrinterUtils.dp(ayudaActivity, 12), 0, PrinterUtils.dp(ayudaActivity, 4));
                ayudaActivity.messageList.addView(title);
                // Show at most five suggested questions
                int min = Math.min(questions.length(), 5);
                // With eight questions in the reply, min is 5 and only the first five chips are
                // built.
                for (int i5 = 0; i5 < min; i5++) {
                    String question = questions.optString(i5);
                    TextView questionChip = new TextView(ayudaActivity);
                    questionChip.setText(question);
                    questionChip.setTextColor(PrinterUtils.darkColor);
                    questionChip.setTextSize(14.0f);
                    questionChip.setPadding(PrinterUtils.dp(ayudaActivity, 12), PrinterUtils.dp(ayudaActivity, 8), PrinterUtils.dp(ayudaActivity, 12), PrinterUtils.dp(ayudaActivity, 8));
                    questionChip.setBackground(PrinterUtils.createRoundedBackground(ayudaActivity, -1, -1710101));
                    // -2 is WRAP_CONTENT for width and height, so each chip is only as wide as its
                    // text.
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMargins(0, PrinterUtils.dp(ayudaActivity, 3), 0, PrinterUtils.dp(ayudaActivity, 3));
                    questionChip.setLayoutParams(params);
                    // Each chip keeps its own question text for the click listener, with this task
                    // as owner.
                    questionChip.setOnClickListener(new ClickListener(this, question, 0));
                    ayudaActivity.messageList.addView(questionChip);
                }
                // This is queued on the scroll view instead of running at once, so it runs only
                // after this method returns and the views just added are in place.
                ayudaActivity.scrollView.post(new HelpTask(ayudaActivity, 1));
                return;
            }
            case 14: {
                // The target TextView is the firstArg of the ApiRequestTask that asked the
                // question, so the error replaces that answer bubble.
                ((TextView) ((ApiRequestTask) this.owner).firstArg).setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 15: {
                JSONObject result = (JSONObject) this.payload;
                boolean ok2 = result.optBoolean("ok");
                // On ok the respuesta field is read, defaulting to "Sin respuesta.". Otherwise the
                // error field is read, defaulting to "No pude responder.".
                String answer = result.optString(ok2 ? "respuesta" : "error", ok2 ? "Sin respuesta." : "No pude responder.");
                ((TextView) ((ApiRequestTask) this.owner).firstArg).setText(answer);
                AyudaActivity ayudaActivity2 = (AyudaActivity) ((ApiRequestTask) this.owner).target;
                // The same deferred post as in kind 13 runs after the answer text changes.
                ayudaActivity2.scrollView.post(new HelpTask(ayudaActivity2, 1));
                return;
            }
            case 16: {
                // Payload is the server base URL just read, and owner is the polling task.
                BaseLogoActivity serverContent = ((ServerPollTask) this.owner).owner;
                // The first value is only recorded. The cache is not cleared and no reload runs,
                // since there is no earlier server to compare against.
                if (serverContent.baseUrl == null) {
                    serverContent.baseUrl = (String) this.payload;
                } else if (!((String) this.payload).equals(serverContent.baseUrl)) {
                    // The server changed: cached images belong to the old one
                    ((ServerPollTask) this.owner).owner.baseUrl = (String) this.payload;
                    // The cache is cleared under its own lock, so a loader thread that also
                    // synchronizes on it cannot add an image halfway through the clear. An
                    // unchanged URL skips this block and the reload.
                    synchronized (ImageLoader.cache) {
                        ImageLoader.cache.clear();
                    }
                    ((ServerPollTask) this.owner).owner.onContentReady();
                }
                return;
            }
            case 17: {
                BluetoothPrinterManager bluetoothPrinterManager = (BluetoothPrinterManager) this.owner;
                // The scan is stopped only when one is marked as running and an adapter exists.
                // The flag is cleared before stopScan, so a failing stop still leaves it false.
                if (bluetoothPrinterManager.scanning && bluetoothPrinterManager.adapter != null) {
                    bluetoothPrinterManager.scanning = false;
                    try {
                        if (bluetoothPrinterManager.scanCallback != null) {
                            bluetoothPrinterManager.adapter.getBluetoothLeScanner().stopScan(bluetoothPrinterManager.scanCallback);
                        }
                    } catch (Exception e) {
                    }
                }
                // Whether or not a scan was stopped, the listener's activity is always told
                // through an ApiTask of kind 11 posted to its UI thread.
                PrinterStatusListener listener = (PrinterStatusListener) this.payload;
                listener.activity.runOnUiThread(new ApiTask(11, listener));
                return;
            }
            case 18: {
                BrandKitActivity brandKitActivity = (BrandKitActivity) ((TaskRunnable) this.owner).payload;
                ApiResponse brandKitResponse = (ApiResponse) this.payload;
                // A non-ok response writes a sign-in hint and then opens the login screen.
                if (!brandKitResponse.ok) {
                    brandKitActivity.loadingView.setText("Inicia sesion para editar tu marca.");
                    brandKitActivity.startActivity(new Intent(brandKitActivity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject brandKitData = new JSONObject(brandKitResponse.body);
                    JSONObject kit = brandKitData.optJSONObject("kit");
                    // Each block is optional. A reply without kit, identidad or contenido leaves
                    // those fields as the user had them, and a missing string key sets the field
                    // to an empty string through optString.
                    if (kit != null) {
                        brandKitActivity.brandName.setText(kit.optString("nombre"));
                        brandKitActivity.companyName.setText(kit.optString("empresa"));
                        JSONObject identity = kit.optJSONObject("identidad");
                        if (identity != null) {
                            brandKitActivity.primaryColor.setText(identity.optString("color_primario"));
                            brandKitActivity.secondaryColor.setText(identity.optString("color_secundario"));
                            brandKitActivity.accentColor.setText(identity.optString("color_acento"));
                            brandKitActivity.industry.setText(identity.optString("industria"));
                            brandKitActivity.logoUrlInput.setText(identity.optString("logo_url"));
                        }
                        JSONObject content = kit.optJSONObject("contenido");
                        if (content != null) {
                            brandKitActivity.businessDescription.setText(content.optString("descripcion"));
                            brandKitActivity.valueProposition.setText(content.optString("propuesta_valor"));
                            brandKitActivity.toneOfVoice.setText(content.optString("tono"));
                            brandKitActivity.targetAudience.setText(content.optString("publico_objetivo"));
                            brandKitActivity.keyMessage.setText(content.optString("mensaje_clave"));
                            brandKitActivity.callToAction.setText(content.optString("cta"));
                            brandKitActivity.phone.setText(content.optString("telefono"));
                            brandKitActivity.address.setText(content.optString("direccion"));
                            brandKitActivity.schedule.setText(content.optString("horario"));
                            brandKitActivity.services.setText(content.optString("servicios"));
                            brandKitActivity.promotions.setText(content.optString("promociones"));
                            brandKitActivity.faqs.setText(content.optString("faq"));
                            brandKitActivity.preferredWords.setText(content.optString("terminos_permitidos"));
                            brandKitActivity.avoidedWords.setText(content.optString("terminos_prohibidos"));
                            brandKitActivity.notes.setText(content.optString("manual"));
                        }
                    }
                    JSONArray assets = brandKitData.optJSONArray("assets");
                    // A missing assets array counts as 0, giving "Materiales: 0.".
                    brandKitActivity.loadingView.setText("La IA usará esta marca para tus creaciones. Materiales: " + (assets != null ? assets.length() : 0) + ".");
                    return;
                } catch (Exception e5) {
                    brandKitActivity.loadingView.setText("Respuesta inesperada: " + e5.getMessage());
                    return;
                }
            }
            case 19: {
                BrandKitActivity brandKitActivity = (BrandKitActivity) ((TaskRunnable) this.owner).payload;
                brandKitActivity.loadingView.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 20:
                // Kind 20 is the successful analysis reply and is handled in its own method.
                fillBrandKitFromAnalysis();
                return;
            case 21: {
                // Owner is a BrandKitLoader, whose activity field is the brand screen. Kinds 21 to
                // 23 share this owner.
                BrandKitActivity brandKitActivity = ((BrandKitLoader) this.owner).activity;
                brandKitActivity.loadingView.setText("No se pudo analizar: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 22: {
                ApiResponse brandKitSaveResponse = (ApiResponse) this.payload;
                // Success needs both the ok flag and a status below 400. Anything else shows only
                // the "No se pudo guardar." text, with no toast.
                if (brandKitSaveResponse.ok && brandKitSaveResponse.status < 400) {
                    ((BrandKitLoader) this.owner).activity.loadingView.setText("Brand Kit guardado.");
                    Toast.makeText(((BrandKitLoader) this.owner).activity, "Guardado", 0).show();
                    return;
                }
                ((BrandKitLoader) this.owner).activity.loadingView.setText("No se pudo guardar.");
                return;
            }
            case 23: {
                BrandKitActivity brandKitActivity = ((BrandKitLoader) this.owner).activity;
                brandKitActivity.loadingView.setText("Error: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 24: {
                JSONObject movement;
                String headerLabel;
                CajaActivity cajaActivity = (CajaActivity) ((TaskRunnable) this.owner).payload;
                ApiResponse cashSessionResponse = (ApiResponse) this.payload;
                // A non-ok response writes a sign-in hint and opens the login screen, as in kind
                // 18.
                if (!cashSessionResponse.ok) {
                    cajaActivity.statusView.setText("Inicia sesion para usar la caja.");
                    cajaActivity.startActivity(new Intent(cajaActivity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject cashData = new JSONObject(cashSessionResponse.body);
                    JSONObject sesion = cashData.optJSONObject("sesion");
                    // The session object being present is what marks the register as open.
                    // Checking it first keeps optDouble from being called on null when the
                    // register is closed.
                    boolean abierta = sesion != null;
                    // With fondo 150 the text is "Caja abierta. Fondo: $150.00". String.format
                    // uses the default locale, so the decimal separator follows the device
                    // settings.
                    cajaActivity.balanceView.setText(abierta ? "Caja abierta. Fondo: $" + String.format("%.2f", Double.valueOf(sesion.optDouble("fondo", 0.0d))) : "Caja cerrada.");
                    // Only one of open and the other two actions is enabled at a time: open while
                    // closed, movement and close while open.
                    cajaActivity.openButton.setEnabled(!abierta);
                    cajaActivity.movementButton.setEnabled(abierta);
                    cajaActivity.closeButton.setEnabled(abierta);
                    cajaActivity.movementList.removeAllViews();
                    cajaActivity.movementList.addView(cajaActivity.createHeader("Ventas de hoy por metodo"));
                    JSONArray sections = cashData.optJSONArray("metodos");
                    for (int i9 = 0; sections != null && i9 < sections.length(); i9++) {
                        movement = sections.getJSONObject(i9);
                        ViewGroup viewGroup = cajaActivity.movementList;
                        headerLabel = movement.optString("metodo");
                        // Known method keys get a label, and any other or missing key shows as
                        // "Sin metodo". For example, metodo efectivo with 3 pedidos and total 45.5
                        // gives the row "Efectivo" with "3  $45.50".
                        viewGroup.addView(cajaActivity.createSummaryRow("efectivo".equals(headerLabel) ? "Efectivo" : "tarjeta".equals(headerLabel) ? "Tarjeta" : "transferencia".equals(headerLabel) ? "Transferencia" : "Sin metodo", movement.optInt("pedidos") + "  $" + String.format("%.2f", Double.valueOf(movement.optDouble("total", 0.0d)))));
                    }
                    // The same variable is reused for the movements array, so the sales loop above
                    // must finish before this line.
                    sections = cashData.optJSONArray("movimientos");
                    cajaActivity.movementList.addView(cajaActivity.createHeader("Movimientos"));
                    if (sections == null || sections.length() == 0) {
                        // An empty or missing array adds a placeholder row, and the loop below
                        // then adds nothing.
                        cajaActivity.movementList.addView(cajaActivity.createSummaryRow("Sin movimientos", ""));
                    }
                    for (int i10 = 0; sections != null && i10 < sections.length(); i10++) {
                        movement = sections.getJSONObject(i10);
                        // Only tipo ingreso gets "+". Any other value, including a missing one, is
                        // shown as "-", so concepto Cambio with monto 20 reads "- $20.00".
                        headerLabel = "ingreso".equals(movement.optString("tipo")) ? "+" : "-";
                        cajaActivity.movementList.addView(cajaActivity.createSummaryRow(movement.optString("concepto"), headerLabel + " $" + String.format("%.2f", Double.valueOf(movement.optDouble("monto", 0.0d)))));
                    }
                    // The status line is cleared only once the whole reply has been drawn. A parse
                    // error midway leaves the rows added so far and shows the error instead.
                    cajaActivity.statusView.setText("");
                    return;
                } catch (Exception e6) {
                    cajaActivity.statusView.setText("Respuesta inesperada: " + e6.getMessage());
                    return;
                }
            }
            case 25: {
                CajaActivity cajaActivity = (CajaActivity) ((TaskRunnable) this.owner).payload;
                cajaActivity.statusView.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 26: {
                ApiResponse actionResponse = (ApiResponse) this.payload;
                CajaActivity cajaActivity = (CajaActivity) ((ApiRequestTask) this.owner).target;
                // Success requires a status from 200 to 399 and the ok flag. A 404, for example,
                // shows "No se pudo guardar".
                if (actionResponse.status < 200 || actionResponse.status >= 400 || !actionResponse.ok) {
                    Toast.makeText(cajaActivity, "No se pudo guardar", 1).show();
                    return;
                } else {
                    Toast.makeText(cajaActivity, "Listo", 0).show();
                    // Reload the cash register state in the background
                    cajaActivity.statusView.setText("Cargando...");
                    // After a successful action the register state is fetched again on a new
                    // thread with a kind-16 TaskRunnable, which refreshes balances and lists from
                    // the server.
                    new Thread(new TaskRunnable(16, cajaActivity)).start();
                    return;
                }
            }
            case 27: {
                CajaActivity cajaActivity = (CajaActivity) ((ApiRequestTask) this.owner).target;
                cajaActivity.statusView.setText("Error: " + ((Exception) this.payload).getMessage());
                return;
            }
            case 28: {
                CampanasActivity campanasActivity = (CampanasActivity) ((TaskRunnable) this.owner).payload;
                ApiResponse campaignResponse = (ApiResponse) this.payload;
                // As in kind 0, a non-ok response is read as a lost session and opens the login
                // screen.
                if (!campaignResponse.ok) {
                    campanasActivity.startActivity(new Intent(campanasActivity, LoginActivity.class));
                    return;
                }
                try {
                    JSONObject campaignData = new JSONObject(campaignResponse.body);
                    boolean configurado = campaignData.optBoolean("configurado");
                    int conCorreo = campaignData.optInt("conCorreo");
                    // Keys and names are cleared and refilled together so that the same index in
                    // both lists refers to the same audience.
                    campanasActivity.campaigns.clear();
                    campanasActivity.queue.clear();
                    JSONArray audiences = campaignData.optJSONArray("publicos");
                    for (int i = 0; audiences != null && i < audiences.length(); i++) {
                        JSONObject segment = audiences.getJSONObject(i);
                        campanasActivity.campaigns.add(segment.optString("clave"));
                        campanasActivity.queue.add(segment.optString("nombre"));
                    }
                    // When email is configured, conCorreo 0 gives "0 cliente(s) con correo.
                    // Captura correos para enviar." and 3 gives "3 cliente(s) con correo. ". When
                    // it is not configured, only the missing-key message is shown.
                    campanasActivity.statusView.setText(configurado ? conCorreo + " cliente(s) con correo. " + (conCorreo == 0 ? "Captura correos para enviar." : "") : "El correo no está configurado (falta la llave de envío).");
                    campanasActivity.campaignList.removeAllViews();
                    JSONArray campaigns = campaignData.optJSONArray("campanas");
                    for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
                        JSONObject campaign = campaigns.getJSONObject(i);
                        LinearLayout card = new LinearLayout(campanasActivity);
                        // Orientation 1 is LinearLayout.VERTICAL, so subject and info stack one
                        // above the other.
                        card.setOrientation(1);
                        card.setBackground(PrinterUtils.createRoundedBackground(campanasActivity, -1, -1710101));
                        card.setPadding(PrinterUtils.dp(campanasActivity, 14), PrinterUtils.dp(campanasActivity, 10), PrinterUtils.dp(campanasActivity, 14), PrinterUtils.dp(campanasActivity, 10));
                        card.setLayoutParams(PrinterUtils.bottomMarginParams(campanasActivity, 8));
                        TextView subjectView = new TextView(campanasActivity);
                        subjectView.setText(campaign.optString("asunto"));
                        subjectView.setTextColor(-15656921);
                        subjectView.setTextSize(15.0f);
                        subjectView.setTypeface(null, 1);
                        card.addView(subjectView);
                        TextView infoView = new TextView(campanasActivity);
                        // Only the date part of created_at is shown
                        infoView.setText("Enviados " + campaign.optInt("enviados") + " de " + campaign.optInt("total") + "  ·  " + campaign.optString("created_at").substring(0, Math.min(10, campaign.optString("created_at").length())));
                        infoView.setTextColor(-9735552);
                        infoView.setTextSize(13.0f);
                        card.addView(infoView);
                        campanasActivity.campaignList.addView(card);
                    }
                    return;
                } catch (Exception e8) {
                    campanasActivity.statusView.setText("No se pudo leer: " + e8.getMessage());
                    return;
                }
            }
            default: {
                // This covers kind 29 and any other value not listed, and it expects the same
                // owner as kind 28.
                CampanasActivity campanasActivity = (CampanasActivity) ((TaskRunnable) this.owner).payload;
                campanasActivity.statusView.setText("Sin conexion: " + ((Exception) this.payload).getMessage());
                return;
            }
        }
    }

    /**
     * Handles a successful brand analysis (kind 20) by merging suggested values into the brand
     * form without overwriting anything the user typed. The ok flag decides between merging and
     * showing the analysis error, which defaults to "error" when the reply has no message.
     */
    private final void fillBrandKitFromAnalysis() {
        JSONObject result = (JSONObject) this.payload;
        if (result.optBoolean("ok")) {
            BrandKitActivity activity = ((BrandKitLoader) this.owner).activity;
            try {
                // Suggested values only fill fields the user left empty
                JSONArray colors = result.optJSONArray("colores");
                // Colors map by position: index 0 to primary, 1 to secondary, 2 to accent. A field
                // gets its color only if it is blank after trimming. With two colors and all
                // fields empty, primary and secondary are filled and accent stays empty.
                if (colors != null && colors.length() > 0 && activity.primaryColor.getText().toString().trim().isEmpty()) {
                    activity.primaryColor.setText(colors.optString(0));
                }
                if (colors != null && colors.length() > 1 && activity.secondaryColor.getText().toString().trim().isEmpty()) {
                    activity.secondaryColor.setText(colors.optString(1));
                }
                if (colors != null && colors.length() > 2 && activity.accentColor.getText().toString().trim().isEmpty()) {
                    activity.accentColor.setText(colors.optString(2));
                }
                // An empty or missing logo is ignored, so an existing logo URL is never cleared.
                String logoUrl = result.optString("logo", "");
                if (!logoUrl.isEmpty() && activity.logoUrlInput.getText().toString().trim().isEmpty()) {
                    activity.logoUrlInput.setText(logoUrl);
                }
                JSONObject proposal = result.optJSONObject("propuesta");
                if (proposal != null) {
                    JSONObject content = proposal.optJSONObject("contenido");
                    if (content != null) {
                        // Each call is meant to fill one field from the given key only when that
                        // field is empty, so a second analysis does not replace earlier answers.
                        BrandKitActivity.fillIfEmpty(activity.businessDescription, content, "descripcion");
                        BrandKitActivity.fillIfEmpty(activity.valueProposition, content, "propuesta_valor");
                        BrandKitActivity.fillIfEmpty(activity.toneOfVoice, content, "tono");
                        BrandKitActivity.fillIfEmpty(activity.targetAudience, content, "publico_objetivo");
                        BrandKitActivity.fillIfEmpty(activity.keyMessage, content, "mensaje_clave");
                        BrandKitActivity.fillIfEmpty(activity.callToAction, content, "cta");
                        BrandKitActivity.fillIfEmpty(activity.phone, content, "telefono");
                        BrandKitActivity.fillIfEmpty(activity.address, content, "direccion");
                        BrandKitActivity.fillIfEmpty(activity.schedule, content, "horario");
                        BrandKitActivity.fillIfEmpty(activity.services, content, "servicios");
                        BrandKitActivity.fillIfEmpty(activity.promotions, content, "promociones");
                        BrandKitActivity.fillIfEmpty(activity.faqs, content, "faq");
                        BrandKitActivity.fillIfEmpty(activity.preferredWords, content, "terminos_permitidos");
                    }
                    JSONObject identity = proposal.optJSONObject("identidad");
                    if (identity != null) {
                        BrandKitActivity.fillIfEmpty(activity.industry, identity, "industria");
                    }
                }
                JSONArray pages = result.optJSONArray("paginas");
                // A missing paginas array counts as 0.
                activity.loadingView.setText("Páginas leídas: " + (pages != null ? pages.length() : 0) + ". Revisa y guarda.");
            } catch (Exception e) {
                activity.loadingView.setText("No se pudo leer la propuesta: " + e.getMessage());
            }
            // The toast is outside the try, so it is shown even when reading the proposal failed
            // partway and the error text is on screen.
            Toast.makeText(activity, "Propuesta lista. Revisa y guarda.", 1).show();
            return;
        }
        ((BrandKitLoader) this.owner).activity.loadingView.setText("No se pudo analizar: " + result.optString("error", "error"));
    }
}
