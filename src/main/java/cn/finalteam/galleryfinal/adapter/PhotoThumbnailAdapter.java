package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.evaluation.service.adapter.SingleChoiceAdapter;

/**
 * Thumbnail strip under the preview pager; the selected position (the page shown) is framed.
 */
public class PhotoThumbnailAdapter extends SingleChoiceAdapter<MediaInfo> {

    private int thumbSize;

    public PhotoThumbnailAdapter(Context context) {
        super(context);
        thumbSize = context.getResources().getDimensionPixelSize(R.dimen.gf_thumbnail_size);
    }

    @Override
    public long getItemId(int position) {
        MediaInfo item = getItem(position);
        return item == null || item.getPhotoPath() == null ? position : item.getPhotoPath().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(R.layout.gf_adapter_preview_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
        GalleryFinal.getFunctionConfig().getImageLoader().displayImage(context, getItem(position).getPhotoPath(), holder.thumbView,
                ContextCompat.getDrawable(context, R.drawable.ic_gf_default_photo), thumbSize, thumbSize);
        holder.frameView.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        View frameView;

        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.iv_thumb);
            frameView = itemView.findViewById(R.id.v_frame);
        }
    }
}
