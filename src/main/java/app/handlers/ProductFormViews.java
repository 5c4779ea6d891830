/*
 * Plain mutable holder for a product form's title, subtitle, enabled state, save button and text
 * inputs, with no behaviour of its own.
 */
package app.handlers;

import android.widget.Button;
import android.widget.EditText;

public final class ProductFormViews {
   public String title;
   public String subtitle;
   public boolean enabled;
   public Button saveButton;
   public EditText nameInput;
   public EditText descriptionInput;
   public EditText priceInput;
   public EditText stockInput;
   public EditText barcodeInput;
   public EditText minQtyInput;
}
