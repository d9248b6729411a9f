/*
 * Checks that a string is cut into alternating runs of the listed pattern chars and of other
 * chars. Each run is marked by whether it is a pattern run and carries its start offset.
 */
package org.gardavan.datax.parser;

import static org.gardavan.datax.parser.TextParserTest.texts;
import static org.gardavan.datax.parser.TextParserTest.types;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

public class CharPatternParserTest {

    @Test
    public void parseSplitsIntoPatternRuns() {
        List<TextToken> tokens = CharPatternParser.parse("ab,c;;d", new char[] { ',', ';' });
        assertEquals(List.of("ab", ",", "c", ";;", "d"), texts(tokens));
        // Subtype true marks a run made only of listed chars.
        assertEquals(List.of("String/false", "String/true", "String/false", "String/true", "String/false"),
                types(tokens));
        // ";;" starts at index 4 of "ab,c;;d".
        assertEquals(4, tokens.get(3).getOffset());
        // A pattern char at the head gives a leading pattern run and no empty token before it.
        assertEquals(List.of(",", "a"), texts(CharPatternParser.parse(",a", new char[] { ',' })));
    }
}
