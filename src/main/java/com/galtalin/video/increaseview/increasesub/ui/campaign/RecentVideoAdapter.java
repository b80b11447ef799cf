/*
 * Backs an AdapterView with one thumbnail per video id in an array. Each row view is reused
 * through a holder stored in its tag.
 */
package com.galtalin.video.increaseview.increasesub.ui.campaign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galtalin.video.increaseview.increasesub.R;
import com.galtalin.video.increaseview.increasesub.utils.ImageLoader;

public class RecentVideoAdapter extends BaseAdapter {
    private Context context;
    private String[] ids;


    public RecentVideoAdapter(Context context, String[] ids) {
        this.context = context;
        this.ids = ids;
    }

    /**
     * Does not notify observers, so the list only redraws when the caller calls
     * notifyDataSetChanged.
     */
    public void setIds(String[] ids) {
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return ids == null ? 0 : ids.length;
    }

    @Override
    public Object getItem(int i) {
        return getIdAt(i);
    }

    /**
     * Returns null for a null array or a position at or past the end, instead of throwing.
     */
    public String getIdAt(int position) {
        String id = null;
        if (ids != null && position < ids.length)
            id = ids[position];
        return id;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThumbnailHolder holder;
        // Inflates a new row only when no recycled view is offered. Its holder goes into the tag
        // so later calls skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_campaign_recent,null);
            holder = new ThumbnailHolder((ImageView) view.findViewById(R.id.video_item));
            view.setTag(holder);

        } else {
            holder = (ThumbnailHolder) view.getTag();
        }
        // Indexes the array directly, relying on the adapter view to request only positions below
        // getCount.
        String id = ids[i];
        String url = "https://img.youtube.com/vi/" + id + "/0.jpg";
        ImageLoader.loadImage(context, url, holder.thumbnail);
        return view;
    }


    private class ThumbnailHolder {
        private final ImageView thumbnail;

        public ThumbnailHolder(ImageView imageView) {
            thumbnail = imageView;
        }
    }
}
