package com.jalredor;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.jalredor.control.ToastUtil;

/**
 * Base of the app's screens: the title bar of layout/title_bar, a progress dialog, and mHandler,
 * which shows the errors that background requests post to it.
 */
public class BaseActivity extends Activity {

    /** No network: posted instead of making the request. */
    public static final int MESSAGE_NO_NETWORK = 11306;
    /** A failed request; msg.obj is the String to show. */
    public static final int MESSAGE_RESULT_ERR = 1;

    protected Context mContext = this;
    protected View mLeftBtn;
    protected View mRightBtn;
    private ProgressDialog mProgressDialog;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            switch (msg.what) {
                case MESSAGE_NO_NETWORK:
                    ToastUtil.makeLongText(mContext, getString(R.string.network_unavailable));
                    break;
                case MESSAGE_RESULT_ERR:
                    ToastUtil.makeLongText(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Fills the title bar; an icon of 0 hides that button.
     */
    public void setTitleContent(int leftIcon, int rightIcon, String title) {
        mLeftBtn = setTitleButton(R.id.title_left_btn, leftIcon);
        mRightBtn = setTitleButton(R.id.title_right_btn, rightIcon);
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    private View setTitleButton(int id, int icon) {
        ImageView button = findViewById(id);
        if (icon == 0) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setImageResource(icon);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }

    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Asks for storage permission when it isn't held; a screen that needs the answer overrides this
     * and onRequestPermissionsResult.
     */
    public void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
