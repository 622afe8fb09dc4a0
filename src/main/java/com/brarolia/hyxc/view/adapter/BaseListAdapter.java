package com.brarolia.hyxc.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarolia.hyxc.R;
import com.brarolia.hyxc.callback.ResultCallback;
import com.brarolia.hyxc.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list adapter: one row layout per bean, an optional header view (an ad), an optional
 * footer row ("loading more" / "no more"), and row views whose clicks reach a ResultCallback.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.Holder> {
    private static final int ITEM = 0, HEADER = 1, FOOTER = 2;
    protected final Context context;
    protected final ResultCallback callback;
    private final int layoutRes;
    protected List<T> list = new ArrayList<>();
    /** Shown as the first row when set. */
    protected View header;
    private boolean showFooter, hasMore;

    public BaseListAdapter(Context context, ResultCallback callback, int layoutRes) {
        this.context = context;
        this.callback = callback;
        this.layoutRes = layoutRes;
    }

    /** Shows the whole list; a footer row under it if showFooter, saying whether more may follow. */
    public void setData(List<T> list, boolean isLoadMore, boolean unused, boolean showFooter, boolean hasMore) {
        this.list = list == null ? new ArrayList<T>() : list;
        this.showFooter = showFooter;
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setData(list, false, false, false, false);
    }

    protected abstract void bind(Holder h, T item, int index);

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    /** The bean shown at an adapter position, or null on the header or footer row. */
    protected T item(int position) {
        int i = position - headerCount();
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    @Override
    public int getItemCount() {
        return headerCount() + list.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? HEADER : position - headerCount() < list.size() ? ITEM : FOOTER;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            if (header.getParent() != null) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new Holder(header);
        }
        return new Holder(LayoutInflater.from(context).inflate(viewType == ITEM ? layoutRes : R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        int type = getItemViewType(position);
        if (type == ITEM) {
            bind(h, list.get(position - headerCount()), position - headerCount());
        } else if (type == FOOTER) {
            h.get(R.id.loading_tv).setVisibility(hasMore ? View.VISIBLE : View.GONE);
            h.get(R.id.no_more_tv).setVisibility(hasMore ? View.GONE : View.VISIBLE);
        }
    }

    /** Hands data to the callback when the row's view id is clicked. */
    protected void click(Holder h, int id, final Object data) {
        h.get(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(v, data);
            }
        });
    }

    protected void text(Holder h, int id, CharSequence text) {
        ((TextView) h.get(id)).setText(text);
    }

    protected void image(Holder h, int id, String url) {
        ImageLoader.getInstance().loadImage((ImageView) h.get(id), url, R.color.color_f1f1f1);
    }

    protected void avatar(Holder h, int id, String url) {
        ImageLoader.getInstance().loadAvatar((ImageView) h.get(id), url, R.color.color_f1f1f1);
    }

    protected void show(Holder h, int id, boolean visible) {
        h.get(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** A row's views. */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public View get(int id) {
            return itemView.findViewById(id);
        }
    }
}
