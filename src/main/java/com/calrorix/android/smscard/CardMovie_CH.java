/*
 * Reads movie-ticket fields from a card's entries, which are keyed by Chinese labels; each getter
 * looks its field up under one label or a list of synonym labels. Before the base class fills
 * missing fields, fillMissingFiledIfNeed splits one combined ticket-voucher entry into a separate
 * number entry and code entry, moving keys between the data and mSubTitle collections.
 * getTimeStamp drops a timestamp whose clock part is 00:00:00 unless the time text itself ends in
 * a midnight form.
 */
package com.calrorix.android.smscard;

import com.calrorix.scene.z0.c;

import java.util.regex.Pattern;

public class CardMovie_CH extends CardMovie {

    
	public static final String KEY_VIEW_REMIND = "观影提示";
	public static final String KEY_SERVICE_NUMBER = "客服电话";
	public static final String KEY_DATE="日期";
	/**
	 * All three labels can hold the showing time; getTime hands the whole list to find, so any one
	 * of them is enough.
	 */
	public static final String KEY_HOUR[]={"观影时间", "开场时间", "放映时间"};
	public static final String KEY_MOVIE_NAME = "电影名";
	public static final String KEY_MOVIE_THEATRE = "电影院";
	public static final String KEY_COUNT = "数量";
	public static final String KEY_SEAT = "座次";
	public static final String KEY_REMIND = "提醒";
	public static final String KEY_VOUCHER = "券号";
	public static final String KEY_TYPE="类型";
	public static final String KEY_SEAT_NUMBER = "座位号";
	public static final String KEY_TICKET_ADDRESS = "取票地址";
	public static final String KEY_CINEMA_ADDRESS = "影院地址";
	public static final String KEY_HALL = "影厅";
	public static final String KEY_CINEMA = "电影院";
    public static final String KEY_TIME = "时间";
    public static final String KEY_TICKET_VOUCHER = "取票凭证";
    
    
    /**
     * Several labels appear in more than one of these lists, so one entry can answer more than one
     * getter.
     */
    public static final String[] KEY_COUPON_NUMBER = { "取票凭证", "兑换码", "卷号", "劵码", "取票码","取票号","密码","序列号","序号","票号","票码","订单号","认证码","验票码","验证码","取票密码","凭证号" };
    public static final String[] KEY_TAKE_TICKET_CODE = {"取票码","取票号","取票密码","兑换码","兑票码","取票凭证","手机尾号","票码","票号","出票号","订位号","票务号","凭证号","订单号","序列号","序号" };
    public static final String[] KEY_VERIFICATION_CODE={"验证码","劵码","密码","认证码","验票码","手机号","流水号","订单号","序列号","序号"};
    public static final String[]  KEY_TAKE_TICKET_ADDRESS = { "取票处", "取票地址" };
    public static final String[] KEY_NUMBER={"票数", "数量"};
    public static final String[] KEY_TAKE_TICKET_TIME = { "取票时间", "取票截止时间" };
    public static final String[] KEY_DEADLINE = { "到期时间", "失效时间","失效日期","有效期","截止日期"};
    
    public static final String[] KEY_CONTENT={"团购内容","购买内容","预售劵名称"};
    /**
     * The pattern is anchored with $, so only text that ends in a zero clock matches, for example
     * "20日 00:00" or "00点00分".
     */
    public static final Pattern VIEWING_TIME = Pattern.compile("(?:00点00分|00:00(?::00)?)$");
    
    @Override
    public CardBase.DataEntry getContent()
    {
        return find(KEY_CONTENT);
    }
    
    
    @Override
    public DataEntry getCinema()
    {
        return find(KEY_CINEMA);
    }

    @Override
    public DataEntry getCinemaAddrss()
    {
        return find(KEY_CINEMA_ADDRESS);
    }


    @Override
    public DataEntry getCount()
    {
        return find(KEY_NUMBER);
    }


    @Override
    public DataEntry getCouponNumber()
    {
        return find(KEY_COUPON_NUMBER);
    }
    

    /**
     * 取票时间
     */
    @Override
    public DataEntry getTakeTicket_Time()
    {
        return find(KEY_TAKE_TICKET_TIME);
    }
    
    /**
     * 取票地址
     */
    @Override
    public DataEntry getTakeTicketADDRESS()
    {
        return find(KEY_TAKE_TICKET_ADDRESS);
    }

    @Override
    public DataEntry getDeadLine()
    {
        return find(KEY_DEADLINE);
    }


    @Override
    public DataEntry getHall()
    {
        return find(KEY_HALL);
    }
    
    @Override
    public DataEntry getMovieName()
    {
        return find(KEY_MOVIE_NAME);
    }


    @Override
    public DataEntry getSeatNumber()
    {
        return find(KEY_SEAT_NUMBER);
    }


    @Override
    public long getTimeStamp()
    {
    	// A base result of -1 means there is no timestamp, and it is passed straight through.
    	long mTimeStamp = super.getTimeStamp();
    	if (mTimeStamp == -1) {
			return mTimeStamp;
		}
    	// Without a time entry the timestamp is treated as unknown, even if the base class
    	// produced one.
    	final CardBase.DataEntry time = getTime();
    	if (time == null) {
    		return -1;
    	}
    	final String timeStr = time.getValue();
    	// When the time text explicitly ends at midnight, a 00:00:00 timestamp is real and is
    	// kept.
    	if (VIEWING_TIME.matcher(timeStr).find()) {
    		return mTimeStamp;
    	}
    	String formatTime = c.a(mTimeStamp, "yyyy年MM月dd日 HH:mm:ss");
    	// Otherwise a result ending in 00:00:00 counts as date-only and gives -1; for example, the
    	// time text "19:30" with such a result returns -1.
    	if (formatTime.endsWith("00:00:00")) {
    		return -1;
    	}
    	return mTimeStamp;
    }
    
    
    @Override
    public DataEntry getTime()
    {
        return find(KEY_HOUR);
    }


