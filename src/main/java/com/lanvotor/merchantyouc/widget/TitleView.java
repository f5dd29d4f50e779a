/*
 * A title bar that inflates layout_title and exposes its parts: title text, right text, back and
 * home icons, three menu texts, a right icon, a toggle button and an optional search row. Both
 * constructors inflate the layout and wire back and home to finish the host Activity through
 * AppManager; home also posts a HomeMode event on EventBus. The attribute constructor then applies
 * XML settings. Later setters show, hide and configure parts. Search accessors do nothing until
 * setSearchVisible has bound the search field. Large landscape screens get wider padding and, in
 * one case, a taller bar.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.callback.SearchListenInterface;
import com.lanvotor.merchantyouc.model.HomeMode;
import com.lanvotor.merchantyouc.util.AppManager;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;

import de.greenrobot.event.EventBus;

public class TitleView extends RelativeLayout {

    /**
     * Cast to Activity by the back and home handlers, so the view must be created with an Activity
     * context.
     */
    private Context mContext;

    private TextView mTvTitle = null;
    private TextView mTvRight = null;
    private ImageView mIvBack = null;
    private ImageView mIvHome = null;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttribute(context, attrs);
    }

    private void initAttribute(Context context, AttributeSet attrs) {
        // Attributes are read by index from the Title styleable. Each index must match the
        // attribute order in that styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Title);

        // An absent attribute gives null, which leaves the title empty.
        String title = typedArray.getString(7);
        mTvTitle.setText(title);

        String rightText = typedArray.getString(5);
        mTvRight.setText(rightText);

        // A value of 2 switches to the blue background; any other value keeps the layout's own
        // background.
        if (typedArray.getInteger(3, 0) == 2) {       //蓝底
            rl_tl.setBackgroundResource(R.color.receive_blue);
        }

        Drawable rightDrawableLeft = typedArray.getDrawable(6);
        if (rightDrawableLeft != null) {
            // setCompoundDrawables draws nothing without bounds, so bounds are set from the
            // drawable's minimum size first.
            rightDrawableLeft.setBounds(0, 0, rightDrawableLeft.getMinimumWidth(), rightDrawableLeft.getMinimumHeight());
            mTvRight.setCompoundDrawables(null, null, rightDrawableLeft, null);
            mTvRight.setPadding(0, 0, ScreenUtils.dp2px(mContext, 15), 0);
        }

        Drawable rightDrawableRight = typedArray.getDrawable(4);
        if (rightDrawableRight != null) {
            rightDrawableRight.setBounds(0, 0, rightDrawableRight.getMinimumWidth(), rightDrawableRight.getMinimumHeight());
            // setCompoundDrawables replaces all four drawables, so when both attributes are set
            // this left one replaces the right one set just above.
            mTvRight.setCompoundDrawables(rightDrawableRight, null, null, null);
            mTvRight.setCompoundDrawablePadding(ScreenUtils.dp2px(mContext, 5));
        }
        // A begin page hides back and home (INVISIBLE keeps their space). Otherwise back is shown,
        // and home is hidden only when the home flag is set.
        boolean isBeginPage = typedArray.getBoolean(1, false);
        if (isBeginPage) {
            mIvBack.setVisibility(View.INVISIBLE);
            mIvHome.setVisibility(View.INVISIBLE);
        } else {
            mIvBack.setVisibility(View.VISIBLE);
            boolean isHome = typedArray.getBoolean(2, false);
            if (isHome) {
                mIvHome.setVisibility(View.INVISIBLE);
            } else {
                mIvHome.setVisibility(View.VISIBLE);
            }
        }
        typedArray.recycle();
    }

    private ImageView mIvRight;
    private TextView tv_menu1;
    private TextView tv_menu2;
    private TextView tv_menu3;
    private RelativeLayout rl_tl;

    private Button btn_tl_show;

    private void init(Context context) {
        mContext = context;
        // The layout is attached to this view itself, and every findViewById below depends on the
        // ids it defines.
        LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        rl_tl = (RelativeLayout) findViewById(R.id.rl_tl);
        mTvTitle = (TextView) findViewById(R.id.tv_title); // 标题栏文字
        mTvRight = (TextView) findViewById(R.id.tv_right); // 标题栏右边文字

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mIvHome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) mContext);
                EventBus.getDefault().post(new HomeMode());
            }
        });
        // This default handler is replaced by setOnBackClickListener.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity((Activity) mContext);
            }
        });
        tv_menu1 = (TextView) findViewById(R.id.tv_menu1); // 标题栏右边文字
        tv_menu2 = (TextView) findViewById(R.id.tv_menu2); // 标题栏右边文字
        tv_menu3 = (TextView) findViewById(R.id.tv_menu3); // 标题栏右边文字
        mIvRight = (ImageView) findViewById(R.id.iv_right); // 标题栏右边图标

        btn_tl_show = (Button) findViewById(R.id.btn_tl_show);

        // On large landscape screens the icons get wider padding. If isBigLandSetSizeUnit is
        // false, the bar also becomes 55dp high with a 26sp title.
        if (ScreenUtils.isBigLandSet(context)) {
            mIvBack.setPadding(ScreenUtils.dp2px(mContext, 20), 0, ScreenUtils.dp2px(mContext, 30), 0);
            mIvHome.setPadding(ScreenUtils.dp2px(mContext, 10), 0, ScreenUtils.dp2px(mContext, 30), 0);
            if (!ScreenUtils.isBigLandSetSizeUnit(mContext)) {
                RelativeLayout title = (RelativeLayout) findViewById(R.id.rl_tl);
                title.getLayoutParams().height = ScreenUtils.dp2px(mContext, 55);
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            }
        }
    }

    /**
     * Performs the same action as tapping the home icon.
     */
    public void setOnHome() {
        AppManager.getAppManager().finishActivity((Activity) mContext);
        EventBus.getDefault().post(new HomeMode());
    }

    private SearchListenInterface mSearchListenInterface;
    private EditText et_content;
    private ImageView iv_clear;

    /**
     * Must run before getSearchText, setSearchTextHint or setSearchText have any effect, since
     * those return early while et_content is null.
     */
    public void setSearchVisible(SearchListenInterface listener) {
        mSearchListenInterface = listener;
        findViewById(R.id.ll_tl_search).setVisibility(View.VISIBLE);
        et_content = (EditText) findViewById(R.id.et_tl_content);
        iv_clear = (ImageView) findViewById(R.id.iv_tl_clear);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds at least one character.
                if (et_content.getText().toString().length() != 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.tv_tl_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchListenInterface != null)
                    mSearchListenInterface.searchContent(et_content.getText().toString());
            }
        });
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field and reports null, not an empty string, to the
                // listener.
                et_content.setText(null);
                if (mSearchListenInterface != null)
                    mSearchListenInterface.searchContent(null);
            }
        });
    }

    public String getSearchText() {
        // Returns an empty string when search has not been set up.
        if (et_content == null) return "";
        return et_content.getText().toString();
    }

    public void setSearchTextHint(String text) {
        if (et_content == null) return;
        et_content.setHint(text);
    }

    public void setSearchText(String text) {
        if (et_content == null) return;
        et_content.setText(text);
        // Moves the cursor to the end. This reads text.length(), so text must not be null.
        et_content.setSelection(text.length());
    }

    public void setTvTitle(String title) {
        mTvTitle.setText(title);
    }

    public String getTvTitle() {
        return mTvTitle.getText().toString();
    }

    public void setBoxStateTitleBg() {
        rl_tl.setBackgroundResource(R.mipmap.rl_box_state_bg);
    }

    public void setTitleMaxLength(int length) {
        // TextView applies filters to text set afterwards: a limit of 8 cuts a later 10-character
        // title to 8 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(length) {
        }};
        mTvTitle.setFilters(filters);
        mTvTitle.setMaxEms(length);
    }

    public void setTvTitle(int resId) {
        mTvTitle.setText(mContext.getResources().getString(resId));
    }

    public void setTvRight(String text) {
        // A null text hides the view and drops its listener. A non-null text only sets the text
        // and does not make a hidden view visible again.
        if (text != null)
            mTvRight.setText(text);
        else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setOnClickListener(null);
        }

    }

    public void setTvRightVisible(boolean visible) {
        if (visible) {
            mTvRight.setVisibility(View.VISIBLE);
            // Visibility and enabled state change together, so a hidden right text also ignores
            // clicks.
            mTvRight.setEnabled(true);
        } else {
            mTvRight.setVisibility(View.GONE);
            mTvRight.setEnabled(false);
        }
    }

    public void setTvRightImg(int imgId) {
        Drawable right = ContextCompat.getDrawable(mContext, imgId);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTvRight.setCompoundDrawables(null, null, right, null);
    }

    public void setOnMenuClickListener(OnClickListener l) {
        mTvRight.setOnClickListener(l);
    }

    public void setOnBackClickListener(OnClickListener l) {
        mIvBack.setOnClickListener(l);
    }


    /**
     * Shows the three menus, the right icon and the toggle button, and gives all of them the same
     * listener; the listener receives the clicked view.
     */
    public void setOnPC_BOxMenuClickListener(OnClickListener l) {
        tv_menu1.setVisibility(View.VISIBLE);
        tv_menu2.setVisibility(View.VISIBLE);
        tv_menu3.setVisibility(View.VISIBLE);
        mIvRight.setVisibility(View.VISIBLE);
        tv_menu1.setOnClickListener(l);
        tv_menu2.setOnClickListener(l);
        tv_menu3.setOnClickListener(l);
        mIvRight.setOnClickListener(l);
        setShowBtn(l);
    }

    /**
     * 显示（隐藏）前缀按钮
     */

    public void setShowBtn(OnClickListener l){
        btn_tl_show.setVisibility(View.VISIBLE);
        btn_tl_show.setOnClickListener(l);
    }

    /**
     * Changes only the button label and stores the flag under "room_show_type"; it does not show
     * or hide anything else.
     */
    public void setBoxShowBtn(boolean showBox){
        if(showBox){
            btn_tl_show.setText("隐藏前缀");
        }else{
            btn_tl_show.setText("显示前缀");
        }
        PreferencesUtils.putBoolean(MyApplication.getApp(), "room_show_type", showBox);
    }



    public void setOnMenu1(OnClickListener l, String text) {
        tv_menu1.setOnClickListener(l);
        tv_menu1.setText(text);
        tv_menu1.setVisibility(View.VISIBLE);
        // Smaller screens get 14sp text and tight padding; large landscape screens keep the
        // layout's own values.
        if (!ScreenUtils.isBigLandSet(mContext)) {
            tv_menu1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_menu1.setPadding(ScreenUtils.dp2px(mContext, 2), 0, ScreenUtils.dp2px(mContext, 8), 0);
        }
    }

    public void setOnMenu1(String text) {
        tv_menu1.setText(text);
        tv_menu1.setVisibility(View.VISIBLE);
    }

    public void setOnMenu1Listener(OnClickListener l) {
        tv_menu1.setOnClickListener(l);
    }

    public void setOnMenu2(OnClickListener l, String text) {
        setTv_menu2ClickListener(l);
        setTv_menu2(text);
    }

    public void setTv_menu2(String text) {
        // The one-argument form uses 14sp.
        setTv_menu2(text, 14);
    }

    public void setTvMenu1Img(int imgId) {
        Drawable menu1 = ContextCompat.getDrawable(mContext, imgId);
        menu1.setBounds(0, 0, menu1.getMinimumWidth(), menu1.getMinimumHeight());
        tv_menu1.setCompoundDrawables(null, null, menu1, null);
        tv_menu1.setCompoundDrawablePadding(ScreenUtils.dp2px(mContext, 8));
        // Puts the icon right of the text with 8dp spacing, and also clears all padding on
        // tv_menu2.
        tv_menu1.setPadding(ScreenUtils.dp2px(mContext, 10), 0, ScreenUtils.dp2px(mContext, 20), 0);
        tv_menu2.setPadding(0, 0, 0, 0);
    }

    public void setTv_menu2(String text, int size) {
        tv_menu2.setText(text);
        tv_menu2.setVisibility(View.VISIBLE);
        // The size argument is applied only off large landscape screens.
        if (!ScreenUtils.isBigLandSet(mContext)) {
            tv_menu2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tv_menu2.setPadding(ScreenUtils.dp2px(mContext, 2), 0, ScreenUtils.dp2px(mContext, 2), 0);
        }
    }

    public void setTv_menu2ClickListener(OnClickListener l) {
        tv_menu2.setOnClickListener(l);
    }

    public void setTitleClickListener(OnClickListener l) {
        mTvTitle.setOnClickListener(l);
    }

    private Runnable runnableTask;
    private Handler handlerTask = new Handler();

    /**
     * Highlights the first menu in the accent color and sets the other two to white. The two
     * methods below do the same for the second and third menus.
     */
    public void selectSmall() {
        tv_menu1.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        tv_menu2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_menu3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    public void selectMIDDLE() {
        tv_menu1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_menu2.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        tv_menu3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    public void selectBig() {
        tv_menu1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_menu2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        tv_menu3.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
    }
}
