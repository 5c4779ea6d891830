/*
 * Searches clients on a worker thread by sending the URL-encoded typed query to the client list
 * endpoint. The clientes array is then handed to ActivityTask case 3 on the UI thread.
 */
package app.handlers;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.nordatra.print.PosActivity;

import app.printer.PrinterUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ClienteSearchTask implements Runnable {
   public final PosActivity activity;

   public final String query;

   public final ArrayList clients;

   public final ArrayAdapter adapter;

   public final AutoCompleteTextView field;

   public ClienteSearchTask(PosActivity activity, String query, ArrayList clients, ArrayAdapter adapter, AutoCompleteTextView field) {
      this.activity = activity;
      this.query = query;
      this.clients = clients;
      this.adapter = adapter;
      this.field = field;
   }

   @Override
   public final void run() {
      Activity activity = this.activity;
      // Network and JSON failures are swallowed, so a failed search makes no UI update.
      try {
         String body = PrinterUtils.httpGet(activity, "/admin/api/clientes.json?q=" + PrinterUtils.urlEncode(this.query)).body;
         // A null body becomes an empty object, so optJSONArray yields null and ActivityTask case 3
         // receives null instead of an exception being thrown.
         String json = body == null ? "{}" : body;
         JSONArray clientes = new JSONObject(json).optJSONArray("clientes");
         activity.runOnUiThread(new ActivityTask(this, clientes, 3));
      } catch (Exception e) {
      }
   }
}
