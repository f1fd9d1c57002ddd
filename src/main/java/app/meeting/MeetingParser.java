/*
 * Tags a piece of text token by token and returns at most three labelled spans. parse cleans and
 * tokenizes the text, then builds a 30-unit hidden vector per token from a seven-token window of
 * feature rows through addTokenFeatures and accumulateScores. It turns those vectors into ten tag
 * scores and runs a Viterbi pass to pick the best tag sequence. It then cuts the tagged tokens
 * into ExtractedItem spans, drops duplicates, tidies each span's text and keeps one item per slot.
 * The activations field is shared across these methods and is reallocated by each parse call, so
 * the helpers only work after parse has sized it.
 */
package app.meeting;

import app.database.StringUtils2;

import analytics.config.WordLookup;

import util.CalendarUtils;

import matrix.dict2.MatrixDictReader;

import tokenize.Tokenizer;

import extract.ExtractedItem;

import extract.ParseRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

public final class MeetingParser {
    /**
     * WINDOW_SIZE 7 with centerIndex 3 gives three context tokens on each side. The values 30 and
     * 10 are also written as literals in parse and accumulateScores, so changing HIDDEN_SIZE or
     * NUM_TAGS means changing those literals too.
     */
    private static final int WINDOW_SIZE = 7;
    private static final int NUM_TAGS = 10;
    private static final int HIDDEN_SIZE = 30;

    /**
     * Holds one hidden vector per token for the current parse call. accumulateScores adds into it
     * and squashes it in place.
     */
    public double[][] activations;
    /**
     * Maps a token to its position in CalendarUtils.wordList. addTokenFeatures uses that position
     * directly as a row number in featureTable.
     */
    public WordLookup wordIndex = new WordLookup(CalendarUtils.wordList);
    public MatrixDictReader featureTable;
    public int centerIndex;
    public Tokenizer tokenizer;
    public ParseRules rules;

    public MeetingParser(String dataPath) {
        // centerIndex must stay equal to the window offset that holds the current token. The
        // window loop reads tokens[i - centerIndex + offset] and treats the offset equal to
        // centerIndex as the token itself.
        featureTable = new MatrixDictReader(dataPath);
        centerIndex = 3;
        tokenizer = new Tokenizer();
        ParseRules parseRules = new ParseRules();
        HashSet<String> punctuation = new HashSet<>(15);
        // The set is attached to the rules before it is filled. The later add calls still show up
        // through rules.punctuation because both refer to the same set object.
        parseRules.punctuation = punctuation;
        // placePattern and topicPattern are only used in the final selection, to let a later item
        // replace the first one chosen for a slot.
        parseRules.placePattern = Pattern.compile("\u5ba4$|\u697c|\u5385");
        parseRules.topicPattern = Pattern.compile("\u4f1a$|\u4f1a\u8bae$|\u57f9\u8bad$|\u8003\u8bd5$");
        punctuation.add(",");
        punctuation.add(".");
        punctuation.add("\uff0c");
        punctuation.add("\u3002");
        punctuation.add(":");
        punctuation.add(";");
        punctuation.add("\uff1a");
        punctuation.add("\uff1b");
        punctuation.add("!");
        punctuation.add("\uff01");
        punctuation.add("?");
        punctuation.add("\uff1f");
        rules = parseRules;
    }

