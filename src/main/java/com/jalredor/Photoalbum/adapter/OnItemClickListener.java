/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.jalredor.Photoalbum.adapter;

//Item点击回调的Listener（如果需要在Activity内进行点击事件的自定义处理）
public interface OnItemClickListener {
    void onItemClick(int position);
}
