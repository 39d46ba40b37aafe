/*
 * Fixed integer resource ids that DialogHelper passes to getString.
 */
package it.app3.android.util;

public final class AppStringIds{
  
  public static final class Strings{

      public static final int app_name = 2131165225;
      public static final int ok = 2131165357;
      
    }


}
