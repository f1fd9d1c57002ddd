/*
 * Describes a hotel-booking SMS card: field-label constants, many grouped as synonym arrays, feed
 * getters that delegate to the inherited find lookup. fillMissingFiledIfNeed derives outTimeLong
 * from the card timestamp and the departure entry when a check on the departure subtitle passes or
 * a stay-length label is present, then runs the base fill. getNormalizedDateString rewrites dotted
 * or dashed check-in values into Chinese year/month/day form. toString prints the check-in,
 * departure and order-number entries after the inherited text.
 */
package com.calrorix.android.smscard;

import com.calrorix.scene.z0.a_2;
import com.calrorix.scene.z0.c;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardHotel extends CardBase {

	public final static String TAG = "CardHotel";
	/** 状态 */
	public final static String KEY_STATUS = "状态";
	/**
	 * These two labels have the same text as the entries of KEY_IN_TIME_ARRAY, the array getInTime
	 * and getNormalizedDateString use.
	 */
	public static final String KEY_IN_DATE = "入住日期";
	public static final String KEY_IN_TIME = "入住时间";
	/**
	 * Same text as the first entry of KEY_DEPARTURE_TIME.
	 */
	public static final String KEY_OUT_TIME = "离店时间";
	public static final String KEY_TYPE = "类型";
	public static final String KEY_TYPE_DIAL = "类型电话";
	public static final String KEY_ORDER = "订单号";
	public static final String KEY_BUILD_NO = "楼号";
	public static final String KEY_OPERATION = "操作";
	/** 离店 */
	public static final String[] KEY_DEPARTURE_TIME = new String[] { "离店时间",
			"退房时间" };
	/** 离店 时间,日期 */
	public static final String KEY_OUT_DATE = "离店日期";
	/** 入住 */
	public static final String[] KEY_IN_TIME_ARRAY = new String[] { "入住时间",
			"入住日期" };
	/** 时间 */
	public static final String KEY_TIME = "时间";
	/** 截止 */
	public static final String[] KEY_DEADLINE = new String[] { "到期时间",
			"到店时间", "最晚到店时间" };
	/** 入住时长 */
	public static final String[] KEY_TIME_LENGTH = new String[] { "入住时长",
			"入住天数", "居住天数" };
	/** 订单号 */
	public static final String[] KEY_ORDER_NO = new String[] { "订单号", "订单尾号" };
	/** 电话 */
	public static final String[] KEY_PHONE = new String[] { "酒店电话",
			"预约电话", "联系电话" };
	/** 入住人 */
	public static final String[] KEY_PERSON = new String[] { "入住人", "预定人",
			"预订人" };
	/** 房间数(订房数量) */
	public static final String[] KEY_ROOM_NUM = new String[] { "房间数", "订房数量" };
	/** 房型 */
	public static final String KEY_ROOM = "房型";
	/** 房型 */
	public static final String[] KEY_ROOM_STYLE = new String[] { "房型", "类型" };
	/** 房间数 */
	public static final String KEY_ROOM_COUNT = "";
	/** 价格 */
	public static final String KEY_PRICE = "";
	/** 酒店名称 */
	public static final String[] KEY_HOTEL_NAME = new String[] { "酒店名", "酒店名称" };
	/** 酒店地址 */
	public static final String[] KEY_SITE = new String[] { "地址", "酒店地址" };
	/** 总价 */
	public static final String[] KEY_MONEY = new String[] { "金额", "总房价",
			"总价格", "总价", "总金额", "房价", "房费总价", "订单价格", "订单总价", "价格" };
	/** 到店付 */
	public static final String[] KEY_HOTEL_PAY = new String[] { "到店支付",
			"到店支付金额" };
	/** 预订号 */
	public static final String[] KEY_CONFIRM_NUMBER = new String[] { "确认号",
			"订单确认号" };
	/** 酒店 */
	public static final String KEY_HOTEL = "酒店名";
	/** 入住提醒 */
	public static final String KEY_CHECK_IN_REMIND = "入住提醒";
	/** 入住 */
	public static final String KEY_CHECK_IN = "入住酒店";
	/** 取消 */
	public static final String KEY_CANNEL_ORDER = "取消订单";
	/** 保留至 */
	public static final String[] KEY_RETAIN_TIME = new String[] { "保留时间",
			"保留至", "最晚保留时间", "最晚预留", "预留时间" };
	/** 客服 */
	public static final String KEY_CUSTOMER_SERVICE = "客服";
	/** 酒店电话(固定电话) */
	public static final String KEY_HOTEL_DIAL = "酒店电话";
	
	/** 电话 */
	public static final String KEY_DIAL = "电话";
	
	/** 日期 */
	public static final String KEY_DATE = "日期";
	/** 电话 */
	public static final String KEY_TEL = "电话";
	public static final String KEY_RECOMMEND = "推荐";

	/**
	 * Used as a single-label lookup by getHotelCash.
	 */
	public static final String KEY_HOTEL_CASH = "前台现付";
	public static final String KEY_VOUCHER_1 = "券号";
	public static final String KEY_VOUCHER = "券码";
	public static final String KEY_REMIND = "提醒";
	public static final String KEY_PERSONS = "入住人";
	public static final String KEY_NAME = "酒店名称";
	public static final String KEY_ADDRESS = "地址";
	public static final String KEY_DIAL_1 = "联系电话";
	/**
	 * Used as a single-label lookup by getCheckVoucher.
	 */
	public static final String KEY_CHECK_VOUCHER = "入住凭证";

	public static final String KEY_HOTEL_ADDRESS = "酒店地址";
	public static final String KEY_COUNT = "数量";
	public static final String KEY_AMOUNT = "金额";
	
	public static final String KEY_KEEP_TIME = "保留时间";
	public static final String KEY_KEEP = "保留至";
	public static final String KEY_KEEP_TIME_1 = "预留时间";
	public static final String KEY_CUSTOMER = "客户";
	public static final String KEY_CONTENT = "内容";
	public static final String KEY_DURATION_STAY = "入住天数";
	
	//酒店退款金额
	public static final String KEY_HOTEL_REIMBURSE=    "退款金额";
	
	/**
	 * These two labels are single-label lookups for getHotelAssure and getReturnMooney.
	 */
	public static final String KEY_HOTEL_ASSURE=    "担保金额";
	public static final String KEY_RETURN_MOONEY=    "返现";
	public static final String KEY_HOTEL_1=    "酒店";
	
	/**
	 * Stays -1 unless fillMissingFiledIfNeed computes a value or setOutTimeLong is called; the
	 * field is public, so callers can also write it directly.
	 */
	public Long outTimeLong = -1L;

	
	

	/**
	 * Anchored at both ends, it matches only a whole string of month (0–12, optional leading
	 * zero), then "." or "-", then a one- or two-digit day; groups 1 and 2 capture month and day.
	 */
	public static Pattern SPECIAL_TIME_MMDD_FORMAT = Pattern
			.compile("^(0?[0-9]|[1][0-2])[\\.\\-]([0-3]?[0-9])$");
	/**
	 * Needs a four-digit year starting with 2 and dots as the only separators; groups 1 to 3
	 * capture year, month and day.
	 */
	public static Pattern SPECIAL_TIME_YYYYMMDD_FORMAT = Pattern
			.compile("^([2][0-9]{3})\\.(0?[0-9]|[1][0-2])\\.([0-3]?[0-9])$");
	/**
	 * Matches a count followed by one of 晚, 天 or 夜 and captures the count, so "3晚" gives group 1 =
	 * "3".
	 */
	public static final Pattern TIME_LENTH = Pattern.compile("^([0-9]+)[晚天夜]$");
	


	/**
	 * Uses the same KEY_DEPARTURE_TIME labels that fillMissingFiledIfNeed scans in the subtitles,
	 * and its result is what that method passes to a_2.a.
	 */
	public DataEntry getOutTime() {
		return find(KEY_DEPARTURE_TIME);
	}

	public DataEntry getDeadline() {
		return find(KEY_DEADLINE);
	}

	public DataEntry getTimeLength() {

		return find(KEY_TIME_LENGTH);
	}

	public DataEntry getOrderNo() {
		return find(KEY_ORDER_NO);
	}

	public DataEntry getPhone() {
		return find(KEY_PHONE);
	}

	public DataEntry getPerson() {
		return find(KEY_PERSON);
	}

	public DataEntry getRoomNum() {
		return find(KEY_ROOM_NUM);
	}

	/**
	 * "类型" here has the same text as KEY_TYPE, so a plain type field is also read as the room
	 * style.
	 */
	public DataEntry getRoomStyle() {
		return find(KEY_ROOM_STYLE);
	}

	public DataEntry getInTime() {
		return find(KEY_IN_TIME_ARRAY);
	}

	public DataEntry getHotelName() {
		return find(KEY_HOTEL_NAME);
	}

	public DataEntry getAddress() {
		return find(KEY_SITE);
	}

	/**
	 * Includes generic labels such as "金额" (the same text as KEY_AMOUNT) and "价格", so a general
	 * amount field can be returned as the total price.
	 */
	public DataEntry getAmount() {
		return find(KEY_MONEY);
	}

	public DataEntry getHotelPay() {
		return find(KEY_HOTEL_PAY);
	}

	public DataEntry getConfirmNumber() {
		return find(KEY_CONFIRM_NUMBER);
	}

	public DataEntry getRetainTime() {
		return find(KEY_RETAIN_TIME);
	}

	public DataEntry getCheckVoucher() {
		return find(KEY_CHECK_VOUCHER);
	}

	public DataEntry getHotelAssure() {
		return find(KEY_HOTEL_ASSURE);
	}

	public DataEntry getHotelCash() {
		return find(KEY_HOTEL_CASH);
	}

	public DataEntry getHotelReimburse() {
		return find(KEY_HOTEL_REIMBURSE);
	}

	public DataEntry getReturnMooney() {
		return find(KEY_RETURN_MOONEY);
	}

	@Override
	public void fillMissingFiledIfNeed() {
		// 有离店时间或入住时长时, 计算 outTimeLong
		String timeString = null;
		// Without a subtitle map no departure string is looked up, and the stay-length check
		// below still runs.
		for (String key : KEY_DEPARTURE_TIME) {
			// The null check sits inside the loop, so with no subtitle map it exits on the first
			// pass and timeString stays null.
			if(mSubTitle == null){
				break;
			}
			// Labels are tried in array order, "离店时间" then "退房时间", and the first non-null subtitle
			// value is kept.
			timeString = mSubTitle.get(key);
			if (timeString != null) {
				break;
			}
		}
		// c.a receives the found string, which may be null. Only when it returns false are the
		// stay-length labels tried as a second way to enable the computation.
		boolean outTimeIsLast = c.a(timeString);
		if (!outTimeIsLast) {
			for (String time_length : KEY_TIME_LENGTH) {
				// A stay-length label in either the data map or the subtitle map is enough; the
				// values themselves are not read here.
				if (data.containsKey(time_length)
						|| (mSubTitle != null && mSubTitle.containsKey(time_length))) {
					outTimeIsLast = true;
					break;
				}
			}
		}
		if (outTimeIsLast) {
			// Replaces the -1 default with whatever a_2.a derives from the card timestamp and the
			// departure entry.
			setOutTimeLong(a_2.a(getTimeStamp(),getOutTime()));
		}
		// The base fill always runs, after outTimeLong is set when a departure time or stay length was found.
		super.fillMissingFiledIfNeed();
	}

	public Long getOutTimeLong() {
		return outTimeLong;
	}

	public void setOutTimeLong(Long outTimeLong) {
		this.outTimeLong = outTimeLong;
	}

	@Override
	public String getNormalizedDateString(String normalizedKey, String string) {
		// Only normalizedKey values equal, ignoring case, to a KEY_IN_TIME_ARRAY entry are
		// rewritten. Any other key, or a null string, returns the input unchanged. The two entries
		// differ, so at most one pass converts.
		for (String key : KEY_IN_TIME_ARRAY) {
			if (key != null && key.equalsIgnoreCase(normalizedKey)) {
				if (string != null) {
					Matcher matcher = SPECIAL_TIME_YYYYMMDD_FORMAT
							.matcher(string);
					if (matcher.find()) {
						// Both ends are anchored, so replaceAll rewrites the whole string once
						// into "year年month月day日". The result then contains 年, so the month-day
						// pattern below can no longer match it.
						string = string.replaceAll(SPECIAL_TIME_YYYYMMDD_FORMAT
								.pattern(), "$1年$2月$3日");
					}

					matcher = SPECIAL_TIME_MMDD_FORMAT.matcher(string);
					if (matcher.find()) {
						// A bare month-day value such as "M.D" or "M-D" becomes "M月D日", keeping
						// any leading zero, since the captured digits are copied as written.
						string = string.replaceAll(SPECIAL_TIME_MMDD_FORMAT
								.pattern(), "$1月$2日");
					}
				}
			}
		}

		return string;
	}

	@Override
	public String toString() {
		// As in the base card, each getter is called up to three times and only non-null entries
		// are printed as "  |  key:value".
		StringBuffer stringBuffer = new StringBuffer();
		// 头
		stringBuffer.append(super.toString());
		
		// 主体
		stringBuffer.append("CardHotel\n");
		stringBuffer.append("DataEntry:\t");

		if (getInTime() != null) {
			stringBuffer.append("  |  ").append(getInTime().getKey())
					.append(":").append(getInTime().getValue());
		}
		if (getOutTime() != null) {
			stringBuffer.append("  |  ").append(getOutTime().getKey())
					.append(":").append(getOutTime().getValue());
		}
		if (getOrderNo() != null) {
			stringBuffer.append("  |  ").append(getOrderNo().getKey())
					.append(":").append(getOrderNo().getValue());
		}

		// The line always ends with a newline, even when none of the three fields is present.
		stringBuffer.append("\n");

		return stringBuffer.toString();
	}
	
}
