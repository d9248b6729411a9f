/*
 * Splits a string into typed runs one character at a time. The caller feeds each index to
 * transit(text, index) in order, then calls transit(text) once to flush the last run. The fields
 * hold the open run: its start, its main and sub type, its Unicode block family, and, for numbers,
 * the dot and exponent positions. Each new character either extends that run, possibly retyping it
 * from Integer to Hex, String or Float, or closes it as one or more TextTokens. Float runs that
 * turn out malformed are split back into integer, dot and letter pieces by rollbackReduction.
 */
package org.gardavan.datax.parser;

import java.io.Serializable;
import java.lang.Character.UnicodeBlock;
import java.util.LinkedList;
import java.util.List;

import org.gardavan.base.lang.Hex;
import org.gardavan.datax.util.text.DataxCharUtils;
import org.gardavan.datax.util.text.TokenTypeRedefiner;
import org.gardavan.datax.util.text.UnicodeBlockUtils;

public class TokenState implements Serializable {

    /**
     * Start index of the open run; tokens cut from it span [begin, end).
     */
    protected int begin = 0;

    /**
     * Type of the open run; null only before the first character, which is how transit knows there
     * is nothing to close yet.
     */
    protected TextType mainType;

    protected String subType;

    /**
     * Family of the open run's first character; a character from another family closes String,
     * Integer and Float runs.
     */
    protected UnicodeBlock blockFamily;

    /**
     * Index of the '.' in a Float run, 0 otherwise; it is read only while the run is Float, where
     * it is at least begin + 1.
     */
    protected int dot = 0;

    /**
     * Index of the exponent letter in a Float run, 0 meaning none has been seen.
     */
    protected int e = 0;

    /**
     * When true, Basic Latin letters and digits may share one run: a letter run absorbs digits,
     * and a digit run absorbs letters by retyping itself.
     */
    protected boolean reserveNumChars = true;

    /**
     * Classifies the character at index and asks the open run whether it ends here. If a token
     * list comes back, it opens a new run at index typed by this character; a null result means
     * the character was absorbed. Example "ab,": 'a' opens a String run, 'b' returns null, and ','
     * returns the token "ab" and opens a Symbol run.
     */
    public List<TextToken> transit(String text, int index) {
        UnicodeBlock chBlock = null;
        TextType mainType = null;
        String subType = null;
        char ch = text.charAt(index);
        chBlock = UnicodeBlock.of(ch);
        List<TextToken> textTokens = null;
        if (Character.isLetter(ch)) {
            TokenType tokenType = TokenTypeRedefiner.redefine(ch);
            if (tokenType == null) {
                mainType = TextType.String;
                textTokens = transit(mainType, null, chBlock, text, index);
            } else {
                mainType = tokenType.getMainType();
                subType = tokenType.getSubType();
                textTokens = transit(mainType, subType, chBlock, text, index);
            }
        } else if (Character.isDigit(ch) || ch == '\u25cb') {
            mainType = TextType.Integer;
            subType = NumberType.Decimal.name();
            textTokens = transit(mainType, subType, chBlock, text, index);
        } else {
            int type = Character.getType(ch);
            // The getType ranks between OTHER_LETTER and DECIMAL_DIGIT_NUMBER are the mark
            // categories, which stay with letters as String.
            if (type > Character.OTHER_LETTER && type < Character.DECIMAL_DIGIT_NUMBER) {
                mainType = TextType.String;
                textTokens = transit(mainType, null, chBlock, text, index);
            } else if (type > Character.DECIMAL_DIGIT_NUMBER && type < Character.SPACE_SEPARATOR) {
                mainType = TextType.Symbol;
                subType = SymbolType.SymbolNum.name();
                textTokens = transit(mainType, subType, chBlock, text, index);
            } else if (type == Character.OTHER_SYMBOL && DataxCharUtils.isQuantifierSymbol(ch)) {
                mainType = TextType.Symbol;
                subType = SymbolType.SymbolQant.name();
                textTokens = transit(mainType, subType, chBlock, text, index);
            } else if (isSpecialPunctuation(ch, type, chBlock)) {
                mainType = TextType.String;
                textTokens = transit(mainType, null, chBlock, text, index);
            } else {//其他字符都当作符号处理
                mainType = TextType.Symbol;
                textTokens = transit(mainType, null, chBlock, text, index);
            }
        }

        // A new run opens only on the first character or when the old one was closed; otherwise
        // retyping done by the helpers, such as Integer becoming Float, must survive.
        if (this.mainType == null || textTokens != null) {
            this.begin = index;
            this.mainType = mainType;
            this.subType = subType;
            // UnicodeBlock.of gives null for characters outside any block; the previous family is
            // then kept.
            if (chBlock != null) {
                this.blockFamily = UnicodeBlockUtils.getBlockFamily(chBlock);
            }
            // Dot and exponent positions belong to the run they were found in, so each new run
            // clears them.
            this.e = 0;
            this.dot = 0;
        }
        return textTokens;
    }

