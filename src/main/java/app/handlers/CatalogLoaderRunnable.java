/*
 * Background loaders for the point-of-sale screen. Mode 0 fetches the catalog, and if the request
 * fails it falls back to the copy stored locally for the current server. Any other mode fetches
 * the sales channels. Each result goes to the UI thread through UiTask2 with a code telling which
 * case it is.
 */
package app.handlers;

import android.database.Cursor;

import app.printer.PrinterUtils;

import com.nordatra.print.PosActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Code 25 carries the live response, and code 26 carries the cached JSON, or null when no row
 * exists for this server. The cursor is closed before posting. In the channels mode a null body is
 * parsed as an empty object, so the array is null when canales is missing; any failure ends
 * without a UI task.
 */
public final class CatalogLoaderRunnable implements Runnable { public final int mode; public final PosActivity activity;  public CatalogLoaderRunnable(PosActivity activity, int mode) { this.mode = mode; this.activity = activity; }  @Override public final void run() { switch (this.mode) { case 0: PosActivity host = this.activity; try { final ApiResponse response = PrinterUtils.httpGet(host, "/admin/api/catalogo.json"); host.runOnUiThread(new UiTask2(this, response, 25)); return; } catch (Exception e2) { // Sin conexión: usa el catálogo guardado para este servidor
                Cursor cursor = OfflineDbHelper.getInstance(host).getReadableDatabase().query("catalogo", new String[]{"json"}, "servidor = ?", new String[]{PrinterUtils.getServerUrl(host)}, null, null, null); final String cached = cursor.moveToFirst() ? cursor.getString(0) : null; cursor.close(); host.runOnUiThread(new UiTask2(this, cached, 26)); return; } default: PosActivity activity = this.activity; try { String body = PrinterUtils.httpGet(activity, "/admin/api/canales.json").body; final JSONArray canales = new JSONObject(body == null ? "{}" : body).optJSONArray("canales"); activity.runOnUiThread(new UiTask2(this, canales, 24)); return; } catch (Exception e3) { return; } } } }
