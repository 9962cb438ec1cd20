package app.live;

import checks.Checks;

import collections.CollectionUtils;

import text.PatternMatcher;

import text.StringUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class QualityClassifier {
    public static final PatternMatcher h265Pattern;
    public static final PatternMatcher uhdPattern;
    public static final PatternMatcher fhdPattern;
    public static final PatternMatcher blankPattern;
    public static final PatternMatcher hdPattern;
    public static final PatternMatcher sdPattern;
    public static final PatternMatcher altPattern;
    public static final PatternMatcher tokenPattern;

    /**
     * Strips quality tokens and bracketed text from a title. If nothing is left, the trimmed
     * original is returned instead.
     */
    public static final String cleanTitle(String str) {
        String obj = StringUtils.trim(str).toString();
        PatternMatcher tokens = tokenPattern;
        tokens.getClass();
        Checks.checkParameter(obj, "input");
        // Tokens are replaced by a space rather than removed, so neighbouring words stay apart.
        String replaceAll = tokens.pattern.matcher(obj).replaceAll(" ");
        Checks.checkResult(replaceAll, "replaceAll(...)");
        // Drop anything in brackets, then collapse whitespace.
        Pattern compile = Pattern.compile("[\\[\\(\\{].*?[\\]\\)\\}]");
        Checks.checkResult(compile, "compile(...)");
        // The lazy match stops at the first closing bracket of any kind. For example, in "[a) b]"
        // only "[a)" is removed.
        String replaceAll2 = compile.matcher(replaceAll).replaceAll(" ");
        Checks.checkResult(replaceAll2, "replaceAll(...)");
        Pattern compile2 = Pattern.compile("\\s+");
        Checks.checkResult(compile2, "compile(...)");
        String replaceAll3 = compile2.matcher(replaceAll2).replaceAll(" ");
        Checks.checkResult(replaceAll3, "replaceAll(...)");
        String obj2 = StringUtils.trim(replaceAll3).toString();
        if (obj2.length() == 0) {
            return StringUtils.trim(str).toString();
        }
        // Words are rejoined with single spaces, and each word passes through EntryFormatter(1).
        return CollectionUtils.join(StringUtils.split(obj2, new char[]{' '}), " ", null, null, new EntryFormatter(1), 30);
    }

    /**
     * Checks run in priority order: 4K, then FHD, then bare H265, then HD, then SD, and otherwise
     * "Padrão". " ALT" can be appended to any of these. The title is lower-cased first.
     */
    public static final String qualityLabel(String title) {
        String str = title.toLowerCase(Locale.ROOT);
        Checks.checkResult(str, "toLowerCase(...)");
        boolean isH265 = h265Pattern.containsMatch(str);
        // Starts as "4K", so a 4K title without H265 keeps this value.
        String label = "4K";
        if (uhdPattern.containsMatch(str)) {
            if (isH265) {
                label = "4K H265";
            }
        } else if (fhdPattern.containsMatch(str)) {
            label = "FHD";
            if (isH265) {
                label = "FHD H265";
            }
        } else if (isH265) {
            label = "H265";
        } else if (blankPattern.containsMatch(str) || (hdPattern.containsMatch(str) && !StringUtils.contains(str, "fhd", false) && !StringUtils.contains(str, "full", false))) {
            label = "HD";
        } else if (sdPattern.containsMatch(str)) {
            label = "SD";
        } else {
            label = "Padrão";
        }
        if (altPattern.containsMatch(str)) {
            return label.concat(" ALT");
        }
        return label;
    }

    /**
     * Turns a quality label into display text. A trailing " ALT" is stripped, the rest is mapped,
     * and " Alternativo" is added back. For example, "FHD ALT" gives "Full HD Alternativo".
     */
    public static final String toDisplayName(String q) {
        Checks.checkParameter(q, "q");
        boolean endsWith = q.endsWith(" ALT");
        if (endsWith && q.endsWith(" ALT")) {
            q = q.substring(0, q.length() - 4);
            Checks.checkResult(q, "substring(...)");
        }
        // Each hash branch is confirmed with equals, so a string with a colliding hash still falls
        // through to toShortName.
        int hashCode = q.hashCode();
        String s;
        if (hashCode != -1911957877) {
            if (hashCode != -1103042873) {
                if (hashCode == 69570 && q.equals("FHD")) {
                    s = "Full HD";
                } else {
                    s = toShortName(q);
                }
            } else if (q.equals("FHD H265")) {
                s = "Full HD H265";
            } else {
                s = toShortName(q);
            }
        } else if (q.equals("Padrão")) {
            s = "STD";
        } else {
            s = toShortName(q);
        }
        return endsWith ? s.concat(" Alternativo") : s;
    }

    /**
     * Maps "Padrão" to "STD" and keeps a " ALT" suffix. Any other label is returned unchanged.
     */
    public static final String toShortName(String q) {
        Checks.checkParameter(q, "q");
        if (q.equals("Padrão")) {
            return "STD";
        }
        return q.equals("Padrão ALT") ? "STD ALT" : q;
    }

    static {
        // qualityLabel lower-cases titles before matching, so these patterns are written in
        // lower-case.
        PatternMatcher h265 = new PatternMatcher("h\\.?\\s*265|hevc|x265");
        h265Pattern = h265;
        uhdPattern = new PatternMatcher("\\b4k\\b|\\buhd\\b|\\[4k\\]|\\[uhd\\]");
        fhdPattern = new PatternMatcher("\\bfhd\\b|full\\s*hd|fullhd|1080");
        blankPattern = new PatternMatcher();
        hdPattern = new PatternMatcher("\\bhd\\b|\\[hd\\]");
        sdPattern = new PatternMatcher("\\bsd\\b|480");
        altPattern = new PatternMatcher("\\balternativo\\b|\\balternativa\\b|\\balt\\b|\\[alt\\]|\\[alternativo\\]");
        tokenPattern = new PatternMatcher("\\b(4k|uhd|fhd|full\\s*hd|fullhd|1080p?|720p?|480p?|hd|sd|hq|lq|h\\.?\\s*265|hevc|x265|avc|h\\.?\\s*264|alternativo|alternativa|alt)\\b|\\[(?:4k|uhd|fhd|hd|sd|h265|hevc|alt|alternativo)\\]");
    }
}
