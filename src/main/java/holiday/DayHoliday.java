/*
 * Pairs a day number with an optional Integer value, both fixed at construction.
 */
package holiday;

public final class DayHoliday {
    private Integer value;
    private int day;

    public DayHoliday(int day, Integer value) {
        this.value = value;
        this.day = day;
    }

    public final Integer getValue() {
        return this.value;
    }

    public final int getDay() {
        return this.day;
    }
}
