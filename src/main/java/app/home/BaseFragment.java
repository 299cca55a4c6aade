/*
 * Subclasses get resume and pause hooks that mirror the lifecycle. They also get show and hide
 * hooks that fire once per change in visibility, whichever callback causes it.
 */
package app.home;

import android.content.Context;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;

/**
 * Fragment with page hooks: resume/pause follow the fragment's own lifecycle, show/hide follow
 * whether the page is the one the user sees (resumed and visible in its pager or not hidden).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The last visibility reported. Comparing against it keeps the show and hide hooks from firing
     * twice in a row.
     */
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
        updateShown();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
        // A pause hides the page even though updateShown is not called, and the next resume shows
        // it again.
        if (shown) {
            shown = false;
            onFragmentHide();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateShown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onFragmentDestroy();
    }

    private void updateShown() {
        // All three conditions must hold. For example, a resumed fragment in a pager whose
        // user-visible hint is false counts as not shown.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        if (visible == shown) {
            return;
        }
        shown = visible;
        if (visible) {
            onFragmentShow();
            // onPageShow always runs right after onFragmentShow.
            onPageShow();
        } else {
            onFragmentHide();
        }
    }

    protected void onFragmentResume() {
    }

    protected void onFragmentPause() {
    }

    protected void onFragmentShow() {
    }

    protected void onFragmentHide() {
    }

    protected void onPageShow() {
    }

    public void onFragmentDestroy() {
    }

    public Context getHostContext() {
        return getActivity() != null ? getActivity() : getContext();
    }

    public Resources getHostResources() {
        Context context = getHostContext();
        // With no host context it falls back to the application's resources, which needs
        // AppInfoUtils.init to have run.
        return context != null ? context.getResources() : AppInfoUtils.getContext().getResources();
    }
}
