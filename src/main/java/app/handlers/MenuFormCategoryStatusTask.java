/*
 * Runs on the UI thread after a category is created from the product form. Kind 0 shows a loading
 * message and reloads the form schema on a new thread; any other kind reports that creation
 * failed. It reaches the activity through the parent UiTask's target, which must be the
 * MultiChoiceDialogListener that started the request.
 */
package app.handlers;

import com.nordatra.print.MenuFormActivity;

public final class MenuFormCategoryStatusTask implements Runnable {
    public final UiTask parent;
    public final int kind;

    public MenuFormCategoryStatusTask(UiTask uiTask, int kind) {
        this.kind = kind;
        this.parent = uiTask;
    }

    public final void run() {
        final UiTask uiTask = this.parent;
        switch (this.kind) {
            case 0:
                final MenuFormActivity menuFormActivity = (MenuFormActivity) ((MultiChoiceDialogListener) uiTask.target).target;
                menuFormActivity.loadingText.setText("Cargando...");
                new Thread(new MenuFormTask(menuFormActivity, 0)).start();
                return;
            default:
                ((MenuFormActivity) ((MultiChoiceDialogListener) uiTask.target).target).loadingText.setText("No se pudo crear la categoria.");
                return;
        }
    }
}
