/*
 * Dispatches one of many screen callbacks by the action code. Actions 4, 11, 22 and 27 make a
 * blocking form POST and parse the JSON reply, with an empty body read as "{}". Each then hands
 * the parsed reply, or the exception, to a new ActivityTask2 on the UI thread, with itself as
 * owner. The remaining actions take an ApiResponse, JSONObject or exception from other runnables
 * and rebuild views of the activity they reach through the owner chain. A failed ApiResponse
 * always opens LoginActivity, and owner and data must have the runtime types each branch casts
 * them to, or run throws ClassCastException.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.RecordActionTask;
import app.callbacks.PrintCallbackAdapter;
import app.callbacks.TaskRunnable;
import app.printer.PrinterUtils;


import com.nordatra.print.CredencialesCanalesActivity;
import com.nordatra.print.DocumentosActivity;
import com.nordatra.print.EditarPedidoActivity;
import com.nordatra.print.EstudioIaActivity;
import com.nordatra.print.FidelidadActivity;
import com.nordatra.print.FormActivity;
import com.nordatra.print.LoginActivity;
import com.nordatra.print.PosActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// One runnable for several screens; the action value selects which step runs.
public final class ActivityTask2
  implements Runnable
{
  /**
   * Selects the branch in run; any value not handled by a case, including negatives, falls to the
   * default dynamic-form builder.
   */
  public final int action;
  /**
   * Whatever created this task; each branch casts it to one specific type (an activity, another
   * ActivityTask2, TaskRunnable, RecordActionTask, ApiRequestTask and so on) to reach the screen it updates.
   */
  public final Object owner;
  /**
   * Payload whose type depends on the action: ApiResponse, JSONObject, Exception, an encoded form
   * String, a StringBuilder of order items or a scanned code String.
   */
  public final Object data;
  
  /**
   * Only stores the three values; nothing happens until run is called, which the code here does
   * either through a new Thread or through runOnUiThread.
   */
  public ActivityTask2(Object owner, Object data, int action)
  {
    this.action = action;
    this.owner = owner;
    this.data = data;
  }
  
  /**
   * Action 14 handles the AI studio load, where owner is an EstudioIaActionRunnable whose activity
   * receives the data.
   */
  private final void onStudioLoaded()
  {
    EstudioIaActivity activity = ((EstudioIaActionRunnable)this.owner).activity;
    ApiResponse response = (ApiResponse)this.data;
    // A failed response counts as a lost session, so the login screen opens and no view or list is
    // touched.
    if (!response.ok)
    {
      activity.startActivity(new Intent(activity, LoginActivity.class));
      return;
    }
    try
    {
      JSONObject json = new JSONObject(response.body);
      // iaConfigurada is stored in activity.aiConfigured and also chooses which of the two status messages
      // is shown below.
      activity.aiConfigured = json.optBoolean("iaConfigurada");
      JSONObject quotas = json.optJSONObject("cuotas");
      if (quotas != null)
      {
        activity.titleText.setText("Créditos IA: " + quotas.optInt("disponible") + " disponibles  (plan "
            + quotas.optInt("restantePlan") + " + extra " + quotas.optInt("saldo") + ")");
        // alertaNivel defaults to 0 when absent; at 80 or more a warning line is appended, so 85
        // adds "Consumiste el 85%..." while 79 adds nothing.
        int alertLevel = quotas.optInt("alertaNivel", 0);
        if (alertLevel >= 80) {
          activity.titleText.append("\n⚠ Consumiste el " + alertLevel + "% de tus créditos de IA este mes.");
        }
      }
      activity.statusText.setText(activity.aiConfigured ? "Genera imágenes con IA. Cada foto/logo/banner cuesta 1 crédito."
          : "La IA no está configurada. Pide a soporte que la active.");
      // Both lists are cleared before refilling so they stay index-aligned: cachedKeys at i holds
      // the id and cachedValues at i the name of the same product.
      activity.cachedKeys.clear();
      activity.cachedValues.clear();
      JSONArray products = json.optJSONArray("productos");
      // A missing productos array leaves both lists empty instead of failing; a non-object element
      // makes getJSONObject throw and lands in the catch.
      for (int i = 0; (products != null) && (i < products.length()); i++)
      {
        JSONObject product = products.getJSONObject(i);
        activity.cachedKeys.add(Integer.valueOf(product.optInt("id")));
        activity.cachedValues.add(product.optString("nombre"));
      }
      // Categories follow the same pattern, with cachedTexts holding ids and cachedFields holding
      // names at matching positions.
      activity.cachedTexts.clear();
      activity.cachedFields.clear();
      JSONArray categories = json.optJSONArray("categorias");
      for (int i = 0; (categories != null) && (i < categories.length()); i++)
      {
        JSONObject category = categories.getJSONObject(i);
        activity.cachedTexts.add(Integer.valueOf(category.optInt("id")));
        activity.cachedFields.add(category.optString("nombre"));
      }
      // The container is rebuilt from scratch on every load, so a reload never duplicates the
      // preview or the buttons.
      activity.resultsContainer.removeAllViews();
      // The preview, full width and 180 dp tall, is made on the first load and kept hidden (GONE);
      // onImageGenerated makes it visible once a URL arrives. Later loads (the one after a
      // generated image among them) add the same preview first, so the image stays.
      if (activity.imagePreview == null) {
        activity.imagePreview = new ImageView(activity);
        activity.imagePreview.setAdjustViewBounds(true);
        activity.imagePreview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PrinterUtils.dp(activity, 180)));
        activity.imagePreview.setVisibility(View.GONE);
      }
      activity.resultsContainer.addView(activity.imagePreview);
      // Each button carries its own EstudioIaActionRunnable with codes 1 to 6; code 0 is never
      // bound to a button here and is only started after a generated image.
      activity.resultsContainer.addView(activity.createActionButton("Foto de producto", new EstudioIaActionRunnable(activity, 1)));
      activity.resultsContainer.addView(activity.createActionButton("Logo del negocio", new EstudioIaActionRunnable(activity, 2)));
      activity.resultsContainer.addView(activity.createActionButton("Banner (promoción)", new EstudioIaActionRunnable(activity, 3)));
      activity.resultsContainer.addView(activity.createActionButton("Foto para un producto existente", new EstudioIaActionRunnable(activity, 4)));
      activity.resultsContainer.addView(activity.createActionButton("Portada de categoría", new EstudioIaActionRunnable(activity, 5)));
      activity.resultsContainer.addView(activity.createActionButton("Comprar créditos de IA", new EstudioIaActionRunnable(activity, 6)));
    }
    catch (Exception e)
    {
      // A parse error stops the rebuild at the failing step, leaving the earlier steps in place,
      // and reports through statusText with this prefix.
      activity.statusText.setText("No se pudo leer: " + e.getMessage());
    }
  }
  
  /**
   * Action 17 handles an image reply; owner is the EstudioIaPromptRunnable that made the request
   * and data is its JSON result.
   */
  private final void onImageGenerated()
  {
    JSONObject result = (JSONObject)this.data;
    boolean ok = result.optBoolean("ok");
    EstudioIaPromptRunnable request = (EstudioIaPromptRunnable)this.owner;
    EstudioIaActivity activity = request.activity;
    if (ok)
    {
      // The returned url, or an empty string, is kept in lastImageUrl; the long toast shows the
      // request's own data, not text from the reply.
      activity.lastImageUrl = result.optString("url", "");
      Toast.makeText(activity, request.data, Toast.LENGTH_LONG).show();
      String url = activity.lastImageUrl;
      // Both a preview view and a non-empty url are required; otherwise only the toast and the
      // background restart below happen.
      if ((activity.imagePreview != null) && (url != null) && (!url.isEmpty()))
      {
        activity.imagePreview.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(activity, url, activity.imagePreview);
      }
      // Starts an EstudioIaActionRunnable with code 0 on a new thread and returns before the
      // failure path.
      new Thread(new EstudioIaActionRunnable(activity, 0)).start();
      return;
    }
    // On failure the error field goes both to statusText with a prefix and to a long toast, which
    // falls back to "Error" when the field is missing.
    activity.statusText.setText("No se pudo generar: " + result.optString("error"));
    Toast.makeText(activity, result.optString("error", "Error"), Toast.LENGTH_LONG).show();
  }
  
  /**
   * Action 22 makes a blocking HTTP call and posts its outcome with runOnUiThread, so it has to
   * run on a worker thread; data is the package name, URL-encoded into paquete=.
   */
  private final void buyCredits()
  {
    Activity activity = (EstudioIaActivity)this.owner;
    try
    {
      String body = PrinterUtils.httpPostForm(activity, "/admin/api/estudio/comprar", "paquete=" + PrinterUtils.urlEncode((String)this.data)).body;
      // A null body becomes "{}", so parsing succeeds and optBoolean("ok") reads false, which
      // action 20 then reports as a failed purchase.
      String text = body == null ? "{}" : body;
      JSONObject result = new JSONObject(text);
      // The reply goes to action 20 with this task as owner, which is why action 20 reaches the
      // activity through owner.owner.
      activity.runOnUiThread(new ActivityTask2(this, result, 20));
    }
    catch (Exception e)
    {
      // Any network or JSON error is routed to action 21 and shown there as a connection failure.
      activity.runOnUiThread(new ActivityTask2(this, e, 21));
    }
  }
  
  /**
   * Action 20 runs on the UI thread; owner is the action-22 task, whose owner is the
   * EstudioIaActivity.
   */
  private final void onPurchaseStarted()
  {
    JSONObject result = (JSONObject)this.data;
    String initPoint = result.optString("init_point", "");
    boolean ok = result.optBoolean("ok");
    EstudioIaActivity activity = (EstudioIaActivity)((ActivityTask2)this.owner).owner;
    // Both ok and a non-empty init_point are needed; the URI then opens in whatever app handles
    // ACTION_VIEW.
    if ((ok) && (!initPoint.isEmpty()))
    {
      activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(initPoint)));
      return;
    }
    // The mp_no_configurado error gets its own fixed message, while any other error text is
    // appended to the generic prefix below.
    if ("mp_no_configurado".equals(result.optString("error")))
    {
      activity.statusText.setText("El pago en línea no está configurado. Pide créditos a soporte.");
      return;
    }
    activity.statusText.setText("No se pudo iniciar la compra: " + result.optString("error"));
  }
  
  /**
   * Action 23 handles the loyalty load; owner is an ActivityTask3 whose owner is the
   * FidelidadActivity, and data is the ApiResponse.
   */
  private final void onLoyaltyLoaded()
  {
    FidelidadActivity activity = (FidelidadActivity)((ActivityTask3)this.owner).target;
    ApiResponse response = (ApiResponse)this.data;
    if (!response.ok)
    {
      activity.startActivity(new Intent(activity, LoginActivity.class));
      return;
    }
    try
    {
      JSONObject json = new JSONObject(response.body);
      // habilitada is kept in activity.programEnabled and also picks the program label text.
      boolean enabled = activity.programEnabled = json.optBoolean("habilitada");
      activity.programButton.setText(enabled ? "Programa: ACTIVADO" : "Programa: desactivado");
      JSONObject config = json.optJSONObject("config");
      // Without a config object the spend and value inputs keep their current text; with one, a
      // missing key shows as "0.0".
      if (config != null)
      {
        activity.purchasePriceInput.setText(String.valueOf(config.optDouble("spend", 0.0)));
        activity.pointValueInput.setText(String.valueOf(config.optDouble("valor", 0.0)));
      }
      // Client rows are rebuilt on every load, and each row's ClickListener (code 8) receives that
      // client's own JSON object.
      activity.clientsContainer.removeAllViews();
      activity.statusText.setText("El cliente gana 1 punto por cada monto configurado.");
      JSONArray clients = json.optJSONArray("clientes");
      for (int i = 0; (clients != null) && (i < clients.length()); i++)
      {
        JSONObject client = clients.getJSONObject(i);
        int points = client.optInt("puntos");
        // Row label example: nombre "Cliente" with 12 puntos becomes "Cliente  ·  12 pts"; missing
        // puntos shows 0.
        View row = PrinterUtils.createButton(activity, client.optString("nombre") + "  ·  " + points + " pts", false, true);
        row.setOnClickListener(new ClickListener(activity, client, 8));
        activity.clientsContainer.addView(row);
      }
    }
    catch (Exception e)
    {
      activity.statusText.setText("No se pudo leer: " + e.getMessage());
    }
  }
  
  /**
   * Action 24 handles a load failure, using the same owner chain as action 23 with the exception
   * as data.
   */
  private final void onLoyaltyLoadFailed()
  {
    TextView statusText = ((FidelidadActivity)((ActivityTask3)this.owner).target).statusText;
    statusText.setText("Sin conexion: " + ((Exception)this.data).getMessage());
  }
  
  /**
   * Action 27 makes a blocking POST of data, an already encoded form body sent unchanged, and
   * routes the outcome to 25 or 26 on the UI thread with this task as owner.
   */
  private final void saveLoyalty()
  {
    Activity activity = (FidelidadActivity)this.owner;
    try
    {
      String body = PrinterUtils.httpPostForm(activity, "/admin/api/fidelidad", (String)this.data).body;
      // A null body becomes "{}", which action 25 reads as not ok and reports with the
      // save-failure prefix.
      String text = body == null ? "{}" : body;
      JSONObject result = new JSONObject(text);
      activity.runOnUiThread(new ActivityTask2(this, result, 25));
    }
    catch (Exception e)
    {
      activity.runOnUiThread(new ActivityTask2(this, e, 26));
    }
  }
  
  /**
   * Action 25 handles the save reply; on success a short "Guardado" toast is shown and
   * activity.load is called.
   */
  private final void onLoyaltySaved()
  {
    JSONObject result = (JSONObject)this.data;
    boolean ok = result.optBoolean("ok");
    FidelidadActivity activity = (FidelidadActivity)((ActivityTask2)this.owner).owner;
    if (ok)
    {
      Toast.makeText(activity, "Guardado", Toast.LENGTH_SHORT).show();
      activity.load();
      return;
    }
    activity.statusText.setText("No se pudo guardar: " + result.optString("error"));
  }
  
  /**
   * Action 26 handles an exception from saveLoyalty, reaching the activity through that task's
   * owner.
   */
  private final void onLoyaltySaveFailed()
  {
    TextView statusText = ((FidelidadActivity)((ActivityTask2)this.owner).owner).statusText;
    statusText.setText("Sin conexion: " + ((Exception)this.data).getMessage());
  }
  
  /**
   * Action 28's owner is an ActivityApiTask whose activity field holds the FidelidadActivity.
   */
  private final void onLoyaltyError()
  {
    TextView statusText = ((FidelidadActivity)((ActivityApiTask)this.owner).activity).statusText;
    statusText.setText("Error: " + ((Exception)this.data).getMessage());
  }
  
  /**
   * Every branch returns after its work; actions 14 and 17 to 28 delegate to the private methods
   * above, and the rest are handled inline.
   */
  @Override
  public final void run()
  {
    // Fallback text parsed in place of a null POST body, so the reply becomes an empty JSON
    // object.
    String emptyJson = "{}";
    Object data = this.data;
    Object owner = this.owner;
    switch (this.action)
    {
    // Channel credentials load: owner is a TaskRunnable whose target is the
    // CredencialesCanalesActivity.
    case 0: 
    {
      CredencialesCanalesActivity activity = (CredencialesCanalesActivity)((TaskRunnable)owner).payload;
      ApiResponse response = (ApiResponse)data;
      if (!response.ok)
      {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return;
      }
      try
      {
        JSONArray platforms = new JSONObject(response.body).optJSONArray("plataformas");
        // The container and fieldInputs are cleared together, so each entry in fieldInputs matches
        // one card added below.
        activity.fieldsContainer.removeAllViews();
        activity.fieldInputs.clear();
        activity.statusText.setText("Guarda tus credenciales; cada negocio conecta su propia cuenta.");
        for (int i = 0; (platforms != null) && (i < platforms.length()); i++)
        {
          JSONObject platform = platforms.getJSONObject(i);
          LinearLayout card = new LinearLayout(activity);
          card.setOrientation(LinearLayout.VERTICAL);
          card.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
          card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 12));
          card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 12));
          TextView titleView = new TextView(activity);
          titleView.setText(platform.optString("nombre"));
          titleView.setTextColor(-15656921);
          titleView.setTextSize(16.0F);
          titleView.setTypeface(null, Typeface.BOLD);
          card.addView(titleView);
          ProductFormViews views = new ProductFormViews();
          // The platform key picks the URL field name: "rappi" and "didi" get their own, and every
          // other key keeps "ubereats_url".
          views.title = platform.optString("clave");
          views.subtitle = "ubereats_url";
          if ("rappi".equals(views.title)) {
            views.subtitle = "rappi_url";
          }
          if ("didi".equals(views.title)) {
            views.subtitle = "didi_url";
          }
          views.enabled = platform.optBoolean("activo");
          // The toggle button gets a ClickListener with code 5 and the whole views holder, so the
          // click sees the same inputs and enabled flag.
          views.saveButton = PrinterUtils.createButton(activity, "", false, true);
          views.saveButton.setOnClickListener(new ClickListener(activity, views, 5));
          card.addView(views.saveButton);
          // Input type 1 is plain text and 129 a password field; the two secret fields always
          // start empty, and only their label gains " (guardado)" when the server reports them as
          // set.
          views.nameInput = activity.addField(InputType.TYPE_CLASS_TEXT, card, "Store ID / Tienda", platform.optString("store_id"));
          views.priceInput = activity.addField(InputType.TYPE_CLASS_TEXT, card, "Client ID / Usuario", platform.optString("client_id"));
          // savedSuffix is used only for the webhook label; the client-secret label computes its
          // suffix inline.
          String savedSuffix = " (guardado)";
          views.stockInput = activity.addField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, card, new StringBuilder().append("API Key / Client Secret").append(platform.optBoolean("client_secret_configurado") ? " (guardado)" : "").toString(), "");
          if (!platform.optBoolean("webhook_secret_configurado")) {
            savedSuffix = "";
          }
          views.descriptionInput = activity.addField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, card, new StringBuilder().append("Webhook secret").append(savedSuffix).toString(), "");
          views.barcodeInput = activity.addField(InputType.TYPE_CLASS_TEXT, card, "Enlace público de tu tienda", platform.optString("url"));
          views.minQtyInput = activity.addField(InputType.TYPE_CLASS_TEXT, card, "Notas", platform.optString("notes"));
          activity.fieldsContainer.addView(card);
          activity.fieldInputs.add(views);
          // The toggle text is set after the card is built, from activo: true shows "SÍ", false
          // shows "no".
          views.saveButton.setText(views.enabled ? "Usar este canal: SÍ" : "Usar este canal: no");
        }
      }
      catch (Exception e)
      {
        activity.statusText.setText("No se pudo leer: " + e.getMessage());
      }
      return;
    }
    // Load failure for the credentials screen, using the same owner chain as case 0.
    case 1: 
    {
      TextView statusText = ((CredencialesCanalesActivity)((TaskRunnable)owner).payload).statusText;
      statusText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // Reply to the case-4 save; owner is that case-4 task, whose owner is the activity.
    case 2: 
    {
      JSONObject result = (JSONObject)data;
      boolean ok = result.optBoolean("ok");
      CredencialesCanalesActivity activity = (CredencialesCanalesActivity)((ActivityTask2)owner).owner;
      if (ok)
      {
        Toast.makeText(activity, "Credenciales guardadas", Toast.LENGTH_SHORT).show();
        // On success a TaskRunnable with code 27 for the same activity is started on a new thread.
        new Thread(new TaskRunnable(27, activity)).start();
      }
      else
      {
        activity.statusText.setText("No se pudo guardar: " + result.optString("error"));
      }
      return;
    }
    // Exception from case 4, reported on the same activity's statusText.
    case 3: 
    {
      TextView statusText = ((CredencialesCanalesActivity)((ActivityTask2)owner).owner).statusText;
      statusText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // Runs on a worker thread: posts the prepared form body in data and sends the parsed reply to
    // case 2, or any exception to case 3, on the UI thread.
    case 4: 
    {
      Activity activity = (CredencialesCanalesActivity)owner;
      try
      {
        String body = PrinterUtils.httpPostForm(activity, "/admin/api/canales/credenciales", (String)data).body;
        String text = body != null ? body : emptyJson;
        JSONObject result = new JSONObject(text);
        activity.runOnUiThread(new ActivityTask2(this, result, 2));
      }
      catch (Exception e)
      {
        activity.runOnUiThread(new ActivityTask2(this, e, 3));
      }
      return;
    }
    // Documents list: a missing or empty filas array shows the upload hint instead of cards.
    case 5: 
    {
      DocumentosActivity activity = (DocumentosActivity)((TaskRunnable)owner).payload;
      ApiResponse response = (ApiResponse)data;
      if (!response.ok)
      {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return;
      }
      try
      {
        JSONArray rows = new JSONObject(response.body).optJSONArray("filas");
        activity.listContainer.removeAllViews();
        if ((rows != null) && (rows.length() != 0))
        {
          // Count line, e.g. three rows shows "3 documento(s).".
          activity.statusText.setText(rows.length() + " documento(s).");
          for (int i = 0; i < rows.length(); i++)
          {
            JSONObject document = rows.getJSONObject(i);
            LinearLayout card = new LinearLayout(activity);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackground(PrinterUtils.createRoundedBackground(activity, -1, -1710101));
            card.setPadding(PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10), PrinterUtils.dp(activity, 14), PrinterUtils.dp(activity, 10));
            card.setLayoutParams(PrinterUtils.bottomMarginParams(activity, 8));
            TextView nameView = new TextView(activity);
            nameView.setText(document.optString("nombre"));
            nameView.setTextColor(-15656921);
            nameView.setTextSize(15.0F);
            nameView.setTypeface(null, Typeface.BOLD);
            card.addView(nameView);
            TextView detailsView = new TextView(activity);
            // resumen defaults to empty, so a document without it shows the type line followed by
            // an empty second line.
            detailsView.setText("Tipo: " + document.optString("tipo") + "\n" + document.optString("resumen", ""));
            detailsView.setTextColor(-9735552);
            detailsView.setTextSize(13.0F);
            card.addView(detailsView);
            View deleteButton = PrinterUtils.createButton(activity, "Eliminar", false, true);
            // The delete button passes the document JSON with click code 6.
            deleteButton.setOnClickListener(new ClickListener(activity, document, 6));
            card.addView(deleteButton);
            activity.listContainer.addView(card);
          }
        }
        else
        {
          activity.statusText.setText("No hay documentos. Sube una foto o PDF.");
        }
      }
      catch (Exception e)
      {
        activity.statusText.setText("No se pudo leer: " + e.getMessage());
      }
      return;
    }
    // Load failure for the documents screen; owner is the same TaskRunnable as in case 5.
    case 6: 
    {
      TextView statusText = ((DocumentosActivity)((TaskRunnable)owner).payload).statusText;
      statusText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // Upload reply: owner is an ApiRequestTask whose target is the DocumentosActivity; success shows a
    // toast and calls loadDocuments.
    case 7: 
    {
      JSONObject result = (JSONObject)data;
      boolean ok = result.optBoolean("ok");
      ApiRequestTask task = (ApiRequestTask)owner;
      if (ok)
      {
        Toast.makeText((DocumentosActivity)task.target, "Documento clasificado", Toast.LENGTH_SHORT).show();
        ((DocumentosActivity)task.target).loadDocuments();
      }
      else
      {
        ((DocumentosActivity)task.target).statusText.setText("No se pudo subir: " + result.optString("error"));
      }
      return;
    }
    // Upload exception, using the same ApiRequestTask owner as case 7.
    case 8: 
    {
      TextView statusText = ((DocumentosActivity)((ApiRequestTask)owner).target).statusText;
      statusText.setText("Sin conexión: " + ((Exception)data).getMessage());
      return;
    }
    // Reply to the case-11 order edit; success shows a long toast and finishes the screen, while
    // failure writes the error (default "error") into totalText.
    case 9: 
    {
      JSONObject result = (JSONObject)data;
      boolean ok = result.optBoolean("ok");
      ActivityTask2 task = (ActivityTask2)owner;
      if (ok)
      {
        Toast.makeText((EditarPedidoActivity)task.owner, "Pedido actualizado", Toast.LENGTH_LONG).show();
        ((EditarPedidoActivity)task.owner).finish();
      }
      else
      {
        ((EditarPedidoActivity)task.owner).totalText.setText("No se pudo guardar: " + result.optString("error", "error"));
      }
      return;
    }
    // Exception from case 11, shown in totalText because this screen uses it as its message line.
    case 10: 
    {
      TextView totalText = ((EditarPedidoActivity)((ActivityTask2)owner).owner).totalText;
      totalText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // Worker-thread save of an edited order: data is the StringBuilder of items, and every other
    // field is read from the activity when the request is built, each value URL-encoded.
    case 11: 
    {
      EditarPedidoActivity activity = (EditarPedidoActivity)owner;
      try
      {
        // orderId goes into the path, e.g. orderId 42 posts to /admin/api/pedido/42/editar.
        String body = PrinterUtils.httpPostForm(activity, "/admin/api/pedido/" + activity.orderId + "/editar",
            "items=" + PrinterUtils.urlEncode(((StringBuilder)data).toString())
            + "&customer_name=" + PrinterUtils.urlEncode(activity.customerName.getText().toString())
            + "&customer_phone=" + PrinterUtils.urlEncode(activity.phone.getText().toString())
            + "&order_type=" + PrinterUtils.urlEncode(activity.deliveryType)
            + "&table_number=" + PrinterUtils.urlEncode(activity.tableNumber.getText().toString())
            + "&direccion=" + PrinterUtils.urlEncode(activity.address.getText().toString())
            + "&notas=" + PrinterUtils.urlEncode(activity.notes.getText().toString())).body;
        String text = body != null ? body : emptyJson;
        JSONObject result = new JSONObject(text);
        activity.runOnUiThread(new ActivityTask2(this, result, 9));
      }
      catch (Exception e)
      {
        activity.runOnUiThread(new ActivityTask2(this, e, 10));
      }
      return;
    }
    // Here the owner is an ActivityTask3, not the case-11 task, yet the error still lands in
    // totalText.
    case 12: 
    {
      TextView totalText = ((EditarPedidoActivity)((ActivityTask3)owner).target).totalText;
      totalText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // A scanned code from a FrameDecodeTask, whose callback's resultListener targets the
    // PosActivity.
    case 13: 
    {
      PrintCallbackAdapter listener = ((CameraScanner)((FrameDecodeTask)owner).callback).resultListener;
      PosActivity activity = (PosActivity)listener.target;
      boolean online = NetworkUtil.isOnline(activity);
      String code = (String)data;
      if (!online)
      {
        // Offline: resolve the scanned code from the locally cached products
        Integer productId = (Integer)activity.productCodes.get(code);
        // An unknown code while offline does nothing and shows no toast.
        if (productId != null)
        {
          activity.onProductTap(productId);
          // Toast example: a product named "Cafe" shows "+ Cafe (sin conexión)" after onProductTap
          // is called with its id.
          Toast.makeText(activity, "+ " + (String)activity.productNames.get(productId) + " (sin conexión)", Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        // When online, the lookup runs in a ProductLookupTask on a new thread and the local maps
        // are not used.
        new Thread(new ProductLookupTask(activity, code, 0)).start();
      }
      return;
    }
    case 14: 
      onStudioLoaded();
      return;
    // Studio load failure; owner is the EstudioIaActionRunnable itself rather than a wrapper.
    case 15: 
    {
      TextView statusText = ((EstudioIaActionRunnable)owner).activity.statusText;
      statusText.setText("Sin conexion: " + ((Exception)data).getMessage());
      return;
    }
    // Suggested prompt: only a reply with ok and a non-empty prompt fills the request's
    // promptField, and anything else shows a short toast.
    case 16: 
    {
      JSONObject result = (JSONObject)data;
      boolean ok = result.optBoolean("ok");
      PromptRequestRunnable request = (PromptRequestRunnable)owner;
      if ((ok) && (!result.optString("prompt").isEmpty())) {
        request.promptField.setText(result.optString("prompt"));
      } else {
        Toast.makeText(request.activity, "No se pudo sugerir", Toast.LENGTH_SHORT).show();
      }
      return;
    }
    case 17: 
      onImageGenerated();
      return;
    // Image request exception, reached through the EstudioIaPromptRunnable's activity.
    case 18: 
    {
      TextView statusText = ((EstudioIaPromptRunnable)owner).activity.statusText;
      statusText.setText("Sin conexión: " + ((Exception)data).getMessage());
      return;
    }
    // Owner is an ActivityApiTask whose activity field holds the EstudioIaActivity.
    case 19: 
    {
      TextView statusText = ((EstudioIaActivity)((ActivityApiTask)owner).activity).statusText;
      statusText.setText("Sin conexión: " + ((Exception)data).getMessage());
      return;
    }
    case 20: 
      onPurchaseStarted();
      return;
    case 21: 
    {
      TextView statusText = ((EstudioIaActivity)((ActivityTask2)owner).owner).statusText;
      statusText.setText("Sin conexión: " + ((Exception)data).getMessage());
      return;
    }
    case 22: 
      buyCredits();
      return;
    case 23: 
      onLoyaltyLoaded();
      return;
    case 24: 
      onLoyaltyLoadFailed();
      return;
    case 25: 
      onLoyaltySaved();
      return;
    case 26: 
      onLoyaltySaveFailed();
      return;
    case 27: 
      saveLoyalty();
      return;
    case 28: 
      onLoyaltyError();
      return;
    // Builds a dynamic form from the campos array; owner is a RecordActionTask and data the ApiResponse.
    default: 
    {
      FormActivity activity = (FormActivity)((RecordActionTask)owner).activity;
      ApiResponse response = (ApiResponse)data;
      if (!response.ok)
      {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        return;
      }
      try
      {
        JSONObject json = new JSONObject(response.body);
        JSONObject values = json.optJSONObject("valores");
        JSONArray fields = json.optJSONArray("campos");
        // The container and four lists are cleared before rebuilding: rows and entries stay
        // aligned for text inputs, options and lines for spinners.
        activity.itemsContainer.removeAllViews();
        activity.rows.clear();
        activity.entries.clear();
        activity.options.clear();
        activity.lines.clear();
        activity.selected.clear();
        for (int i = 0; (fields != null) && (i < fields.length()); i++)
        {
          JSONObject field = fields.getJSONObject(i);
          // tipo defaults to "texto"; only "opciones", "numero" and "clave" get special handling.
          String type = field.optString("tipo", "texto");
          String key = field.optString("clave");
          TextView label = new TextView(activity);
          label.setText(field.optString("etiqueta"));
          label.setTextColor(-9735552);
          label.setPadding(0, PrinterUtils.dp(activity, 8), 0, 0);
          activity.itemsContainer.addView(label);
          Object value;
          // Without valores every field starts blank, or at the first option for a spinner.
          if (values == null) {
            value = null;
          } else {
            value = values.opt(key);
          }
          if ("opciones".equals(type))
          {
            Spinner spinner = new Spinner(activity);
            JSONArray choices = field.optJSONArray("opciones");
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> choiceValues = new ArrayList<>();
            int selection = 0;
            for (int j = 0; (choices != null) && (j < choices.length()); j++)
            {
              JSONObject choice = choices.getJSONObject(j);
              choiceValues.add(choice.optString("valor"));
              labels.add(choice.optString("texto"));
              // The selection is the last choice whose valor equals the stored value as a string,
              // e.g. a stored 2 matches valor "2"; no match keeps index 0.
              if ((value != null) && (choice.optString("valor").equals(String.valueOf(value)))) {
                selection = j;
              }
            }
            spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, labels));
            spinner.setSelection(selection);
            activity.itemsContainer.addView(spinner);
            activity.options.add(spinner);
            // Option values are stored as an array parallel to the spinner labels, so a selected
            // position maps back to its valor.
            activity.lines.add(choiceValues.toArray(new String[0]));
            activity.selected.add(key);
          }
          else
          {
            TextView input = new EditText(activity);
            if ("numero".equals(type)) {
              // 8194 is a number input allowing decimals and 129 a hidden password text input; any
              // other type is plain text (1).
              input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if ("clave".equals(type)) {
              input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
              input.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // Stored passwords are never shown back in the form
            if ((value != null) && (value != JSONObject.NULL) && (!"password".equals(key)))
            {
              // A value that trims to empty, or to the text "null" in any case, leaves the field
              // blank.
              String text = String.valueOf(value).trim();
              if ((!text.isEmpty()) && (!"null".equalsIgnoreCase(text))) {
                input.setText(text);
              }
            }
            activity.itemsContainer.addView(input);
            activity.rows.add(input);
            activity.entries.add(key);
          }
        }
        // Status is cleared only after every field is built without an exception.
        activity.statusText.setText("");
      }
      catch (Exception e)
      {
        activity.statusText.setText("Respuesta inesperada: " + e.getMessage());
      }
      return;
    }
    }
  }
}
