/*
 * Orders JSON objects by their nombre text, ignoring case. A missing nombre compares as an empty
 * string, and descending negates the result.
 */
package app.handlers;

import java.util.Comparator;

import org.json.JSONObject;

public final class NombreComparator implements Comparator { public final boolean descending;  public NombreComparator(boolean descending) { this.descending = descending; }  @Override public final int compare(Object a, Object b) { JSONObject ja = (JSONObject) a; JSONObject jb = (JSONObject) b; int r = ja.optString("nombre").compareToIgnoreCase(jb.optString("nombre")); return this.descending ? -r : r; } }
