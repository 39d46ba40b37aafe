package biz.solmevan.main.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import it.app3.android.ut.adapter.FragmentListAdapter;

/**
 * The pages of a tabbed screen, with one title for each page in the order they are added.
 */
public class SectionsPagerAdapter extends FragmentListAdapter {

    private final Context context;
    private final String[] titles;

    public SectionsPagerAdapter(Context context, FragmentManager fm, String[] titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * A tab's own view, showing its title.
     */
    public View getTabView(int position) {
        TextView view = new TextView(context);
        view.setText(getPageTitle(position));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
