package com.brarolia.hyxc.ui.base;

import android.os.Bundle;
import android.view.View;

import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.util.AppActivityStack;
import com.brarolia.hyxc.util.PermissionUtils;
import com.brarolia.hyxc.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Base screen: shows {@link #getLayoutId()}, then calls initView, initData and initListener in
 * that order, and receives its views' clicks through {@link #onClick(View, Object)}.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityStack.getInstance().add(this);
        setContentView(getLayoutId());
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    /**
     * Permission answers go to PermissionUtils, which posts them on the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    protected abstract int getLayoutId();

    public void initView(Bundle savedInstanceState) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    @Override
    public void onClick(View v, Object data) {
    }

    public void showToast(int resId) {
        ToastUtils.show(getString(resId));
    }
}
