/*
 * Reacts to search text edits on two screens. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.nordatra.print.MenuActivity;
import com.nordatra.print.PosActivity;

/**
 * Mode 0 stores the trimmed, lower-cased text in MenuActivity.searchQuery before calling
 * renderProducts, and a null Editable becomes an empty query. Any other mode calls
 * PosActivity.filterCatalog without the text, so the target must be a PosActivity.
 */
public final class SearchTextWatcher implements TextWatcher { public final int mode; public final BaseLogoActivity target;  public SearchTextWatcher(BaseLogoActivity target, int mode) { this.mode = mode; this.target = target; }  @Override public final void onTextChanged(CharSequence s, int start, int before, int count) { switch (this.mode) { case 0: break; case 1: break; } }  @Override public final void afterTextChanged(Editable s) { switch (this.mode) { case 0: String query = s == null ? "" : s.toString().trim().toLowerCase(); MenuActivity activity = (MenuActivity) this.target; activity.searchQuery = query; activity.renderProducts(); return; default: PosActivity.filterCatalog((PosActivity) this.target); return; } }  @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) { switch (this.mode) { case 0: break; case 1: break; } } }
