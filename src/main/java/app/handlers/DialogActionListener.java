/*
 * Shared dialog click handler for three screens, chosen by action. It picks a professional when
 * rescheduling in AgendaActivity, saves a group's option in OpcionesActivity, or saves a recipe's
 * ingredient line in RecetaActivity. first and second hold that action's inputs, either date and
 * time strings or input views. Each action casts target to its own activity type.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.nordatra.print.AgendaActivity;
import com.nordatra.print.OpcionesActivity;
import com.nordatra.print.RecetaActivity;

import app.printer.PrinterUtils;


public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final int action;

   public final BaseLogoActivity target;

   public final Object first;

   /**
    * For action 0 this carries the appointment mode passed by TimeSetListener, and for actions 1
    * and 2 it is the record id sent as id=.
    */
   public final int id;

   public final Object second;

   public DialogActionListener(BaseLogoActivity target, int id, Object first, Object second, int action) {
      this.action = action;
      this.target = target;
      this.id = id;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int id = this.id;
      Object second = this.second;
      BaseLogoActivity target = this.target;
      Object first = this.first;
      switch (this.action) {
      case 0: {
         AgendaActivity activity = (AgendaActivity) target;
         // Item 0 means no preferred professional
         int professionalId = which == 0 ? 0 : ((Integer) activity.staffIds.get(which - 1)).intValue();
         String date = (String) first;
         String time = (String) second;
         activity.statusText.setText("Reprogramando...");
         new Thread(new AgendaRescheduleRunnable(activity, date, time, professionalId, this.id)).start();
         return;
      }
      case 1: {
         StringBuilder builder = new StringBuilder("id=");
         builder.append(id);
         builder.append("&name=");
         // The name input's encoded text and the next key follow, and then the price input's
         // encoded text is appended to finish the body.
         builder.append(PrinterUtils.urlEncode(((EditText) first).getText().toString())).append("&price=");
         String body = builder.append(PrinterUtils.urlEncode(((EditText) second).getText().toString())).toString();
         OpcionesActivity activity = (OpcionesActivity) target;
         String path = "/admin/api/grupo/" + activity.groupId + "/opciones/guardar";
         new Thread(new ApiRequestTask(activity, path, body, 13)).start();
         return;
      }
      default: {
         int position = ((Spinner) first).getSelectedItemPosition();
         // A spinner with no selection (-1), or a position past supplyIds, sends nothing and
         // gives no feedback.
         if (position >= 0) {
            RecetaActivity activity = (RecetaActivity) target;
            if (position < activity.supplyIds.size()) {
               String body = "id=" + id + "&ingredient_id=" + activity.supplyIds.get(position)
                     + "&quantity=" + PrinterUtils.urlEncode(((EditText) second).getText().toString());
               String path = "/admin/api/receta/" + activity.menuItemId + "/guardar";
               new Thread(new ApiRequestTask(activity, path, body, 17)).start();
            }
         }
         return;
      }
      }
   }

   /**
    * Recipe form of the constructor: action is fixed to 2, and the arguments come in a different
    * order than in the general constructor.
    */
   public DialogActionListener(RecetaActivity target, Spinner first, int id, EditText second) {
      this.action = 2;
      this.target = target;
      this.first = first;
      this.id = id;
      this.second = second;
   }
}
