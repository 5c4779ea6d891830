/*
 * Pads the content view by the system bar insets. From SDK 35 every screen is drawn edge to edge,
 * so without this the status bar, the navigation bar and the keyboard would cover the content.
 */
package app.handlers;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
