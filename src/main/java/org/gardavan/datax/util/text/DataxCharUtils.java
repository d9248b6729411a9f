/*
 * Classifies single characters for text parsing (brackets and quotes, separators, digits and
 * numeral characters, URL, path and unit symbols, emoji and script ranges) and converts Chinese
 * numeral strings to ints. Most checks scan one of the static tables, while the bracket,
 * punctuation and number-symbol checks also consult Character.getType, so a char can match by
 * Unicode category alone. getReservedPunctutaion relies on startPunctutaions and endPunctutaions
 * being index-aligned, and numChars2Num reads every char through nc2intMap, which the static block
 * fills. The tables are static, so every caller shares them.
 */
package org.gardavan.datax.util.text;

import java.util.HashMap;
import java.util.Map;

public abstract class DataxCharUtils {
    /**
     * Index-aligned with endPunctutaions: the opener at index i closes with the char at the same
     * index, so both arrays must keep the same length and order.
     */
    protected static char[] startPunctutaions = new char[] {};

    protected static char[] endPunctutaions = new char[] {};

    protected static char[] senteceSeparators = new char[] {};

    protected static char[] sentecePunctutaions = new char[] {};

    public static char[] dotSymbols = new char[] {};

    /**
     * Strings rather than chars, so a fraction symbol may span several characters;
     * isFractionSymbol compares whole strings.
     */
    public static String[] fractionSymbols = new String[] {"/", "", ":", "", "", "", ""};

    public static char[] percentSymbols = new char[] {};

    protected static char[] zhSimpleNums = new char[] {};

    protected static char[] zhTransNums = new char[] {};

    /**
     * Maps each numeral char (ASCII or fullwidth digit, Chinese digit or its financial form) to
     * its value; values above 9 mark units, which numChars2Num handles apart from digits.
     */
    protected static Map<Character, Integer> nc2intMap = new HashMap<Character, Integer>();

    static {
        nc2intMap.put('零', 0);
        nc2intMap.put('一', 1);
        nc2intMap.put('二', 2);
        nc2intMap.put('三', 3);
        nc2intMap.put('四', 4);
        nc2intMap.put('五', 5);
        nc2intMap.put('六', 6);
        nc2intMap.put('七', 7);
        nc2intMap.put('八', 8);
        nc2intMap.put('九', 9);
        nc2intMap.put('十', 10);
        // Twenty and thirty exceed 9, so they act as units: '廿五' converts to 5 plus the leading
        // 20, giving 25.
        nc2intMap.put('廿', 20);
        nc2intMap.put('卅', 30);
        nc2intMap.put('百', 100);
        nc2intMap.put('千', 1000);
        nc2intMap.put('万', 10000);
        nc2intMap.put('亿', 100000000);

        nc2intMap.put('两', 2);
        nc2intMap.put('壹', 1);
        nc2intMap.put('贰', 2);
        nc2intMap.put('叁', 3);
        nc2intMap.put('肆', 4);
        nc2intMap.put('伍', 5);
        nc2intMap.put('陆', 6);
        nc2intMap.put('柒', 7);
        nc2intMap.put('捌', 8);
        nc2intMap.put('玖', 9);
        nc2intMap.put('拾', 10);
        nc2intMap.put('佰', 100);
        nc2intMap.put('仟', 1000);
        nc2intMap.put('萬', 10000);
        nc2intMap.put('億', 100000000);
        nc2intMap.put('０', 0);
        nc2intMap.put('１', 1);
        nc2intMap.put('２', 2);
        nc2intMap.put('３', 3);
        nc2intMap.put('４', 4);
        nc2intMap.put('５', 5);
        nc2intMap.put('６', 6);
        nc2intMap.put('７', 7);
        nc2intMap.put('８', 8);
        nc2intMap.put('９', 9);

        nc2intMap.put('0', 0);
        nc2intMap.put('1', 1);
        nc2intMap.put('2', 2);
        nc2intMap.put('3', 3);
        nc2intMap.put('4', 4);
        nc2intMap.put('5', 5);
        nc2intMap.put('6', 6);
        nc2intMap.put('7', 7);
        nc2intMap.put('8', 8);
        nc2intMap.put('9', 9);
    }

    /**
     * Roman numerals one to ten; index i holds the numeral for i + 1.
     */
    protected static char[] romaNums = new char[] {'Ⅰ', 'Ⅱ', 'Ⅲ', 'Ⅳ', 'Ⅴ',
            'Ⅵ', 'Ⅶ', 'Ⅷ', 'Ⅸ', 'Ⅹ'};

    protected static char[] urlSymbols = new char[] {};

    protected static char[] pathSymbols = new char[] {};

    protected static char[] quantifierSymbols = new char[] {};

