/*
 * Edits invoice details (type, title, email and tax id), starting from values in the intent extras
 * and returning them as a result under the same keys. type is read as a string and returned as a
 * string. The radio group's listener keeps type and the tax-id row in step with the selection, so
 * initView must register it before initData checks a button.
 */
package com.lanvotor.merchantyouc.function.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.util.StringUtil;

public class InvoiceInfoActivity extends BaseActivity {
    private EditText et_title,et_email,et_ein;
    private RadioGroup rg_type;

    // 1: personal, 2: company
    private int type=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_write);
        initView();
        initData();
    }

    private void initData() {
        // Whatever StringUtil.parseInt returns, any value other than 1 selects the company button.
        type= StringUtil.parseInt(getIntent().getStringExtra("type"));
        if (type == 1){
            // When this changes the selection, check() calls the listener from initView, which
            // updates type and shows or hides the tax-id row.
            rg_type.check(R.id.rb_personal);
        }else{
            rg_type.check(R.id.rb_com);
        }
        et_email.setText(getIntent().getStringExtra("email"));
        et_title.setText(getIntent().getStringExtra("title"));
        et_ein.setText(getIntent().getStringExtra("ein"));
    }

    private void initView() {
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_com:
                        type = 2;
                        findViewById(R.id.ll_ein).setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_personal:
                        type = 1;
                        findViewById(R.id.ll_ein).setVisibility(View.GONE);
                        break;
                }
            }
        });
        et_title = (EditText) findViewById(R.id.et_title);
        et_ein = (EditText) findViewById(R.id.et_ein);
        et_email = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order: title, then tax id (only for company), then email;
                // the first empty one has its hint shown as the toast.
                if (et_title.getText().toString().equals("")) {
                    showToast(et_title.getHint().toString());
                    return;
                }
                if (et_ein.getText().toString().equals("") && type ==2){
                    showToast(et_ein.getHint().toString());
                    return;
                }
                if (et_email.getText().toString().equals("")) {
                    showToast(et_email.getHint().toString());
                    return;
                }
                Intent i = new Intent();
                // type goes back as text, for example "2"; ein is returned even for personal
                // invoices and may still hold text typed while company was selected.
                i.putExtra("type",""+type);
                i.putExtra("ein",et_ein.getText().toString());
                i.putExtra("email",et_email.getText().toString());
                i.putExtra("title",et_title.getText().toString());
                setResult(RESULT_OK,i);
                finish();
            }
        });
    }
}
