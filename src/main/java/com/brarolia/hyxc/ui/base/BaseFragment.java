/*
 * Inflates the page layout and runs the init hooks before returning the view. It also holds a
 * single loading dialog that is created on first use and reused afterwards.
 */
package com.brarolia.hyxc.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.ui.dialog.DialogFactory;
import com.brarolia.hyxc.util.ToastUtils;

/**
 * Base page: inflates {@link #getLayoutId()}, then calls initArgs, initView, initData and
 * initListener in that order. It is the page's presenter view and click callback.
 */
public abstract class BaseFragment extends Fragment implements BaseView, ResultCallback {
    private Dialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initArgs();
        // The view is not yet attached to the fragment here, so getView() still returns null and
        // the hooks must use rootView.
        initView(rootView, savedInstanceState);
        initData();
        initListener();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initArgs() {
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    @Override
    public void onClick(View v, Object data) {
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showProgressDialog(int msgResId, boolean cancelable) {
        // A fragment without an activity shows nothing.
        if (getActivity() == null) {
            return;
        }
        // Created only once, so the message and cancelable flag from the first call stay for all
        // later calls.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(getActivity(), msgResId, cancelable);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is no longer showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
