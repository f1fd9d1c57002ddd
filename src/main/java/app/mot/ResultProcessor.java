/*
 * Transforms a result builder given the query input; returns a builder.
 */
package app.mot;

import app.parse.ResultHelper.QueryResult;

public interface ResultProcessor {

    QueryResult.QueryResultBuilder process(QueryResult.QueryResultBuilder qb, String input);
}
