/*
 * The four main token kinds that BizTokenParser dispatches each token on.
 */
package org.gardavan.datax.parser;

public enum TextType
{
    String, Integer, Float, Symbol;
}
