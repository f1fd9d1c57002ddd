package com.hihonor.calendar.ocr.screenshot.nlu;

/** The NLU service's answer ({@link NluResult}) as OcrNluAnalyser parses it. */
public class EventSyncTask extends NluResult {
}
