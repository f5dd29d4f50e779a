package com.lanvotor.merchantyouc.function.technician;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.util.UILUtils;

/**
 * 技师视频view
 * First page of an artist's showcase. The video plays only while this page is the current one
 * and the parent page (TechShowDetailFragment) is visible; the parent reports its own visibility
 * through isPatentVisible / isPatentInVisible. The thumbnail shows until playback starts.
 */
public class TechVideoFragment extends BaseFragment implements View.OnClickListener {

    private String videoUrl;
    private String thumbUrl;
    private VideoView vv_video;
    private ImageView iv_thumb;
    private ImageView iv_play;
    /**
     * The parent page counts as visible until it says otherwise, because it creates this page
     * while being shown.
     */
    private boolean isParentVisible = true;
    /**
     * True between onCreateView and onDestroyView, while the video view exists.
     */
    private boolean isPrepared;

    /**
     * The URLs travel in the arguments, so they survive the fragment being recreated.
     */
    public static TechVideoFragment newInstance(String videoUrl, String thumbUrl) {
        TechVideoFragment fragment = new TechVideoFragment();
        Bundle args = new Bundle();
        args.putString("video", videoUrl);
        args.putString("thumb", thumbUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString("video");
            thumbUrl = getArguments().getString("thumb");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tech_video, container, false);
        vv_video = (VideoView) view.findViewById(R.id.vv_video);
        iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);
        UILUtils.displayTechImage(thumbUrl, iv_thumb);
        if (!TextUtils.isEmpty(videoUrl)) {
            vv_video.setVideoURI(Uri.parse(videoUrl));
        }
        // At the end the thumbnail and the play button come back, so a tap plays it again.
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_thumb.setVisibility(View.VISIBLE);
                iv_play.setVisibility(View.VISIBLE);
            }
        });
        isPrepared = true;
        if (isParentVisible && getUserVisibleHint()) {
            play();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Swiping to a photo page pauses the video, swiping back resumes it.
        if (isVisibleToUser && isParentVisible) {
            play();
        } else {
            pause();
        }
    }

    /**
     * 父页面可见
     */
    public void isPatentVisible() {
        isParentVisible = true;
        if (getUserVisibleHint()) {
            play();
        }
    }

    /**
     * 父页面不可见
     */
    public void isPatentInVisible() {
        isParentVisible = false;
        pause();
    }

    private void play() {
        if (!isPrepared || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        iv_thumb.setVisibility(View.GONE);
        iv_play.setVisibility(View.GONE);
        vv_video.start();
    }

    private void pause() {
        if (!isPrepared) {
            return;
        }
        if (vv_video.isPlaying()) {
            vv_video.pause();
        }
        iv_play.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play) {
            play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pause();
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        vv_video.stopPlayback();
        super.onDestroyView();
    }
}
