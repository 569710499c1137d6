/*
 * Shows a list of image URLs as thumbnails, each marked waiting, downloading or done, with a
 * progress bar. A caller supplies the list through notifyDataSetChanged(List), which triggers a
 * full rebind. The static uploading_position is shared by every instance and every holder, and it
 * marks the row now downloading. Partial binds that carry Integer payloads move uploading_position
 * to that row and push the progress into its holder. Full binds rebuild each row's state from
 * uploading_position.
 */
package com.jalredor.Photoalbum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalredor.R;

import java.util.List;

/**
 * RecyclerView的Adapter
 */
public class PhotosDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until notifyDataSetChanged(List) is called, so getItemCount reports 0 before then.
     */
    private List<String> mImgList;
    private com.yanzhenjie.album.impl.OnItemClickListener mItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Static, so one value is shared across adapter instances: each constructor resets it, payload
     * binds move it, and setData reads it.
     */
    public static int uploading_position;

    public PhotosDownloadAdapter(Context context, com.yanzhenjie.album.impl.OnItemClickListener itemClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mItemClickListener = itemClickListener;
        // Starting at 0 makes the first row appear as downloading on the first full bind.
        this.uploading_position = 0;
    }

    /**
     * 刷新Adapter
     */
    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataSetChanged(List<String> imageUrlList) {
        // Keeps the caller's list reference, then rebinds every visible row, which re-derives each
        // state from uploading_position.
        this.mImgList = imageUrlList;
        super.notifyDataSetChanged();
    }

    /**
     * 根据viewType动态生成ViewHolder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType always returns 1, so this is the only type that is built; any other type
        // throws.
        switch (viewType) {
            case 1:
                return new ImageViewHolder(mInflater.inflate(R.layout.item_attachment_upload, parent, false), mItemClickListener);
            default:
                throw new AssertionError("This should not be the case.");
        }

    }

    /**
     * 动态填充ViewHolder
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.i("AttachmentUploadAdapter", "onBindViewHolder");
        switch (getItemViewType(position)) {
            case 1:
                ((ImageViewHolder) holder).setData(mContext, mImgList.get(position), position);
                break;
            default:
                break;

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the progress of this row is
        // updated, and every payload must be an Integer percentage.
        if (payloads.isEmpty()) {
            Log.i("AttachmentUploadAdapter", "onBindViewHolder has payloads isEmpty");
            onBindViewHolder(holder, position);
        } else {
            Log.i("AttachmentUploadAdapter", "onBindViewHolder has payloads => " + payloads.toString() + "; position => " + position);
            // 局部刷新
            uploading_position = position;
            for (Object payload : payloads) {
                ((ImageViewHolder) holder).setProgress((Integer) payload);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;

    }



    /**
     * Holds the thumbnail, the state text and the progress bar, and forwards row clicks to the
     * listener.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIvImage;
        private TextView tv_upload_state;
        private ProgressBar pb_progress;
        private final com.yanzhenjie.album.impl.OnItemClickListener mItemClickListener;

        ImageViewHolder(View itemView, com.yanzhenjie.album.impl.OnItemClickListener itemClickListener) {
            super(itemView);
            this.mItemClickListener = itemClickListener;
            mIvImage = itemView.findViewById(R.id.iv_album_content_image);

            tv_upload_state = itemView.findViewById(R.id.tv_upload_state);
            pb_progress=itemView.findViewById(R.id.pb_progress);

            itemView.setOnClickListener(this);
        }

        /**
         * 填充设置对应ImageView显示的图片
         */
        public void setData(Context context,String img_url, int position) {
            // Appends an image-processing query that asks the server for a 200×200 filled
            // thumbnail rather than the full image.
            String img_resize_url = img_url + "?x-oss-process=image/resize,m_fill,w_200,h_200";
            Glide.with(context)
                    .load(img_resize_url)
                    .placeholder(R.mipmap.message_shared_photo)
                    .error(R.mipmap.message_shared_photo)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mIvImage);


            // Translucent grey background behind the thumbnail.
            mIvImage.setBackgroundColor(Color.parseColor("#33333333"));
            // Defaults to waiting with the bar hidden. For example, with uploading_position 2, row
            // 1 becomes done, row 2 shows the bar, and row 5 stays waiting.
            tv_upload_state.setText("等待下载");
            pb_progress.setVisibility(View.GONE);
            Log.d("currentsetData", "position=" + position + "; uploading_position:" + PhotosDownloadAdapter.uploading_position);


            if (position < PhotosDownloadAdapter.uploading_position) {
                tv_upload_state.setText("下载完成");
                pb_progress.setVisibility(View.GONE);
            } else if (position == PhotosDownloadAdapter.uploading_position){
                tv_upload_state.setText("正在下载…");
                pb_progress.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Expects a 0–100 value, and each call shows the bar and the downloading text. Exactly 100
         * switches the row to done and hides the bar.
         */
        public void setProgress(int progress) {
            Log.d("currentProgress","setProgress progress: "+progress);
            tv_upload_state.setText("正在下载…");
            pb_progress.setProgress(progress);
            pb_progress.setVisibility(View.VISIBLE);

            if(progress==100){
                tv_upload_state.setText("下载完成");
                pb_progress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION when the row is no longer
                // bound to data.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


}
