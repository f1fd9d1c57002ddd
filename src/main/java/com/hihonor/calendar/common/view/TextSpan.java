package com.hihonor.calendar.common.view;

/**
 * The text span of HwClickableSpan information
 *
 * @see HnClickableSpan
 */
public class TextSpan {
    /**
     * <br> Url </br>.
     */
    public static final int URL = 0;

    /**
     * <br> NUMBER </br>.
     */
    public static final int NUMBER = 1;

    /**
     * <br> EMAIL </br>.
     */
    public static final int EMAIL = 2;

    /**
     * <br> ADDRESS </br>.
     */
    public static final int ADDRESS = 3;

    /**
     * <br> OBREVO </br>.
     */
    public static final int OBREVO = 4;
    /**
     * Type and url are fixed at construction; only the range can change, through setPosition. The
     * type is expected to be one of the constants above but is never checked.
     */
    private final int mSpanType;
    private final String mUrl;
    private int mStart;

    private int mEnd;

    /**
     * <br> Constructor </br.
     *
     * @param url url link str
     * @param start span start pos
     * @param end span end pos
     * @param spanType span type
     */
    public TextSpan(String url, int start, int end, int spanType) {
        mStart = start;
        mEnd = end;
        mUrl = url;
        mSpanType = spanType;
    }

    /**
     * <br> Get start pos </br.
     *
     * @return span start pos
     */
    public int getStart() {
        return mStart;
    }

    /**
     * <br> Get end pos </br.
     *
     * @return span end pos
     */
    public int getEnd() {
        return mEnd;
    }

    /**
     * <br> Get span type </br.
     *
     * @return span type
     */
    public int getSpanType() {
        return mSpanType;
    }

    /**
     * <br> get thr url info </br.
     *
     * @return url info
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * <br> Set TextSpan tran pos </br.
     *
     * @param start span start pos
     * @param end span end pos
     */
    public void setPosition(int start, int end) {
        // Neither value is checked; callers keep start <= end and both within the text they refer
        // to.
        mStart = start;
        mEnd = end;
    }
}
