package com.lanvotor.merchantyouc.function.cec;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.VisitorInfo;

/**
 * 在线客服
 * Opened from the support tile with the settings of the chat (IntentBuilder extras): title,
 * customer-service account and the visitor's nick name. It shows whom the merchant talks to and
 * whether the chat service is connected; messages need that service.
 */
public class CecChatActivity extends BaseActivity {

    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cec_chat);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection may have changed while the page was in the background.
        setState();
    }

    private void initView() {
        TitleView tl = (TitleView) findViewById(R.id.tl);
        String title = getIntent().getStringExtra(IntentBuilder.EXTRA_TITLE_NAME);
        tl.setTvTitle(TextUtils.isEmpty(title) ? "在线客服" : title);

        String service = getIntent().getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        ((TextView) findViewById(R.id.tv_service)).setText("客服号：" + (TextUtils.isEmpty(service) ? "--" : service));

        TextView tv_visitor = (TextView) findViewById(R.id.tv_visitor);
        Object visitor = getIntent().getSerializableExtra(IntentBuilder.EXTRA_VISITOR_INFO);
        // The nick name is shown only when the caller asked for it.
        if (getIntent().getBooleanExtra(IntentBuilder.EXTRA_SHOW_NICK, false)
                && visitor instanceof VisitorInfo
                && !TextUtils.isEmpty(((VisitorInfo) visitor).getNickName())) {
            tv_visitor.setText("我的昵称：" + ((VisitorInfo) visitor).getNickName());
        } else {
            tv_visitor.setText("");
        }
        tv_state = (TextView) findViewById(R.id.tv_state);
    }

    private void setState() {
        if (ChatClient.getInstance().isLoggedInBefore() && ChatClient.getInstance().isConnected()) {
            tv_state.setText("已连接客服");
        } else {
            tv_state.setText("客服连接失败，请稍后再试");
        }
    }
}
