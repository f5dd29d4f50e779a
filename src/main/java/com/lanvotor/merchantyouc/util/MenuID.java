/*
 * Holds fixed codes as public static final constants. They are int order-status values and String
 * keys, which the class Javadoc ties to the menu table's menu_key column, plus print-job and
 * action codes also kept as Strings. Nothing is computed here; callers compare values they read or
 * receive against these names. Because these are compile-time constants, Java copies each value
 * into every class that uses it, so a changed value only reaches callers after they are
 * recompiled. Several String values repeat across groups, so a value identifies a constant only
 * together with the context it is checked in.
 */
package com.lanvotor.merchantyouc.util;

/**
 * 	菜单表中的menu_key
 */
public class MenuID {
	/**
	 * 订单状态
	 */
	public static final int CHECK=1;  //订单已校验通过
	/**
	 * Unlike the menu keys below, order statuses are ints, so they compare with == and can serve
	 * directly as switch case labels.
	 */
	public static final int INVALID=2;  //订单校验失败
	public static final int EFFECT=3;  //本地效验通过，与服务器效验 
	public static final int DISTRIBUTION=4;  //待分配
	public static final int COMPLETE=5;  //已完成
	public static final int OVERDUE=6;  //已过期
	/**
	 * The status codes run 1 to 6 and then jump to 10, with nothing defined for 7 to 9. A range
	 * test such as status <= OVERDUE covers every status except WAIT_RECEIVE, and a loop over the
	 * values as a contiguous range would reach undefined numbers.
	 */
	public static final int WAIT_RECEIVE=10;  //待领取
	
	/**
	 * From here on the keys are Strings made only of decimal digits, so each one can also be
	 * parsed to an int. A value read at runtime must be matched with equals(), because == compares
	 * references and only succeeds against the same interned literal.
	 */
	public static final String SHOP_SALE_BA_WIN="830";  //巴啦啦
	public static final String WAITER_MANAGEMENT="891";  //服务员管理
	public static final String FREE_DRINKS_SERVICES="908";  //免费畅饮/自助点餐
	public static final String INTERACTIVE_PLAZA="895";  //互动广场
	public static final String ONLINE_SERVICE="897";  //在线服务
	public static final String SHOP_CANCEL_REPAIR="856";  //商家取消报修
	public static final String SHOP_REPAIR="855";  //商家报修
	public static final String SHOP_ALL_RESTART="822";  //全场重启
	public static final String ROOM_BOX_DETAILS_RE_BILL="808";  //退单，撤单菜单
	public static final String BOX_SERVICE="892";  //客房服务
	public static final String CASHIER_CONNECT="523";  //联网支付
	public static final String MSG="410";  //传讯
	/**
	 * Constants are not grouped by value: FINISH_PAY "22", which this key cancels according to its
	 * description, is declared near the end of the class. Check the whole class before giving a
	 * new constant a value.
	 */
	public static final String CANCEL_FINISH_PAY="23";  //取消完成支付
	public static final String CANCEL_WAIT="16";  //取消等待
	public static final String CHANGE_ROOM="13";  //换房
	public static final String CANCEL_REPAIR="3";//取消报修
	public static final String CANCEL_BOOK="14";//退订
	public static final String GOODS_SEND = "472";//商品赠送
	public static final String CONTINUE_OWN_TIME="21";//待续
	public static final String PAY_CONTINUE="7";//结账续时
	public static final String OPEN_ROOM="5";//开台
	public static final String BOOK_MANAGE="15";//预定管理
	public static final String CASHIER = "473";  //收银
	public static final String CASHIER_SHOP = "522";  //商家收款
	public static final String VIP_SALE = "474";//VIP销售
    public static final String VIP_SET = "478";//会员设置
    public static final String VIP_RECHARGE_RULE="535";//充值提成规则
    public static final String VIP_SET_RECHARGE="484";//充值底数设置
    public static final String BILL_MANAGE = "480";//账单管理
    public static final String BILL = "263";//账单
    public static final String DEPOSIT = "463";//寄存

	public static final String VIP_SET_LEVEL="489";//会员等级类型设置
	public static final String SHOP_SALE = "507";//营销管理
    public static final String APPROVAL_MANAGE="805";//审批管理
	public static final String DATA_CONTROL="809";//数据调控
	public static final String DATA_MAGIC = "265";//数据魔方
	public static final String OPINION = "260";//投诉建议管理
	public static final String REPORT = "259";//报表管理
    public static final String COUNT = "264";// 统计

