/*
 * Shows and saves the print settings: seven checkboxes for which receipt types to print, a
 * print-sync switch and a 1–3 copy-count chooser, each stored as an int through PreferencesUtils.
 * onCreate calls initView first to look up the views and attach the listeners. It then calls
 * initData to read the stored values, with defaults, and push them onto those views. Every
 * checkbox, switch or chooser change is written back to preferences at once, so there is no
 * separate save step. The fields bill_sync_printer and printNum mirror the stored sync flag and
 * copy count.
 */
package com.lanvotor.merchantyouc.function.user;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.ChooseViewDataInit;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.lanvotor.merchantyouc.widget.TypeChooseView;

import sunmi.sunmiui.utils.LogUtil;

/**
 * @function 打印设置
 */

public class PrintSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,TypeChooseView.OnGetTypeListener {

    private TitleView mTl;
    private TextView mTvPrintNum;
    private RelativeLayout mLlPrintNum;
    private CheckBox cb_bill;
    private CheckBox cb_order_all;
    private CheckBox cb_open_room;
    private CheckBox cb_handover;
    private CheckBox cb_member_recharge;
    private CheckBox cb_good_deposit;
    private CheckBox cb_fetch_wine;

    /**
     * Chooser labels; position p stands for a copy count of p+1, e.g. position 1 shows "2" and
     * stores 2.
     */
    private final String[] printNumStr = {"1", "2", "3"};
    private TypeChooseView print_num_choose;

    private Switch mSwtPrintSynchronize;
    /**
     * Holds 1 when the switch is on and -1 when off, saved under "bill_sync_printer"; any stored
     * value other than 1 shows the switch as off.
     */
    private int bill_sync_printer;//是否同步打印

