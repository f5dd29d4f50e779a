/*
 * Shows three VipSaleRecordFragment pages in a ViewPager, built with the kinds "vipdata", "expend"
 * and "recharge", each given the "ahead_user_id" extra from the Intent. The radio group and the
 * pager follow each other: checking a button moves the pager, and selecting a page checks the
 * matching button. The title's right item is shown only on page 0 and only when no ahead_user_id
 * was passed. Clicking it asks the first fragment to show its delete-all dialog.
 */
package com.lanvotor.merchantyouc.function.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.BaseActivity;
import com.lanvotor.merchantyouc.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class VipSaleActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private TitleView tl;
	private ViewPager vp_record;
	private RecordVpAdapter vpAdapter;
	private RadioGroup rg_type;
	private TextView tv_new_vip;
	/**
	 * Filled in initView before the adapter is set, in page order 0 to 2, which onCheckedChanged's
	 * indexes rely on.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private String ahead_user_id;
	/**
	 * Kept apart from the list so the title menu click can reach page 0 directly.
	 */
	private VipSaleRecordFragment vipInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_sale);
		initView();
	}

	private void initView() {
		tl = findViewById(R.id.tl);
		tl.setOnMenuClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vipInfoFragment != null){
					vipInfoFragment.showDelAllDialog();
				}
			}
		});
		tv_new_vip = findViewById(R.id.tv_new_vip);
		vp_record = findViewById(R.id.vp_record);
		rg_type = findViewById(R.id.rg_type);
		rg_type.setOnCheckedChangeListener(this);
		ahead_user_id = getIntent().getStringExtra("ahead_user_id");

		vipInfoFragment = VipSaleRecordFragment.newInstance("vipdata",ahead_user_id);
		fragments.add(vipInfoFragment);
		fragments.add(VipSaleRecordFragment.newInstance("expend",ahead_user_id));
		fragments.add(VipSaleRecordFragment.newInstance("recharge",ahead_user_id));

		// Sets the starting state with the same rule onPageSelected uses for page 0, because
		// ViewPager does not call onPageSelected for the first page when the adapter is attached.
		if (ahead_user_id == null){
			tl.setTvRightVisible(true);
		}else {
			tl.setTvRightVisible(false);
		}

		vpAdapter = new RecordVpAdapter();
		vp_record.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// radio buttons are separated by divider views, hence the doubled index
				rg_type.check(rg_type.getChildAt(position * 2).getId());
				// Example: with ahead_user_id null, moving to page 1 hides the right item and
				// moving back to page 0 shows it again.
				if (position == 0 && ahead_user_id == null){
					tl.setTvRightVisible(true);
				}else {
					tl.setTvRightVisible(false);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp_record.setAdapter(vpAdapter);
	}

	/**
	 * Serves the prebuilt fragments by index, so the page count is always the list size, which is
	 * 3 here.
	 */
	class RecordVpAdapter extends FragmentPagerAdapter{

		public RecordVpAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button to its page index; any other id leaves the pager where it is.
		switch (checkedId){
			case R.id.rb_vip_info :
				vp_record.setCurrentItem(0);
				break;
			case R.id.rb_expend:
				vp_record.setCurrentItem(1);
				break;
			case R.id.rb_recharge:
				vp_record.setCurrentItem(2);
				break;
		}
	}



	/**
	 * Makes the new-members banner visible on the first call and writes num into its text.
	 */
	public void onEventMainThread(String num){
		tv_new_vip.setVisibility(View.VISIBLE);
		tv_new_vip.setText("今日新增会员"+num+"个");
	}

}
