/*
 * Shows the permission menus of one role, whose id comes from the intent, as two grids: one for
 * the app menu tree and one for the PC tree. getMenu loads both trees into app_menus and pc_menus,
 * which the two EmployeeJobPermissionAdapter instances render. Each tree has a select-all toggle
 * that sets every node at every depth. Item taps and sub-menu results arriving in onActivityResult
 * recompute whether a tree is fully selected. Saving sends both trees in one list and closes the
 * screen on success.
 */
package com.lanvotor.merchantyouc.function.employee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.AdapterItemClickInterface;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.DataObjectResponse;
import com.lanvotor.merchantyouc.model.MenusBean;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EmployeeJobPermissionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Track whether every node of each tree is selected; they decide the select-all icons, and the
     * toggles in onClick flip them.
     */
    private boolean isAllChooseApp, isAllChoosePc;
    private List<MenusBean> app_menus, pc_menus;
    private EmployeeJobPermissionAdapter pcAdapter, appAdapter;
    private ImageView iv_choose_app, iv_choose_pc;
    private TextView tv_tip;

    private String role_id;

    public EmployeeJobPermissionActivity() {
        app_menus = new ArrayList<>();
        pc_menus = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_permission);
        initView();
        initData();
    }

    private void initData() {
        role_id = getIntent().getStringExtra("id");

        tv_tip.setText("(选择" + getIntent().getStringExtra("name") + "可见的功能模块)");

        SpannableStringBuilder style = new SpannableStringBuilder(tv_tip.getText().toString());
        // The tip reads "(选择" + name + "可见的功能模块)", whose prefix is 3 characters and suffix 8, so
        // the span colours only the name in red; a two-character name gives length 13 and a span
        // from 3 to 5.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 3, tv_tip.getText().toString().length() - 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(style);

        getMenu();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_choose_app = (ImageView) findViewById(R.id.iv_choose_app);
        iv_choose_pc = (ImageView) findViewById(R.id.iv_choose_pc);
        iv_choose_app.setOnClickListener(this);
        iv_choose_pc.setOnClickListener(this);

        TextView tv_choose_app = (TextView) findViewById(R.id.tv_choose_app);
        TextView tv_choose_pc = (TextView) findViewById(R.id.tv_choose_pc);
        tv_choose_pc.setOnClickListener(this);
        tv_choose_app.setOnClickListener(this);
        if (ScreenUtils.isNewBigLandSetSize(this)) {
            tv_choose_app.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            tv_choose_pc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        }

        GridView gv_pc_menu = (GridView) findViewById(R.id.gv_pc_menu);
        GridView gv_app_menu = (GridView) findViewById(R.id.gv_app_menu);


        // Sizes scale with screen width against a 750 baseline using integer division; at width
        // 1500 a large landscape screen gets padding 14, spacing 10 and 10 columns, any other
        // screen padding 36 and spacing 28.
        int defaultPadding;
        int defaultSpacing;
        if (isBigLandSet()) {
            defaultPadding = 7 * ScreenUtils.getScreenWidth(this) / 750;
            defaultSpacing = 5 * ScreenUtils.getScreenWidth(this) / 750;
            gv_pc_menu.setNumColumns(10);
            gv_app_menu.setNumColumns(10);
        } else {
            defaultPadding = 18 * ScreenUtils.getScreenWidth(this) / 750;
            defaultSpacing = 14 * ScreenUtils.getScreenWidth(this) / 750;
        }

        // Top padding is zero, and the same padding and spacing values are also passed to each
        // adapter.
        gv_app_menu.setPadding(defaultPadding, 0, defaultPadding, defaultPadding);
        gv_app_menu.setHorizontalSpacing(defaultSpacing);
        gv_app_menu.setVerticalSpacing(defaultSpacing);

        gv_pc_menu.setPadding(defaultPadding, 0, defaultPadding, defaultPadding);
        gv_pc_menu.setHorizontalSpacing(defaultSpacing);
        gv_pc_menu.setVerticalSpacing(defaultSpacing);

        appAdapter = new EmployeeJobPermissionAdapter(this, app_menus, defaultPadding, defaultSpacing);
        // Called after a grid item is tapped; it rechecks the whole app tree so the select-all
        // icon follows single-item changes.
        appAdapter.setClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                isAllChooseApp = isAllChoose(app_menus);
                setAllChooseView(iv_choose_app, isAllChooseApp);
            }
        });

        pcAdapter = new EmployeeJobPermissionAdapter(this, pc_menus, defaultPadding, defaultSpacing);
        pcAdapter.setClickInterface(new AdapterItemClickInterface() {
            @Override
            public void click(View view, int position) {
                isAllChoosePc = isAllChoose(pc_menus);
                setAllChooseView(iv_choose_pc, isAllChoosePc);
            }
        });

        gv_pc_menu.setAdapter(pcAdapter);
        gv_app_menu.setAdapter(appAdapter);
    }

    private void getMenu() {
        // onFailure closes the screen; onFinish runs after either outcome, refreshes both grids,
        // shows ll_root and sets the select-all icons from the loaded data.
        CommonRequest.request(this, ReqJsonCreate.getJobPermission(this, role_id), true, new ResponseHandler() {
            @Override
            public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                DataObjectResponse responses = new Gson().fromJson(responseStr, DataObjectResponse.class);
                DataObjBean data = responses.getResponse().getData();
                // A missing or empty list leaves that tree empty, which isAllChoose reports as
                // fully selected.
                if (data.getApp_menu() != null && data.getApp_menu().size() != 0)
                    app_menus.addAll(data.getApp_menu());
                if (data.getPc_menu() != null && data.getPc_menu().size() != 0)
                    pc_menus.addAll(data.getPc_menu());
            }

            @Override
            public void onFailure(String responseMsg) {
                finish();
            }

            @Override
            public void onFinish() {
                appAdapter.notifyDataSetChanged();
                pcAdapter.notifyDataSetChanged();
                findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                setChoose();
            }
        });

    }

    /**
     * Recomputes both select-all flags and icons from the current state of the trees.
     */
    private void setChoose() {
        isAllChooseApp = isAllChoose(app_menus);
        setAllChooseView(iv_choose_app, isAllChooseApp);
        isAllChoosePc = isAllChoose(pc_menus);
        setAllChooseView(iv_choose_pc, isAllChoosePc);
    }

    /**
     * Counts nodes and selected nodes over three levels. num starts at the top-level count and
     * adds the child count of each first- and second-level node, while selected_num counts nodes
     * with select 1 at every level. For one top node with two children, all selected, num is 1+2=3
     * and selected_num is 3, giving true. Nodes below the third level are not visited, child_data
     * must be non-null on the first two levels, and an empty list returns true.
     */
    private boolean isAllChoose(List<MenusBean> menus) {
        int num = menus.size();
        int selected_num = 0;
        for (MenusBean menu : menus) {//第一级菜单
            num += menu.getChild_data().size();
            if (menu.getSelect() == 1)
                selected_num++;
            for (MenusBean menus_2 : menu.getChild_data()) {//第二级菜单
                num += menus_2.getChild_data().size();
                if (menus_2.getSelect() == 1)
                    selected_num++;
                for (MenusBean menus_3 : menus_2.getChild_data()) {//第三级菜单
                    if (menus_3.getSelect() == 1)
                        selected_num++;
                }
            }
        }

        return selected_num == num;
    }

    private void setAllChooseView(ImageView iv, boolean isChoose) {
        iv.setImageResource(isChoose ? R.mipmap.ic_radio_select2 : R.mipmap.ic_radio_no_select);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_pc:
            case R.id.tv_choose_pc:
                // The flag is flipped rather than recomputed, so a partly selected tree (flag
                // false) becomes fully selected on the first tap.
                isAllChoosePc = !isAllChoosePc;
                setAllChoose(pc_menus, isAllChoosePc, pcAdapter);
                setAllChooseView(iv_choose_pc, isAllChoosePc);
                break;
            case R.id.iv_choose_app:
            case R.id.tv_choose_app:
                isAllChooseApp = !isAllChooseApp;
                setAllChoose(app_menus, isAllChooseApp, appAdapter);
                setAllChooseView(iv_choose_app, isAllChooseApp);
                break;
            // The title's right menu item saves the permissions.
            case R.id.tv_right:
                setRolePermission();
                break;
        }
    }

    private void setAllChoose(List<MenusBean> menus, boolean isChoose, EmployeeJobPermissionAdapter adapter) {
        setChildChoose(menus, isChoose);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets select to 1 or 0 on every node and recurses to all depths; a null or empty child list
     * ends the recursion.
     */
    private void setChildChoose(List<MenusBean> menus, boolean isChoose) {
        if (menus == null || menus.size() == 0)
            return;
        for (MenusBean menu : menus) {
            menu.setSelect(isChoose ? 1 : 0);
            setChildChoose(menu.getChild_data(), isChoose);
        }
    }


    /**
     * App menus come first and PC menus after them, sent in one list with role_id; on success the
     * screen closes, and on failure nothing changes.
     */
    private void setRolePermission() {
        List<MenusBean> newMenus = new ArrayList<>();
        newMenus.addAll(app_menus);
        newMenus.addAll(pc_menus);

        CommonRequest.request(this, ReqJsonCreate.setJobPermission(this, role_id, newMenus),
                true, new ResponseHandler() {
                    @Override
                    public void onSuccess(String responseStr, AllResponseBean.ResponseBean response) {
                        showToast("设置成功~");
                        finish();
                    }

                    @Override
                    public void onFailure(String responseMsg) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 222, whose result carries the top-level position in "Index", the edited
        // child list as JSON in "menus", and "is_pc" to choose the tree; an index of -1 returns at
        // once.
        if (requestCode == 222 && data != null) {
            int index = data.getIntExtra("Index", -1);
            if (index == -1)
                return;

            List<MenusBean> newMenus = new Gson().fromJson(data.getStringExtra("menus"),
                    new TypeToken<List<MenusBean>>() {
                    }.getType());

            // The returned list replaces the children of that top-level node, so the adapter shows
            // the change after notifyDataSetChanged.
            if (data.getBooleanExtra("is_pc", false))
                pc_menus.get(index).setChild_data(newMenus);
            else
                app_menus.get(index).setChild_data(newMenus);

            // the parent counts as selected when any child is selected
            boolean isHasSelect = false;
            for (MenusBean menu : newMenus) {
                if (menu.getSelect() == 1) {
                    isHasSelect = true;
                    break;
                }
            }

            // After the parent's select value is updated from its children, the whole tree is
            // rechecked so the select-all icon matches; for example, clearing any child in a fully
            // selected tree turns the icon off.
            if (data.getBooleanExtra("is_pc", false)) {
                pc_menus.get(index).setSelect(isHasSelect ? 1 : 0);
                //判断是否是设置全选
                isAllChoosePc = isAllChoose(pc_menus);
                setAllChooseView(iv_choose_pc, isAllChoosePc);
                pcAdapter.notifyDataSetChanged();
            } else {
                app_menus.get(index).setSelect(isHasSelect ? 1 : 0);
                //判断是否是设置全选
                isAllChooseApp = isAllChoose(app_menus);
                setAllChooseView(iv_choose_app, isAllChooseApp);
                appAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
