/*
 * Shows an announcement image in a window sized to part of the screen. onCreate sizes and centres
 * the window, then starts a worker thread that fetches the image from
 * Const.netWorkParam.announcementUrl through getImageBitmap. The result is posted back with
 * runOnUiThread, since network work must stay off the UI thread and views may only be changed on
 * it. A tap on the top bar's close view finishes the activity.
 */
package com.mellevex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevex.grannysmith.R;

import com.mellevex.east2westsdk.Const;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AnnouncementActivity extends Activity {

    protected TextView mTopName;

    protected ProgressDialog mProgressDialog;  //加载数据进度条

    protected Activity mActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_announcement);

        mTopName = findViewById(R.id.top_name);


        // The window's attributes are edited in place to size it from the display metrics; for
        // example, on a 1080x1920 screen the height becomes 1344 and the width 972 pixels.
        ViewGroup.LayoutParams params =this.getWindow().getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        params.height = (int)(dm.heightPixels * 0.7f);
        params.width = (int)(dm.widthPixels * 0.9f);

        this.getWindow().setGravity(Gravity.CENTER);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("loading......");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Kept so the worker thread's Runnable can post back through runOnUiThread.
        mActivity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; bitmap is null if the fetch or decode failed, and
                // setImageBitmap(null) then leaves the view without an image.
                final Bitmap bitmap = getImageBitmap(Const.netWorkParam.announcementUrl);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = findViewById(R.id.announcement_image);
                        view.setImageBitmap(bitmap);
                    }
                });
            }

        }).start();
    }

    /**
     * Opens an HTTP connection, decodes the response body with BitmapFactory and returns the
     * image. A malformed URL or I/O error is printed and yields null, as does data that cannot be
     * decoded. Blocks, so it must be called off the UI thread.
     */
    public Bitmap getImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Click handler for the top bar; only the view with id top_close finishes the activity, and
     * other ids are ignored.
     */
    public void onTopClicked(View v)
    {
        if (v.getId() == R.id.top_close)
        {
            finish();
        }
    }
}
