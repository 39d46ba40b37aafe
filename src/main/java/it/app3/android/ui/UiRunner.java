/*
 * Posts a Runnable to an Activity's UI thread and prints any exception it throws. A null Activity
 * silently drops it.
 */
package it.app3.android.ui;

import android.app.Activity;

public class UiRunner {

  public static void runOnUi(Activity ctx, final Runnable r) {
    if(ctx != null) {
        ctx.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              r.run();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
    }
  }
}
