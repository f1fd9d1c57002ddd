package app.regex;

/**
 * Regular expressions for the SMS rule engine that give up instead of running away: every match
 * reads its input through a view that fails once baseTimeout milliseconds have passed since the
 * match started.
 */
public class Regex {
    /** Time budget of one match, in milliseconds. */
    public static int baseTimeout = 80;

    protected Regex() {
    }

    public static TimedPattern compile(String regex) {
        return new TimedPattern(java.util.regex.Pattern.compile(regex));
    }

    public static Matcher createMatcher(String regex) {
        return new Matcher(compile(regex), null);
    }

    /** Whether regex is found anywhere in text. */
    public static boolean find(String text, String regex) {
        return compile(regex).matcher(text).find();
    }

    /** Whether the whole text matches regex. */
    public static boolean matches(String text, String regex) {
        return compile(regex).matcher(text).matches();
    }

    /** Thrown when a match runs past its time budget. */
    public static final class TimeoutException extends RuntimeException {
        TimeoutException(String regex) {
            super("regex timed out: " + regex);
        }
    }

    /** A compiled expression. */
    public static class Pattern {
        final java.util.regex.Pattern pattern;

        Pattern(java.util.regex.Pattern pattern) {
            this.pattern = pattern;
        }

        public Match matcher(CharSequence input) {
            return new Match(this, input);
        }

        public void release() {
        }
    }

    public static class Compiled extends Pattern {
        Compiled(java.util.regex.Pattern pattern) {
            super(pattern);
        }
    }

    public static class CompiledPattern extends Compiled {
        CompiledPattern(java.util.regex.Pattern pattern) {
            super(pattern);
        }
    }

    public static class TimedPattern extends CompiledPattern {
        TimedPattern(java.util.regex.Pattern pattern) {
            super(pattern);
        }
    }

    /** Matches one expression against an input; match(input) starts over on a new input. */
    public static class Matcher {
        private final Pattern owner;
        /** The platform matcher over the time-limited input (null until given an input). */
        public java.util.regex.Matcher matcher;
        /** What replaceAll goes through when matcher is null. */
        public final Matcher fallback = this;
        private Boolean found;

        Matcher(Pattern owner, CharSequence input) {
            this.owner = owner;
            if (input != null) {
                this.matcher = owner.pattern.matcher(new Deadline(input, owner.pattern.pattern()));
            }
        }

        public Match match(CharSequence input) {
            return new Match(owner, input);
        }

        public boolean matched() {
            if (found == null) {
                found = find();
            }
            return found;
        }

        public boolean find() {
            return matcher.find();
        }

        public boolean matches() {
            return matcher.matches();
        }

        public String group(int group) {
            return matcher.group(group);
        }

        public int groupCount() {
            return matcher.groupCount();
        }

        public int start() {
            return matcher.start();
        }

        public int start(int group) {
            return matcher.start(group);
        }

        public int end() {
            return matcher.end();
        }

        public int end(int group) {
            return matcher.end(group);
        }

        public String replaceAll(String replacement) {
            return matcher.replaceAll(replacement);
        }

        public void reset() {
            found = null;
            if (matcher != null) {
                matcher.reset();
            }
        }

        public void release() {
            reset();
        }
    }

    public static class PatternMatcher extends Matcher {
        PatternMatcher(Pattern owner, CharSequence input) {
            super(owner, input);
        }
    }

    public static final class Match extends PatternMatcher {
        Match(Pattern owner, CharSequence input) {
            super(owner, input);
        }
    }

    /** The input seen through a clock: reading past the deadline throws TimeoutException. */
    private static final class Deadline implements CharSequence {
        private final CharSequence text;
        private final String regex;
        private final long deadline;

        Deadline(CharSequence text, String regex) {
            this(text, regex, System.nanoTime() + baseTimeout * 1_000_000L);
        }

        private Deadline(CharSequence text, String regex, long deadline) {
            this.text = text;
            this.regex = regex;
            this.deadline = deadline;
        }

        @Override
        public char charAt(int index) {
            if (System.nanoTime() > deadline) {
                throw new TimeoutException(regex);
            }
            return text.charAt(index);
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return new Deadline(text.subSequence(start, end), regex, deadline);
        }

        @Override
        public String toString() {
            return text.toString();
        }
    }
}
