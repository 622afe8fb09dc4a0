/*
 * Requests a flat string map of app settings and copies selected entries into SpUtils under the
 * app's own key names, as the KEYS table lists them.
 */
package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;
import com.brarolia.hyxc.util.SpUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The app's pictures and ids set on the server, stored in SpUtils where the screens read them.
 */
public class IndexImagePresenter extends BasePresenter {
    /**
     * Each row is {server field, SpUtils key}; e.g. the server's "vip_img" value is stored under
     * "KEY_VIP_IMG".
     */
    private static final String[][] KEYS = {{"vip_img", "KEY_VIP_IMG"}, {"supply_img1", "KEY_SUPPLY_IMG1"},
            {"supply_img3", "KEY_SUPPLY_IMG3"}, {"special_id", "SPECIAL_ID_NUM"}, {"version_service", "VERSION_SERVICE"},
            {"service_wx", "KEY_SERVICE_WX"}};

    public IndexImagePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void request() {
        post("api/index/img", null, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void keep(Object data) {
        Map<String, String> map = (Map<String, String>) data;
        for (String[] key : KEYS) {
            // A field missing from the reply leaves whatever is already stored under its key
            // untouched; a null map stores nothing.
            if (map != null && map.containsKey(key[0])) {
                SpUtils.put(key[1], map.get(key[0]));
            }
        }
    }
}
