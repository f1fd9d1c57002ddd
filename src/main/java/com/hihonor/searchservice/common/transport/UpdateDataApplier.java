/*
 * Picks one of three static calls by kind. Kind 0 passes a string and a PrefixQuery.Builder to
 * CommonItem.shortOriginalTextPrefixQuery. Kind 1 passes a ClientErrorCode and an
 * UpdateResponse.Builder to SearchServiceClient.updatePartErrorBuilder. Every other kind
 * serialises the input with the IndexData.DSerializer held in target.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.kit.SearchServiceClient;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.querydsl.PrefixQuery;
import com.hihonor.smartsearch.dev.response.UpdateResponse;

import java.util.function.Function;

public final class UpdateDataApplier implements Function {
    public final int kind;

    public final Object target;

    public UpdateDataApplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                return CommonItem.shortOriginalTextPrefixQuery((String) target, (PrefixQuery.Builder) obj);
            case 1:
                return SearchServiceClient.updatePartErrorBuilder((ClientErrorCode) target, (UpdateResponse.Builder) obj);
            default:
                // Only this case leaves the input uncast, so a value of any type reaches
                // serializeValue.
                return IndexData.DSerializer.serializeValue((IndexData.DSerializer) target, obj);
        }
    }
}
