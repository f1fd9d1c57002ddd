/*
 * Function whose conversion is fixed by the type number given at construction: apply() casts its
 * argument to the parameter type of one static method and returns that method's result.
 */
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


import org.json.JSONObject;

public final class ResultMapper implements java.util.function.Function {
    public final int type;

    public ResultMapper(int i) {
        this.type = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Cases 0 to 6 each map to one converter, so type 4 treats obj as an Exception and returns
        // emptyAccessDomains of it; an argument of the wrong class fails with ClassCastException.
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
            // Every other number, including negatives, ends up at setDomainField with a
            // TermsAggregation.Builder argument.
            default:
                return SearchServiceClientBase.setDomainField((TermsAggregation.Builder) obj);
        }
    }
}