    public final ArrayList parse(String text) {
        String cleanedText;
        if (text != null && text.length() > 0) {
            // Null or empty input skips all cleaning and reaches the tokenizer as an empty string.
            String trimmed = text.trim().replaceAll("\r", " ").replaceAll("\n", " ");
            // Drop enclosing quotes before normalizing characters
            char[] chars = (trimmed.startsWith("\"") && trimmed.endsWith("\"")
                    ? StringUtils2.removeEnds(1, 1, trimmed) : trimmed).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                // Full-width forms to their half-width counterparts
                if (c >= '\uff01' && c <= '\uff5e') {
                    // 65248 is 0xFEE0, the gap between the full-width and ASCII blocks. For
                    // example, U+FF01 becomes '!' (U+0021).
                    chars[i] = (char) (c - 65248);
                } else if (c == '\u3000') {
                    chars[i] = ' ';
                }
                // This second mapping reads the character after the full-width step has run, so it
                // only changes characters that the range above did not already convert.
                char mapped = chars[i];
                if (mapped == '\u3010') {
                    chars[i] = '[';
                } else if (mapped == '\u3011') {
                    chars[i] = ']';
                } else if (mapped == '\u201c') {
                    chars[i] = '"';
                } else if (mapped == '\u201d') {
                    chars[i] = '"';
                } else if (mapped == '\u2018') {
                    chars[i] = '\'';
                } else if (mapped == '\u2019') {
                    chars[i] = '\'';
                } else if (mapped == '\u3002') {
                    chars[i] = '.';
                } else if (mapped == '\uff0c') {
                    chars[i] = ',';
                } else if (mapped == '\uff08') {
                    chars[i] = '(';
                } else if (mapped == '\u300a') {
                    chars[i] = '<';
                } else if (mapped == '\u300b') {
                    chars[i] = '>';
                } else if (mapped == '\uff09') {
                    chars[i] = ')';
                }
            }
            cleanedText = new String(chars);
            // Repeated until no double space remains, so any run of spaces ends up as one. For
            // example, "a    b" becomes "a b". The dash loop below does the same for runs of '-'.
            while (cleanedText.contains("  ")) {
                cleanedText = cleanedText.replaceAll("  ", " ");
            }
            while (cleanedText.contains("--")) {
                cleanedText = cleanedText.replaceAll("--", "-");
            }
        } else {
            cleanedText = "";
        }
        String[] tokens = tokenizer.tokenize(cleanedText);
        ArrayList result = new ArrayList();

        if (tokens.length == 0) {
            return result;
        }

        // These arrays are rebuilt on each call, so no scores carry over between calls.
        // activations has to exist before the window loop calls the helper methods.
        activations = new double[tokens.length][30];
        double[][] scores = new double[tokens.length][10];
        double[][] bestScores = new double[tokens.length][10];
        int[][] backPointers = new int[tokens.length][10];
        String[] labels = new String[tokens.length];

        // Offset is the outer loop so every token gets its offsets 0 to 5 before offset 6.
        // accumulateScores applies the bias and sigmoid when the offset is 6, so this order has to
        // be kept.
        for (int offset = 0; offset < WINDOW_SIZE; offset++) {
            for (int i = 0; i < tokens.length; i++) {
                // For token 0 at offset 0, contextPos is -3, which uses the start-marker row. For
                // the last token at offset 6, contextPos is past the end, which uses the
                // end-marker row.
                int contextPos = i - centerIndex + offset;

                if (offset == centerIndex) {
                    addTokenFeatures(tokens[contextPos], i, offset);       // Center token
                } else if (offset < centerIndex) {
                    // Left context
                    if (contextPos < 0) {
                        accumulateScores(featureTable.getRow(65), i, offset);  // Sequence start marker
                    } else {
                        addTokenFeatures(tokens[contextPos], i, offset);
                    }
                } else {
                    // Right context
                    if (contextPos > tokens.length - 1) {
                        accumulateScores(featureTable.getRow(66), i, offset);  // Sequence end marker
                    } else {
                        addTokenFeatures(tokens[contextPos], i, offset);
                    }
                }
            }
        }

        // Compute CRF potentials
        for (int j = 0; j < NUM_TAGS; j++) {
            for (int i = 0; i < tokens.length; i++) {
                for (int k = 0; k < HIDDEN_SIZE; k++) {
                    // Each tag score is a dot product of the token's 30 squashed hidden units with
                    // that tag's weight row, plus a bias added per tag.
                    scores[i][j] += activations[i][k] * CalendarUtils.inputWeights[j][k];
                }
                scores[i][j] += CalendarUtils.outputBias[j];
            }
        }

        // Viterbi decoding
        for (int i = 0; i < tokens.length; i++) {
            for (int j = 0; j < NUM_TAGS; j++) {
                if (i == 0) {
                    // Column NUM_TAGS (index 10) of outputWeights serves as the starting score for
                    // each tag, so that matrix needs at least 11 columns. Entry [k][j] is the
                    // score for moving from tag k to tag j.
                    bestScores[i][j] = scores[i][j] + CalendarUtils.outputWeights[j][NUM_TAGS];
                } else {
                    for (int k = 0; k < NUM_TAGS; k++) {
                        double candidate = bestScores[i - 1][k] + CalendarUtils.outputWeights[k][j] + scores[i][j];
                        // bestScores starts at zero, so the k == 0 test makes sure the first
                        // candidate is stored even when every candidate is negative.
                        if (k == 0 || candidate > bestScores[i][j]) {
                            bestScores[i][j] = candidate;
                            backPointers[i][j] = k;
                        }
                    }
                }
            }
        }

