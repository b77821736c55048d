/*
 * Shows materials as numbered rows, each with a description and a nested grid of that material's
 * images. The constructor builds one oval background per color in a fixed palette. getView numbers
 * rows from 1, cycles through those backgrounds by position, and gives each row a new
 * MaterialImageAdapter over that material's image list.
 */
package com.ralvitec.evaluation.earlyeducation.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.evaluation.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.evaluation.common.util.ColorUtils;
import com.ralvitec.evaluation.common.util.ShapeUtil;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.framework.view.guide.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MaterialEarlyBean.MaterialsBean> materials;
    private LayoutInflater inflater;
    /**
     * Seven palette colors. Row i uses index i % 7, so the eighth row (i = 7) uses the first color
     * again.
     */
    private final int[] colors = new int[]{R.color.cl_orange, R.color.cl_blue, R.color.cl_green1, R.color.cl_rose_red1, R.color.cl_rose_red2, R.color.cl_purple1, R.color.cl_yellow1};
    private List<GradientDrawable> backgrounds = new ArrayList<GradientDrawable>();
    public MaterialAdapter(Context context, ArrayList<MaterialEarlyBean.MaterialsBean> materials){
        this.materials=materials;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.buildBackgrounds();
    }
    private void buildBackgrounds() {
        if (colors != null && colors.length > 0) {
            for (int i = 0; i < colors.length; i++) {
                // Colors are resolved through the application context. The backgrounds are built
                // once and shared, so every row of the same color gets the same drawable object.
                backgrounds.add(ShapeUtil.createOvalShape(ColorUtils.getColor(context.getApplicationContext(), colors[i]), 5, 0, 0));
            }
        }
    }
    @Override
    public int getCount() {
        return materials.size()==0?0:materials.size();
    }

    @Override
    public Object getItem(int i) {
        return materials.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MaterialViewHolder holder=null;
        if(view==null){
            holder=new MaterialViewHolder();
            view=inflater.inflate(R.layout.fragment_metrial_item,null);
            holder.descView= (TextView) view.findViewById(R.id.tv_desc);
            holder.numView= (TextView) view.findViewById(R.id.tv_num);
            holder.gridView= (MyGridView) view.findViewById(R.id.gv_pic);
           view.setTag(holder);
        }else {
            holder= (MaterialViewHolder) view.getTag();
        }
        MaterialEarlyBean.MaterialsBean materialsBean=materials.get(i);
        if (backgrounds != null && backgrounds.size() > 0) {
            // Example: i = 9 takes background 9 % 7 = 2, the third color, and shows the number
            // "10".
            holder.numView.setBackground(backgrounds.get(i % backgrounds.size()));
            holder.numView.setText(""+(i+1));
        }
        // A null description sets empty text, so a recycled row does not keep the previous
        // material's text.
        if (materialsBean.material!=null){
            holder.descView.setText(materialsBean.material);
        }else {
            holder.descView.setText("");
        }
        // A new image adapter is created on every bind, so a recycled row's grid always shows the
        // current material's images.
        MaterialImageAdapter imageAdapter=new MaterialImageAdapter(context,materialsBean.material_images);
        holder.gridView.setAdapter(imageAdapter);
        return view;
    }
    /**
     * Caches the row's child views in the convertView tag so findViewById runs only when a view is
     * inflated.
     */
    class MaterialViewHolder{
        public TextView descView;
        public TextView numView;
        public MyGridView gridView;
    }
}
