/*
 * Loads the photos of one folder, lets the user reorder them by dragging in a three-column grid
 * and sends the new order back to the server. initData and onSave each check the network on one
 * background thread and make the request on a second. Their results come back as Messages to the
 * handler field, which hides the progress dialog and acts on what. The drag callback reorders
 * mOssPhotos in place, and onSave reads that list, so the saved order is the one on screen. A
 * successful save broadcasts sort_photos_done and closes the screen.
 */
package com.jalredor.Photoalbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalredor.BaseActivity;
import com.jalredor.Entity.OssPhotos;
import com.jalredor.Photoalbum.adapter.PhotosSortAdapter;
import com.jalredor.R;
import com.jalredor.global.ResearchCommon;
import com.jalredor.map.BMapApiApp;
import com.jalredor.net.ResearchException;
import com.jalredor.org.json.JSONException;
import com.jalredor.org.json.JSONObject;
import com.jalredor.utils.SpaceGridItemDecoration;
import com.jalredor.utils.TDevice;

import java.util.Collections;
import java.util.List;

public class PhotosSortActivity extends BaseActivity{

    /**
     * Message codes read by handler: 0 carries a loaded list, 1 an error whose obj is the text to
     * show, and 200 a saved order.
     */
    public static final int MESSAGE_SHOW_PHOTOS = 0;
    public static final int MESSAGE_RESULT_ERR = 1;
    public static final int MESSAGE_PHOTOS_SORT_SAVE_SUCCESS = 200;

