package com.lanvotor.merchantyouc.function.report;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

/**
 * 账单详情
 * The bill tab of the reports has no server data yet (its list stays empty and its loads only say
 * so), and its rows pass nothing here, so this screen shows the same notice.
 */
public class ReportBillDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_bill_detail);
        TitleView tl = (TitleView) findViewById(R.id.tl);
        tl.setTvTitle("账单详情");
        ((TextView) findViewById(R.id.tv_msg)).setText("暂未开放，敬请期待~");
    }
}