    /**
     * The print codes 1 to 12 reuse strings that also appear among the action keys. For example,
     * PRINT_BILL "3" equals CANCEL_REPAIR, PRINT_ORDER1 "1" equals REMOTE_RESTART, and
     * PRINT_CHANGE_PRE_BD "7" equals PAY_CONTINUE. A check must therefore know it is handling a
     * print code before it matches against these.
     */
    public static final String PRINT_ORDER1="1";//打印点餐单
    public static final String PRINT_CHANGE_PACKAGE="2";//打印换包
    public static final String PRINT_BILL="3";//打印账单
    public static final String PRINT_OPEN="4";//打印开台
    public static final String PRINT_CHANGE="5";//打印转场
    public static final String PRINT_ORDER2="6";//重打点餐单
    public static final String PRINT_CHANGE_PRE_BD="7";//打印换包预结
    public static final String PRINT_HANDOVER="8";//打印交接班报表
    public static final String PRINT_REFUND="9";//打印退单
    public static final String PRINT_VIP_PUSH="10";//打印会员推送码
    public static final String PRINT_DEPOSIT="11";//打印寄存单
    public static final String PRINT_DEPOSIT_GET="12";//打印寄存领取单
    
    
    /**
     * LOG_COMMIT through GROUP_OPEN take the even numbers 2 to 10. These are the same strings as
     * PRINT_CHANGE_PACKAGE, PRINT_OPEN, PRINT_ORDER2, PRINT_HANDOVER and PRINT_VIP_PUSH, so the
     * field a value arrives in decides which of the two meanings applies.
     */
    public static final String LOG_COMMIT="2";//提交日志
    public static final String CLEAN="4";//清洁
    /**
     * REPAIR "6" is a different key from SHOP_REPAIR "855", REPAIR_MANAGE "730" and CANCEL_REPAIR
     * "3". Each is matched only by its own value.
     */
    public static final String REPAIR="6";//报修
    public static final String CLOSE_ROOM="8";//请求关房
    public static final String GROUP_OPEN="10";//团购开台
    public static final String EXCHANGE="24";//兑换
    public static final String PAY_TYPE = "694";//支付方式设置

    public static final String PC_NOTABLE = "504";//传讯设置
	public static final String SCHOOL = "824";//内部预定

    public static final String DEPOSIT_ADD = "709";//添加寄存金额到包中
    public static final String ROOM = "255";//房间管理
	public static final String BOX_TECH = "26";//换技师
	public static final String book_UPDATE_ADMIN = "585";//余利变更为订金
	public static final String BILL_UPDATE = "711";//修改账单
	public static final String ORDER = "256";//点单列表

    /**
     * Lower-case book holds "488" while BOOK_MANAGE holds "15", although both carry the same
     * description. They are different keys and cannot stand in for each other.
     */
    public static final String book = "488";//预定管理
    public static final String MY_TASK = "464";//我的任务
    public static final String DEPOSIT_LIST = "733";//消费寄存单列表

	public static final String ORDER_ALL = "459";//整单商品
	public static final String REFUND = "460";//退单
	public static final String TECH_REGISTER = "539";//技师报名
	public static final String DEPOSIT_ALL = "490";//寄存清单类型设置

    /**
     * COUNT_TIME_OPEN "12" is the same string as PRINT_DEPOSIT_GET, just as OPEN_ROOM "5" matches
     * PRINT_CHANGE. These opening keys must not be checked against print codes.
     */
    public static final String COUNT_TIME_OPEN = "12";//计时开台
	public static final String OPINION_INSIDE = "744";//内部争议管理

	public static final String READY_TASK = "466";//备货任务
    public static final String TECH_WORK = "538";//技师考试

	public static final String VIP_BIND = "650";//会员绑定

	public static final String LOST_RECORD = "661";//折损记录
	public static final String GET_RECEIVE = "465";//任务领取
	public static final String DISTRIBUTION_TASK = "467";//派发任务

	public static final String CALL_TASK = "468";//呼叫任务
	public static final String CLEAN_TASK = "469";//清洁任务
	public static final String WISE_HARDWARE="825";   	//硬件管理
	public static final String WISE_FACE="876";   	//人脸识别
    public static final String SCAN_SEND = "678";//扫码赠送
    /**
     * OWN_TIME "20" is numerically next to CONTINUE_TIME "19" and CONTINUE_OWN_TIME "21", yet the
     * three are declared in separate places. Search by value when relating them.
     */
    public static final String OWN_TIME = "20";//转自由

