/*
 * Shows a tappable field holding the current option and, depending on the isPopup flag, opens
 * either a bottom dialog with a NumberPicker or a drop-down PopupWindow with a ListView. Dialog
 * mode keeps its options in the show array and popup mode keeps them in show_str. Each setShow
 * overload loads options only into the store for the current mode, so setPopup must come before
 * options are loaded, and popup mode also needs initPw to build its window. A confirmed choice is
 * written to tv_type and reported through OnGetTypeListener with its position and this view's id.
 */
package com.lanvotor.merchantyouc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvotor.merchantyouc.R;
import com.lanvotor.merchantyouc.util.DialogUtil;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypeChooseView extends LinearLayout implements View.OnClickListener {
    /**
     * Dialog-mode labels, where index i is picker value i; popup mode only ever sets it to null.
     */
    private String[] show;

    private LinearLayout ll_choose;
    private TextView tv_type;

    private Dialog dialog_type;
    private TextView tv_title;
    private NumberPicker picker;
    private ImageView iv_cbb;

    private Context mContext;
    private OnShowListener mOnShowListener;
    private OnGetTypeListener mOnGetTypeListener;

    /**
     * Popup-mode options; this same list object is handed to the adapter in initPw, so updates
     * clear and refill it in place instead of replacing it.
     */
    private List<String> show_str = new ArrayList<>();
    /**
     * Read from the is_set attribute, default true; the one-argument constructor leaves it false.
     * When false, confirming the dialog leaves tv_type unchanged, setTv_typePos skips dialog mode,
     * and iv_cbb is not disabled while a chooser is open.
     */
    private boolean is_set;

    private boolean isPopup;
    private PopupWindow pw_choose;
    private ListView lv_type;
    private ChooseTypeAdapter adapter;
    /**
     * Popup index last marked in the adapter by setShow(List, int) or setTv_typePos; taps in the
     * list mark the adapter row but leave this value alone.
     */
    private int selectPos;

    public boolean isPopup() {
        return isPopup;
    }

    public void setPopup(boolean popup) {
        isPopup = popup;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    public TypeChooseView(Context context) {
        super(context);
        init(context);
    }

    public TypeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Type_Picker);
        String str = ta.getString(R.styleable.Type_Picker_default_type);
        tv_type.setText(str);
        int bc = ta.getColor(R.styleable.Type_Picker_background_color, context.getResources().getColor(R.color.white));
        ll_choose.setBackgroundColor(bc);
        // Text size is read as an integer in sp, default 14. On tablets it becomes 18 unless the
        // screen counts as big landscape and the value is not 14, where 12 is raised to 14. For
        // example, 12 gives 18 on a plain tablet and 14 on a big landscape tablet, while 16 stays
        // 16 there.
        float text_size = ta.getInteger(R.styleable.Type_Picker_text_size, 14);
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            if (!ScreenUtils.isBigLandSetSizeUnit(context) || text_size == 14f) {
                text_size = 18f;
            } else {
                if (text_size == 12f) {
                    text_size = 14f;
                }
            }
        }
        tv_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
        is_set = ta.getBoolean(R.styleable.Type_Picker_is_set, true);
        int max_em = ta.getInteger(R.styleable.Type_Picker_max_em, 6);
        tv_type.setMaxEms(max_em);
        String title = ta.getString(R.styleable.Type_Picker_title);
        if (title != null) {
            tv_title.setText(title);
        }
        ta.recycle();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_type_choose, this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_cbb = (ImageView) findViewById(R.id.iv_show_down);
        ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
        ll_choose.setOnClickListener(this);
        if (ScreenUtils.isBigLandSet(context)) {
            ll_choose.getLayoutParams().height = ScreenUtils.dp2px(context, 40);
        }

        View view = View.inflate(this.mContext, R.layout.activity_type_picker_dialog_layout, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        LinearLayout ll_menu = (LinearLayout) view.findViewById(R.id.ll_menu);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_menu.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        dialog_type = new Dialog_view(context, view, R.style.ActionSheetDialogStyle, Gravity.BOTTOM);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_sure).setOnClickListener(this);
        picker = (NumberPicker) view.findViewById(R.id.picker);
        // The wheel stops at the first and last option instead of wrapping, and blocking
        // descendant focus keeps the picker's inner text field from taking focus, so values are
        // picked by scrolling.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(picker);
        dialog_type.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (is_set) {
                    iv_cbb.setEnabled(true);
                }
            }
        });
    }

    /**
     * Builds the popup-mode list and window; until this runs, taps on the field open nothing in
     * that mode. The window takes this view's current width, which is 0 before layout, so call it
     * once the view has been laid out.
     */
    public void initPw() {
        // Zero alpha makes this background fully transparent; it is set together with
        // setOutsideTouchable so touches outside close the popup.
        ColorDrawable cd = new ColorDrawable(0x000000);

        View view = View.inflate(mContext, R.layout.layout_pw_type_choose, null);
        lv_type = (ListView) view.findViewById(R.id.lv_type);
        adapter = new ChooseTypeAdapter(mContext, show_str);
        lv_type.setAdapter(adapter);
        lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap closes the popup, writes the label to tv_type, marks the row in the
                // adapter and reports the position with this view's id.
                pw_choose.dismiss();
                tv_type.setText(show_str.get(position));
                adapter.setIndex(position);
                adapter.notifyDataSetChanged();
                if (mOnGetTypeListener != null) {
                    mOnGetTypeListener.getTypeListener(position, getId());
                }
            }
        });

        int pw_height = ScreenUtils.dp2px(mContext, 160);
        int pw_width = this.getWidth();
        pw_choose = new PopupWindow(view, pw_width, pw_height, true);
        pw_choose.setBackgroundDrawable(cd);
        pw_choose.setFocusable(true);
        pw_choose.setOutsideTouchable(true);
        pw_choose.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (is_set) {
                    iv_cbb.setEnabled(true);
                }
            }
        });
        pw_choose.update();
    }

    /**
     * In dialog mode this reuses the existing dialog and picker, building them only when missing,
     * then loads the options and turns the picker back to the first one. In popup mode dialog_type
     * and picker stay null, so any code that uses picker must check it.
     */
    public void init(List<String> show) {
        if (isPopup && dialog_type != null) {
            dialog_type = null;
            picker = null;
        }

        if (!isPopup && dialog_type == null) {
            init(this.mContext);
        }

        setShow(show);
        // 重新载入选项时，选择框回到第一项
        if (picker != null) {
            picker.setValue(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A chooser opens only when either store holds options; in popup mode nothing opens
            // until initPw has created pw_choose.
            case R.id.ll_choose:
                if ((show != null && show.length > 0) || show_str.size() != 0) {
                    if (isPopup) {
                        if (pw_choose != null) {
                            pw_choose.showAsDropDown(this);
                        }
                    } else {
                        dialog_type.show();
                    }
                    // iv_cbb stays disabled while a chooser is open; the dismiss listeners of the
                    // dialog and the popup enable it again.
                    if (is_set) {
                        iv_cbb.setEnabled(false);
                    }
                } else {
                    // With no options, the OnShowListener is called instead, or a toast is shown
                    // when none is set.
                    if (mOnShowListener != null) {
                        mOnShowListener.showListener();
                    } else {
                        ToastUtils.showToast("暂无可选项目~");
                    }
                }
                break;
            case R.id.tv_cancel:
                dialog_type.dismiss();
                break;
            case R.id.tv_sure:
                // The label is written only when dialog options exist and is_set is true, but the
                // listener below gets the picker value either way.
                if (show != null && show.length != 0 && is_set) {
                    tv_type.setText(show[picker.getValue()]);
                    iv_cbb.setEnabled(true);
                }
                dialog_type.dismiss();
                if (mOnGetTypeListener != null) {
                    mOnGetTypeListener.getTypeListener(picker.getValue(), this.getId());
                }
                break;

            default:
                break;
        }
    }

    public interface OnGetTypeListener {
        void getTypeListener(int pos, int zujianID);
    }

    public void setOnGetTypeListener(OnGetTypeListener mOnGetTypeListener) {
        this.mOnGetTypeListener = mOnGetTypeListener;
    }

    public interface OnShowListener {
        void showListener();
    }

    public OnShowListener getmOnShowListener() {
        return mOnShowListener;
    }

    public void setmOnShowListener(OnShowListener mOnShowListener) {
        this.mOnShowListener = mOnShowListener;
    }

    public void setShow(List<String> show) {
        if (show == null) {
            this.show = null;
            show_str.clear();
            if (this.adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if (!isPopup) {
            // Dialog mode copies the list into a new array, so later changes to the caller's list
            // do not reach the picker.
            String[] str = new String[show.size()];
            for (int i = 0; i < show.size(); i++) {
                str[i] = show.get(i);
            }
            this.show = str;
            if (show.size() > 0) {
                // Old labels are removed before the range changes, so the picker does not check
                // the new min and max against the previous array; the new labels are set last. For
                // three options the range becomes 0 to 2 with three labels.
                picker.setDisplayedValues(null);
                picker.setMinValue(0);
                picker.setMaxValue(this.show.length - 1);
                picker.setDisplayedValues(this.show);
            }
        } else {
            if (show_str.size() != 0) {
                show_str.clear();
            }
            show_str.addAll(show);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setShow(String[] show) {
        // Unlike the List overload, a null array clears only show and leaves show_str as it is.
        if (show == null) {
            this.show = null;
            return;
        }
        if (isPopup) {
            if (show_str.size() != 0) {
                show_str.clear();
            }
            show_str.addAll(Arrays.asList(show));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            // The array is stored as given and only the labels change; min and max stay as they
            // were, so the array must cover the current range or NumberPicker rejects it.
            this.show = show;
            if (show.length > 0) {
                picker.setDisplayedValues(this.show);
            }
        }
    }

    /**
     * Loads the options and then selects pos. Popup mode marks the adapter row and selectPos, but
     * only when the adapter exists, and dialog mode moves the picker. tv_type is not changed here.
     */
    public void setShow(List<String> show, int pos) {
        setShow(show);
        if (isPopup && show != null) {
            if (show_str.size() != 0) {
                show_str.clear();
            }
            show_str.addAll(show);
            if (adapter != null) {
                // 设置选项被选中状态
                adapter.setIndex(pos);
                this.selectPos = pos;
                adapter.notifyDataSetChanged();
            }
        }
        // 弹窗模式下 init(List) 会清空 picker
        if (picker != null) {
            picker.setValue(pos);
        }
    }

    /**
     * Selects pos and shows its label in tv_type. Popup mode is tried first and needs pos inside
     * show_str; otherwise dialog mode needs is_set and pos inside show, and any other case changes
     * nothing.
     */
    public void setTv_typePos(int pos) {
        if (isPopup && show_str.size() != 0 && pos < show_str.size()) {
            tv_type.setText(show_str.get(pos));
            if (adapter != null) {
                // 设置选项被选中状态
                adapter.setIndex(pos);
                this.selectPos = pos;
                adapter.notifyDataSetChanged();
            }
        } else if (is_set && show != null && show.length != 0 && pos < show.length) {
            tv_type.setText(show[pos]);
            picker.setValue(pos);
        }
    }

    public void initContent(String str) {
        tv_type.setText(str);
    }

    public void setTv_typeStr(String str) {
        tv_type.setText(str);
    }

    public String getTv_typeStr() {
        return tv_type.getText().toString();
    }

    /**
     * Empties the dialog labels and removes them from the picker; the picker's min and max stay as
     * they were, and show_str is untouched.
     */
    public void clearData() {
        if (show != null) {
            show = new String[0];
            picker.setDisplayedValues(null);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            iv_cbb.setVisibility(View.VISIBLE);
            ll_choose.setEnabled(true);
        } else {
            iv_cbb.setVisibility(View.GONE);
            ll_choose.setBackgroundResource(R.color.gray_f6);
            ll_choose.setEnabled(false);
        }
    }

    public void setClickable2(boolean clickable) {
        if (clickable) {
            iv_cbb.setVisibility(View.VISIBLE);
            ll_choose.setEnabled(true);
        } else {
            iv_cbb.setVisibility(View.GONE);
            ll_choose.setEnabled(false);
        }
    }

    /**
     * Swaps NumberPicker's private mSelectionDivider drawable for a gray_df coloured one through
     * reflection. If no field has that name, the loop ends and the default divider stays; access
     * errors are only printed.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(this.getResources().getColor(R.color.gray_df)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void dismissDialog() {
        DialogUtil.dismissDialog(dialog_type);
    }
}
