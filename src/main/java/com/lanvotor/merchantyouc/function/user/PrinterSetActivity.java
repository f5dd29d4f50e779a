/*
 * Lets the user link one of the merchant's shops to a printer and saves that choice on the device.
 * Shops are loaded from the server into a bottom picker dialog. Confirming a shop clears the
 * printer choice and loads that shop's printers into a second picker. The confirm button opens a
 * password dialog, and once the server accepts the password the activity writes the shop and
 * printer pair into a JSON list in the app's private files, logs the change to the server and
 * closes. Both pickers share one click handler, which tells the dialogs apart by which one is
 * showing.
 */
package com.lanvotor.merchantyouc.function.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DataArrayResponse;
import com.lanvotor.merchantyouc.model.ShopListBean;
import com.lanvotor.merchantyouc.util.FileUtils;
import com.lanvotor.merchantyouc.util.PickerUIUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrinterSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both labels show the current choice and open their picker when tapped.
     */
    private TextView tv_shop_name, tv_printer_name;
    /**
     * Filled by getShop; a position in this list is the same as a value of picker_shop.
     */
    private List<ShopListBean> shop_list = new ArrayList<>();
    /**
     * Printers of the chosen shop, with a "无" entry at position 0 when the server returns any;
     * positions match values of picker_printer.
     */
    private List<DataArrayBean> printer = new ArrayList<>();
    private Dialog dialog_shop_picker, dialog_printer_picker, dialog_set;
    private NumberPicker picker_shop, picker_printer;
    private EditText et_pwd;
    /**
     * A null value means nothing has been chosen yet; the confirm button needs both to be
     * non-null.
     */
    private String shop_id, printer_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_printer_set);
        // The views and dialogs must exist before initData, because getPrinter's onFinish uses
        // picker_printer and dialog_shop_picker.
        initView();
        initDialog();
        initData();
    }

    private void initData() {
        // When the screen edits an existing setting, the caller passes the shop id and, under
        // "id", the current printer key.
        shop_id = getIntent().getStringExtra("shop_id");
        printer_key = getIntent().getStringExtra("id");
        // Only an existing setting fills the labels and loads printers right away; the shop list
        // is fetched in every case.
        if (shop_id != null) {
            tv_shop_name.setText(getIntent().getStringExtra("shop"));
            tv_printer_name.setText(getIntent().getStringExtra("name"));
            getPrinter();
        }
        getShop();
    }

    /**
     * 获取商家门店
     */
    private void getShop() {
        // The "1023" request returns the merchant's shops, which are added to shop_list.
        CommonRequest.request(this, ReqJsonCreate.getPublicFunctionReq(this, "1023"), true, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                if (response.getShop_list() != null && response.getShop_list().size() != 0) {
                    shop_list.addAll(response.getShop_list());
                }
                String[] shop = new String[shop_list.size()];
                for (int i = 0; i < shop_list.size(); i++) {
                    shop[i] = shop_list.get(i).getName();
                }

                // With no shops the picker is left unset, and tapping the shop label shows a toast
                // instead of opening the dialog.
                if (shop.length > 0) {
                    picker_shop.setDisplayedValues(shop);
                    picker_shop.setMinValue(0);
                    picker_shop.setMaxValue(shop.length - 1);
                }
            }

            @Override
            public void onFailure(String reqMsg) {
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void initView() {
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_printer_name = (TextView) findViewById(R.id.tv_printer_name);
        tv_shop_name.setOnClickListener(this);
        tv_printer_name.setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    /**
     * dialog初始化
     */
    private void initDialog() {
        // Both picker dialogs inflate the same layout, so their cancel and confirm views share
        // ids, and onClick works out which dialog is meant.
        View view_menu = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu = (LinearLayout) view_menu
                .findViewById(R.id.ll_menu);
        // 设置控件宽高
        LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) ll_menu
                .getLayoutParams();
        // Sets the sheet to the full screen width so the bottom dialog spans the screen.
        ps.width = ScreenUtils.getScreenWidth(this);
        // 点击事件
        view_menu.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view_menu.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) view_menu.findViewById(R.id.tv_title))
                .setText("门店选择");
        picker_shop = (NumberPicker) view_menu.findViewById(R.id.picker);
        // 设置dialog
        dialog_shop_picker = new Dialog_view(this, view_menu, R.style.ActionSheetDialogStyle,
                Gravity.BOTTOM);

        View view_menu1 = View.inflate(this, R.layout.layout_type_picker_dialog, null);
        LinearLayout ll_menu1 = (LinearLayout) view_menu1
                .findViewById(R.id.ll_menu);
        // 设置控件宽高
        LinearLayout.LayoutParams ps1 = (LinearLayout.LayoutParams) ll_menu1
                .getLayoutParams();
        ps1.width = ScreenUtils.getScreenWidth(this);
        // 点击事件
        view_menu1.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view_menu1.findViewById(R.id.tv_sure).setOnClickListener(this);
        ((TextView) view_menu1.findViewById(R.id.tv_title))
                .setText("打印机选择");
        picker_printer = (NumberPicker) view_menu1.findViewById(R.id.picker);
        // 设置dialog
        dialog_printer_picker = new Dialog_view(this, view_menu1, R.style.ActionSheetDialogStyle,
                Gravity.BOTTOM);

        // Wrapping is turned off and descendant focus is blocked, so the picker's inner text field
        // cannot take focus or open the keyboard.
        initPicker(picker_shop);
        initPicker(picker_printer);

        View view = View.inflate(this, R.layout.layout_dialog_pwd_check, null);
        ((TextView) view.findViewById(R.id.tv_alert_tip))
                .setText("输入登录密码确认操作");
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_oks).setOnClickListener(this);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        // The password dialog's cancel view reuses the tv_cancel id, so the same cancel branch
        // closes it.
        dialog_set = new Dialog_view(this, view,
                R.style.dialog);
    }

    private void initPicker(NumberPicker picker) {
        picker.setWrapSelectorWheel(false);//设置是否循环滚动
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        PickerUIUtil.setNumberPickerDividerColor(this, picker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop_name:
                // Stops an empty picker from opening when the shop request returned no shops or
                // has not finished yet.
                if (shop_list.size() == 0) {
                    showToast("请到门店管理添加门店~");
                    return;
                }
                dialog_shop_picker.show();
                break;
            case R.id.tv_printer_name:
                if (printer.size() == 0) {
                    showToast("该门店暂无打印机记录~");
                    return;
                }
                dialog_printer_picker.show();
                break;
            case R.id.btn_sure:
                if (shop_id == null) {
                    showToast("请选择门店");
                    return;
                }
                // The "无" entry has an empty key, not null, so choosing it still passes this
                // check.
                if (printer_key == null) {
                    showToast("请选择打印机");
                    return;
                }
                dialog_set.show();
                break;
            // One branch serves the cancel view of all three dialogs and closes whichever one is
            // open.
            case R.id.tv_cancel:
                if (dialog_shop_picker.isShowing())
                    dialog_shop_picker.dismiss();
                if (dialog_printer_picker.isShowing())
                    dialog_printer_picker.dismiss();
                if (dialog_set.isShowing())
                    dialog_set.dismiss();
                break;
            case R.id.tv_oks:
                if (et_pwd.getText().toString().equals("")) {
                    showToast("请输入登录密码~");
                    return;
                }
                set();
                break;
            // The shop and printer dialogs share this confirm id; which dialog is showing decides
            // the branch.
            case R.id.tv_sure:
                if (dialog_shop_picker.isShowing()) {
                    // The picker value is an index into shop_list, for example value 2 selects the
                    // third shop.
                    tv_shop_name.setText(shop_list.get(picker_shop.getValue()).getName());
                    shop_id = shop_list.get(picker_shop.getValue()).getId();
                    // A new shop makes the old printer choice invalid, so the list, label and key
                    // are all reset before the new printers load.
                    printer.clear();

                    tv_printer_name.setText("请选择打印机");
                    printer_key = null;

                    // The shop dialog stays open here and is closed in getPrinter's onFinish once
                    // the request is done.
                    getPrinter();
                }
                if (dialog_printer_picker.isShowing()) {
                    tv_printer_name.setText(printer.get(picker_printer.getValue()).getPrinter_name());
                    printer_key = printer.get(picker_printer.getValue()).getPrinter_key();
                    dialog_printer_picker.dismiss();
                }
                break;
        }
    }

    //^ 打印机设置
    private void set() {
        // The server must accept the login password before anything is saved.
        CommonRequest.request(this, ReqJsonCreate.checkPWD(this, et_pwd.getText().toString()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                // After success the choice is saved locally, then a log request is sent, and that
                // request closes the activity when it finishes.
                saveSet();
                addLog();
                dialog_set.dismiss();
            }

            @Override
            public void onFailure(String reqMsg) {

            }

            @Override
            public void onFinish() {
                // The password field is cleared after every attempt, whether it passed or failed.
                et_pwd.setText(null);
            }
        });
    }

    /**
     * 保存商家设置
     */
    private void saveSet() {
        List<ShopListBean> printer_list = new ArrayList<>();
        // The file name comes from preferences, and the file holds a JSON array of ShopListBean,
        // one entry per shop.
        String json = FileUtils.readFileToSDCardPrivateFilesDir(this, PreferencesUtils.getString(this, "PRINTER_FILE_NAME"));
        List<ShopListBean> saved_list = new Gson().fromJson(json, new TypeToken<List<ShopListBean>>() {
        }.getType());
        // A missing or empty file gives a null or empty list, so the method starts from an empty
        // list.
        if (saved_list != null && saved_list.size() != 0) {
            printer_list.addAll(saved_list);
        }
        // If the shop already has an entry, only its printer fields change and the whole list is
        // written back. For example, with stored ids "5" and "7" and shop_id "7", the second entry
        // is updated and the list keeps two items.
        for (ShopListBean item : printer_list) {
            if (shop_id.equals(item.getId())) {
                item.setPrinter_key(printer_key);
                // The printer name is taken from the name currently shown for the printer.
                item.setPrinter_name(tv_printer_name.getText().toString());

                String json1 = new Gson().toJson(printer_list);
                FileUtils.saveFileToSDCardPrivateFilesDir(this, json1.getBytes(), PreferencesUtils.getString(this, "PRINTER_FILE_NAME"));
                setResult(RESULT_OK, new Intent());
                return;
            }
        }
        //新添加
        ShopListBean item = new ShopListBean();
        // A new entry takes its name and id from the shop currently chosen.
        item.setName(tv_shop_name.getText().toString());
        // With no match the shop is appended, so ids "5" and shop_id "7" give a list of two.
        item.setId(shop_id);
        item.setPrinter_key(printer_key);
        item.setPrinter_name(tv_printer_name.getText().toString());
        printer_list.add(item);

        // The file is written again in full, and RESULT_OK tells the caller the setting changed.
        String json1 = new Gson().toJson(printer_list);
        FileUtils.saveFileToSDCardPrivateFilesDir(this, json1.getBytes(), PreferencesUtils.getString(this, "PRINTER_FILE_NAME"));
        setResult(RESULT_OK, new Intent());
    }

    private void addLog() {
        // This request runs without the blocking flag, and the activity finishes in onFinish, so
        // it closes whether or not the log call succeeds.
        CommonRequest.request(this, ReqJsonCreate.addPrinterLog(this, shop_id, printer_key), false, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {

            }

            @Override
            public void onFailure(String reqMsg) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * 获取打印机数据
     */
    private void getPrinter() {
        // Without a chosen shop there is nothing to load, and the picker and dialog are left
        // unchanged.
        if (shop_id == null) {
            return;
        }
        if (printer.size() != 0) {
            printer.clear();
        }
        // The shop id is captured so a reply that comes after the user has picked another shop can
        // be ignored.
        final String req_shop_id = shop_id;
        CommonRequest.request(this, ReqJsonCreate.getShopIdReq(this, "00061", shop_id), false, new ResponseHandler() {
            @Override
            public void onSuccess(String reqMsg, AllResponseBean.ResponseBean response) {
                // A stale reply leaves the list as it is, but onFinish still rebuilds the picker
                // from the current list.
                if (!req_shop_id.equals(shop_id)) {
                    return;
                }
                printer.clear();
                DataArrayResponse dar = new Gson().fromJson(reqMsg, DataArrayResponse.class);
                // The "无" entry is only added when the shop has printers, so with none the list
                // stays empty and the printer label shows a toast.
                if (dar.getResponse().getData() != null && dar.getResponse().getData().size() != 0) {
                    printer.addAll(dar.getResponse().getData());

                    DataArrayBean item = new DataArrayBean();
                    item.setPrinter_name("无");
                    item.setPrinter_key("");
                    printer.add(0, item);
                }
            }

            @Override
            public void onFailure(String reqMsg) {
            }

            @Override
            public void onFinish() {
                // The old names are cleared first so that changing the range never runs against a
                // shorter array left over from the previous shop.
                picker_printer.setDisplayedValues(null);
                String[] printerNames = new String[printer.size()];
                for (int i = 0; i < printer.size(); i++) {
                    printerNames[i] = printer.get(i).getPrinter_name();
                }
                if (printer.size() > 0) {
                    picker_printer.setMinValue(0);
                    picker_printer.setMaxValue(printerNames.length - 1);
                    picker_printer.setDisplayedValues(printerNames);
                }
                // This closes the shop dialog left open by the confirm branch and does nothing if
                // it is not showing.
                dialog_shop_picker.dismiss();
            }
        });
    }
}
