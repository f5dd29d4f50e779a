/*
 * Shows one product passed in as JSON, with either a header image or a looping video, a detail
 * image scaled to screen width, and delivery info. A buy button leads to the order screen. When
 * the surface of the TextureView becomes available, PlayerVideoThread builds and prepares a
 * MediaPlayer off the main thread, and onPrepared then starts playback and enables tap-to-pause on
 * rl_play. The fields surface, mMediaPlayer, isPrepared and isPausedByUser are shared by the
 * surface callbacks, the player thread, the click handler and the lifecycle methods. When the
 * order screen returns data, this screen closes too.
 */
package com.lanvotor.merchantyouc.function.ghi_shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

/**
 * 商品详情
 */
public class GhiShopDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleView tl;
    private TextView tv_deliver, tv_deliver_fee;
    private ImageView iv_detail_img, iv_head;
    private String videoUrl;
    private MediaPlayer mMediaPlayer;//播放器
    /**
     * Set only in onPrepared, and checked before volume changes and before release in
     * onSurfaceTextureDestroyed.
     */
    private boolean isPrepared;
    /**
     * Flipped by taps on rl_play; while it is true, onResume leaves the volume alone.
     */
    private boolean isPausedByUser;
    private String goods_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghi_shop_detail);
        initView();
        initData();
    }


    private void initData() {
        // GhiShopActivity writes this extra as the Gson form of the tapped item; without it the
        // layout stays unfilled.
        String detail = getIntent().getStringExtra("detail");
        if (detail != null) {
            DataArrayBean dataArrayBean = new Gson().fromJson(detail, DataArrayBean.class);
            setData(dataArrayBean);
        }
    }

    private void setData(DataArrayBean item) {
        goods_id = item.getId();
        tl.setTvTitle(item.getName());
        videoUrl = item.getVideo();
        UILUtils.displayImage(item.getHead_img(), iv_head);

        //当他为空的时候
        if (videoUrl.isEmpty()) {
            // Only one of the header image and the video view is made visible. The player is set
            // up later, once the texture's surface exists.
            findViewById(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.textureview).setVisibility(View.VISIBLE);
            ((TextureView) findViewById(R.id.textureview)).setSurfaceTextureListener(surfaceTextureListener);
        }


        if (!TextUtils.isEmpty(item.getDetail_img())) {
            // skipMemoryCache keeps this image out of Glide's memory cache. The bitmap goes to a
            // SimpleTarget so its size can be read before the view is sized.
            Glide.with(this).load( item.getDetail_img()).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //按屏幕宽度等比缩放
                    int screenW = ScreenUtils.getScreenWidth(MyApplication.getApp());

                    // Example: a 1080 px wide screen and a 540 x 2000 bitmap give r = 2.0 and a
                    // new height of 4000 px, which keeps the aspect ratio.
                    float r = screenW * 1.0f / resource.getWidth();
                    int newHeight = (int) (r * resource.getHeight());
                    iv_detail_img.getLayoutParams().width = screenW;
                    iv_detail_img.getLayoutParams().height = newHeight;
                    iv_detail_img.setImageBitmap(resource);
                }
            });

        }
        tv_deliver_fee.setText(item.getFreight_name());
        tv_deliver.setText(item.getDeliver_province_name() + item.getDeliver_city_name());

        // Any freight value that does not parse to 1 shows the fee text in red.
        if (StringUtil.parseInt(item.getFreight()) != 1)
            tv_deliver_fee.setTextColor(Color.RED);

    }

    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        tv_deliver = (TextView) findViewById(R.id.tv_deliver);
        tv_deliver_fee = (TextView) findViewById(R.id.tv_deliver_fee);
        iv_detail_img = (ImageView) findViewById(R.id.iv_detail_img);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        RelativeLayout rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        if (isBigLandSet()) {
            // Keeps the play area at a 375:227 width-to-height ratio using integer division; for
            // example, 1920 px wide gives 1920*227/375 = 1162 px tall.
            rl_play.getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 227 / 375;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                Intent intent = new Intent(this, GhiShopOrderActivity.class);
                intent.putExtra("id", goods_id);
                // Request code 900 is matched in onActivityResult.
                startActivityForResult(intent, 900);
                break;
            case R.id.rl_play:
                // rl_play gets this listener only in onPrepared. Each tap then flips between
                // paused with the play icon shown and playing with it hidden.
                if (!isPausedByUser) {
                    findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
                    isPausedByUser = true;
                    mMediaPlayer.pause();
                } else {
                    findViewById(R.id.iv_play).setVisibility(View.GONE);
                    isPausedByUser = false;
                    mMediaPlayer.start();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned Intent on request 900 closes this screen; resultCode is not checked. The
        // order screen sends one only after a successful submit.
        if (data != null && requestCode == 900) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Surface surface;
    private boolean errorVod;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The surface is gone when the screen closed while the player was still preparing.
            // onSurfaceTextureDestroyed left that player alone, so it is released here.
            if (surface == null) {
                mp.release();
                mMediaPlayer = null;
                return;
            }
            // Playback starts only if isVisible is true; otherwise the player stays prepared but
            // idle.
            isPrepared = true;
            if (isVisible)
                mMediaPlayer.start();

            // Taps are only handled from here on, so tapping before preparation does nothing.
            findViewById(R.id.rl_play).setOnClickListener(GhiShopDetailActivity.this);
            dissmissProDialog();
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarts at the end of the video, then turns on looping so later endings repeat
            // without this callback.
            mp.start();
            mp.setLooping(true);
        }
    };

    // 视频是否准备
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Stored in the field for PlayerVideoThread to use and for onPrepared to check. It is
            // assigned before the thread starts.
            GhiShopDetailActivity.this.surface = new Surface(surface);
            showProDialog();
            new PlayerVideoThread().start();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Releasing here stops the player from drawing into a surface that is gone. Returning
            // true lets the TextureView release the SurfaceTexture itself. A player still being
            // prepared on PlayerVideoThread is released in onPrepared instead.
            GhiShopDetailActivity.this.surface = null;
            // 释放视频资源
            if (mMediaPlayer != null && isPrepared) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private class PlayerVideoThread extends Thread {
        @Override
        public void run() {
            try {
                // Assigned to the field before prepare so that onPrepared and the lifecycle
                // methods reach this instance.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(getActivity(), Uri.parse(videoUrl));
                mMediaPlayer.setSurface(surface);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(onCompletionListener);
                mMediaPlayer.setOnPreparedListener(onPreparedListener);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // Blocks this worker thread until the source is ready, keeping the video load off
                // the main thread.
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the progress dialog is dismissed, and isPrepared stays false, so
                // the volume code leaves the player alone.
                dissmissProDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // When errorVod is true, all volume handling is skipped.
        if (errorVod)
            return;

        if (isVisible) {
            if (isPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                // Mutes instead of pausing, so the video keeps running silently while the screen
                // is in the background.
                mMediaPlayer.setVolume(0, 0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (errorVod)
            return;

        // Unmutes only a prepared player that the user has not paused by tapping.
        if (isPrepared && mMediaPlayer != null && !isPausedByUser) {
            if (isVisible) {
                mMediaPlayer.setVolume(100, 100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放视频资源
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
