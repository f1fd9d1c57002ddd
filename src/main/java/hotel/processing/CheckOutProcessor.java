/*
 * Adds a computed check-out entry to hotel results. It only acts when the category is the hotel
 * literal, check-in and stay-length entries are present and no check-out entry exists yet. The
 * leading digits of the stay length are then added as days to the check-in value. Any failure is
 * logged, and the builder is always returned.
 */
package hotel.processing;

import java.util.List;

import app.log3.AppLog;

import app.mot.ResultProcessor;

import app.parse.ResultHelper;
import app.parse.ResultHelper.KvEntry;
import app.parse.ResultHelper.QueryResult;
import app.parse.ResultHelper.QueryResult.QueryResultBuilder;

import app.report2.NetworkUtils;

public final class CheckOutProcessor implements ResultProcessor {

    /**
     * Passed to findKv as the set of key names accepted for the stay length.
     */
    public static final String[] STAY_DURATION_KEYS = {
            "\u5165\u4f4f\u65f6\u957f"
    };

    @Override
    public final QueryResultBuilder process(QueryResultBuilder builder, String input) {
        if (!"酒店".equals(builder.category)) {
            return builder;
        }

        // An existing check-out entry is never overwritten or duplicated.
        if (ResultHelper.findKv(builder, "离店时间") != null) {
            return builder;
        }

        final KvEntry checkIn = ResultHelper.findKv(builder, "入住时间");
        if (checkIn == null) {
            return builder;
        }

        final KvEntry nightsEntry = ResultHelper.findKv(builder, STAY_DURATION_KEYS);
        if (nightsEntry == null) {
            return builder;
        }

        try {
            int nights = 0;
            final String trimmed = nightsEntry.getValue().trim();
            final int length = trimmed.length();
            int i = 0;
            // Only leading digits count: "3 nights" gives 3, while "about 3" or an empty value
            // leaves nights at 0, and nothing is added.
            while (i < length && Character.isDigit(trimmed.charAt(i))) {
                i++;
            }
            if (i > 0) {
                nights = Integer.parseInt(trimmed.substring(0, i));
            }

            if (nights != 0) {
                // A null result from shiftDate skips the entry, and a null kvList drops it without
                // notice.
                final String checkOutDate = NetworkUtils.shiftDate(checkIn.getValue(), nights);
                if (checkOutDate != null) {
                    final KvEntry checkOutKv = QueryResult.createKV("离店时间", checkOutDate);
                    List<KvEntry> kvList = builder.kvList;
                    if (kvList != null) {
                        kvList.add(checkOutKv);
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.withTag("processor").logError("Check out time error,", e);
        }

        return builder;
    }
}
