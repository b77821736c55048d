package app.sendpic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.evaluation.bean.sports.SendPicBean;
import com.ralvitec.evaluation.service.util.ToastHelper;
import com.ralvitec.evaluation.sports.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies picture cells, each with a delete button, to a GridView from the caller's list, which
 * it keeps by reference. A click listener is attached only when a cell is first inflated. That
 * listener reads the position from the delete view's tag, which each bind rewrites. A delete
 * removes the entry from the shared list and refreshes the grid.
 */
public class PicAdapter extends BaseAdapter {
    private Context context;
    private List<SendPicBean> pics = new ArrayList<>();
    private boolean checkable = true;

    public PicAdapter(Context context, List<SendPicBean> pics) {
        this.context = context;
        this.pics = pics;
    }

    public SendPicBean getPic(int position) {
        return pics.get(position);
    }

    @Override
    public int getCount() {
        // Logs the list size every time the view asks for the count.
        Log.d("GridViewAdapter", "mList.size() " + pics.size());
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return getPic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.send_pic_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delect_pic);

            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell's current position, set on every bind (cells are recycled).
                    int position = (Integer) v.getTag();
                    ToastHelper.showText(context, "position " + position);
                    // Looks up the entry at the tagged position and removes it by object.
                    // notifyDataSetChanged then rebinds the cells, so each tag matches its new
                    // position.
                    pics.remove(pics.get(position));
                    notifyDataSetChanged();
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This must run on every bind, not only when the cell is inflated, so that the delete
        // button of a recycled cell acts on the right item.
        viewHolder.deleteView.setTag(position);
        SendPicBean sendPicBean = pics.get(position);

        // resID holds a drawable resource id, set in the activity's demo data.
        viewHolder.imageView.setImageResource(sendPicBean.resID);

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView deleteView;
    }
}
