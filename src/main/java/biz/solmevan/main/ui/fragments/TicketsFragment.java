/*
 * Shows the tickets layout and pads its first element against the toolbar from BaseFragment; it
 * loads no data and handles no clicks.
 */
package biz.solmevan.main.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import biz.solmevan.main.BaseFragment;
import biz.solmevan.main.util.ToolbarScroll;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solmevan.unionevalnurevalchero.R;

public class TicketsFragment extends BaseFragment {

    private static final String TAG = TicketsFragment.class.getSimpleName();

    @Bind(R.id.first_element)
    LinearLayout linearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tickets, container, false);
        ButterKnife.bind(this, v);
        // linearLayout is only set by ButterKnife.bind just above, so the padding must come after
        // it.
        ToolbarScroll.applyToolbarPadding(getToolbar(), linearLayout);
        return v;
    }

}
