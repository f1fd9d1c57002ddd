/*
 * Serves WebVTT cues by playback time in microseconds. The constructor stores each cue's start and
 * end in cueTimesUs, two slots per cue in cue order, plus a sorted copy of the same times. The
 * event-time methods index the sorted copy, while getCues scans cueTimesUs and returns the cues
 * active at the given time.
 */
package subtitle.webvtt;

import com.google.android.exoplayer2.util.g0_2;

import app.helper.CommonUtils;
import text.SubtitleCue;
import text.SubtitleTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class WebvttSubtitle implements SubtitleTrack
{
    private final long[] cueTimesUs;
    private final List<WidgetEventRecord> cues;
    private final long[] sortedCueTimesUs;

    /**
     * Cue i's start and end sit at slots 2i and 2i+1. For cues spanning 0–2 and 1–3, the array is
     * [0,2,1,3] and the sorted copy [0,1,2,3]. Every list element must be a WidgetEventRecord, or
     * the cast throws.
     */
    public WebvttSubtitle(ArrayList cues)
    {
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        cueTimesUs = new long[cues.size() * 2];
        for (int i = 0; i < cues.size(); i++)
        {
            WidgetEventRecord event = (WidgetEventRecord) cues.get(i);
            int timeIndex = i * 2;
            long[] times = this.cueTimesUs;
            times[timeIndex] = event.startTimeUs;
            times[timeIndex + 1] = event.endTimeUs;
        }
        long[] allTimes = this.cueTimesUs;
        sortedCueTimesUs = Arrays.copyOf(allTimes, allTimes.length);
        Arrays.sort(sortedCueTimesUs);
    }

    @Override
    public final int getNextEventTimeIndex(long timeUs)
    {
        long[] sortedTimes = this.sortedCueTimesUs;
        // An index past the end means there is no later event, which is reported as -1.
        int index = g0_2.b(sortedTimes, timeUs, false);
        if (index < sortedTimes.length)
        {
            return index;
        }
        else
        {
            return -1;
        }
    }


    @Override
    public final List<SubtitleCue> getCues(long timeUs)
    {
        ArrayList<SubtitleCue> arrayList = new ArrayList<>();
        ArrayList<WidgetEventRecord> defaultLineCues = new ArrayList<>();
        int i=0;
        int cueIndex=0;
        while (true)
        {
            List<WidgetEventRecord> cues = this.cues;
            if (cueIndex < cues.size())
            {
                int timeIndex=cueIndex*2;
                long[] times = this.cueTimesUs;
                // A cue is active from its start up to, but not including, its end.
                if (times[timeIndex] <= timeUs&&timeUs < times[timeIndex + 1])
                {
                    WidgetEventRecord event = cues.get(cueIndex);
                    SubtitleCue cue = event.cue;
                    // cues without an explicit line are positioned by their order below
                    if (cue.line == -3.4028235E38F)
                    {
                        defaultLineCues.add(event);
                    }
                    else
                    {
                        arrayList.add(cue);
                    }
                }
                ++cueIndex;
            }
            else
                break;
        }
        // Default-line cues are ordered, then given lines -1, -2, … in that order and placed after
        // every cue that has an explicit line.
        Collections.sort(defaultLineCues, new com.hihonor.calendar.widget.event.EventOrderComparator(1));
        while (true)
        {
            if (i < defaultLineCues.size())
            {
                SubtitleCue.Builder builder = ((WidgetEventRecord) defaultLineCues.get(i)).cue.buildUpon();
                builder.setLine(-1 - i, 1);
                arrayList.add(builder.build());
                i = i + 1;
            }
            else
                break;
        }
        return arrayList;
    }

    @Override
    public final long getEventTime(int index)
    {
        // The index must lie within the sorted times, which hold two entries per cue, duplicates
        // included.
        CommonUtils.checkArgument(index >= 0);
        CommonUtils.checkArgument(index < sortedCueTimesUs.length);
        return sortedCueTimesUs[index];
    }

    @Override
    public final int getEventTimeCount()
    {
        return sortedCueTimesUs.length;
    }

}
