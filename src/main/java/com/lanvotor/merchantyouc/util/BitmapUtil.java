/*
 * Static helpers for Android bitmaps: lowering encoded bytes toward a size cap by stepping
 * compression quality down, copying streams, scaling to an exact size, cutting a circle from a
 * bitmap, and decoding a resource as RGB_565. The methods share no state; the resource-based
 * resize decodes and then hands off to the bitmap-based one.
 */
package com.lanvotor.merchantyouc.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 与Bitmap相关的工具类。
 * 
 */
public class BitmapUtil {

	/**
	 * 对图片进行压缩
	 * 
	 * @param image
	 * @param maxkb
	 *            质量大小上限，单位kb
	 * @return
	 */
	public static byte[] compressImage2Byte(Bitmap image, int maxkb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		int options = 100;
		// Size is compared in whole kilobytes by integer division, so 1500 bytes counts as 1 kb.
		// Quality steps 100, 90, ..., 0, at most eleven passes; after the quality-0 pass options
		// becomes -10, the loop ends and that last encoding is returned even if still above maxkb.
		while (out.toByteArray().length / 1024 > maxkb && options >= 0 && options <= 100) {	//循环判断压缩后图片是否大于maxkb,大于且质量仍有效则继续压缩
	        out.reset();	//重置baos即清空baos
	        image.compress(Bitmap.CompressFormat.JPEG, options, out);	//这里压缩options%，把压缩后的数据存放到baos中
	        options-=10;
	        Log.d("imggggg", out.toByteArray().length+"---");
	    }
		return out.toByteArray();
	}
	public static byte[] compressImage2Byte2(Bitmap image, int maxkb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		int options = 100;
		// Same quality stepping and bounds as the JPEG version, but every pass encodes as PNG.
		while (out.toByteArray().length / 1024 > maxkb && options >= 0 && options <= 100) {	//循环判断压缩后图片是否大于maxkb,大于且质量仍有效则继续压缩
			out.reset();	//重置baos即清空baos
			image.compress(Bitmap.CompressFormat.PNG, options, out);	//这里压缩options%，把压缩后的数据存放到baos中
			options-=10;
			Log.d("imggggg", out.toByteArray().length+"---");
		}
		return out.toByteArray();
	}

	/**
	 * 把InputSterm转成Outputstream
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1, writing only count bytes because the last
		// read may fill the buffer partly. Neither stream is flushed or closed here, so the caller
		// owns both.
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}
	
	/***
	 * 修改图片的尺寸
	 * @param res
	 * @param resId
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap changeBitmapSize(Resources res, int resId,int newWidth,int newHeight){
		//将一张指定的图片转换为Bitmap  
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);  
		return changeBitmapSize(bitmap,newWidth,newHeight);
	}
	
	/***
	 * 修改图片的尺寸
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap changeBitmapSize(Bitmap bitmap ,int newWidth,int newHeight){
	    //获取图片的宽度 
	    int w = bitmap.getWidth();  
	    //获取图片的高度 
	    int h = bitmap.getHeight(); 
	    Log.e("width", "width:"+w);
	    Log.e("height", "height:"+h);
		//设置图片的放缩信息
		Matrix matrix = new Matrix();
		// Separate x and y factors yield exactly newWidth by newHeight, stretching when aspect
		// ratios differ: 400x200 to 100x100 scales by 0.25 and 0.5. The float cast keeps the
		// division from truncating to 0.
		matrix.postScale(newWidth/(float)w,newHeight/(float)h);
		//根据图片的放缩信息执行放缩动作
		// 参数：源图，x轴的起始坐标，y轴的起始坐标，源图宽度，源图高度，订制matrix，是否过滤 
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		Log.e("newWidth", "newWidth"+newBitmap.getWidth());
		Log.e("newHeight", "newHeight"+newBitmap.getHeight());
	    return newBitmap;
	}

  /**
   * 获取bitmap圆形图片 bitmap
   */
  public static Bitmap getCirleBitmap(Bitmap bitmap) {
    // The result is a square whose side is the shorter edge; a 300x200 bitmap gives 200x200.
    int minLen = Math.min(bitmap.getWidth(), bitmap.getHeight());
    Paint paint = new Paint();
    paint.setAntiAlias(true);// 抗锯齿
    Bitmap circleBitmap = Bitmap.createBitmap(minLen, minLen, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(circleBitmap);
    // The shader has no matrix, so the source is drawn from its top-left corner and the circle
    // shows the top-left square of the source, not its center.
    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(shader);
    canvas.drawCircle(minLen / 2, minLen / 2, minLen / 2, paint);
    return circleBitmap;
  }

  /**
   * 读取本地Bitmap
   * @param context
   * @param resId
   * @return
   */
  public static Bitmap readBitMap(Context context, int resId){
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // RGB_565 stores 2 bytes per pixel and no alpha, half of ARGB_8888.
    opt.inPreferredConfig = Bitmap.Config.RGB_565;
    opt.inPurgeable = true;
    opt.inInputShareable = true;
    //获取资源图片
    InputStream is = context.getResources().openRawResource(resId);
    // The finally block closes the stream whether decoding returns or throws; a close failure is
    // only logged, so it cannot replace the result or the original exception.
    try {
      return BitmapFactory.decodeStream(is,null,opt);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        Log.w("BitmapUtil", "close failed", e);
      }
    }
  }
}
