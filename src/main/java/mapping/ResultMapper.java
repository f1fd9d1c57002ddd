package mapping;

import com.google.gson.JsonObject;
import com.hihonor.adsdk.common.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.intellianalytics.unifiedaccess.MultipartTransferClient;
import com.hihonor.searchservice.basic.kit.SearchServiceClientBase;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.transport.EmailItem;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.querydsl.aggregation.TermsAggregation;

import net.fortuna.ical4j.model.a1_2;
import net.fortuna.ical4j.model.k_2;
import net.fortuna.ical4j.model.property.o0_2;

import org.json.JSONObject;

/**
 * One Function that picks its conversion by type. The argument is cast to the class that case
 * expects, so passing the wrong class throws ClassCastException.
 */
public final class ResultMapper implements java.util.function.Function {
    public final int type;

    public ResultMapper(int i) {
        this.type = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.type) {
            case 0:
                return HwWidgetCompat.fromInteger((Integer) obj);
            case 1:
                return CardInfo.fromJson((JSONObject) obj);
            case 2:
                return MultipartTransferClient.getCode2((JsonObject) obj);
            case 3:
                return EmailItem.senderEmailField((ContainsQuery.Builder) obj);
            case 4:
                return SearchServiceClient.emptyAccessDomains((Exception) obj);
            case 5:
                return SearchServiceClient.getIndexFormErrorResponse((ClientErrorCode) obj);
            case 6:
                return SearchServiceClient.deleteByQueryErrorResponse((ClientErrorCode) obj);
            case 7:
                return k_2.h((o0_2) obj);
            case 8:
                return a1_2.getCalendarDay((a1_2) obj);
            // Any type outside 0 to 8 lands here.
            default:
                return SearchServiceClientBase.setDomainField((TermsAggregation.Builder) obj);
        }
    }
}
