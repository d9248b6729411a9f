/*
 * Collapses related Unicode blocks into one representative block per script, so two characters can
 * be compared by script family rather than by exact block. Latin, Arabic, CJK ideograph, Cyrillic,
 * Ethiopic, Hangul, kana and Myanmar variants each map to one base block, and any other block
 * passes through unchanged.
 */
package org.gardavan.datax.util.text;

public abstract class UnicodeBlockUtils {
    /**
     * The groups are disjoint, so the order of the checks does not change the result. Comparing
     * with == works because each UnicodeBlock is a single shared constant; a null argument matches
     * nothing and comes back as null.
     */
    public static Character.UnicodeBlock getBlockFamily(
            Character.UnicodeBlock unicodeBlock) {
        if (unicodeBlock == Character.UnicodeBlock.BASIC_LATIN
                || unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_B
                || unicodeBlock == Character.UnicodeBlock.IPA_EXTENSIONS
                || unicodeBlock == Character.UnicodeBlock.LATIN_EXTENDED_ADDITIONAL) {
            return Character.UnicodeBlock.BASIC_LATIN;
        }

        if (unicodeBlock == Character.UnicodeBlock.ARABIC
                || unicodeBlock == Character.UnicodeBlock.ARABIC_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
                || unicodeBlock == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
            return Character.UnicodeBlock.ARABIC;
        }

        // CJK Compatibility, which holds the squared unit signs that
        // DataxCharUtils.isQuantifierSymbol accepts, joins the ideograph family.
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY) {
            return Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
        }

        if (unicodeBlock == Character.UnicodeBlock.CYRILLIC
                || unicodeBlock == Character.UnicodeBlock.CYRILLIC_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.CYRILLIC_EXTENDED_B) {
            return Character.UnicodeBlock.CYRILLIC;
        }

        if (unicodeBlock == Character.UnicodeBlock.ETHIOPIC
                || unicodeBlock == Character.UnicodeBlock.ETHIOPIC_EXTENDED
                || unicodeBlock == Character.UnicodeBlock.ETHIOPIC_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.ETHIOPIC_SUPPLEMENT) {
            return Character.UnicodeBlock.ETHIOPIC;
        }

        if (unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES
                || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A
                || unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B) {
            return Character.UnicodeBlock.HANGUL_SYLLABLES;
        }

        // Katakana folds into HIRAGANA, so both kana scripts count as one family.
        if (unicodeBlock == Character.UnicodeBlock.HIRAGANA
                || unicodeBlock == Character.UnicodeBlock.KATAKANA) {
            return Character.UnicodeBlock.HIRAGANA;
        }

        if (unicodeBlock == Character.UnicodeBlock.MYANMAR
                || unicodeBlock == Character.UnicodeBlock.MYANMAR_EXTENDED_A) {
            return Character.UnicodeBlock.MYANMAR;
        }

        return unicodeBlock;
    }
}
