/*
 * Shows the error log stored in preferences under "log" and lets the user copy the text shown or
 * clear it. Clicks on the confirm button, the title-bar menu (tv_right) and the title (tv_title)
 * all go to one onClick. Enough title taps replace the view's text with the log stored under
 * "log_self".
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.widget.TitleView;

public class LogActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_log;
    /**
     * Title-tap counter; it is never reset, so every tap from the fifth on reloads log_self.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        initView();
    }

    private void initView(){
        TitleView tl=(TitleView)findViewById(R.id.tl);
        // Menu and title clicks are told apart in onClick by their ids, tv_right and tv_title.
        tl.setOnMenuClickListener(this);
        tl.setTitleClickListener(this);
        tv_log=(TextView)findViewById(R.id.tv_log);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        String log=PreferencesUtils.getString(this,"log");
        if(log!=null){
            tv_log.setText(log);
        }else{
            tv_log.setText("暂无报错日志");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                ClipboardManager c = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the view shows at that moment, including placeholder text when
                // no log exists.
                c.setText(tv_log.getText().toString());
                showToast("已复制到粘贴板~");
                break;
            case R.id.tv_right:
                // Clears the stored log and shows a placeholder that differs from the one shown on
                // entry.
                PreferencesUtils.putString(this,"log",null);
                tv_log.setText("暂无数据");
                break;
            case R.id.tv_title:
                // the self log is only shown after the title has been tapped five times
                count++;
                if(count<5){
                    return;
                }
                String log=PreferencesUtils.getString(this,"log_self");
                if(log!=null){
                    tv_log.setText(log);
                    // Also writes the self log to logcat under the tag "reqTime".
                    Log.d("reqTime",log);
                }else{
                    tv_log.setText("暂无我想看的日志");
                }
                break;
        }
    }
}
