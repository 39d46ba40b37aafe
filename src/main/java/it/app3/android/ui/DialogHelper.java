/*
 * Builds modal Android dialogs (alerts, yes/no confirmations and a horizontal progress dialog) and
 * hands each show call to UiRunner.runOnUi so it runs on the Activity's UI thread. showAlert and
 * showConfirm both delegate to showConfirmWithTitle, which uses the app name as the title. One
 * listener receives every button click.
 */
package it.app3.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import it.app3.android.util.AppStringIds;

public class DialogHelper {

  public static void showAlert(Activity context, String message, final DialogInterface.OnClickListener listener) {
    // A null cancel label means only the positive button appears, so the listener only ever sees
    // BUTTON_POSITIVE.
    showConfirmWithTitle(context, context.getString(AppStringIds.Strings.app_name), message,
        context.getString(AppStringIds.Strings.ok), null, listener);
  }
  
  public static ProgressDialog showProgress(Activity context, 
                                            String message,
                                            String progressStr, 
                                            final DialogInterface.OnClickListener listener) {
    // The caller keeps the returned dialog and advances it with setProgress on a 0 to 100 scale.
    // Showing is posted to the UI thread, so the dialog may not be visible yet when this method
    // returns.
    final ProgressDialog dialog = new ProgressDialog(context);
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMessage(message);
    dialog.setMax(100);
    dialog.setProgress(0);
    // Back cannot dismiss it, so the neutral button is the only way out for the user.
    dialog.setCancelable(false);
    dialog.setButton(ProgressDialog.BUTTON_NEUTRAL, progressStr, listener);
    
    UiRunner.runOnUi(context, new Runnable() {
      @Override
      public void run() {
        dialog.show();
      }
    });

    return dialog;
  }
  
  public static void showConfirm(Activity context, String message, String okButton,
      String cancelButton, final DialogInterface.OnClickListener listener) {
    showConfirmWithTitle(context, context.getString(AppStringIds.Strings.app_name), message, okButton, cancelButton, listener);
  }

  public static void showConfirmWithTitle(Activity context, 
                                          String title, 
                                          String message,
                                          String okButton, 
                                          String cancelButton,
                                          final DialogInterface.OnClickListener listener) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(false);
    
    builder.setPositiveButton(okButton, listener);
    // Both buttons share the listener, which tells them apart by its which argument
    // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
    if(cancelButton != null) {
        builder.setNegativeButton(cancelButton, listener);
    }

    UiRunner.runOnUi(context, new Runnable() {
      @Override
      public void run() {
        // The dialog is created inside the runnable, so creating and showing both happen on the UI
        // thread.
        builder.create().show();
      }
    });
  }

}
