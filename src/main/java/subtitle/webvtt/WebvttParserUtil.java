/*
 * Parses WebVTT percentage and timestamp text into numbers.
 */
package subtitle.webvtt;

import com.google.android.exoplayer2.util.g0_2;

import java.util.regex.Pattern;

public final class WebvttParserUtil
{
    public static final int DEFAULT_VALUE;

    static
    {
        DEFAULT_VALUE = 0;
        Pattern.compile("^NOTE([ \t].*)?$");
    }

    /**
     * Strips the trailing %, so "50%" gives 0.5. Any other ending throws NumberFormatException,
     * and so does a non-numeric body.
     */
    public static float parsePercentage(String textStr) throws NumberFormatException
    {
        if (textStr.endsWith("%"))
        {
            return Float.parseFloat(textStr.substring(0, textStr.length() - 1)) / 100.0F;
        }
        else
        {
            throw new NumberFormatException("Percentages must end with %");
        }
    }

    /**
     * Reads the colon-separated fields in base 60 and the part after the dot as milliseconds, so
     * the hours field is optional. Example: "01:02.500" gives 62 s, then 62500 ms, then 62500000
     * µs.
     */
    public static long parseTimestampUs(String textStr)
    {
        int ignored = g0_2.a_6;
        long timeStamp=0;

        String[] timeSplit = textStr.split("\\.", 2);
        String[] timeSplit2 = timeSplit[0].split(":", -1);
        int length = timeSplit2.length;
        for (int i1 = 0; i1 < length; ++i1)
        {
            timeStamp = timeStamp * 60L + Long.parseLong(timeSplit2[i1]);
        }
        timeStamp *= 1000L;
        return (timeSplit.length == 2 ? Long.parseLong(timeSplit[1]) + timeStamp : timeStamp) * 1000L;
    }

}
