package calendar.livingpayment;

import com.hihonor.calendar.message.base.BaseSubHelper;

/**
 * 消息监听者父类.
 */
public abstract class MessageSubHelper extends BaseSubHelper {
}
