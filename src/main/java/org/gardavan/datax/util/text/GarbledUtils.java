/*
 * Scores a string for signs of garbled text by running a set of evaluators over it. isGarbled
 * builds a fresh list, passes every char to each evaluator's calc in turn, then sums what each
 * evaluate returns and calls the text garbled when the sum exceeds 8.0. Each evaluator keeps its
 * own counts, so one instance covers exactly one string and must see every char before evaluate is
 * called.
 */
package org.gardavan.datax.util.text;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gardavan.base.lang.IntWrapper;

public abstract class GarbledUtils {
    /**
     * Because each CharactersEvaluator scores at least 1.0, any single evaluator returning 8.0
     * lifts the total past the threshold. An empty string scores 2.0 from the two
     * CharactersEvaluators alone and is not garbled; null throws NullPointerException at
     * data.length().
     */
    public static boolean isGarbled(String data) {
        List<GarbledEvaluator> evaluators = buildGarbledEvaluators();

        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            calc(evaluators, ch);
        }

        double score = score(evaluators);
        if (score > 8.0) {
            return true;
        }

        return false;
    }

    protected static void calc(List<GarbledEvaluator> evaluators, char c) {
        for (GarbledEvaluator evaluator : evaluators) {
            evaluator.calc(c);
        }
    }

    protected static double score(List<GarbledEvaluator> evaluators) {
        double score = 0.0;
        for (GarbledEvaluator evaluator : evaluators) {
            score += evaluator.evaulate();
        }

        return score;
    }

    /**
     * A new list per call, since evaluators accumulate counts and cannot be reused across strings.
     */
    protected static List<GarbledEvaluator> buildGarbledEvaluators() {
        List<GarbledEvaluator> evaluators = new LinkedList<>();
        evaluators.add(new CJKDistributionEvaluator());
        evaluators.add(new SpaceDistributionEvaluator());
        evaluators.add(new CharTypeEvaluator());
        evaluators.add(new CharactersEvaluator(new char[] {}));
        evaluators.add(new CharactersEvaluator(new char[] {}));
        return evaluators;
    }

    protected interface GarbledEvaluator {
        void calc(char ch);

        double evaulate();
    }

    /**
     * Among chars in the CJK Unified Ideographs block, those isChinese accepts count as Chinese
     * and the rest, 0x9FD0 to 0x9FFF, as other. Scores 8.0 when Chinese makes up over half the
     * text and other exceeds a fifth of Chinese: 10 chars with 6 Chinese and 2 other give 7/10 =
     * 0.7 and 2/7 ≈ 0.29, so 8.0.
     */
    protected static class CJKDistributionEvaluator implements GarbledEvaluator {
        protected double count = 0.0;

        /**
         * Starts at 1.0 so the ratio in evaluate never divides by zero; the extra one also enters
         * the Chinese share.
         */
        protected double chineseCount = 1.0;

        protected double otherCount;

        @Override
        public void calc(char ch) {
            count++;
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
            if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                if (DataxCharUtils.isChinese(ch)) {
                    chineseCount++;
                } else {
                    otherCount++;
                }
            }
        }

        @Override
        public double evaulate() {
            if (chineseCount / count > 0.5 && otherCount / chineseCount > 0.2) {
                return 8.0;
            }

            return 0.0;
        }
    }

    /**
     * Scores 8.0 for text that is mostly non-CJK and has few separators (whitespace, '/' or '\\'):
     * 50 letters and 3 spaces give count 53 over spliterCount 4 = 13.25, above 10. Both counters
     * start at 1.0, so text of four chars or fewer has a CJK share of at least 0.25 and scores 0.
     */
    protected static class SpaceDistributionEvaluator implements
            GarbledEvaluator {
        protected double count = 0.0;

        protected double spliterCount = 1.0;

        protected double cjkCount = 1.0;

        @Override
        public void calc(char ch) {
            count++;
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
            if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                if (DataxCharUtils.isChinese(ch) || DataxCharUtils.isJpanese(ch)) {
                    cjkCount++;
                }
            }

            if (Character.isWhitespace(ch) || ch == '/' || ch == '\\') {
                spliterCount++;
            }
        }

        @Override
        public double evaulate() {
            if (cjkCount / count > 0.2) {
                return 0.0;
            }

            if (count / spliterCount > 10.0) {
                return 8.0;
            }

            return 0.0;
        }
    }

    /**
     * Tallies each char under a category key chosen by whether it is a digit, neither letter nor
     * digit, or other, creating the key's counter at 0 on first use. evaluate takes each key's
     * share p and scores it through two banded branches: one adds 3 below 0.4 and 1 below 0.6, the
     * other adds 8 above 0.8, 5 above 0.5 and 3 above 0.3.
     */
    protected static class CharTypeEvaluator implements GarbledEvaluator {
        protected double count = 0.0;

        protected Map<String, IntWrapper> ctMap = new HashMap<>();

        @Override
        public void calc(char ch) {
            String type = "";
            if (Character.isDigit(ch)) {
                type = "";
            } else if (!Character.isLetterOrDigit(ch)) {
                type = "";
            }

            IntWrapper intWrapper = ctMap.get(type);
            if (intWrapper == null) {
                intWrapper = new IntWrapper(0);
                ctMap.put(type, intWrapper);
            }

            intWrapper.setValue(intWrapper.getValue() + 1);
            count++;
        }

        @Override
        public double evaulate() {
            double score = 0.0;
            for (Map.Entry<String, IntWrapper> entry : ctMap.entrySet()) {
                double p = entry.getValue().getValue() / count;
                if (entry.getKey().equals("")) {
                    if (p < 0.4) {
                        score += 3;
                    } else if (p < 0.6) {
                        score++;
                    }
                } else if (entry.getKey().equals("")) {
                    if (p > 0.8) {
                        score += 8;
                    } else if (p > 0.5) {
                        score += 5;
                    } else if (p > 0.3) {
                        score += 3;
                    }
                }
            }

            return score;
        }
    }

    /**
     * Counts how many input chars belong to the given set, where duplicate constructor chars
     * collapse; evaluate maps that share to a score from 1.0 (0.2 or less) up to 10.0 (above 0.5).
     * For 10 chars with 3 members p is 0.3, not above 0.3, so the score is 4.0; with no input,
     * chars/count is NaN, every test fails and the score stays 1.0.
     */
    protected static class CharactersEvaluator implements GarbledEvaluator {
        protected Set<Character> characters = new HashSet<>();

        protected double count = 0.0;

        protected int chars = 0;

        public CharactersEvaluator(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                characters.add(chars[i]);
            }
        }

        @Override
        public void calc(char ch) {
            count++;
            if (!characters.contains(ch)) {
                return;
            }

            chars++;
        }

        @Override
        public double evaulate() {
            double score = 1.0;
            double p = chars / count;
            if (p > 0.5) {
                score = 10.0;
            } else if (p > 0.4) {
                score = 8.0;
            } else if (p > 0.3) {
                score = 6.0;
            } else if (p > 0.2) {
                score = 4.0;
            }

            return score;
        }
    }

}
