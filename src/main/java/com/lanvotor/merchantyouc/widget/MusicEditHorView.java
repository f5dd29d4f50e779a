/*
 * A horizontal control for one numeric setting, made of a SeekBar, minus and plus buttons, and a
 * value label that opens an input dialog when tapped. A change comes from a drag release, a step
 * button or a confirmed dialog entry. Each one sets value, refreshes the label and bar, then calls
 * sendValue. sendValue passes the value to the optional ValueSendInterface and sends a request
 * built from reqType and the room id of the hosting MusicEditActivity. valueSeekTemp keeps the
 * value from before the change, so recoverData can put it back when the request fails.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.ValueSendInterface;
import com.lanvotor.merchantyouc.function.merchant.MusicEditActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

public class MusicEditHorView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private SeekBar seekBar;
    private MusicEditTitleView musicEditTitleView;
    private TextView tv_value;
    /**
     * Current value, mirrored in tv_value and the SeekBar progress. It is also the value sent in
     * every request.
     */
    private int value;
    private ValueSendInterface valueSendInterface;

    /**
     * Inclusive bounds for the step buttons and the dialog input. They come from XML attributes or
     * from setRangeValue, and minValue is also the floor applied when a drag ends.
     */
    private int maxValue;
    private int minValue;

    /**
     * Request type string passed to ReqJsonCreate.setVol, so one widget class can drive different
     * settings.
     */
    private String reqType;
    private String title;
    private String unit;

    private int valueSeekTemp;//seekbar臨時值

    public MusicEditHorView(Context context) {
        super(context);
        init(context);
    }

    public MusicEditHorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.MusicEditHorView);
        // Attributes are read by their position in the R.styleable.MusicEditHorView array, so
        // reordering that declaration changes which value each index returns.
        title = type.getString(3);
        maxValue = type.getInt(1, 0);
        minValue = type.getInt(2, 0);
        unit = type.getString(7);
        Drawable tipDrawable = type.getDrawable(5);
        // A maxValue of 0 means the layout gave no range, so the tip shows only its label until
        // setRangeValue fills it in. With min 1 and max 10 the tip reads the label, then 1-10,
        // then the unit.
        if (maxValue != 0) {
            musicEditTitleView.setTv_tip("可设置范围：" + minValue + "-" + maxValue + StringUtil.getString(unit), tipDrawable);
        } else {
            musicEditTitleView.setTv_tip("可设置范围：", tipDrawable);
        }
        musicEditTitleView.setTv_type(title);
        // rank defaults to 1. Only the value 2 selects the second style; any other number gets the
        // first.
        int rank = type.getInt(6, 1);
        if (rank == 2) {//第二层设备
            seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_progress2));
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.seekbar_thumb2));
        } else {//都当作给第一层设备处理
            seekBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.seekbar_progress));
            seekBar.setThumb(ContextCompat.getDrawable(context, R.drawable.seekbar_thumb));
        }
        reqType = type.getString(4);
        // The SeekBar range always starts at 0. minValue is applied to a drag when it is released.
        seekBar.setMax(maxValue);
        // Recycled only after every attribute read, since the TypedArray cannot be used
        // afterwards.
        type.recycle();
    }

    /**
     * Parses both strings with StringUtil.parseInt and updates the bar's max and the tip text. The
     * current value is not clamped to the new range, and the tip drawable set earlier stays as it
     * was.
     */
    public void setRangeValue(String min, String max) {
        minValue = StringUtil.parseInt(min);
        maxValue = StringUtil.parseInt(max);
        seekBar.setMax(maxValue);
        musicEditTitleView.setTv_tip("可设置范围：" + minValue + "-" + maxValue + StringUtil.getString(unit));
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_edit_music2, this);
        tv_value = findViewById(R.id.tv_value);
        musicEditTitleView = findViewById(R.id.m_title);
        seekBar = findViewById(R.id.sb_mic_progress);
        // isFromUser records whether the latest progress change came from a touch, so the release
        // handler can tell a drag apart from a programmatic setProgress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private boolean isFromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isFromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Snapshot taken before the drag so a failed request can restore the pre-drag
                // value.
                valueSeekTemp = value;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With min 5 and max 20, releasing at 2 gives value 5, and setValue moves the
                // thumb back to 5 as well as the label.
                value = seekBar.getProgress();
                if (value < minValue) {
                    value = minValue;
                    setValue();
                }
                // The below-minimum case has already refreshed the label through setValue, so this
                // refresh only covers a normal user drag.
                if (isFromUser) {
                    tv_value.setText(value + "");
                }
                // A request is sent on every release, even if the thumb ends where it started.
                sendValue();
            }
        });
        findViewById(R.id.tv_sub).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        tv_value.setOnClickListener(this);
    }

    private Dialog dialog_input;
    private EditText et_input;

    /**
     * The dialog is built once and reused on later taps. The hint is set again each time from
     * title.
     */
    private void showInputDialog() {

        if (dialog_input == null) {
            View view_dialog = View.inflate(mContext, R.layout.layout_dialog_input_value, null);
            et_input = view_dialog.findViewById(R.id.et_input);
            view_dialog.findViewById(R.id.tv_sure).setOnClickListener(this);
            view_dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view_dialog.findViewById(R.id.iv_close).setOnClickListener(this);
            dialog_input = new Dialog_view(mContext, view_dialog, R.style.dialog);
        }
        et_input.setHint("请输入" + title + "的数值");
        dialog_input.show();
    }


    /**
     * 恢复buffer数据
     */
    public void recoverData() {
        value = valueSeekTemp;
        setValue();
    }


    /**
     * Handles both this view's buttons and the buttons inside the input dialog, because the dialog
     * registers this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // At the upper bound nothing changes and no request goes out. For example, with
                // max 10 and value 10, a tap does nothing.
                if (value >= maxValue) {
                    return;
                }
                // Snapshot of the value before the step, for recoverData.
                valueSeekTemp = value;
                setValue(value + 1);
                sendValue();
                break;
            case R.id.tv_sub:
                if (value <= minValue) return;
                valueSeekTemp = value;
                setValue(value - 1);
                sendValue();
                break;
            case R.id.iv_close:
            case R.id.tv_cancel:
                dialog_input.dismiss();
                break;
            case R.id.tv_sure:
                // Empty input is rejected before parsing and the dialog stays open.
                if (et_input.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入数值~");
                    return;
                }
                int inputValue = StringUtil.parseInt(et_input.getText().toString());
                // The range is inclusive. With a range of 0–15, the input 15 is accepted and 16 is
                // rejected, and the dialog stays open either way.
                if (inputValue > maxValue || inputValue < minValue) {
                    ToastUtils.showToast("请输入合法的数值(" + minValue + "~" + maxValue + ")");
                    return;
                }
                valueSeekTemp = value;
                setValue(inputValue);
                sendValue();
                // The dialog closes only after a valid value has been applied and sent.
                dialog_input.dismiss();
                break;
            case R.id.tv_value:
                showInputDialog();
                break;
        }
    }

    private String room_id;


    /**
     * The listener hears about the value before the request result is known. A later failure
     * restores value through recoverData but does not notify the listener again.
     */
    private void sendValue() {
        if (valueSendInterface != null) {
            valueSendInterface.send(value);
        }
        // The host Context is cast to MusicEditActivity to get the room id, so this view has to
        // live inside that activity.
        room_id = ((MusicEditActivity) mContext).getID();
        CommonRequest.request(mContext, ReqJsonCreate.setVol(mContext, room_id, reqType, value), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                ToastUtils.showToast("操作成功~");
                // The activity is marked as edited only on success. On failure the previous value
                // is put back.
                if (mContext instanceof MusicEditActivity) {
                    ((MusicEditActivity) mContext).setEdit(true);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // Puts back the value saved before the change, moving both the label and the
                // SeekBar back.
                recoverData();
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void setValueSendInterface(ValueSendInterface valueSendInterface) {
        this.valueSendInterface = valueSendInterface;
    }

    /**
     * Keeps the label and the SeekBar in step with value. Every path that changes value without a
     * drag goes through here.
     */
    private void setValue() {
        tv_value.setText(value + "");
        seekBar.setProgress(value);
    }

    public void setValue(int value) {
        this.value = value;
        setValue();
    }

    public int getValue() {
        return value;
    }

}
