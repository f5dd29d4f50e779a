/*
 * Shows one image from a URL, scaled to the screen, and closes the host activity when the area
 * around the image is tapped. The URL goes into the fragment's arguments through newInstance, is
 * read back in onCreate, and then reaches showBigImg through onCreateView and initView. Glide
 * loads the URL as a bitmap without using its memory cache. When the bitmap arrives, the
 * ImageView's layout params are set to a fraction of the screen width, with the height following
 * the bitmap's aspect ratio and capped at 70% of the screen height.
 */
package com.lanvotor.merchantyouc.function.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseFragment;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImgFragment extends BaseFragment {
    /**
     * Stays null when the fragment has no arguments; it is then handed to Glide unchanged.
     */
    String imgUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was built without newInstance.
        if(getArguments()!=null){
            imgUrl=getArguments().getString("img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.layout_dialog_show_item,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stores the URL under the same "img" key that onCreate reads; putting it in arguments rather
     * than a field lets it come back when the system recreates the fragment.
     */
    public static ImgFragment newInstance(String img){
        ImgFragment fragment=new ImgFragment();
        Bundle b=new Bundle();
        b.putString("img",img);
        fragment.setArguments(b);
        return fragment;
    }

    private void initView(View view){
        view.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background ends the whole activity, not just this page.
                getActivity().finish();
            }
        });
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        // consume clicks on the image so they don't reach the background
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        showBigImg(imgUrl, iv_img);
    }

    private void showBigImg(String url, final ImageView iv) {
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        if (bitmap == null) {
                            showToast("图片加载失败~");
                            return;
                        }
                        // Fraction of the screen width the image may take: 0.3 when
                        // ScreenUtils.isBigLandSet holds, otherwise 0.9.
                        Double s ;
                        if(ScreenUtils.isBigLandSet(MyApplication.getApp())){
                            s=0.3;
                        }else{
                            s=0.9;
                        }
                        int swidth =  (int) (ScreenUtils.getScreenWidth(getActivity())*s);
                        // Height keeps the bitmap's ratio; for example, a 1080-wide screen gives
                        // swidth 972, and an 800x1200 bitmap then gives 1200 * (972/800) = 1458.
                        int sheight = (int) (bitmap.getHeight() * (swidth*1.0f / bitmap.getWidth()));
                        iv.getLayoutParams().width = swidth;
                        // Caps the height at 70% of the screen height but leaves the width alone:
                        // on a 1920-high screen the 1458 above becomes 1344 while the width stays
                        // 972.
                        iv.getLayoutParams().height = sheight>ScreenUtils.getScreenHeight(getActivity())*0.7?(int)(ScreenUtils.getScreenHeight(getActivity())*0.7):sheight;
                        iv.setImageBitmap(bitmap);
                    }
                });
    }
}
