/*
 * Checks a value's toString against a regular expression that must cover the whole text.
 */
package org.gardavan.datax.constraint;

import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

public class PatternConstraint extends AbstractConstraint {
    protected String pattern;
    protected transient Pattern regPattern;
  
    public PatternConstraint(){
	constraintType = ConstraintType.PATTERN;
    }
   
    /**
     * Lazily compiles for Gson-built instances; matches() needs a full match, so \d+ accepts 123
     * but not a123.
     */
    @Override
    public synchronized boolean isValidate(Object obj) {
	if (obj == null) {
	    return false;
	}
	if (regPattern == null) {
	    regPattern = Pattern.compile(pattern);
	}
	if (regPattern.matcher(obj.toString()).matches()) {
	    return true;
	}
	return false;
    }

    public String getPattern() {
	return pattern;
    }

    public void setPattern(String pattern) {
	// Null or empty patterns are rejected before compiling.
	Validate.notEmpty(pattern, "Pattern is empty!");
	this.pattern = pattern;
	this.regPattern = Pattern.compile(pattern);
    }
}