    /**
     * Dispatches on the open run's type while passing the incoming character's type. end is that
     * character's index and the exclusive end of any token cut. Float only ever appears as a run
     * type, never as an incoming one.
     */
    protected List<TextToken> transit(TextType mainType, String subType, UnicodeBlock chBlock, String text, int end) {
        if (this.mainType == null) {
            return null;
        } else if (this.mainType == TextType.Symbol) {
            List<TextToken> textTokens = new LinkedList<TextToken>();
            TextToken textToken = new TextToken(begin, text.substring(begin, end));
            textToken.setTokenType(new TokenType(this.mainType, this.subType));
            textTokens.add(textToken);
            return textTokens;
        } else if (this.mainType == TextType.String) {
            return textTransit(mainType, subType, chBlock, text, end);
        } else if (this.mainType == TextType.Integer) {
            return integerTransit(mainType, subType, chBlock, text, end);
        } else if (this.mainType == TextType.Float) {
            return floatTransit(mainType, subType, chBlock, text, end);
        }
        return null;
    }

    /**
     * A String run continues with letters of the same block family. With reserveNumChars on, Basic
     * Latin digits after Basic Latin letters also continue it, so "abc123" stays one token;
     * symbols and other families close it.
     */
    protected List<TextToken> textTransit(TextType mainType, String subType, UnicodeBlock chBlock, String text,
                                          int end) {
        if (mainType == TextType.String) {
            UnicodeBlock chBlockFamily = UnicodeBlockUtils.getBlockFamily(chBlock);
            if (chBlockFamily != blockFamily) {
                return reduction(text, end);
            }
        } else if (mainType == TextType.Integer) {
            UnicodeBlock chBlockFamily = UnicodeBlockUtils.getBlockFamily(chBlock);
            if (reserveNumChars && blockFamily == chBlockFamily && blockFamily == UnicodeBlock.BASIC_LATIN) {
                return null;
            }
            return reduction(text, end);
        } else if (mainType == TextType.Symbol) {
            return reduction(text, end);
        } else {
            return null;
        }
        return null;
    }

    /**
     * Emits [begin, end) as one token with the run's current types and block family.
     */
    protected List<TextToken> reduction(String text, int end) {
        List<TextToken> textTokens = new LinkedList<TextToken>();
        TextToken textToken = new TextToken(begin, text.substring(begin, end));
        textToken.setTokenType(new TokenType(mainType, subType));
        textToken.setUnicodeBlock(blockFamily);
        textTokens.add(textToken);
        return textTokens;
    }