    /**
     * Copy count 1–3 saved under "print_setting_num", default 1.
     */
    private int printNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_settings);
        // initView must run first because initData calls setChecked and setTv_typePos on the views
        // it looks up; the listeners are then already attached, so restoring a box whose state
        // differs from the layout fires onCheckedChanged and writes back the value just read.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        print_num_choose = null;
    }


    private void initData() {
        // print_setting_bill and print_setting_order_all default to 1, so those receipts print
        // until turned off; the other five default to 0.
        int print_setting_bill = PreferencesUtils.getInt(this, "print_setting_bill", 1);
        int print_setting_order_all = PreferencesUtils.getInt(this, "print_setting_order_all", 1);
        int print_setting_open_room = PreferencesUtils.getInt(this, "print_setting_open_room", 0);
        int print_setting_handover = PreferencesUtils.getInt(this, "print_setting_handover", 0);
        int print_setting_member_recharge = PreferencesUtils.getInt(this, "print_setting_member_recharge", 0);
        int print_setting_good_deposit = PreferencesUtils.getInt(this, "print_setting_good_deposit", 0);
        int print_setting_fetch_wine = PreferencesUtils.getInt(this, "print_setting_fetch_wine", 0);
        // Only a stored value of exactly 1 counts as checked.
        cb_bill.setChecked(print_setting_bill == 1);
        cb_order_all.setChecked(print_setting_order_all == 1);
        cb_open_room.setChecked(print_setting_open_room ==1);
        cb_handover.setChecked(print_setting_handover == 1);
        cb_member_recharge.setChecked(print_setting_member_recharge == 1);
        cb_good_deposit.setChecked(print_setting_good_deposit == 1);
        cb_fetch_wine.setChecked(print_setting_fetch_wine == 1);
        LogUtil.i("ssss 打印单据1 ===",""+print_setting_bill);
        LogUtil.i("ssss 打印单据2 ===",""+print_setting_order_all);
        LogUtil.i("ssss 打印单据3 ===",""+print_setting_open_room);
        LogUtil.i("ssss 打印单据4 ===",""+print_setting_handover);
        LogUtil.i("ssss 打印单据5 ===",""+print_setting_member_recharge);
        LogUtil.i("ssss 打印单据6 ===",""+print_setting_good_deposit);
        LogUtil.i("ssss 打印单据7 ===",""+print_setting_fetch_wine);
        bill_sync_printer = PreferencesUtils.getInt(this,"bill_sync_printer",1);
        LogUtil.i("ssss 是否同步 ===",""+bill_sync_printer);
        mSwtPrintSynchronize.setChecked(bill_sync_printer == 1);
        printNum = PreferencesUtils.getInt(this, "print_setting_num",1);
        LogUtil.i("ssss 打印张数 ===",""+printNum);
        // A stored count of 1–3 selects position count-1; any other value leaves the chooser as it
        // is while printNum keeps that value.
        if (printNum == 1){
            print_num_choose.setTv_typePos(0);
        }else if (printNum == 2){
            print_num_choose.setTv_typePos(1);
        }else if (printNum == 3){
            print_num_choose.setTv_typePos(2);
        }
    }

    private void initView() {
        mTl = (TitleView) findViewById(R.id.tl);
        mTvPrintNum = (TextView) findViewById(R.id.tv_print_num);
        mTvPrintNum.setOnClickListener(this);
        mLlPrintNum = (RelativeLayout) findViewById(R.id.ll_print_num);
        mLlPrintNum.setOnClickListener(this);

        cb_bill = (CheckBox) findViewById(R.id.cb_bill);
        cb_order_all = (CheckBox) findViewById(R.id.cb_order_all);
        cb_open_room = (CheckBox) findViewById(R.id.cb_open_room);
        cb_handover = (CheckBox) findViewById(R.id.cb_handover);
        cb_member_recharge = (CheckBox) findViewById(R.id.cb_member_recharge);
        cb_good_deposit = (CheckBox) findViewById(R.id.cb_good_deposit);
        cb_fetch_wine = (CheckBox) findViewById(R.id.cb_fetch_wine);
        cb_bill.setOnCheckedChangeListener(this);
        cb_order_all.setOnCheckedChangeListener(this);
        cb_open_room.setOnCheckedChangeListener(this);
        cb_handover.setOnCheckedChangeListener(this);
        cb_member_recharge.setOnCheckedChangeListener(this);
        cb_good_deposit.setOnCheckedChangeListener(this);
        cb_fetch_wine.setOnCheckedChangeListener(this);
        print_num_choose = (TypeChooseView) findViewById(R.id.print_num_choose);
        // Fills the chooser with printNumStr so that positions 0–2 exist before initData selects
        // one.
        ChooseViewDataInit.setTypeData(print_num_choose, printNumStr);
        print_num_choose.setOnGetTypeListener(this);
        mSwtPrintSynchronize = (Switch) findViewById(R.id.swt_print_synchronize);
        mSwtPrintSynchronize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Off is stored as -1 rather than 0; initData only tests for 1, so both values
                // read back as expected.
                if (isChecked){
                    //开着
                    bill_sync_printer = 1;
                }else {
                    bill_sync_printer = -1;
                }
                PreferencesUtils.putInt(getActivity(),"bill_sync_printer",bill_sync_printer);
                LogUtil.i("ssss 打印机打印同步 ===",""+bill_sync_printer);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_print_num:
                break;
            default:
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the checkbox id to its preference key and stores 1 or 0 at once; e.g. unchecking
        // cb_handover stores print_setting_handover = 0. Ids outside the seven are ignored.
        switch (buttonView.getId()) {
            case R.id.cb_bill:
                PreferencesUtils.putInt(this, "print_setting_bill",(cb_bill.isChecked() ? 1 : 0));
                break;
            case R.id.cb_order_all:
                PreferencesUtils.putInt(this, "print_setting_order_all",(cb_order_all.isChecked() ? 1 : 0));
                break;
            case R.id.cb_open_room:
                PreferencesUtils.putInt(this, "print_setting_open_room",(cb_open_room.isChecked() ? 1 : 0));
                break;
            case R.id.cb_handover:
                PreferencesUtils.putInt(this, "print_setting_handover",(cb_handover.isChecked() ? 1 : 0));
                break;
            case R.id.cb_member_recharge:
                PreferencesUtils.putInt(this, "print_setting_member_recharge",(cb_member_recharge.isChecked() ? 1 : 0));
                break;
            case R.id.cb_good_deposit:
                PreferencesUtils.putInt(this, "print_setting_good_deposit",(cb_good_deposit.isChecked() ? 1 : 0));
                break;
            case R.id.cb_fetch_wine:
                PreferencesUtils.putInt(this, "print_setting_fetch_wine",(cb_fetch_wine.isChecked() ? 1 : 0));
                break;
        }
    }

    @Override
    public void getTypeListener(int pos, int viewId) {
        // Only selections from print_num_choose are handled.
        switch (viewId) {
            case R.id.print_num_choose:
                // Position 0, 1 or 2 becomes a count of 1, 2 or 3; any other position leaves
                // printNum unchanged, and that unchanged value is still saved below.
                switch (pos) {
                    case 0:
                        printNum = 1;
                        break;
                    case 1:
                        printNum = 2;
                        break;
                    case 2:
                        printNum = 3;
                        break;
                }
                LogUtil.i("ssss 打印张数设置 ===",""+printNum);
                PreferencesUtils.putInt(this, "print_setting_num",printNum);
                break;
        }
    }
}
