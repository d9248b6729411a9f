/*
 * Closed set of two symbol kind constants, compared by identity.
 */
package org.gardavan.datax.parser;

public enum SymbolType
{
    SymbolNum, SymbolQant;
}
