/*
 * Reads every external image from the MediaStore, newest first, shows them in a three-column grid,
 * and collects taps until the requested count is reached. Each cell's adapter position is stored
 * as a keyed tag at bind time, so onClick can map a tapped view back to its entry in images.
 * Clicks on views without that tag are passed to TitleActivity. The picked list grows across taps
 * and is posted as a whole once its size reaches "num".
 */
package com.brarolia.hyxc.ui.activity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.rxbus.RxBus;
import com.brarolia.hyxc.ui.base.TitleActivity;
import com.brarolia.hyxc.util.ClickUtils;
import com.brarolia.hyxc.util.ImageLoader;
import com.brarolia.hyxc.util.ScreenUtils;
import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pictures on the device, newest first. Once "num" of them are tapped, they go back as
 * an ArrayList of Image on RxBus code "rxBusCode" and the screen closes.
 */
public class PhotoActivity extends TitleActivity {
    /**
     * Rows in cursor order, so an adapter position is also an index into this list.
     */
    private final List<Image> images = new ArrayList<>();
    /**
     * Keeps tap order; the isSelected flag stops the same Image from being added twice.
     */
    private final ArrayList<Image> picked = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public void initData() {
        // The projection order fixes the indexes read below: 0 is the id, 1 the display name and 2
        // the file path.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty, so the grid shows no cells.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false));
            }
            cursor.close();
        }
        RecyclerView recyclerView = findViewById(R.id.photo_rv);
        // The cells are screen width / 3 tall, which makes them roughly square; a 1080 px wide
        // screen gives 360 px cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth() / 3));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ClickUtils.bindClick(imageView, PhotoActivity.this);
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Keyed tag: Glide keeps its request in the plain tag.
                holder.itemView.setTag(R.id.photo_rv, position);
                ImageLoader.getInstance().loadImage((ImageView) holder.itemView, images.get(position).path, 0);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
    }

    @Override
    public void onClick(View v, Object data) {
        // Only grid cells carry an Integer under this key, so the title bar's back icon falls
        // through and closes the screen.
        if (!(v.getTag(R.id.photo_rv) instanceof Integer)) {
            super.onClick(v, data);
            return;
        }
        Image image = images.get((Integer) v.getTag(R.id.photo_rv));
        // Tapping an already picked image adds nothing, but the count check below still runs.
        if (!image.isSelected) {
            image.isSelected = true;
            picked.add(image);
        }
        // "num" defaults to 1, so without it the first tap posts and closes; with num = 3, the
        // third distinct image posts a list of three.
        if (picked.size() >= getIntent().getIntExtra("num", 1)) {
            RxBus.getDefault().post(getIntent().getIntExtra("rxBusCode", 0), picked);
            finish();
        }
    }
}
