/*
 * Edits audio settings for the box named by the "id" extra. getData fetches them with request
 * "1025a", and setValue gives each mic, music, reverb and repeat control its range and current
 * value. It also shows the current mode held in toning_model. One confirmation dialog serves three
 * actions chosen by dialog_type: save, leave with unsaved edits and switch mode, and its sure
 * button dispatches on that field. Mode switches go through ItemChooseDialogFragment, which calls
 * back chooseItem. changeMode then sends the new mode and reloads all values on success. isEdit is
 * set only through setEdit and cleared after a save; while it is true, leaving or switching mode
 * asks first.
 */
package com.lanvotor.merchantyouc.function.merchant;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.callback.ItemChooseInterface;
import com.lanvotor.merchantyouc.dialog.ItemChooseDialogFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataObjBean;
import com.lanvotor.merchantyouc.model.ItemChooseBean;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.widget.Dialog_view;
import com.lanvotor.merchantyouc.widget.MusicEditHorView;
import com.lanvotor.merchantyouc.widget.MusicEditTitleView;
import com.lanvotor.merchantyouc.widget.MusicEditView;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicEditActivity extends BaseActivity implements View.OnClickListener, ItemChooseInterface {
    private MusicEditTitleView mtl_mic;
    private MusicEditTitleView mtl_music;
    private MusicEditView mic_min;
    private MusicEditView mic_low;
    private MusicEditView mic_high;
    private MusicEditView music_min;
    private MusicEditView music_low;
    private MusicEditView music_high;
    private MusicEditHorView dev_vol;
    private MusicEditHorView dev_delay;
    private MusicEditHorView dev_pre_delay;
    private MusicEditHorView rep_count;
    private MusicEditHorView rep_delay;
    private MusicEditHorView rep_vol;
    private MusicEditHorView rep_pre_delay;
    private String id;
    private TextView tv_type;
    private Dialog dialog_sure;
    private TextView tv_msg;
    /**
     * 1 = save, 2 = leave unsaved, 3 = switch mode. It is set just before showSureDialog, so the
     * dialog's message and the tv_sure branch in onClick read the same value.
     */
    private int dialog_type;
    private ItemChooseDialogFragment itemChooseDialogFragment;
    /**
     * Zero-based index into types, while toning_model is one-based: toning_model = typeIndex + 1.
     */
    private int typeIndex;
    /**
     * Element k of this array labels mode k+1. initView copies it into types, which the chooser
     * dialog shows.
     */
    private final String[] typeArray = {"专业","标准","k歌","剧院"};
    private List<String> types = new ArrayList<>();
    private int toning_model;
    private boolean isEdit;

    /**
     * Nothing in this class sets isEdit to true. saveData's success callback is the only place
     * here that clears it.
     */
    public void setEdit(boolean isEdit){
        this.isEdit = isEdit;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_music_edit);
        initView();
        initData();
    }
    private void initData() {
        // The same id is sent with the load, save and mode-change requests.
        id = getIntent().getStringExtra("id");
        showProDialog();
        getData();
    }
    private void getData() {
        String req = ReqJsonCreate.getIdOperate(this, "1025a", id);
        CommonRequest.request(this, req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean resBean) {
                // The values are read from the raw response through JsonUtil rather than from
                // resBean.
                setValue(JsonUtil.getDataObj(response));
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {
                // Also closes the progress dialog that changeMode opened, because changeMode's
                // success path calls getData.
                dissmissProDialog();
            }
        });
    }

    /**
     * Each control receives its range before its value. The *_min controls are filled from the
     * *_mid fields.
     */
    private void setValue(DataObjBean dataObj) {
        // The tip line shows the allowed range as plain text built from the same min and max given
        // to the controls below.
        mtl_music.setTv_tip("可设置范围："+ dataObj.getMusic_min()+"到"+dataObj.getMusic_max());
        mtl_mic.setTv_tip("可设置范围："+ dataObj.getMic_min()+"到"+dataObj.getMic_max());
        mic_min.setRange(dataObj.getMic_min(),dataObj.getMic_max());
        mic_low.setRange(dataObj.getMic_min(),dataObj.getMic_max());
        mic_high.setRange(dataObj.getMic_min(),dataObj.getMic_max());
        mic_low.setValue(StringUtil.parseInt(dataObj.getMic_low()));
        mic_min.setValue(StringUtil.parseInt(dataObj.getMic_mid()));
        mic_high.setValue(StringUtil.parseInt(dataObj.getMic_high()));

        music_low.setRange(dataObj.getMusic_min(),dataObj.getMusic_max());
        music_min.setRange(dataObj.getMusic_min(),dataObj.getMusic_max());
        music_high.setRange(dataObj.getMusic_min(),dataObj.getMusic_max());
        music_low.setValue(StringUtil.parseInt(dataObj.getMusic_low()));
        music_min.setValue(StringUtil.parseInt(dataObj.getMusic_mid()));
        music_high.setValue(StringUtil.parseInt(dataObj.getMusic_high()));

        dev_vol.setRangeValue(dataObj.getRev_vol_min(),dataObj.getRev_vol_max());
        dev_delay.setRangeValue(dataObj.getRev_delay_min(),dataObj.getRev_delay_max());
        dev_pre_delay.setRangeValue(dataObj.getRev_pre_delay_min(),dataObj.getRev_pre_delay_max());
        dev_vol.setValue(StringUtil.parseInt(dataObj.getRev_vol()));
        dev_delay.setValue(StringUtil.parseInt(dataObj.getRev_delay()));
        dev_pre_delay.setValue(StringUtil.parseInt(dataObj.getDev_pre_delay()));

        rep_delay.setRangeValue(dataObj.getRep_delay_min(),dataObj.getRep_delay_max());
        rep_pre_delay.setRangeValue(dataObj.getRep_pre_delay_min(),dataObj.getRep_pre_delay_max());
        rep_vol.setRangeValue(dataObj.getRep_vol_min(),dataObj.getRev_vol_max());
        rep_count.setRangeValue(dataObj.getRep_count_min(),dataObj.getRep_count_max());
        rep_delay.setValue(StringUtil.parseInt(dataObj.getRep_delay()));
        rep_pre_delay.setValue(StringUtil.parseInt(dataObj.getRep_pre_delay()));
        rep_vol.setValue(StringUtil.parseInt(dataObj.getRep_vol()));
        rep_count.setValue(StringUtil.parseInt(dataObj.getRep_count()));
        toning_model = StringUtil.parseInt(dataObj.getToning_model());
        setMode();
    }
    private void setMode() {
        // A mode of 0 or below leaves the label unchanged. Mode 2 shows typeArray[1].
        if(toning_model-1<0){
            return;
        }
        tv_type.setText(typeArray[toning_model-1]);
    }

    /**
     * Public accessor for the box id loaded from the intent.
     */
    public String getID(){
        return id;
    }
    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setOnMenuClickListener(this);
        tl.setOnBackClickListener(this);
        mtl_mic = (MusicEditTitleView) findViewById(R.id.mtl_mic);
        mtl_music = (MusicEditTitleView) findViewById(R.id.mtl_music);
        mic_low = (MusicEditView) findViewById(R.id.mic_low);
        mic_high = (MusicEditView) findViewById(R.id.mic_high);
        mic_min = (MusicEditView) findViewById(R.id.mic_min);

        music_high = (MusicEditView) findViewById(R.id.music_high);
        music_low = (MusicEditView) findViewById(R.id.music_low);
        music_min = (MusicEditView) findViewById(R.id.music_min);
        dev_vol = (MusicEditHorView) findViewById(R.id.dev_vol);
        dev_delay = (MusicEditHorView) findViewById(R.id.dev_delay);
        dev_pre_delay = (MusicEditHorView) findViewById(R.id.dev_pre_delay);
        rep_count = (MusicEditHorView) findViewById(R.id.rep_count);
        rep_pre_delay = (MusicEditHorView) findViewById(R.id.rep_pre_delay);
        rep_delay = (MusicEditHorView) findViewById(R.id.rep_delay);
        rep_vol = (MusicEditHorView) findViewById(R.id.rep_vol);
        tv_type = (TextView) findViewById(R.id.tv_type);
        findViewById(R.id.ll_choose_type).setOnClickListener(this);
        //type item choose
        itemChooseDialogFragment = new ItemChooseDialogFragment();
        types.addAll(Arrays.asList(typeArray));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                if(isEdit){
                    dialog_type = 2;
                    showSureDialog();
                }else{
                    finish();
                }
                break;
            case R.id.tv_right:
                dialog_type = 1;
                showSureDialog();
                break;
            // Runs the action that dialog_type chose when the dialog opened, then dismisses the
            // dialog whatever the action was.
            case R.id.tv_sure:
                switch (dialog_type){
                    case 1:
                        saveData();
                        break;
                    case 2:
                        finish();
                        break;
                    case 3:
                        showTypeChoose();
                        break;
                }
                dialog_sure.dismiss();
                break;
            case R.id.tv_cancel:
                dialog_sure.dismiss();
                break;
            // With unsaved edits, the user confirms first, and the chooser opens from the tv_sure
            // branch as case 3. Otherwise it opens directly.
            case R.id.ll_choose_type:
                if(isEdit){
                    dialog_type = 3;
                    showSureDialog();
                }else{
                    showTypeChoose();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // With edits pending, the exit confirmation opens and the default back handling is
            // skipped. Otherwise finish() runs and the key still passes to super.
            if(isEdit){
                dialog_type = 2;
                showSureDialog();
                return false;
            }else{
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Request "1027a" is built from the id alone. On success isEdit is cleared, so later back
     * presses and mode switches no longer ask for confirmation.
     */
    private void saveData() {
        String req = ReqJsonCreate.getIdOperate(this, "1027a", id);
        CommonRequest.request(this, req, true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean resBean) {
                showToast("操作成功~");
                isEdit = false;
            }

            @Override
            public void onFailure(String error_msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
    private void showSureDialog(){
        // The dialog and tv_msg are built once on first use. That is why the message is set after
        // this block on every call.
        if(dialog_sure==null){
            View view = View.inflate(this, R.layout.layout_dialog_alert_dark,null);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            view.findViewById(R.id.tv_sure).setOnClickListener(this);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            dialog_sure = new Dialog_view(this,view,R.style.dialog);
        }
        switch (dialog_type){
            case 1:
                tv_msg.setText("确定修改后的效果保存到当前模式？");
                break;
            case 2:
                tv_msg.setText("当前效果还未保存，是否退出操作？");
                break;
            case 3:
                tv_msg.setText("当前效果还未保存，是否切换模式？");
                break;
        }
        dialog_sure.show();


    }
    private void showTypeChoose() {
        // types is filled once in initView, so this toast only appears if that list is empty.
        if(types==null||types.size()==0){
            showToast("暂无可选数据~");
            return;
        }
        ItemChooseBean bean = new ItemChooseBean();
        bean.setTitle("当前模式");
        // Preselects the last index chosen in this session. Loading values from the server does
        // not change typeIndex.
        bean.setSelect(typeIndex);
        bean.setContent(types);
        // The bean travels to the fragment as JSON in the tag argument of show().
        itemChooseDialogFragment.show(getSupportFragmentManager(),new Gson().toJson(bean));
    }
    @Override
    public void chooseItem(int index) {
        typeIndex = index;
        changeMode();
    }
    private void changeMode() {
        // The label and toning_model update before the request is sent. A failed request puts
        // the previous mode back.
        final int lastModel = toning_model;
        try {
            // Picking index 2 sets toning_model to 3 and the label to types[2]. An index outside
            // types is caught after toning_model has already changed, leaving the label as it was.
            toning_model = typeIndex+1;
            tv_type.setText(types.get(typeIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProDialog();
        String req = ReqJsonCreate.setVol(this, id, "toning_model",toning_model);
        CommonRequest.request(this, req, false, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean resBean) {
                showToast("操作成功~");
                // Reloads every control for the new mode, and getData's onFinish closes the
                // progress dialog.
                getData();
            }
            @Override
            public void onFailure(String error_msg) {
                // Restores the mode saved before the switch and redraws its label. This callback
                // closes the progress dialog itself, since getData is not called on this path.
                toning_model = lastModel;
                setMode();
                showToast(error_msg);
                dissmissProDialog();
            }
            @Override
            public void onFinish() {}
        });
    }

}