    /**
     * Same-family digits extend an Integer run. A letter either closes the run or retypes it, and
     * a '.' turns it into a Float; a family change always closes it.
     */
    protected List<TextToken> integerTransit(TextType mainType, String subType, UnicodeBlock chBlock, String text,
                                             int end) {
        UnicodeBlock chBlockFamily = UnicodeBlockUtils.getBlockFamily(chBlock);
        if (blockFamily != chBlockFamily) {
            return reduction(text, end);
        }
        if (mainType == TextType.String) {
            // Letters end the number when merging is off or when the run's sub-type is TextNum.
            if (!reserveNumChars || this.subType.equals(NumberType.TextNum.name())) {
                return reduction(text, end);
            }
            char ch = text.charAt(end);
            // Hex.isHex sees only the character's low byte. On acceptance the run becomes Hex;
            // otherwise it becomes a String run, and later letters keep extending it.
            if (Hex.isHex((byte) ch)) {
                this.subType = NumberType.Hex.name();
            } else {
                this.mainType = TextType.String;
                this.subType = null;
            }
        } else if (mainType == TextType.Symbol) {
            char ch = text.charAt(end);
            // Hex runs never take a decimal point. Example "3.": at end 1 the run becomes Float
            // Decimal with dot 1.
            if (ch == '.' && !NumberType.Hex.name().equals(this.subType)) {
                this.mainType = TextType.Float;
                this.subType = NumberType.Decimal.name();
                dot = end;
            } else {
                return reduction(text, end);
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * A Float run grows with same-family digits and at most one exponent letter. Other letters,
     * other symbols or a family change close it through floatReduction, and a second '.' splits it
     * at once.
     */
    protected List<TextToken> floatTransit(TextType mainType, String subType, UnicodeBlock chBlock, String text,
                                           int end) {
        UnicodeBlock chBlockFamily = UnicodeBlockUtils.getBlockFamily(chBlock);
        if (blockFamily != chBlockFamily) {
            return floatReduction(text, end);
        }
        char ch = text.charAt(end);
        if (mainType == TextType.String) {
            // Checks an exponent letter. It is rejected when the dot comes just before it
            // ("1.e5") or when the run already has one; in that case the run is split.
            if (ch == 'e' || ch == 'E' ) {
                // Example "1.5e3e": at the second 'e' (end 5) e is 3, so the run splits into "1",
                // ".", "5", "e", "3", and the second 'e' opens a new run.
                if (e != 0 || dot + 1 == end) {//非法的科学表达式
					return rollbackReduction(text, end);
				}
                this.subType = NumberType.Science.name();
                e = end;
                return null;
            }
            return floatReduction(text, end);
        } else if (mainType == TextType.Symbol) {
            // Example "1.2.": the second '.' arrives at end 3 with dot 1, giving "1", ".", "2";
            // the new '.' then opens its own Symbol run.
            if (ch == '.') {//非法多个小数点,回滚处理
                return rollbackReduction(text, end);
            }
            return floatReduction(text, end);
        } else {
            return null;
        }
    }

    /**
     * Before a Float run is emitted whole, it splits instead if it ends on its dot or its exponent
     * letter, or if a '.' sits just before its start.
     */
    protected List<TextToken> floatReduction(String text, int end) {
        if (dot + 1 == end) {//非法的小数点
			return rollbackReduction(text, end);
		}
        if (e + 1 == end) {//非法的科学表达式
			return rollbackReduction(text, end);
		}
        if (begin > 0) {
            char ch = text.charAt(begin - 1);
            // Example "a.1.5": the run "1.5" begins at 2 after a '.', so it is emitted as "1",
            // ".", "5".
            if (ch == '.') {//疑似版本号，应当剥离
                return rollbackReduction(text, end);
            }
        }
        return reduction(text, end);
    }

    /**
     * Splits the run at dot into the integer part and the '.' as a Symbol. If anything followed
     * the dot, it adds either one integer, or the integer, the exponent letter as String and any
     * digits after it. Tokens cover only [begin, end), because the character at end opens the next
     * run; "1.e" at end 2 gives just "1" and ".".
     */
    protected List<TextToken> rollbackReduction(String text, int end) {
        List<TextToken> textTokens = new LinkedList<TextToken>();
        TextToken textToken = new TextToken(begin, text.substring(begin, dot));
        textToken.setTokenType(new TokenType(TextType.Integer, NumberType.Decimal.name()));
        textTokens.add(textToken);
        textToken = new TextToken(dot, ".");
        textToken.setTokenType(new TokenType(TextType.Symbol, null));
        textTokens.add(textToken);
        if (dot + 1 != end) {
            if (e != 0) {
                textToken = new TextToken(dot + 1, text.substring(dot + 1, e));
                textToken.setTokenType(new TokenType(TextType.Integer, NumberType.Decimal.name()));
                textTokens.add(textToken);
                textToken = new TextToken(e, text.substring(e, e + 1));
                textToken.setTokenType(new TokenType(TextType.String, null));
                textTokens.add(textToken);
                if (e + 1 != end) {
                    textToken = new TextToken(e + 1, text.substring(e + 1, end));
                    textToken.setTokenType(new TokenType(TextType.Integer, NumberType.Decimal.name()));
                    textTokens.add(textToken);
                }
            } else {
                textToken = new TextToken(dot + 1, text.substring(dot + 1, end));
                textToken.setTokenType(new TokenType(TextType.Integer, NumberType.Decimal.name()));
                textTokens.add(textToken);
            }
        }
        return textTokens;
    }

    /**
     * Flushes the run still open at the end of the text, putting Float runs through the same
     * checks as mid-text. It expects at least one prior transit(text, index) call, because
     * reduction builds a TokenType from mainType.
     */
    public List<TextToken> transit(String text) {
        if (mainType == TextType.Float) {
            return floatReduction(text, text.length());
        } else {
            return reduction(text, text.length());
        }
    }

    protected boolean isSpecialPunctuation(char ch, int type, UnicodeBlock unicodeBlock) {
        if (unicodeBlock == UnicodeBlock.TIBETAN) {
            return true;//VowelSign
        }
        return false;
    }

    public boolean isReserveNumChars() {
        return reserveNumChars;
    }

    public void setReserveNumChars(boolean reserveNumChars) {
        this.reserveNumChars = reserveNumChars;
    }

}
