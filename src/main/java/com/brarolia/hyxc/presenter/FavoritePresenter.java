package com.brarolia.hyxc.presenter;

import com.brarolia.hyxc.ui.base.BaseView;

/**
 * Adds a trend to one of the signed-in user's favourites folders.
 */
public class FavoritePresenter extends BasePresenter {
    public FavoritePresenter(String tag, BaseView view) {
        super(tag, view);
    }

    public void addFavorite(String trendId, String collectId) {
        post("api/favorite/add", params("dynamic_id", trendId, "collect_id", collectId), Object.class);
    }
}
