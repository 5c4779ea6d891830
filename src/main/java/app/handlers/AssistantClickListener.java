/*
 * Drives the assistant screen. Mode 0 sends the typed question through a MainThreadTask on a
 * background thread and resets the answer area. Any other mode applies the change the assistant
 * last proposed through ApiRequestTask mode 3.
 */
package app.handlers;

import android.view.View;


import com.nordatra.print.AsistenteActivity;

import org.json.JSONObject;

public final class AssistantClickListener implements View.OnClickListener {
    public final int mode;
    public final AsistenteActivity activity;

    public AssistantClickListener(AsistenteActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AsistenteActivity target = this.activity;
        switch (this.mode) {
            case 0:
                String question = target.questionInput.getText().toString().trim();
                // Nothing happens when the trimmed text is empty. Before a new request,
                // pendingChange is cleared and the apply button hidden (8 is GONE), so an earlier
                // proposal cannot be applied to the new answer.
                if (!question.isEmpty()) {
                    target.hintView.setText("Pensando...");
                    target.answerView.setText("");
                    target.applyButton.setVisibility(View.GONE);
                    target.pendingChange = null;
                    new Thread(new MainThreadTask(target, question, 10)).start();
                }

                return;
            default:
                JSONObject change = target.pendingChange;
                // Only a stored pendingChange can be applied. A missing tool becomes "" and
                // missing args become "{}".
                if (change != null) {
                    String tool = change.optString("tool", "");
                    String args = target.pendingChange.optString("args", "{}");
                    target.hintView.setText("Aplicando...");
                    new Thread(new ApiRequestTask(target, tool, args, 3)).start();
                }

                return;
        }
    }
}
