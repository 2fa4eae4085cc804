package com.caldano.iosdialer.ui.tabbedFragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab of a TabbedFragmentPagerAdapter. Its header (onCreateHeader) is shown by the host in a
 * shared header area; its content (onCreateContentView) is the page. Overlays are child fragments
 * put into getOverlayContainer() and closed by back, the top one first.
 */
public abstract class TabbedFragment<V extends View> extends Fragment {

    /**
     * Implemented by the host activity; told when a tab has made a new header.
     */
    public interface OnHeaderChangedListener {
        void onHeaderChanged();
    }

    private V header;

    @Nullable
    protected V onCreateHeader(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        return null;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header first: content set-up may already use the header's views.
        V newHeader = onCreateHeader(inflater, savedInstanceState);
        if (newHeader != null) {
            header = newHeader;
        }
        View content = onCreateContentView(inflater, container, savedInstanceState);
        if (newHeader != null) {
            // Posted: a pager makes its pages while it is measured, and a header added then
            // would not be laid out.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getActivity() instanceof OnHeaderChangedListener) {
                        ((OnHeaderChangedListener) getActivity()).onHeaderChanged();
                    }
                }
            });
        }
        return content;
    }

    /**
     * The last header made by onCreateHeader, or null.
     */
    @Nullable
    public V getHeader() {
        return header;
    }

    /**
     * The id of the view inside the content view that holds overlays.
     */
    @IdRes
    protected int getOverlayContainer() {
        return View.NO_ID;
    }

    /**
     * False removes the overlays when the tab is left.
     */
    protected boolean isPersistingOverlays() {
        return true;
    }

    /**
     * Shows the fragment over the tab's content; back (or the overlay's own
     * getFragmentManager().popBackStack()) closes it.
     */
    protected void addOverlayFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .add(getOverlayContainer(), fragment)
                .addToBackStack(null)
                .commit();
        fm.executePendingTransactions();
    }

    /**
     * Closes the top overlay. Returns true when the press was used.
     */
    public boolean onBackPressed() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate();
            return true;
        }
        return false;
    }

    public void onTabSelected() {
    }

    public void onTabDeselected() {
        if (!isPersistingOverlays() && isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
