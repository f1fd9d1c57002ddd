package app.meeting;

import static org.junit.Assert.assertEquals;

import extract.ExtractedItem;

import java.util.ArrayList;

import org.junit.Test;

import util.CalendarUtils;

/**
 * Viterbi decoding of MeetingParser over a small hand-made feature table.
 */
public class MeetingParserTest {

    /**
     * Feature rows of the four tokens of "三楼会议", then the sequence start and end markers. With
     * them the best path tags the text as one place, although every path into "I_会议主题" at the
     * second token scores below zero.
     */
    private static final double[][] ROWS = {
        {-0.8, 0.6, 0.7, 0.1, -1.5, 0.0, -0.6, 0.9, 2.1, -1.1,
         -0.5, -0.2, -1.0, -0.1, -0.5, -0.6, 0.4, -0.3, 0.6, 0.1,
         -1.0, 0.8, -0.5, -0.7, -0.1, 0.3, -0.3, 0.1, -0.7, -0.1},
        {-0.9, 0.4, 0.8, 0.2, 0.6, 0.4, -0.2, 0.8, -0.8, 0.6,
         2.4, -0.3, 0.0, 0.6, 0.2, -1.1, 0.3, -0.4, -0.1, 0.1,
         0.0, 1.5, 3.3, -0.5, -0.1, 0.3, -0.3, 0.0, 0.3, -0.1},
        {-1.1, 0.2, 0.9, 0.4, 0.3, -1.2, -1.3, -0.6, -0.6, -0.5,
         -0.1, 0.0, -0.8, 0.3, 0.7, -0.3, 0.2, -0.4, -0.3, 0.1,
         -0.5, -0.1, -2.1, -0.2, -0.1, 0.4, -0.1, -0.6, 0.2, -0.1},
        {-1.3, 0.5, -0.1, 0.5, -1.4, -0.2, -0.1, -0.4, -0.4, -0.4,
         -2.2, 0.3, 0.3, 0.1, 0.7, 1.8, -1.1, -0.4, -0.3, 0.1,
         -0.5, -0.9, -0.6, 0.7, -0.1, 0.4, -0.3, -0.1, 0.7, -0.1},
        {-0.6, 0.7, 0.4, -0.4, 0.4, 0.2, -0.1, 1.0, 0.4, 0.4,
         -0.8, 0.2, -0.4, 0.5, -0.6, -0.1, 0.6, -0.2, -0.4, 0.1,
         -0.7, 1.5, 0.0, -1.2, -0.1, 0.2, -0.1, -0.2, -0.2, -0.1},
        {-1.0, 0.3, 1.8, 0.2, -0.1, -0.4, -0.9, 0.1, 1.0, 1.1,
         1.8, -1.1, 0.7, 0.1, 0.9, 0.3, -0.4, -0.3, -0.5, 0.1,
         0.8, 0.5, 1.0, 0.8, -0.1, 0.4, 0.1, -0.9, 0.2, -0.1},
    };

    @Test
    public void pathsThatScoreBelowZeroAreDecodedByTheirScore() {
        MeetingParser parser = new MeetingParser(null);
        parser.featureTable.header.columnCount = CalendarUtils.wordList.length;
        parser.featureTable.matrix = new double[CalendarUtils.wordList.length][];
        String[] rowWords = {"三", "楼", "会", "议"};
        for (int i = 0; i < rowWords.length; i++) {
            parser.featureTable.matrix[parser.wordIndex.indexOf(rowWords[i])] = ROWS[i];
        }
        parser.featureTable.matrix[65] = ROWS[4];
        parser.featureTable.matrix[66] = ROWS[5];

        ArrayList<ExtractedItem> items = parser.parse("三楼会议");

        assertEquals(1, items.size());
        assertEquals("三楼会议", items.get(0).text);
        assertEquals("会议地点", items.get(0).category);
    }
}
