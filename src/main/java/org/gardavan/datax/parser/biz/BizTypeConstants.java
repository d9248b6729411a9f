/*
 * Sub-type strings that the extractors put on merged String tokens; their "Num." and "Date."
 * prefixes are what BizTypeUtils tests.
 */
package org.gardavan.datax.parser.biz;

public abstract class BizTypeConstants {
	
    public static final String NUM_DOT_STRING= "Num.DotString";

    public static final String IP_ADDRESS = "Num.IpAddress";

    public static final String PERCENT = "Num.Percent";

    public static final String FRACTION = "Num.Fraction";
    
    public static final String NUM_EXPR_STRING= "Num.ExprString";

    public static final String URL = "Url";

    public static final String DATE_TIME = "Date.Datetime";

    public static final String DATE_WORD = "Date.Word";


}