        int bestTagId = -1;
        // Starts at the lowest finite double so that any real final score replaces it.
        double bestScore = -1.7976931348623157E308;

        for (int j = 0; j < NUM_TAGS; j++) {
            if (bestScores[tokens.length - 1][j] > bestScore) {
                bestTagId = j;
                bestScore = bestScores[tokens.length - 1][j];
            }
        }

        labels[tokens.length - 1] = CalendarUtils.tagLabels[bestTagId];

        // Walks the back pointers from the last token to the first, filling labels in reverse.
        for (int i = tokens.length - 1; i > 0; i--) {
            bestTagId = backPointers[i][bestTagId];
            labels[i - 1] = CalendarUtils.tagLabels[bestTagId];
        }

        StringBuilder b = new StringBuilder();

        for (int i = 0; i < tokens.length - 1; i++) {
            b.append(tokens[i]);
            b.append("/");
            b.append(labels[i]);
            b.append(" ");
        }

        b.append(tokens[tokens.length - 1]);
        b.append("/");
        b.append(labels[tokens.length - 1]);

        // Builds "token/label" entries separated by spaces. The span loop below reads tokens at
        // the same index i as taggedItems.
        String[] taggedItems = b.toString().trim().split(" ");
        ArrayList<ExtractedItem> itemList = new ArrayList<>();

        String category = "";
        // k marks whether a span is open (1) or not (0), and l is the token index where that span
        // starts.
        int k = 0;
        int l = 0;

        for (int i = 0; i < taggedItems.length; i++) {
            String item = taggedItems[i];
            if (item.contains("/")) {
                // The tag is taken from after the last '/' in the entry, so a token that itself
                // contains '/' still yields its label.
                String tag = item.substring(item.lastIndexOf("/") + 1);
                if (tag.charAt(0) == 'O') {
                    // An 'O' tag closes any open span just before token i, so the current token is
                    // not part of it. Tags that start with a letter other than O, B or E leave an
                    // open span open, which extends it.
                    if (k != 0) {
                        StringBuilder entityBuilder = new StringBuilder();
                        for (int m = l; m < i; m++) {
                            entityBuilder.append(tokens[m]);
                        }
                        // This only runs for the category named by the literal here, for spans
                        // longer than 30 tokens that have at least two tokens after them. If the
                        // current and next tokens match the literals, their text is added to the
                        // span.
                        if (i - l > 30 && i < taggedItems.length - 2 &&
                            category.equals("\u4f1a\u8bae\u5730\u70b9")) {
                            String currentToken = tokens[i];
                            String nextToken = tokens[i + 1];
                            String currentEntity = entityBuilder.toString();
                            if (currentToken.equals("\u53c2") && nextToken.equals("\u4f1a")) {
                                entityBuilder.append("\u53c2\u4f1a");
                            } else if (currentToken.equals("\u4f1a") && currentEntity.endsWith("\u53c2")) {
                                entityBuilder.append("\u4f1a");
                            }
                        }
                        // Each U+2610 character in the joined span text becomes a space.
                        itemList.add(new ExtractedItem(entityBuilder.toString().replaceAll("\u2610", " "), category));
                        k = 0;
                    }
                }
                if (tag.charAt(0) == 'B') {
                    if (k != 0) {
                        StringBuilder entityBuilder = new StringBuilder();
                        for (int m = l; m < i; m++) {
                            entityBuilder.append(tokens[m]);
                        }
                        itemList.add(new ExtractedItem(entityBuilder.toString().replaceAll("\u2610", " "), category));
                    }

                    // If a double-quote token comes just before the B token, the span starts at
                    // the quote so the quote is kept.
                    if (i > 0 && tokens[i - 1].equals("\"")) {
                        l = i - 1;
                    } else {
                        l = i;
                    }

                    // The category is the tag with its first two characters removed.
                    category = tag.substring(2);
                    k = 1;
                }
                if (tag.charAt(0) == 'E') {
                    StringBuilder entityBuilder = new StringBuilder();
                    // Unlike the 'O' case, an 'E' tag closes the span including token i. Here the
                    // two tokens after it are checked for the same extension.
                    for (int m = l; m <= i; m++) {
                        entityBuilder.append(tokens[m]);
                    }
                    if (i - l > 30 && i < taggedItems.length - 2 &&
                        category.equals("\u4f1a\u8bae\u5730\u70b9")) {
                        String nextToken = tokens[i + 1];
                        String afterNextToken = tokens[i + 2];
                        String currentEntity = entityBuilder.toString();
                        if (nextToken.equals("\u53c2") && afterNextToken.equals("\u4f1a")) {
                            entityBuilder.append("\u53c2\u4f1a");
                        } else if (nextToken.equals("\u4f1a") && currentEntity.endsWith("\u53c2")) {
                            entityBuilder.append("\u4f1a");
                        }
                    }
                    itemList.add(new ExtractedItem(entityBuilder.toString().replaceAll("\u2610", " "), category));
                    k = 0;
                }
                // Flushes a span still open at the final token. For example, a last token tagged B
                // becomes a one-token item. An E there has already reset k, so it is not added
                // twice.
                if (i == taggedItems.length - 1 && k != 0) {
                    StringBuilder entityBuilder = new StringBuilder();
                    for (int m = l; m <= i; m++) {
                        entityBuilder.append(tokens[m]);
                    }
                    itemList.add(new ExtractedItem(entityBuilder.toString().replaceAll("\u2610", " "), category));
                }
            }
        }

