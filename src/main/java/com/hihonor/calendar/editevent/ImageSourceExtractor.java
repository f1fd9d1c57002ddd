/*
 * Collects every src="..." occurrence in an HTML string in document order, returning an empty list
 * for null input.
 */
package com.hihonor.calendar.editevent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImageSourceExtractor {
    public static ArrayList<String> extractImageSources(String html) {
        ArrayList<String> imgSrcList = new ArrayList<>();
        if (html == null) {
            return imgSrcList;
        }
        Pattern pattern = Pattern.compile("src=\"(.*?)\"", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            // group() is the whole match, so each entry keeps the src=" prefix and closing quote,
            // as in src="a.png"; DOTALL lets a value span line breaks.
            imgSrcList.add(matcher.group());
        }
        return imgSrcList;
    }
}
