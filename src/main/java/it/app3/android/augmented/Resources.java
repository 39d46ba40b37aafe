package it.app3.android.augmented;

import com.solmevan.unionevalnurevalchero.R;

/**
 * The app's resources that the AR widgets use.
 */
public final class Resources {

    public static final class layout {
        public static final int ar_balloon = R.layout.ar_balloon;
    }

    public static final class id {
        public static final int balloon_item_name = R.id.balloon_item_name;
    }
}
