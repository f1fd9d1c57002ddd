/*
 * Turns a JSON array of movie ticket messages into beans: convertDataList lets Gson fill each bean
 * from an array element, derives a default smsNo from smsType, rewrites the raw seat string into
 * localized text through string resources, and keeps only beans that pass isValidTrainInfo. The
 * seat rewrite replaces seatNo in place, so it runs once per bean before the bean is returned.
 */
package com.hihonor.calendar.message.movie;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.message.base.BrainMessageEntity;
import com.hihonor.calendar.message.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影信息
 *
 */
public class MovieBrainBean extends BrainMessageEntity.BaseEntry {
    /**
     * Used both as the loop step, so seat entries are handled two at a time, and as the offset
     * that decides whether another entry follows a pair.
     */
    private static final int SEAT_INDEX = 2;
    private static final String SINGLE_SPLIT_SEAT_NO = ":";

    // 影院名称
    private String cinemaName;
    // 电影名称
    private String movieName;
    // 座位号
    private String seatNo;
    // 影院地点
    private String cinemaAddr;
    // 跳转链接
    private String link;

    /**
     * Stays 0 when the JSON has no value for it; validation treats only a positive value as a real
     * start time.
     */
    private long showStartTime;
    private long showEndTime;

    // ticketHashNo 取票号
    private String ticketHashNo;

    /**
     * A bean without a ticket hash number is always rejected; a ticketed bean also needs a
     * positive start time and a movie name, while any other smsType, including null, is accepted.
     * For example, smsType ticketed with start time 0 fails, but picked with the same data passes.
     */
    public static boolean isValidTrainInfo(MovieBrainBean trainInfo) {
        if (TextUtils.isEmpty(trainInfo.getTicketHashNo())) {
            return false;
        }
        if ("ticketed".equals(trainInfo.getSmsType())) {
            // 出票成功：已出票未取件
            return trainInfo.getShowStartTime() > 0 && !TextUtils.isEmpty(trainInfo.getMovieName());
        }
        return true;
    }

    /**
     * @param context context
     * @param dataList dataList
     * @return list of MovieBrainBean
     */
    public static List<MovieBrainBean> convertDataList(Context context, JsonArray dataList) {
        // A null context yields null, not an empty list, so callers must handle both results;
        // dataList itself must not be null.
        if (context == null) {
            CalendarLog.logError("MovieSubHelper", "presetInfo context is null.");
            return null;
        }
        int size = dataList.size();
        CalendarLog.logInfo("MovieSubHelper", "presetInfo size" + size);
        ArrayList<MovieBrainBean> movieList = new ArrayList<>();
        if (size <= 0) {
            return movieList;
        }
        for (int i = 0; i < size; i++) {
            // Each element must be a JSON object, since getAsJsonObject throws otherwise; it is
            // then serialized back to text for Gson.
            JsonElement element = dataList.get(i).getAsJsonObject();
            MovieBrainBean trainInfoItem = new MovieBrainBean();
            try {
                // If parsing fails, the default bean created above is kept; with no ticket hash
                // number it is then dropped by the validity check.
                trainInfoItem = MessageHelper.GsonHolder.GSON.fromJson(element.toString(), MovieBrainBean.class);
            } catch (JsonParseException ignore) {
                CalendarLog.logErrorDetail("MovieSubHelper", "presetInfo exception");
            }
            // smsNo is filled before validation and seatNo is reformatted here, so each kept bean
            // already carries display-ready seat text.
            trainInfoItem.setSmsNoByType();
            trainInfoItem.getMovieSeatNo(context);
            if (!isValidTrainInfo(trainInfoItem)) {
                CalendarLog.logWarn("MovieSubHelper", "presetInfo is not valid");
                continue;
            }
            movieList.add(trainInfoItem);
            CalendarLog.logInfoFormatted("MovieSubHelper", "presetInfo movieList size: %s",
                    movieList.size());
        }
        return movieList;
    }

