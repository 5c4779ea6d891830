/*
 * Handles taps on point-of-sale product tiles and on their add and remove controls. Two modes just
 * open the product through onProductTap. The others add or remove one step of the product in the
 * cart, then refresh the cart views.
 */
package app.handlers;

import android.view.View;
import android.widget.Toast;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

/**
 * Mode 2 refuses a product only when its stock is exactly 0; unknown stock counts as available.
 * Products with groups or variants are never added directly: an existing cart line grows by
 * unitStep, otherwise onProductTap opens the choice flow. Plain products go to addToCart with
 * their price, or 0. The last mode lowers the line by unitStep and drops it at 0.0001 or less, so
 * a leftover such as 1.0 minus three steps of 0.33 still removes it.
 */
public final class PosItemClickListener implements View.OnClickListener { public final int mode; public final PosActivity activity; public final int id;  public PosItemClickListener(PosActivity activity, int id, int mode) { this.mode = mode; this.activity = activity; this.id = id; }  @Override public final void onClick(View v) { int id = this.id; PosActivity activity = this.activity; switch (this.mode) { case 0: activity.onProductTap(id); return; case 1: activity.onProductTap(id); return; case 2: PosActivity posActivity = this.activity; Double productStock = (Double) posActivity.productStock.get(Integer.valueOf(this.id)); if (productStock == null || productStock.doubleValue() != 0.0d) { posActivity.performHaptic(); JSONArray Qg = (JSONArray) posActivity.productGroups.get(this.id); JSONArray Qv = (JSONArray) posActivity.productVariants.get(this.id); if ((Qg != null && Qg.length() > 0) || (Qv != null && Qv.length() > 0)) { String uniqueId = posActivity.findCartKey(this.id); if (uniqueId == null) { posActivity.onProductTap(this.id); return; } CartItem it = (CartItem) posActivity.cart.get(uniqueId); it.cost += posActivity.unitStep(this.id); posActivity.refreshCartUi(); return; } LinkedHashMap linkedHashMap = posActivity.productPrices; Integer valueOf = Integer.valueOf(this.id); double d = 0.0d; if (linkedHashMap.get(valueOf) != null) { d = ((Double) posActivity.productPrices.get(Integer.valueOf(this.id))).doubleValue(); } posActivity.addToCart(this.id, 0, "", d, new ArrayList(), new ArrayList()); return; } Toast.makeText(posActivity, "Ese producto está agotado", 0).show(); return; default: String uniqueId2 = activity.findCartKey(id); if (uniqueId2 != null) { activity.performHaptic(); LinkedHashMap linkedHashMap2 = activity.cart; CartItem it2 = (CartItem) linkedHashMap2.get(uniqueId2); it2.cost -= activity.unitStep(id); if (it2.cost <= 0.0001d) { linkedHashMap2.remove(uniqueId2); } activity.refreshCartUi(); return; } return; } } }
