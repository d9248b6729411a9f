/*
 * Declares one callback that receives a column statistics feature to tag.
 */
package org.gardavan.datax.sd;

public interface ColumnStatFeatureTagger {
	public void tag(ColumnStatFeature columnStatFeature);
}
