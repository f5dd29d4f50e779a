/*
 * Shows the chosen hall room with its area and type and lets the user pick a party theme from a
 * grid before confirming. The theme list arrives as the fragment tag, parsed by JsonUtil in
 * onCreateView, while room details come from the HallDataManage singleton; onCreateDialog has
 * already built the widgets and adapter by then. Confirming passes the index of the picked theme
 * to HallRoomChooseActivity through ItemChooseInterface.
 */
package com.lanvotor.merchantyouc.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseDialogFragment;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.function.self_hall.HallRoomChooseActivity;
import com.lanvotor.merchantyouc.function.self_hall.PayTheme2Adapter;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.HallDataManage;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.NavigationBarUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;

import java.util.ArrayList;
import java.util.List;

public class HallBookCheckDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private TextView tv_room_name, tv_party_theme, tv_room_type, tv_area;
    private List<DataArrayBean> items = new ArrayList<>();
    private PayTheme2Adapter adapter;
    private GridView gv_theme;
    /**
     * Index of the selected theme, -1 while none is picked; reset each time the view is created
     * with a tag.
     */
    private int position = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String str = getTag();
        // With an empty tag the previous list, selection and texts stay as they were.
        if (!TextUtils.isEmpty(str)) {
            // The list is cleared and refilled in place because the adapter holds this same list
            // object.
            if (items.size() != 0) {
                items.clear();
            }
            items.addAll(JsonUtil.getDataChooseList(str));
            tv_area.setText(HallDataManage.getInstance().getRoom_area_name());
            // Each showing starts with no theme picked, matching position -1.
            tv_party_theme.setText(null);
            position = -1;
            tv_room_name.setText(HallDataManage.getInstance().getRoom_name());
            tv_room_type.setText(HallDataManage.getInstance().getRoom_type_name());

            adapter.notifyDataSetChanged();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_hall_book_check, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_room_type = view.findViewById(R.id.tv_room_type);
        tv_room_name = view.findViewById(R.id.tv_room_name);
        tv_area = view.findViewById(R.id.tv_area);
        tv_party_theme = view.findViewById(R.id.tv_party_theme);
        gv_theme = view.findViewById(R.id.gv_theme);
        adapter = new PayTheme2Adapter(getActivity(), items);
        gv_theme.setAdapter(adapter);
        gv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Single selection: every flag is cleared, the tapped theme marked, and its index
                // kept for select(); tapping the third cell sets position to 2 and shows that
                // theme's name.
                for (DataArrayBean bean : items) {
                    bean.setSelect(false);
                }
                items.get(pos).setSelect(true);
                adapter.notifyDataSetChanged();
                position = pos;
                tv_party_theme.setText(items.get(position).getName());
                startTimeOut();
            }
        });
        gv_theme.setOnScrollListener(scrollListener);
        // Registers the same close listener already set above.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        // 隐藏底部导航栏
        Dialog dialog = new Dialog_view(getActivity(), view, R.style.dialog);
        // The navigation bar is hidden for every host.
        NavigationBarUtil.hideBottomUIMenu(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // select() itself does not dismiss the dialog.
                select();
                break;
        }
        startTimeOut();
    }

    private void select() {
        ItemChooseInterface choose = null;
        if (getActivity() instanceof HallRoomChooseActivity) {
            choose = (ItemChooseInterface) getActivity();
        }
        if (choose != null) {
            // position may be -1 when the user confirms without picking a theme; only a
            // HallRoomChooseActivity host receives it.
            choose.chooseItem(position);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A remove of this instance is committed before showing; an exception from either step
            // is printed and swallowed, and the dialog then does not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
