/*
 * Builds printer command bytes for the app's receipts and sends them through AidlUtil. Each public
 * receipt method sends one request through CommonRequest and, in the success callback, parses the
 * JSON reply into a print bean. It then calls sendData once per line or table row, so the order of
 * sendData calls is the order on paper. The builders that return byte[] each write into their own
 * ByteArrayOutputStream. They set alignment and character size, write the text as GBK through
 * changeAscii, end the line with CR, LF and a zero byte, and restore left alignment and normal
 * size. Table rows go through PrintApi with a column step array from one of the get...Step
 * methods.
 */
package com.lanvotor.merchantyouc.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.http.CommonRequest;
import com.lanvotor.merchantyouc.http.ReqJsonCreate;
import com.lanvotor.merchantyouc.http.ResponseHandler;
import com.lanvotor.merchantyouc.model.AllResponseBean;
import com.lanvotor.merchantyouc.model.PrintInfoBean;
import com.lanvotor.merchantyouc.model.PrintInfoBeanSec;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * All members are static and the class has no fields, so no state is shared between calls; each
 * byte builder starts from a new ByteArrayOutputStream and returns only the bytes it wrote itself.
 */
public class PrinterUtil {
    /**
     * Returns the GBK bytes of content, which is the encoding every text path in this class writes
     * to the printer. A null content, or a runtime without GBK, yields an empty array; the
     * exception is only logged. The result is that nothing prints for that text and the caller
     * does not fail. Example: "ABC" gives three bytes, while each common Chinese character takes
     * two in GBK, so "未收款" gives six.
     */
    private static byte[] changeAscii(String content) {
        // Starts as an empty array so that the null branch and the exception branch both return
        // zero bytes instead of null.
        byte[] data = new byte[0];
        try {
            if (content != null) {
                byte[] str = content.getBytes(StandardCharsets.UTF_8);
                // The UTF-8 round trip gives back an equal string for well-formed text; the bytes
                // actually kept are those from the GBK encode.
                data = new String(str, StandardCharsets.UTF_8).getBytes("gbk");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Produces a centered title at double width and height, using mode 1 of printLocationMode and
     * size 3 of setFontSize2. Every receipt flow below sends this chunk first, with the bill title
     * from the server reply.
     */
    public static byte[] printTitle(String data) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        printLocationMode(outputStream, 1);
        setFontSize2(outputStream, 3);
        printStr(outputStream, data);
        printEnter(outputStream);
        // Left alignment and normal size are restored inside the same chunk, so the centered,
        // enlarged mode does not carry over to the next chunk on the printer.
        printLocationMode(outputStream, 0);
        setFontSize2(outputStream, 1);
        return outputStream.toByteArray();
    }

    /**
     * Builds one left-aligned text line at the given size and then resets to normal size. fontSize
     * follows setFontSize2: 1 is normal, 2 doubles the height, and 3 doubles width and height. Any
     * other number falls to the default branch and prints at normal size. The method does no
     * wrapping or truncation of the text itself.
     */
    private static byte[] printString(String data, int fontSize) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Left alignment is set before the text as well as after it, so the line is left-aligned
        // even when the previous chunk sent to the printer ended in another mode.
        printLocationMode(outputStream, 0);
        setFontSize2(outputStream, fontSize);
        printStr(outputStream, data);
        printEnter(outputStream);
        printLocationMode(outputStream, 0);
        setFontSize2(outputStream, 1);
        return outputStream.toByteArray();
    }

    /**
     * Shorthand for a normal-size line; most fields on every receipt go through this overload.
     */
    private static byte[] printString(String data) throws IOException {
        return printString(data, 1);
    }

    /**
     * Hands a finished chunk straight to the AidlUtil singleton, with no buffering in this class.
     * Each call is a separate send, so the sequence of calls fixes the print order.
     */
    public static void sendData(byte[] bytes) {
        AidlUtil.getInstance().sendRawData(bytes);
    }

    /**
     * Builds the numbers row for one bill item in the three-column layout of getThirdListStep. The
     * columns are quantity joined to the unit name, unit price and line amount; for example
     * quantity "2" and unit "box" give "2box". The item name is not part of this row; printBill
     * sends it as a separate line just before.
     */
    public static byte[] printBillOrderList(PrintInfoBean.GoodsBean goodsBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = goodsBean.getQuantity() + goodsBean.getGoods_unit_name();
        strings[1] = goodsBean.getPrice();
        strings[2] = goodsBean.getAmount();
        // list starts empty and is passed to both PrintApi calls. printStrList then writes what
        // setPrintListData placed in it, so the two calls must stay in this order.
        PrintApi.setPrintListData(list, getThirdListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Header row for the bill item table. It must use the same step array as printBillOrderList so
     * that the headings line up with the rows; printBill passes the three headings quantity, unit
     * price and amount.
     */
    public static byte[] printBillOrderTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getThirdListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Four-column row for printOrder, laid out by getFourListStep. The name has the flavors
     * appended with no separator, followed by quantity, amount and total amount. Unlike the bill
     * rows, the name shares the row with the numbers.
     */
    public static byte[] printOrderList(PrintInfoBeanSec.GoodsInfoBean infoBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[4];
        strings[0] = infoBean.getGoods_name() + infoBean.getFlavors();
        strings[1] = infoBean.getQuantity();
        strings[2] = infoBean.getAmount();
        strings[3] = infoBean.getTotal_amount();
        PrintApi.setPrintListData(list, getFourListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Header for the printOrderList rows. Both use getFourListStep, so changing the layout for one
     * without the other misaligns the columns.
     */
    public static byte[] printOrderTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getFourListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();

    }

    /**
     * Header for the deposit goods table. It shares getDepositThreeListStep with
     * printDepositGetOrderList and is used by both printDeposit and printDepositGet.
     */
    public static byte[] printDepositGetOrderTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getDepositThreeListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Header for the table of earlier pickups in printDepositGet. It is paired with
     * printDepositGetHistoryOrderList through getDepositGetHistoryListStep.
     */
    public static byte[] printDepositGetHistoryOrderTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getDepositGetHistoryListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Header for the remaining-goods table in printDepositGet. It is paired with
     * printDepositGetCanOrderList through getDepositGetTwoListStep.
     */
    public static byte[] printDepositGetCanTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getDepositGetTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Row of goods name, quantity and unit name as three separate columns. The unit is not joined
     * to the quantity here, unlike in printDepositGetCanOrderList.
     */
    public static byte[] printDepositGetOrderList(PrintInfoBeanSec.GoodsInfoBean infoBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = infoBean.getGoods_name();
        strings[1] = infoBean.getQuantity();
        strings[2] = infoBean.getGoods_unit_name();
        PrintApi.setPrintListData(list, getDepositThreeListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Row for one earlier pickup: the take time first, then name and quantity, matching the
     * headings that printDepositGet passes to the history title.
     */
    public static byte[] printDepositGetHistoryOrderList(PrintInfoBeanSec.AlreadyTakeGoodsBean infoBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = infoBean.getTake_time();
        strings[1] = infoBean.getGoods_name();
        strings[2] = infoBean.getQuantity();
        PrintApi.setPrintListData(list, getDepositGetHistoryListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Two-column row of name and quantity with the unit appended directly; for example 3 and unit
     * "box" give "3box".
     */
    public static byte[] printDepositGetCanOrderList(PrintInfoBeanSec.RemanentGoodsBean infoBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[2];
        strings[0] = infoBean.getGoods_name();
        strings[1] = infoBean.getQuantity() + infoBean.getGoods_unit_name();
        PrintApi.setPrintListData(list, getDepositGetTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Row for one payment record on a bill, in the two-column layout of getTwoListStep. The first
     * column is the creation time. The second joins platform and paid amount with a colon, so
     * platform "cash" and 50 give "cash:50".
     */
    public static byte[] printBillPaylogList(PrintInfoBean.PayLogBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = logBean.getCreate_time();
        strings[1] = logBean.getPay_platform() + ":" + logBean.getActual_pay();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Row for one custom payment method in the handover receipt. Name and amount are joined by a
     * colon in the first column, for example "coupon:20", using the two-column layout.
     */
    public static byte[] printHandCustomPayList(PrintInfoBeanSec.CustomInfoBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[2];
        strings[0] = logBean.getName() + ":" + logBean.getAmount();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Same shape as printHandCustomPayList, for the custom methods that printHandover lists under
     * member top-ups.
     */
    public static byte[] printHandVipCustomPayList(PrintInfoBeanSec.VipCustomInfoBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[2];
        strings[0] = logBean.getName() + ":" + logBean.getAmount();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Payment record row for printOrder. It builds the same text as printBillPaylogList, but from
     * the PrintInfoBeanSec log type.
     */
    public static byte[] printPaylogList(PrintInfoBeanSec.PayLogBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = logBean.getCreate_time();
        strings[1] = logBean.getPay_platform() + ":" + logBean.getActual_pay();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Refund record row for the bill: the creation time, then platform and refunded amount joined
     * by a colon, in the two-column layout.
     */
    public static byte[] printBillRefundlogList(PrintInfoBean.RefundLogBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = logBean.getCreate_time();
        strings[1] = logBean.getPay_platform() + ":" + logBean.getRefund_amount();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Same text as printBillRefundlogList, built from the PrintInfoBeanSec refund log type.
     */
    public static byte[] printRefundlogList(PrintInfoBeanSec.RefundLogBean logBean) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        String[] strings = new String[3];
        strings[0] = logBean.getCreate_time();
        strings[1] = logBean.getPay_platform() + ":" + logBean.getRefund_amount();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Header row in the two-column layout shared with the payment, refund and handover custom
     * rows.
     */
    public static byte[] printLogTitle(String[] strings) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, getTwoListStep(), strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * Prints arbitrary columns with a step array from the caller. ints goes to
     * PrintApi.setPrintListData unchanged, so it must have the same form as the get...Step arrays.
     * printBill uses this overload for the shop address, with six entries for two strings.
     */
    public static byte[] printString(String[] strings, int[] ints) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ArrayList<Object> list = new ArrayList<>();
        PrintApi.setPrintListData(list, ints, strings);
        PrintApi.printStrList(outputStream, list);
        return outputStream.toByteArray();
    }

    /**
     * 四列打印步长
     */
    private static int[] getFourListStep() {
        // Builds a new array on each call, so a caller that edits the result cannot change the
        // layout of later rows. Its twelve entries go unchanged to PrintApi.setPrintListData,
        // together with the four strings of a printOrder row or header.
        int[] ints = new int[12];
        ints[0] = 0;
        ints[1] = 15;
        ints[2] = 15;
        ints[3] = 16;
        ints[4] = 6;
        ints[5] = 6;
        ints[6] = 22;
        ints[7] = 4;
        ints[8] = 4;
        ints[9] = 28;
        ints[10] = 4;
        ints[11] = 4;
        return ints;
    }

    private static int[] getDepositThreeListStep() {
        // Nine entries for the three deposit columns of name, quantity and unit. The array is
        // passed to PrintApi unchanged, and a fresh copy is made on every call.
        int[] ints = new int[9];
        ints[0] = 0;
        ints[1] = 20;
        ints[2] = 20;
        ints[3] = 22;
        ints[4] = 6;
        ints[5] = 6;
        ints[6] = 28;
        ints[7] = 4;
        ints[8] = 4;
        return ints;
    }

    private static int[] getDepositGetHistoryListStep() {
        // Nine entries for the three history columns of time, name and quantity. The array is
        // passed to PrintApi unchanged, and a fresh copy is made on every call.
        int[] ints = new int[9];
        ints[0] = 0;
        ints[1] = 17;
        ints[2] = 17;
        ints[3] = 19;
        ints[4] = 8;
        ints[5] = 8;
        ints[6] = 28;
        ints[7] = 4;
        ints[8] = 4;
        return ints;
    }

    private static int[] getThirdListStep() {
        // Nine entries for the bill item columns of quantity, unit price and amount, shared by the
        // bill header and rows. A fresh copy is made on every call.
        int[] ints = new int[9];
        ints[0] = 0;
        ints[1] = 10;
        ints[2] = 10;
        ints[3] = 12;
        ints[4] = 8;
        ints[5] = 8;
        ints[6] = 22;
        ints[7] = 10;
        ints[8] = 10;
        return ints;
    }

    private static int[] getDepositGetTwoListStep() {
        // Six entries for the two remaining-goods columns of name and quantity. A fresh copy is
        // made on every call.
        int[] ints = new int[6];
        ints[0] = 0;
        ints[1] = 22;
        ints[2] = 22;
        ints[3] = 26;
        ints[4] = 6;
        ints[5] = 6;
        return ints;
    }

    private static int[] getTwoListStep() {
        // Six entries shared by the log title, the payment and refund rows, and the handover
        // custom rows. A fresh copy is made on every call.
        int[] ints = new int[6];
        ints[0] = 0;
        ints[1] = 17;
        ints[2] = 17;
        ints[3] = 18;
        ints[4] = 14;
        ints[5] = 14;
        return ints;
    }

    /**
     * 示例小票的原始打印指令字节（GBK 编码）
     */
    public static byte[] getErlmoData() {
        // A new array literal is created on every call, so a caller may change the returned bytes
        // without affecting the next call.
        return new byte[]{27, 64, 27, 97, 0, 42, 42, 42, 42, 42, 42, 42, 32, 29, 33, 17, 35, 49, 29, 33, 0, 0, -74, -10,
                -63, -53, -61, -76, -51, -30, -62, -12, -75, -91, 32, 42, 42, 42, 42, 42, 42, 42, 10, 10, 27, 97, 1,
                -65, -88, -56, -8, -59, -5, -56, -8, 10, 10, 27, 97, 0, 27, 97, 1, 29, 33, 17, 45, 45, -46, -47, -42,
                -89, -72, -74, 45, 45, 29, 33, 0, 0, 10, 10, 27, 97, 0, 27, 97, 1, 29, 33, 17, -44, -92, -68, -58, 49,
                57, 58, 48, 48, -53, -51, -76, -17, 29, 33, 0, 0, 10, 10, 27, 97, 0, 91, -49, -62, -75, -91, -54, -79,
                -68, -28, 93, 50, 48, 49, 52, 45, 49, 50, 45, 48, 51, 32, 49, 54, 58, 50, 49, 10, 91, -79, -72, -41,
                -94, 93, 29, 33, 1, -78, -69, -77, -44, -64, -79, 32, -64, -79, -46, -69, -75, -29, 32, -74, -32, -68,
                -45, -61, -41, 32, -61, -69, -63, -29, -57, -82, 29, 33, 0, 10, 91, -73, -94, -58, -79, 93, -43, -30,
                -54, -57, -46, -69, -72, -10, -73, -94, -58, -79, -52, -89, -51, -73, 10, 45, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10,
                -78, -53, -61, -5, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, -54, -3, -63,
                -65, 32, 32, -48, -95, -68, -58, 10, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 32, 49, -70, -59, -64,
                -70, -41, -45, 32, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 29, 33, 1, -78, -30, -54, -44, -61,
                -64, -54, -77, -46, -69, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 33, 1, 32,
                120, 52, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 52, 29, 33, 0, 10, 29, 33, 1,
                -78, -30, -54, -44, -61, -64, -54, -77, -74, -2, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                32, 32, 29, 33, 1, 32, 120, 54, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 54, 29,
                33, 0, 10, 29, 33, 1, -78, -30, -54, -44, -61, -64, -54, -77, -56, -3, 29, 33, 0, 32, 32, 32, 32, 32,
                32, 32, 32, 32, 32, 32, 32, 32, 29, 33, 1, 32, 120, 50, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32,
                32, 29, 33, 1, 50, 29, 33, 0, 10, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 32, 50, -70, -59, -64,
                -70, -41, -45, 32, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 10, 29, 33, 1, -78, -30, -54, -44, 49,
                29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 33, 1, 32, 120,
                49, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 49, 29, 33, 0, 10, 29, 33, 1, -78,
                -30, -54, -44, 50, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                29, 33, 1, 32, 120, 49, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 49, 29, 33, 0,
                10, 29, 33, 1, -78, -30, -54, -44, 51, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                32, 32, 32, 32, 32, 29, 33, 1, 32, 120, 49, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 29, 33, 1,
                50, 51, 29, 33, 0, 10, 29, 33, 1, 40, 43, 41, -78, -30, -54, -44, -47, -13, -58, -8, -92, -50, -50, -9,
                -54, -67, -52, -16, -75, -29, 29, 33, 0, 32, 32, 29, 33, 1, 32, 120, 49, 29, 33, 0, 29, 33, 1, 29, 33,
                0, 32, 32, 32, 32, 32, 29, 33, 1, 49, 29, 33, 0, 10, 29, 33, 1, 40, 43, 41, -78, -30, -54, -44, -53,
                -31, -64, -79, -60, -66, -74, -6, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 29, 33, 1, 32, 120, 49, 29,
                33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 56, 29, 33, 0, 10, 45, 45, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 32, 51, -70, -59, -64, -70, -41, -45, 32, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45,
                45, 10, 29, 33, 1, -78, -30, -54, -44, -78, -53, -58, -73, -61, -5, -41, -42, -70, -36, -77, -92, -70,
                -36, -77, -92, -70, -36, -77, -92, -70, -36, -77, -92, -70, -36, -77, -92, 29, 33, 0, 10, 32, 32, 32,
                32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 33, 1, 32, 120, 49,
                29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 29, 33, 1, 51, 48, 48, 29, 33, 0, 10, 29, 33, 1, -78, -30,
                -54, -44, 29, 33, 0, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 29, 33,
                1, 32, 120, 49, 29, 33, 0, 29, 33, 1, 29, 33, 0, 32, 32, 32, 32, 32, 29, 33, 1, 49, 29, 33, 0, 10, 45,
                45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 32, -58, -28, -53, -5, -73, -47, -45, -61, 32, 45, 45, 45, 45,
                45, 45, 45, 45, 45, 45, 45, 10, 29, 33, 1, -59, -28, -53, -51, -73, -47, 29, 33, 0, 32, 32, 32, 32, 32};
    }

    /**
     * Writes the GBK bytes of data to the stream with no line ending, so the caller must add one;
     * printTitle and printString call printEnter right after. A null data writes nothing, because
     * changeAscii then returns an empty array.
     */
    private static void printStr(OutputStream outputStream, String data) throws IOException {
        try {
            byte[] buffer;
            buffer = changeAscii(data);
            for (byte aBuffer : buffer) {
                outputStream.write(aBuffer);
            }
            // Every stream in this class is a ByteArrayOutputStream, for which flush has no
            // effect; the calls matter only if a buffering stream is passed in.
            outputStream.flush();
        } catch (FileNotFoundException ignored) {

        }
    }

    /**
     * Ends a line with CR (0x0d) and LF (0x0a), followed by a zero byte. The same three bytes end
     * every line built in this class.
     */
    private static void printEnter(OutputStream outputStream) throws IOException {
        outputStream.write(0x0d);
        outputStream.write(0x0a);
        outputStream.write(0x00);
        outputStream.flush();
    }

    /**
     * Returns the line ending as a chunk of its own. The receipt flows send it alone to leave a
     * blank line between sections.
     */
    private static byte[] printEnter() {
        return new byte[]{0x0d, 0x0a, 0x00};
    }

    /**
     * 打印一行星星
     */
    private static void printStarLine(OutputStream outputStream) throws IOException {
        // Builds 32 asterisks, the same width as printStepLine and the 32-byte line that
        // printStepStrLine assumes, and writes them followed by the line ending.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            builder.append("*");
        }
        byte[] buffer;
        buffer = changeAscii(builder.toString());
        for (byte aBuffer : buffer) {
            outputStream.write(aBuffer);
        }
        //换行
        outputStream.write(0x0d);
        outputStream.write(0x0a);
        outputStream.write(0x00);
        outputStream.flush();
    }

    /**
     * 打印一行分隔线
     */
    private static byte[] printStepLine() throws IOException {
        // Returns a full-width divider: 32 hyphens plus CR, LF and a zero byte, 35 bytes in all,
        // since each ASCII hyphen is one GBK byte.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            builder.append("-");
        }
        byte[] buffer;
        buffer = changeAscii(builder.toString());
        for (byte aBuffer : buffer) {
            outputStream.write(aBuffer);
            Log.e("haha", aBuffer + "");
        }
        //换行
        outputStream.write(0x0d);
        outputStream.write(0x0a);
        outputStream.write(0x00);
        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * 打印两侧带横线的居中文字行
     */
    private static byte[] printStepStrLine(String data) throws IOException {
        // Centers data between two equal runs of hyphens on a 32-byte line. Widths are counted in
        // GBK bytes, not characters, so each Chinese character counts as two.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] textBytes = changeAscii(data);
        // Example: "未收款" is 6 bytes, so dashCount is 26 and each side gets 13 hyphens, 13 + 6 + 13
        // = 32. An odd remainder loses one hyphen: a 5-byte text gives 27, so 13 per side and 31
        // in all. Text of 32 bytes or more makes dashCount zero or negative, the loop never runs,
        // and the text prints with no hyphens.
        int dashCount = 32 - textBytes.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < dashCount / 2; i++) {
            builder.append("-");
        }
        byte[] dash;
        // The same hyphen run is written before and after the text, which keeps the two sides
        // equal in length.
        dash = changeAscii(builder.toString());
        for (byte aBuffer : dash) {
            outputStream.write(aBuffer);
        }
        for (byte aBuffer : textBytes) {
            outputStream.write(aBuffer);
        }
        for (byte aBuffer : dash) {
            outputStream.write(aBuffer);
        }
        //换行
        outputStream.write(0x0d);
        outputStream.write(0x0a);
        outputStream.write(0x00);
        outputStream.flush();
        return outputStream.toByteArray();
    }

    /**
     * Moves to an absolute print position with ESC $ and then writes one line of text with its
     * line ending. location is split into the low and high bytes that command takes. For 300, area
     * is 1 and the low byte is 44, since 1 * 256 + 44 = 300.
     */
    private static void printStr(OutputStream outputStream, int location, String data) throws IOException {
        try {
            int area = location / 256;
            printLocation(outputStream, location % 256, area);
            byte[] buffer;
            buffer = changeAscii(data);
            for (byte aBuffer : buffer) {
                outputStream.write(aBuffer);
            }
            //换行
            outputStream.write(0x0d);
            outputStream.write(0x0a);
            outputStream.write(0x00);
            outputStream.flush();
        } catch (FileNotFoundException ignored) {

        }
    }

    /**
     * Sends ESC $ nL nH (0x1b 0x24), the ESC/POS absolute print position command. low and hight
     * are written with OutputStream.write(int), so only their lowest eight bits reach the stream.
     */
    private static void printLocation(OutputStream outputStream, int low, int hight) throws IOException {
        outputStream.write(0x1b);
        outputStream.write(0x24);
        outputStream.write(low);
        outputStream.write(hight);
        outputStream.flush();
    }

    /**
     * Sends ESC a n (0x1b 0x61), the ESC/POS justification command; this class uses mode 0 for
     * left and 1 for centered. The setting stays in effect on the printer until it is changed,
     * which is why every builder sets it back to 0.
     */
    private static void printLocationMode(OutputStream outputStream, int mode) throws IOException {
        outputStream.write(0x1b);
        outputStream.write(0x61);
        outputStream.write(mode);
        outputStream.flush();
    }

    /**
     * Writes line copies of the line ending in a row to feed blank lines. Zero or a negative count
     * writes nothing, but the stream is still flushed.
     */
    private static void printSpace(OutputStream outputStream, int line) throws IOException {
        for (int i = 0; i < line; i++) {
            outputStream.write(0x0d);
            outputStream.write(0x0a);
            outputStream.write(0x00);
        }
        outputStream.flush();
    }

    /**
     * 1.正常字体
     * 2.高度加倍
     * 3.宽度和高度加倍
     * 4.宽度和高度三倍
     */
    private static void setFontSize2(OutputStream outputStream, int byteNum) throws IOException {
        // GS ! n (0x1d 0x21) sets the character size. In n, the high four bits give the width and
        // the low four bits the height, each as the multiplier minus one. So 0x11 is 2 by 2, 0x01
        // keeps the width and doubles the height, and 0x22 is 3 by 3.
        try {
            outputStream.write(0x1d);
            outputStream.write(0x21);

            // Case 1 shares the default branch, so 0, 5 or any other unknown value resets to
            // normal size instead of failing.
            switch (byteNum) {
                case 1:
                default:
                    outputStream.write(0x00);
                    break;
                case 2:
                    outputStream.write(0x01);
                    break;
                case 3:
                    outputStream.write(0x11);
                    break;
                case 4:
                    outputStream.write(0x22);
                    break;
            }

            outputStream.flush();
        } catch (FileNotFoundException ignored) {
        }
    }

    /**
     * Uses the same GS ! command, but the scale grows evenly in both directions. For byteNum k
     * from 2 to 6 the byte is (k - 1) * 0x11, so 4 gives 0x33, four times width and height. The
     * numbering differs from setFontSize2, where 3 already means double size.
     */
    private static void setFontSize(OutputStream outputStream, int byteNum) throws IOException {
        try {
            outputStream.write(0x1d);
            outputStream.write(0x21);

            // Values outside 2 to 6, including 1, fall to the default branch and select normal
            // size.
            switch (byteNum) {
                case 1:
                default:
                    outputStream.write(0x00);
                    break;
                case 2:
                    outputStream.write(0x11);
                    break;
                case 3:
                    outputStream.write(0x22);
                    break;
                case 4:
                    outputStream.write(0x33);
                    break;
                case 5:
                    outputStream.write(0x44);
                    break;
                case 6:
                    outputStream.write(0x55);
                    break;
            }

            outputStream.flush();
        } catch (FileNotFoundException ignored) {
        }
    }

    /**
     * 打印账单
     */
    public static void printBill(String orderId) {
        // All printing happens inside onSuccess, so nothing is printed until the request answers,
        // and nothing at all when onFailure runs instead.
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, final AllResponseBean.ResponseBean bean) {
                try {
                    // Parsing runs inside the try, so an exception from JsonUtil.getPrintObj
                    // reaches the same catch as the printing steps and ends in the failure toast.
                    PrintInfoBean printObj = JsonUtil.getPrintObj(resultStr);
                    sendData(printTitle(printObj.getBill_title()));
                    sendData(printEnter());
                    // The room name uses size 3, double width and height; the other header fields
                    // use normal size.
                    sendData(printString("消费包厢:" + printObj.getRoom_name(), 3));
                    sendData(printString("账单序号:" + printObj.getNo()));
                    // The booker shares a line with the printing operator only when a booker name
                    // is present; otherwise only the operator line appears.
                    if (!TextUtils.isEmpty(printObj.getBook_admin_name())) {
                        sendData(printString("预 订 人:" + printObj.getBook_admin_name() +
                                "   打 印 人:" + printObj.getOperating_user()));
                    } else {
                        sendData(printString("打 印 人:" + printObj.getOperating_user()));
                    }
                    sendData(printString("开房套餐:" + printObj.getOrder_title()));
                    // Optional lines such as the room change note and the remark are skipped when
                    // TextUtils.isEmpty reports the value as null or empty.
                    if (!TextUtils.isEmpty(printObj.getChange_room_msg())) {
                        sendData(printString("转房信息:" + printObj.getChange_room_msg()));
                    }
                    sendData(printString("账 单 号:" + printObj.getBill_no()));
                    sendData(printString("消费时长:" + printObj.getTotal_time()));
                    sendData(printString("开房时间:" + printObj.getStart_time()));
                    sendData(printString("结束时间:" + printObj.getEnd_time()));
                    sendData(printString("打印时间:" + printObj.getOperating_time()));
                    if (!TextUtils.isEmpty(printObj.getRemark())) {
                        sendData(printString("备注:" + printObj.getRemark()));
                    }
                    sendData(printStepLine());
                    // The goods table prints only when the goods list exists and is non-empty;
                    // otherwise the totals follow directly under the divider sent just above.
                    if (printObj.getGoods_info() != null && printObj.getGoods_info().getData() != null && printObj.getGoods_info().getData().size() != 0) {
                        // Paid_num is read as a count: the first paidNum goods are treated as paid
                        // and the rest as unpaid.
                        int paidNum = StringUtil.parseInt(printObj.getPaid_num());
                        // The header row uses the same three-column layout as the numbers row that
                        // printBillOrderList builds for each item.
                        sendData(printBillOrderTitle(new String[]{"数量", "单价", "金额"}));
                        // The first status divider reads 未收款 when paidNum is 0 and 已收款 otherwise.
                        // With paidNum 0, the divider check inside the loop never fires, so only
                        // this one divider appears.
                        if (paidNum == 0) {
                            sendData(printStepStrLine("未收款"));
                        } else {
                            sendData(printStepStrLine("已收款"));
                        }
                        // Example: with 5 goods and paidNum = 2, the output is the "已收款" header,
                        // goods 0 and 1, a "未收款" divider, then goods 2 to 4. When paidNum is at least
                        // the list size, no divider is inserted inside the list.
                        for (int i = 0; i < printObj.getGoods_info().getData().size(); i++) {
                            // 已收款商品之后插入未收款分隔线
                            if (paidNum > 0 && paidNum < printObj.getGoods_info().getData().size()) {
                                if (paidNum == i) {
                                    sendData(printStepStrLine("未收款"));
                                }
                            }
                            // Each item takes two lines: its name alone at normal size, then
                            // quantity, price and amount in columns.
                            PrintInfoBean.GoodsBean goodsBean = printObj.getGoods_info().getData().get(i);
                            sendData(printString(goodsBean.getGoods_name()));
                            sendData(printBillOrderList(goodsBean));
                        }
                        sendData(printStepLine());
                    }
                    // Each discount line prints only when its parsed value is above zero, and it
                    // is shown with a leading minus sign; for example 10 prints as "-10".
                    if (StringUtil.parseDouble(printObj.getReward_total()) > 0) {
                        sendData(printString("优惠券金额:-" + printObj.getReward_total()));
                    }
                    if (StringUtil.parseDouble(printObj.getVip_discounts()) > 0) {
                        sendData(printString("会员优惠:-" + printObj.getVip_discounts()));
                    }
                    if (StringUtil.parseDouble(printObj.getManager_discounts()) > 0) {
                        sendData(printString("经理优惠:-" + printObj.getManager_discounts()));
                    }
                    // This checks getGoods_info() for null again, since the block above may be skipped. Any exception
                    // in this callback goes to the catch below, and every chunk already passed to
                    // sendData stays printed, so a failure leaves a partial receipt.
                    if (printObj.getGoods_info() != null && StringUtil.parseDouble(printObj.getGoods_info().getRefund_amount()) > 0) {
                        sendData(printString("退款金额:" + printObj.getGoods_info().getRefund_amount()));
                    }
                    // This divider repeats the four conditions above, so it is sent only when at
                    // least one of the discount or refund lines was printed.
                    if (StringUtil.parseDouble(printObj.getReward_total()) > 0 || StringUtil.parseDouble(printObj.getVip_discounts()) > 0 || StringUtil.parseDouble(printObj.getManager_discounts()) > 0 || (printObj.getGoods_info() != null && StringUtil.parseDouble(printObj.getGoods_info().getRefund_amount()) > 0)) {
                        sendData(printStepLine());
                    }
                    sendData(printString("消费金额:" + printObj.getAmount()));
                    // The manager's actual receipt appears only when positive, while the unpaid
                    // and drinks totals print on every bill.
                    if (StringUtil.parseDouble(printObj.getManager_amount()) > 0) {
                        sendData(printString("经理实收:" + printObj.getManager_amount()));
                    }
                    sendData(printString("未收款额:" + printObj.getUnpay_amount()));
                    sendData(printString("酒水金额:" + printObj.getGoods_amount_total()));
                    if (StringUtil.parseDouble(printObj.getRoom_balance()) > 0) {
                        sendData(printString("剩余包房余额:" + printObj.getRoom_balance()));
                    }
                    sendData(printEnter());
                    // A blank line separates the totals from the actual paid amount, which is
                    // printed at size 3.
                    sendData(printString("实收金额:" + printObj.getActual_pay(), 3));
                    sendData(printStepLine());
                    // Member details appear only when a card number is present, and the member
                    // name passes through StringUtil.getNameHide first.
                    if (!TextUtils.isEmpty(printObj.getVip_card())) {
                        sendData(printString("会员姓名:" + StringUtil.getNameHide(printObj.getVip_name())));
                        sendData(printString("会员手机:" + printObj.getVip_mobile()));
                        sendData(printString("会员卡余额:" + printObj.getAccount()));
                        sendData(printString("会员卡积分:" + printObj.getVip_points()));
                    }
                    // The points deduction prints whenever its string is non-empty, even when the
                    // member card block above was skipped.
                    if (!TextUtils.isEmpty(printObj.getVip_points_amount())) {
                        sendData(printString("会员积分抵扣:" + printObj.getVip_points_amount()));
                    }
                    sendData(printStepLine());
                    if (printObj.getShop_info() != null) {
                        // The address goes through the column printer with a six-entry step array,
                        // so the label sits in one column and the address text in the other.
                        sendData(printString(new String[]{"地址:", printObj.getShop_info().getAddress()}, new int[]{0, 5, 5, 5, 27, 27}));
                        sendData(printString("联系电话:" + printObj.getShop_info().getMobile()));
                        sendData(printStepLine());
                    }
                    // Payment and refund histories each get a heading, one row per entry and a
                    // closing divider, and are skipped entirely when their list is null or empty.
                    if (printObj.getPay_log() != null && printObj.getPay_log().size() != 0) {
                        sendData(printString("付款记录"));
                        for (PrintInfoBean.PayLogBean payLog : printObj.getPay_log()) {
                            sendData(printBillPaylogList(payLog));
                        }
                        sendData(printStepLine());
                    }
                    if (printObj.getRefund_log() != null && printObj.getRefund_log().size() != 0) {
                        sendData(printString("退款记录"));
                        for (PrintInfoBean.RefundLogBean refundLog : printObj.getRefund_log()) {
                            sendData(printBillRefundlogList(refundLog));
                        }
                        sendData(printStepLine());
                    }
                    // Every receipt flow in this class ends with these two print3Line calls on the
                    // AidlUtil singleton after its last chunk.
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                    // printBill is the only flow in this class whose catch also shows a toast; the
                    // other flows only print the stack trace.
                    ToastUtils.showToast("打印失败");
                }
            }

            @Override
            public void onFailure(String error_msg) {
                // A failed request prints nothing and shows the error message passed to onFailure.
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        };
        // The request is sent with the application context and no UI; the printing itself runs in
        // handler.onSuccess.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.printBill(MyApplication.getApp(), orderId), handler);
    }

    /**
     * 打印订单
     */
    public static void printOrder(String orderId) {
        // Requests print data with type "2" through ReqJsonCreate.doPrintNew. The other flows pass
        // "3" to "7", and every one of them parses the reply with JsonUtil.getPrintObjSec.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "2"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("配送包厢:" + printObjSec.getRoom_name(), 3));
                    PrinterUtil.sendData(PrinterUtil.printString("订单序号:" + printObjSec.getNo()));
                    // The admin line is labelled 赠送人 when pay_platform is "7" and 操作人 otherwise,
                    // and is left out when there is no admin name. pay_platform must be non-null
                    // at this point, because equals is called on it directly here and again
                    // further down.
                    if (!TextUtils.isEmpty(printObjSec.getAdmin_name())) {
                        if (printObjSec.getPay_platform().equals("7")) {
                            PrinterUtil.sendData(PrinterUtil.printString("赠送人:" + printObjSec.getAdmin_name()));
                        } else {
                            PrinterUtil.sendData(PrinterUtil.printString("操作人:" + printObjSec.getAdmin_name()));
                        }
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    if (!TextUtils.isEmpty(printObjSec.getShopping_guide_name())) {
                        PrinterUtil.sendData(PrinterUtil.printString("导购员工:" + printObjSec.getShopping_guide_name()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("名称:手持收银机"));
                    // item stays null unless Build.MODEL equals one of the two literals checked
                    // below; the null check on Build.MODEL comes before equals.
                    String item = null;
                    if (Build.MODEL != null) {
                        if (Build.MODEL.equals("V1s")) {
                            item = "V1s";
                        } else if (Build.MODEL.equals("V2")) {
                            item = "V2";
                        }
                    }
                    // The local number passed is always "0", so getNewEquipmentNo adds one and
                    // pads it. The serial is therefore item, then the current yyyyMMdd date, then
                    // "00001"; for example "X" + date + "00001".
                    PrinterUtil.sendData(PrinterUtil.printString("流水号:" + PrinterUtil.getNewEquipmentNo(item, 0 + "")));
                    PrinterUtil.sendData(PrinterUtil.printString("订单编号:" + printObjSec.getId()));
                    PrinterUtil.sendData(PrinterUtil.printString("下单时间:" + printObjSec.getTimestamp()));
                    // Start and end dates are added only for order type "2". The isEmpty check
                    // comes first, so a null type skips them without an exception.
                    if (!TextUtils.isEmpty(printObjSec.getOrder_type()) && printObjSec.getOrder_type().equals("2")) {
                        PrinterUtil.sendData(PrinterUtil.printString("开始时间:" + printObjSec.getStart_date()));
                        PrinterUtil.sendData(PrinterUtil.printString("结束时间:" + printObjSec.getEnd_date()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    PrinterUtil.sendData(PrinterUtil.printStepLine());
                    // Goods rows use the four-column layout, with name and flavors in the first
                    // column of each row.
                    if (printObjSec.getGoods_info() != null && printObjSec.getGoods_info().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printOrderTitle(new String[]{"名称", "数量", "单价", "金额"}));
                        for (int i = 0; i < printObjSec.getGoods_info().size(); i++) {
                            PrinterUtil.sendData(PrinterUtil.printOrderList(printObjSec.getGoods_info().get(i)));
                        }
                        PrinterUtil.sendData(PrinterUtil.printStepLine());
                    }
                    // Pay type and member discount appear only when there is at least one payment
                    // record. In that case getDiscount_rate() must be non-null, because equals is
                    // called on it to add the not-discounted note for 不打折.
                    if (printObjSec.getPay_log() != null && printObjSec.getPay_log().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printString("支付类型:" + printObjSec.getPay_type()));
                        PrinterUtil.sendData(PrinterUtil.printString("会员折率:" + printObjSec.getDiscount_rate() + "(" + printObjSec.getVip_discounts() + ")"));
                        if (printObjSec.getDiscount_rate().equals("不打折")) {
                            PrinterUtil.sendData(PrinterUtil.printString("当前套餐不参与打折"));
                        }
                    }
                    // The member phone and card number both pass through StringUtil.getVipHide
                    // before printing; the balances print as received.
                    if (!TextUtils.isEmpty(printObjSec.getVip_card())) {
                        PrinterUtil.sendData(PrinterUtil.printString("会员手机号:" + StringUtil.getVipHide(printObjSec.getVip_mobile())));
                        PrinterUtil.sendData(PrinterUtil.printString("会员卡号:" + StringUtil.getVipHide(printObjSec.getVip_card())));
                        PrinterUtil.sendData(PrinterUtil.printString("会员姓名:" + printObjSec.getVip_name()));
                        PrinterUtil.sendData(PrinterUtil.printString("通用账户余额:" + printObjSec.getAccount()));
                        PrinterUtil.sendData(PrinterUtil.printString("房费账户余额:" + printObjSec.getRoom_account()));
                        PrinterUtil.sendData(PrinterUtil.printString("赠送账户余额:" + printObjSec.getPresent_account()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printStepLine());
                    // The payment history prints only for pay_platform "14", and even then only
                    // when the log list is non-empty.
                    if (printObjSec.getPay_platform().equals("14")) {
                        if (printObjSec.getPay_log() != null && printObjSec.getPay_log().size() != 0) {
                            PrinterUtil.sendData(PrinterUtil.printString("付款记录"));
                            for (PrintInfoBeanSec.PayLogBean payLog : printObjSec.getPay_log()) {
                                PrinterUtil.sendData(PrinterUtil.printPaylogList(payLog));
                            }
                            PrinterUtil.sendData(PrinterUtil.printStepLine());
                        }
                    }
                    // Coupon discount, consumption and refund amounts print on every order
                    // receipt, whatever their value.
                    PrinterUtil.sendData(PrinterUtil.printString("优惠券折扣: " + printObjSec.getReward_discounts()));
                    if (!TextUtils.isEmpty(printObjSec.getVip_points_amount())) {
                        PrinterUtil.sendData(PrinterUtil.printString("会员积分抵扣:" + printObjSec.getVip_points_amount()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("消费金额: " + printObjSec.getConsumption_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("退款金额: " + printObjSec.getRefund_amount()));
                    // The free amount line appears only for pay_platform "11", and it prints the
                    // present_account value.
                    if (printObjSec.getPay_platform().equals("11")) {
                        PrinterUtil.sendData(PrinterUtil.printString("免单金额: " + printObjSec.getPresent_account()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("实收金额:" + printObjSec.getActual_pay(), 3));
                    // An optional closing message follows the paid amount after a blank line.
                    if (!TextUtils.isEmpty(printObjSec.getMin_msg())) {
                        PrinterUtil.sendData(PrinterUtil.printEnter());
                        PrinterUtil.sendData(PrinterUtil.printString(printObjSec.getMin_msg()));
                    }
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    // Failures in this flow only print a stack trace; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 打印订单开房信息
     */
    public static void printOpen(String orderId) {
        // Type "3" fetches room-opening data. The receipt places blank lines around a fixed
        // equipment notice, the remark and the guest signature line.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "3"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("消费包厢:" + printObjSec.getRoom_name(), 3));
                    PrinterUtil.sendData(PrinterUtil.printString("开房时间:" + printObjSec.getTimestamp()));
                    PrinterUtil.sendData(PrinterUtil.printString("订单编号:" + printObjSec.getId()));
                    PrinterUtil.sendData(PrinterUtil.printString("包厢类型:" + printObjSec.getRoom_type()));
                    PrinterUtil.sendData(PrinterUtil.printString("名称:手持收银机"));
                    PrinterUtil.sendData(PrinterUtil.printString("预订人:" + printObjSec.getBook_msg()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("该包厢设备完整无损"));
                    PrinterUtil.sendData(PrinterUtil.printString("请确认包厢设备完整无损"));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    if (!TextUtils.isEmpty(printObjSec.getOpen_room_remark())) {
                        // The remark uses the literal marker {EN} as a line break, so "a{EN}b"
                        // prints as two lines, a and b. split drops trailing empty pieces, so a
                        // remark ending in {EN} adds no blank line at the end.
                        String[] strs = printObjSec.getOpen_room_remark().split("\\{EN\\}");
                        for (int i = 0; i < strs.length; i++) {
                            PrinterUtil.sendData(PrinterUtil.printString(strs[i]));
                        }
                    }
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("贵宾签名:"));
                    // Three blank lines follow the signature label before the waiter line.
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("服务员:" + printObjSec.getAdmin_name()));
                    // Order types "2" and "8" print open_room_price as an amount received at size
                    // 3. Any other type prints it as a per-hour price at size 2, double height.
                    // getOrder_type() must be non-null here, since equals is called on it.
                    if (printObjSec.getOrder_type().equals("2") || printObjSec.getOrder_type().equals("8")) {
                        PrinterUtil.sendData(PrinterUtil.printString("实收金额:" + printObjSec.getOpen_room_price() + "元", 3));
                    } else {
                        PrinterUtil.sendData(PrinterUtil.printString("开房时单价:" + printObjSec.getOpen_room_price() + "元/时", 2));
                    }
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 打印交接清单
     */
    public static void printHandover(String orderId) {
        // Type "4" fetches shift handover totals. They print as turnover and its split by payment
        // channel, then member top-ups and their split, then the amount handed over.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "4"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("门店:" + printObjSec.getShop_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("交接员工:" + printObjSec.getAdmin_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("账号:" + printObjSec.getMobile()));
                    PrinterUtil.sendData(PrinterUtil.printString("起始时间:" + printObjSec.getStart_date()));
                    PrinterUtil.sendData(PrinterUtil.printString("交班时间:" + printObjSec.getEnd_date()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    // The turnover heading, and later the top-up heading, are printed at size 3
                    // with a blank line around each.
                    PrinterUtil.sendData(PrinterUtil.printString("营业额:" + printObjSec.getTurnover(), 3));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("微信:" + printObjSec.getWx_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("支付宝:" + printObjSec.getAli_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("会员:" + printObjSec.getVip_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("现金:" + printObjSec.getCash_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("刷卡:" + printObjSec.getSwipe_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("团购:" + printObjSec.getGroup_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("挂账:" + printObjSec.getHanging_amount()));
                    // Custom payment methods follow the fixed channels, one row each, with a blank
                    // line after them only when any exist.
                    if (printObjSec.getCustom_info() != null && printObjSec.getCustom_info().size() != 0) {
                        for (PrintInfoBeanSec.CustomInfoBean customInfo : printObjSec.getCustom_info()) {
                            PrinterUtil.sendData(PrinterUtil.printHandCustomPayList(customInfo));
                        }
                        PrinterUtil.sendData(PrinterUtil.printEnter());
                    }
                    PrinterUtil.sendData(PrinterUtil.printString("会员充值:" + printObjSec.getVip_turnover(), 3));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("微信:" + printObjSec.getVip_wx_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("支付宝:" + printObjSec.getVip_ali_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("现金:" + printObjSec.getVip_cash_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("刷卡:" + printObjSec.getVip_swipe_amount()));
                    PrinterUtil.sendData(PrinterUtil.printString("管理员充值:" + printObjSec.getVip_admin_amount()));
                    // Custom top-up methods get no blank line of their own. The two blank lines
                    // before the handover amount are sent in every case.
                    if (printObjSec.getVip_custom_info() != null && printObjSec.getVip_custom_info().size() != 0) {
                        for (PrintInfoBeanSec.VipCustomInfoBean vipCustomInfo : printObjSec.getVip_custom_info()) {
                            PrinterUtil.sendData(PrinterUtil.printHandVipCustomPayList(vipCustomInfo));
                        }
                    }
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("交接款:" + printObjSec.getAmount(), 3));
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * 打印会员充值
     */
    public static void printVipPush(String orderId) {
        // Type "5" fetches a member top-up receipt, whose amounts and balances print at size 3.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "5"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("支付时间:" + printObjSec.getTimestamp()));
                    PrinterUtil.sendData(PrinterUtil.printString("单号:" + printObjSec.getId()));
                    PrinterUtil.sendData(PrinterUtil.printString("收款门店:" + printObjSec.getShop_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("名称:手持收银机"));
                    PrinterUtil.sendData(PrinterUtil.printString("收银员:" + printObjSec.getAdmin_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("支付方式:" + printObjSec.getPay_type()));
                    PrinterUtil.sendData(PrinterUtil.printString("会员姓名:" + printObjSec.getVip_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("会员手机号:" + printObjSec.getVip_mobile()));
                    PrinterUtil.sendData(PrinterUtil.printString("会员卡号:" + printObjSec.getVip_card()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("充值金额:" + printObjSec.getRecharge_amount(), 3));
                    // The gift amount and the room account lines are skipped only when the value
                    // is null; an empty string still prints the label.
                    if (printObjSec.getPresent_amount() != null) {
                        PrinterUtil.sendData(PrinterUtil.printString("赠送金额:" + printObjSec.getPresent_amount(), 3));
                    }
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printStepLine());
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("通用账户余额:" + printObjSec.getAccount(), 3));
                    PrinterUtil.sendData(PrinterUtil.printString("赠送账户余额:" + printObjSec.getPresent_account(), 3));
                    if (printObjSec.getRoom_account() != null) {
                        PrinterUtil.sendData(PrinterUtil.printString("房费账户余额:" + printObjSec.getRoom_account(), 3));
                    }
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 打印寄存
     */
    public static void printDeposit(String orderId) {
        // Type "6" fetches a deposit slip: the store, the deposit and expiry times, the take code,
        // and the deposited goods.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "6"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("寄存门店:" + printObjSec.getShop_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("寄存时间:" + printObjSec.getCreate_time()));
                    PrinterUtil.sendData(PrinterUtil.printString("到期时间:" + printObjSec.getEnd_time()));
                    PrinterUtil.sendData(PrinterUtil.printString("寄存单号:" + printObjSec.getId()));
                    PrinterUtil.sendData(PrinterUtil.printString("包厢号:" + printObjSec.getRoom_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("存酒码:" + printObjSec.getTake_code()));
                    PrinterUtil.sendData(PrinterUtil.printString("手机号:" + printObjSec.getMobile()));
                    PrinterUtil.sendData(PrinterUtil.printString("寄存员工:" + printObjSec.getAdmin_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    if (!TextUtils.isEmpty(printObjSec.getRemark())) {
                        PrinterUtil.sendData(PrinterUtil.printString("备注:" + printObjSec.getRemark()));
                    }
                    PrinterUtil.sendData(PrinterUtil.printStepLine());
                    // Goods use the three-column deposit layout, and a closing divider is sent
                    // only when the table was printed.
                    if (printObjSec.getGoods_info() != null && printObjSec.getGoods_info().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printDepositGetOrderTitle(new String[]{"名称", "数量", "单位"}));
                        for (int i = 0; i < printObjSec.getGoods_info().size(); i++) {
                            PrinterUtil.sendData(PrinterUtil.printDepositGetOrderList(printObjSec.getGoods_info().get(i)));
                        }
                        PrinterUtil.sendData(PrinterUtil.printStepLine());
                    }
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 取酒单
     */
    public static void printDepositGet(String orderId) {
        // Type "7" fetches a pickup slip with up to three tables: goods taken now, earlier
        // pickups, and what is left.
        CommonRequest.requestNoUi(MyApplication.getApp(), ReqJsonCreate.doPrintNew(MyApplication.getApp(), orderId, "7"), new ResponseHandler() {
            @Override
            public void onSuccess(String resultStr, AllResponseBean.ResponseBean bean) {
                try {
                    PrintInfoBeanSec printObjSec = JsonUtil.getPrintObjSec(resultStr);
                    PrinterUtil.sendData(PrinterUtil.printTitle(printObjSec.getBill_title()));
                    PrinterUtil.sendData(PrinterUtil.printEnter());
                    PrinterUtil.sendData(PrinterUtil.printString("取酒包厢:" + printObjSec.getRoom_name()));
                    PrinterUtil.sendData(PrinterUtil.printString("手机号:" + printObjSec.getMobile()));
                    PrinterUtil.sendData(PrinterUtil.printString("取酒时间:" + printObjSec.getGet_time()));
                    PrinterUtil.sendData(PrinterUtil.printString("寄存单号:" + printObjSec.getId()));
                    PrinterUtil.sendData(PrinterUtil.printString("存酒码:" + printObjSec.getTake_code()));
                    PrinterUtil.sendData(PrinterUtil.printString("名称:手持收银机"));
                    PrinterUtil.sendData(PrinterUtil.printString("打印人:" + printObjSec.getOperating_user()));
                    PrinterUtil.sendData(PrinterUtil.printString("打印时间:" + printObjSec.getOperating_time()));
                    PrinterUtil.sendData(PrinterUtil.printStepLine());
                    // Unlike printDeposit, the current goods table gets no closing divider.
                    if (printObjSec.getGoods_info() != null && printObjSec.getGoods_info().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printDepositGetOrderTitle(new String[]{"名称", "数量", "单位"}));
                        for (int i = 0; i < printObjSec.getGoods_info().size(); i++) {
                            PrinterUtil.sendData(PrinterUtil.printDepositGetOrderList(printObjSec.getGoods_info().get(i)));
                        }
                    }
                    // Each later table is introduced by a title centered between hyphens from
                    // printStepStrLine, and is skipped when its list is null or empty.
                    if (printObjSec.getAlready_take_goods() != null && printObjSec.getAlready_take_goods().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printStepStrLine("历史取酒"));
                        PrinterUtil.sendData(PrinterUtil.printDepositGetHistoryOrderTitle(new String[]{"取酒时间", "名称", "数量"}));
                        for (int i = 0; i < printObjSec.getAlready_take_goods().size(); i++) {
                            PrinterUtil.sendData(PrinterUtil.printDepositGetHistoryOrderList(printObjSec.getAlready_take_goods().get(i)));
                        }
                    }
                    if (printObjSec.getRemanent_goods() != null && printObjSec.getRemanent_goods().size() != 0) {
                        PrinterUtil.sendData(PrinterUtil.printStepStrLine("剩余可取酒水"));
                        PrinterUtil.sendData(PrinterUtil.printDepositGetCanTitle(new String[]{"名称", "数量"}));
                        for (int i = 0; i < printObjSec.getRemanent_goods().size(); i++) {
                            PrinterUtil.sendData(PrinterUtil.printDepositGetCanOrderList(printObjSec.getRemanent_goods().get(i)));
                        }
                    }
                    AidlUtil.getInstance().print3Line();
                    AidlUtil.getInstance().print3Line();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Formats the current time as eight digits of year, month and day, in the device's default
     * time zone. A new SimpleDateFormat is created on each call, so no formatter instance is
     * shared between threads.
     */
    public static String getCurrentDate() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(d);
    }

    /**
     * Returns the bare "00001" when localEquipmentNo is null or empty. Otherwise it adds one to
     * the parsed number and appends it, padded to five digits, after equipment and the date. For
     * example "41" gives 42, so equipment "X" yields "X" + date + "00042". A non-numeric
     * localEquipmentNo throws NumberFormatException from Integer.parseInt.
     */
    public static String getNewEquipmentNo(String equipment, String localEquipmentNo) {
        String mEquipmentNo = "00001";
        if (localEquipmentNo != null && !localEquipmentNo.isEmpty()) {
            int localNo = Integer.parseInt(localEquipmentNo) + 1;
            // %05d pads to at least five digits, so a result above 99999 prints with more digits
            // and is not cut.
            mEquipmentNo = String.format(equipment + getCurrentDate() + "%05d", localNo);
        }
        return mEquipmentNo;
    }
}
