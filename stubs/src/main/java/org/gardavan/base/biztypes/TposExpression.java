// Stand-in for the maker's org.gardavan.base library (not available here), written from this project's callers.
package org.gardavan.base.biztypes;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A time-point expression: "now" or "today" (midnight), each optionally followed by signed
 * offsets with a unit y, M, d, h, m or s (e.g. "now-1d", "today+2h-30m"), or an absolute
 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". Anything else is refused with IllegalArgumentException.
 * Relative expressions are evaluated each time getDate() is called.
 */
public class TposExpression {
    private static final Pattern RELATIVE = Pattern.compile("(now|today)((?:[+-]\\d+[yMdhms])*)");

    private static final Pattern OFFSET = Pattern.compile("([+-]\\d+)([yMdhms])");

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter
            .ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd")
            .withResolverStyle(ResolverStyle.STRICT);

    private final String expression;

    public TposExpression(String expression) {
        this.expression = expression;
        evaluate();
    }

    public Date getDate() {
        return Date.from(evaluate().atZone(ZoneId.systemDefault()).toInstant());
    }

    private LocalDateTime evaluate() {
        if (expression == null) {
            throw new IllegalArgumentException("The time point expression is null!");
        }
        Matcher matcher = RELATIVE.matcher(expression);
        if (!matcher.matches()) {
            try {
                if (expression.length() == 10) {
                    return LocalDate.parse(expression, DATE).atStartOfDay();
                }
                return LocalDateTime.parse(expression, DATE_TIME);
            } catch (DateTimeParseException e) {
                throw new IllegalArgumentException(String.format(
                        "Invalid time point expression '%s'!", expression), e);
            }
        }
        LocalDateTime time = matcher.group(1).equals("now") ? LocalDateTime.now()
                : LocalDate.now().atStartOfDay();
        Matcher offset = OFFSET.matcher(matcher.group(2));
        while (offset.find()) {
            long n = Long.parseLong(offset.group(1));
            switch (offset.group(2)) {
                case "y": time = time.plusYears(n); break;
                case "M": time = time.plusMonths(n); break;
                case "d": time = time.plusDays(n); break;
                case "h": time = time.plusHours(n); break;
                case "m": time = time.plusMinutes(n); break;
                default: time = time.plusSeconds(n); break;
            }
        }
        return time;
    }
}
