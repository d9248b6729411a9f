/*
 * Compares two version strings token by token and returns -1, 0 or 1. Both strings get a trailing
 * dot and are tokenised by a shared TextParser. Tokens are then removed in pairs: Integer or Float
 * pairs compare by numeric value, any other pair compares as strings, and the first unequal pair
 * decides the result.
 */
package org.gardavan.datax.util.bizo;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.TextParser;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;

public abstract class VersionComparator {
	protected static TextParser textParser = new TextParser();

	public static int compare(String srcVersion, String dstVersion) {
		Validate.notEmpty(srcVersion, "srcVersion is empty!");
		Validate.notEmpty(dstVersion, "dstVersion is empty!");
		srcVersion = srcVersion + '.';
		dstVersion = dstVersion + '.';
		BiCircularList<TextToken> srcTokens = textParser.parse(srcVersion);
		BiCircularList<TextToken> dstTokens = textParser.parse(dstVersion);
		double comp = 0;
		do {
			if (srcTokens.isEmpty() && dstTokens.isEmpty()) {
				if (srcTokens.isEmpty()) {
					if (dstTokens.isEmpty()) {
						return 0;
					} else {
						return -1;
					}
				} else {
					return 1;
				}
			}
			TextToken srcToken = srcTokens.remove();
			TextToken dstToken = dstTokens.remove();
			// When remove() gives a null token for one side, that side is treated as the lower
			// version.
			if (srcToken == null) {
				return -1;
			} else if (dstToken == null) {
				return 1;
			}

			if ((srcToken.getTokenType().getMainType() == TextType.Integer || srcToken
					.getTokenType().getMainType() == TextType.Float)
					&& (dstToken.getTokenType().getMainType() == TextType.Integer || dstToken
							.getTokenType().getMainType() == TextType.Float)) {
				// Numeric tokens compare by value, so 10 sorts above 9, which a string comparison
				// would not do.
				double si = Double.valueOf(srcToken.getToken());
				double di = Double.valueOf(dstToken.getToken());
				comp = si - di;
			} else {
				// Mixed or non-numeric pairs fall back to String.compareTo, which is lexicographic
				// and case-sensitive.
				comp = srcToken.getToken().compareTo(dstToken.getToken());
			}
			if (comp == 0) {
				continue;
			} else {
				break;
			}
		} while (true);
		return ret(comp);
	}

	/**
	 * Reduces a numeric difference or compareTo result to its sign. A gap of 3.5 becomes 1 and a
	 * gap of -2 becomes -1.
	 */
	protected static int ret(double comp) {
		if (comp > 0) {
			return 1;
		} else if (comp < 0) {
			return -1;
		} else {
			return 0;
		}
	}
}
