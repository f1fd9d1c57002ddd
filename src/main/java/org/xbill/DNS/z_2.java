package org.xbill.DNS;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

final class z_2
{
	/**
	 * Pads to at least two digits, so 7 becomes "07".
	 */
	private static DecimalFormat a = new DecimalFormat();

	private static DecimalFormat b;

	static
	{
		a.setMinimumIntegerDigits(2);
		// Pads the year to four digits with grouping off, so 2024 prints as "2024", not "2,024".
		b = new DecimalFormat();
		b.setMinimumIntegerDigits(4);
		b.setGroupingUsed(false);

	}

	/**
	 * Convert date to UTC time;yyyyMMddHHmmss
	 *
	 * @param date Date
	 * @return UTC time (yyyyMMddHHmmss)
	 */
	public static String a(Date date)
	{
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		StringBuffer time = new StringBuffer();
		c.setTime(date);
		time.append(b.format(c.get(Calendar.YEAR)));
		// Calendar.MONTH is zero-based, so January (0) is written as "01".
		time.append(a.format(c.get(Calendar.MONTH) + 1));
		time.append(a.format(c.get(Calendar.DATE)));
		time.append(a.format(c.get(Calendar.HOUR_OF_DAY)));
		time.append(a.format(c.get(Calendar.MINUTE)));
		time.append(a.format(c.get(Calendar.SECOND)));
		return time.toString();
	}

	/**
	 * Convert time(yyyyMMddHHmmss,UTC time) to Date
	 *
	 * @param s UTC time(yyyyMMddHHmmss)
	 * @return The Date
	 * @throws r2_2 if the text is not a valid time encoding
	 */
	public static Date b(String s) throws r2_2
	{
		// Only the exact 14-character form yyyyMMddHHmmss is accepted.
		if (s.length() != 14)
		{
			throw new r2_2("Invalid time encoding: " + s);
		}

		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// Zeroes every field, including milliseconds, so the result holds no leftover time from
		// construction.
		c.clear();
		try
		{
			int year = Integer.parseInt(s.substring(0, 4));
			// Converts the 1-based month in the text to Calendar's zero-based month.
			int month = Integer.parseInt(s.substring(4, 6)) - 1;
			int date = Integer.parseInt(s.substring(6, 8));
			int hour = Integer.parseInt(s.substring(8, 10));
			int minute = Integer.parseInt(s.substring(10, 12));
			int second = Integer.parseInt(s.substring(12, 14));
			c.set(year, month, date, hour, minute, second);
		}
		catch (NumberFormatException e)
		{
			throw new r2_2("Invalid time encoding: " + s);
		}

		return c.getTime();
	}
}
