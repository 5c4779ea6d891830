/*
 * Builds the AI ads screen: a credits line, a "new ad" button, a count line and a scrolling list
 * of ad cards. loadAds starts TaskRunnable job 11, and MainThreadTask 0 fills the lists and calls
 * buildAdCard per ad. The key and label arrays are parallel and give the choices of the new-ad
 * dialog (ActionClickListener 2), whose spinner positions index the key arrays.
 */
package com.nordatra.print;

import app.callbacks.TaskRunnable;

import app.printer.PrinterUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.AnuncioClickListener;
import app.handlers.BaseLogoActivity;
import app.handlers.ImageLoader;

import org.json.JSONObject;

/**
 * Anuncios IA: lista de anuncios generados y alta de uno nuevo.
 */
public class AnunciosActivity extends BaseLogoActivity {
  public TextView statusText;
  public TextView listCountText;
  public LinearLayout adsListContainer;
  public boolean videoGenerationEnabled, aiConfigured;
  /**
   * Starts true while the other two flags start false; buildAdCard reads videoGenerationEnabled to
   * decide whether to show the Video button.
   */
  public boolean generateImage = true;
  // Product ids (Integer) and names (String), index-aligned.
  public final ArrayList products = new ArrayList();
  /**
   * Final, so a refresh has to clear and refill these lists rather than replace them.
   */
  public final ArrayList productNames = new ArrayList();
  /**
   * Each key array lines up index by index with the label array after it; for example position 1
   * is "instagram" shown as "Instagram", so adding a choice needs an entry at the same position in
   * both arrays.
   */
  public final String[] networkKeys = {"facebook", "instagram", "tiktok", "whatsapp"};
  public final String[] networkLabels = {"Facebook", "Instagram", "TikTok", "WhatsApp"};
  public final String[] objectiveKeys = {"ventas", "visitas", "seguidores"};
  public final String[] objectiveLabels = {"Vender más", "Atraer visitas", "Ganar seguidores"};
  public final String[] toneKeys = {"cercano", "divertido", "formal"};
  public final String[] toneLabels = {"Cercano", "Divertido", "Formal"};

  public final void loadAds() {
    // Needs listCountText from onCreate; each call starts another job 11 thread without stopping
    // an earlier one.
    listCountText.setText("Cargando...");
    new Thread(new TaskRunnable(11, this)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    statusText = new TextView(this);
    statusText.setTextColor(-15656921);
    statusText.setPadding(0, 0, 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    Button newButton = PrinterUtils.createButton(this, "Nuevo anuncio", true, true);
    // Unlike the other listeners in this document, ActionClickListener takes its index first and
    // the activity second.
    newButton.setOnClickListener(new ActionClickListener(2, this));
    page.addView(newButton);

    listCountText = new TextView(this);
    listCountText.setTextColor(-9735552);
    listCountText.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 4));
    page.addView(listCountText);

    ScrollView scroll = new ScrollView(this);
    adsListContainer = new LinearLayout(this);
    adsListContainer.setOrientation(LinearLayout.VERTICAL);
    scroll.addView(adsListContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Zero height with weight 1 gives the scrolling list the height left under the fixed rows.
    page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Anuncios", "anuncios", true);
    loadAds();
  }

  /**
   * One card per ad: network, title and text of its copy, the image when there is one, and the
   * Copiar / Video / Eliminar buttons (Video only when the plan includes video).
   */
  public final View buildAdCard(JSONObject ad) {
    LinearLayout card = new LinearLayout(this);
    card.setOrientation(LinearLayout.VERTICAL);
    card.setBackground(PrinterUtils.createRoundedBackground(this, -1, -1710101));
    card.setPadding(PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10), PrinterUtils.dp(this, 14), PrinterUtils.dp(this, 10));
    card.setLayoutParams(PrinterUtils.bottomMarginParams(this, 8));
    // optJSONObject returns null when "copy" is missing or is not an object, which is why the
    // title and text fall back to "".
    JSONObject copy = ad.optJSONObject("copy");
    TextView network = new TextView(this);
    // optString returns "" when "red" is missing, so the network line is then blank rather than
    // failing.
    network.setText(ad.optString("red"));
    network.setTextColor(-9735552);
    network.setTextSize(12);
    card.addView(network);
    TextView title = new TextView(this);
    title.setText(copy == null ? "" : copy.optString("titulo"));
    title.setTextColor(-15656921);
    title.setTextSize(15);
    title.setTypeface(null, Typeface.BOLD);
    card.addView(title);
    TextView text = new TextView(this);
    text.setText(copy == null ? "" : copy.optString("texto"));
    text.setTextColor(-15656921);
    card.addView(text);
    // With the "" fallback, an ad without "imagen" gets no image view, and the card shrinks to its
    // text and buttons.
    String image = ad.optString("imagen", "");
    if (!image.isEmpty()) {
      ImageView imageView = new ImageView(this);
      imageView.setAdjustViewBounds(true);
      imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PrinterUtils.dp(this, 180)));
      // The image view is added straight after the loader call, so the card takes its 180 dp slot
      // before the picture arrives.
      ImageLoader.loadImage(this, image, imageView);
      card.addView(imageView);
    }
    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    Button copyButton = PrinterUtils.createButton(this, "Copiar", false, true);
    // The whole ad object goes to each listener, with action 0 for copy, 1 for video and 2 for
    // delete.
    copyButton.setOnClickListener(new AnuncioClickListener(this, ad, 0));
    actions.addView(copyButton);
    // Read when the card is built; changing the flag later does not change cards that already
    // exist, so the list has to be rebuilt.
    if (videoGenerationEnabled) {
      Button videoButton = PrinterUtils.createButton(this, "Video", false, true);
      videoButton.setOnClickListener(new AnuncioClickListener(this, ad, 1));
      actions.addView(videoButton);
    }
    Button deleteButton = PrinterUtils.createButton(this, "Eliminar", false, true);
    deleteButton.setOnClickListener(new AnuncioClickListener(this, ad, 2));
    actions.addView(deleteButton);
    card.addView(actions);
    return card;
  }

  public final Spinner addSpinner(LinearLayout parent, String label, String[] items) {
    addLabel(parent, label);
    Spinner spinner = new Spinner(this);
    // The spinner's positions match the indices of items, so position 2 of the objective spinner
    // is "Ganar seguidores", which is also index 2 of objectiveKeys.
    spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items));
    parent.addView(spinner);
    return spinner;
  }

  public final EditText addLabeledInput(LinearLayout parent, String label) {
    addLabel(parent, label);
    // The label is shown above the field and also passed to createEditText; every field made here
    // uses plain text input.
    EditText input = PrinterUtils.createEditText(this, label, InputType.TYPE_CLASS_TEXT);
    input.setLayoutParams(PrinterUtils.bottomMarginParams(this, 2));
    parent.addView(input);
    return input;
  }

  /**
   * Shared by addSpinner and addLabeledInput so both put the same label style above their control.
   */
  public final void addLabel(LinearLayout parent, String label) {
    TextView labelView = new TextView(this);
    labelView.setText(label);
    labelView.setTextColor(-9735552);
    labelView.setTextSize(13);
    labelView.setPadding(0, PrinterUtils.dp(this, 8), 0, PrinterUtils.dp(this, 2));
    parent.addView(labelView);
  }
}
