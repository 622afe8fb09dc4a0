package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.bean.UserInfo;
import com.brarolia.hyxc.ui.base.BaseView;

import java.io.File;
import java.util.Map;

/**
 * Binds a WeChat account to a phone checked by SMS code; the result is the user with its token.
 */
public class WxBindPresenter extends BasePresenter {
    public WxBindPresenter(String tag, BaseView view) {
        super(tag, view);
    }

    /** The head image, if any, goes as the file part "head_img". */
    public void bind(Map<String, String> params, Map<String, File> files) {
        post("api/wx/bind", params, files, UserInfo.class, true);
    }
}
