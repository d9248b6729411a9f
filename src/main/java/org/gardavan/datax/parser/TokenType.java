/*
 * Pairs a required main type with an optional free-form sub-type; equality compares both, and two
 * null sub-types count as equal.
 */
package org.gardavan.datax.parser;

import java.util.Objects;

import org.apache.commons.lang3.Validate;

/**
 * 词语的类型
 */
public class TokenType {

    /**
     * 词语主类型
     */
    protected TextType mainType = TextType.String;

    /**
     * 词语次类型
     */
    protected String subType;

    public TokenType(TextType mainType) {
        this(mainType, null);
    }

    public TokenType(TextType mainType, String subType) {
        // Validate.notNull throws on a null main type, so getMainType never returns null.
        Validate.notNull(mainType, "mainType is null!");
        this.mainType = mainType;
        this.subType = subType;
    }

    /**
     * 获取词语主类型
     *
     * @return 词语主类型
     */
    public TextType getMainType() {
        return mainType;
    }

    /**
     * 获取词语次类型
     *
     * @return 词语次类型
     */
    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Hashes the main type only; equal objects share it, so this agrees with equals, though types
     * differing only by sub-type collide.
     */
    @Override
    public int hashCode() {
        return mainType.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TokenType) {
            TokenType tokenType = (TokenType) obj;
            if (this.mainType != tokenType.mainType) {
                return false;
            }
            return Objects.equals(this.subType,tokenType.getSubType());
        }
        return false;
    }
}
