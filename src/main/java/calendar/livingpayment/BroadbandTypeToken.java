package calendar.livingpayment;

import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * BroadbandTypeToken.
 */
class BroadbandTypeToken extends TypeToken<MessageArrEntity> {
}
