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

import org.json.JSONArray;

/**
 * Mode 2 refuses a product only when its stock is exactly 0; unknown stock counts as available.
 * Products with groups or variants are never added directly: an existing cart line grows by
 * unitStep, otherwise onProductTap opens the choice flow. Plain products go to addToCart with
 * their price, or 0. The last mode lowers the line by unitStep and drops it at 0.0001 or less, so
 * a leftover such as 1.0 minus three steps of 0.33 still removes it.
 */
public final class PosItemClickListener implements View.OnClickListener { public final int mode; public final PosActivity activity; public final int id;  public PosItemClickListener(PosActivity activity, int id, int mode) { this.mode = mode; this.activity = activity; this.id = id; }  @Override public final void onClick(View v) { int id = this.id; PosActivity activity = this.activity; switch (this.mode) { case 0: activity.onProductTap(id); return; case 1: activity.onProductTap(id); return; case 2: Double productStock = activity.productStock.get(Integer.valueOf(this.id)); if (productStock == null || productStock.doubleValue() != 0.0d) { activity.performHaptic(); JSONArray groups = activity.productGroups.get(this.id); JSONArray variants = activity.productVariants.get(this.id); if ((groups != null && groups.length() > 0) || (variants != null && variants.length() > 0)) { String cartKey = activity.findCartKey(this.id); if (cartKey == null) { activity.onProductTap(this.id); return; } CartItem item = activity.cart.get(cartKey); item.quantity += activity.unitStep(this.id); activity.refreshCartUi(); return; } double price = 0.0d; if (activity.productPrices.get(this.id) != null) { price = activity.productPrices.get(this.id).doubleValue(); } activity.addToCart(this.id, 0, "", price, new ArrayList(), new ArrayList()); return; } Toast.makeText(activity, "Ese producto está agotado", Toast.LENGTH_SHORT).show(); return; default: String cartKey = activity.findCartKey(id); if (cartKey != null) { activity.performHaptic(); CartItem item = activity.cart.get(cartKey); item.quantity -= activity.unitStep(id); if (item.quantity <= 0.0001d) { activity.cart.remove(cartKey); } activity.refreshCartUi(); return; } return; } } }
