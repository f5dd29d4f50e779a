/*
 * Builds a 1080x1920 poster from a downloaded background image by drawing the shop's name, address
 * and phone into rectangles described by ExtendParams, shows it scaled to screen width, and lets
 * the user save it. initData reads the intent extras: the shop as JSON, the ids, the image URL and
 * the layout params. It then starts a Glide load whose callback stores bgImg and runs createPoster
 * followed by setBitmap. Buying goes through a server request: a price of zero or less saves the
 * poster at once, otherwise a payment request is sent and saving waits for a success event
 * delivered to onEventMainThread.
 */
package com.lanvotor.merchantyouc.function.school;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.ExtendParams;
import com.lanvotor.merchantyouc.model.PictureIndexBean;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.BitmapUtil;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

public class CaseSourceSaveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_img;
    private TextView tv_price;
    private ScrollView sv_img;
    private ShopListBean shopListBean;
    /**
     * Composed poster; stays null until the image loads or when composition fails, and setBitmap
     * and saveImg do nothing while it is null.
     */
    private Bitmap poster;
    /**
     * Layout and price config parsed from the "param" extra; each text slot is a PictureIndexBean
     * holding start and end points, font size, color and alignment.
     */
    private ExtendParams extendParams;
    private IWXAPI api;
    /**
     * Ids sent with the purchase request in buy.
     */
    private String shop_id, news_id, img_id;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_detail_img_save);
        initView();
        // initView must run first, because initData writes to tv_price and hides views looked up
        // in the layout.
        initData();
    }

    private void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // A missing or unparsable extra throws inside this block (Gson returns null for a null
        // string, so shopListBean.getId() fails), and the catch leaves the image unloaded.
        try {
            String str_shopList = getIntent().getStringExtra("shop");
            shopListBean = new Gson().fromJson(str_shopList, ShopListBean.class);
            shop_id = shopListBean.getId();
            news_id = getIntent().getStringExtra("msg_id");
            img_id = getIntent().getStringExtra("id");
            imgUrl = getIntent().getStringExtra("img");
            String params = getIntent().getStringExtra("param");
            extendParams = new Gson().fromJson(params, ExtendParams.class);
            // A price of zero or less hides the buy bar and the watermark overlay; buy applies the
            // same test to decide between saving and paying.
            if (StringUtil.parseDouble(extendParams.getPrice()) <= 0) {
                findViewById(R.id.ll_buy).setVisibility(View.GONE);
                findViewById(R.id.iv_mark).setVisibility(View.GONE);
            }
            tv_price.setText("（" + extendParams.getPrice() + "元/张，购买后例子水印消失）");
            setImgView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImgView() {
        // The progress dialog stays up until setImgViewResult dismisses it; skipMemoryCache makes
        // Glide fetch a bitmap instead of reusing one held in memory.
        showDialogNoDismiss();
        Glide.with(this).load(imgUrl).asBitmap().skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // bgImg is set here on the main thread before createPoster reads it.
                bgImg = resource;
                setImgViewResult();
            }
        });
    }

    private void setImgViewResult() {
        poster = createPoster();
        setBitmap();
        dissmissProDialog();
    }

    /**
     * Sizes the view to the full screen width and keeps the poster's aspect ratio, e.g. on a
     * 720-pixel-wide screen a 1080x1920 poster gets h = 1920 * (720 / 1080) = 1280.
     */
    private void setBitmap() {
        if (poster == null) return;
        int w = ScreenUtils.getScreenWidth(getActivity());

        //获得图片的高度
        int H = poster.getHeight();
        int W = poster.getWidth();
        // The float factor keeps the ratio from being truncated by integer division.
        int h = (int) (H * ((w * 1.0f) / W));
        iv_img.getLayoutParams().width = w;
        iv_img.getLayoutParams().height = h;
        iv_img.setImageBitmap(poster);
    }

    private void initView() {
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setOnClickListener(this);
        sv_img = (ScrollView) findViewById(R.id.sv_img);
        tv_price = (TextView) findViewById(R.id.tv_price);
        findViewById(R.id.ll_buy).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The save icon and the buy bar both call buy, so saving always goes through the server
        // request, even for free images.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_save:
            case R.id.ll_buy:
                buy();
                break;
            default:
                break;
        }
    }

    private Bitmap bgImg;

    /**
     * Returns a new 1080x1920 ARGB bitmap with the background drawn at the origin and the three
     * text slots on top. It returns null when the config or background is missing, when the
     * resized background has zero size, or when drawing throws; every null case except zero size
     * shows a toast.
     */
    private Bitmap createPoster() {
        if (extendParams == null) {
            showToast("配置参数为空");
            return null;
        }
        if (bgImg == null) {
            showToast("背景图加载异常");
            return null;
        }
            // The background is resized to the fixed canvas size so that the template coordinates
            // in ExtendParams map directly to pixels.
            bgImg = BitmapUtil.changeBitmapSize(bgImg, 1080, 1920);

        int imgWidth = bgImg.getWidth();
        int imgHeight = bgImg.getHeight();
        Log.d("imgSize", imgWidth + "--" + imgHeight + "--");
        if (imgWidth == 0 || imgHeight == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bgImg, 0, 0, null);

            //店名
            drawText(extendParams.getShop_name(), shopListBean.getName(), canvas);
            //地址
            String province = shopListBean.getProvince();
            // These four province values get the province, a space and the address with no city.
            // Every other province gets province and city joined with no space, then a space and
            // the address.
            if (province.equals("上海市") || province.equals("重庆市") || province.equals("北京市") || province.equals("天津市")) {
                drawText(extendParams.getShop_address(), shopListBean.getProvince() + " " + shopListBean.getAddress(), canvas);
            } else {
                drawText(extendParams.getShop_address(), shopListBean.getProvince() + shopListBean.getCity() + " " + shopListBean.getAddress(), canvas);
            }
            //电话
            drawText(extendParams.getShop_mobile(), shopListBean.getManager_mobile(), canvas);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("图片生成失败");
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Builds a color from the first three strings as red, green and blue, e.g. ["255","0","0"]
     * gives red. A null list or one with fewer than three entries gives black, and extra entries
     * are ignored.
     */
    private int getColor(List<String> colors) {
        int r, g, b;
        if (colors == null || colors.size() < 3) return Color.BLACK;
        else {
            r = StringUtil.parseInt(colors.get(0));
            g = StringUtil.parseInt(colors.get(1));
            b = StringUtil.parseInt(colors.get(2));
            return Color.rgb(r, g, b);
        }
    }

    /**
     * Fits value into the box between the start and end (x, y) points by shrinking the font and
     * wrapping into lines, then draws each line with r, l or c alignment. Any exception, such as
     * missing coordinates or a null value, is swallowed, so one bad slot does not stop the other
     * slots from drawing.
     */
    private void drawText(PictureIndexBean textIndex, String value, Canvas canvas) {
        try {
            String align = textIndex.getAlign();
            if (align == null) align = "";
            //水印文本
            Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            myTextPaint.setAntiAlias(true); // 设置是否使用抗锯齿功能，如果使用则会导致绘画速度变慢
            myTextPaint.setColor(getColor(textIndex.getFont_color()));
            float my_font_size = StringUtil.parseFloat(textIndex.getFont_size());
            myTextPaint.setTextSize(my_font_size); // 设置字体大小
            //获取文本宽度
            float my_font_textWidth = myTextPaint.measureText(value);
            //起始XY
            float my_font_start_x = StringUtil.parseFloat(textIndex.getStart().get(0));
            float my_font_start_y = StringUtil.parseFloat(textIndex.getStart().get(1));
            //结束XY
            float my_font_end_x = StringUtil.parseFloat(textIndex.getEnd().get(0));
            float my_font_end_y = StringUtil.parseFloat(textIndex.getEnd().get(1));

            //限制高度
            float height = my_font_end_y - my_font_start_y;
            //限制宽度
            float width = my_font_end_x - my_font_start_x;
            // The slot is skipped when the box has zero width or height, or when the size is zero
            // or the text measures zero wide; an empty value measures zero.
            if (height == 0 || width == 0 || my_font_textWidth == 0 || my_font_size == 0) {
                return;
            }
            // The working size starts as the configured size, capped at the box height.
            float my_font_size_availble = height;
            if (height < my_font_size) my_font_size_availble = height;
            else my_font_size_availble = my_font_size;
            //区域面积
            float length = width * height;
            //单个字符所占面积
            float my_init_font_width = my_font_size_availble * my_font_size_availble;
            //当前字号下可容纳的字符数
            float my_cul_char_length = length / my_init_font_width;
            // Each character is treated as a square of the working size. For example, a 400x50 box
            // at size 40 holds 20000 / 1600 = 12.5 characters; for 20 characters the size drops to
            // sqrt(20000 / 20) ≈ 31.6, the side of a square that splits the area evenly.
            if (my_cul_char_length < value.length()) {

                double mathResult = Math.sqrt(length / value.length());
                if (mathResult < my_font_size_availble)
                    my_font_size_availble = (float) mathResult;
                myTextPaint.setTextSize(my_font_size_availble);
            }
            // Metrics are re-read after a possible size change so the loop below starts from the
            // current size.
            Paint.FontMetrics fontMetrics = myTextPaint.getFontMetrics();
            //实际高度
            float font_descent = fontMetrics.descent;
            float font_ascent = fontMetrics.ascent;
            //实际字体高度
            float font_height = fontMetrics.bottom - fontMetrics.top;
            //文本总宽度
            float my_font_sumWidth = myTextPaint.measureText(value);

            //逐步缩小字号，直到文本能放进区域
            while (font_height > height || my_font_sumWidth > (length / my_font_size_availble)) {
                // Each pass lowers the size by one pixel until two checks pass: the line height
                // (bottom minus top) fits the box height, and the single-line width fits area
                // divided by size, meaning the text wrapped into rows of that height fits the box.
                my_font_size_availble -= 1.0;
                myTextPaint.setTextSize(my_font_size_availble);
                my_font_sumWidth = myTextPaint.measureText(value);
                fontMetrics = myTextPaint.getFontMetrics();
                font_height = fontMetrics.bottom - fontMetrics.top;
            }

            int value_length = value.length();
            //每一行可有效字符的个数
            int value_width = (int) (width / my_font_size_availble);
            // The line length only changes when the whole string is wider than the box; otherwise
            // value_length stays the full length and is passed to str_split unchanged.
            if (width < my_font_sumWidth) {
                value_length = value_width;
            }
            String[] split = StringUtil.str_split(value, value_length);

            //换行数
            int line = 0;
            //左 右 中对齐起始点X
            float x;
            float y;
            // The first baseline sits at start y plus the size, and each later line sits one size
            // lower; an unknown align value draws left-aligned.
            for (String str : split) {
                switch (align) {
                    case "r":
                        myTextPaint.setTextAlign(Paint.Align.RIGHT);
                        x = my_font_end_x;//起始X
                        y = my_font_start_y + my_font_size_availble;//起始Y
                        canvas.drawText(str, x, y + my_font_size_availble * line, myTextPaint);
                        break;
                    case "l":
                        myTextPaint.setTextAlign(Paint.Align.LEFT);
                        x = my_font_start_x;//起始X
                        y = my_font_start_y + my_font_size_availble;//起始Y
                        canvas.drawText(str, x, y + my_font_size_availble * line, myTextPaint);
                        break;
                    case "c":
                        myTextPaint.setTextAlign(Paint.Align.CENTER);
                        // Center alignment anchors at the horizontal midpoint of the box.
                        x = (width / 2) + my_font_start_x;//起始X
                        y = my_font_start_y + my_font_size_availble;//起始Y
                        canvas.drawText(str, x, y + my_font_size_availble * line, myTextPaint);
                        break;
                    default:
                        myTextPaint.setTextAlign(Paint.Align.LEFT);
                        x = my_font_start_x;//起始X
                        y = my_font_start_y + my_font_size_availble;//起始Y
                        canvas.drawText(str, x, y + my_font_size_availble * line, myTextPaint);
                        break;
                }
                line++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getX(PictureIndexBean textIndex, Paint paint, String value) {
        try {
            String align = textIndex.getAlign();
            if (align == null) align = "";
            //获取文本宽度
            float my_font_size = StringUtil.parseFloat(textIndex.getFont_size());
            float my_font_textWidth = paint.measureText(value);
            //起始X
            float my_font_start_x = StringUtil.parseFloat(textIndex.getStart().get(0));
            float my_font_start_y = StringUtil.parseFloat(textIndex.getStart().get(1));
            //结束X
            float my_font_end_x = StringUtil.parseFloat(textIndex.getEnd().get(0));
            float my_font_end_y = StringUtil.parseFloat(textIndex.getEnd().get(1));

            Log.d("sizezzz", my_font_start_x + "-" + my_font_end_x + "-" + my_font_start_y + "-" + my_font_end_y);
            //限制宽度
            float width = my_font_end_x - my_font_start_x;
            if (width == 0) return 0f;
            //左 右 中对齐起始点X
            switch (align) {
                case "r":
                    return my_font_end_x;
                case "l":
                    return my_font_start_x;
                case "c":
                    return (width / 2) + my_font_start_x;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private float getY(PictureIndexBean textIndex) {
        try {
            String align = textIndex.getAlign();
            if (align == null) align = "";
            //起始X
            float my_font_start_x = StringUtil.parseFloat(textIndex.getStart().get(0));
            float my_font_start_y = StringUtil.parseFloat(textIndex.getStart().get(1));
            //结束X
            float my_font_end_x = StringUtil.parseFloat(textIndex.getEnd().get(0));
            float my_font_end_y = StringUtil.parseFloat(textIndex.getEnd().get(1));
            //左 右 中对齐起始点Y
            switch (align) {
                case "r":
                    return my_font_start_y;
                case "l":
                    return my_font_start_y;
                case "c":
                    return (my_font_end_y - my_font_start_y) / 2 + my_font_start_y;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void setAlign(PictureIndexBean textIndex, Paint paint) {
        String align = textIndex.getAlign();
        if (align == null) align = "";
        //左 右 中对齐
        switch (align) {
            case "r":
                paint.setTextAlign(Paint.Align.RIGHT);
                break;
            case "l":
                paint.setTextAlign(Paint.Align.LEFT);
                break;
            case "c":
                paint.setTextAlign(Paint.Align.CENTER);
                break;
            default:
                break;
        }
    }

    private void setTextSize(PictureIndexBean textIndex, Paint paint, String value) {
        //获取文本宽度
        float my_font_size = StringUtil.parseFloat(textIndex.getFont_size());
        float my_font_textWidth = paint.measureText(value);
        //起始X
        float my_font_start_x = StringUtil.parseFloat(textIndex.getStart().get(0));
        float my_font_start_y = StringUtil.parseFloat(textIndex.getStart().get(1));
        //结束X
        float my_font_end_x = StringUtil.parseFloat(textIndex.getEnd().get(0));
        float my_font_end_y = StringUtil.parseFloat(textIndex.getEnd().get(1));
        //限制宽度
        float width = my_font_end_x - my_font_start_x;
        float height = my_font_end_y - my_font_start_y;
        if (height < my_font_size) {
            paint.setTextSize(0); // 设置字体大小
        }
        //宽度不足时按字符数缩小字号
        if (width - my_font_textWidth >= 0) {
            paint.setTextSize(my_font_size); // 设置字体大小
        } else {
            my_font_size = width / value.length();
            paint.setTextSize(my_font_size); // 设置字体大小
        }
    }

    /**
     * Posts a purchase request for this shop, news item and image; the success handler decides
     * between saving at once and starting payment.
     */
    private void buy() {
        CommonRequest.request(this, ReqJsonCreate.schoolImgBuy(this, shop_id, news_id, img_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String data, AllResponseBean.ResponseBean vo) {
                // Free images are saved directly. Otherwise the response data carries signed
                // payment fields, which are copied one to one into a PayReq and sent through api;
                // saving then waits for onEventMainThread.
                if (StringUtil.parseDouble(extendParams.getPrice()) <= 0) {
                    saveImg();
                } else {
                    DataObjBean dataObj = JsonUtil.getDataObj(data);
                    PayReq request = new PayReq();
                    request.appId = dataObj.getAppid();
                    request.partnerId = dataObj.getPartnerid();
                    request.prepayId = dataObj.getPrepay_id();
                    request.nonceStr = dataObj.getNoncestr();
                    request.timeStamp = dataObj.getTimestamp();
                    request.packageValue = dataObj.getPackage_value();
                    request.sign = dataObj.getSign();
                    api.sendReq(request);
                }
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Writes the poster under the shop name with a purchased suffix and does nothing if no poster
     * was built; only an IOException is caught, and it is reported with a toast.
     */
    private void saveImg() {
        if (poster == null) return;
        try {
            FileUtils.saveFile(getActivity(), poster, shopListBean.getName() + "(已购买)");
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
        }
    }

    /**
     * Receives payment result events as strings; only "code_pay_success" triggers saveImg.
     */
    public void onEventMainThread(String event) {
        if ("code_pay_failure".equals(event)) {
            //支付失败
        } else if ("code_pay_success".equals(event)) {
            saveImg();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both bitmaps are recycled to release their pixel memory. Setting poster to null also
            // makes a later saveImg call a no-op.
            if (poster != null && !poster.isRecycled()) {
                poster.recycle();
                poster = null;
            }
            if (bgImg != null && !bgImg.isRecycled()) {
                bgImg.recycle();
                bgImg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
