package com.lanvotor.merchantyouc.http;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.ContactBean;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.OsUtil;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds JSON request bodies for the merchant server; each builder returns the JSON text,
// or an empty string on failure.
public class ReqJsonCreate {
    /**
     * 商家登录接口
     */
    public static String getLoginReq(String mobile, String pwd){
        String sendStr = "";
        try {
            // Uses the getRequest overload that takes no Context, unlike most builders in this
            // class.
            JSONObject req_json = getRequest("0005");
            req_json.put("mobile", mobile);
            req_json.put("password", pwd);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }
    /**
     * 获取含有function_key的方法
     *
     * @param functionKey
     */
    public static String getFunctionReq(String functionKey) {
        String sendStr = "";
        try {
            // Only the function key is set; no fields are added beyond what getRequest supplies.
            JSONObject req_json = getRequest(functionKey);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param tag
     * @return
     */
    public static String boxStatusWebJson(Context context, String tag) {
        String sendStr = "";
        try {
            // getWebRequest here takes the Context. tag goes only to getWebRequestJson and is not
            // put into the object by this method.
            JSONObject req_json = getWebRequest(context);
            sendStr = getWebRequestJson(req_json, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * {"channel":"0","version":"191022","mac":"00:00:00:00:00:00","token":"<token>","time":"16666666666"}
     *
     * @param shopID
     * @return
     */
    public static String hallWebJson(String shopID) {
        String sendStr = "";
        try {
            // Built directly rather than through getRequest, so it holds only these five fields.
            // It is returned with plain toString, without getRequestJson. shopID goes out under
            // the key channel, not shop_id.
            JSONObject req_json = new JSONObject();
            req_json.put("channel", shopID);
            req_json.put("version", "191022");
            req_json.put("mac", OsUtil.getMac());
            // If the stored token comes back null, put drops the token key instead of sending an
            // empty value.
            req_json.put("token", PreferencesUtils.getString(MyApplication.getApp(), "token"));
            // This is seconds since the epoch, sent as a string. Long division truncates, so
            // 1234567890123 ms becomes "1234567890".
            req_json.put("time", "" + System.currentTimeMillis() / 1000);
            sendStr = req_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * {"data_type":"login","group":"","id":""}
     *
     * @return
     */
    public static String techWebJson(String group, String id) {
        String sendStr = "";
        try {
            // Like hallWebJson, this is built directly without getRequest. data_type is always
            // "login", and a null group or id drops that key.
            JSONObject req_json = new JSONObject();
            req_json.put("data_type", "login");
            req_json.put("group", group);
            req_json.put("id", id);
            sendStr = req_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 上传联系人列表
     *
     * @return
     */
    public static String sendContact(Context context, List<ContactBean> contacts) {
        String sendStr = "";
        try {
            String function_code = "e1002";
            JSONObject req_json = getRequest(function_code, context);
            JSONArray contact_json = new JSONArray();
            // contacts must be non-null, because the loop's NullPointerException is not caught
            // here. An empty list sends an empty data array, and contacts keep their list order.
            for (ContactBean bean : contacts) {
                JSONObject temp_contact = new JSONObject();
                temp_contact.put("mobile", bean.getPhoneNum());
                temp_contact.put("name", bean.getDesplayName());
                contact_json.put(temp_contact);
            }
            req_json.put("data", contact_json);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 添加打印机日志
     *
     * @param context
     * @param shopId
     * @param key
     * @return
     */
    public static String addPrinterLog(Context context, String shopId, String key) {
        String sendStr = "";
        try {
            // The printer key here is whatever the caller passes, not the one PrinterKeyUtils
            // would return for shopId.
            JSONObject req_json = getRequest("00062", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", key);
            // bill_sync_printer is read from preferences with 1 passed as the fallback and is sent
            // as a JSON number. The print, money box, close and continue-open builders send it the
            // same way.
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 打印结账小票
     *
     * @param context
     * @param shopId
     * @param id 结账id或者开房打印id
     * @return
     */
    public static String doPrint(Context context, String shopId, String id, String type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            // printer_key and checkstand_id are looked up per shop through PrinterKeyUtils.
            // addPrinterLog instead takes the key as an argument.
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("id", id);
            req_json.put("type", type);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }
    /**
     * 打印预付款
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String doPrintDeposit(Context context, String shopId, String deposit_type,String date,String print_detail,String room_area,String room_area_name) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("deposit_type", deposit_type);
            req_json.put("date", date);
            req_json.put("print_detail", print_detail);
            req_json.put("room_area",room_area);
            req_json.put("room_area_name", room_area_name);
            // This shares function code 00063 with doPrint and doPrintOrder. The fixed type "14"
            // is the only field that marks it as the deposit print, and unlike doPrint it sends no
            // id.
            req_json.put("type", "14");
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param shopId
     * @param type         打印类型
     * @param id           结账id或者开房打印id或商品id
     * @param printer_keys
     * @return
     */
    public static String doPrintOrder(Context context, String shopId, String type, String id, String is_print_bill, List<DataArrayBean> printer_keys) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00063", context);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("id", id);
            req_json.put("is_print_bill", is_print_bill);
            req_json.put("type", type);
            JSONArray printer_keys_array = new JSONArray();
            // Only selected entries are sent. When none are selected, order_printer_key is an
            // empty array rather than absent. A null list throws NullPointerException, which the
            // JSONException handler does not catch.
            for (DataArrayBean item : printer_keys) {
                if (item.isSelect())
                    printer_keys_array.put(item.getPrinter_key());
            }
            req_json.put("order_printer_key", printer_keys_array);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 查询服务 以及显示最小收款金额。 和公式和优惠券接口
     *
     * @param context
     * @param shopId
     * @param roomID
     * @return
     */
    public static String getPayType(Context context, String shopId, String roomID) {
        // Delegates with a null api_type, which leaves that field out of the request entirely
        // rather than sending it empty.
        return getPayType(context, shopId, roomID, null);
    }

    /**
     * 查询服务 以及显示最小收款金额。 和公式和优惠券接口
     *
     * @param context
     * @param shopId
     * @param roomID
     * @return
     */
    public static String getPayType(Context context, String shopId, String roomID, String api_type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00066", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_id", roomID);
            // When api_type is null, as the four-argument getPayType receives from the shorter
            // overload, org.json's put removes the key instead of writing a JSON null, so the
            // request has no api_type field at all. Every other put in this class behaves the same
            // way when given a null value.
            req_json.put("api_type", api_type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 添加点歌限制类型
     *
     * @param context
     * @param shopId
     * @param remark  修改理由
     * @param imgs
     * @return
     */
    public static String addSongLimit(Context context, String shopId, String remark, List<String> imgs) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00071", context);
            req_json.put("shop_id", shopId);
            req_json.put("remark", remark);
            JSONArray printer_keys_array = new JSONArray();
            // imgs must be non-null for the same reason. The entries go into img_info in list
            // order, and an empty list sends an empty array.
            for (String item : imgs) {
                printer_keys_array.put(item);
            }
            req_json.put("img_info", printer_keys_array);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * Sends a device identifier under the key imei. It is the telephony device id when
     * READ_PHONE_STATE is granted and the marker "no_permission" when it is not. A
     * preference-based value is used only when the granted lookup returns null.
     */
    public static String addWhite(Context context) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("00072", context);
            TelephonyManager tm = (TelephonyManager) MyApplication.getApp().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String phone_id = null;//手机ID
            // merchant_id is read once up front and used only by the null fallback below.
            String phone_m = PreferencesUtils.getString(MyApplication.getApp(), "merchant_id");
            if (ActivityCompat.checkSelfPermission(MyApplication.getApp().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getDeviceId requires READ_PHONE_STATE, so it is called only inside the granted
                // branch. Without the permission it throws SecurityException, which the
                // JSONException handler below does not catch.
                phone_id = tm.getDeviceId();
            } else {
                phone_id = "no_permission";
            }
            // Reached only when getDeviceId itself returned null, because the denied path has
            // already set "no_permission" and skips this fallback.
            if (phone_id == null) {
                // The fallback joins merchant_id and dev_id from preferences, so "88" and "x1"
                // give "88x1". String concatenation writes a null part as the text "null", so "88"
                // with a null dev_id gives "88null".
                if (phone_m != null)
                    phone_id = phone_m + PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
                else
                    phone_id = PreferencesUtils.getString(MyApplication.getApp(), "dev_id");
            }
            // Prefixing "" always yields a string, so a phone_id that is still null is sent as the
            // four letters "null" rather than dropping the key.
            req_json.put("imei", "" + phone_id);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------喊钟 开始--------------------------------------------------------*/

    /**
     * 钱箱接口
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String openMoneyBox(Context context, String shopId) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("9007", context);
            req_json.put("shop_id", shopId);
            // The money box request carries the same printer_key and checkstand_id lookup as the
            // print builders.
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------喊钟 结束--------------------------------------------------------*/

    /*-------------------------------------------营果 开始--------------------------------------------------------*/
    /**
     * 发送短信验证码 9014
     *
     * @param context
     * @param mobile
     * @param scenario
     * @param shopId
     * @return
     */
    public static String getSendSmsReq(Context context, String mobile, String scenario, String shopId) {
        String sendStr = "";
        try {
            String function_code = "9014";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("mobile", mobile);
            req_json.put("scenario", scenario);
            req_json.put("shop_id", shopId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 营果的评论列表
     *
     * @param context
     * @param shopId  shop_id	String	是	商家id
     * @param comment show_comment	String	是	显示评价 0：不显示，1：显示，2：全部
     * @param status  Int	否	状态 1:通过 2:删除 3:举报 4:隐藏
     * @param page    Int	否	页码
     * @return
     */
    public static String getCommentList(Context context, String shopId, String comment, String status, String page) {
        String sendStr = "";
        try {
            String function_code = "1041";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("shop_id", shopId);
            // The comment argument is sent under the key comment. status and page go out as JSON
            // strings exactly as passed.
            req_json.put("comment", comment);
            req_json.put("status", status);
            req_json.put("page", page);
            // page_size goes out as the string "12". Other builders send "15" as a string but 5
            // and 10 as numbers, so the JSON type of this field differs from request to request.
            req_json.put("page_size", "12");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 商家是否拥有公示功能
     *
     * @param context
     * @param shopId
     * @param statusZero
     * @return
     */
    public static String setPublicTv(Context context, String shopId, String statusZero) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1042", context);
            req_json.put("shop_id", shopId);
            // The code field is the lower-cased MD5Utils output for shopId followed by the fixed
            // text "gongshi". For shopId "12", the hashed input is "12gongshi", and a null shopId
            // hashes "nullgongshi".
            req_json.put("code", MD5Utils.encode(shopId + "gongshi").toLowerCase());
            req_json.put("status", statusZero);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 商家开关迪厅电视接口
     *
     * @param context
     * @param channel_id
     * @return
     */
    public static String setDiscoTv(Context context, String shopId, String channel_id, boolean flag) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1008a", context);
            req_json.put("shop_id", shopId);
            // The channel_id argument goes out under the key room_id.
            req_json.put("room_id", channel_id);
            // true is sent as "1", and false as "-1" rather than "0".
            req_json.put("status", flag ? "1" : "-1");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 设置消息开关
     *
     * @param context
     * @param status
     * @param psw
     * @param action
     * @return
     */
    public static String setMsgSwitch(Context context, String status, String psw, String action) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1053", context);
            req_json.put("status", status);
            req_json.put("password", psw);
            req_json.put("action", action);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 是否应该升级
     *
     * @param context
     * @param mobile
     * @return
     */
    public static String getShouldUpdateReq(Context context, String version_num, String mobile) {
        String sendStr = "";
        try {
            String function_code = "1088";
            JSONObject req_json = getRequest(function_code, context);
            // ios_android is always "1" from this client.
            req_json.put("ios_android", "1");
            req_json.put("version_num", version_num);
            req_json.put("mobile", mobile);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }




    /*-------------------------------------------营果 结束--------------------------------------------------------*/

    /*-------------------------------------------迪厅 开始--------------------------------------------------------*/
    /**
     * 设置迪厅的屏保状态
     *
     * @param context
     * @param room_id
     * @param status
     * @return
     */
    public static String changeBoxWait(Context context, String room_id, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1002", context);
            req_json.put("room_id", room_id);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 状态详情的操作
     *
     * @param context
     * @param functionKey
     * @param roomId
     * @param remark
     * @param reason_type
     * @return
     */
    public static String getBoxStatusDetailOperate(Context context, String functionKey, String roomId, String remark, String reason_type) {
        String sendStr = "";
        try {
            // The caller chooses the function key, so this one builder serves several operations
            // that share room_id, remark and reason_type.
            JSONObject req_json = getRequest(functionKey, context);
            req_json.put("room_id", roomId);
            req_json.put("remark", remark);
            req_json.put("reason_type", reason_type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 钱箱关台
     *
     * @param context
     * @param shopId
     * @param roomId
     * @param remark
     * @param reason_type
     * @return
     */
    public static String getBoxClose(Context context, String shopId, String roomId, String remark, String reason_type) {
        String sendStr = "";
        try {
            // Function code 1006 closes the room and also sends the shop's printer_key and
            // checkstand_id. shopId is used only for those lookups and is not itself sent.
            JSONObject req_json = getRequest("1006", context);
            req_json.put("room_id", roomId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("remark", remark);
            req_json.put("reason_type", reason_type);
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 钱箱重启
     *
     * @param context
     * @param roomId
     * @param type
     * @return
     */
    public static String getBoxRestart(Context context, String roomId, String type) {
        String sendStr = "";
        try {
            // This shares function code 1005 with the shop-level overload below. This variant is
            // told apart by sending room_id and type.
            JSONObject req_json = getRequest("1005", context);
            req_json.put("room_id", roomId);
            req_json.put("type", type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 重启挂件
     *
     * @param context
     * @param shopId
     * @return
     */
    public static String getBoxRestart(Context context, String shopId) {
        String sendStr = "";
        try {
            // Same function code 1005 as the room restart overload. It sends only shop_id, with no
            // room_id or type.
            JSONObject req_json = getRequest("1005", context);
            req_json.put("shop_id", shopId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String setShopFire(Context context, String shopId, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1020a", context);
            req_json.put("shop_id", shopId);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 迪厅的电源，重启系统，重启APP
     *
     * @param context
     * @param function_key
     * @param roomId
     * @return
     */
    public static String getRoomID(Context context, String function_key, String roomId) {
        String sendStr = "";
        try {
            // The caller chooses the function key, and the only field added is room_id.
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param roomId
     * @param page
     * @return
     */
    public static String getRoomID_List(Context context, String function_key, String roomId, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            // page is a JSON number here, while page_size is the string "15".
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 取消开房接口
     *
     * @param context
     * @param id
     * @param remark
     * @return
     */
    public static String cancelOpen(Context context, String id, String remark) {
        String sendStr = "";
        try {
            // Function code 1006a takes the record id and sends the remark under cancel_remark.
            JSONObject req_json = getRequest("1006a", context);
            req_json.put("id", id);
            req_json.put("cancel_remark", remark);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param roomId
     * @param keyId
     * @return
     */
    public static String getBoxStatusDo(Context context, String function_key, String roomId, String keyId) {
        String sendStr = "";
        try {
            // The caller chooses the function key. keyId goes out under unique_key.
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("room_id", roomId);
            req_json.put("unique_key", keyId);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param id
     * @return
     */
    public static String getBoxRefund(Context context, String id, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1010a", context);
            req_json.put("page", page);
            req_json.put("unique_key", id);
            // Both page and page_size are JSON numbers here. unique_key carries the id argument.
            req_json.put("page_size", 5);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 迪厅的会员列表
     *
     * @param context
     * @param roomId
     * @param page
     * @return
     */
    public static String getBoxVip(Context context, String roomId, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1014", context);
            req_json.put("room_id", roomId);
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param shopId
     * @param roomId
     * @return
     */
    public static String continueOpenRoom(Context context, String shopId, String roomId) {
        String sendStr = "";
        try {
            // Function code a502 sends both room_id and shop_id, plus the shop's printer_key and
            // checkstand_id.
            JSONObject req_json = getRequest("a502", context);
            req_json.put("room_id", roomId);
            req_json.put("shop_id", shopId);
            req_json.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            req_json.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            req_json.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String getBoxStateReq(Context context, String shopId, String areaCode, String category, String
            pageIndex, String shopIDs, String icon, String status, int searchCount, String pageSize) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1011", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_area", areaCode);
            req_json.put("room_type", category);
            req_json.put("small_icon", icon);
            req_json.put("page", pageIndex);
            // searchCount is sent as a string under the key book.
            req_json.put("book", "" + searchCount);
            // This request uses pagesize with no underscore and puts pageIndex under page.
            // Renaming either changes the field the server receives.
            req_json.put("pagesize", pageSize);
            // shopIDs goes out unchanged under un_find_shopids.
            req_json.put("un_find_shopids", shopIDs);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 根据服务器标识数获取歌曲列表
     */
    public static String getBoxSongList(Context context, String shopId, String flag, int page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1011a", context);
            // shopId is sent as family_server_id and flag as song_name. page and page_size are
            // JSON numbers.
            req_json.put("family_server_id", shopId);
            req_json.put("song_name", flag);
            req_json.put("page", page);
            req_json.put("page_size", 10);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String delBoxSong(Context context, String shopID, String songID, String songFileName) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1012a", context);
            // shopID is sent as family_server_id, matching getBoxSongList rather than the shop_id
            // used elsewhere.
            req_json.put("family_server_id", shopID);
            req_json.put("song_id", songID);
            req_json.put("song_filename", songFileName);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String doPauseRecover(Context context, String shopId, String roomID, String status) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1012", context);
            req_json.put("shop_id", shopId);
            req_json.put("room_id", roomID);
            req_json.put("status", status);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------迪厅 结束--------------------------------------------------------*/

    /*-------------------------------------------公共 开始--------------------------------------------------------*/

    /**
     * 获取更新用户信息接口
     *
     * @param context
     * @param nickname
     * @return
     */
    public static String getUsernameUpdateReq(Context context, String nickname) {
        String sendStr = "";
        try {
            String function_code = "1013";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("name", nickname);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 解除绑定后重新绑定手机号接口
     *
     * @param context
     * @param mobile
     * @param identifying_code
     * @return
     */
    public static String getUserRebindMobileReq(Context context, String mobile, String identifying_code) {
        String sendStr = "";
        try {
            String function_code = "1015";
            JSONObject req_json = getRequest(function_code, context);
            req_json.put("mobile", mobile);
            // merchant_id comes from stored preferences through the passed context, not from a
            // parameter.
            req_json.put("merchant_id", PreferencesUtils.getString(context, "merchant_id"));
            req_json.put("identifying_code", identifying_code);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }


    public static String getUpdatePwdReq(Context context, String function_code, String old_pwd, String new_pwd, String new_pwd2) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_code, context);
            // mobile is taken from stored preferences, not from the caller. Both new passwords are
            // sent as given, with no comparison between them here.
            req_json.put("mobile", PreferencesUtils.getString(context, "mobile"));
            req_json.put("old_password", old_pwd);
            req_json.put("new_password1", new_pwd);
            req_json.put("new_password2", new_pwd2);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param type
     * @param name
     * @param fk_mobile
     * @param card_id
     * @param card_num
     * @param bank_name
     * @return
     */
    public static String getSetCatherReq(Context context, String type, String name, String fk_mobile, String card_id, String card_num, String bank_name) {
        String sendStr = "";
        try {
            String function_code = "1017";
            JSONObject req_json = getRequest(function_code, context);
            // mobile comes from stored preferences. The account fields are passed through
            // unchanged under the bank_* and identification_card keys.
            req_json.put("mobile", PreferencesUtils.getString(context, "mobile"));
            req_json.put("bank_account_type", type);
            req_json.put("bank_account_name", name);
            req_json.put("bank_account_mobile", fk_mobile);
            req_json.put("identification_card", card_id);
            req_json.put("bank_account", card_num);
            req_json.put("bank_name", bank_name);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @return
     */
    public static String getPublicFunctionReq(Context context, String function_key) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @return
     */
    public static String getPublicFunctionReq(Context context, String function_key, String api_Type) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            // A null api_Type drops the key, which makes this the same request as the two-argument
            // overload.
            req_json.put("api_type", api_Type);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取带分页功能的情况
     *
     * @param context
     * @param function_key
     * @param page
     * @return
     */
    public static String getPublicFunctionListReq(Context context, String function_key, String page) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            // page is passed through as a string, unlike getRoomID_List and getBoxVip, which send
            // it as a number.
            req_json.put("page", page);
            req_json.put("page_size", "15");
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * @param context
     * @param function_key
     * @param time         时间
     * @return
     */
    public static String getTimeReq(Context context, String function_key, String time) {

        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("time", time);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /**
     * 获取员工管理相关（修改，删除，详情）
     *
     * @param context
     * @param function_key
     * @param id           员工id
     * @return
     */
    public static String getEmployeeDetail(Context context, String function_key, String id) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest(function_key, context);
            req_json.put("id", id);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    public static String getShopData(Context context, String op) {
        String sendStr = "";
        try {
            JSONObject req_json = getRequest("1023", context);
            // The op argument is sent under the key operation.
            req_json.put("operation", op);
            sendStr = getRequestJson(req_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendStr;
    }

    /*-------------------------------------------公共 结束--------------------------------------------------------*/
}
