package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.R;
import cn.finalteam.galleryfinal.model.MediaFolderInfo;

import java.util.List;

/**
 * Rows of the folder popup: cover, name, media count, and a mark on the checked folder.
 */
public class PhotoFolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MediaFolderInfo> folders;
    private int coverSize;

    public PhotoFolderAdapter(Context context, List<MediaFolderInfo> folders, GalleryConfig config) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.coverSize = context.getResources().getDimensionPixelSize(R.dimen.gf_folder_cover_size);
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public MediaFolderInfo getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gf_adapter_folder_list_item, parent, false);
        }
        MediaFolderInfo folder = getItem(position);
        ImageView coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_photo_count);
        View checkView = convertView.findViewById(R.id.iv_folder_check);

        GalleryFinal.getFunctionConfig().getImageLoader().displayImage(context, folder.getCoverPath(), coverView,
                ContextCompat.getDrawable(context, R.drawable.ic_gf_default_photo), coverSize, coverSize);
        nameView.setText(folder.getFolderName());
        countView.setText(context.getString(R.string.folder_photo_size, folder.getMedias() == null ? 0 : folder.getMedias().size()));
        checkView.setVisibility(folder.isItemChecked() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
