/*
 * Wraps text into lines measured in GBK bytes, so that mixed ASCII and Chinese text fits fixed
 * printer column widths; format measures each character with changeAscii.
 */
package com.lanvotor.merchantyouc.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrinterStringUtil {

    /**
     * Uses the same GBK encoding as PrintApi.changeAscii, but str must not be null because
     * getBytes is called on it directly.
     */
    public static byte[] changeAscii(String str) {
        byte[] strLineGBK = new byte[0];
        try {
            byte[] bs = str.getBytes(StandardCharsets.UTF_8);
            strLineGBK = new String(bs, StandardCharsets.UTF_8).getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strLineGBK;
    }

    /**
     * Splits the text into lines: the first line holds at most firstWidth GBK bytes,
     * every following line at most otherWidth bytes.
     */
    public static List format(String text, int firstWidth, int otherWidth) {
        boolean isFirstLine = true;
        List lines = new ArrayList();
        // The list starts with one empty entry, so null or empty text yields [""].
        lines.add("");
        StringBuffer buffer = new StringBuffer();
        if (text != null) {
            int index = 0;
            int lineBytes = 0;

            int lineIndex;
            int next;
            // For example, "ab中文" with widths 3 and 2 gives ["ab", "中", "文"]: "中" pushes the count
            // to 4 > 3, and "文" pushes it to 4 > 2. A character wider than the limit still gets a
            // line of its own.
            for(lineIndex = 0; index < text.length(); index = next) {
                next = index + 1;
                byte[] charBytes = changeAscii(text.substring(index, next));
                lineBytes += charBytes.length;
                if (isFirstLine) {
                    if (lineBytes > firstWidth) {
                        ++lineIndex;
                        buffer.setLength(0);
                        lines.add("");
                        // The count for the new line restarts at the width of the overflowing
                        // character, because that character begins the line.
                        lineBytes = charBytes.length;
                        isFirstLine = false;
                    }
                } else if (lineBytes > otherWidth) {
                    ++lineIndex;
                    buffer.setLength(0);
                    lines.add("");
                    lineBytes = charBytes.length;
                }

                buffer.append(text, index, next);
                lines.set(lineIndex, buffer.toString());
            }

            System.out.print(lines);
        }

        return lines;
    }
}
