package com.hihonor.searchservice.basic.kit;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.basic.kit.search.GlobalSearchResponse;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.CountRequest;
import com.hihonor.smartsearch.dev.querydsl.Highlight;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CountResponse;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Abstract class of search service client
 */
public abstract class SearchServiceClientBase {
    /**
     * connect to the server and try to create a session
     *
     * @return true if the session was successfully created, false with error exception.
     */
    public abstract boolean connect();

    /**
     * Initialize the user's search
     *
     * @param searchKeys search key
     * @return is initialize search success
     */
    public abstract boolean initSearch(String[] searchKeys);

    /**
     * Check whether the search capability is enabled.
     *
     * @return search capability name is opened
     */
    public abstract boolean isSupportSearchService();

    /**
     * Enable or disable search capability.
     *
     * @param type {@link SwitchType}
     * @param value on or off
     * @return return the result of switch set true success, false failed
     */
    public abstract boolean setSearchSwitch(SwitchType type, boolean value);

    /**
     * Obtain the access domains of the accessing party.
     *
     * @return access domains
     */
    public abstract List<String> getAccessDomains();

    /**
     * create index
     *
     * @param indexName index name
     * @param indexForm index shape
     * @param indexVersion index version
     * @return {@link SetFormResponse} set form response
     */
    public abstract SetFormResponse setIndexForm(String indexName, List<IndexForm> indexForm, int indexVersion);

    /**
     * get index
     *
     * @param indexName index name
     * @return {@link GetFormResponse} get form response
     */
    public abstract GetFormResponse getIndexForm(String indexName);

    /**
     * Deletes the index table form and its data.
     *
     * @param indexName index name, length [1,100], does not support regular expressions. Empty character exceptions
     *         will be thrown.
     * @return {@link DeleteFormResponse} delete form response
     */
    public abstract DeleteFormResponse clearIndexForm(String indexName);

    /**
     * Clears all data in the corresponding index table.
     *
     * @param indexName index name, length [1,100], does not support regular expressions. Empty character exceptions
     *         will be thrown.
     * @return {@link DeleteFormResponse} delete form response
     */
    public abstract DeleteFormResponse clearIndexData(String indexName);

    /**
     * Updates the index table to check whether the index table is compatible.
     *
     * @param indexName index name, length [1,100], does not support regular expressions. Empty character exceptions
     *         will be thrown.
     * @return is compatible
     */
    public abstract boolean isIndexCompatible(String indexName);

    /**
     * insert data
     *
     * @param indexName index name
     * @param datas list of index
     * @return {@link CreateResponse} create response
     */
    public abstract CreateResponse insert(String indexName, List<IndexData> datas);

    /**
     * full update
     *
     * @param indexName index name
     * @param datas list of index
     * @return {@link UpdateResponse} update response
     */
    public abstract UpdateResponse update(String indexName, List<IndexData> datas);

    /**
     * partial update
     *
     * @param indexName index name
     * @param datas list of index
     * @return {@link UpdateResponse} update response
     */
    public abstract UpdateResponse updatePart(String indexName, List<IndexData> datas);

    /**
     * delete
     *
     * @param indexName index name
     * @param datas list of index
     * @return {@link DeleteResponse} delete response
     */
    public abstract DeleteResponse delete(String indexName, List<IndexData> datas);

    /**
     * conditional delete
     *
     * @param indexName index name
     * @param condition {@link Query}
     * @return {@link DeleteResponse} delete response
     */
    public abstract DeleteResponse deleteByQuery(String indexName, Query condition);

    /**
     * document click
     *
     * @param word input key word
     * @param code search code
     * @param index document index
     * @param sourceId document source id
     */
    public abstract void docClick(String word, String code, int index, String sourceId);

    /**
     * item click
     *
     * @param first first item attribute
     * @param second second item attribute
     * @param third third item attribute
     * @param fourth fourth item attribute
     */
    public abstract void itemClick(String first, String second, String third, String fourth);

    /**
     * page exposure
     */
    public abstract void pageExposure();

    /**
     * feed operation
     *
     * @param content expansion content
     * @param reason expansion reason
     * @param word input key word
     */
    public abstract void floorOperation(String content, String reason, String word);

    /**
     * feed exposure
     *
     * @param content expansion content
     * @param reason expansion reason
     */
    public abstract void floorExposure(String content, String reason);

    /**
     * 计算文件哈希
     *
     * @param filePath 文件地址
     * @return String
     */
    public abstract String hashForFile(File filePath);

    /**
     * Set the crawler configuration information to notify the server.
     *
     * @param indexName index name
     * @param clouds crawler config list
     */
    public abstract void setCloudCrawler(String indexName, List<String> clouds);

