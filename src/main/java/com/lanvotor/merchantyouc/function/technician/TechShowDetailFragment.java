/*
 * Shows one technician's profile: measurements, name, avatar, tags, a vertical pager of an
 * optional video followed by photos, and a chosen or unchosen state with a looping heart
 * animation. The detail JSON and room id arrive as arguments from newInstance. They are parsed
 * once, the first time the views exist and the fragment is visible. Tapping the choose icon opens
 * a confirm dialog whose OK sends the choose request. A successful request and a matching
 * StatusBean event on EventBus both rewrite select_status and re-run setSelect. Visibility changes
 * are passed on to the first pager page when it is the video fragment.
 */
package com.lanvotor.merchantyouc.function.technician;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.LazyFragment;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.StatusBean;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.JsonUtil;
import com.lanvotor.merchantyouc.util.StringUtil;
import com.lanvotor.merchantyouc.util.UILUtils;
import com.lanvotor.merchantyouc.widget.VerticalViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TechShowDetailFragment extends LazyFragment implements View.OnClickListener {

    private VerticalViewPager vp_item;
    private ImageView iv_choose;
    private ImageView iv_head;
    private TextView tv_height, tv_weight, tv_bra, tv_waste, tv_hip, tv_name, tv_success_line;
    private LinearLayout ll_line, ll_bottom;
    private ImageView iv_heart;
    private AnimatorSet heartAnimator;
    private ListView lv_tag;
    private TechLabelLvAdapter techLabelLvAdapter;

    private DataArrayBean bean;
    private int selectStatus;
    /**
     * Set only after initView has run, so lazyLoad never fills views that are still null.
     */
    private boolean isPrepared;
    /**
     * Makes load run at most once per fragment instance, even though lazyLoad is called on every
     * visibility change.
     */
    private boolean isLoad;
    private String room_id;

    //下滑栏
    private TechVpAdapter vpAdapter;
    /**
     * TechVpAdapter reads this list directly for getItem and getCount, so every change to it must
     * be followed by vpAdapter.notifyDataSetChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();

    //标签栏
    private List<String> tags = new ArrayList<>();
    /**
     * Built once in initView; its confirm button calls choose, and a successful choose dismisses
     * it.
     */
    private Dialog dialog_choose;


    /**
     * The raw detail JSON and room_id are kept in the arguments Bundle, which Android restores
     * with the fragment, and load reads them back from there.
     */
    public static TechShowDetailFragment newInstance(String str,String room_id) {
        Bundle args = new Bundle();
        TechShowDetailFragment fragment = new TechShowDetailFragment();
        args.putString("detail", str);
        args.putString("room_id", room_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread only receives
        // StatusBean events while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tech_detail, container, false);

        initView(view);
        // The flag is set only after the views are bound, then lazyLoad is tried at once in case
        // the fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initView(View view) {
        vp_item = (VerticalViewPager) view.findViewById(R.id.vp_item);
        vp_item.setPageTransformer(true, new DefaultTransformer());
        vp_item.setOverScrollMode(View.OVER_SCROLL_NEVER);
        vpAdapter = new TechVpAdapter();
        vp_item.setAdapter(vpAdapter);

        vp_item.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the video when one exists, otherwise the first photo; the bottom bar
                // shows only there, and INVISIBLE keeps its layout space so the page does not
                // jump.
                if (position == 0) {
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_height = (TextView) view.findViewById(R.id.tv_height);
        tv_weight = (TextView) view.findViewById(R.id.tv_weight);
        tv_bra = (TextView) view.findViewById(R.id.tv_bra);
        tv_waste = (TextView) view.findViewById(R.id.tv_waste);
        tv_hip = (TextView) view.findViewById(R.id.tv_hip);
        iv_heart = (ImageView) view.findViewById(R.id.iv_heart);
        tv_success_line = (TextView) view.findViewById(R.id.tv_success_line);
        ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        iv_choose = (ImageView) view.findViewById(R.id.iv_choose);
        iv_choose.setOnClickListener(this);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);

        lv_tag = (ListView) view.findViewById(R.id.lv_tag);
        techLabelLvAdapter = new TechLabelLvAdapter(getActivity(),tags);
        techLabelLvAdapter.setLeft(true);
        lv_tag.setAdapter(techLabelLvAdapter);

        // The dialog is made once and reused; the SureListener runs choose, which sends the
        // request.
        dialog_choose =  DialogUtil.getTechAlertDialog(getActivity(), new DialogUtil.SureListener() {
            @Override
            public void sureClickEvent(View view) {
                choose();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: without views the text setters would fail, and without
        // visibility the parsing and image loading would run for pages the user never sees.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (!isLoad) {
            isLoad = true;
            load();
        }
    }

    private void load() {
        room_id = getArguments().getString("room_id");
        String detail = (getArguments().getString("detail"));

        // Every later step reads this bean, including setSelect, onClick and the event handler.
        bean = JsonUtil.getDataChoose(detail);
        tv_height.setText("身高：" + bean.getHeight() + "cm");
        tv_weight.setText("体重：" + bean.getWeight() + "kg");
        tv_bra.setText("胸围：" + bean.getChest() + "cm");
        tv_hip.setText("臀围：" + bean.getHip() + "cm");
        tv_waste.setText("腰围：" + bean.getWaist() + "cm");
        tv_name.setText(bean.getStage_name());

        setSelect();

        UILUtils.showImageViewToCircle(bean.getAvatar_url(), iv_head);

        //标签加载
        if (tags.size() != 0) {
            tags.clear();
        }
        if (bean.getLabel()!=null) {
        tags.addAll(bean.getLabel());
        }

        techLabelLvAdapter.notifyDataSetChanged();

        if (fragments.size() != 0) {
            fragments.clear();
        }

        // The video fragment is added before the photos so that index 0 is a TechVideoFragment
        // whenever a video exists; onPageSelected and the visibility checks rely on this order.
        if (!TextUtils.isEmpty(bean.getVideo())) {
            fragments.add(TechVideoFragment.newInstance(bean.getVideo(), bean.getThumb()));
        }

        if (bean.getPhotos()!=null) {
            for (String url : bean.getPhotos()) {
                fragments.add(TechImgFragment.newInstance(url));
            }
        }

        vpAdapter.notifyDataSetChanged();

        // On the first load onVisible has already run while fragments was still empty, so the
        // video page is told here that its parent is visible.
        if (isVisible && bean != null && !TextUtils.isEmpty(bean.getVideo()) && fragments.size() != 0 && fragments.get(0) instanceof TechVideoFragment) {
            ((TechVideoFragment) fragments.get(0)).isPatentVisible();
        }
    }

    private void setSelect() {
        // Any running heart animator is cancelled first, because setSelect runs again after choose
        // and on events, and infinite animators would otherwise stack up.
        iv_heart.clearAnimation();
        if (heartAnimator != null) {
            heartAnimator.cancel();
            heartAnimator = null;
        }
        // Any status above zero counts as chosen here, while the grid adapter gives 1 and 2
        // different badges.
        if (StringUtil.parseInt(bean.getSelect_status()) > 0) {
            iv_choose.setImageResource(R.mipmap.tech_detail_light_choosed);
            ll_line.setVisibility(View.VISIBLE);
            tv_success_line.setVisibility(View.VISIBLE);
            //添加心跳动画
            AnimatorSet animatorSet = new AnimatorSet();
            // The scale runs through 0.8, 1, 1.2, 1, 0.8 over 800 ms, about 200 ms per step, and
            // repeats forever until setSelect cancels it.
            ObjectAnimator o1 = ObjectAnimator.ofFloat(iv_heart, "scaleX", 0.8f, 1, 1.2f, 1, 0.8f);
            o1.setDuration(800);
            o1.setRepeatCount(ValueAnimator.INFINITE);

            ObjectAnimator o2 = ObjectAnimator.ofFloat(iv_heart, "scaleY", 0.8f, 1, 1.2f, 1, 0.8f);
            o2.setDuration(800);
            o2.setRepeatCount(ValueAnimator.INFINITE);

           // Playing o2 with o1 starts both axes together, so the heart grows evenly.
           animatorSet.play(o1).with(o2);
            animatorSet.start();
            heartAnimator = animatorSet;
        } else {
            iv_choose.setImageResource(R.mipmap.tech_detail_light_choose);
            ll_line.setVisibility(View.GONE);
            tv_success_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose:
                // A technician who is already chosen cannot be chosen again, so the tap is ignored
                // and no dialog opens.
                if (StringUtil.parseInt(bean.getSelect_status()) > 0)
                    return;
                dialog_choose.show();
                break;

        }
    }


    private void choose() {
        // The callback's parameter named bean hides the field, which is why the success branch
        // writes through TechShowDetailFragment.this.bean.
        CommonRequest.request(getActivity(), ReqJsonCreate.getIdOperate(getActivity(), "b13012", bean.getId()), true, new ResponseHandler() {
            @Override
            public void onSuccess(String response, AllResponseBean.ResponseBean bean) {
                showToast("操作成功~");
                // Setting "1" locally makes setSelect show the chosen state at once, without
                // waiting for a reload.
                TechShowDetailFragment.this.bean.setSelect_status("1");
                setSelect();
                playMusic();
                dialog_choose.dismiss();
            }

            @Override
            public void onFailure(String errorMessage) {
            }

            @Override
            public void onFinish() {
            }

        });
    }

    private MediaPlayer mediaPlayer;

    private void playMusic() {
        // MediaPlayer.create returns null if the sound cannot be prepared; then nothing plays.
        // Each successful choose makes a new player in this field; the previous one is released.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.tech_choose);
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 监听选择状态
     */
    public void onEventMainThread(StatusBean sb) {
        // Only the event whose id matches this technician updates the page; other technicians'
        // events are ignored.
        if (sb != null && bean != null && StringUtil.equalString(bean.getId(), sb.getId())) {
            // The selected value is turned into a string so that setSelect can parse it the same
            // way as server data.
            bean.setSelect_status(sb.getSelected() + "");
            setSelect();
        }
    }



    @Override
    protected void onVisible() {
        super.onVisible();
        if (bean!=null) {
        Log.d("fraggg", "vvvv" +bean.getStage_name());
        }else {
            Log.d("fraggg", "vvvv" +"不知道谁");
        }
        // Only the video page needs to know about visibility; this check makes sure index 0 really
        // is a TechVideoFragment before the cast.
        if (bean != null && !TextUtils.isEmpty(bean.getVideo()) && fragments.size() != 0 && fragments.get(0) instanceof TechVideoFragment) {
            ((TechVideoFragment) fragments.get(0)).isPatentVisible();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Nothing is forwarded before the views are built, since the page list is still empty
        // then.
        if (!isPrepared) {
            return;
        }
        Log.d("fraggg", "ininin");
        if (bean != null && !TextUtils.isEmpty(bean.getVideo()) && fragments.size() != 0 && fragments.get(0) instanceof TechVideoFragment) {
            ((TechVideoFragment) fragments.get(0)).isPatentInVisible();
        }
    }

    //下滑栏
    class TechVpAdapter extends FragmentStatePagerAdapter {

        /**
         * Using the child fragment manager nests the pages in this fragment's lifecycle instead of
         * the activity's.
         */
        TechVpAdapter() {
            super(TechShowDetailFragment.this.getChildFragmentManager());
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

    //动画
    class DefaultTransformer implements ViewPager.PageTransformer {
        public static final String TAG = "simple";

        public void transformPage(View page, float position) {
            float alpha = 0;
            // Alpha fades with distance from the centre. Position 0.3 gives alpha 0.7, -0.4 gives
            // 0.6, and anything at or beyond -1 or above 1 stays 0.
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = (position + 1);
            }
            page.setAlpha(alpha);
            // The page is shifted back by position widths and moved by position heights; for
            // example, position 0.5 on a 1000 px tall page moves it 500 px down.
            page.setTranslationX(page.getWidth() * -position);
            float yPosition = position * page.getHeight();
            page.setTranslationY(yPosition);
        }
    }
}
