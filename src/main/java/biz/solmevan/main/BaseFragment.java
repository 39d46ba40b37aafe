/*
 * Base fragment that looks up its activity's toolbar by R.id.toolbar when attached and keeps it
 * for subclasses.
 */
package biz.solmevan.main;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.solmevan.unionevalnurevalchero.R;

public abstract class BaseFragment extends Fragment {
    private Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Null when the activity has no view with that id, or its layout is not yet set.
            toolbar = (Toolbar) ((Activity) context).findViewById(R.id.toolbar);
        }
    }

    protected Toolbar getToolbar() {
        return toolbar;
    }
}
