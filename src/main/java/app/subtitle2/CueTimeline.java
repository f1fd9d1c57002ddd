/*
 * Answers subtitle queries from two parallel arrays, cues and their times in microseconds, using
 * positions found in the times array to pick which cue applies.
 */
package app.subtitle2;

import app.helper.CommonUtils;
import app.text.Cue;
import app.text.Subtitle;

import com.google.android.exoplayer2.util.g0_2;

import java.util.Collections;
import java.util.List;

final class CueTimeline implements Subtitle {
  private final Cue[] cues;
  private final long[] cueTimesUs;

  /**
   * cues needs an entry at every index of cueTimesUs, since getCuesAtTime reads cues at a position
   * taken from the times array.
   */
  public CueTimeline(Cue[] cues, long[] cueTimesUs) {
    this.cues = cues;
    this.cueTimesUs = cueTimesUs;
  }

  @Override
  public final int getNextCueIndex(long timeUs) {
    int index = g0_2.b(cueTimesUs, timeUs, false);
    // A position past the last time is reported as -1.
    return index < cueTimesUs.length ? index : -1;
  }

  @Override
  public final List<Cue> getCuesAtTime(long timeUs) {
    int index = g0_2.f(cueTimesUs, timeUs, false);
    // The empty marker cue yields no cues at all.
    if (index != -1 && cues[index] != Cue.EMPTY) {
      return Collections.singletonList(cues[index]);
    }
    return Collections.emptyList();
  }

  @Override
  public final long getCueTimeUs(int eventTimeIndex) {
    // Together the two checks accept only 0 through length minus 1.
    CommonUtils.checkArgument(eventTimeIndex >= 0);
    CommonUtils.checkArgument(eventTimeIndex < cueTimesUs.length);
    return cueTimesUs[eventTimeIndex];
  }

  @Override
  public final int getCueCount() {
    return cueTimesUs.length;
  }
}
