/*
 * Two-way conversion between a source type S and a target type T.
 */
package org.gardavan.datax.convertor;

public interface Convertor<S, T> {
    T convertTo(S value);

    S convertFrom(T value);
}
