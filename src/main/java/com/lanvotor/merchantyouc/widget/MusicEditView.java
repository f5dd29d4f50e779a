/*
 * A stepper control for one numeric setting, with minus and plus image buttons and a value label
 * that opens an input dialog. Each accepted change first copies the old value into valueSeekTemp,
 * shows the new value, then calls sendValue. sendValue sends type and value with the room id taken
 * from the hosting MusicEditActivity. A failed request calls recoverData, which shows the saved
 * value again. The range comes from XML attributes or from setRange.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.callback.ValueSendInterface;
import com.lanvotor.merchantyouc.function.merchant.MusicEditActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.util.ImageViewUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.ToastUtils;

public class MusicEditView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView tv_value;
    private int value;
    private TextView tv_name;
    private ValueSendInterface valueSendInterface;

    private int maxValue;
    private int minValue;

    /**
     * Request type string from XML, passed to ReqJsonCreate.setVol to choose which setting
     * changes.
     */
    private String type;
    /**
     * Hint text from XML, shown in the input dialog each time it opens.
     */
    private String hint;

    private int valueSeekTemp;//臨時值，供recoverData恢复

    public MusicEditView(Context context) {
        super(context);
        init(context);
    }

    public MusicEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.MusicEditView);
        String title = type.getString(3);
        // Both bounds default to 0 when the attributes are missing. With value 0, max 0 and min 0,
        // both steps return early until setRange supplies real bounds.
        maxValue = type.getInt(1,0);
        minValue = type.getInt(2,0);
        tv_name.setText(title);
        hint = type.getString(0);
        this.type = type.getString(4);
        type.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_edit_music1, this);
        tv_value = findViewById(R.id.tv_value);
        tv_name = findViewById(R.id.tv_name);
        findViewById(R.id.iv_sub).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        // Gives both step icons a pressed-state effect through ImageViewUtil.
        ImageViewUtil.setImageViewPress((ImageView) findViewById(R.id.iv_sub));
        ImageViewUtil.setImageViewPress((ImageView) findViewById(R.id.iv_add));
        tv_value.setOnClickListener(this);
    }

    private Dialog dialog_input;
    private EditText et_input;

    /**
     * The dialog is created lazily once and reused. Its buttons report to this view's onClick.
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
        et_input.setHint(hint);
        dialog_input.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Steps stop at the inclusive bounds, and nothing is sent when a step is refused.
                if (value >= maxValue) return;
                // The previous value is kept so a failed request can restore it.
                valueSeekTemp = value;
                setValue(value + 1);
                sendValue();
                break;
            case R.id.iv_sub:
                if (value <= minValue) return;
                valueSeekTemp = value;
                setValue(value - 1);
                sendValue();
                break;
            case R.id.tv_cancel:
            case R.id.iv_close:
                dialog_input.dismiss();
                break;
            case R.id.tv_sure:
                // Empty input shows a toast and keeps the dialog open.
                if (et_input.getText().toString().equals("")) {
                    ToastUtils.showToast("请输入数值~");
                    return;
                }
                int inputValue = StringUtil.parseInt(et_input.getText().toString());
                // The check is inclusive on both ends. With a range of 1–30, the input 0 or 31 is
                // refused with a toast naming the range.
                if (inputValue > maxValue || inputValue < minValue) {
                    ToastUtils.showToast("请输入合法的数值(" + minValue + "~" + maxValue + ")");
                    return;
                }
                valueSeekTemp = value;
                setValue(inputValue);
                sendValue();
                // The dialog closes only after a valid value was applied and sent.
                dialog_input.dismiss();
                break;
            case R.id.tv_value:
                showInputDialog();
                break;
        }
    }

    private String room_id;

    private void sendValue() {
        // Casts the Context to MusicEditActivity to read the room id, so the view has to be hosted
        // by that activity.
        room_id = ((MusicEditActivity) mContext).getID();
        CommonRequest.request(mContext, ReqJsonCreate.setVol(mContext, room_id, this.type, value), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                ToastUtils.showToast("操作成功~");
                // The activity is marked as edited only when the server accepts the change.
                if (mContext instanceof MusicEditActivity) {
                    ((MusicEditActivity) mContext).setEdit(true);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // Reverts the label to the value from before this change.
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

    public void setValue(int value) {
        this.value = value;
        setValue();
    }

    /**
     * This control has no bar, so only the label needs refreshing.
     */
    private void setValue() {
        tv_value.setText(value + "");
    }

    public void recoverData() {
        value = valueSeekTemp;
        setValue();
    }

    /**
     * Updates only the bounds used by the steps and the dialog. The current value is neither
     * clamped nor redrawn.
     */
    public void setRange(String min, String max) {
        this.minValue = StringUtil.parseInt(min);
        this.maxValue = StringUtil.parseInt(max);
    }

    public int getValue() {
        return value;
    }


}
