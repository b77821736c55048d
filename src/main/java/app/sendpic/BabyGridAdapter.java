/*
 * Supplies baby cells to a GridView from the list passed in, which it keeps by reference. Changes
 * the caller makes to that list show after notifyDataSetChanged. getView reuses recycled cells
 * through a ViewHolder stored in the view's tag. Each cell shows the same icon, the baby's name,
 * and a check mark whenever isCheck is set.
 */
package app.sendpic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.Baby;
import com.ralvitec.evaluation.bean.servicebean.MyBabyBean;
import com.ralvitec.evaluation.sports.R;

import java.util.ArrayList;
import java.util.List;

public class BabyGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this initial list with the caller's list.
     */
    private List<Baby> babies = new ArrayList<>();

    public BabyGridAdapter(Context context, List<Baby> babies) {
        this.context = context;
        this.babies = babies;
    }

    public Baby getBaby(int index) {
        return babies.get(index);
    }

    @Override
    public int getCount() {
        return babies.size();
    }

    @Override
    public Object getItem(int position) {
        return getBaby(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_student, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_baby_icn);
            viewHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_baby_check);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.iv_baby_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every entry must be a MyBabyBean, or this cast throws.
        MyBabyBean myBabyBean = (MyBabyBean) babies.get(position);

        // Both branches set visibility, because a recycled cell may still show the check state of
        // the item it held before.
        if (myBabyBean.isCheck) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }

        viewHolder.imageView.setImageResource(R.drawable.baby1_main);
        viewHolder.nameView.setText(myBabyBean.name);

        return convertView;
    }

    class ViewHolder {
        public ImageView imageView;
        public ImageView checkView;
        public TextView nameView;
    }
}
