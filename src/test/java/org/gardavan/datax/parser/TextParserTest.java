/*
 * Tests text tokenizing. Words, whitespace, symbols and numbers each become tokens with a type and
 * an offset. A word that starts a sentence or is written all in capitals is lowered, and distinct
 * tokens are counted. The texts and types helpers flatten tokens into strings so that whole lists
 * can be compared, and the other parser tests reuse them.
 */
package org.gardavan.datax.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.gardavan.base.lang.BiCircularList;
import org.gardavan.base.lang.IntWrapper;
import org.junit.jupiter.api.Test;

public class TextParserTest {

    static List<String> texts(Iterable<TextToken> tokens) {
        List<String> texts = new ArrayList<String>();
        for (TextToken token : tokens) {
            texts.add(token.getToken());
        }
        return texts;
    }

    static List<String> types(Iterable<TextToken> tokens) {
        List<String> types = new ArrayList<String>();
        for (TextToken token : tokens) {
            // Each entry reads mainType/subType, for example "String/null" when no subtype is set.
            types.add(token.getTokenType().getMainType() + "/" + token.getTokenType().getSubType());
        }
        return types;
    }

    @Test
    public void parseTokenizesFoldsCaseAndCounts() {
        TextParser parser = new TextParser();
        String text = "Hello World. The USA is big";
        List<TextToken> tokens = new ArrayList<TextToken>();
        parser.parse(text).forEach(tokens::add);
        // "Hello" opens the text and "The" follows ". ", so both are lowered. "World" keeps its
        // case in mid-sentence, and "USA" is lowered because it is all capitals.
        assertEquals(List.of("hello", " ", "World", ".", " ", "the", " ", "usa", " ", "is", " ", "big"),
                texts(tokens));
        assertEquals(TextType.Symbol, tokens.get(3).getTokenType().getMainType());
        // "World" starts at index 6, just after "Hello ".
        assertEquals(6, tokens.get(2).getOffset());

        Map<String, IntWrapper> counts = TextParser.countTokens(parser.parse(text));
        // The text has five single spaces. Its 8 distinct tokens are hello, space, World, ".",
        // the, usa, is and big.
        assertEquals(5, counts.get(" ").getValue());
        assertEquals(1, counts.get("usa").getValue());
        assertEquals(8, counts.size());

        parser.setReserveWhiteSpace(false);
        // With whitespace not reserved, the space tokens are dropped and the other tokens are
        // unchanged.
        assertEquals(List.of("hello", "World", ".", "the", "usa", "is", "big"), texts(parser.parse(text)));
    }

    @Test
    public void sentenceStartLowerCasing() {
        // '!' and a newline start a sentence, a space keeps the state, a tab ends it; a word in
        // capitals is lowered anywhere.
        assertEquals(List.of("hi", " ", "there", "!", " ", "yes", "\n", "no", "\t", "Maybe", " ", "usa"),
                texts(new TextParser().parse("Hi there! Yes\nNo\tMaybe USA")));
    }

    @Test
    public void numberTypes() {
        TextParser parser = new TextParser();
        parser.setReserveWhiteSpace(false);
        BiCircularList<TextToken> tokens = parser.parse("12 12ab 3.14 1.5e3 1.e5 1.2.3");
        // "1.e5" has no digit after its dot, so it splits into 1, "." and e5. "1.2.3" is split at
        // every dot.
        assertEquals(List.of("12", "12ab", "3.14", "1.5e3", "1", ".", "e5", "1", ".", "2", ".", "3"), texts(tokens));
        assertEquals(List.of("Integer/Decimal", "Integer/Hex", "Float/Decimal", "Float/Science", "Integer/Decimal",
                "Symbol/null", "String/null"), types(tokens).subList(0, 7));
        // Without reserveNumChars letters and digits never share a token.
        assertEquals(List.of("abc", "123", "12", "ab"), texts(parser.parse("abc123 12ab", false)));
        // The second argument true lets letters and digits share one token, so "abc123" stays
        // whole.
        assertEquals(List.of("abc123", "12ab"), texts(parser.parse("abc123 12ab", true)));
    }
}
