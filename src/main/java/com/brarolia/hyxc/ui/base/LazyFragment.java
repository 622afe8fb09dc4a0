package com.brarolia.hyxc.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Base pager page that loads lazily: {@link #onFirstUserVisible()} the first time the page is
 * shown, {@link #onUserVisible()} each later time, {@link #onUserInvisible()} when it leaves the
 * screen. Shown means the view exists, the pager marks the page visible and it is not hidden.
 */
public abstract class LazyFragment extends BaseFragment {
    protected boolean visible;
    protected boolean needRefresh;
    private boolean viewReady;
    private boolean shownOnce;
    private boolean shown;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        dispatch(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewReady) {
            dispatch(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (viewReady) {
            dispatch(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
        shownOnce = false;
        shown = false;
    }

    private void dispatch(boolean nowShown) {
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown && !shownOnce) {
            shownOnce = true;
            onFirstUserVisible();
        } else if (nowShown) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }
}
