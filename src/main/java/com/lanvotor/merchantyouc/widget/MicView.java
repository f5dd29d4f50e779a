/*
 * Panel for one microphone that shows its name, its battery level, and its volume, frequency and
 * sleep settings, each value paired with a set button. Both constructors inflate layout_mic_set
 * and look up the child views; only the XML constructor also reads the name attribute. Callers
 * then attach click listeners, fill in values and switch the panel between online and offline
 * styling. That switch recolours text and swaps button backgrounds and the name icon.
 */
package com.lanvotor.merchantyouc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.TextViewUtil;

public class MicView extends RelativeLayout {
    private Context mContext;
    private ImageView iv_battery;
    private TextView tv_name;
    private TextView tv_volume;
    private TextView tv_hz;
    private TextView tv_sleep;
    private TextView tv_set_volume;
    private TextView tv_set_hz;
    private TextView tv_set_sleep;

    public MicView(Context context) {
        super(context);
        init(context);
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Must run after init, which looks up tv_name.
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MicView);
        String micName = ta.getString(0);
        tv_name.setText(micName);
        ta.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_mic_set, this);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hz = (TextView) findViewById(R.id.tv_hz);
        tv_sleep = (TextView) findViewById(R.id.tv_sleep);
        tv_set_hz = (TextView) findViewById(R.id.tv_set_hz);
        tv_set_volume = (TextView) findViewById(R.id.tv_set_volume);
        tv_set_sleep = (TextView) findViewById(R.id.tv_set_sleep);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_volume = (TextView) findViewById(R.id.tv_volume);
    }

    /**
     * A null listener hides the button with INVISIBLE, so it keeps its space in the layout. A
     * non-null listener leaves visibility untouched, so a button hidden earlier stays hidden.
     */
    public void setVolumeValueClick(OnClickListener listener) {
        if (listener != null) {
            tv_set_volume.setOnClickListener(listener);
        } else {
            tv_set_volume.setVisibility(INVISIBLE);
        }
    }

    public void setSleepClick(OnClickListener listener) {
        if (listener != null) {
            tv_set_sleep.setOnClickListener(listener);
        } else {
            tv_set_sleep.setVisibility(INVISIBLE);
        }
    }

    /**
     * The button label names the action opposite to the current state, while tv_sleep shows the
     * state itself, with two leading spaces.
     */
    public void setSleepStatus(boolean isEnable) {
        if (isEnable) {
            tv_set_sleep.setText("关闭");
            tv_sleep.setText("  已开启");
        }else{
            tv_set_sleep.setText("开启");
            tv_sleep.setText("  已关闭");
        }
    }

    /**
     * Changes appearance only: click listeners stay attached, so an offline panel still reacts to
     * taps.
     */
    public void setMicOnline(boolean isOnline) {
        if (isOnline) {
            setVolumeSetEnable();
            setHzSetEnable();
            setSleepSetEnable();
            TextViewUtil.setDrawableLeft(tv_name, R.mipmap.mic);
            tv_name.setTextColor(Color.parseColor("#252525"));
        } else {
            setVolumeSetDisable();
            setHzSetDisable();
            setSleepSetDisable();
            TextViewUtil.setDrawableLeft(tv_name, R.mipmap.mic_gray);
            tv_name.setTextColor(Color.parseColor("#888888"));
        }
    }

    /**
     * Each disable/enable pair styles a button and its value text together. Disabled gives a gray
     * outline and #888888 on both; enabled gives the themed outline, #009af0 button text and a
     * #252525 value.
     */
    public void setVolumeSetDisable() {
        tv_set_volume.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg3);
        tv_set_volume.setTextColor(Color.parseColor("#888888"));
        tv_volume.setTextColor(Color.parseColor("#888888"));
    }

    public void setVolumeSetEnable() {
        tv_set_volume.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
        tv_set_volume.setTextColor(Color.parseColor("#009af0"));
        tv_volume.setTextColor(Color.parseColor("#252525"));
    }

    public void setHzSetDisable() {
        tv_set_hz.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg3);
        tv_set_hz.setTextColor(Color.parseColor("#888888"));
        tv_hz.setTextColor(Color.parseColor("#888888"));
    }

    public void setHzSetEnable() {
        tv_set_hz.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
        tv_set_hz.setTextColor(Color.parseColor("#009af0"));
        tv_hz.setTextColor(Color.parseColor("#252525"));
    }

    public void setSleepSetDisable() {
        tv_set_sleep.setBackgroundResource(R.drawable.shape_gray_small_stroke_btn_bg3);
        tv_set_sleep.setTextColor(Color.parseColor("#888888"));
        tv_sleep.setTextColor(Color.parseColor("#888888"));
    }

    public void setSleepSetEnable() {
        tv_set_sleep.setBackgroundResource(R.drawable.shape_theme_small_stroke_btn_bg);
        tv_set_sleep.setTextColor(Color.parseColor("#009af0"));
        tv_sleep.setTextColor(Color.parseColor("#252525"));
    }

    public void setHzValueClick(OnClickListener listener) {
        if (listener != null) {
            tv_set_hz.setOnClickListener(listener);
        } else {
            tv_set_hz.setVisibility(INVISIBLE);
        }
    }

    public void setName(String name) {
        tv_name.setText(name);
    }

    public void setVolume(String volume) {
        tv_volume.setText(volume);
    }

    public void setHz(String hz) {
        tv_hz.setText(hz);
    }

    /**
     * Overwrites the same text that setSleepStatus writes to tv_sleep.
     */
    public void setSleepValue(String sleep) {
        tv_sleep.setText(sleep);
    }

    public void setBattery(int battery) {
        iv_battery.clearAnimation();
        // Levels 0 and 1 show an animated battery drawable and 2 and 3 show static images. -1
        // hides the icon but keeps its space, and any other value leaves the icon as it was.
        switch (battery) {
            case 0:
            case 1:
                iv_battery.setVisibility(VISIBLE);
                // start() is deferred to the view's message queue, because an AnimationDrawable
                // started before its view is attached to a window may not run.
                post(new Runnable() {
                    @Override
                    public void run() {
                        iv_battery.setImageResource(R.drawable.anim_battery);
                        // The cast holds only while anim_battery is an animation-list drawable.
                        AnimationDrawable ad = (AnimationDrawable) iv_battery.getDrawable();
                        ad.start();
                    }
                });
                break;
            case 2:
                iv_battery.setVisibility(VISIBLE);
                iv_battery.setImageResource(R.mipmap.battery_2);
                break;
            case 3:
                iv_battery.setVisibility(VISIBLE);
                iv_battery.setImageResource(R.mipmap.battery_3);
                break;
            case -1:
                iv_battery.setVisibility(INVISIBLE);
                break;
        }
    }

}
