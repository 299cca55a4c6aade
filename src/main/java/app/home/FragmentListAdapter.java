package app.home;

import androidx.fragment.app.Fragment;

import java.util.List;

public class FragmentListAdapter extends androidx.fragment.app.k {
    private List<BaseFragment> fragments;

    public FragmentListAdapter(androidx.fragment.app.h fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int b() {
        return fragments != null ? fragments.size() : 0;
    }

    // POSITION_NONE: pages are rebuilt whenever the data set changes
    @Override
    public int a(Object object) {
        return -2;
    }
}
