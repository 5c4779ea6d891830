/*
 * Minus and plus buttons for one cart line: each tap changes that product's quantity by one, then
 * the cart list and total are redrawn.
 */
package app.handlers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordatra.print.PosActivity;

/**
 * Mode 0 subtracts one and any other mode adds one. The layout and total view are kept only so
 * that the same list holding the button can be rebuilt after every change.
 */
public final class QuantityClickListener implements View.OnClickListener { public final int mode; public final PosActivity activity; public final String productId; public final LinearLayout layout; public final TextView totalView;  public QuantityClickListener(PosActivity activity, String productId, LinearLayout layout, TextView totalView, int mode) { this.mode = mode; this.activity = activity; this.productId = productId; this.layout = layout; this.totalView = totalView; }  @Override public final void onClick(View v) { switch (this.mode) { case 0: PosActivity.adjustCartItem(this.activity, this.productId, -1); this.activity.rebuildCartList(this.layout, this.totalView); return; default: PosActivity.adjustCartItem(this.activity, this.productId, 1); this.activity.rebuildCartList(this.layout, this.totalView); return; } } }
