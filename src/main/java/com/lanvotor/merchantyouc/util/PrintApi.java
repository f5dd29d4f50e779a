/*
 * Builds receipt output for a network printer by writing raw command bytes and GBK-encoded text
 * straight to an OutputStream. The small helpers each emit one command (alignment mode, absolute
 * position, font size, spacing, bold, line feed), and most of them flush at once. printStr,
 * printBigStr, printTitle and printStrNeed chain these helpers to place one line of text,
 * splitting a position into a low and a high byte first. For multi-column rows, setPrintListData
 * packs column descriptors into maps and printStrList lays them out in 32-byte rows. feedAndCut
 * ends a job and closes both stream and socket, so it must come last.
 */
package com.lanvotor.merchantyouc.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrintApi {

    public PrintApi() {}

    /**
     * Returns the largest value, or 0 for null or empty input; a single element is returned as is.
     * With two or more values the running max starts at 0, so {-3, -1} yields 0.
     */
    public static int maxNum(int[] values) {
        if (values != null && values.length != 0) {
            if (values.length == 1) {
                return values[0];
            } else {
                int max = 0;
                int length = values.length;

                for(int i = 0; i < length; ++i) {
                    int value = values[i];
                    if (max < value) {
                        max = value;
                    }
                }

                return max;
            }
        } else {
            return 0;
        }
    }

    /**
     * Left-pads str with '0' until it is strLength characters long, so ("7", 3) gives "007". A
     * string that is already that long or longer comes back unchanged.
     */
    protected String addZeroForNum(String str, int strLength) {
        for(int length = str.length(); length < strLength; length = str.length()) {
            str = (new StringBuffer()).append("0").append(str).toString();
        }

        return str;
    }

    /**
     * Writes a fixed three-byte command and flushes; it reads nothing back from the printer.
     */
    public static void getPrinterState(OutputStream stream) throws IOException {
        stream.write(29);
        stream.write(97);
        stream.write(31);
        stream.flush();
    }

    /**
     * Encodes str as GBK, where ASCII characters take one byte and Chinese characters two, and
     * these byte counts are what the column widths measure. Null gives an empty array. If the JVM
     * lacks GBK, the stack trace is printed and an empty array is returned.
     */
    public static byte[] changeAscii(String str) {
        byte[] result = new byte[0];
        if (str != null) {
            try {
                byte[] utf8Bytes = str.getBytes(StandardCharsets.UTF_8);
                result = new String(utf8Bytes, StandardCharsets.UTF_8).getBytes("gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sends one command with mode as its parameter byte. printTitle and feedAndCut switch to mode
     * 1 before a line and back to 0 after it, so later lines are not left in mode 1.
     */
    protected void printLocationMode(OutputStream stream, int mode) throws IOException {
        stream.write(27);
        stream.write(97);
        stream.write(mode);
        stream.flush();
    }

    /**
     * Feeds the given number of blank lines, each as CR, LF and a NUL byte. A count of zero or
     * less writes nothing but still flushes.
     */
    protected void printSpace(OutputStream stream, int lines) throws IOException {
        for(int i = 0; i < lines; ++i) {
            stream.write(13);
            stream.write(10);
            stream.write(0);
        }

        stream.flush();
    }

    /**
     * Sends the positioning command with a two-byte position, low byte first. Callers split a
     * position p into p % 256 and p / 256, so 300 becomes low 44, high 1.
     */
    protected void printLocation(OutputStream stream, int low, int high) throws IOException {
        stream.write(27);
        stream.write(36);
        stream.write(low);
        stream.write(high);
        stream.flush();
    }

    /**
     * Sizes 2 and 3 both send the parameter 17, while 1 and any other value send 0, so only two
     * sizes are distinguished.
     */
    protected void setFontSize(OutputStream stream, int size) throws IOException {
        try {
            stream.write(29);
            stream.write(33);
            switch(size) {
                case 1:
                    stream.write(0);
                    break;
                case 2:
                    stream.write(17);
                    break;
                case 3:
                    stream.write(17);
                    break;
                default:
                    stream.write(0);
            }

            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }

    /**
     * Follows the same pattern as setFontSize with a different command prefix: size 2 sends 1 and
     * every other size sends 0. printBigStr and printTitle use it instead of setFontSize when type
     * is "2".
     */
    protected void setYMFontSize(OutputStream stream, int size) throws IOException {
        try {
            stream.write(28);
            stream.write(87);
            switch(size) {
                case 1:
                    stream.write(0);
                    break;
                case 2:
                    stream.write(1);
                    break;
                default:
                    stream.write(0);
            }

            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }

    /**
     * Prints a separator of ASCII '-' and space pairs without ending the line. Type "1" gives 16
     * pairs plus a final dash (33 bytes), "2" gives 25 pairs plus 4 spaces (54 bytes), and any
     * other type gives 24 pairs (48 bytes). A null type throws NullPointerException.
     */
    protected void printLine(OutputStream stream, String type) throws IOException {
        try {
            int i;
            if (type.equals("1")) {
                for(i = 0; i < 16; ++i) {
                    stream.write(45);
                    stream.write(32);
                }

                stream.write(45);
            } else if (type.equals("2")) {
                for(i = 0; i < 25; ++i) {
                    stream.write(45);
                    stream.write(32);
                }

                for(i = 0; i < 4; ++i) {
                    stream.write(32);
                }
            } else {
                for(i = 0; i < 24; ++i) {
                    stream.write(45);
                    stream.write(32);
                }
            }

            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }

    /**
     * For type "1" it first sets spacing mode 0. It then positions, enlarges the font, writes the
     * GBK text with CR LF NUL, and restores size 1 and, for type "1", spacing mode 1. The restore
     * steps must follow the text write so that later lines print at normal size.
     */
    protected void printBigStr(OutputStream stream, int position, String str, String type) throws IOException {
        try {
            // For example, position 520 gives high 2 and low 8.
            int high = position / 256;
            int low = position % 256;
            if (type.equals("1")) {
                this.setStylusPrinterSpace(stream, 0);
            }

            stream.flush();
            this.printLocation(stream, low, high);
            stream.flush();
            if (type.equals("2")) {
                this.setYMFontSize(stream, 2);
            } else {
                this.setFontSize(stream, 2);
            }

            stream.flush();
            byte[] bytes = changeAscii(str);

            for(int i = 0; i < bytes.length; ++i) {
                stream.write(bytes[i]);
            }

            stream.write(13);
            stream.write(10);
            stream.write(0);
            stream.flush();
            if (type.equals("2")) {
                this.setYMFontSize(stream, 1);
            } else {
                this.setFontSize(stream, 1);
            }

            stream.flush();
            if (type.equals("1")) {
                this.setStylusPrinterSpace(stream, 1);
            }

            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }

    /**
     * Prints title at position 0 in alignment mode 1 with the enlarged font, then restores mode 0
     * and size 1. Type "2" uses setYMFontSize and sets the size before the mode; other types do
     * the reverse.
     */
    protected void printTitle(OutputStream stream, String title, String type) throws IOException {
        if (type.equals("2")) {
            this.setYMFontSize(stream, 2);
            this.printLocationMode(stream, 1);
            this.printStr(stream, 0, title);
            this.printLocationMode(stream, 0);
            this.setYMFontSize(stream, 1);
        } else {
            this.printLocationMode(stream, 1);
            this.setFontSize(stream, 2);
            this.printStr(stream, 0, title);
            this.printLocationMode(stream, 0);
            this.setFontSize(stream, 1);
        }

    }

    /**
     * Only the exact string "true" adds the parenthesised reprint suffix; null or any other value
     * prints the plain title.
     */
    protected void printReprintTitle(OutputStream stream, String reprint, String type) throws IOException {
        if (reprint != null) {
            if (reprint.equals("true")) {
                this.printTitle(stream, "商品备货单(重打)", type);
            } else {
                this.printTitle(stream, "商品备货单", type);
            }
        } else {
            this.printTitle(stream, "商品备货单", type);
        }

    }

    /**
     * The last byte of the command is 8 for mode 1, 0 for mode 0 and 3 for mode 2. printBigStr
     * switches to 0 before enlarged text and back to 1 after it.
     */
    protected void setStylusPrinterSpace(OutputStream stream, int mode) throws IOException {
        try {
            if (mode != 2) {
                stream.write(28);
                stream.write(83);
                stream.write(0);
                if (mode == 1) {
                    stream.write(8);
                } else if (mode == 0) {
                    stream.write(0);
                }
            } else {
                stream.write(28);
                stream.write(83);
                stream.write(0);
                stream.write(3);
                stream.flush();
            }

            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }

    /**
     * Acts as the shared single-line writer: it positions, writes the GBK bytes of str and ends
     * the line with CR LF NUL. A null str prints an empty line, because changeAscii returns no
     * bytes.
     */
    protected void printStr(OutputStream stream, int position, String str) throws IOException {
        try {
            int high = position / 256;
            int low = position % 256;
            this.printLocation(stream, low, high);
            byte[] bytes = changeAscii(str);

            for(int i = 0; i < bytes.length; ++i) {
                stream.write(bytes[i]);
            }

            stream.write(13);
            stream.write(10);
            stream.write(0);
            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }

    }

    /**
     * A null type or type "1" always prints label plus value. Any other type delegates to the
     * four-argument overload, which skips the line unless value is a positive number.
     */
    protected void printStrNeed(OutputStream stream, int position, String label, String value, String type) throws IOException {
        if (type != null) {
            if (!type.equals("1")) {
                this.printStrNeed(stream, position, label, value);
            } else {
                this.printStr(stream, position, label + value);
            }
        } else {
            this.printStr(stream, position, label + value);
        }

    }

    /**
     * Because of the float check, "0", "-2" and null print nothing. A non-numeric value makes
     * Float.valueOf throw NumberFormatException to the caller.
     */
    protected void printStrNeed(OutputStream stream, int position, String label, String value) throws IOException {
        if (value != null) {
            // Only print when the numeric value is positive
            if (Float.valueOf(value) > 0.0F) {
                try {
                    int high = position / 256;
                    int low = position % 256;
                    this.printLocation(stream, low, high);
                    byte[] bytes = changeAscii(label + value);

                    for(int i = 0; i < bytes.length; ++i) {
                        stream.write(bytes[i]);
                    }

                    stream.write(13);
                    stream.write(10);
                    stream.write(0);
                    stream.flush();
                } catch (FileNotFoundException e) {
                    ;
                }
            }

        }
    }

    /**
     * Ends the current line with the same CR LF NUL sequence used after text.
     */
    protected void lineBreak(OutputStream stream) throws IOException {
        stream.write(13);
        stream.write(10);
        stream.write(0);
        stream.flush();
    }

    /**
     * Reads positions in triples (start, rangeFirst, rangeLast) and pairs each triple with the
     * matching text, so {0,16,16, 16,16,16} and two texts give two maps. Positions beyond the last
     * full triple are ignored, and texts needs at least positions.length / 3 entries. The list is
     * cleared first, so earlier entries are lost.
     */
    public static void setPrintListData(ArrayList<Object> list, int[] positions, String[] texts) {
        int count = positions.length / 3;
        list.clear();

        for(int i = 0; i < count; ++i) {
            HashMap map = new HashMap();
            int base = i * 3;
            map.put("start", positions[base]);
            map.put("rangeFirst", positions[base + 1]);
            map.put("rangeLast", positions[base + 2]);
            map.put("text", texts[i]);
            list.add(map);
        }

    }

    /**
     * A negative lineSpacing sends the two-byte form without a parameter. Otherwise lineSpacing is
     * the parameter byte; OutputStream.write keeps only its low 8 bits, so 256 becomes 0.
     */
    protected void distance(OutputStream stream, int lineSpacing) throws IOException {
        if (lineSpacing < 0) {
            stream.write(27);
            stream.write(50);
            stream.flush();
        } else {
            stream.write(27);
            stream.write(51);
            stream.write(lineSpacing);
            stream.flush();
        }

    }

    /**
     * Sends one command with parameter 15 when enable is true and 0 otherwise.
     */
    protected void bold(OutputStream stream, boolean enable) throws IOException {
        if (enable) {
            stream.write(27);
            stream.write(69);
            stream.write(15);
            stream.flush();
        } else {
            stream.write(27);
            stream.write(69);
            stream.write(0);
            stream.flush();
        }

    }

    /**
     * Opens a separate socket to host on port 9100 with a 300 ms connect timeout, sends a fixed
     * six-byte command and closes it. Any IOException, including an unreachable host, is
     * swallowed, so the caller gets no sign of failure.
     */
    protected void openBox(String host) {
        try {
            Socket socket = new Socket();
            SocketAddress address = new InetSocketAddress(host, 9100);
            socket.connect(address, 300);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(27);
            outputStream.write(112);
            outputStream.write(0);
            outputStream.write(30);
            outputStream.write(255);
            outputStream.write(0);
            outputStream.flush();
            outputStream.close();
            socket.close();
        } catch (IOException e) {
            ;
        }

    }

    /**
     * With more than one copy, it feeds 3 lines and prints a copy label in mode 1: copyIndex 0
     * gets the main label and index n gets the numbered label, e.g. "-- 副2 --". It then feeds 8
     * lines, sends a closing three-byte command and closes both stream and socket, so nothing can
     * be written afterwards.
     */
    protected void feedAndCut(OutputStream stream, Socket socket, int copies, int copyIndex) throws IOException {
        if (copies > 1) {
            this.printSpace(stream, 3);
            if (copyIndex == 0) {
                this.printLocationMode(stream, 1);
                this.printStr(stream, 0, "-- 主联 --");
                this.printLocationMode(stream, 0);
            } else {
                this.printLocationMode(stream, 1);
                this.printStr(stream, 0, "-- 副" + copyIndex + " --");
                this.printLocationMode(stream, 0);
            }
        }

        this.printSpace(stream, 8);
        stream.write(29);
        stream.write(86);
        stream.write(0);
        stream.flush();
        stream.close();
        socket.close();
    }

    /**
     * Writes the whole bill as GBK bytes in one call, with no positioning and no flush.
     */
    public void printBill(OutputStream stream, String bill) throws IOException {
        byte[] bytes = changeAscii(bill);
        stream.write(bytes);
    }

    /**
     * PrinterStringUtil.format wraps each text into a first line of at most rangeFirst bytes and
     * further lines of at most rangeLast bytes. All lines are then copied into one space-filled
     * buffer of 32-byte rows, with as many rows as the tallest column. The buffer is written in
     * one pass, followed by the same three bytes that feedAndCut ends with.
     */
    public static void printStrList(OutputStream stream, ArrayList<Object> list) throws IOException {
        try {
            int[] lineCounts = new int[list.size()];
            ArrayList lineLists = new ArrayList();
            lineLists.clear();

            int i;
            HashMap map;
            List lines;
            for(i = 0; i < list.size(); ++i) {
                map = (HashMap)list.get(i);
                lines = PrinterStringUtil.format((String)map.get("text"), (Integer)map.get("rangeFirst"), (Integer)map.get("rangeLast"));
                lineCounts[i] = lines.size();
                lineLists.add(lines);
            }

            // 32 bytes per printed row, pre-filled with spaces
            byte[] buffer = new byte[maxNum(lineCounts) * 32];

            for(i = 0; i < buffer.length; ++i) {
                buffer[i] = 32;
            }

            Log.e("sizzzz", list.size() + "");

            for(i = 0; i < list.size(); ++i) {
                map = (HashMap)list.get(i);
                int start = (Integer)map.get("start");
                int rangeFirst = (Integer)map.get("rangeFirst");
                int rangeLast = (Integer)map.get("rangeLast");
                lines = (List)lineLists.get(i);
                // With a single column, that column counts as last and is right-aligned. Text of
                // rangeFirst bytes or more gets offset 0.
                boolean isLast = i == list.size() - 1;
                boolean isMiddle = list.size() == 3 && i == 1;

                for(int j = 0; j < lines.size(); ++j) {
                    byte[] textBytes = changeAscii((String)lines.get(j));
                    int offset = 0;
                    // last column is right-aligned
                    if (isLast && rangeFirst > textBytes.length) {
                        // For example, rangeFirst 8 and a 3-byte text give offset 5, so the text
                        // ends at start + 8.
                        offset = rangeFirst - textBytes.length;
                    }

                    // middle of three columns is centered
                    if (isMiddle && rangeFirst > textBytes.length) {
                        // For example, rangeFirst 8 and a 3-byte text give offset 2 after integer
                        // division.
                        offset = (rangeFirst - textBytes.length) / 2;
                    }

                    int k;
                    // Continuation line j starts at j * 32 + start + (rangeFirst - rangeLast),
                    // shifted by the same offset. Each start + offset + length must stay within
                    // 32, or the bytes spill into the next row or past the end of the buffer.
                    if (j == 0) {
                        for(k = 0; k < textBytes.length; ++k) {
                            buffer[start + k + offset] = textBytes[k];
                        }
                    } else {
                        for(k = 0; k < textBytes.length; ++k) {
                            buffer[j * 32 + start + (rangeFirst - rangeLast) + k + offset] = textBytes[k];
                        }
                    }
                }
            }

            for(i = 0; i < buffer.length; ++i) {
                stream.write(buffer[i]);
            }

            stream.write(29);
            stream.write(86);
            stream.write(0);
            stream.flush();
        } catch (FileNotFoundException e) {
            ;
        }
    }
}
