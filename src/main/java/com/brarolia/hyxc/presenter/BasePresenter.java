package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.ui.base.BaseView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every presenter: one request reports showLoading, then onSuccess or onError, then
 * hideLoading to its view under its tag, on the main thread.
 */
public abstract class BasePresenter {
    protected final String tag;
    protected final BaseView view;

    public BasePresenter(String tag, BaseView view) {
        this.tag = tag;
        this.view = view;
    }

    /** The type of a JSON list of the given bean. */
    protected static Type listOf(Class<?> bean) {
        return TypeToken.getParameterized(List.class, bean).getType();
    }

    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    protected void post(String path, Map<String, String> params, Type type) {
        post(path, params, type, true);
    }

    protected void post(String path, Map<String, String> params, Type type, final boolean loading) {
        post(path, params, null, type, loading);
    }

    /** As above, with files sent as multipart parts of their keys. */
    protected void post(String path, Map<String, String> params, Map<String, File> files, Type type,
                        final boolean loading) {
        if (loading) {
            view.showLoading(tag);
        }
        ApiClient.post(path, params, files, type, new ApiClient.Callback() {
            @Override
            public void onSuccess(Object data) {
                keep(data);
                view.onSuccess(tag, data);
                if (loading) {
                    view.hideLoading(tag);
                }
            }

            @Override
            public void onError(String code, String msg) {
                view.onError(tag, code, msg);
                if (loading) {
                    view.hideLoading(tag);
                }
            }
        });
    }

    /** Stores a result the app keeps, before the view hears of it. */
    protected void keep(Object data) {
    }
}
