package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.MediaClickListener;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.common.widget.CheckedImageView;

import java.util.List;

/**
 * Grid of the album: position 0 is the camera cell (getItem returns null for it), the media follow.
 * A selected media shows its 1-based place in the selection on its badge.
 */
public class PhotoListAdapter extends BaseAdapter {
    // must match numColumns of gv_photo_list
    private static final int COLUMN_COUNT = 4;

    private Context context;
    private LayoutInflater inflater;
    private List<MediaInfo> items;
    private List<MediaInfo> selectedItems;
    private int itemSize;
    private MediaClickListener listener;

    public PhotoListAdapter(Context context, List<MediaInfo> items, List<MediaInfo> selectedItems, int screenWidth) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectedItems = selectedItems;
        this.itemSize = screenWidth / COLUMN_COUNT;
    }

    /**
     * Receives taps on a cell's check mark.
     */
    public void setOnMediaClickListener(MediaClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MediaInfo> items, List<MediaInfo> selectedItems) {
        this.items = items;
        this.selectedItems = selectedItems;
    }

    public List<MediaInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size()) + 1;
    }

    @Override
    public MediaInfo getItem(int position) {
        return position > 0 && position <= items.size() ? items.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gf_adapter_photo_camera, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            }
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gf_adapter_photo_list_item, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaInfo mediaInfo = getItem(position);
        holder.mediaInfo = mediaInfo;
        GalleryFinal.getFunctionConfig().getImageLoader().displayImage(context, mediaInfo.getPhotoPath(), holder.thumbView,
                ContextCompat.getDrawable(context, R.drawable.ic_gf_default_photo), itemSize, itemSize);
        int index = selectedItems == null ? -1 : selectedItems.indexOf(mediaInfo);
        holder.checkView.setChecked(index >= 0);
        holder.indexView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        return convertView;
    }

    public class ViewHolder extends PhotoViewHolder implements View.OnClickListener {
        public ImageView thumbView;
        public TextView indexView;
        public CheckedImageView checkView;
        private MediaInfo mediaInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            checkView = (CheckedImageView) itemView.findViewById(R.id.iv_check);
            itemView.findViewById(R.id.fl_check).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onMediaClick(this, mediaInfo);
            }
        }
    }
}
