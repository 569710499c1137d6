/*
 * Binds OssPhotos entries through CommonRecycleAdapter using the caller's layout id. convert loads
 * each photo's image URL into the row's iv_selected_image view, and ic_empty is shown while it
 * loads or if it fails.
 */
package com.jalredor.Photoalbum.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.jalredor.Entity.OssPhotos;
import com.jalredor.GlideApp;
import com.jalredor.R;

import java.util.List;

public class PhotosSortAdapter extends CommonRecycleAdapter<OssPhotos> {
    private Context mContext;
    public PhotosSortAdapter(Context context, List<OssPhotos> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext=context;
    }

    @Override
    protected void convert(CommonViewHolder holder, OssPhotos ossPhotos, int position) {
        ImageView iv_selected_image = holder.getView(R.id.iv_selected_image);
        GlideApp.with(mContext).load(ossPhotos.getImage_url()).placeholder(R.drawable.ic_empty).error(R.drawable.ic_empty).into(iv_selected_image);
    }
}
