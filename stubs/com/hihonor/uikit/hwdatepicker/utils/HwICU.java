// Stand-in for the UI kit's date pattern helper (vendor SDK, served by no registry).
package com.hihonor.uikit.hwdatepicker.utils;

public final class HwICU {
    private HwICU() {
    }

    /** The order of year ('y'), month ('M') and day ('d') fields in a date pattern. */
    public static char[] getDateFormatOrder(String pattern) {
        StringBuilder order = new StringBuilder(3);
        boolean quoted = false;
        for (int i = 0; pattern != null && i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && (c == 'y' || c == 'M' || c == 'L' || c == 'd')) {
                char field = c == 'L' ? 'M' : c;
                if (order.indexOf(String.valueOf(field)) < 0) {
                    order.append(field);
                }
            }
        }
        return order.toString().toCharArray();
    }
}
