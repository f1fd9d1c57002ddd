/*
 * Turns a year, month and day into one integer index built from the year's place in its century,
 * the days in earlier months, fixed offsets for two centuries and a leap-year adjustment.
 */
package calendar.holiday;

public final class DayIndexUtils {
    private static final int[] DAYS_IN_MONTH = new int[] {
            0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };

    public static int computeDayIndex(int year, int month, int day) {
        int yearOfCycle = (year - 1) % 100;
        int remainder = yearOfCycle % 4;
        int cycleCount = (yearOfCycle - remainder) / 4;
        // Each full four-year block adds 21; e.g. year 2010 gives yearOfCycle 9, remainder 1,
        // cycleCount 2 and baseIndex 12 + 35 = 47.
        int baseIndex = (cycleCount * 6) + ((cycleCount * 3) + remainder) * 5;
        int monthDays = 0;
        for (int i = 0; i < month; i++) {
            monthDays += DAYS_IN_MONTH[i];
        }
        int dayIndex = monthDays % 60 + baseIndex + day;
        int century = (year - 1) / 100;
        if (century == 18) {
            dayIndex += 31;
        } else if (century == 19) {
            dayIndex += 15;
        }
        return (year % 4 != 0 || month <= 2) ? (dayIndex - 1) : dayIndex;
    }
}