    /**
     * Table first, then the Unicode category, so an opening bracket like '(' or an opening quote
     * like '“' matches even when unlisted.
     */
    public static boolean isStartPunctutaions(char ch) {
        if (isInStartPunctutaions(ch)) {
            return true;
        }

        int type = Character.getType(ch);
        if (type == Character.START_PUNCTUATION
                || type == Character.INITIAL_QUOTE_PUNCTUATION) {
            return true;
        }

        return false;
    }

    public static int getCharIndex(char ch, char[] charArray) {
        for (int i = 0; i < charArray.length; i++) {
            if (ch == charArray[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the partner of a bracket or quote: an opener at index i gives endPunctutaions[i], a
     * closer at index i gives startPunctutaions[i], and any other char comes back unchanged.
     * Openers are searched first, so a char listed in both arrays maps as an opener; unequal array
     * lengths can throw ArrayIndexOutOfBoundsException.
     */
    public static char getReservedPunctutaion(char ch) {
        int index = getCharIndex(ch, startPunctutaions);
        if (index != -1) {
            return endPunctutaions[index];
        }

        index = getCharIndex(ch, endPunctutaions);
        if (index != -1) {
            return startPunctutaions[index];
        }

        return ch;
    }

    protected static boolean isInStartPunctutaions(char ch) {
        for (int i = 0; i < startPunctutaions.length; i++) {
            if (ch == startPunctutaions[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEndPunctutaions(char ch) {
        if (isInEndPunctutaions(ch)) {
            return true;
        }

        int type = Character.getType(ch);
        if (type == Character.END_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION) {
            return true;
        }

        return false;
    }

    protected static boolean isInEndPunctutaions(char ch) {
        for (int i = 0; i < endPunctutaions.length; i++) {
            if (ch == endPunctutaions[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * '\n' needs its own test because its category is CONTROL; PARAGRAPH_SEPARATOR covers only
     * U+2029.
     */
    public static boolean isParagraphSeparator(char ch) {
        if (ch == '\n') {
            return true;
        }

        if (Character.getType(ch) == Character.PARAGRAPH_SEPARATOR) {
            return true;
        }

        return false;
    }

    public static boolean isSentenceSeparator(char ch) {
        for (int i = 0; i < senteceSeparators.length; i++) {
            if (ch == senteceSeparators[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSentencePunctutaion(char ch) {
        for (int i = 0; i < sentecePunctutaions.length; i++) {
            if (ch == sentecePunctutaions[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPercentSymbol(char ch) {
        for (int i = 0; i < percentSymbols.length; i++) {
            if (ch == percentSymbols[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isDotSymbol(char ch) {
        for (int i = 0; i < dotSymbols.length; i++) {
            if (ch == dotSymbols[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null never matches, since each table string's equals(null) is false.
     */
    public static boolean isFractionSymbol(String symbol) {
        for (int i = 0; i < fractionSymbols.length; i++) {
            if (fractionSymbols[i].equals(symbol)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isZhSimpleNum(char ch) {
        for (int i = 0; i < zhSimpleNums.length; i++) {
            if (ch == zhSimpleNums[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isZhTransNum(char ch) {
        for (int i = 0; i < zhTransNums.length; i++) {
            if (ch == zhTransNums[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isRomaNum(char ch) {
        for (int i = 0; i < romaNums.length; i++) {
            if (ch == romaNums[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts any Unicode decimal digit, ASCII or fullwidth included, then chars in zhTransNums,
     * then the Roman numerals.
     */
    public static boolean isNum(char ch) {
        if (Character.isDigit(ch)) {
            return true;
        }

        if (isZhTransNum(ch)) {
            return true;
        }

        if (isRomaNum(ch)) {
            return true;
        }

        return false;
    }

    public static boolean isUrlSymobol(char ch) {
        for (int i = 0; i < urlSymbols.length; i++) {
            if (ch == urlSymbols[i]) {
                return true;
            }
        }

        return false;
    }

    public static boolean isPathSymobol(char ch) {
        for (int i = 0; i < pathSymbols.length; i++) {
            if (ch == pathSymbols[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Categories strictly between SURROGATE and MATH_SYMBOL are dash, open, close, connector and
     * other punctuation; the quote categories lie outside that span and are added by name. Symbols
     * such as '+' or '$' do not count.
     */
    public static boolean isPunctuation(char ch) {
        int type = Character.getType(ch);
        if ((type > Character.SURROGATE
                && type < Character.MATH_SYMBOL)
                || type == Character.INITIAL_QUOTE_PUNCTUATION
                || type == Character.FINAL_QUOTE_PUNCTUATION) {
            return true;
        }

        return false;
    }

    /**
     * The range is part of the CJK Compatibility block; quantifierSymbols adds signs outside it.
     */
    public static boolean isQuantifierSymbol(char ch) {
        //0x3380~0x33dd为 ㎀  ㎁  ㎂  ㎃  ㎄  ㎅  ㎆  ㎇  ㎈  ㎉  ㎊  ㎋  ㎌  ㎍  ㎎  ㎏  ㎐  ㎑  ㎒  ㎓  ㎔  ㎕  ㎖  ㎗  ㎘  ㎙  ㎚  ㎛  ㎜  ㎝  ㎞  ㎟  ㎠  ㎡  ㎢  ㎣  ㎤  ㎥  ㎦  ㎧  ㎨  ㎩  ㎪  ㎫  ㎬  ㎭  ㎮  ㎯  ㎰  ㎱  ㎲  ㎳  ㎴  ㎵  ㎶  ㎷  ㎸  ㎹  ㎺  ㎻  ㎼  ㎽  ㎾  ㎿  ㏀  ㏁  ㏂  ㏃  ㏄  ㏅  ㏆  ㏇  ㏈  ㏉  ㏊  ㏋  ㏌  ㏍  ㏎  ㏏  ㏐  ㏑  ㏒  ㏓  ㏔  ㏕  ㏖  ㏗  ㏘  ㏙  ㏚  ㏛  ㏜  ㏝
        if (ch >= 0x3380 && ch <= 0x33dd) {
            return true;
        }

        for (int i = 0; i < quantifierSymbols.length; i++) {
            if (ch == quantifierSymbols[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Categories strictly between DECIMAL_DIGIT_NUMBER and SPACE_SEPARATOR are LETTER_NUMBER and
     * OTHER_NUMBER, so 'Ⅻ' or '①' match while plain digits do not.
     */
    public static boolean isNumSymbol(char ch) {
        int type = Character.getType(ch);
        if (type > Character.DECIMAL_DIGIT_NUMBER
                && type < Character.SPACE_SEPARATOR) {
            return true;
        }

        return false;
    }

    /**
     * Reads right to left: each digit adds its value times the current place and moves the place
     * up tenfold, while a unit resets the place. For '三百二十五', 五 adds 5, 十 sets 10, 二 adds 20, 百
     * sets 100 and 三 adds 300, giving 325; in '一百零五' the 零 adds nothing but still advances the
     * place, giving 105. Empty input returns 0, a char missing from nc2intMap throws
     * NullPointerException on unboxing, and totals past int range wrap.
     */
    public static int numChars2Num(String data) {
        int unit = 1;
        int num = 0;
        // The largest unit read so far; a smaller unit before it counts in multiples of it.
        int section = 1;
        for (int i = data.length() - 1; i >= 0; i--) {
            char ch = data.charAt(i);
            int m = nc2intMap.get(ch);
            if (m > 9) {
                // In '五千万', 万 sets section 10000, so the later 千 gives unit 10,000,000 and 五 adds
                // 50,000,000.
                unit = m < section ? m * section : m;
                section = Math.max(section, m);
            } else {
                num += m * unit;
                unit *= 10;
            }
        }

        // A leading unit stands for one of it.
        if (data.length() > 0 && nc2intMap.get(data.charAt(0)) > 9) {
            // For '十五': 5 plus the leading unit 10 gives 15.
            return num + unit;
        }

        return num;
    }

    /**
     * Bounds are strict, so each range excludes its endpoints; the first accepts 0xE001 through
     * 0xE05A.
     */
    public static boolean isEmoji(char ch) {
        // emoji code ranges in the private use area
        if ((ch > 57344 && ch < 57435) || (ch > 57600 && ch < 57691)
                || (ch > 57856 && ch < 57940)) {
            return true;
        }

        if ((ch > 58112 && ch < 58190) || (ch > 58368 && ch < 58445)
                || (ch > 58624 && ch < 58680)) {
            return true;
        }

        return false;
    }

    /**
     * Code units 0x4E00 through 0x9FCF count as Chinese; GarbledUtils counts the rest of the CJK
     * Unified Ideographs block as non-Chinese.
     */
    public static boolean isChinese(char ch) {
        if ((ch >= 0x4e00 && ch <= 0x9fcf)
                || (ch >= 0X20000 && ch <= 0x2A6DF)
                || (ch >= 0x2A700 && ch <= 0x2B73F)
                || (ch >= 0x2B740 && ch <= 0x2B81F)
                || (ch >= 0x2B820 && ch <= 0x2CEAF)
                || (ch >= 0x2CEB0 && ch <= 0x2EBEF)) {
            return true;
        }

        return false;
    }

    public static boolean isRarelyChinese(char ch) {
        if ((ch >= 0X20000 && ch <= 0x2A6DF)
                || (ch >= 0x2A700 && ch <= 0x2B73F)
                || (ch >= 0x2B740 && ch <= 0x2B81F)
                || (ch >= 0x2B820 && ch <= 0x2CEAF)
                || (ch >= 0x2CEB0 && ch <= 0x2EBEF)) {
            return true;
        }

        return false;
    }

    /**
     * The Hiragana and Katakana blocks, which together span 0x3040 to 0x30FF.
     */
    public static boolean isJpanese(char ch) {
        if ((ch >= 0x3040 && ch <= 0x309f) || (ch >= 0x30a0 && ch <= 0x30ff)) {
            return true;
        }

        return false;
    }
}
