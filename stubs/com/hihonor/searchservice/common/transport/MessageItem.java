// Stand-in for the on-device search service SDK (not served): the search schema of a text message, with the queries on its fields.
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

public final class MessageItem extends CommonSchema<MessageItem> {
    private static final long serialVersionUID = 0;

    public static final String MESSAGE_CONTENT = "content";

    public static final String SENDER = "sender";

    public static ObjectBuilder contentField(ContainsQuery.Builder builder) {
        return builder.field(MESSAGE_CONTENT);
    }

    public static ObjectBuilder buildContainsQuery(ContainsQuery.Builder builder) {
        return builder.field(SENDER);
    }

    /** A contains query on the message text. */
    public static ObjectBuilder buildMessageQuery(IndexForm.FormQueryBuilder formQueryBuilder) {
        return formQueryBuilder.contains(MessageItem::contentField);
    }

    /** A contains query on the sender. */
    public static ObjectBuilder buildFormQuery(IndexForm.FormQueryBuilder formQueryBuilder) {
        return formQueryBuilder.contains(MessageItem::buildContainsQuery);
    }

    @Override
    public MessageItem self() {
        return this;
    }
}
