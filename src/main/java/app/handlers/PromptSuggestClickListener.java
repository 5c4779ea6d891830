/*
 * "Sugerir prompt con IA" button of the product photo dialog. At click time it reads the name,
 * category and description fields (trimmed) and asks EstudioIaActivity.startSuggestion for a
 * "foto" prompt, which is written into the prompt field.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;


import com.nordatra.print.EstudioIaActivity;

public final class PromptSuggestClickListener implements View.OnClickListener {
    public final EstudioIaActivity activity;
    public final EditText nameField;
    public final EditText categoryField;
    public final EditText descriptionField;
    public final EditText promptField;

    public PromptSuggestClickListener(EstudioIaActivity activity, EditText nameField, EditText categoryField, EditText descriptionField, EditText promptField) {
        this.activity = activity;
        this.nameField = nameField;
        this.categoryField = categoryField;
        this.descriptionField = descriptionField;
        this.promptField = promptField;
    }

    @Override
    public final void onClick(View view) {
        EstudioIaActivity.startSuggestion(this.activity, "foto", this.nameField.getText().toString().trim(), this.categoryField.getText().toString().trim(), this.descriptionField.getText().toString().trim(), null, null, this.promptField);
    }
}
