package calendar.livingpayment;

import com.google.gson.reflect.TypeToken;
import com.hihonor.calendar.message.base.MessageArrEntity;

/**
 * LivingPaymentTypeToken.
 */
class LivingPaymentTypeToken extends TypeToken<MessageArrEntity> {
}
