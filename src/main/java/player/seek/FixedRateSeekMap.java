package player.seek;

import app.event.MonthlyFeeRule;
import app.event.ViewEvent;

import com.google.android.exoplayer2.util.Util;

/**
 * A {@link ViewEvent} which provides seeking within a file assumed to have a fixed rate of data per
 * unit time.
 */
/* package */ final class FixedRateSeekMap implements ViewEvent {

  private final SeekHeader header;
  private final int segmentSize;
  private final long startOffset;
  private final long segmentCount;
  private final long durationUs;

  /**
   * Creates an instance for the data between {@code startOffset} and {@code fileSize}, made of
   * fixed-size blocks described by the supplied {@link SeekHeader}.
   */
  public FixedRateSeekMap(
          SeekHeader header, int segmentSize, long startOffset, long fileSize) {
    this.header = header;
    this.segmentSize = segmentSize;
    this.startOffset = startOffset;
    // Bytes after the last whole block are dropped, so a trailing partial block never becomes a
    // seek target.
    segmentCount = (fileSize - startOffset) / header.blockSize;
    // Duration is the number of whole blocks times segmentSize, converted at sampleRate; e.g. 100
    // blocks of 1024 at 44100 Hz come to about 2,321,995 us.
    durationUs = Util.scaleLargeTimestamp((segmentCount) * segmentSize, 1000000L, header.sampleRate);
  }

  @Override
  public ViewEvent.Points getSeekPoints(long timeUs) {
    // Despite the name, this is a block index: the block whose start time is at or before timeUs.
    long timeSeconds = timeUs * header.sampleRate / (segmentSize * 1000000L);
    // Clamped so that times past the end map to the last whole block.
    long index = Util.constrainValue(timeSeconds, 0, segmentCount - 1);
    long segmentOffset = header.blockSize * index;
    long seekPosition = startOffset + segmentOffset;
    long seekTimeUs = Util.scaleLargeTimestamp(segmentSize * index, 1000000L, header.sampleRate);
    MonthlyFeeRule seekPoint = new MonthlyFeeRule(seekTimeUs, seekPosition);
    // A second, later point is offered only when the target falls strictly inside a block that has
    // a successor; otherwise both points are the same.
    if (seekTimeUs < timeUs && index != segmentCount - 1) {
      long secondSegmentIndex = index + 1;
      long secondSegmentOffset = header.blockSize * secondSegmentIndex;
      long secondSeekPosition = startOffset + secondSegmentOffset;
      long secondSeekTimeUs =
          Util.scaleLargeTimestamp(segmentSize * secondSegmentIndex, 1000000L, header.sampleRate);
      MonthlyFeeRule secondSeekPoint = new MonthlyFeeRule(secondSeekTimeUs, secondSeekPosition);
      return new ViewEvent.Points(seekPoint, secondSeekPoint);
    } else {
      return new ViewEvent.Points(seekPoint, seekPoint);
    }
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }
}
