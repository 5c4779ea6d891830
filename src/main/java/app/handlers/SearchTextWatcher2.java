/*
 * Runs a search for the text typed into an AutoCompleteTextView only once typing pauses. Each
 * change cancels the search still waiting on the handler. Text of two or more trimmed characters
 * then gets a new ActivityTask (case 2) posted 250 ms later. The one-element pendingSearch array is
 * shared with the caller and holds the last posted runnable. The watcher passes itself to that
 * task, so the task can reach its public fields.
 */
package app.handlers;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.nordatra.print.PosActivity;

import java.util.ArrayList;

public final class SearchTextWatcher2 implements TextWatcher {
    public final PosActivity activity;
    /**
     * One-slot holder owned by the caller. It stores the runnable most recently posted, so the
     * next edit can withdraw it before it runs.
     */
    public final Runnable[] pendingSearch;
    public final Handler handler;
    public final ArrayAdapter adapter;
    public final ArrayList items;
    public final AutoCompleteTextView textView;

    public SearchTextWatcher2(PosActivity posActivity, Runnable[] runnableArr, Handler handler, ArrayAdapter arrayAdapter, ArrayList arrayList, AutoCompleteTextView autoCompleteTextView) {
        this.activity = posActivity;
        this.pendingSearch = runnableArr;
        this.handler = handler;
        this.adapter = arrayAdapter;
        this.items = arrayList;
        this.textView = autoCompleteTextView;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // A null Editable counts as empty text, and surrounding spaces are removed, so " a " has
        // length 1 and starts no search.
        String trim = editable == null ? "" : editable.toString().trim();
        if (this.pendingSearch[0] != null) {
            // Cancels before the length check. Typing "ca" and then deleting back to "c" within
            // 250 ms withdraws the search for "ca" and posts nothing new.
            this.handler.removeCallbacks(this.pendingSearch[0]);
        }
        // Searches only from two characters on, 250 ms after the last change.
        if (trim.length() < 2) {
            return;
        }
        Runnable runnable = new ActivityTask(this, trim, 2);
        this.pendingSearch[0] = runnable;
        // Typing "caf" 100 ms after "ca" replaces the "ca" task, so only "caf" is searched, 250 ms
        // after the last key.
        this.handler.postDelayed(runnable, 250L);
    }
}
