/*
 * Matches fixed phrases in the token stream and replaces each match with a single String token
 * carrying the phrase's sub-type. Phrases are parsed into tokens with a TextParser and grouped by
 * the text of their first token, so extract tries only the rules whose first token equals the
 * current one. Within a group, rules are kept longest first, so the longest phrase that matches
 * wins.
 */
package org.gardavan.datax.parser.biz;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.lang.BiCircularList;
import org.gardavan.datax.parser.BizTokenExtrator;
import org.gardavan.datax.parser.TextParser;
import org.gardavan.datax.parser.TextToken;
import org.gardavan.datax.parser.TextType;
import org.gardavan.datax.parser.TokenType;

public class PhraseExtractor implements BizTokenExtrator {

    protected TextParser textParser;

    /**
     * Maps the text of a phrase's first token to its rules, ordered by descending token count.
     */
    protected Map<String, List<PhraseRule>> rulesMap;

    public PhraseExtractor() {
	textParser = new TextParser();
	rulesMap = new HashMap<String, List<PhraseRule>>();
    }

    public PhraseExtractor addPhrase(String phrase, String subType) {
	return addPhrase(textParser.parse(phrase), subType);
    }

    public PhraseExtractor addPhrase(BiCircularList<TextToken> phraseTokens,
	    String subType) {
	PhraseRule phraseRule = new PhraseRule(phraseTokens, subType);
	// The key is the text at the phrase list's current cursor position.
	TextToken token = phraseTokens.get();
	List<PhraseRule> phraseRules = rulesMap.get(token.getToken());
	if (phraseRules == null) {
	    phraseRules = new LinkedList<PhraseRule>();
	    rulesMap.put(token.getToken(), phraseRules);
	}

	int pos = getInsertPos(phraseRule, phraseRules);
	if (pos == -1) {
	    phraseRules.add(phraseRule);
	} else {
	    phraseRules.add(pos, phraseRule);
	}

	return this;
    }

    /**
     * Returns the index of the first rule with fewer tokens, or -1 to append. Example: for group
     * lengths 3, 2, 2, a new 2-token phrase gets -1, so equal lengths keep insertion order, while
     * a 4-token phrase gets 0.
     */
    protected int getInsertPos(PhraseRule phraseRule,
	    List<PhraseRule> phraseRules) {
	int i = 0;
	for (PhraseRule listRule : phraseRules) {
	    if (listRule.phraseTokens.size() < phraseRule.phraseTokens.size()) {
		return i;
	    }
	    i++;
	}
	return -1;
    }

    public PhraseExtractor clearPhrases() {
	rulesMap.clear();
	return this;
    }

    @Override
    public boolean extract(Stack<TextToken> stack, BiCircularList<TextToken> tokens) {
	TextToken token = tokens.get();
	// Integer tokens never start a phrase here.
	if (token.getTokenType().getMainType() == TextType.Integer) {
	    return false;
	}

	List<PhraseRule> phraseRules = rulesMap.get(token.getToken());
	if (phraseRules == null) {
	    return false;
	}

	TextToken phraseToken = null;
	// Rules are tried in list order; a failed rule rewinds the cursor, so the next rule starts
	// from the same token.
	for (PhraseRule phraseRule : phraseRules) {
	    phraseToken = phraseRule.extract(tokens);
	    if (phraseToken != null) {
		stack.add(phraseToken);
		return true;
	    }
	}

	return false;
    }

    protected static class PhraseRule {
	protected BiCircularList<TextToken> phraseTokens;
	protected String subType;

	public PhraseRule(BiCircularList<TextToken> phraseTokens, String subType) {
	    // A null or empty token list or an empty sub-type throws here, before the rule is filed in
	    // the map.
	    Validate.notNull(phraseTokens, "phraseTokens is null!");
	    Validate.isTrue(!phraseTokens.isEmpty(), "phraseTokens is empty!");
	    Validate.notEmpty(subType, "subType is empty!");

	    this.phraseTokens = phraseTokens;
	    this.subType = subType;
	}

	/**
	 * On full match the cursor is left just past the phrase; on mismatch, or when the list ends
	 * first, it is rewound by the steps taken.
	 */
	public TextToken extract(BiCircularList<TextToken> tokens) {
	    int rollbackSteps = 0;
	    StringBuilder sbud = new StringBuilder();
	    int offset = -1;

	    for (TextToken pt : phraseTokens) {
		TextToken token = tokens.get();
		// Reaching the head after at least one step means the list wrapped around before the
		// phrase finished.
		if ((rollbackSteps > 0 && tokens.isHead())
			|| !pt.getToken().equals(token.getToken())) {
		    rollback(tokens, rollbackSteps);
		    return null;
		}
		sbud.append(token.getToken());
		if (offset == -1) {
		    offset = token.getOffset();
		}
		tokens.next();
		rollbackSteps++;
	    }

	    return buildTextToken(sbud.toString(), offset);
	}

	protected TextToken buildTextToken(String token, int offset) {
	    TextToken textToken = new TextToken(offset, token);
	    textToken.setTokenType(new TokenType(TextType.String, subType));
	    // The unicode block is taken from the phrase's own first token, not from the matched text.
	    textToken.setUnicodeBlock(phraseTokens.get(0).getUnicodeBlock());
	    return textToken;
	}

	protected void rollback(BiCircularList<TextToken> tokens,
		int rollbackSteps) {
	    for (int i = 0; i < rollbackSteps; i++) {
		tokens.prev();
	    }
	}
    }
}