    /**
     * 解析序号：流水码:座位号，中间以英文|分隔
     *
     * @param context context
     */
    private void getMovieSeatNo(Context context) {
        if (context == null) {
            CalendarLog.logError("MovieSubHelper", "get seat No context is null.");
            return;
        }

        StringBuilder formatSeatNo = new StringBuilder();
        String seat = getSeatNo();
        CalendarLog.logInfo("MovieSubHelper", "seatNo");
        if (TextUtils.isEmpty(seat)) {
            CalendarLog.logError("MovieSubHelper", "seat no is empty");
            return;
        }
        String[] splitSeat = seat.split("\\|");
        // Entries are paired: for A:1|B:2|C:3 the loop runs at i = 0 and i = 2, producing
        // symbol(seat A 1, seat B 2), then an empty symbol as separator, then seat C 3 alone. Each
        // entry must contain a colon, since its second part is read unconditionally.
        for (int i = 0; i < splitSeat.length; i += SEAT_INDEX) {
            String[] split1 = splitSeat[i].split(SINGLE_SPLIT_SEAT_NO);
            CalendarLog.logInfoFormatted("MovieSubHelper", "split1: %s, %s", split1[0], split1[1]);
            String format1 = context.getString(R.string.movie_seat_no, split1[0], split1[1]);

            if (i != splitSeat.length - 1) {
                String[] split2 = splitSeat[i + 1].split(SINGLE_SPLIT_SEAT_NO);
                String format2 = context.getString(R.string.movie_seat_no, split2[0], split2[1]);
                formatSeatNo.append(context.getString(R.string.movie_seat_no_symbol, format1, format2));
                // The separator is added only when at least one more entry follows the pair; with
                // exactly two entries, 0 < 0 is false and none is added.
                if (i < splitSeat.length - SEAT_INDEX) {
                    formatSeatNo.append(context.getString(R.string.movie_seat_no_symbol, "", ""));
                }
            } else {
                formatSeatNo.append(format1);
            }
        }

        setSeatNo(formatSeatNo.toString());
    }

    private void setSmsNoByType() {
        // Only fills smsNo when none came from the JSON and smsType is set; an unrecognized
        // smsType leaves it empty. For example, picked with no smsNo gives 1002002.
        if (TextUtils.isEmpty(getSmsNo()) && !TextUtils.isEmpty(getSmsType())) {
            switch (getSmsType()) {
                case "ticketed": // 出票成功
                    setSmsNo("1002001");
                    break;
                case "picked": // 取票成功
                    setSmsNo("1002002");
                    break;
                case "refunded": // 退订成功
                    setSmsNo("1002003");
                    break;
                default:
                    break;
            }
        }
    }

    public String getCinemaAddr() {
        return cinemaAddr;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public String getLink() {
        return link;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getSeatNo() {
        return seatNo;
    }

    /**
     * getter of showEndTime
     *
     * @return value of showEndTime
     */
    public long getShowEndTime() {
        return showEndTime;
    }

    /**
     * getter of showStartTime
     *
     * @return value of showStartTime
     */
    public long getShowStartTime() {
        return showStartTime;
    }

    /**
     * getter of ticketHashNo
     *
     * @return value of ticketHashNo
     */
    public String getTicketHashNo() {
        return ticketHashNo;
    }

    public void setCinemaAddr(String cinemaAddr) {
        this.cinemaAddr = cinemaAddr;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    /**
     * Also used by getMovieSeatNo to replace the raw pipe-separated value with its formatted form.
     */
    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    /**
     * setter for showEndTime
     *
     * @param showEndTime showEndTime
     */
    public void setShowEndTime(long showEndTime) {
        this.showEndTime = showEndTime;
    }

    /**
     * setter for showStartTime
     *
     * @param showStartTime showStartTime
     */
    public void setShowStartTime(long showStartTime) {
        this.showStartTime = showStartTime;
    }

    /**
     * setter for ticketHashNo
     *
     * @param ticketHashNo ticketHashNo
     */
    public void setTicketHashNo(String ticketHashNo) {
        this.ticketHashNo = ticketHashNo;
    }
}