	public static final String MANAGE_GET = "513";
    public static final String ORDER_UPDATE = "712";//订单修改
    public static final String ROOM_ALL = "492";//房间筛选
	public static final String ROOM_DAILY_EARN = "493";//房间日营收
	public static final String ROOM_SEE_TIME = "496";//查看房间时间
	public static final String ROOM_SEE_TIME_UPDATE = "497";//修改房间时间
	public static final String ROOM_BOX_DAILY_EARN = "502";//包厢日营收
	public static final String ROOM_CHANGE_MARGIN_UPDATE = "510";//换房差价修改
	public static final String ROOM_BOX_DAILY_OPEN = "511";//包厢日开台
	public static final String ROOM_BOX_DETAILS = "588";//包厢详情
	public static final String ROOM_BOX_DETAILS_PAUSE = "605";//包厢详情暂停
	public static final String ROOM_BOX_DETAILS_PAID = "639";//包厢详情已付账单
	public static final String ROOM_BOX_DETAILS_ORDER = "640";//包厢详情点单
	public static final String ROOM_BOX_DETAILS_UPDATE_OPEN = "731";//包厢详情修改开台
	public static final String ROOM_BOX_DETAILS_UPDATE_PREBUY = "732";//包厢详情修改预购
	public static final String ROOM_BOX_DETAILS_UPDATE_BD = "735";//包厢详情修改预结
	public static final String ROOM_BOX_DETAILS_UPDATE_COUNT = "777";//包厢详情修改计时
	public static final String ROOM_BOX_ALL_CLEAN = "817";//包厢全部清洁
	public static final String ROOM_BOX_PRICE_RULE_CHANGE = "903";//包厢计价规则变更
	public static final String HANG_REPAY = "660";//挂账还款
	public static final String STOCK_TAKING = "651";//库存盘点

	public static final String SALE_OFF = "524";//当日停牌
	public static final String VIP_REGISTER = "476";//会员办卡类型
	public static final String DEPOSIT_UPDATE = "491";//寄存清单修改类型项

	public static final String REPAIR_MANAGE = "730";//维修管理
	public static final String DEPOSIT_INVALID = "688";//消费寄存单失效

	public static final String DEPOSIT_GET_PHONE_CHECK = "904";//手机验证码领取寄存单
	public static final String DEPOSIT_PRINT = "839";//寄存单打印

	public static final String TECH_GROUP = "748";//技师分组

	public static final String TECH_MANAGE = "536";//技师列表
	public static final String TECH_PRE_TOTAL = "767";//技师可预结总金额

	public static final String TECH_FEE_SET = "690";//技师转本规则

	public static final String DEPOSIT_TASK = "470";//消费寄存单任务

	public static final String SHOP_SALE_ACTIVITY = "508";//活动管理
	/**
	 * The four-digit keys "5080" to "5083" are SHOP_SALE_ACTIVITY's "508" with one more digit
	 * appended. A prefix test such as startsWith("508") therefore matches the activity key and all
	 * four of these, while equals keeps them apart.
	 */
	public static final String SHOP_SALE_COUPON = "5080";//优惠券
	public static final String SHOP_SALE_GOODS = "5081";//营销商品
	public static final String SHOP_SALE_PACKAGE_GOODS = "5082";//营销商品套餐
	public static final String SHOP_SALE_PACKAGE_OPEN = "5083";//营销开台套餐
	public static final String VIP_SALE_INSIDE = "477";//内部转账

	public static final String book_ALL = "584";//余利转为订金
	public static final String VIP_CHARGE = "475";//会员充值
	public static final String TECH_FEE_RECHARGE = "765";//技师转入劳务费
	public static final String TECH_FEE_PAY = "766";//技师转出劳务费

    public static final String OPINION_USER_COMM = "745";//客户建议回复回复管理

    public static final String OPINION_ADMIN_COMM = "803";//后台建议回复管理

	public static final String DEPOSIT_TOTAL = "734";//寄存小计

	public static final String WISE_MIC = "826";//大头麦硬件
	public static final String VIP_INVITE = "636";//直接绑定会员级别规则设置

    public static final String WISE_MIC_EDIT = "828";//大头麦直接修改设备名称
    public static final String OPINION_PLATFORM_REQ = "769";//平台建议申请