    private RecyclerView recyclerView;
    private List<OssPhotos> mOssPhotos;
    private PhotosSortAdapter mAdapter;
    private Button btn_save_sort;
    /**
     * Folder id from the dirId extra, used by both the load request and the save request.
     */
    private String dirId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_sort);

        mContext = this;

        initView();
        initData();
    }

    private void initView() {

        //设置ToolBar
        setTitleContent(R.drawable.back, 0, "照片排序");
        mLeftBtn.setOnClickListener(v -> finish());
        btn_save_sort = findViewById(R.id.btn_save_sort);
        btn_save_sort.setOnClickListener(v -> onSave());

        // Vertical, non-reversed grid with three columns; getMovementFlags checks for this
        // GridLayoutManager to allow sideways drags.
        recyclerView = findViewById(R.id.recyclerView);
        //3列
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL,false));
        // One dip of spacing, converted to pixels for the grid decoration.
        int spacing = (int) TDevice.dipToPx(getResources(), 1.0f);
        SpaceGridItemDecoration gridItemDecoration = new SpaceGridItemDecoration(spacing);
        recyclerView.addItemDecoration(gridItemDecoration);

    }
    /**
     * 保存
     */
    private void onSave() {
        // Nothing to save until the photos have loaded.
        if (mOssPhotos == null) {
            return;
        }

        // handler hides this dialog on every message it receives.
        showProgressDialog(getString(R.string.saving_wait));

        // Example: ids 1, 3, 4 give "1,3,4"; a single photo gives "1" with no comma.
        String finalStr_photo_sort = "";//1,3,3,4
        for (int i = 0; i < mOssPhotos.size(); i++) {
            OssPhotos item = mOssPhotos.get(i);
            if (i == mOssPhotos.size() - 1) {
                finalStr_photo_sort += item.getId();
            } else {
                finalStr_photo_sort += item.getId() + ",";
            }

        }
        Log.e("PhotosSortActivity", "finalStr_photo_sort = " + finalStr_photo_sort);
        // A copy that is never reassigned, which the anonymous thread below needs in order to
        // capture the string.
        String finalStr_photo_sort1 = finalStr_photo_sort;
        new Thread() {
            @Override
            public void run() {
                // The outer thread only checks connectivity off the UI thread; when connected, a
                // second thread makes the request.
                if (ResearchCommon.isNetworkConnected(mContext)) {
                    new Thread() {
                        public void run() {
                            try {
                                String reString = ResearchCommon.getResearchInfo()
                                        .updateDirPhotoSort(dirId,finalStr_photo_sort1);

                                // A reply whose state.code is not 0 carries its error text in
                                // state.msg, which is then shown as a toast.
                                JSONObject state = new JSONObject(reString).getJSONObject("state");
                                int code = state.getInt("code");

                                Message msg = new Message();
                                if (code != 0) {
                                    String message = state.getString("msg");

                                    msg.what = MESSAGE_RESULT_ERR;
                                    msg.obj = message;
                                } else {

                                    msg.what = MESSAGE_PHOTOS_SORT_SAVE_SUCCESS;
                                    msg.obj = reString;
                                }
                                // Success and server errors go to handler. The timeout,
                                // no-network and bad-answer paths post to mHandler instead.
                                handler.sendMessage(msg);
                            } catch (ResearchException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = MESSAGE_RESULT_ERR;
                                msg.obj = BMapApiApp.getInstance().getResources().getString(R.string.timeout);
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = MESSAGE_RESULT_ERR;
                                msg.obj = BMapApiApp.getInstance().getResources().getString(R.string.bad_answer);
                                mHandler.sendMessage(msg);
                            }
                        };
                    }.start();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_NO_NETWORK);
                }

            }
        }.start();
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity; the
     * photo list and the adapter are assigned only here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case MESSAGE_SHOW_PHOTOS:
                    // onMove and onSwiped change this list in place and onSave reads it, so the
                    // saved order follows the drags.
                    mOssPhotos = (List<OssPhotos>) msg.obj;

                    Log.e("PhotosSortActivity", "mOssPhotos = " + mOssPhotos);
                    mAdapter = new PhotosSortAdapter(PhotosSortActivity.this, mOssPhotos, R.layout.oss_photos_item);
                    recyclerView.setAdapter(mAdapter);
                    // Dragging is enabled only once data exists, because the callbacks index into
                    // mOssPhotos.
                    mItemTouchHelper.attachToRecyclerView(recyclerView);
                    break;
                case MESSAGE_RESULT_ERR:
                    String msg_value = (String) msg.obj;
                    Toast.makeText(mContext,msg_value,Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_PHOTOS_SORT_SAVE_SUCCESS ://保存成功
                    // Sent before finishing, so receivers registered for sort_photos_done can
                    // react to the new order.
                    Intent intent = new Intent("sort_photos_done");
                    mContext.sendBroadcast(intent);
                    finish();
                    break;

            }
        }
    };

    /**
     * Drag support: the movement flags allow all four directions in a grid and only up and down
     * otherwise, with swipe flags of 0.
     */
    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int drag_flags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //如果是gridView支持上下左右的拖动
                drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                //如果是线性布局
                drag_flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

            }
            return makeMovementFlags(drag_flags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            //拿到目标viewHolder和发起拖动的viewHolder 集合的下标 然后交换集合里的数量,并且刷新adapter;
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Moves the item by adjacent swaps so the others shift by one; example: dragging from
            // 0 to 2 on A,B,C swaps 0 and 1, then 1 and 2, giving B,C,A.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mOssPhotos, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mOssPhotos, i, i - 1);
                }
            }
            // The notify call describes the same move, keeping the grid in step with the list.
            mAdapter.notifyItemMoved(fromPosition, toPosition);

            // Returning true tells ItemTouchHelper that the move was applied.
            return true;
        }

        // Removing from mOssPhotos here also drops that photo from the id list that onSave sends.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            //侧滑删除可以使用
            int position = viewHolder.getAdapterPosition();
            mOssPhotos.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    });
    private void initData() {

        Intent intent = getIntent();
        // dirId is read before the thread starts, and onSave reuses it.
        dirId = intent.getStringExtra("dirId");
        showProgressDialog(getString(R.string.loading_dataing));
        new Thread() {
            @Override
            public void run() {
                // Same two-thread pattern as onSave: a connectivity check, then the list request.
                if (ResearchCommon.isNetworkConnected(mContext)) {
                    new Thread() {
                        public void run() {
                            try {

                                String reString = ResearchCommon.getResearchInfo()
                                        .getUserOssPhotoList(dirId);

                                JSONObject state = new JSONObject(reString).getJSONObject("state");
                                int code = state.getInt("code");

                                Message msg = new Message();
                                if (code != 0) {
                                    String message = state.getString("msg");

                                    msg.what = MESSAGE_RESULT_ERR;
                                    msg.obj = message;
                                } else {

                                    // getList returns a list, possibly empty, rather than null
                                    // when fileList is bad, so this message always carries a list.
                                    msg.what = MESSAGE_SHOW_PHOTOS;
                                    msg.obj = OssPhotos.getList(reString);//返回list
                                }
                                handler.sendMessage(msg);
                            } catch (ResearchException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = MESSAGE_RESULT_ERR;
                                msg.obj = BMapApiApp.getInstance().getResources().getString(R.string.timeout);
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = MESSAGE_RESULT_ERR;
                                msg.obj = BMapApiApp.getInstance().getResources().getString(R.string.bad_answer);
                                mHandler.sendMessage(msg);
                            }
                        };
                    }.start();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_NO_NETWORK);
                }

            }
        }.start();
    }
}
