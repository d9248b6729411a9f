/*
 * Lists three direction values: UNKNOWN, S2T and T2S.
 */
package org.gardavan.datax.sd;

public enum DirectionType {
	UNKNOWN, S2T, T2S
}
