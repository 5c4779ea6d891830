/*
 * Sends a product's form values to the server on a worker thread and reports the outcome back on
 * the UI thread. MenuFormClickListener gathers the inputs and variant rows and starts it with new
 * Thread. run picks a multipart upload when the activity holds photo bytes and a URL-encoded form
 * post otherwise. It then hands the ApiResponse to UiTask, or any exception to
 * ResultRunnable2, through runOnUiThread.
 */
package app.handlers;

import com.nordatra.print.MenuFormActivity;

import app.printer.PrinterUtils;

import java.util.ArrayList;

public final class SaveProductTask implements Runnable {
   /**
    * The activity supplies the product id, the photo bytes and the extra values passed to
    * postMultipart, and it is also the context for the HTTP calls and the UI-thread hand-off.
    */
   public final MenuFormActivity activity;

   /**
    * Every form value is kept as the raw string read from its input, and any encoding is left to
    * run.
    */
   public final String name;

   public final String description;

   public final String price;

   public final String stock;

   public final String categoryId;

   public final String available;

   public final String barcode;

   public final String durationMin;

   public final String bufferMin;

   public final String packageSessions;

   public final String esServicio;

   public final String unit;

   public final String minQty;

   /**
    * Each element is a String[] of name, price and stock in that order, and run casts each entry
    * and reads indexes 0 to 2.
    */
   public final ArrayList variants;

   public SaveProductTask(MenuFormActivity activity, String name, String description, String price, String stock, String categoryId, String available, String barcode, String durationMin, String bufferMin, String packageSessions, String esServicio, String unit, String minQty, ArrayList variants) {
      this.activity = activity;
      this.name = name;
      this.description = description;
      this.price = price;
      this.stock = stock;
      this.categoryId = categoryId;
      this.available = available;
      this.barcode = barcode;
      this.durationMin = durationMin;
      this.bufferMin = bufferMin;
      this.packageSessions = packageSessions;
      this.esServicio = esServicio;
      this.unit = unit;
      this.minQty = minQty;
      this.variants = variants;
   }

   @Override
   public final void run() {
      MenuFormActivity activity = this.activity;
      Exception error;
      try {
         // The photo bytes are read here only to pick the branch, and the multipart call receives
         // activity.imageBytes again.
         byte[] imageBytes = activity.imageBytes;
         ApiResponse response;
         if (imageBytes != null) {
            // With a photo the product is sent as multipart form fields
            ArrayList fields = new ArrayList<>();
            fields.add(new String[]{"id", String.valueOf(activity.productId)});
            fields.add(new String[]{"name", this.name});
            fields.add(new String[]{"description", this.description});
            fields.add(new String[]{"price", this.price});
            fields.add(new String[]{"stock", this.stock});
            fields.add(new String[]{"category_id", this.categoryId});
            fields.add(new String[]{"available", this.available});
            fields.add(new String[]{"barcode", this.barcode});
            fields.add(new String[]{"duration_min", this.durationMin});
            fields.add(new String[]{"buffer_min", this.bufferMin});
            fields.add(new String[]{"package_sessions", this.packageSessions});
            fields.add(new String[]{"es_servicio", this.esServicio});
            fields.add(new String[]{"unit", this.unit});
            fields.add(new String[]{"min_qty", this.minQty});

            // Variants become repeated triples after the fourteen fixed fields, so two variants
            // add six entries: var_nombre, var_precio, var_stock, then the same three again.
            // Pairing them relies only on this order.
            for (int index = 0; index < this.variants.size(); ++index) {
               String[] variant = (String[]) this.variants.get(index);
               fields.add(new String[]{"var_nombre", variant[0]});
               fields.add(new String[]{"var_precio", variant[1]});
               fields.add(new String[]{"var_stock", variant[2]});
            }

            response = PrinterUtils.postMultipart(activity, "/admin/api/menu/guardar-foto", "foto", fields, activity.pendingName, activity.pendingValue, activity.imageBytes);
         } else {
            // Free-text values go through urlEncode, but categoryId, available and esServicio are
            // appended as they are. The caller shown only passes "1" or "0" for the two flags.
            StringBuilder form = new StringBuilder("id=");
            form.append(activity.productId);
            form.append("&name=");
            form.append(PrinterUtils.urlEncode(this.name));
            form.append("&description=");
            form.append(PrinterUtils.urlEncode(this.description));
            form.append("&price=");
            form.append(PrinterUtils.urlEncode(this.price));
            form.append("&stock=");
            form.append(PrinterUtils.urlEncode(this.stock));
            form.append("&category_id=");
            form.append(this.categoryId);
            form.append("&available=");
            form.append(this.available);
            form.append("&barcode=");
            form.append(PrinterUtils.urlEncode(this.barcode));
            form.append("&duration_min=");
            form.append(PrinterUtils.urlEncode(this.durationMin));
            form.append("&buffer_min=");
            form.append(PrinterUtils.urlEncode(this.bufferMin));
            form.append("&package_sessions=");
            form.append(PrinterUtils.urlEncode(this.packageSessions));
            form.append("&es_servicio=");
            form.append(this.esServicio);
            form.append("&unit=");
            form.append(PrinterUtils.urlEncode(this.unit));
            form.append("&min_qty=");
            form.append(PrinterUtils.urlEncode(this.minQty));
            // The variant parameters are built by MenuFormActivity.buildQueryString from the same
            // variants list.
            form.append(MenuFormActivity.buildQueryString(activity, this.variants));
            response = PrinterUtils.httpPostForm(activity, "/admin/api/menu/guardar", form.toString());
         }
         // UiTask handles the response on the UI thread, and the return skips the error
         // hand-off so only one of the two UI tasks runs.
         activity.runOnUiThread(new UiTask(this, response, 29));
         return;
      } catch (Exception e) {
         error = e;
      }

      // An exception from building the request or from the HTTP call ends up here, and
      // ResultRunnable2 receives it on the UI thread with no retry.
      activity.runOnUiThread(new ResultRunnable2(this, error, 0));
   }
}