        // Remove duplicates of the same category and text
        HashSet<String> seen = new HashSet<>();
        ArrayList<ExtractedItem> uniqueItems = new ArrayList<>();
        for (ExtractedItem entity : itemList) {
            // The key joins category and text with "###". Two items are duplicates only when both
            // parts match, and the first one seen is kept.
            String key = entity.category + "###" + entity.text;
            if (!seen.contains(key)) {
                seen.add(key);
                uniqueItems.add(entity);
            }
        }

        ArrayList<ExtractedItem> cleanedItems = new ArrayList<>();
        for (ExtractedItem entity : uniqueItems) {
            String value = entity.text;
            // Close a bracket that has only one side
            if (value.contains("(") && !value.contains(")")) {
                value = value.concat(")");
            } else if (value.contains(")") && !value.contains("(")) {
                value = "(".concat(value);
            } else if (value.contains("<") && !value.contains(">")) {
                value = value.concat(">");
            } else if (value.contains(">") && !value.contains("<")) {
                value = "<".concat(value);
            } else if (value.contains("[") && !value.contains("]")) {
                value = value.concat("]");
            } else if (value.contains("]") && !value.contains("[")) {
                value = "[".concat(value);
            }
            // Trim leading and trailing '&' characters
            int length = value.length();
            int end = length - 1;
            int begin = 0;
            while (true) {
                // If the leading '&' run reaches the last character, begin goes back to 0, so a
                // value made only of '&' keeps its start. For example, "&ab&" gives begin 1 and
                // end 2, and the substring below gives "ab".
                if (begin >= value.length() - 1) {
                    begin = 0;
                    break;
                }
                if ('&' != value.charAt(begin)) {
                    break;
                }
                begin++;
            }
            for (int j = value.length() - 1; j > 0; j--) {
                if ('&' != value.charAt(j)) {
                    end = j;
                    break;
                }
            }
            // The substring is only taken when trimming removed something. An empty value passes
            // through unchanged and then fails in the try block.
            if (end - begin + 1 != length) {
                end++;
                value = value.substring(begin, end);
            }
            try {
                // Any substring or charAt call on a value that is empty, or becomes empty, throws
                // here. The catch then drops that item. For example, "," loses its last character
                // and then fails on substring(0, 1).
                if (rules.punctuation.contains(value.substring(value.length() - 1))) {
                    value = value.substring(0, value.length() - 1);
                }
                if (rules.punctuation.contains(value.substring(0, 1))) {
                    value = value.substring(1);
                }
                // Drop a lone quote, or balance a closing quote
                int quoteCount = 0;
                for (int j = 0; j < value.length(); j++) {
                    if (value.charAt(j) == '"') {
                        quoteCount++;
                    }
                }
                // With exactly one quote, a quote at the start or end is removed. With two or more
                // quotes, a value that ends with a quote but does not start with one gets a quote
                // added in front, so `a"b"` becomes `"a"b"`.
                if (value.charAt(0) == '"' && quoteCount == 1) {
                    value = value.substring(1);
                } else if (value.charAt(value.length() - 1) == '"' && quoteCount == 1) {
                    value = value.substring(0, value.length() - 1);
                } else if (!"\"".equals(value.substring(0, 1)) && "\"".equals(value.substring(value.length() - 1))) {
                    value = "\"" + value;
                }
                // Strip enclosing brackets
                if ("<".equals(value.substring(0, 1)) && ">".equals(value.substring(value.length() - 1))) {
                    value = value.substring(1, value.length() - 1);
                } else if ("[".equals(value.substring(0, 1)) && "]".equals(value.substring(value.length() - 1))) {
                    value = value.substring(1, value.length() - 1);
                } else if ("(".equals(value.substring(0, 1)) && ")".equals(value.substring(value.length() - 1))) {
                    value = value.substring(1, value.length() - 1);
                }
            } catch (Exception e) {
                continue;
            }
            entity.text = value;
            cleanedItems.add(entity);
        }

