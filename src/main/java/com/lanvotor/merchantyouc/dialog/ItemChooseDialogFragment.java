/*
 * Presents a single-column picker anchored to the bottom of the screen and reports the chosen
 * value to whichever of several known activities hosts it. The title, options and initial
 * selection arrive as ItemChooseBean JSON in the fragment tag. They are read in onCreateView,
 * after onCreateDialog has bound the title view and the picker. Confirming reads the picker's
 * value, passes it through ItemChooseInterface and closes; cancelling just closes.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.function.approval.ApproveSecActivity;
import com.lanvotor.merchantyouc.function.box_state.BoxStateActivity;
import com.lanvotor.merchantyouc.function.data_control.DataControlActivity;
import com.lanvotor.merchantyouc.function.deposit.DepositManageActivity;
import com.lanvotor.merchantyouc.function.merchant.MusicEditActivity;
import com.lanvotor.merchantyouc.function.technician.TechPunchAddActivity;
import com.lanvotor.merchantyouc.function.user.FaceLocalSetActivity;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.PickerUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;

/**
 * 通用选择Dialog
 */
public class ItemChooseDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_title;
    private NumberPicker picker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String tag = getTag();
        // Gson returns null for a null tag, which skips all setup and leaves the title and picker
        // as they were.
        ItemChooseBean bean = new Gson().fromJson(tag, ItemChooseBean.class);
        if (bean != null) {
            tv_title.setText(bean.getTitle());
            // Options are loaded first, and the initial value is applied only when the option list
            // is non-empty.
            PickerUtils.setPickerValue(picker, bean.getContent());
            if(bean.getContent().size()!=0){
                picker.setValue(bean.getSelect());
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_type_picker_dialog_layout, null);
        LinearLayout llPicker = (LinearLayout) view.findViewById(R.id.ll_menu);
        // Edits the existing layout params object in place, stretching the picker row to the full
        // screen width at its next layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llPicker.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getActivity());
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        picker = (NumberPicker) view.findViewById(R.id.picker);
        PickerUtils.setNumberPickerDividerColor(picker);
        // Bottom gravity with the action-sheet style places the dialog along the bottom edge of
        // the screen.
        return new Dialog_view(getActivity(), view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                choose();
                break;
        }

    }

    /**
     * 选择
     */
    private void choose(){
        // Each check casts the host to a known activity that implements ItemChooseInterface. If
        // more than one check matched, the last would win.
        ItemChooseInterface listener = null;
        if(getActivity() instanceof DataControlActivity){
            listener = (DataControlActivity) getActivity();
        }
        if(getActivity() instanceof BoxStateActivity){
            listener = (BoxStateActivity) getActivity();
        }
        if(getActivity() instanceof DepositManageActivity){
            listener = (DepositManageActivity) getActivity();
        }
        if(getActivity() instanceof TechPunchAddActivity){
            listener = (TechPunchAddActivity) getActivity();
        }
        if(getActivity() instanceof MusicEditActivity){
            listener = (MusicEditActivity) getActivity();
        }
        if(getActivity() instanceof FaceLocalSetActivity){
            listener = (FaceLocalSetActivity) getActivity();
        }
        if(getActivity() instanceof ApproveSecActivity){
            listener = (ApproveSecActivity) getActivity();
        }
        // An unlisted host gets no callback, yet the dialog still closes.
        if(listener!=null){
            // Passes the picker's raw value, in the same number space as the select field used to
            // preset it.
            listener.chooseItem(picker.getValue());
        }
        dismiss();

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
