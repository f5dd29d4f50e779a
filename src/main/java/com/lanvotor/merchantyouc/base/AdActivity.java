/*
 * Shows a locally stored ad, either an image or a video, behind a five-second countdown and then
 * moves on to the next screen. initData reads the ad type and file name from preferences. If the
 * name is empty, the file is missing or the type is unrecognised, it navigates at once. Otherwise
 * it shows the ad and starts the handler countdown, which reposts message 0 once a second.
 * Navigation goes to FirstStartActivity while is_first_start holds; otherwise startLogin picks
 * LoginActivity or PermissionActivity. The click handlers and onDestroy remove message 0 so a
 * pending tick cannot navigate a second time.
 */
package com.lanvotor.merchantyouc.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.function.login.LoginActivity;
import com.lanvotor.merchantyouc.function.login.PermissionActivity;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class AdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds remaining; it is decremented before display, so the label shows 04 down to 01 and
     * navigation fires on the fifth tick, about five seconds after the first post.
     */
    private int timeD = 5;
    @SuppressLint("HandlerLeak")
    private Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only tick used; each handled tick posts the next one until the
            // count reaches zero.
            if (msg.what == 0) {
                timeD--;
                if (timeD > 0) {
                    // %02d pads to two digits, so a count of 4 is shown as "04".
                    tv_slip.setText("跳过 " + String.format("%02d", timeD));
                    handlerTime.sendEmptyMessageDelayed(0, 1000);
                } else {
                    // The default is true, so a missing preference is treated as a first start.
                    if (PreferencesUtils.getBoolean(MyApplication.getApp(),
                            "is_first_start", true)) {
                        Intent intent = new Intent(AdActivity.this, FirstStartActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        startLogin();
                    }
                }
            }
        }
    };
    private TextView tv_slip;
    private ImageView iv_ad;
    private MediaPlayer mMediaPlayer;
    private SurfaceView sfv;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this, true);
        }
        setContentView(R.layout.activity_ad);
        initView();
        initData();
    }

    private void initData() {
        // Type 1 selects the image branch and 4 the video branch. Any other parsed value falls
        // through to plain navigation.
        int ad_tpye = StringUtil.parseInt(PreferencesUtils.getString(getActivity(), "ad_type"));
        String file_name = PreferencesUtils.getString(this, "ghi_ad_file");
        if (TextUtils.isEmpty(file_name)) {
            if (PreferencesUtils.getBoolean(MyApplication.getApp(),
                    "is_first_start", true)) {
                Intent intent = new Intent(this, FirstStartActivity.class);
                startActivity(intent);
                finish();
            } else {
                startLogin();
            }
            return;
        }
        // FileUtils resolves the stored name to a file, and the existence check stops the screen
        // from waiting on an ad that was never saved.
        final File file = FileUtils.getMyFile(file_name);
        if (!file.exists()) {
            if (PreferencesUtils.getBoolean(MyApplication.getApp(),
                    "is_first_start", true)) {
                Intent intent = new Intent(this, FirstStartActivity.class);
                startActivity(intent);
                finish();
            } else {
                startLogin();
            }
            return;
        }

        if (ad_tpye == 1) {//图片

            // skipMemoryCache(true) makes Glide decode the file again instead of reusing a bitmap
            // held in its memory cache.
            Glide.with(this).load(file).asBitmap().skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int screenWidth = ScreenUtils.getScreenWidth(MyApplication.getApp());
                            int screenHeight = ScreenUtils.getScreenHeight(MyApplication.getApp());
                            // Fits the bitmap to the screen width. Example: a 1080x1920 screen and
                            // a 540x600 bitmap give scale 2 and showHeight 1200.
                            float scale = (float) screenWidth / resource.getWidth();
                            int showHeight = (int) (resource.getHeight() * scale);
                            // Heights below 70% of the screen, or above the screen minus 90dp, are
                            // replaced by the screen minus 120dp. In the example, 1200 is under
                            // 1344, so the height becomes 1920 minus dp2px(120).
                            if (showHeight < screenHeight * 0.7
                                    || showHeight > screenHeight - ScreenUtils.dp2px(getActivity(), 90)) {
                                showHeight = screenHeight - ScreenUtils.dp2px(getActivity(), 120);
                            }
                            // The layout params are changed in place before the bitmap is set, so
                            // the view takes the computed size.
                            iv_ad.getLayoutParams().width = screenWidth;
                            iv_ad.getLayoutParams().height = showHeight;
                            iv_ad.setImageBitmap(resource);
                        }
                    });

            findViewById(R.id.ll_img).setVisibility(View.VISIBLE);
            // The countdown starts without waiting for Glide, so navigation still happens after
            // five seconds even if decoding has not finished.
            handlerTime.sendEmptyMessageDelayed(0, 1000);
        } else if (ad_tpye == 4) {//视频
            // This player is replaced as soon as the surface exists, because playback needs a
            // display holder.
            mMediaPlayer = new MediaPlayer();

            sfv = (SurfaceView) findViewById(R.id.sfv);

            sfv.setVisibility(View.VISIBLE);
            holder = sfv.getHolder();
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Releases any earlier player before making a new one, so only one player
                    // holds the surface.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDisplay(holder);

                    try {
                        mMediaPlayer.setDataSource(file.getPath());// 设置数据源
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            }
                        });
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mMediaPlayer.start();
                            }
                        });
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                        // prepare runs synchronously; playback is started from the prepared
                        // listener set above.
                        mMediaPlayer.prepare();// prepare之后自动播放

                    } catch (Exception e) {
                        // A bad data source or a prepare failure is only logged; the countdown
                        // posted below still moves the screen on.
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {

                }
            });
            handlerTime.sendEmptyMessageDelayed(0, 1000);
        } else {
            if (PreferencesUtils.getBoolean(MyApplication.getApp(),
                    "is_first_start", true)) {
                Intent intent = new Intent(this, FirstStartActivity.class);
                startActivity(intent);
            } else {
                startLogin();
            }

        }
    }

    /**
     * Chooses LoginActivity once agree_permission is stored as true; otherwise it sends the user
     * through PermissionActivity first.
     */
    private void startLogin() {
        if (PreferencesUtils.getBoolean(this, "agree_permission", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, PermissionActivity.class));
        }
        // Finishing removes the ad screen from the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    private void initView() {
        tv_slip = (TextView) findViewById(R.id.tv_slip);
        tv_slip.setOnClickListener(this);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        // A tap anywhere on the root opens the ad link; the countdown label has its own skip
        // handling.
        findViewById(R.id.rl_root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_root:
                // Cancels the pending tick so the countdown cannot start a second navigation.
                handlerTime.removeMessages(0);
                startLogin();
                // After startLogin queues the login or permission screen, WebActivity opens on top
                // of it with the stored ad_url and request code 121.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", PreferencesUtils.getString(this, "ad_url"));
                startActivityForResult(intent, 121);
                finish();
                break;
            case R.id.tv_slip:
                // Skipping follows the same first-start check as the end of the countdown.
                handlerTime.removeMessages(0);
                if (PreferencesUtils.getBoolean(MyApplication.getApp(),
                        "is_first_start", true)) {
                    Intent intent2 = new Intent(this, FirstStartActivity.class);
                    startActivity(intent2);
                    finish();
                } else {
                    startLogin();
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the video player so the decoder and surface are freed with the
        // activity.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Pending ticks are removed before the field is cleared, so none can reach handleMessage
        // after destruction.
        if (handlerTime != null) {
            handlerTime.removeMessages(0);
        }
        handlerTime = null;
    }
}
