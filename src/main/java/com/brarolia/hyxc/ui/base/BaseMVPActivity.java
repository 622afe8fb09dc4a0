package com.brarolia.hyxc.ui.base;

import android.app.Dialog;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.ui.dialog.DialogFactory;

/**
 * Base screen for presenters: it is their {@link BaseView}, and shows a loading dialog while a
 * request runs unless the screen overrides showLoading and hideLoading.
 */
public abstract class BaseMVPActivity extends BaseActivity implements BaseView {
    private Dialog loadingDialog;

    @Override
    public void showLoading(String tag) {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(this, R.string.loading_hint, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading(String tag) {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
