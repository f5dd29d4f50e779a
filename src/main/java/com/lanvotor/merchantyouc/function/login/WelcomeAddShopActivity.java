/*
 * Walks a new merchant through a small wizard on one screen: a welcome view, a venue-type choice,
 * a details form, then a loading view while the shop is created and its data is copied page by
 * page. The int pageMode tracks the step. Each view setter raises it by one, setNext moves forward
 * on the confirm button, and setBackEvent moves backward on the back button or key. The address
 * comes back from MerchantAddressActivity through onActivityResult and is held in fields until
 * addShop sends it. When copying ends, the launch extras are passed on to the next activity and
 * this one finishes.
 */
package com.lanvotor.merchantyouc.function.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.function.main.MainActivity;
import com.lanvotor.merchantyouc.function.merchant.MerchantAddressActivity;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.StatusBarCompat;
import com.lanvotor.merchantyouc.util.StringUtil;

//入驻商家引导页
public class WelcomeAddShopActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Steps are 0 welcome, 1 venue type, 2 details form and 3 creating and copying; the view
     * setters raise it, while setBackEvent and the add-failure handler set or lower it.
     */
    private int pageMode;//页面状态
    private ImageView iv_loading;//加载图片
    private RadioGroup rg_type;//类型选择
    private EditText et_shop_name, et_num;//商家名称,编号
    private TextView tv_address, tv_title, tv_back;//店铺地址,标题

    /**
     * These stay null until the address picker returns or a venue type is checked, and setNext and
     * addShop test that before going on.
     */
    private String province, city, province_id, city_id, address, shop_scene;//商家地址
    /**
     * Request code for the address picker; onActivityResult reads only results tagged with it.
     */
    private static final int ADDRESS = 100;//地址请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissFloatCecMsg();
        setContentView(R.layout.activity_welcome);
        // On Android 6.0 (API 23) and later the status bar is made translucent and switched to
        // light mode, and the v_bg view is shown behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarCompat.translucentStatusBar(this,true);
            StatusBarCompat.StatusBarLightMode(this);
            findViewById(R.id.v_bg).setVisibility(View.VISIBLE);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //初始化
    private void initView(){
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        //初始化信息
        rg_type = (RadioGroup) findViewById((R.id.rg_type));
        // Maps the four radio buttons to scene codes "1" to "4"; any other id leaves shop_scene
        // unchanged, so it stays null until a listed button is checked.
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_ktv_lf:
                        shop_scene = "1";
                        break;
                    case R.id.rb_ktv_sw:
                        shop_scene = "2";
                        break;
                    case R.id.rb_hotel:
                        shop_scene = "3";
                        break;
                    case R.id.rb_food:
                        shop_scene = "4";
                        break;
                }
            }
        });
        et_num = (EditText) findViewById(R.id.et_num);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back://返回
                setBackEvent();
                break;
            case R.id.tv_address://地址
                Intent intent_address = new Intent(this, MerchantAddressActivity.class);
                intent_address.putExtra("merchant_welcome", true);
                startActivityForResult(intent_address, ADDRESS);
                break;
            case R.id.btn_sure://下一步
                setNext();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //设置地址
        if(requestCode == ADDRESS && data != null){
            // Only city_name is shown; the other five extras are kept for addShop, which needs
            // province_id and city_id to be non-null.
            tv_address.setText(data.getStringExtra("city_name"));
            city = data.getStringExtra("city");
            city_id = data.getStringExtra("city_id");
            address = data.getStringExtra("address");
            province = data.getStringExtra("province");
            province_id = data.getStringExtra("province_id");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //下一步
    private void setNext(){
        // Modes 0 to 2 end in a setter that increments pageMode, and mode 3 retries the copy. Mode 1
        // only moves on once a venue type has been chosen.
        switch (pageMode){
            case 0:
                setTypeChooseView();
                break;
            case 1:
                // With no type chosen the press only toasts, and pageMode stays at 1.
                if(shop_scene == null){
                    showToast("请选择运营场所类型~");
                    return;
                }
                setInfoInputView();
                break;
            case 2:
                addShop();
                break;
            case 3:
                // In step 3 setSuccessView would push pageMode to 4, so it is lowered straight
                // back to 3, and the copy resumes from the stored next_page rather than from the
                // start.
                setSuccessView();
                pageMode--;
                copyShopDataReq();
                break;
        }
    }

    //添加新的商家
    private void addShop() {
        // Each empty-field check shows the field's own hint as the message and returns without
        // touching pageMode, so the form stays on step 2.
        if(et_shop_name.getText().toString().equals("")){
            showToast(et_shop_name.getHint().toString());
            return;//店铺名为空
        }
        if(province_id == null || city_id == null){
            showToast("请选择门店地址");
            return;
        }
        if(et_num.getText().toString().equals("")){
            showToast(et_num.getHint().toString());
            return;//编号为空
        }
        // Switches to the loading view and raises pageMode to 3 before the request, so the hidden
        // confirm button and the inert back key leave the form alone while the request runs.
        setSuccessView();//提交成功
        CommonRequest.request(this, ReqJsonCreate.freeMerchantAddReq(this, et_shop_name.getText().toString(), address,
                city, city_id, province, province_id, et_num.getText().toString(), shop_scene), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                // The first copy page is requested with next_page still null unless an earlier
                // copy ran.
                copyShopDataReq();
            }

            @Override
            public void onFailure(String error) {
                // Undoes setSuccessView by hiding the spinner, bringing back the form, title, back
                // and confirm controls, and lowering pageMode to 2 so the next tap submits again.
                findViewById(R.id.tv_loading).setVisibility(View.GONE);
                iv_loading.clearAnimation();
                iv_loading.setVisibility(View.GONE);
                findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
                pageMode--;
                findViewById(R.id.ll_info_input).setVisibility(View.VISIBLE);
                tv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                showToast(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Paging state is kept in fields so a retry from step 3 continues from the last page the
     * server returned.
     */
    private String next_page, module_name;//下一页
    private int total;//总页数
    //复制门店数据
    private void copyShopDataReq(){
        // Fetches one page per call and calls itself from onSuccess until the pointer reaches the
        // total. With total "3", next_page "1" gives 1 < 3 and another request, while next_page
        // "3" gives 3 < 3 false, so start() opens the next screen and this activity finishes.
        CommonRequest.request(this, ReqJsonCreate.copyShopDataReq(this, next_page), false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                DataObjBean dataObjBean = JsonUtil.getDataObj(response);
                next_page = dataObjBean.getNext_page();
                module_name = dataObjBean.getModule_name();
                // total must be a plain integer string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                total = Integer.parseInt(dataObjBean.getTotal());
                if(StringUtil.parseInt(next_page) < total){
                    copyShopDataReq();
                } else {
                    start();
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                // pageMode stays at 3 and only the confirm button comes back, so pressing it goes
                // through setNext case 3 and retries the copy.
                findViewById(R.id.tv_loading).setVisibility(View.GONE);
                iv_loading.clearAnimation();
                iv_loading.setVisibility(View.GONE);
                findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
                showToast(error);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling is skipped and
        // setBackEvent alone decides what back does.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK://返回键
                setBackEvent();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Times are in milliseconds for the press-twice-to-exit check; lastTime starts at 0.
     */
    private long lastTime, currentTime;//最后时间
    //返回事件
    private void setBackEvent(){
        // Only steps 0 to 2 react, so back does nothing at step 3 while the shop is being created
        // or copied.
        switch (pageMode){
            // setTypeChooseView raises pageMode to 3, so it is set to 1 afterwards.
            case 2:
                setTypeChooseView();
                pageMode = 1;
                break;
            // setWelView leaves pageMode alone, so it is reset to 0 here.
            case 1:
                setWelView();
                pageMode = 0;
                break;
            case 0:
                finishActivity();
                break;
        }
    }

    //设置类型选择视图
    private void setTypeChooseView(){
        // This runs both forward from step 0 and back from step 2, so it hides the form and the
        // welcome text as well as showing the radio group.
        findViewById(R.id.ll_info_input).setVisibility(View.GONE);
        setTitleMsg("请选择运营场所类型");
        findViewById(R.id.tv_welcome).setVisibility(View.GONE);
        rg_type.setVisibility(View.VISIBLE);
        pageMode++;
    }

    //设置信息填充视图
    private void setInfoInputView(){
        findViewById(R.id.ll_info_input).setVisibility(View.VISIBLE);
        setTitleMsg("资料填写");
        rg_type.setVisibility(View.GONE);
        pageMode++;
    }

    //设置成功界面
    private void setSuccessView(){
        findViewById(R.id.ll_info_input).setVisibility(View.GONE);
        rg_type.setVisibility(View.GONE);
        tv_back.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);

        findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        iv_loading.setVisibility(View.VISIBLE);
        // Spins the image a full turn around its centre every 1000 ms, repeating until a failure
        // handler or start() calls clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iv_loading.startAnimation(rotateAnimation);

        findViewById(R.id.btn_sure).setVisibility(View.GONE);
        pageMode++;
    }

    //设置欢迎界面
    private void setWelView(){
        rg_type.setVisibility(View.GONE);
        tv_back.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        findViewById(R.id.tv_welcome).setVisibility(View.VISIBLE);
    }

    //退出页面
    private void finishActivity(){
        // The first press always toasts, because lastTime is 0 or more than 2000 ms old; a second
        // press within 2000 ms, say 1500 ms later, finishes the activity and ends the process with
        // System.exit(0).
        currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > 2000) {
            showToast("再按一次退出软件");
            lastTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    //修改标题
    private void setTitleMsg(String msg){
        if(msg == null)
            tv_title.setVisibility(View.GONE);
        tv_title.setText(msg);
        tv_title.setVisibility(View.VISIBLE);
        tv_back.setVisibility(View.VISIBLE);
    }

    /**
     * NewUIActivity opens while the stored new_ui_alert flag reads false, and otherwise
     * MainActivity opens with a login-success toast.
     */
    private void start() {
        iv_loading.clearAnimation();
        if (!PreferencesUtils.getBoolean(getActivity(), "new_ui_alert")) {//如果不是新版用户
            Intent intent = new Intent(this, NewUIActivity.class);
            setIntentData(intent);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            setIntentData(intent);
            startActivity(intent);
            showToast(R.string.login_success);
        }
    }

    /**
     * 定义：startActivity前为intent设置数据
     *
     * @param intent
     */
    private void setIntentData(Intent intent) {
        // Copies six extras from the intent that opened this activity, with false or 0 where the
        // launcher supplied none.
        intent.putExtra("menus", getIntent().getStringExtra("menus"));
        intent.putExtra("status", getIntent().getBooleanExtra("status", false));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("IS_WIN_PERMISSION", getIntent().getBooleanExtra("IS_WIN_PERMISSION", false));
        intent.putExtra("have_new_version", getIntent().getIntExtra("have_new_version", 0));
        intent.putExtra("new_version", getIntent().getStringExtra("new_version"));
    }
}
