// Stand-in for the Estimote SDK, which is not served: only the members the project calls.
package com.estimote.sdk.internal;

import android.content.Context;

/**
 * Switches kept in the app's preferences; all off unless set there.
 */
public enum Flags {
    DISABLE_SIGNAL_FILTERING;

    public boolean isSet(Context context) {
        return context.getSharedPreferences("estimote_flags", Context.MODE_PRIVATE).getBoolean(name(), false);
    }
}