    @Override
    public DataEntry getTakeTicketCode() {
        return find(KEY_TAKE_TICKET_CODE);
    }
    
    @Override
    public DataEntry getVerificationCode(String bank) {
        // The bank argument names one label to leave out of the search, for example "密码" skips
        // that synonym and tries the next.
        return find(KEY_VERIFICATION_CODE,bank);
    }
    
    @Override
    public DataEntry getViewRemind()
    {
    	return find(KEY_VIEW_REMIND);
    }

    @Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("CardMovie\n");
		buffer.append("DataEntry:\t");
		// Each getter is called again inside its branch, so each present field runs its lookup
		// twice.
		if (getMovieName() != null) {
			buffer.append("  |  ").append(getMovieName().getKey()).append(":")
					.append(getMovieName().getValue()).append("");
		}
		if (getTime() != null) {
			buffer.append("  |  ").append(getTime().getKey()).append(":")
					.append(getTime().getValue());
		}
		if (getCouponNumber() != null) {
			buffer.append("  |  ").append(getCouponNumber().getKey())
					.append(":").append(getCouponNumber().getValue());
		}
		if (getCinemaAddrss() != null) {
			buffer.append("  |  ").append(getCinemaAddrss().getKey())
					.append(":").append(getCinemaAddrss().getValue());
		}
		buffer.append("\n");
		return buffer.toString();
	}
    
    // Returns the first entry found for the given keys, skipping the excluded key.
    private DataEntry find(String key[], String subTitle)
    {
        for (String str : key)
        {
            // A null subTitle matches nothing, so no label is skipped and the array order alone
            // decides which label wins.
            if (str != null && str.equals(subTitle))
            {
                continue;
            }
            if (find(str) != null)
            {
                return find(str);
            }
        }
        return null;
    }
    
    /**
     * Order sets priority: replaceSub promotes the first of these labels present in data.
     */
    public static final String[] subTitleKeys = {"取票码", "取票凭证", "凭证号", "电影名","订单号","序列号","订位号","验证码","手机号码","手机尾号","观影时间"};
    
    /**
     * Moves at most one entry from data to mSubTitle and returns true only when a move happened.
     */
    private boolean replaceSub()
    {
        for(String str : subTitleKeys)
        {
            if(data.containsKey(str))
            {
                mSubTitle.put(str, data.get(str));
                data.remove(str);
                return true;
            }
        }
        return false;
    }
    
    private String splitNum(String str)
    {
        StringBuilder sb = new StringBuilder();
        // Character.isDigit also accepts non-ASCII digits; input without digits gives an empty
        // string.
        for(int i = 0, len = str.length(); i < len; i++)
        {
            if(Character.isDigit(str.charAt(i)))
            {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }

    public static final String[] KEY_NUM = {"序列号", "序号", "订单号"};
    
    public static final String[] KEY_CODE = {"验证码", "验票码", "取票码"};

    // Splits a combined ticket voucher value into a number entry and a code entry.
    private void splitNumKey()
    {
        // The voucher entry is split only when its value holds both a KEY_NUM label and a KEY_CODE
        // label; otherwise nothing changes.
        final DataEntry entry = find("取票凭证");
        if(entry == null)
        {
            return;
        }
        final String value = entry.getValue();
        if(null == value)
        {
            return;
        }
        String marker = null, sub = null;
        int index = -1;

        for(String temp : KEY_NUM)
        {
            index = value.indexOf(temp);
            if(index > -1)
            {
                sub = temp;
                break;
            }
        }
        if(index == -1)
        {
            return;
        }
        // The first search leaves index at the number label; it is reset so index ends up at the
        // code label.
        index = -1;
        for(String temp : KEY_CODE)
        {
            index = value.indexOf(temp);
            if(index > -1)
            {
                marker = temp;
                break;
            }
        }
        if(index == -1)
        {
            return;
        }
        // Digits before the code label become the number and digits from it on become the code;
        // for "订单号12345验证码6789" the code label sits at index 8, so key is "12345" and value2 is
        // "6789".
        String key = splitNum(value.substring(0, index));
        String value2 = splitNum(value.substring(index));
        // With no digits on either side the voucher is useless: a subtitle voucher is removed only
        // once another label has replaced it, and a plain one is simply dropped.
        if(key.length() == 0 && value2.length() == 0)
        {
            if(mSubTitle.containsKey("取票凭证"))
            {
                boolean replace = replaceSub();
                if(replace)
                {
                    mSubTitle.remove("取票凭证");
                }
            }else
            {
                data.remove("取票凭证");
                
            }
            return;
        }
        // If only one side had digits, the other entry is still stored as an empty string.
        data.put(sub, key);
        // The code goes back wherever the voucher was, so a subtitle voucher stays in the
        // subtitle.
        if(mSubTitle.containsKey("取票凭证"))
        {
            mSubTitle.remove("取票凭证");
            mSubTitle.put(marker, value2);
        }else
        {
            data.remove("取票凭证");
            data.put(marker, value2);
        }
    }


    @Override
    public void fillMissingFiledIfNeed() {
        // Splitting runs first so the base fill already sees the separate number and code entries.
        splitNumKey();
        super.fillMissingFiledIfNeed();
    }
}
