/*
 * Pages a fixed list of BaseFragment instances through a state-saving pager adapter, one page per
 * list entry. A null list gives zero pages, and getItem then returns null instead of indexing.
 */
package app.home;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private List<BaseFragment> fragments;

    public FragmentListAdapter(androidx.fragment.app.FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    // POSITION_NONE: pages are rebuilt whenever the data set changes
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
