// Stand-in for the maker's org.gardavan.moql library (not available here), written from this project's callers.
package org.gardavan.moql.operand.constant;

/** A string literal, given with its surrounding quotes; its value is the text between them. */
public class StringConstant extends Constant {

    public StringConstant(String text) {
        super(text, text.substring(1, text.length() - 1));
    }
}