    /**
     * Obtains crawler configuration information.
     *
     * @param indexName index name
     * @return crawler config list
     */
    public abstract List<String> getCloudCrawler(String indexName);

    /**
     * release the client
     */
    public abstract void released();

    /**
     * Register index change listening
     *
     * @param indexName index name
     * @param listener listener of index change
     */
    public abstract void registerIndexChangeListener(String indexName, IIndexChangeListener listener);

    /**
     * Unregister index change listening
     *
     * @param indexName index name
     * @param listener listener of index change
     */
    public abstract void unRegisterIndexChangeListener(String indexName, IIndexChangeListener listener);

    /**
     * query count
     *
     * @param fn {@link CountRequest.Builder}
     * @return {@link CountResponse}
     */
    public CountResponse count(Function<CountRequest.Builder, ObjectBuilder<CountRequest>> fn) {
        // The lambda gets a fresh CountRequest.Builder on every call, and whatever builder it
        // returns is the one built, so it should return the builder it was given once its fields
        // are set.
        return count(fn.apply(new CountRequest.Builder()).build());
    }

    /**
     * query count
     *
     * @param request {@link CountRequest}
     * @return {@link CountResponse}
     */
    public CountResponse count(CountRequest request) {
        // a search with size 0 only yields the total
        SearchResponse response = search(builder -> builder.queryString(request.queryString())
                .index(request.index())
                .name(request.name())
                .timeout(request.timeout())
                .query(request.query())
                .size(0)
                .postFilter(request.postFilter())
                .defaultOperator(request.defaultOperator())
                .minScore(request.minScore()));
        // Only the total is kept from the underlying search; hits, code and message are not passed
        // on. Counting goes through the abstract search(SearchRequest), so subclasses only need to
        // implement that.
        return CountResponse.of(builder -> builder.total(response.total()));
    }

    /**
     * Full-text retrieval
     *
     * @param keyword search key
     * @param searchKeys search scope
     * @return GlobalSearchResponse
     */
    public GlobalSearchResponse search(String keyword, String[] searchKeys) {
        // Ten results by default; the overload that takes a search name uses the same default.
        return search(keyword, searchKeys, 10);
    }

    /**
     * Same as the four-argument search, with an empty search name.
     */
    public GlobalSearchResponse search(String keyword, String[] searchKeys, int size) {
        String searchName = "";
        return search(keyword, searchName, searchKeys, size);
    }

    public GlobalSearchResponse search(String keyword, String searchName, String[] searchKeys) {
        return search(keyword, searchName, searchKeys, 10);
    }

    /**
     * Full-text search across the given indexes, with explain on and highlights in title,
     * subTitle, description and content. searchKeys must not be null, because Arrays.asList throws
     * NullPointerException on a null array.
     */
    public GlobalSearchResponse search(String keyword, String searchName, String[] searchKeys,
            int size) {
        // The aggregation name must stay equal to Constant.GLOBAL_SEARCH, because
        // GlobalSearchResponse looks the buckets up under that key. If the names differ, the group
        // list comes back empty with no error. The terms aggregation on domain yields one bucket
        // per domain value.
        SearchResponse response = search(builder -> builder.queryString(keyword)
                .explain(Boolean.TRUE)
                .name(searchName)
                .size(size)
                .index(Arrays.asList(searchKeys))
                .highLight(new Highlight(Arrays.asList("title", "subTitle", "description", "content")))
                .aggregations("global_search", aggregation -> aggregation.terms(terms -> terms.field("domain"))));
        // Copies hits, totals and status from the raw response and turns each domain bucket into a
        // GroupResult.
        return GlobalSearchResponse.of(builder -> builder.from(response));
    }

    /**
     * query index
     *
     * @param fn {@link SearchRequest}
     * @return {@link SearchResponse}
     */
    public SearchResponse search(Function<SearchRequest.Builder, ObjectBuilder<SearchRequest>> fn) {
        // Every call starts from a new SearchRequest.Builder. All search and count overloads above
        // end up in the abstract search(SearchRequest).
        return search(fn.apply(new SearchRequest.Builder()).build());
    }

    /**
     * query index
     *
     * @param request {@link SearchRequest}
     * @return {@link SearchResponse}
     */
    public abstract SearchResponse search(SearchRequest request);

    /**
     * Get client version
     *
     * @return The return result of the client version
     */
    public abstract long getClientVersion();

    /**
     * Get server version
     *
     * @return The return result of the server version
     */
    public abstract long getServerVersion();
}
