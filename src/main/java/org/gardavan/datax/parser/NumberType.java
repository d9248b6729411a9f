/*
 * Closed set of four number kind constants, compared by identity.
 */
package org.gardavan.datax.parser;

public enum NumberType
{
    TextNum, Decimal, Hex, Science;
}