        // Pick one time, one topic and one place
        ExtractedItem[] selected = new ExtractedItem[3];
        boolean topicFound = false;
        boolean placeFound = false;
        int longestTime = 0;
        for (ExtractedItem entity : cleanedItems) {
            String itemCategory = entity.category;
            String value = entity.text;
            // Values shorter than two characters never fill a slot.
            if (value.length() < 2) {
                continue;
            }
            if (itemCategory.equals("\u4f1a\u8bae\u65f6\u95f4")) {
                // Slot 0 keeps the longest text of this category. On a tie the earlier item stays,
                // because the test is strictly greater.
                if (value.length() > longestTime) {
                    selected[0] = entity;
                    longestTime = value.length();
                }
                continue;
            }
            if (itemCategory.equals("\u4f1a\u8bae\u4e3b\u9898")) {
                if (!topicFound) {
                    selected[1] = entity;
                    topicFound = true;
                    continue;
                }
                // Slot 1 takes the first item of this category, and any later item matching
                // topicPattern replaces it, so the last match wins.
                if (rules.topicPattern.matcher(value).find()) {
                    selected[1] = entity;
                }
                continue;
            }
            // Every item whose category is not one of the two above goes to slot 2, using the same
            // first-then-last-match rule with placePattern.
            if (!placeFound) {
                selected[2] = entity;
                placeFound = true;
                continue;
            }
            if (rules.placePattern.matcher(value).find()) {
                selected[2] = entity;
            }
        }

        // Filled slots are added in the order 0, 1, 2, so the result has between zero and three
        // items.
        for (int j = 0; j < 3; j++) {
            if (selected[j] != null) {
                result.add(selected[j]);
            }
        }

        return result;
    }

    /**
     * Tokens found in tokenizer.wordTypes use fixed rows: 44 when the type is "a" and 13 for any
     * other type. Other tokens use their word-list position as the row, or row 67 when they are
     * not in the list.
     */
    public final void addTokenFeatures(String token, int position, int layerIndex) {
        double[] features;
        if (tokenizer.wordTypes.containsKey(token)) {
            if ((tokenizer.wordTypes.get(token)).equals("a")) {
                features = featureTable.getRow(44);
            } else {
                features = featureTable.getRow(13);
            }
        } else {
            int wordIndex_ = wordIndex.indexOf(token);
            if (wordIndex_ == -1) {
                features = featureTable.getRow(67);
            } else {
                features = featureTable.getRow(wordIndex_);
            }
        }

        accumulateScores(features, position, layerIndex);
    }

    /**
     * Adds each feature value, scaled by that unit's weight for this window offset, into the
     * token's hidden vector. weights must hold at least 30 values. On offset 6, the last one, it
     * adds the bias and applies the logistic function, so the unit ends up strictly between 0 and
     * 1.
     */
    public final void accumulateScores(double[] weights, int position, int layerIndex) {
        for (int k = 0; k < 30; k++) {
            activations[position][k] += weights[k] * CalendarUtils.layerWeights[0][k][layerIndex];
            if (layerIndex == 6) {
                activations[position][k] += CalendarUtils.inputBias[0][k];
                activations[position][k] = 1.0 / (1.0 + Math.exp(-activations[position][k]));
            }
        }
    }
}
