package com.hihonor.calendar.ocr.screenshot.nlu;

/** The NLU service's answer ({@link NluResult}) as OcrNluAnalyse parses it. */
public class JsonRootBean extends NluResult {
}
