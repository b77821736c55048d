/*
 * Lists the media entries of the first element of a DescribeBean's data. Each row shows a
 * thumbnail taken from a bitmap map keyed by position, plus the entry's urlNames text, with the
 * selected row's text colored blue. setSelectedIndex and setBitmaps refresh the list. setDescribe
 * does not, so a refresh must follow it.
 */
package ralvitec.evaluation.question.activity.adapter;

import ralvitec.evaluation.question.R;
import ralvitec.evaluation.question.activity.bean.DescribeBean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class VideoAdapter extends BaseAdapter {

    private final Context context;
    private DescribeBean describe;
    private HashMap<Integer, Bitmap> bitmaps;
    /**
     * Defaults to 0, so the first row is highlighted until another index is set.
     */
    private int selectedIndex;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setDescribe(DescribeBean describe) {
        this.describe = describe;
    }

    public VideoAdapter(Context context) {
        this.context = context;
    }

    public void setBitmaps(HashMap<Integer, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Only data.get(0) is read; the list must have at least one element when describe is set.
        return describe!=null && describe.data.get(0).media.size()>0 ? describe.data.get(0).media.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return describe!=null && describe.data.get(0).media.size()>0 ? describe.data.get(0).media.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.videoviewlistitem, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.videoImage);
            holder.detailView = (TextView) convertView.findViewById(R.id.videoDetailTextView);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Thumbnails apply only once a non-empty map is set. A
        // position with no bitmap in the map gets null, which clears the image.
        if (bitmaps != null && bitmaps.size()>0) {
            holder.imageView.setBackgroundColor(Color.TRANSPARENT);
            holder.imageView.setImageBitmap(bitmaps.get(position));
        }

        // The selected row gets blue text and every other row dark grey. Both branches run so that
        // recycled rows do not keep the highlight.
        if(selectedIndex == position) {
            holder.detailView.setTextColor(Color.parseColor("#00b9fc"));
        }else {
            holder.detailView.setTextColor(Color.parseColor("#333333"));
        }

        // describe is read with no null check; this relies on getCount returning 0 while describe
        // is null, so that no row is requested.
        holder.detailView.setText(describe.data.get(0).media.get(position).urlNames);
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView detailView;
    }
}
