/*
 * Creates or edits an artist table-fee setting for a shop, level and one or more room types.
 * onCreate reads the "id" extra, and initData switches on it. With an id, the fields are prefilled
 * from intent extras and the shop, level and room-type rows are locked, so submitting calls
 * updateFeeSet. Without one, those rows open a shop chooser (request code 1), a level chooser
 * (request code 204) and a multi-select room-type dialog filled by requestBoxType, and submitting
 * calls addFeeSet. Both requests end in completeSet, which returns the shop with RESULT_OK.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MerchantChooseActivity;
import com.lanvotor.merchantyouc.function.merchant.BoxTypeChooseLvAdapter;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 新增或修改艺人台费设置
 */

public class TechFeeSetAddEditActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Title bar whose menu view (tv_right) reaches onClick as the submit action.
     */
    private TitleView tl ;
    /**
     * id:不为空时为修改台费设置
     */
    private String id,shop_id,level_id,room_type_id;
    /**
     * 台费;附加台费1;附加台费2
     */
    private EditText et_fee,et_fee1,et_fee2;
    private TextView tv_merchant,tv_level,tv_room_type;
    //弹窗选择
    private List<DataArrayBean> type = new ArrayList<>();
    private BoxTypeChooseLvAdapter chooseLvAdapter;
    private ListView lv_type_choose;
    private Dialog dialog_picker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_fee_set_add);
        // id is read first because initData branches on it, and initView must run before initData
        // because initData writes into the bound views.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        String shop = getIntent().getStringExtra("shop");
        // A missing or empty shop_id extra falls back to the stored default shop; the label falls
        // back to "全部门店" when no default name is stored.
        if(shop_id==null || shop_id.equals("")){
            //未传门店时使用默认门店
            shop_id = PreferencesUtils.getString(this,"default_shop_id","");
            tv_merchant.setText(PreferencesUtils.getString(this,"default_shop_name","全部门店"));
        }else {
            tv_merchant.setText(shop);
        }
        // Any non-null id, even an empty one, selects edit mode.
        if(id!=null){
            tl.setTvTitle("修改艺人台费设置");
            tv_level.setText(getIntent().getStringExtra("level"));
            tv_room_type.setText(getIntent().getStringExtra("room_type_name"));
            tv_level.setTextColor(ContextCompat.getColor(this,R.color.black_25));
            tv_room_type.setTextColor(ContextCompat.getColor(this,R.color.black_25));
            et_fee.setText(getIntent().getStringExtra("fee_charge"));
            // Places the cursor after the prefilled amount.
            et_fee.setSelection(et_fee.getText().toString().length());
            et_fee1.setText(getIntent().getStringExtra("fee_charge_ex1"));
            et_fee2.setText(getIntent().getStringExtra("fee_charge_ex2"));
            //不允许修改
            findViewById(R.id.iv_row_shop).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_row_room_type).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_row_level).setVisibility(View.INVISIBLE);
        }else {
            tl.setTvTitle("新增艺人台费设置");
            findViewById(R.id.ll_choose_merchant).setOnClickListener(this);
            findViewById(R.id.ll_choose_level).setOnClickListener(this);
            findViewById(R.id.ll_choose_room_type).setOnClickListener(this);
            // initDialog must precede requestBoxType, because the request's onFinish calls
            // notifyDataSetChanged on the adapter created there.
            initDialog();
            requestBoxType();
        }
    }
    /**
     * 选择包厢类型dialog控件
     */
    private void initDialog() {
        View root = View.inflate(this, R.layout.layout_dialog_choose,null);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_sure).setOnClickListener(this);
        lv_type_choose = (ListView) root.findViewById(R.id.lv_choose);
        chooseLvAdapter = new BoxTypeChooseLvAdapter(this,type);
        lv_type_choose.setAdapter(chooseLvAdapter);
        //条目点击
        lv_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the row, then keeps the header and the real rows consistent with
                // each other.
                type.get(position).setSelect(!type.get(position).isSelect());
                // Toggling the header copies its new state to every real row.
                if(position==0){
                    for(int i=1;i<type.size();i++){
                        type.get(i).setSelect(type.get(0).isSelect());
                    }
                }else {
                    // Toggling a real row recomputes the header: with 3 types, selecting the third
                    // of them sets the header to true, and clearing any one sets it back to false.
                    type.get(0).setSelect(isAllChoose());
                }
                chooseLvAdapter.notifyDataSetChanged();
            }
        });
        // The dialog is built once here and is opened only from the room-type row in onClick.
        dialog_picker = new Dialog_view(this, root, R.style.dialog);
    }
    /**
     * @desc 是否全选
     */
    private boolean isAllChoose() {
        // Only rows from index 1 onward are counted. For example, with 3 real types all selected,
        // count is 3, which equals size 4 minus 1, so the result is true. A list holding only the
        // header also yields true (0 == 0).
        int count=0;
        for(int i=1;i<type.size();i++){
            if(type.get(i).isSelect()){
                count++;
            }
        }
        return count == type.size()-1;
    }
    private void initView() {
        tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        et_fee = (EditText) findViewById(R.id.et_fee);
        et_fee1 = (EditText) findViewById(R.id.et_fee1);
        et_fee2 = (EditText) findViewById(R.id.et_fee2);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_merchant = (TextView) findViewById(R.id.tv_merchant);
        // The two extra-fee inputs and their divider are made visible only when the stored
        // preference equals "1".
        if("1".equals(PreferencesUtils.getString(this,"personnel_ext_fee"))){
            findViewById(R.id.ll_fee1).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_fee2).setVisibility(View.VISIBLE);
            findViewById(R.id.v_fee_line).setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right://提交
                // Submit chooses update or add by the same id test that initData uses.
                if(id!=null){
                    updateFeeSet();
                }else {
                    addFeeSet();
                }
                break;
            case R.id.ll_choose_merchant://选择门店
                Intent intent = new Intent(this, MerchantChooseActivity.class);
                intent.putExtra("type",true);
                intent.putExtra("no_all",true);
                // The selected shop comes back in onActivityResult under request code 1.
                startActivityForResult(intent,1);
                break;
            case R.id.ll_choose_level://选择艺人等级
                Intent levelInt = new Intent(this,TechLevelChooseActivity.class);
                levelInt.putExtra("id",level_id);
                levelInt.putExtra("shop_id",shop_id);
                levelInt.putExtra("shop",tv_merchant.getText().toString());
                // The chosen level comes back in onActivityResult under request code 204.
                startActivityForResult(levelInt,204);
                break;
            case R.id.ll_choose_room_type://选择包厢类型
                // The dialog opens only when shop_id is non-null.
                if(shop_id!=null) {
                    dialog_picker.show();
                }
                break;
            case R.id.tv_cancel:
                dialog_picker.dismiss();
                break;
            case R.id.tv_sure:
                // Confirming with no shop aborts with a toast and leaves the dialog open.
                if(shop_id==null){
                    showToast("请选择门店");
                    return;
                }
                getRoomType();
                break;
        }
    }
    /**
     * @desc 获取选择的包厢类型
     */
    private void getRoomType() {
        StringBuilder name = new StringBuilder() ;
        StringBuilder type_id = new StringBuilder();
        // Joins the selected real rows, skipping the header. If A (id 3) and C (id 7) are
        // selected, room_type_id becomes "3,7" and the label shows "A,C".
        for(int i=1;i<type.size();i++){
            DataArrayBean roomType = type.get(i);
            if(roomType.isSelect()){
                name.append(roomType.getName());
                name.append(",");
                type_id.append(roomType.getId());
                type_id.append(",");
            }
        }
        // Each selected row adds a comma to both builders, so both are non-empty together and both
        // lose their trailing comma. With nothing selected, both stay empty, and addFeeSet rejects
        // that.
        if(type_id.length()!=0){
            type_id.deleteCharAt(type_id.length()-1);
            name.deleteCharAt(name.length()-1);
        }
        room_type_id =type_id.toString();
        tv_room_type.setText(name.toString());
        dialog_picker.dismiss();
    }

    /**
     * 编辑艺人台费设置
     */
    private void updateFeeSet() {
        // Only the main fee is required; the two extra fees may be sent as empty strings.
        if(TextUtils.isEmpty(et_fee.getText().toString())){
            showToast("请输入台费金额");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.updateTechFeeSet(this,id,
                et_fee.getText().toString(),et_fee1.getText().toString(),
                et_fee2.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                // Only a successful response closes the screen; failure and finish do nothing
                // here, so the form stays open for another try.
                completeSet();
            }
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 添加艺人台费设置
     */
    private void addFeeSet() {
        // Checks run in a fixed order (level, then room type, then fee), and only the first
        // missing value is reported.
        if(TextUtils.isEmpty(level_id)){
            showToast("请选择艺人等级");
            return;
        }
        if(TextUtils.isEmpty(room_type_id)){
            showToast("请选择包厢类型");
            return;
        }
        if(TextUtils.isEmpty(et_fee.getText().toString())){
            showToast("请输入台费金额");
            return;
        }
        CommonRequest.request(this, ReqJsonCreate.addTechFeeSet(this,shop_id,
                level_id,room_type_id,et_fee.getText().toString(),et_fee1.getText().toString(),
                et_fee2.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                completeSet();
            }
            @Override
            public void onFailure(String error) {

            }
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 添加/编辑成功
     */
    private void completeSet() {
        // Hands back the shop id and label so the caller knows which shop was edited.
        showToast("操作成功");
        Intent intent = new Intent();
        intent.putExtra("shop_id",shop_id);
        intent.putExtra("shop",tv_merchant.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * @param requestCode 自定义请求码
     * @param resultCode 返回结果码
     * @param intent 返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is not checked; only a null intent skips an entry.
        switch (requestCode){
            case 1://门店
                if(intent!=null){
                    //门店未变化时直接返回
                    if(shop_id!=null && intent.getStringExtra("shop_id").equals(shop_id)) {
                        return;
                    }
                    shop_id = intent.getStringExtra("shop_id");
                    tv_merchant.setText(intent.getStringExtra("shop"));
                    // A new shop clears the level and room types chosen for the previous one and
                    // restores the gray placeholder text.
                    level_id = null;
                    room_type_id = null;
                    tv_level.setText("请选择艺人等级");
                    tv_level.setTextColor(ContextCompat.getColor(this,R.color.gray_9));
                    tv_room_type.setText("请选择包厢类型");
                    tv_room_type.setTextColor(ContextCompat.getColor(this,R.color.gray_9));
                    // Room types are reloaded only for a non-empty shop id.
                    if(!shop_id.equals("")){
                        requestBoxType();
                    }
                }
                break;
            case 204://艺人等级
                if(intent!=null){
                    // Stores the level id for addFeeSet and for the next chooser launch, which is
                    // passed the current id.
                    level_id = intent.getStringExtra("id");
                    tv_level.setText(intent.getStringExtra("name"));
                    tv_level.setTextColor(ContextCompat.getColor(this,R.color.black_25));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * @desc 请求包厢类型
     */
    private void requestBoxType() {
        // Fetches the room types for the current shop_id; passing false here differs from the true
        // used by the submit requests.
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this,"1036",shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String result, AllResponseBean.ResponseBean responseBean) {
                List<DataArrayBean> list = JsonUtil.getDataList(result);
                // The previous shop's entries are dropped first, so an empty or null result leaves
                // only the "全选" header inserted at position 0 afterwards.
                if(type.size()!=0){
                    type.clear();
                }
                if(list!=null && list.size()!=0){
                    type.addAll(list);
                }
                DataArrayBean data = new DataArrayBean();
                data.setName("全选");
                data.setId("0");
                // The header gets id "0" at position 0, which getRoomType and isAllChoose skip by
                // starting at index 1.
                type.add(0,data);
            }
            @Override
            public void onFailure(String error) {
                // On failure the list is emptied, so the dialog shows no rows at all, not even the
                // header.
                if(type.size()!=0){
                    type.clear();
                }
            }

            @Override
            public void onFinish() {
                // Runs after either outcome, so the dialog reflects the updated list.
                chooseLvAdapter.notifyDataSetChanged();
            }
        });
    }
}
