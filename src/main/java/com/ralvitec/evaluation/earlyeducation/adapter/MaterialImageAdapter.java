/*
 * Supplies the image cells for one material's grid. Each cell loads its URL through Universal
 * Image Loader with memory and disk caching and RGB_565 bitmaps. Tapping a cell opens
 * PictureActivity with that URL in the "path" extra. A cell whose URL is null is hidden.
 */
package com.ralvitec.evaluation.earlyeducation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvitec.evaluation.bean.servicebean.MaterialEarlyBean;
import com.ralvitec.evaluation.earlyeducation.R;
import com.ralvitec.evaluation.framework.activity.guide.PictureActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MaterialImageAdapter extends BaseAdapter{
    private List<MaterialEarlyBean.MaterialsBean.MaterialImagesBean> images;
    private Context context;
    private LayoutInflater inflater;

    public MaterialImageAdapter(Context context, List<MaterialEarlyBean.MaterialsBean.MaterialImagesBean> images) {
        this.images = images;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return images.size()==0?0:images.size();
    }

    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageViewHolder holder=null;
        if(view==null){
            holder=new ImageViewHolder();
            view=inflater.inflate(R.layout.matral_grideview_item,null);
            holder.imageView= (ImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        }else {
            holder= (ImageViewHolder) view.getTag();
        }
        final MaterialEarlyBean.MaterialsBean.MaterialImagesBean iamgeBean=images.get(i);
        // The options are rebuilt on every bind. RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888, which halves bitmap memory but drops the alpha channel.
        final DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory(true).
                cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Both branches set visibility, so a recycled cell hidden for a null URL becomes visible
        // again when it is bound to an image that has a URL.
        if(iamgeBean.image_url!=null){
            holder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(iamgeBean.image_url,holder.imageView,options);
        }else{
            holder.imageView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this cell's bean, so a recycled cell
        // opens the image it shows now rather than an earlier one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PictureActivity.class);
                intent.putExtra("path",iamgeBean.image_url);
                context.startActivity(intent);
            }
        });
        return view;
    }
    class ImageViewHolder{
        public ImageView imageView;
    }
}
