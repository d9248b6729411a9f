/*
 * Tests GarbledUtils.isGarbled on a garbled sample, on plain English and on unspaced Chinese, and
 * tests DataxCharUtils.numChars2Num on an ASCII digit and on Chinese numerals.
 */
package org.gardavan.datax.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class GarbledUtilsTest {

    @Test
    public void isGarbled() {
        assertTrue(GarbledUtils.isGarbled("Ã©Â¤Ã¢â‚¬Å¡ÃƒÂ¦Ã¢â‚¬â€œÃ‚Â¹"));
        assertFalse(GarbledUtils.isGarbled("This is a plain sentence of text."));
        // Chinese text has no spaces between words and is not garbled for that.
        assertFalse(GarbledUtils.isGarbled("今天天气很好我们去公园散步"));
    }

    @Test
    public void numCharsToNum() {
        assertEquals(0, DataxCharUtils.numChars2Num("0"));
        assertEquals(15, DataxCharUtils.numChars2Num("十五"));
        // A multiplier applies to what precedes it: ten times ten thousand gives 100000.
        assertEquals(100000, DataxCharUtils.numChars2Num("十万"));
        // The zero between the hundreds and the units stands for the empty tens place: 100 + 5 =
        // 105.
        assertEquals(105, DataxCharUtils.numChars2Num("一百零五"));
    }
}
