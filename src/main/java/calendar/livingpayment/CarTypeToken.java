package calendar.livingpayment;

import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * CarTypeToken.
 */
class CarTypeToken extends TypeToken<MessageArrEntity> {
}
