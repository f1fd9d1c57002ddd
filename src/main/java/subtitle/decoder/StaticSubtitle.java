/*
 * Returns one given cue list unchanged for any non-negative time and nothing for earlier times,
 * exposing time 0 as its only event index.
 */
package subtitle.decoder;

import app.helper.CommonUtils;

import j2.Cue;
import j2.Subtitle;

import java.util.Collections;
import java.util.List;

/**
 * 静态字幕实现
 * 只有时间0一个事件时间，从时间0起始终显示同一组Cue
 */
final class StaticSubtitle implements Subtitle {

    /** Cue对象列表 */
    private final List<Cue> cues;

    /**
     * 创建静态字幕
     * @param cues 字幕Cue列表
     */
    public StaticSubtitle(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Negative times fall before the only event, so they get no cues.
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        CommonUtils.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Before time 0 the next event is index 0; from 0 onward there is none, which is returned
        // as -1.
        return timeUs < 0 ? 0 : -1;
    }
}
