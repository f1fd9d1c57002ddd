package app.bill;

/**
 * Flight card (type 7): the landing time is read from the card, and its time in milliseconds is
 * set once the take-off time is known.
 */
public class TagParserType7 extends PlaneTicketInfo {
    public static final String[] KEY_START_TIME = {"起飞时间", "出发时间", "航班时间"};
    public static final String[] KEY_END_TIME = {"到达时间", "抵达时间", "降落时间"};
    public static final String[] KEY_FLIGHT_NO = {"航班号", "航班"};

    /**
     * Stays -1 until the end time is set.
     */
    private long endTimeLong = -1;

    @Override
    public TicketField getFlightNo() {
        return find(KEY_FLIGHT_NO);
    }

    @Override
    public TicketField getStartTime() {
        return find(KEY_START_TIME);
    }

    @Override
    public TicketField getEndTime() {
        return find(KEY_END_TIME);
    }

    /**
     * The landing time never stands for the card's own time.
     */
    @Override
    public boolean isPriorityTimeString(String key) {
        for (String k : KEY_END_TIME) {
            if (k.equals(key)) {
                return false;
            }
        }
        return true;
    }

    public void setEndTimeLong(long time) {
        endTimeLong = time;
    }
}
