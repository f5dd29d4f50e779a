/*
 * Dialog for voiding a booking. The user picks a reason from a drop-down list built from the
 * cancel_reason string array, may add a remark, and confirms. The booking id arrives as the
 * fragment tag. Confirming sends the id, the remark and the reason id in one CommonRequest call.
 * On success the dialog tells the host activity through BookCancelSuccessInterface, but only when
 * the host is BoxBuyAddBookNoActivity or BoxStateDetailActivity, and then it closes.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.BookCancelSuccessInterface;
import com.lanvotor.merchantyouc.function.box_state.BoxBuyAddBookNoActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateDetailActivity;
import com.lanvotor.merchantyouc.function.box_state.GroupBuyWayAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.ToastUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消预约弹框
 *
 */

public class BookCancelDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private GroupBuyWayAdapter typeAdapter;
    private EditText et_reason;
    /**
     * Id of the chosen reason; "1" matches the first list entry, which is shown as the default.
     */
    private String reason_type = "1";
    /**
     * Reason entries, rebuilt on each onCreateDialog call with ids "1", "2" and so on, in array
     * order.
     */
    private List<DataArrayBean> typeList = new ArrayList<>();
    private ListView lv_reason_type;
    private TextView tv_reason_type, tv_space;
    /**
     * Booking id, taken from the tag given to show().
     */
    private String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tag passed to show() also serves as the booking id that setInvalid sends.
        id = getTag();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_close_reason, null);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_alert)).setText("作废提示");
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        et_reason.setHint("请输入备注（选填）");
        String[] reasonNames = getResources().getStringArray(R.array.cancel_reason);
        // Cleared first so that a re-created dialog does not add a second copy of the reasons.
        if (typeList.size() != 0) {
            typeList.clear();
        }
        for (int i = 0; i < reasonNames.length; i++) {
            DataArrayBean bean = new DataArrayBean();
            bean.setName(reasonNames[i]);
            // Ids are 1-based strings, so the third array entry gets "3".
            bean.setId("" + (i + 1));
            typeList.add(bean);
        }
        // This listener reads lv_reason_type and tv_space, which are assigned below. That works
        // because it only runs after the dialog is shown. Opening the list makes tv_space
        // invisible but keeps its space in the layout.
        view.findViewById(R.id.tv_reason_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeList.size() > 0) {
                    lv_reason_type.setVisibility(View.VISIBLE);
                    tv_space.setVisibility(View.INVISIBLE);
                }
            }
        });
        tv_space = (TextView) view.findViewById(R.id.tv_space);
        tv_reason_type = (TextView) view.findViewById(R.id.tv_reason_type);
        // Shows the first reason as the default text, so the reason array needs at least one
        // entry.
        tv_reason_type.setText(typeList.get(0).getName());
        lv_reason_type = (ListView) view.findViewById(R.id.lv_reason_type);
        typeAdapter = new GroupBuyWayAdapter(typeList, getActivity());
        lv_reason_type.setAdapter(typeAdapter);
        lv_reason_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_reason_type.setText(typeList.get(position).getName());
                reason_type = typeList.get(position).getId();
                lv_reason_type.setVisibility(View.GONE);
                tv_space.setVisibility(View.GONE);
            }
        });

        return new Dialog_view(getActivity(), view, R.style.dialog);
    }

    /**
     * 按键监听
     *
     * @param view 按键
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_oks:
                setInvalid();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    private void setInvalid() {
        // The remark may be empty, since the hint marks it as optional. On failure nothing happens
        // and the dialog stays open.
        CommonRequest.request(getActivity(), ReqJsonCreate.setbookInvalid(getActivity(), id, et_reason.getText().toString(), reason_type), false, new ResponseHandler() {
            @Override
            public void onSuccess(String msg, AllResponseBean.ResponseBean response) {
                ToastUtils.showToast("操作成功~");
                setSuccess();
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setSuccess() {
        BookCancelSuccessInterface listener = null;
        // Only these two host types are notified, and each must implement
        // BookCancelSuccessInterface or the cast fails. Other hosts just see the dialog close.
        if (getActivity() instanceof BoxBuyAddBookNoActivity) {
            listener = (BookCancelSuccessInterface) getActivity();
        }
        if (getActivity() instanceof BoxStateDetailActivity) {
            listener = (BookCancelSuccessInterface) getActivity();
        }
        if (listener != null) {
            listener.cancelSuccess();
        }
        // Dismisses the dialog even when no listener was found.
        dismiss();
    }

    /**
     * 显示dialog
     *
     * @param manager fragment管理器
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment before showing it again. Any exception from the transaction or
        // from show is printed and swallowed, so the dialog simply does not appear.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
