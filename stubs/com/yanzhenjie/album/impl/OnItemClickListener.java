/*
 * Stand-in for com.yanzhenjie:album's OnItemClickListener: the served album 2.1.3 is built on the
 * old android.support RecyclerView, so it can't be used beside androidx's.
 */
package com.yanzhenjie.album.impl;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