	public static final String TECH_SHOW_CONTROL = "780";//技师轮转控制
    public static final String DAILY_BUSS_DATA = "771";//经营数据
	public static final String TECH_SERVE_COMM = "779";//技师服务推荐设置

    public static final String VIP_DEL = "676";//会员彻底删除
	public static final String VIP_RIGHT = "641";//会员权益设置

	public static final String TECH_SHOW = "778";//技师展示

	public static final String BOX_GOODS_CHANGE_SEND = "49";//商品撤销赠送
	public static final String DAILY_BUSS_EARN = "770";//日经营业绩

	public static final String SHOP_SALE_ACTIVITY_SALE = "527";//销赠券活动

    public static final String SHOP_SALE_SECOND_KILL = "671";//秒杀设置
    public static final String SHOP_SALE_BROADCAST = "801";//营销广播
    public static final String SHOP_SALE_CONSUM_SEND = "841";//消费赠送

	public static final String DAILY = "485";//日经营
	public static final String DAILY_GOODS = "776";//日经营商品

	public static final String DAILY_ROOM = "773";//日经营房间
    public static final String DAILY_OPINION = "775";//日经营建议
    public static final String DAILY_VIP = "774";//日经营会员
	public static final String VIP_UPDATE = "675";//会员修改
	public static final String BOOK_OPEN = "869";//预定开台
	public static final String BOOK_SAVE = "867";//预定订金
	public static final String BOOK_INVALID = "868";//预定失效

	public static final String SHOP_SALE_MIC_GAME = "509";//麦克风游戏
	public static final String TECH_STATUS = "540";//技师状态
    public static final String VIP_INTEGRAL_RESET = "680";//会员积分重置

	public static final String DAILY_SHOP_ORDER = "772";//日经营订单

    public static final String VIP_ADMIN_RECHARGE = "681";//后台会员充值
    public static final String TECH_ORDER = "848";//技师可点单技师信息查询

    public static final String DEPOSIT_CANCEL_CONFISCATE = "687";//寄存单取消没收

	public static final String SHOP = "258";//商家信息
	public static final String GHI_SHOP = "849";//商家
    public static final String TECH_PRE_DETAIL = "749";//技师可预结明细

    public static final String BOX_LOCK = "45";//账单锁定
	public static final String TECH_INFO = "537";//个人信息

    public static final String VIP_SALE_REPAIR_VIP = "581";//修复会员数据
	public static final String BOX_UNLOCK = "46";//账单解锁

	public static final String BOX_DEL_SONG = "37";//删除歌曲

	public static final String BOX_CHANGE_PACKAGE = "39";//换包
    public static final String BOX_PAUSE = "27";//暂停
	public static final String BOX_RE_BILL = "41";//退单
	public static final String BOX_CHANGE_LESS = "38";//折让
	/**
	 * REMOTE_RESTART "1" shares its string with PRINT_ORDER1. It is separate from SHOP_ALL_RESTART
	 * "822" and BOX_RESTART "32", so each restart path is chosen by its own value.
	 */
	public static final String REMOTE_RESTART = "1";//远程重启
	public static final String BOX_CANCEL_OPEN = "29";//取消开台
	public static final String BOX_PACKAGE_OPEN = "33";//套餐开台
	public static final String BOX_GOODS_SEND = "35";//包厢商品赠送
	public static final String BOX_CANCEL_BD = "40";//取消预结
	public static final String BOX_CHANGE_BOOK = "44";//修改预定
	public static final String BOX_FT_HISTORY = "47";//历史记录

    public static final String BOX_SAVE_WINE = "43";//存酒
    public static final String BOX_RECOVER = "28";//恢复

	public static final String STOCK_TAKING_NUM = "653";//库存盘点实物录入

	public static final String PRINTER_MANAGE = "529";//打印机管理
	/**
	 * These follow the same scheme as the marketing keys: "5290" to "5292" extend PRINTER_MANAGE
	 * "529" by one digit. They are distinct from PC_PRINTER_MANAGE "486" and PC_PRINTER_LIST
	 * "487", which share part of the description.
	 */
	public static final String PRINTER_MANAGE_COMM = "5290";//打印机管理通用
	public static final String PRINTER_MANAGE_SERVE = "5291";//打印机管理服务
	public static final String PRINTER_MANAGE_DOWNLOAD = "5292";//打印机管理下载
	public static final String SEND_SET_MANAGE = "587";//赠送规则
	public static final String BOX_CONTINUE = "30";//续房
	public static final String BOX_COLLECTION = "31";//集合

