/*
 * Toolbar actions of the menu screen, picked by mode: toggle the search field, choose a sort
 * order, or open the add menu.
 */
package app.handlers;

import android.app.AlertDialog;
import android.view.View;

import app.printer.PrinterUtils;

import com.nordatra.print.MenuActivity;

/**
 * Hiding the search field clears its text first. The sort dialog preselects the current sortMode.
 * Both dialogs pass the chosen index to MenuDialogListener, mode 0 for sorting and mode 1 for the
 * three add items, whose first label falls back to platillo.
 */
public final class MenuActionClickListener implements View.OnClickListener { public final int mode; public final MenuActivity activity;  public MenuActionClickListener(MenuActivity activity, int mode) { this.mode = mode; this.activity = activity; }  @Override public final void onClick(View v) { MenuActivity activity = this.activity; switch (this.mode) { case 0: if (activity.searchField.getVisibility() == View.VISIBLE) { activity.searchField.setText(""); activity.searchField.setVisibility(View.GONE); } else { activity.searchField.setVisibility(View.VISIBLE); activity.searchField.requestFocus(); } return; case 1: new AlertDialog.Builder(activity).setTitle("Ordenar").setSingleChoiceItems(MenuActivity.SORT_OPTIONS, activity.sortMode, new MenuDialogListener(activity, 0)).show(); return; default: new AlertDialog.Builder(activity).setTitle("Agregar").setItems(new String[]{"Nuevo ".concat(PrinterUtils.getLabel(activity, "productoMin", "platillo")), "Importar con IA (foto)", "Actualizar"}, new MenuDialogListener(activity, 1)).show(); return; } } }
