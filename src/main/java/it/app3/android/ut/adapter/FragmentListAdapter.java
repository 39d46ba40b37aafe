/*
 * Backs a FragmentPagerAdapter with fragments appended in order through addFragment. The count is
 * the list size, and position indexes the list directly. When the last position is requested and a
 * listener is set, getItem notifies the listener before returning the fragment.
 */
package it.app3.android.ut.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter 
extends FragmentPagerAdapter {

    public static interface OnLastItemListener {

      /**
       * Called when the pager requests the last fragment of the list.
       **/
      public abstract void onLastItemRequested();

    }

    protected final List<Fragment> fragments = new ArrayList<Fragment>();
    protected OnLastItemListener listener;

    public FragmentListAdapter(FragmentManager fm) {
      super(fm);

    }

    /**
     * If fragments are added after the adapter is attached, the caller must call
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment) {
      this.fragments.add(fragment);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
      // With three fragments, position 2 triggers the notification. FragmentPagerAdapter calls
      // getItem only when it creates a fragment, so a revisit may not notify again.
      if(position == getCount()-1 && listener != null) {
          listener.onLastItemRequested();
      }
      return fragments.get(position);
    }

}
