package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.widget.TypeChooseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择控件的数据初始化。Only the options are set here; the caller sets the shown text
 * (setTv_typeStr / setTv_typePos) when it needs one other than the layout's default_type.
 */
public class ChooseViewDataInit {

    /**
     * 设置 TypeChooseView 的可选项
     */
    public static void setTypeData(TypeChooseView view, String[] data) {
        if (view == null || data == null) {
            return;
        }
        view.setShow(toList(data));
    }

    /**
     * 设置可选项并指定选中位置
     */
    public static void setTypeData(TypeChooseView view, String[] data, int pos) {
        if (view == null || data == null) {
            return;
        }
        if (pos < 0 || pos >= data.length) {
            pos = 0;
        }
        view.setShow(toList(data), pos);
    }

    private static List<String> toList(String[] data) {
        return new ArrayList<>(Arrays.asList(data));
    }
}
