/*
 * Exercises the AI marketing screens: ads and their credit count, the image studio, the brand kit,
 * email campaigns and the assistant. Each test signs in and launches one activity. It fills dialog
 * inputs by their hint text or by spinner position, presses the positive button and compares the
 * posted form. The form is often compared as the map's toString, so field order and every value
 * are checked in a single assertion. Spinner positions turn into values such as instagram or
 * frecuentes through the order of each spinner's options.
 */
package com.nordatra.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.junit.Test;

public class MarketingTest extends AppTest {
    /**
     * Collects every Spinner under v into out, depth-first and in layout order, which is the order
     * the tests index them by.
     */
    private static List<Spinner> spinners(View v, List<Spinner> out) {
        if (v instanceof Spinner) out.add((Spinner) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) spinners(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    @Test
    public void adsListWithCreditsAndGenerateAnAd() {
        signIn();
        AnunciosActivity a = launch(AnunciosActivity.class);
        assertEquals("Créditos IA: 24   (anuncio = 2, video = 10)", a.statusText.getText().toString());
        assertEquals("1 anuncio(s).", a.listCountText.getText().toString());
        assertTrue(texts(a).contains("Tu mañana empieza aquí"));
        click(a, "Nuevo anuncio");
        // The chosen spinner positions reach the post as instagram, seguidores, divertido and the
        // product Concha de vainilla.
        List<Spinner> s = spinners(dialogView(), new ArrayList<>());
        s.get(0).setSelection(1);
        s.get(1).setSelection(2);
        s.get(2).setSelection(1);
        s.get(3).setSelection(2);
        type(dialogView(), "Oferta o mensaje clave (opcional)", "2x1 en conchas");
        type(dialogView(), "Llamada a la acción (opcional)", "Ven hoy");
        press(AlertDialog.BUTTON_POSITIVE);
        Map<String, String> f = server.posts("/admin/api/anuncios/generar").get(0).fields;
        // incluir_imagen is posted as 1 even though the test never touches it.
        assertEquals("{red=instagram, objetivo=seguidores, tono=divertido, oferta=2x1 en conchas, cta=Ven hoy, producto=Concha de vainilla, incluir_imagen=1}", f.toString());
        assertEquals("Anuncio generado", toast());
        // The count line still reads 1 after the ad is generated.
        assertEquals("1 anuncio(s).", a.listCountText.getText().toString());
    }

    @Test
    public void adCopyVideoAndDelete() {
        signIn();
        AnunciosActivity a = launch(AnunciosActivity.class);
        // Copying puts the headline and the body, joined by a newline, on the clipboard.
        click(a, "Copiar");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Tu mañana empieza aquí\nCafé americano recién hecho por $35. Te esperamos en Cafe Demo.", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado", toast());
        // Video and Eliminar each post once to their paths for ad 41.
        click(a, "Video");
        assertEquals(1, server.posts("/admin/api/anuncios/41/video").size());
        assertEquals("Video generado", toast());
        click(a, "Eliminar");
        assertEquals(1, server.posts("/admin/api/anuncios/41/eliminar").size());
        assertEquals("1 anuncio(s).", a.listCountText.getText().toString());
    }

    @Test
    public void studioCreditsAndProductPhotoWithSuggestedPrompt() {
        signIn();
        EstudioIaActivity a = launch(EstudioIaActivity.class);
        // The title joins the available total with its plan and extra parts (10 + 2 gives 12) and
        // puts a usage warning on a second line.
        assertEquals("Créditos IA: 12 disponibles  (plan 10 + extra 2)\n⚠ Consumiste el 85% de tus créditos de IA este mes.", a.titleText.getText().toString());
        assertEquals("Genera imágenes con IA. Cada foto/logo/banner cuesta 1 crédito.", a.statusText.getText().toString());
        click(a, "Foto de producto");
        type(dialogView(), "Nombre del producto", "Café americano");
        type(dialogView(), "Categoría (opcional)", "Bebidas");
        // Asking for a prompt posts the typed fields with tipo foto. The suggestion that comes
        // back becomes the prompt in the later photo post.
        click(dialogView(), "Sugerir prompt con IA");
        assertEquals("{tipo=foto, nombre=Café americano, categoria=Bebidas, descripcion=}", server.posts("/admin/api/ia/prompt").get(0).fields.toString());
        // Spinner position 1 gives estilo estudio.
        spinners(dialogView(), new ArrayList<>()).get(0).setSelection(1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{modo=generar, nombre=Café americano, categoria=Bebidas, descripcion=, estilo=estudio, prompt=Foto de estudio de un café americano humeante sobre mesa de madera}",
                server.posts("/admin/api/ia/foto").get(0).fields.toString());
        assertEquals("Foto generada", toast());
        // lastImageUrl keeps the relative path, while the preview's tag holds that path joined to
        // the server URL.
        assertEquals("/uploads/ia/foto-1.png", a.lastImageUrl);
        waitFor(() -> a.imagePreview.getDrawable() != null);
        assertEquals(server.url() + "/uploads/ia/foto-1.png", a.imagePreview.getTag());
    }

    @Test
    public void studioLogoAndBanner() {
        signIn();
        EstudioIaActivity a = launch(EstudioIaActivity.class);
        click(a, "Logo del negocio");
        type(dialogView(), "Prompt (puedes editarlo)", "Taza de café minimalista");
        press(AlertDialog.BUTTON_POSITIVE);
        // The typed prompt is posted unchanged.
        assertEquals("Taza de café minimalista", server.posts("/admin/api/ia/logo").get(0).fields.get("prompt"));
        assertEquals("Logo generado", toast());
        click(a, "Banner (promoción)");
        type(dialogView(), "Título (opcional)", "Semana del pan");
        type(dialogView(), "Oferta o mensaje (opcional)", "2x1 en conchas");
        // The banner's prompt request sends titulo and oferta. The suggestion it returns becomes
        // the prompt of the banner post.
        click(dialogView(), "Sugerir prompt con IA");
        assertEquals("{tipo=banner, titulo=Semana del pan, oferta=2x1 en conchas}", server.posts("/admin/api/ia/prompt").get(0).fields.toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{titulo=Semana del pan, oferta=2x1 en conchas, prompt=Foto de estudio de un café americano humeante sobre mesa de madera}",
                server.posts("/admin/api/ia/banner").get(0).fields.toString());
        assertEquals("Banner generado", toast());
    }

    @Test
    public void studioPhotoForAProductAndCategoryCover() {
        signIn();
        EstudioIaActivity a = launch(EstudioIaActivity.class);
        click(a, "Foto para un producto existente");
        // Position 1 picks Concha de vainilla, product 2. The image is generated first, and its
        // URL is then posted to that product's photo path.
        spinners(dialogView(), new ArrayList<>()).get(0).setSelection(1);
        type(dialogView(), "Prompt (puedes editarlo)", "Concha recién horneada");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{modo=generar, nombre=Concha de vainilla, prompt=Concha recién horneada}", server.posts("/admin/api/ia/foto").get(0).fields.toString());
        assertEquals("/uploads/ia/foto-1.png", server.posts("/admin/api/ia/producto/2/foto").get(0).fields.get("url"));
        assertEquals("Foto generada y asignada", toast());
        click(a, "Portada de categoría");
        type(dialogView(), "Prompt (puedes editarlo)", "Tazas humeantes");
        press(AlertDialog.BUTTON_POSITIVE);
        // The category cover posts category id 3 together with the prompt.
        assertEquals("{id=3, prompt=Tazas humeantes}", server.posts("/admin/api/ia/categoria").get(0).fields.toString());
        assertEquals("Portada generada", toast());
    }

    @Test
    public void studioBuyCredits() {
        signIn();
        EstudioIaActivity a = launch(EstudioIaActivity.class);
        click(a, "Comprar créditos de IA");
        // Item 0 is posted as paquete chico, and the checkout URL from the answer opens in an
        // ACTION_VIEW intent.
        shadowOf((AlertDialog) dialog()).clickOnItem(0);
        settle();
        assertEquals("chico", server.posts("/admin/api/estudio/comprar").get(0).fields.get("paquete"));
        Intent pay = started();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("https://mp.example/checkout?pref=ia-chico", pay.getDataString());
    }

    @Test
    public void studioWithoutProductsOrCategoriesSaysSo() throws Exception {
        signIn();
        // With both lists emptied, each menu answers with a toast.
        server.data.getJSONObject("get").getJSONObject("/admin/api/estudio.json").put("productos", new JSONArray()).put("categorias", new JSONArray());
        EstudioIaActivity a = launch(EstudioIaActivity.class);
        click(a, "Foto para un producto existente");
        assertEquals("No hay productos", toast());
        click(a, "Portada de categoría");
        assertEquals("No hay categorías", toast());
    }

    @Test
    public void brandKitLoadAnalyzeAndSave() {
        signIn();
        BrandKitActivity a = launch(BrandKitActivity.class);
        // The loading line reports how many saved materials there are: 2 here.
        assertEquals("La IA usará esta marca para tus creaciones. Materiales: 2.", a.loadingView.getText().toString());
        assertEquals("Cafe Demo", a.brandName.getText().toString());
        // A two-letter address is refused with a message and no post.
        a.websiteUrl.setText("ab");
        click(a, "Analizar y proponer");
        assertEquals("Escribe la dirección de tu sitio.", a.loadingView.getText().toString());
        a.websiteUrl.setText("https://cafedemo.example");
        click(a, "Analizar y proponer");
        // The analysis answer fills colours, description, tone and industry, which the test then
        // checks one by one.
        assertEquals("https://cafedemo.example", server.posts("/admin/api/brand-kit/analizar").get(0).fields.get("url"));
        assertEquals("Páginas leídas: 3. Revisa y guarda.", a.loadingView.getText().toString());
        assertEquals("Propuesta lista. Revisa y guarda.", toast());
        assertEquals("#2563eb", a.primaryColor.getText().toString());
        assertEquals("#f5e6d3", a.secondaryColor.getText().toString());
        assertEquals("Cafetería de barrio con pan dulce recién horneado.", a.businessDescription.getText().toString());
        assertEquals("Cercano y cálido", a.toneOfVoice.getText().toString());
        assertEquals("Cafetería", a.industry.getText().toString());
        click(a, "Guardar Brand Kit");
        Map<String, String> f = server.posts("/admin/api/brand-kit").get(0).fields;
        // The save posts 22 fields, among them logo_url and cta, which the test never types.
        assertEquals(22, f.size());
        assertEquals("https://cafedemo.example/logo.png", f.get("logo_url"));
        assertEquals("Pide por WhatsApp", f.get("cta"));
        assertEquals("Brand Kit guardado.", a.loadingView.getText().toString());
        assertEquals("Guardado", toast());
    }

    @Test
    public void campaignsListAndSendANewOne() {
        signIn();
        CampanasActivity a = launch(CampanasActivity.class);
        // The trailing space is part of the expected status text.
        assertEquals("48 cliente(s) con correo. ", a.statusView.getText().toString());
        assertTrue(texts(a).contains("Nuevo pan de temporada\nEnviados 45 de 48  ·  2026-02-10"));
        click(a, "Nueva campaña");
        // A subject of "Hi" with the message "Hola" is refused with a toast, and nothing is sent.
        type(dialogView(), "Asunto", "Hi");
        type(dialogView(), "Mensaje (usa {{nombre}} para personalizar)", "Hola");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Escribe asunto y mensaje", toast());
        assertTrue(server.posts("/admin/api/campanas/enviar").isEmpty());
        click(a, "Nueva campaña");
        type(dialogView(), "Asunto", "Semana del pan");
        type(dialogView(), "Mensaje (usa {{nombre}} para personalizar)", "Hola {{nombre}}, esta semana hay 2x1 en conchas.");
        // Spinner position 1 gives the frecuentes audience, and the {{nombre}} placeholder is
        // posted as typed.
        spinners(dialogView(), new ArrayList<>()).get(0).setSelection(1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{asunto=Semana del pan, mensaje=Hola {{nombre}}, esta semana hay 2x1 en conchas., publico=frecuentes}",
                server.posts("/admin/api/campanas/enviar").get(0).fields.toString());
        // The toast reports queued sends out of the total: 12 of 12.
        assertEquals("En cola: 12 de 12", toast());
    }

    @Test
    public void assistantAnswersAndAppliesTheChange() {
        signIn();
        AsistenteActivity a = launch(AsistenteActivity.class);
        // Asking with an empty question posts nothing.
        click(a, "Preguntar");
        assertTrue(server.posts("/admin/api/asistente").isEmpty());
        a.questionInput.setText("Ya no hay conchas, pausa el producto");
        click(a, "Preguntar");
        Map<String, String> f = server.posts("/admin/api/asistente").get(0).fields;
        assertEquals("Ya no hay conchas, pausa el producto", f.get("mensaje"));
        // The first question goes out with an empty history, "[]". After the answer, history holds
        // two entries.
        assertEquals("[]", f.get("historial"));
        assertEquals("Puedo pausar la Concha de vainilla mientras no haya pan.", a.answerView.getText().toString());
        assertEquals("El asistente propone un cambio. Pulsa Aplicar para confirmarlo.", a.hintView.getText().toString());
        assertEquals(2, a.history.length());
        // Aplicar posts the proposed tool with its JSON args, then marks the answer as applied and
        // hides its own button.
        click(a, "Aplicar");
        assertEquals("{tool=pausar_producto, args={\"id\":2}}", server.posts("/admin/api/asistente/confirmar").get(0).fields.toString());
        assertEquals("Cambio aplicado", toast());
        assertTrue(a.answerView.getText().toString().endsWith("\n\n✔ Aplicado."));
        assertEquals(View.GONE, a.applyButton.getVisibility());
    }
}