	public static final String CALL_SERVE = "408";//服务
	/**
	 * CALL_SERVE_BOX "9" is the same string as PRINT_REFUND, while CALL_SERVE "408" and
	 * BOX_SERVICE "892" are separate keys. A check on "9" needs the surrounding context to tell
	 * the room-service key from the refund print code.
	 */
	public static final String CALL_SERVE_BOX = "9";//房间服务
    public static final String VIP_CHARGE_FREE_RULE = "902";//充值免费时长规则

    /**
     * BOX_REFUND "36", BOX_RE_BILL "41", REFUND "460" and ROOM_BOX_DETAILS_RE_BILL "808" carry
     * similar descriptions but are four distinct values. Code must match the exact one it handles,
     * not any refund-like key.
     */
    public static final String BOX_REFUND = "36";//退单
    public static final String TECH_SIGN = "847";//技师签到
	public static final String PRE_BUY = "18";//预购买

	public static final String WAIT = "17";//等候
	public static final String HALL = "840";//大厅
	public static final String HALL_CASHIER = "843";//大厅收银
	public static final String HALL_OPEN = "844";//大厅开台
	public static final String PC_BILL_MANAGE = "482";//账单管理(系统管理设置)
	public static final String PC_REPORT_FORM = "544";//报表
	public static final String SYS_LOG = "816";//系统日志
	//----------------------------------------------商品管理界面-----------------------------------------------
	/**
	 * 商品界面
	 *  商品管理
	 *  商品列表
	 *  套餐管理
	 */
	public static final String GOODS = "451";//商品界面
	public static final String VIP_INVITE_RECHARGE_RULE = "833";//直接邀请会员充值提成规则设置
	public static final String PC_EMPLOYEE_MANAGE = "452";//员工管理
	public static final String PC_EMPLOYEE_LIST = "453";//员工列表
	public static final String EMPLOYEE_ACCOUNT = "409";//员工账号
	public static final String PC_GOODS = "542";//商品
	public static final String PC_GOODS_MANAGE = "411";//商品管理
	public static final String PC_GOODS_LIST = "412";//商品列表
	public static final String AREA_GOODS_MANAGE = "633";//区域商品
	public static final String AREA_GOODS_MANAGE_AREA = "634";//区域管理
	public static final String AREA_GOODS_MANAGE_GOODS = "635";//手牌分配
	public static final String PC_BILL_LIST = "483";//账单列表
	public static final String PC_OPEN_COUNT_LIST = "494";//基础计费时长列表
	public static final String DEPOSIT_UPDATE_DEFAULT = "525";//寄存默认清单类型设置
	public static final String PC_OPEN_HOUR_SET = "495";//开台小时费设置
	public static final String PC_PRINTER_MANAGE = "486";//打印机管理
	public static final String PC_GOODS_PACKAGE_MANAGE = "455";//套餐管理
	public static final String PC_OPEN_PACKAGE_SETTING = "445";//开台套餐设置
	public static final String PC_OPEN_PACKAGE_NAME = "446";//开台套餐名称
	public static final String PC_PRINTER_LIST = "487";//打印机列表
    public static final String BOX_BOOK_UPDATE = "48";//包厢预定修改
	public static final String PC_OPEN_PACKAGE_PRICE = "456";//开台套餐价格
	public static final String AI_OPERATOR = "674";//AI操作按钮
	/**
	 * PC_WAREHOUSE_MANAGE "426" and PC_WAREHOUSE_MANAGE_CHILD "498" share a description but not a
	 * value. Likewise PC_WAREHOUSE "543" and PC_WAREHOUSE_LIST "454" are different keys.
	 */
	public static final String PC_WAREHOUSE_MANAGE = "426";//仓库管理>>
	//----------------------------------------------仓库管理界面-----------------------------------------------
	/**
	 * 仓库管理
	 *  仓库管理
	 *  仓库列表
	 */
	public static final String PC_WAREHOUSE = "543";//仓库
	public static final String PC_WAREHOUSE_MANAGE_CHILD = "498";//仓库管理
	public static final String PC_WAREHOUSE_PRODUCE_PLATFORM = "499";//生产平台
	public static final String PC_WAREHOUSE_TRANSFER = "500";//调拨管理
	public static final String PC_WAREHOUSE_BAD = "512";//报损管理
	public static final String PC_WAREHOUSE_BUY = "437";//采购管理
	public static final String PC_WAREHOUSE_LIST = "454";//仓库列表
	public static final String ROOM_SEE_UNPAID = "638";//允许查看包厢未付账单
    public static final String BOX_CASHIER = "25";//后台包厢收银
	public static final String GOODS_FREE = "50";//商品免单
	public static final String GOODS_FREE_CANCEL = "51";//取消商品免单
    public static final String BOX_VIP_LIST = "34";//会员列表
    public static final String TECH_PATCH_SIGN = "837";//技师补录签到
	/**
	 * EMPLOYEE "261" is separate from PC_EMPLOYEE_MANAGE "452", PC_EMPLOYEE_LIST "453" and
	 * PC_EMPLOYEE "545". A lookup by description would not find a single employee key.
	 */
	public static final String EMPLOYEE = "261";//员工管理---租赁系统中的员工信息
	public static final String VIP_INVITE_RECHARGE_RECORD = "834";//会员邀请充值记录
	public static final String PC_WAREHOUSE_REMAIN = "427";//剩余仓库
	public static final String VIP_INVITE_RECHARGE = "832";//直接邀请会员充值提成
	public static final String PC_WAREHOUSE_REFUND = "442";//退货管理
	public static final String PC_VIP_INFO_SETTING = "506";//会员基础信息设置
	public static final String PC_WAREHOUSE_SUPPLIER = "431";//供应商管理
	public static final String PC_EMPLOYEE = "545";//员工
	public static final String EMPLOYEE_INFO = "625";//账户个人信息
	public static final String PC_ORDER_MANAGE = "417";//点单管理
    public static final String PC_ORDER_LIST = "418";//点单列表
	public static final String EMPLOYEE_GROUP = "626";//员工分组
	public static final String PC_MALING = "504";//账单管理(系统管理设置)
	public static final String CONTINUE_TIME = "19";//续时
	public static final String PC_SETTING = "503";//系统设置
	public static final String EMPLOYEE_PERMISSION = "627";//员工权限---app权限
	public static final String FINISH_PAY = "22";//完成支付
	public static final String VIP_SALE_INVALID_RECHAEGE = "534";//会员充值挂失
    /**
     * The keys "863" to "866" are consecutive values but declared out of order, with "865" and
     * "866" after SHOP_FIRE and WALLET_PRI. Scan by value, not by position, when choosing a key
     * not yet in use.
     */
    public static final String EMPLOYEE_ENABLE_PRI="863";  //启用员工权限之后创建角色默认启用菜单
    public static final String EMPLOYEE_DEL_PRI="864";  //删除员工权限之后删除角色中的此权限
    public static final String SHOP_FIRE="829";  //一键解雇
    public static final String WALLET_PRI="862";  //财务权限

