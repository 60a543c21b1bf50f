package com.tordera.brandapp.helpers;

public class TextHelper {
    /**
     * Each UTF-16 unit that takes more than one byte in the platform default charset counts 2, and
     * others count 1. For example, "ab中" gives 4 with UTF-8.
     */
    public static int getTextCount(String text) {
        int textCount = 0;
        for (int i = 0; i < text.length(); i++) {
            String textSub = text.substring(i, i + 1);
            if (textSub.getBytes().length > 1) {
                textCount += 2;
            } else {
                textCount++;
            }
        }
        return textCount;
    }

    /**
     * Keeps characters while they fit in the budget, each counted as in getTextCount, so with a
     * budget of 3, "abcd" gives "abc" and "abc" stays whole.
     */
    public static String getSubText(String text, int totalCount) {
        StringBuilder stringBuilder = new StringBuilder();
        int count = totalCount;
        for (int i = 0; i < text.length(); i++) {
            String textSub = text.substring(i, i + 1);
            if (textSub.getBytes().length > 1) {
                count -=2;
            } else {
                count--;
            }
            if (count >= 0) {
                stringBuilder.append(textSub);
            } else {
                break;
            }
        }
        return stringBuilder.toString();
    }
}
