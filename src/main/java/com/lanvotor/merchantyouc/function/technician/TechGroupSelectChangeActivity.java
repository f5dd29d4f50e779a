/*
 * Lets the user pick up to three groups from a searchable list, shows the picks in a grid above
 * it, and submits them when the title's right menu is tapped. selectGroup is the grid's data and
 * starts from the JSON passed in the "choose" extra. groups is the full fetched list, and
 * show_groups is its filtered view for the list. Picks are matched between the lists by id, which
 * keeps the list's select flags in step with selectGroup. After a successful submit the picks go
 * back to the caller as JSON under the same "choose" key.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师选择组别
 */

public class TechGroupSelectChangeActivity extends BaseActivity implements View.OnClickListener {
    private GridView gv_group;
    private TechGroupSelectGvAdapter groupSelectGvAdapter;
    /**
     * Current picks shown in the grid; adding from the list is refused once it holds three.
     */
    private List<DataArrayBean> selectGroup = new ArrayList<>();
    private ListView lv_choose;
    private TechGroupSelectLvAdapter groupSelectLvAdapter;
    /**
     * Full fetched list, kept unfiltered so searches can always rebuild show_groups from it.
     */
    private List<DataArrayBean> groups = new ArrayList<>();
    private List<DataArrayBean> show_groups = new ArrayList<>();
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_select_change_group);
        initView();
        initData();
    }

    private void initData() {
        // Runs after initView, so the grid adapter already shares selectGroup when the passed
        // picks are added, and the list adapter exists for the fetch callback.
        selectGroup.addAll(JsonUtil.getDataChooseList(getIntent().getStringExtra("choose")));
        getGroup();

    }

    private void getGroup() {
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "b13021"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                DataArrayResponse response = new Gson().fromJson(jsonStr, DataArrayResponse.class);
                if (response.getResponse().getData() != null && response.getResponse().getData().size() != 0) {
                    groups.clear();
                    groups.addAll(response.getResponse().getData());
                }
                // Marks every fetched group whose id matches a passed-in pick. Those picks are
                // separate bean objects from the fetched ones, which is why every later removal
                // matches by id and not by reference.
                for (DataArrayBean bean1 : selectGroup) {
                    for (DataArrayBean bean2 : groups) {
                        if (bean1.getId().equals(bean2.getId())) {
                            bean2.setSelect(true);
                        }
                    }
                }
                show_groups.addAll(groups);
                groupSelectLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        TitleView titleView = (TitleView) findViewById(R.id.tl);
        titleView.setOnMenuClickListener(this);
        gv_group = (GridView) findViewById(R.id.gv_group);
        groupSelectGvAdapter = new TechGroupSelectGvAdapter(this, selectGroup);
        gv_group.setAdapter(groupSelectGvAdapter);
        gv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is read before the pick is removed by position; the same id then clears
                // the matching list entry's flag.
                noSelectGroup(selectGroup.get(position).getId());
                selectGroup.remove(position);

                // The empty placeholder shows exactly when no pick remains.
                if (selectGroup.size() == 0) {
                    findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_empty).setVisibility(View.GONE);
                }
                groupSelectGvAdapter.notifyDataSetChanged();
            }
        });

        lv_choose = (ListView) findViewById(R.id.lv_choose);
        groupSelectLvAdapter = new TechGroupSelectLvAdapter(this, show_groups);
        lv_choose.setAdapter(groupSelectLvAdapter);
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting removes the pick by id, since selectGroup may hold the intent's bean
                // rather than this list bean.
                if (show_groups.get(position).isSelect()) {
                    show_groups.get(position).setSelect(false);
                    delGroup(show_groups.get(position).getId());
                } else {
                    // The cap applies only when adding, so deselecting always works even when
                    // three picks are held.
                    if (selectGroup.size() == 3) {
                        showToast("最多只能选择三个组别");
                        return;
                    }
                    show_groups.get(position).setSelect(true);
                    // The list's own bean is added, so a later deselect from the list finds it by
                    // id.
                    selectGroup.add(show_groups.get(position));
                    groupSelectGvAdapter.notifyDataSetChanged();
                }
                if (selectGroup.size() == 0) {
                    findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_empty).setVisibility(View.GONE);
                }
                groupSelectLvAdapter.notifyDataSetChanged();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("请输入组别名称");
        et_search.setSingleLine(true);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (et_search.getText().toString().equals("")) {
                        showToast("请输入组别名称搜索~");
                    } else {
                        doSearch();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doSearch();
            }
        });
    }

    /**
     * Clears the flag on the first fetched group with this id. If the list has not loaded yet,
     * nothing matches and only the grid changes.
     */
    private void noSelectGroup(String id) {
        for (DataArrayBean bean : groups) {
            if (bean.getId().equals(id)) {
                bean.setSelect(false);
                groupSelectLvAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Removes the first pick with this id and refreshes the grid; an id that is not held leaves
     * selectGroup unchanged.
     */
    private void delGroup(String id) {
        for (int i = 0; i < selectGroup.size(); i++) {
            if (selectGroup.get(i).getId().equals(id)) {
                selectGroup.remove(i);
                groupSelectGvAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Same filtering as a plain substring search, but it matches on getName and skips groups whose
     * name is null, so those never show while text is entered.
     */
    private void doSearch() {
        show_groups.clear();
        if (et_search.getText().toString().equals("")) {
            show_groups.addAll(groups);
            groupSelectLvAdapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getName() != null) {
                if (groups.get(i).getName().contains(et_search.getText().toString())) {
                    show_groups.add(groups.get(i));
                }
            }
        }

        groupSelectLvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the title's right menu item is handled; it submits the current picks.
        switch (v.getId()) {
            case R.id.tv_right:
                setGroup();
                break;
        }
    }

    private void setGroup() {
        // At least one pick is required. On a failed request nothing happens, and the screen stays
        // open with the picks intact.
        if (selectGroup.size() == 0) {
            showToast("请选择组别");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.techGroupChoose(this, selectGroup), true, new ResponseHandler() {
            @Override
            public void onSuccess(String jsonStr, AllResponseBean.ResponseBean responseBean) {
                showToast("操作成功");
                Intent intent = new Intent();
                intent.putExtra("choose", new Gson().toJson(selectGroup));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
