/*
 * Search controls of the client list: one mode toggles the search bar, the other reloads clients
 * using the typed text.
 */
package app.handlers;

import android.view.View;

import com.nordatra.print.ClientesActivity;

/**
 * Closing the bar clears the input and reloads with an empty query, so the full list returns. Mode
 * 1 passes the text untrimmed.
 */
public final class ClientesActionClickListener implements View.OnClickListener { public final int mode; public final ClientesActivity activity;  public ClientesActionClickListener(ClientesActivity activity, int mode) { this.mode = mode; this.activity = activity; }  @Override public final void onClick(View v) { switch (this.mode) { case 0: ClientesActivity activity = this.activity; if (activity.searchBar.getVisibility() == View.VISIBLE) { activity.searchInput.setText(""); activity.searchBar.setVisibility(View.GONE); activity.loadClients(""); } else { activity.searchBar.setVisibility(View.VISIBLE); activity.searchInput.requestFocus(); } return; default: activity = this.activity; activity.loadClients(activity.searchInput.getText().toString()); return; } } }
