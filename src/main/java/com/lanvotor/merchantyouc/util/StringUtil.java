/*
 * Static string helpers for the app: checks on phone and ID numbers, masking of bank cards, names,
 * phone numbers and coupon codes, and lenient number parsing that returns zero instead of
 * throwing. getRate and getNumDouble both end in parseDouble, so they share its zero-on-failure
 * rule. The class holds no state of its own; clearBroadcastId resets the shared static
 * MyApplication.MSG_BEAN, and isServiceRunning queries the system ActivityManager.
 */
package com.lanvotor.merchantyouc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanvotor.merchantyouc.base.MyApplication;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtil {

    private static final String REGEX_ID_CARD = "(^(\\d{14}|\\d{17})(\\d|[xX])$)"; // 身份证验证正则表达式
    private static final String regEx = "[^0-9]";


    /**
     * 正则验证电话号码
     * @param str
     * @return
     */
    public static boolean isHandset(String str) {
        // A null or empty string throws in substring, and the catch turns that into false.
        try{
            //第一位数不是1,不是手机号
            if(!str.substring(0, 1).equals("1")){
                return false;
            }
            if(str==null || str.length()!=11){
                return false;
            }
            // Once length 11 and a leading 1 are checked, the rest only has to be all digits;
            // "13800000000" passes.
            Pattern p=Pattern.compile("^[0123456789]+$");
            Matcher m = p.matcher(str);
            return m.matches();
        }catch (RuntimeException e){
            return false;
        }
    }
    
    public static String toMacType(String macStr){
    	StringBuffer sb = new StringBuffer(macStr);
        if(macStr.length()<=2)
            return sb.toString();
        // Dashes go in from the right so that each insert leaves the earlier indices unchanged.
        // "AABBCC" becomes "AABB-CC", then "AA-BB-CC", and pos 0 is skipped. An odd length leaves
        // a single leading character: "ABCDE" gives "A-BC-DE".
        for (int i=0,pos=macStr.length()-2;
             i<macStr.length()/2;
             i++,pos-=2) {
            if(pos!=0){
                sb.insert(pos, "-");
            }
        }
        return sb.toString();
    }
    
 // 银行卡号显示
    public static String getBankNo(final String bankNo) {
        // Numbers shorter than six characters come back unmasked.
        final int BANK_NO_LENGTH = 6;
        if (bankNo.length() < BANK_NO_LENGTH) {
            return bankNo;
        } else {
			// For 16 digits this keeps indices 0-2, adds 9 stars, then keeps indices 12-15.
			// Lengths 6 and 7 get no stars.
			StringBuffer tempBankNo = new StringBuffer();
			tempBankNo.append(bankNo, 0, 3);
			for (int i = 0; i < (bankNo.length() - 7); i++) {
				tempBankNo.append("*");
			}
			tempBankNo.append(bankNo, Math.max(3, bankNo.length() - 4), bankNo.length());

            return tempBankNo.toString();
        }
    }

    // 名字显示
    public static String getNameHide(final String nameStr) {
        // Null or empty gives ""; a single character is not masked.
        if (TextUtils.isEmpty(nameStr)) {
            return "";
        } else if (nameStr.length() == 1) {
            return nameStr;
        }else{
        	StringBuilder nameBuilder = new StringBuilder();
        	if (nameStr.length() == 2) {
        		// A two-character name keeps the first character only: "ab" becomes "a*".
        		nameBuilder.append(nameStr, 0, 1).append("*");
        		return nameBuilder.toString();
        	}else if (nameStr.length() > 2) {
        		// "abcd" becomes "a*cd": only the second character is replaced.
        		nameBuilder.append(nameStr, 0, 1);
        		nameBuilder.append("*");
        		nameBuilder.append(nameStr, 2, nameStr.length());
        	}

            return nameBuilder.toString();
        }
    }
    
    // 名字显示
    public static String getNameHide2(final String nameStr) {
        if (TextUtils.isEmpty(nameStr)) {
            return "";
        } else if (nameStr.length() == 1) {
            return nameStr;
        }else{
        	StringBuilder nameBuilder = new StringBuilder();
        	if (nameStr.length() == 2) {
        		nameBuilder.append(nameStr, 0, 1).append("*");
        		return nameBuilder.toString();
        	}else if (nameStr.length() > 2) {
        		nameBuilder.append(nameStr, 0, 1);
        		nameBuilder.append("*");
        		nameBuilder.append(nameStr.charAt(nameStr.length() -1));
        	}

            return nameBuilder.toString();
        }
    }
    
    /**
     * 优惠券编码显示原则
     * 
     * @param userName
     * @return
     */
    public static String getVipHide(String userName) {
		if (TextUtils.isEmpty(userName)) {
			return "";
		}else{
			StringBuilder nameBuilder = new StringBuilder();
			if (userName.length() == 1) {
				return userName;
			}else if (userName.length() > 1) {
				// Keeps the first half, rounded down, then appends four stars: "abcde" gives
				// "ab****".
				nameBuilder.append(userName, 0, userName.length() / 2);
				for (int i = 0; i < 4; i++) {
					nameBuilder.append("*");
				}
			}
			return nameBuilder.toString();
		}
	}
    
    
    /**
     * 电话号码 显示原则
     * 
     * @param str
     * @return
     */
    public static String getMobileHide(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		StringBuilder nameBuilder = new StringBuilder();
		// Strings under 11 characters are returned as they are.
		if (str.length() < 11) {
			return str;
		} else {
			// Indices 3–6 become four stars and everything from index 7 on is kept: "13812345678"
			// gives "138****5678".
			nameBuilder.append(str, 0, 3);
			for (int i = 0; i < 4; i++) {
				nameBuilder.append("*");
			}
			nameBuilder.append(str, 7, str.length());
			return nameBuilder.toString();
		}
	}
    
    
    /**
	 * 
	 * @param str
	 * @return
	 */
	public static double getRate(String str){
		if(TextUtils.isEmpty(str)){
			return 0;
		}
		StringBuffer s = new StringBuffer(str);
		 // Only one trailing percent sign is removed, and the value is not divided by 100: "12.5%"
		 // gives 12.5.
		 if (s.charAt(s.length() - 1)=='%') {
			 s.deleteCharAt(s.length() - 1);
		 }
		return parseDouble(s.toString());
	}

	/**
	 * 验证身份证号码
	 * @param id 居民身份证号码
	 * @return 验证成功返回true，验证失败返回false
	 */

	public static boolean isIDCard(String id){
		// Accepts 15 or 18 characters, all digits except that the last may be x or X.
		if (Pattern.matches(REGEX_ID_CARD, id)) {
			return true;
		}
		return false;
	}

	public static void clearBroadcastId() {
		// Clears the broadcast message held statically on the application class, so later readers
		// of MSG_BEAN see null.
		MyApplication.MSG_BEAN=null;
	}
	/**
	 * Null, empty and unparseable input all give 0, so a caller cannot tell "0" from bad input;
	 * "12.5" also gives 0 here.
	 */
	public static int parseInt(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 0;
            }
    }

    public static float parseFloat(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else
            try {
                return Float.valueOf(str);
            } catch (Exception e) {
                return 0;
            }
    }

    public static double parseDouble(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else
            try {
                return Double.valueOf(str);
            } catch (Exception e) {
                return 0;
            }
    } 
    
    /**
     * 返回绝对值
     * @param str
     * @return
     */
    public static double parseZDouble(String str) {
    	if (TextUtils.isEmpty(str)) {
    		return 0;
    	} else
    		try {
    			// Gives the magnitude: "-3.5" gives 3.5.
    			return Math.abs(Double.valueOf(str));
    		} catch (Exception e) {
    			return 0;
    		}
    }

    public static String parseIntString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "0";
        } else
            try {
                // The round trip through int normalises the text: "007" gives "7".
                return Integer.parseInt(str) + "";
            } catch (Exception e) {
                return "0";
            }
    }

    public static long parseLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else
            try {
                return Long.valueOf(str);
            } catch (Exception e) {
                return 0;
            }
    }
    
    /*
     * topId分割
     * 
     * @param mPath
     * 
     * @return
     */
    public static String[] getStringIdArray(String mPath) {
        if (TextUtils.isEmpty(mPath)) {
            return new String[0];
        }
        // String.split drops trailing empty pieces: "a,b," gives ["a","b"].
        return mPath.split(",");
    }
    
    /*
     * topName分割
     * @param mPath
     * @return
     */
    public static String[] getStringArray(String mPath) {
    	if (TextUtils.isEmpty(mPath)) {
    		return new String[0];
    	}
    	// Splits on the Chinese enumeration comma "、", not on ASCII commas.
    	return mPath.split("、");
    }
    
    /**
     * 判断字符串是否相等
     * @param str
     * @param sx
     * @return
     */
    public static boolean equalString(String str,String sx){
    	// Returns false if either side is null, including when both are null; equalString2 treats
    	// two nulls as equal.
    	if (str==null||sx==null) {
			return false;
		}else{
			return str.equals(sx);
		}
    }
    
    public static boolean equalString2(String one,String tow){
    	if (one==null&&tow==null) {
			return true;
		}else if (one==null||tow==null) {
			return false;
		}else{
			return one.equals(tow);
		}
    }

    
    /**
     * 
     * @param str
     * @return
     */
    public static double getNumDouble(String str){
    	// getNum removes every non-digit, including the decimal point, so "12.50" gives "1250" and
    	// then 1250.0.
    	return parseDouble(getNum(str));
    }
    
    /**
     * 删除所有数字
     * @param name
     * @return
     */
    public static String slipNumString(String name) {
        // Removes every digit and keeps all other characters.
        return name.replaceAll("\\d", "");
   }
    
    /**
     * 获得所有数字
     * @param line
     * @return
     */
    public static String getNum(String line) {
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(line);
		return m.replaceAll("").trim();
	}
    
    /**
	 * 数据为空或者为0时的处理
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isDataEmpty(String str) {
		// Only the exact text "0" counts as zero, so "0.0" is not empty.
		return (TextUtils.isEmpty(str) || "0".equals(str)) ? true : false;
	}
	
	/**
	 * 保留三位小数
	 * 
	 * @param num
	 * @return
	 */
	public static String format3Bit(double num) {
		try {
			// Rounds half up to three decimals before formatting: 1.23456 becomes 1235 / 1000 =
			// 1.235. String.format uses the default locale, so the decimal separator can be a
			// comma.
			return String.format("%.3f", (double) Math.round(num * 1000) / 1000);
		} catch (Exception e) {
		}
		return num + "";
	}
	
    /*
     * 字符串分割
     */
    public static String[] str_split(String str, int size)
    {
    	if (size == 0) {
    		return new String[0];
    	}
    	int length = str.length();
    	// The array size is the rounded-up chunk count: "abcdefg" with size 3 gives
    	// ["abc","def","g"]. An empty string gives an empty array.
    	String[] result = new String[(length + size - 1) / size];
    	int start = 0;
    	do
    	{
    		if (start >= length) {
    			break;
    		}
    		int begin = start;
    		int count;
    		if (length - start > size)
    			count = size;
    			else
    				count = length - start;
    		result[(start / size)] = str.substring(begin, begin + count);
    		start += size;
    	} while (true);
    	return result;
    }
    
    
    public static String maxLenghtStr(String str, int maxSize){
    	try {
			// Length is measured in bytes of the platform default charset, so multi-byte
			// characters count more than once.
			if(str.getBytes().length<=maxSize){
				return str;
			}
			int count =0; 
			// Counts Chinese characters among the first four. A string shorter than four
			// characters throws in charAt, and the catch then returns it unchanged.
			for (int i = 0; i < 4; i++) {
				if (isChineseChar(str.charAt(i))) {
					count++;
				}
			}
			if(count==0){
				// With no Chinese characters in that prefix, the string is cut to maxSize - 1
				// characters plus an ellipsis; otherwise only the first three are kept.
				return str.substring(0,maxSize-1)+"…";
			}else{
				return str.substring(0,3)+"…";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return str;
    }
    
    public static boolean isChineseChar(char c) {    
    	// Matches a single character in the CJK Unified Ideographs range U+4E00–U+9FA5.
    	return String.valueOf(c).matches("[\u4E00-\u9FA5]");  
    }  
    
    public static String reverseString(String value) {
    	StringBuilder newStr = new StringBuilder();
    	char[] str = value.toCharArray();
    	for (int i = str.length-1; i >= 0; i--) {
    		newStr.append(str[i]);
    	}
    	// After the characters are reversed, every carriage return and line feed is removed.
    	return newStr.toString().replaceAll("[\\r\\n]","");
    }
    
    public static boolean isTrue(String str){
    	// Only the exact lowercase "true" matches; "TRUE" and null give false.
    	return "true".equals(str)?true:false;
    }
    
    
    
    
    // 过滤各种符号
 	public static String StringFilter(String str) throws PatternSyntaxException {
 		// Removes the listed ASCII and full-width punctuation, then trims. Characters not in the
 		// class, such as '-' and '_', are kept.
 		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 清除掉所有特殊字符
 		Pattern p = Pattern.compile(regEx);
 		Matcher m = p.matcher(str);
 		return m.replaceAll("").trim();
 	}
 	
 	/**
	 * 
	 * 
	 * @Title:  isServiceRunning   
	 * @Description:检查服务是否在运行    
	* @return: 
	 */
	public static boolean isServiceRunning(Context context, String className) {
		
		try {
			 // Looks at up to 200 running services and compares each component class name exactly.
			 // Any exception is logged and gives false.
			 ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		     List<ActivityManager.RunningServiceInfo> serviceList
		              = activityManager.getRunningServices(200);
		     if (!(serviceList.size()>0)) {
		         return false;
		     }
		     for (int i=0; i<serviceList.size(); i++) {
		    	 if (serviceList.get(i).service.getClassName().equals(className) == true) {
		                return true;
		         }
		     }
		} catch (Exception e) {
			 e.printStackTrace();
		}
	     return false;
	}
	
	public static String getChineseNum(int num){//阿拉伯数字转换成中文数字
		// Covers only 1–9; 0, negatives and values from 10 up give "".
		switch(num){
		case 1:
			return "一";
		case 2:
			return "二";
		case 3:
			return "三";
		case 4:
			return "四";
		case 5:
			return "五";
		case 6:
			return "六";
		case 7:
			return "七";
		case 8:
			return "八";
		case 9:
			return "九";
		}
		return "";
	}

	public static String getNoEmptyMsg(String msg){
		// Same as getString: null becomes "" and any other value is returned as it is.
		return msg==null?"":msg;
	}
    public static String getString(String msg) {
		return msg==null?"":msg;
    	
    }
}