    public static final String EMPLOYEE_ADD_PRI="865";  //启用员工权限之后创建角色默认启用一级菜单
    public static final String EMPLOYEE_UPDATE_PRI="866";  //启用员工权限之后角色中默认启用一级菜单

	public static final String VIP_SALE_UPDATE_PWD = "586";//会员修改密码
	public static final String VIP_SALE_UPDATE_NAME = "533";//无姓名会员补充信息
	public static final String BOX_RESTART = "32";//包厢重启
	public static final String PC_SALE = "541";//销售信息
	public static final String SHOP_SALE_ACTIVITY_SALE_PERSONAL = "630";//我要补单
	public static final String SHOP_SALE_ACTIVITY_SALE_SEND = "629";//给老板发放免单券
	public static final String SHOP_SALE_ACTIVITY_SALE_BIRTHDAY = "631";//会员生日赠送
	public static final String SHOP_SALE_ACTIVITY_SALE_SCAN = "628";//免单券扫码领取
	public static final String PC_COLLECT_ACCOUNT = "758";//托管技师记账
	public static final String PC_SHOP_MANAGE = "422";//商家信息管理
    public static final String BOX_GET_WINE = "42";//取酒
	public static final String PC_SHOP_LIST = "423";//商家列表
	//--------------------------------------------------------------
	public static final String PC_BILL_REPORT = "516";//账单汇报

	public static final String PC_SET = "546";//设置
	/**
	 * USER_CENTER "860" and USER_CENTER_OTHER "861" are adjacent values next to WALLET_PRI "862".
	 * Like every key here, they are compared as whole strings.
	 */
	public static final String USER_CENTER =  "860";  //用户中心
	public static final String USER_CENTER_OTHER =  "861";  //用户中心其他
}
