package com.lanvotor.merchantyouc.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于排序和首字母搜索。
 * Common characters (GB2312 level 1, which is ordered by pinyin) are mapped by the area-position
 * code ranges where each initial letter starts. Other characters are kept as they are.
 * For example "可口可乐" gives "kkkl" and "A座1号" gives "Az1h".
 */
public class CharacterParser {
    /**
     * 各首字母在 GB2312 一级汉字中的起始区位码，最后一项是一级汉字的结束位置
     */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] FIRST_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance;

    private String resource;

    private CharacterParser() {
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 设置要转换的文字
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * 文字的拼音：汉字换成首字母（小写），其他字符不变
     */
    public String getSpelling() {
        if (resource == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < resource.length(); i++) {
            sb.append(getFirstLetter(resource.charAt(i)));
        }
        return sb.toString();
    }

    private char getFirstLetter(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        if (bytes.length != 2) {
            return c;
        }
        // 区位码 = (区号) * 100 + 位号，区号和位号各由编码字节减 0xA0 得到
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        if (code < SEC_POS_VALUE[0] || code >= SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
            return c;
        }
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return c;
    }
}
