/*
 * Builds the customer list: a button that shows or hides the search bar, the bar itself (input and
 * search button), a status line and a ListView. loadClients runs ResultTask kind 16 with the query
 * on a new thread; kind 14 fills clients and sets the adapter, and opens the login screen when the
 * session is gone. onCreate loads the full list with an empty query.
 */
package com.nordatra.print;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.handlers.BaseLogoActivity;
import app.handlers.ClientesActionClickListener;
import app.handlers.ResultTask;
import app.printer.PrinterUtils;

/**
 * Clientes: lista con búsqueda por nombre o teléfono.
 */
public class ClientesActivity extends BaseLogoActivity {
  public View searchBar;
  public EditText searchInput;
  public ListView clientList;
  /**
   * One display string per client, shared with the list adapter.
   */
  public final ArrayList<String> clients = new ArrayList<>();
  public TextView statusText;

  public final void loadClients(String q) {
    statusText.setText("Cargando...");
    new Thread(new ResultTask(this, q, 16)).start();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PrinterUtils.applyStatusBarStyle(this);

    LinearLayout page = new LinearLayout(this);
    page.setOrientation(LinearLayout.VERTICAL);
    page.setBackgroundColor(-328966);
    int p = PrinterUtils.dp(this, 16);
    page.setPadding(p, p, p, p);

    Button toggle = PrinterUtils.createButton(this, "Buscar", false, true);
    toggle.setOnClickListener(new ClientesActionClickListener(this, 0));
    page.addView(toggle);

    LinearLayout bar = new LinearLayout(this);
    bar.setOrientation(LinearLayout.HORIZONTAL);
    bar.setGravity(Gravity.CENTER_VERTICAL);
    searchInput = PrinterUtils.createEditText(this, "Nombre o teléfono", InputType.TYPE_CLASS_TEXT);
    bar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    Button search = PrinterUtils.createButton(this, "Buscar", true, false);
    search.setOnClickListener(new ClientesActionClickListener(this, 1));
    bar.addView(search);
    bar.setVisibility(View.GONE);
    searchBar = bar;
    page.addView(bar);

    statusText = new TextView(this);
    statusText.setTextColor(-9735552);
    statusText.setPadding(0, PrinterUtils.dp(this, 6), 0, PrinterUtils.dp(this, 6));
    page.addView(statusText);

    clientList = new ListView(this);
    page.addView(clientList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    setContentView(PrinterUtils.buildBottomNav(this, page, "mas"));
    PrinterUtils.buildActionBarTitle(this, "Clientes", "clientes", true);
    loadClients("");
  }
}
