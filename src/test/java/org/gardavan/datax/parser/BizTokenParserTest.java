package org.gardavan.datax.parser;

import static org.gardavan.datax.parser.TextParserTest.texts;
import static org.gardavan.datax.parser.TextParserTest.types;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.gardavan.datax.parser.biz.BizTypeConstants;
import org.gardavan.datax.parser.biz.DateTimeExtractor;
import org.gardavan.datax.parser.biz.FractionExtractor;
import org.gardavan.datax.parser.biz.NumberExprExtractor;
import org.gardavan.datax.parser.biz.PhraseExtractor;
import org.gardavan.datax.parser.biz.UrlExtractor;
import org.junit.jupiter.api.Test;

public class BizTokenParserTest {

    /**
     * Each extractor is keyed by the kind of head token it starts from; the URL extractor is keyed
     * by the symbols it reports.
     */
    static BizTokenParser createParser() {
        BizTokenParser parser = new BizTokenParser();
        parser.addNumberExtractor(new DateTimeExtractor());
        parser.addIntegerExtractor(new FractionExtractor());
        parser.addNumberExtractor(new NumberExprExtractor());
        parser.addPhraseExtractor(new PhraseExtractor().addPhrase("new york", "Place").addPhrase("yy xx", "Yx"));
        UrlExtractor urlExtractor = new UrlExtractor();
        parser.addSymbolExtractor(urlExtractor.getSymbols(), urlExtractor);
        return parser;
    }

    @Test
    public void parseExtractsBizTokens() {
        BizTokenParser parser = createParser();
        String text = "On 2020-01-02 10:20:30 in new york we ate 1/2 of 3+4*5 cakes";
        List<TextToken> tokens = parser.parse(text);
        // The first word is lower-cased, the date and time stay one token across their blank, two
        // words join into the phrase, and blanks are dropped.
        assertEquals(List.of("on", "2020-01-02 10:20:30", "in", "new york", "we", "ate", "1/2", "of", "3+4*5", "cakes"),
                texts(tokens));
        // Each entry is main type, then subtype; plain words have no subtype.
        assertEquals(List.of("String/null", "String/" + BizTypeConstants.DATE_TIME, "String/null", "String/Place",
                "String/null", "String/null", "String/" + BizTypeConstants.FRACTION, "String/null",
                "String/" + BizTypeConstants.NUM_EXPR_STRING, "String/null"), types(tokens));
        // 26 is the index of "new" in the original text: "On " 3, the date 10, a blank, the time
        // 8, a blank and "in " 3.
        assertEquals(26, tokens.get(3).getOffset());

        List<TextToken> textTokens = new ArrayList<TextToken>();
        new TextParser().parse(text).forEach(textTokens::add);
        // Feeding tokens already split by TextParser must give the same texts as feeding the raw
        // string.
        assertEquals(texts(tokens), texts(createParser().parse(textTokens)));
    }

    @Test
    public void extractorReachingTheEndStopsParsing() {
        // A match running from the head to the end of the text is given once, not read again.
        BizTokenParser parser = createParser();
        assertEquals(List.of("2020-01-02"), texts(parser.parse("2020-01-02")));
        // A head token that an extractor hands back unconsumed is passed over as usual.
        assertEquals(List.of("abc"), texts(parser.parse("/ abc")));
        // A phrase does not match across the end of the text back to its head.
        assertEquals(List.of("xx", "yy"),
                assertTimeoutPreemptively(Duration.ofSeconds(5), () -> texts(parser.parse("xx yy "))));
        // An empty text has no tokens.
        assertEquals(List.of(), parser.parse(""));
        // A null string and an empty token list also give an empty list rather than null.
        assertEquals(List.of(), parser.parse((String) null));
        assertEquals(List.of(), parser.parse(new ArrayList<TextToken>()));
    }

    @Test
    public void urlsAndPathsStayWithinTheText() {
        BizTokenParser parser = createParser();
        // A colon at the end does not reach back to a path at the head.
        assertEquals(List.of("/help", "commands"),
                assertTimeoutPreemptively(Duration.ofSeconds(5), () -> texts(parser.parse("/help commands:"))));
        assertEquals(List.of("/usr/bin", "is", "the", "dir", "for"),
                assertTimeoutPreemptively(Duration.ofSeconds(5), () -> texts(parser.parse("/usr/bin is the dir for:"))));
        // A blank before the separator is not part of the path.
        List<TextToken> tokens = parser.parse("cd /usr/bin now");
        assertEquals(List.of("cd", "/usr/bin", "now"), texts(tokens));
        // 3 is the index of the slash in the original text, so the offset points into the input,
        // not into the token list.
        assertEquals(3, tokens.get(1).getOffset());
        // A tab inside a quoted path fails the path and loses none of its words.
        assertEquals(List.of("see", "ab", "cd", "ef", "gh", "ij"), texts(parser.parse("see ab/\"cd ef\tgh\" ij")));
        // A separator that starts no path leaves the stack as it was.
        Stack<TextToken> stack = new Stack<TextToken>();
        // When extract returns false it must not have pushed or popped anything.
        assertFalse(new UrlExtractor().extract(stack, new TextParser().parse("/ abc")));
        assertEquals(List.of(), stack);
    }

    @Test
    public void termLengthDigitsAndSymbols() {
        BizTokenParser parser = new BizTokenParser();
        String text = "7 a, bb";
        // By default a one-character term is dropped unless it is a digit, and symbols are
        // dropped.
        assertEquals(List.of("7", "bb"), texts(parser.parse(text)));
        parser.setPermitSingleDigit(false);
        // Without the digit exemption "7" falls under the length limit like "a".
        assertEquals(List.of("bb"), texts(parser.parse(text)));
        parser.setMinTermLength(1);
        parser.setReserveSymbol(true);
        // A minimum of 1 keeps "a", and reserving symbols keeps the comma.
        assertEquals(List.of("7", "a", ",", "bb"), texts(parser.parse(text)));
    }
}
