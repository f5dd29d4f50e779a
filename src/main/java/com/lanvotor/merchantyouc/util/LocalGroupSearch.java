/*
 * Filters RowsBean items against a search text. The display name is goods_name, or name when
 * goods_name is null. An item matches if that name contains the text, if its acronym contains the
 * lowercased text, or if the spelling of the text is found in the initials of the name's
 * characters. The tests run in that order, and each item is added at most once, at the first test
 * it passes. Spellings come from the CharacterParser returned by getInstance.
 */
package com.lanvotor.merchantyouc.util;

import com.lanvotor.merchantyouc.model.RowsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalGroupSearch {
    public static ArrayList<RowsBean> searchGroup(CharSequence s, List<RowsBean> datas) {
        ArrayList<RowsBean> filterDateList = new ArrayList<>();
        CharacterParser characterParser = CharacterParser.getInstance();
        // Any exception ends the scan, and the matches found so far are returned.
        try {
            for (RowsBean data : datas) {
                String name = data.getGoods_name() == null ? data.getName() :
                        data.getGoods_name();
                // This name test is case-sensitive, unlike the acronym and initials tests.
                if (name != null && name.contains(s.toString())) {
                    filterDateList.add(data);
                    continue;
                }
                String acronym = data.getAcronym();
                if (acronym != null && acronym.contains(s.toString().toLowerCase())) {
                    filterDateList.add(data);
                    continue;
                }
                // The text is set again for every item because getFirstLetter, reached through
                // contains, calls setResource on the parser with single characters.
                characterParser.setResource(s.toString());
                boolean contains = contains(data, characterParser.getSpelling());
                if (contains) {
                    filterDateList.add(data);
                }
            }
        } catch (Exception e) {

        }
        return filterDateList;
    }

    /**
     * 用名称各字拼音首字母匹配关键字
     */
    private static boolean contains(RowsBean data, String key) {
        if (data.getGoods_name() == null && data.getName()==null) return false;
        String value = data.getGoods_name() == null ? data.getName() : data.getGoods_name();
        boolean contains = false;
        // Keys of 6 or more characters never match by initials. The key is matched as literal
        // text, ignoring case.
        if (key.length() < 6) {
            // For example, if the spellings of a three-character name start with z, h and s,
            // initials is "zhs", and a key of "hs" or "ZH" matches.
            String initials = getFirstLetter(value);
            Pattern p = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(initials);
            contains = m.find();
        }
        return contains;
    }



    /**
     * 通过遍历来获取的拼音
     */
    private static boolean isContains(String value, String key) {
        // Unlike contains, this matches the key anywhere inside each character's full spelling.
        // The key is not lowercased here, so it must already be lowercase to match.
        for (char c : value.toCharArray()) {
            CharacterParser characterParser = CharacterParser.getInstance();
            characterParser.setResource(c + "");
            if (characterParser.getSpelling().toLowerCase().contains(key)) return true;
        }
        return false;
    }

    private static String getFirstLetter(String value) {
        StringBuilder py = new StringBuilder();
        for (char c : value.toCharArray()) {
            CharacterParser characterParser = CharacterParser.getInstance();
            characterParser.setResource(c + "");
            // Takes the first character of each character's spelling. A character with an empty
            // spelling is skipped.
            String spelling = characterParser.getSpelling();
            if (!"".equals(spelling)) py.append(spelling, 0, 1);
        }
        return py.toString();
    }

}
