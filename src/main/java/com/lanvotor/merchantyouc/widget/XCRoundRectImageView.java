/*
 * Draws its image clipped to a rectangle with 5dp rounded corners. onLayout stores the view's
 * size, and onDraw uses it to build a closed path of straight edges joined by quadratic curves,
 * clips the canvas to that path, and then lets the image view draw inside the clip.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.util.ScreenUtils;

public class XCRoundRectImageView extends AppCompatImageView {
    // 宽高
    float width;
    float height;

    private Paint paint;
    private Context context;

    public XCRoundRectImageView(Context context) {
        this(context, null);
        this.context = context;
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 低版本硬件加速不支持 clipPath，改用软件绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 取得宽高
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is converted with the application context, and the path is rebuilt on every
        // draw.
        int radius = ScreenUtils.dp2px(MyApplication.getApp(), 5);
        // 宽高大于圆角半径时才裁剪
        if (width >= radius && height > radius) {
            Path path = new Path();
            // 画四个圆角，围成封闭区域，区域以外的部分被裁掉
            path.moveTo(radius, 0);
            path.lineTo(width - radius, 0);// 上边
            // Each corner curve uses the rectangle's corner as its control point and runs from one
            // radius before the corner to one radius after it.
            path.quadTo(width, 0, width, radius);// 右上角
            path.lineTo(width, height - radius);// 右边
            path.quadTo(width, height, width - radius, height);// 右下角
            path.lineTo(radius, height);// 下边
            path.quadTo(0, height, 0, height - radius);// 左下角
            path.lineTo(0, radius);// 左边
            path.quadTo(0, 0, radius, 0);// 左上角
            canvas.clipPath(path);// 裁剪为圆角矩形
        }
        super.onDraw(canvas);
    }
}
