package com.lanvotor.merchantyouc.http;

import android.content.Context;

import com.lanvotor.merchantyouc.base.MyApplication;
import com.lanvotor.merchantyouc.model.DataArrayBean;
import com.lanvotor.merchantyouc.model.DateEntity;
import com.lanvotor.merchantyouc.util.MD5Utils;
import com.lanvotor.merchantyouc.util.PreferencesUtils;
import com.lanvotor.merchantyouc.util.PrinterKeyUtils;
import com.lanvotor.merchantyouc.util.ScreenUtils;
import com.lanvotor.merchantyouc.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders that turn screen input into request JSON strings. Each builder starts from
 * getRequest with a fixed code and the context, then adds its own fields, then serializes through
 * getRequestJson. On a JSONException, every builder prints the stack trace and returns "".
 */
public class ReqJsonCreate {

    /**
     * 充值
     *
     * @param context            上下文
     * @param mobile             手机号码
     * @param vipCard            会员卡号
     * @param idCard             身份证号码
     * @param cardShopId         办卡机构
     * @param receiptShopId      收款机构
     * @param rechargeAmount     充值金额
     * @param presentAmount      赠送金额
     * @param rechargeAccount    充值金额的会计科目
     * @param presentAmount_acct 赠送金额的会计科目
     * @return reqJson
     */
    public static String rechargeVipAdmin(Context context, String mobile, String vipCard, String idCard, String cardShopId, String receiptShopId, String rechargeAmount, String presentAmount, String rechargeAccount, String presentAmount_acct) {
        // Stays "" if any put throws, so callers get an empty string and never a half-built
        // request.
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a202", context);

            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("id_card", idCard);
            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("card_shop_id", cardShopId);
            jsonObject.put("recharge_account", rechargeAccount);
            jsonObject.put("present_account", presentAmount_acct);
            jsonObject.put("recharge_amount", rechargeAmount);
            jsonObject.put("present_amount", presentAmount);
            // The printer key and checkstand are chosen by the receiving shop, not by the shop
            // where the card was opened.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            // Read from the application rather than the passed context. It falls back to 1 when
            // the preference was never saved. The same default is used in every payment builder.
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            // The partly filled object is dropped; only the stack trace is printed.
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员注册支付
     *
     * @param context            上下文
     * @param vipCard            会员卡号
     * @param receiptShopId      收款机构
     * @param payPlatform        支付平台
     * @param payment_amount     实付金额
     * @param change_amount      找零金额
     * @return reqJson
     */
    public static String registerVipPay(Context context, String vipCard, String receiptShopId, String payPlatform, String payment_amount, String change_amount) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10027", context);

            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("pay_platform", payPlatform);
            jsonObject.put("payment_amount", payment_amount);
            jsonObject.put("change_amount", change_amount);
            // Printer and checkstand both follow receiptShopId, as in rechargeVipAdmin.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员升级支付
     *
     * @param context            上下文
     * @param vipCard           会员卡号
     * @param receiptShopId     收款机构
     * @param payPlatform       支付平台
     * @param level             会员等级
     * @param payment_amount    实付金额
     * @param change_amount     找零金额
     * @return reqJson
     */
    public static String upgradeVipPay(Context context, String vipCard, String receiptShopId, String payPlatform,String level, String payment_amount, String change_amount) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10053", context);

            jsonObject.put("receipt_shop_id", receiptShopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("pay_platform", payPlatform);
            jsonObject.put("level", level);
            jsonObject.put("payment_amount", payment_amount);
            jsonObject.put("change_amount", change_amount);
            // Same printer lookup and bill_sync_printer default as the other payment builders.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, receiptShopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, receiptShopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员名片更新(权益列表)
     *
     * @param context       上下文
     * @param vipCard       会员卡号
     * @param shopId        绑定机构ID
     * @param mobile        手机号码
     * @param vipUserName   姓名
     * @param birthday      生日日期
     * @param introducerId  介绍人id
     * @param repairerId    维修员ID
     * @param idCard        身份证号码
     * @param company       公司名称
     * @param plateNumber   车牌号码
     * @param hobby         爱好
     * @param remark        备注
     * @param expiryDate    会员有效期
     * @param getListWeald  获取到的权益列表list
     * @return reqJson
     */
    public static String updateVip(Context context, String vipCard, String shopId, String mobile, String vipUserName, String birthday, String introducerId, String repairerId, String idCard, String company, String plateNumber, String hobby, String remark, String expiryDate, List<DataArrayBean> getListWeald) {

        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10030", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plateNumber);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            jsonObject.put("expiry_date", expiryDate);

            //权益列表配置
            JSONArray jsonArray = new JSONArray();
            for (DataArrayBean dab : getListWeald) {
                // Only entries whose type parses to 1 are sent; all others are dropped. An empty
                // list, or one with no type-1 entries, still sends an empty personal_weals array.
                // A null list throws NullPointerException, which the JSONException catch does not
                // handle.
                if (StringUtil.parseInt(dab.getType()) == 1) {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("weal_id", dab.getId());
                    // times is passed as the bean holds it, without parsing.
                    jsObj.put("times", dab.getTimes());
                    jsonArray.put(jsObj);
                }
            }
            jsonObject.put("personal_weals", jsonArray);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员录入/会员信息编辑
     *
     * @param context              上下文
     * @param vipCard              会员卡号
     * @param shopId               绑定机构ID
     * @param mobile               手机号码
     * @param vipUserName          姓名
     * @param sex                  性别
     * @param birthday             生日日期
     * @param registrationFeeStatus 挂号状态
     * @param registrationFee       挂号费
     * @param introducerId          介绍人ID
     * @param repairerId            维修员ID
     * @param password              密码（为空时不提交）
     * @param idCard                身份证号码
     * @param company               公司名称
     * @param plateNumber           车牌号码
     * @param hobby                 爱好
     * @param remark                备注
     * @param expiryDate            会员过期日（"永久有效"时提交 0）
     * @param firstVipLeveId        首次录入的会员等级id
     * @return reqJson
     */
    public static String addVip(Context context, String vipCard, String shopId, String mobile, String vipUserName, String sex,
                                String birthday, String registrationFeeStatus, String registrationFee, String introducerId,
                                String repairerId, String password, String idCard, String company, String plateNumber, String
                                        hobby, String remark, String expiryDate, String firstVipLeveId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10031", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("vip_card", vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("sex", sex);
            jsonObject.put("birthday", birthday);
            jsonObject.put("registration_fee_status", registrationFeeStatus);
            jsonObject.put("registration_fee", registrationFee);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plateNumber);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            // expiryDate must not be null, since equals is called on it. The exact text "永久有效" is
            // sent as "0"; any other text is passed through unchanged.
            jsonObject.put("expiry_date", expiryDate.equals("永久有效") ? "0" : expiryDate);
            jsonObject.put("first_vip_level_id", firstVipLeveId);
            // The password is sent only when it is non-null and non-empty; otherwise the key is
            // left out of the request. The value is MD5Utils.encode of the card number followed by
            // the raw password, lowercased. For example, card "A1" with password "123" hashes the
            // string "A1123". The same password under a different card therefore gives a different
            // value.
            if(password != null && !password.equals("")) jsonObject.put("password", MD5Utils.encode(vipCard + password).toLowerCase());

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 删除会员卡
     *
     * @param context 上下文
     * @param vipCard 会员卡号
     * @return reqJson
     */
    public static String delVip(Context context, String vipCard) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10032", context);

            jsonObject.put("vip_card", vipCard);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 作废充值记录
     *
     * @param context 上下文
     * @param orderId 订单号
     * @return reqJson
     */
    public static String invalidRecharge(Context context, String orderId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10033", context);

            jsonObject.put("order_id", orderId);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 获取会员充值规则列表
     *
     * @param context 上下文
     * @param shopId  机构id
     * @param name    规则名称
     * @param page    页码
     * @return reqJson
     */
    public static String vipRechargeRuleList(Context context, String shopId, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10034", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);
            jsonObject.put("page", page + "");
            // Page size depends on the screen: 20 rows on a large landscape set, 15 otherwise.
            // Both the page and the size are sent as strings, for example page 3 becomes "3".
            jsonObject.put("page_size", ScreenUtils.isBigLandSet(context) ? "20" : "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 升级会员规则
     *
     * @param context  上下文
     * @param shopId   机构id
     * @param name     名称
     * @param vipLevel 会员等级
     * @param page     页码
     * @return reqJson
     */
    public static String vipChangeRechargeRuleList(Context context, String shopId, String name, String vipLevel, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10051", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);
            jsonObject.put("vip_level", vipLevel);
            jsonObject.put("page", page + "");
            // Fixed at 15 whatever the screen, unlike vipRechargeRuleList.
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }
    /**
     * 会员充值规则 增加编辑
     *
     * @param context            上下文
     * @param id                 id
     * @param shopId             机构id
     * @param name               标题
     * @param rechargeAmount     充值金额
     * @param presentAmount      赠送金额
     * @param rechargeAccount    充值科目
     * @param presentAmount_acct 赠送科目
     * @param startDate          起始时间
     * @param endDate            结束时间
     * @param vipIndexs          vip
     * @param getListCoupon      商品劵
     * @return reqJson
     */
    public static String vipRechargeAddEdit(Context context, String id, String shopId, String name, String rechargeAmount,
                                            String presentAmount, String rechargeAccount, String presentAmount_acct,
                                            DateEntity startDate, DateEntity endDate, List<String> vipIndexs, List<DataArrayBean>
                                                    getListCoupon) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10035", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("recharge_amount", rechargeAmount);
            jsonObject.put("present_amount", presentAmount);
            jsonObject.put("recharge_account", rechargeAccount);
            jsonObject.put("present_account", presentAmount_acct);
            // A forever start sends never_expires_start "1" and no start_time. Otherwise it sends
            // "-1" together with start_time. startDate and endDate must not be null.
            if (startDate.isForever()) {
                jsonObject.put("never_expires_start", "1");
            } else {
                jsonObject.put("never_expires_start", "-1");
                jsonObject.put("start_time", startDate.getAllString());
            }

            // Same rule for the end: "1" with no end_time, or "-1" with end_time.
            if (endDate.isForever()) {
                jsonObject.put("never_expires_end", "1");
            } else {
                jsonObject.put("never_expires_end", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            //会员等级列表
            JSONArray vipIndex = new JSONArray();
            // The levels are copied in list order as plain strings. An empty list sends an empty
            // vip_levels array. A null list throws NullPointerException, which is not caught.
            for (String s : vipIndexs) {
                vipIndex.put(s);
            }
            jsonObject.put("vip_levels", vipIndex);

            // Each gift entry carries only gift_id and quantity. getCoupon also adds gift_name, so
            // switching to it would change this payload.
            JSONArray coupon = new JSONArray();
            for (int i = 0; i < getListCoupon.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("gift_id", getListCoupon.get(i).getGift_id());
                jsonObject2.put("quantity", getListCoupon.get(i).getQuantity());
                coupon.put(jsonObject2);
            }

            jsonObject.put("gift_info", coupon);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员名片更改(权益列表)
     *
     * @param context         上下文
     * @param old_vipCard     原会员卡号
     * @param new_vipCard     新会员卡号
     * @param mobile          手机号码
     * @param vipUserName     姓名
     * @param birthday        生日日期
     * @param introducerId    介绍人ID
     * @param repairerId      维护人ID
     * @param idCard          身份证号码
     * @param company         公司名称
     * @param plate_number    车牌号码
     * @param hobby           爱好
     * @param remark          备注
     * @param expiryDate      会员过期日
     * @param getListWelfares 权益列表数据
     * @return reqJson
     */
    public static String changeVip(Context context, String old_vipCard, String new_vipCard, String mobile, String vipUserName,
                                   String birthday, String introducerId, String repairerId, String idCard, String company, String
                                           plate_number, String hobby, String remark, String expiryDate, List<DataArrayBean>
                                           getListWelfares) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10038", context);

            jsonObject.put("old_vip_card", old_vipCard);
            jsonObject.put("new_vip_card", new_vipCard);
            jsonObject.put("mobile", mobile);
            jsonObject.put("vip_user_name", vipUserName);
            jsonObject.put("birthday", birthday);
            jsonObject.put("repairer_id", repairerId);
            jsonObject.put("introducer_id", introducerId);
            jsonObject.put("id_card", idCard);
            jsonObject.put("company", company);
            jsonObject.put("plate_number", plate_number);
            jsonObject.put("hobby", hobby);
            jsonObject.put("remark", remark);
            jsonObject.put("expiry_date", expiryDate);

            //权益列表配置
            JSONArray jsonArray = new JSONArray();
            for (DataArrayBean dab : getListWelfares) {
                // Same type-1 filter as updateVip; the two should change together.
                if (StringUtil.parseInt(dab.getType()) == 1) {
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("weal_id", dab.getId());
                    jsObj.put("times", dab.getTimes());
                    jsonArray.put(jsObj);
                }
            }
            jsonObject.put("personal_weals", jsonArray);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 更新密码
     *
     * @param context      上下文
     * @param vipCard      会员卡号
     * @param newPassword1 密码
     * @param newPassword2 密码确认
     * @return reqJson
     */
    public static String getUpdateVipPwdReq(Context context, String vipCard, String newPassword1, String newPassword2) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10039", context);

            jsonObject.put("vip_card", vipCard);
            // Uses the same vipCard + password form as addVip. Both must change together, or a
            // password set here will not match one set at registration.
            jsonObject.put("new_password1", MD5Utils.encode(vipCard + newPassword1).toLowerCase());
            // The confirmation is hashed on its own with the same card. Two equal raw inputs still
            // give two equal values, so they can be compared after hashing.
            jsonObject.put("new_password2", MD5Utils.encode(vipCard + newPassword2).toLowerCase());

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 会员邀请/开发 规则 增加编辑
     *
     * @param context       上下文
     * @param id            规则id
     * @param shopId        机构id
     * @param name          规则名称
     * @param getListDetail 商品
     * @return reqJson
     */
    public static String getVipInviteEdit(Context context, String id, String shopId, String name,
                                          List<DataArrayBean> getListDetail) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10040", context);

            jsonObject.put("id", id);
            jsonObject.put("shop_id", shopId);
            jsonObject.put("name", name);

            JSONArray goodlProduct = new JSONArray();
            // Same two fields as vipRechargeAddEdit, without gift_name; this is why getCoupon is
            // not used here.
            for (int i = 0; i < getListDetail.size(); i++) {
                JSONObject gpObj = new JSONObject();
                gpObj.put("gift_id", getListDetail.get(i).getGift_id());
                gpObj.put("quantity", getListDetail.get(i).getQuantity());
                goodlProduct.put(gpObj);
            }
            jsonObject.put("gift_info", goodlProduct);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请/开发记录
     *
     * @param context 上下文
     * @param id      邀请/开发 规则 id
     * @param type    邀请/开发 时间类型
     * @param page    页
     * @return reqJson
     */
    public static String getVipInviteDetailList(Context context, String id, String type, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10043", context);

            jsonObject.put("id", id);
            jsonObject.put("type", type);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请/开发记录详情
     *
     * @param context 上下文
     * @param id      邀请/开发 规则 id
     * @param uid     顾客/会员id
     * @param page    页
     * @return reqJson
     */
    public static String getVipInviteRecordList(Context context, String id, String uid,
                                                int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10044", context);

            jsonObject.put("id", id);
            jsonObject.put("uid", uid);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员权益 添加编辑
     *
     * @param context 上下文
     * @param id      权益id
     * @param name    权益名称
     * @param icon    权益图标
     * @param cycle   权益周期
     * @param desc    权益描述
     * @return reqJson
     */
    public static String addVipRight(Context context, String id, String name, String icon,
                                     String cycle, String desc) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10046", context);

            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("icon", icon);
            jsonObject.put("cycle", cycle);
            jsonObject.put("desc", desc);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return reqJson;
    }

    /**
     * 升级会员费用设置
     *
     * @param context    上下文
     * @param upgradeFee 升级费用
     * @return reqJson
     */
    public static String setUpGradeFee(Context context, String upgradeFee) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10049", context);

            jsonObject.put("upgrade_fee", upgradeFee);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 充值自动升级
     *
     * @param context             上下文
     * @param upgrade_by_recharge 是否充值自动升级
     * @return reqJson
     */
    public static String setUpGradeAuto(Context context, String upgrade_by_recharge) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10056", context);

            jsonObject.put("upgrade_by_recharge", upgrade_by_recharge);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 审核权益记录
     *
     * @param context 上下文
     * @param level   会员等级
     * @param page    页码
     * @return reqJson
     */
    public static String getVipWealLog(Context context, String level, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10050", context);

            jsonObject.put("level", level);

            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员权益核销
     *
     * @param context  上下文
     * @param vip_id   会员id
     * @param weal_id  权益id
     * @param quantity 数量
     * @return reqJson
     */
    public static String useVipWeal(Context context, String vip_id, String weal_id, String quantity) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a601", context);

            jsonObject.put("vip_id", vip_id);
            jsonObject.put("weal_id", weal_id);
            jsonObject.put("quantity", quantity);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 审核/核销权益记录
     *
     * @param context  上下文
     * @param type     请求类型
     * @param vip_id   Vip ID
     * @param page     页码
     * @return reqJson
     */
    public static String getVipDetailWealLog(Context context, String type, String vip_id, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            // The request code comes from the caller, so one builder covers whichever log the type
            // names. The body is the same for every type.
            jsonObject = getRequest(type, context);

            jsonObject.put("vip_id", vip_id);
            jsonObject.put("page", page + "");
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 清空会员
     *
     * @param context  上下文
     * @param shop_id  机构id
     * @param mobile   手机号码
     * @param sms_code 短信验证码
     * @return reqJson
     */
    public static String delAllVip(Context context, String shop_id, String mobile, String sms_code) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a605", context);

            jsonObject.put("shop_id", shop_id);
            // The SMS code is sent exactly as entered.
            jsonObject.put("mobile", mobile);
            jsonObject.put("sms_code", sms_code);


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请充值规则 添加
     *
     * @param context            上下文
     * @param shop_ids
     * @param name
     * @param startDate
     * @param endDate
     * @param min_amount
     * @param remark
     * @param invite_account
     * @param invite_room_account
     * @param invite_present_account
     * @param inviteGifts
     * @param be_invited_account
     * @param be_invited_room_account
     * @param be_invited_present_account
     * @param beInviteGifts
     * @return reqJson
     */
    public static String vipInviteChargeRuleAdd(Context context, String shop_ids, String name, DateEntity startDate,
                                                DateEntity endDate, String min_amount, String remark, String invite_account,
                                                String invite_room_account,
                                                String invite_present_account, List<DataArrayBean>
                                                        inviteGifts, String be_invited_account,
                                                String be_invited_room_account,
                                                String be_invited_present_account, List<DataArrayBean> beInviteGifts) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a606", context);

            // The shop_ids argument is sent under the single key shop_id.
            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("name", name);

            jsonObject.put("min_amount", min_amount);
            jsonObject.put("remark", remark);

            jsonObject.put("invite_account", invite_account);
            jsonObject.put("invite_room_account", invite_room_account);
            jsonObject.put("invite_present_account", invite_present_account);

            jsonObject.put("be_invited_account", be_invited_account);
            jsonObject.put("be_invited_room_account", be_invited_room_account);
            jsonObject.put("be_invited_present_account", be_invited_present_account);

            // This request uses a different date form from vipRechargeAddEdit. A forever start is
            // sent as start_time "0" with no flag, while the end uses a never_expire flag. Keep
            // this form and the one in vipInviteChargeRuleUpdate the same.
            if (startDate.isForever()) {
                jsonObject.put("start_time", "0");
            } else {
                jsonObject.put("start_time", startDate.getAllString());
            }

            // A forever end sends never_expire "1" and no end_time.
            if (endDate.isForever()) {
                jsonObject.put("never_expire", "1");
            } else {
                jsonObject.put("never_expire", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            jsonObject.put("invite_gift", getCoupon(inviteGifts));
            jsonObject.put("be_invited_gift", getCoupon(beInviteGifts));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 邀请充值规则  更改 保存
     *
     * @param context
     * @param id
     * @param name
     * @param startDate
     * @param endDate
     * @param min_amount
     * @param remark
     * @param invite_account
     * @param invite_room_account
     * @param invite_present_account
     * @param inviteGifts
     * @param be_invited_account
     * @param be_invited_room_account
     * @param be_invited_present_account
     * @param beInviteGifts
     * @return reqJson
     */
    public static String vipInviteChargeRuleUpdate(Context context, String id, String name, DateEntity startDate,
                                                   DateEntity endDate, String min_amount, String remark, String invite_account,
                                                   String invite_room_account,
                                                   String invite_present_account, List<DataArrayBean> inviteGifts,
                                                   String be_invited_account,
                                                   String be_invited_room_account,
                                                   String be_invited_present_account, List<DataArrayBean> beInviteGifts) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a608", context);

            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("min_amount", min_amount);
            jsonObject.put("remark", remark);
            jsonObject.put("invite_account", invite_account);
            jsonObject.put("invite_room_account", invite_room_account);
            jsonObject.put("invite_present_account", invite_present_account);
            jsonObject.put("be_invited_account", be_invited_account);
            jsonObject.put("be_invited_room_account", be_invited_room_account);
            jsonObject.put("be_invited_present_account", be_invited_present_account);

            // Same date form as vipInviteChargeRuleAdd. A forever start becomes start_time "0"; a
            // forever end becomes never_expire "1" with no end_time.
            if (startDate.isForever()) {
                jsonObject.put("start_time", "0");
            } else {
                jsonObject.put("start_time", startDate.getAllString());
            }

            if (endDate.isForever()) {
                jsonObject.put("never_expire", "1");
            } else {
                jsonObject.put("never_expire", "-1");
                jsonObject.put("end_time", endDate.getAllString());
            }

            jsonObject.put("invite_gift", getCoupon(inviteGifts));
            jsonObject.put("be_invited_gift", getCoupon(beInviteGifts));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * Builds the gift array used by both invite-charge rule requests. The order of the list is
     * kept, and an empty list gives an empty array. A JSONException is passed up to the caller's
     * catch, which then returns "".
     */
    private static JSONArray getCoupon(List<DataArrayBean> list) throws JSONException {
        JSONArray coupon = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("gift_id", list.get(i).getGift_id());
            jsonObject2.put("quantity", list.get(i).getQuantity());
            jsonObject2.put("gift_name", list.get(i).getGift_name());

            coupon.put(jsonObject2);
        }
        return coupon;
    }

    /**
     * 获取会员邀请充值规则
     *
     * @param context  上下文
     * @param shop_ids
     * @param name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeList(Context context, String shop_ids, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a607", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("name", name);

            // Here the page goes as a JSON number, while most other list builders send it as a
            // string.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 获取会员"邀请"开发"充值记录"
     *
     * @param context         上下文
     * @param shop_ids
     * @param startTime
     * @param endTime
     * @param employee_name
     * @param name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeAwardRecord(Context context, String shop_ids, String startTime,
                                                       String endTime, String employee_name, String name, int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a611", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // employee_name is sent as nickname, and the name argument is sent as invite_type.
            jsonObject.put("nickname", employee_name);
            jsonObject.put("invite_type", name);
            // The page is sent as a JSON number, as in getVipInviteChargeList.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 获取会员邀请开发充值信息的明细
     *
     * @param context         上下文
     * @param bindShopIds
     * @param startTime
     * @param endTime
     * @param name
     * @param employee_name
     * @param page
     * @return reqJson
     */
    public static String getVipInviteChargeRecord(Context context, String bindShopIds,
                                                  String startTime, String endTime, String name, String employee_name,
                                                  int page) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("a612", context);

            jsonObject.put("shop_id", bindShopIds);
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // name is sent as invite_name, and employee_name is sent as be_invited_name.
            jsonObject.put("invite_name", name);
            jsonObject.put("be_invited_name", employee_name);

            // The page is sent as a JSON number, as in getVipInviteChargeList.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 余额充值支付宝   微信
     *
     * @param context      上下文
     * @param request_type 请求类型
     * @param auth_code
     * @param id
     * @param shopId
     * @return reqJson
     */
    public static String vipRechargeAlipay_WechatPay(Context context, String request_type, String auth_code,
                                                     String id, String shopId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            // The request code comes from the caller. The printer and checkstand are looked up by
            // shopId, as in the other payment builders.
            jsonObject = getRequest(request_type, context);

            jsonObject.put("auth_code", auth_code);
            jsonObject.put("id", id);

            // The printer fields here follow shopId, because this request has no receipt shop
            // argument.
            jsonObject.put("printer_key", PrinterKeyUtils.getPrinterKey(context, shopId));
            jsonObject.put("checkstand_id", PrinterKeyUtils.getCheckID(context, shopId));
            jsonObject.put("bill_sync_printer", PreferencesUtils.getInt(MyApplication.getApp(), "bill_sync_printer", 1));

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 会员销售记录
     *
     * @param context    上下文
     * @param type
     * @param page
     * @param shopId
     * @param keyWord
     * @param search
     * @param aheadUserId
     * @param startTime
     * @param endTime
     * @return reqJson
     */
    public static String getVipSaleRecord(Context context, String type, String page, String shopId,
                                          String keyWord, String search, String aheadUserId, String startTime,
                                          String endTime) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10004", context);

            jsonObject.put("type", type);
            // The page arrives as a String and is sent unchanged.
            jsonObject.put("page", page);
            jsonObject.put("page_size", "15");
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            // Any non-null aheadUserId, including an empty string, sends only ahead_user_id. In
            // that case shop_id, key_word and search are not sent at all.
            if (aheadUserId != null) {
                jsonObject.put("ahead_user_id", aheadUserId);
            } else {
                jsonObject.put("shop_id", shopId);
                jsonObject.put("key_word", keyWord);
                jsonObject.put("search", search);
            }
            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 表头更新会员信息
     *
     * @param context
     * @param shopId
     * @param mobile
     * @param keyword
     * @param vip_card_search
     * @return reqJson
     */
    public static String getVipUserInfo(Context context, String shopId, String mobile, String keyword, String vip_card_search) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10005", context);

            jsonObject.put("shop_id", shopId);
            jsonObject.put("mobile", mobile);
            // keyword is sent as vip_card, and vip_card_search is sent as id_card.
            jsonObject.put("vip_card", keyword);
            jsonObject.put("id_card", vip_card_search);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 根据手机号  会员 售价约定调价 只取id和会员卡face_value
     *
     * @param context   上下文
     * @param shop_ids
     * @param upmobile
     * @param upvip_card
     * @return reqJson
     */
    public static String getVipInfoDeposit(Context context, String shop_ids, String upmobile, String upvip_card) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10005", context);

            jsonObject.put("shop_id", shop_ids);
            jsonObject.put("mobile", upmobile);
            jsonObject.put("vip_card", upvip_card);
            // The org.json put with a null value removes the key, so id_card is left out of the
            // request rather than sent as null. api_type "deposit" is what sets this request apart
            // from getVipUserInfo, which uses the same 10005 code.
            jsonObject.put("id_card", null);
            jsonObject.put("api_type", "deposit");

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * 金额补差 充值
     *
     * @param context            上下文
     * @param rechargeAmount
     * @param presentAmount_acct
     * @param shop_ids
     * @return reqJson
     */
    public static String vipSetRecharge(Context context, String rechargeAmount, String presentAmount_acct, String shop_ids) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10008", context);

            jsonObject.put("recharge_amount", rechargeAmount);
            // The presentAmount_acct argument is sent as present_amount, not as an account field.
            jsonObject.put("present_amount", presentAmount_acct);
            // This request uses the key shop_ids, while vipUpdateRule uses shop_id.
            jsonObject.put("shop_ids", shop_ids);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * member-设会员 信息
     *
     * @param context         上下文
     * @param recharge_amount
     * @param present_amount
     * @param bindShopIds
     * @return reqJson
     */
    public static String vipUpdateRule(Context context, String recharge_amount, String present_amount, String bindShopIds) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10011", context);

            jsonObject.put("recharge_amount", recharge_amount);
            jsonObject.put("present_amount", present_amount);
            jsonObject.put("shop_id", bindShopIds);


            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

    /**
     * alipay-获取收款机构
     *
     * @param context            上下文
     * @param shopId
     * @return reqJson
     */
    public static String vipRechargeReceiveShop(Context context, String shopId) {
        String reqJson = "";
        JSONObject jsonObject;
        try {
            jsonObject = getRequest("10013", context);

            // The shopId argument is sent as card_shop_id.
            jsonObject.put("card_shop_id", shopId);

            reqJson = getRequestJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqJson;
    }

}
