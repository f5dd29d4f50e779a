/*
 * Loads images into ImageViews with Glide, starting every request from the application context, so
 * requests are not bound to an activity's lifecycle. Most loaders set an error image and cache the
 * transformed result on disk with DiskCacheStrategy.RESULT, adding circle, rounded-corner, or blur
 * transforms where needed. The GIF loader skips disk caching and plays only once. getBlurBitmap
 * instead decodes a local resource on the calling thread and blurs it with FastBlurUtil.
 */
package com.lanvotor.merchantyouc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.util.img_util.GlideBlurTransformation;
import com.lanvotor.merchantyouc.util.img_util.GlideCircleTransform;
import com.lanvotor.merchantyouc.util.img_util.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;

/**
 * 功能描述:网络图片加载
 */

public class UILUtils {

    /**
     * 加载通用图片显示
     *
     * @param imageUrl
     * @param imageView
     */
    public static void displayImage(String imageUrl, ImageView imageView) {
        // Only this loader also skips the memory cache, so each display decodes again from the
        // disk cache or the network. crossFade fades the loaded image in.
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .error(R.mipmap.ic_empty)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .into(imageView);
    }

    //文件
    public static void displayImage(File file, ImageView imageView) {
        // Same settings as the URL loader, except that the memory cache is used.
        Glide.with(MyApplication.getApp())
                .load(file)
                .error(R.mipmap.ic_empty)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    //定制加载默认图片
    public static void displayImage(String imageUrl, ImageView imageView, int yourResourceId) {
        // yourResourceId replaces the default error image.
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .error(yourResourceId)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * 显示圆形图片
     *
     * @param imageUrl
     * @param imageView
     */
    public static void showImageViewToCircle(String imageUrl, ImageView imageView) {
        // The circle crop runs before caching, so RESULT stores the already-cropped bitmap and
        // later loads at the same size skip the transform.
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .error(R.mipmap.ic_empty)
                .crossFade()
                .transform(new GlideCircleTransform(MyApplication.getApp()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * 显示圆形圆形图片
     *
     * @param imageUrl
     * @param imageView
     */
    public static void showImageViewToCircle(String imageUrl, ImageView imageView, int yourResourceId) {
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .error(yourResourceId)
                .crossFade()
                .transform(new GlideCircleTransform(MyApplication.getApp()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    /**
     * 显示圆角图片
     *
     * @param imageUrl
     * @param imageView
     */
    public static void showImageViewToRound(String imageUrl, ImageView imageView, int yourResourceId) {
        // Unlike the circle loaders, this rounded version has no overload with a default error
        // image, so callers must always pass one.
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .error(yourResourceId)
                .crossFade()
                .transform(new GlideRoundTransform(MyApplication.getApp(), 10))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }


    /**
     * 显示gif
     *
     * @param resId
     * @param imageView
     */
    public static void showGif(int resId, ImageView imageView) {
        try {
            // GlideDrawableImageViewTarget with a loop count of 1 plays the GIF once. dontAnimate
            // skips the fade, and NONE keeps the resource out of the disk cache.
            Glide.with(MyApplication.getApp())
                    .load(resId)
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new GlideDrawableImageViewTarget(imageView, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商家默认
     *
     * @param imageUrl
     * @param imageView
     */
    public static void displayMerchantImage(String imageUrl, ImageView imageView) {
        try {
            // Only exceptions thrown while building the request are caught here. Failed loads are
            // handled inside Glide and show the merchant default image.
            Glide.with(MyApplication.getApp())
                    .load(imageUrl)
                    .error(R.mipmap.ic_merchant_default_img)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * 学校默认
     *
     * @param imageUrl
     * @param imageView
     */
    public static void displaySchoolImage(String imageUrl, ImageView imageView) {
        try {
            // Same as displayMerchantImage, but with the school default as the error image.
            Glide.with(MyApplication.getApp())
                    .load(imageUrl)
                    .error(R.mipmap.ghi_school_default)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * 家政默认
     *
     * @param imageUrl
     * @param imageView
     */
    public static void displayTechImage(String imageUrl, ImageView imageView) {
        try {
            // Same as displayMerchantImage, but with tech_loading as the error image.
            Glide.with(MyApplication.getApp())
                    .load(imageUrl)
                    .error(R.mipmap.tech_loading)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * 高斯模糊
     *
     * @param imageUrl
     */
    public static void showImageViewBlur(String imageUrl, final ImageView iv_img) {
        // Loaded as a Bitmap into a target bound to iv_img, so the image is fetched at the view's
        // size, and a later call for the same view cancels an earlier one.
        Glide.with(MyApplication.getApp())
                .load(imageUrl)
                .asBitmap()
                .error(R.mipmap.ic_empty)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideBlurTransformation(MyApplication.getApp(), 16))
                .into(new BitmapImageViewTarget(iv_img) {
                    // Overridden to put the finished, blurred bitmap straight on the view.
                    @Override
                    @SuppressLint("NewApi")
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv_img.setImageBitmap(resource);
                    }

                    // After the base class handles the failure, the ic_empty error drawable is
                    // also set directly on iv_img.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        iv_img.setImageDrawable(errorDrawable);
                    }
                });
    }

    /**
     * 获取高斯模糊处理后图片
     *
     * @param context
     * @param rid
     * @return
     */
    public static Bitmap getBlurBitmap(Context context, int rid) {
        // decodeResource returns null when the resource cannot be decoded, and that value is
        // passed to doBlur unchanged.
        Bitmap backGround = BitmapFactory.decodeResource(context.getResources(), rid);
        // 通过高斯模糊生成图片
        return FastBlurUtil.doBlur(backGround, 16, false);
    }
}
