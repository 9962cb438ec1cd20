/*
 * Reads quality tags out of titles. qualityLabel lowercases a title and picks one label by
 * priority: 4K/UHD, then FHD/1080, then H265 alone, then HD, SD and a default. It adds " ALT" when
 * an alternate marker is present. toDisplayName and toShortName turn those labels into the text
 * that is shown. cleanTitle removes tags and bracketed parts to leave the bare title. Each pattern
 * is compiled once, in the static initializer.
 */
package app.live;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.regex.Pattern;

public abstract class QualityClassifier {
    public static final Regex h265Pattern;
    public static final Regex uhdPattern;
    public static final Regex fhdPattern;
    public static final Regex blankPattern;
    public static final Regex hdPattern;
    public static final Regex sdPattern;
    public static final Regex altPattern;
    public static final Regex tokenPattern;

    /**
     * Works on the trimmed input: tags become spaces, then bracketed segments are removed, then
     * whitespace runs collapse. For example, "espn fhd [alt]" reduces to "espn" before the word
     * pass. If nothing is left, the trimmed original is returned, so a title made only of tags
     * keeps its text.
     */
    public static final String cleanTitle(String str) {
        String trimmed = StringsKt.trim(str).toString();
        Regex tokens = tokenPattern;
        tokens.getClass();
        Intrinsics.checkNotNullParameter(trimmed, "input");
        String replaceAll = tokens.toPattern().matcher(trimmed).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
        // Drop anything in brackets, then collapse whitespace.
        Pattern compile = Pattern.compile("[\\[\\(\\{].*?[\\]\\)\\}]");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
        // The lazy match runs from any opening bracket to the nearest closing bracket of any kind,
        // so "(a]" is removed as well.
        String replaceAll2 = compile.matcher(replaceAll).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll2, "replaceAll(...)");
        Pattern compile2 = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
        String replaceAll3 = compile2.matcher(replaceAll2).replaceAll(" ");
        Intrinsics.checkNotNullExpressionValue(replaceAll3, "replaceAll(...)");
        String obj2 = StringsKt.trim(replaceAll3).toString();
        if (obj2.length() == 0) {
            return StringsKt.trim(str).toString();
        }
        // Each space-separated word passes through EntryFormatter(1), and the words are rejoined
        // with single spaces.
        return CollectionsKt.joinToString(StringsKt.split(obj2, new char[]{' '}, false, 0), " ", "", "", -1, "...", new EntryFormatter(1));
    }

    public static final String qualityLabel(String title) {
        String str = title.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(str, "toLowerCase(...)");
        // The codec flag is found first so it can be combined with the resolution label below.
        boolean isH265 = h265Pattern.containsMatchIn(str);
        // Starts as "4K", so a 4K/UHD match without H265 needs no assignment. For example, "sport
        // 4k hevc" gives "4K H265" and "canal 1080 alt" gives "FHD ALT".
        String label = "4K";
        if (uhdPattern.containsMatchIn(str)) {
            if (isH265) {
                label = "4K H265";
            }
        } else if (fhdPattern.containsMatchIn(str)) {
            label = "FHD";
            if (isH265) {
                label = "FHD H265";
            }
        } else if (isH265) {
            label = "H265";
        } else if (blankPattern.containsMatchIn(str) || (hdPattern.containsMatchIn(str) && !StringsKt.contains(str, "fhd", false) && !StringsKt.contains(str, "full", false))) {
            label = "HD";
        } else if (sdPattern.containsMatchIn(str)) {
            label = "SD";
        } else {
            label = "Padrão";
        }
        if (altPattern.containsMatchIn(str)) {
            return label.concat(" ALT");
        }
        return label;
    }

    /**
     * Strips a trailing " ALT", then maps FHD, FHD H265 and Padrão to their display forms and
     * sends other labels through toShortName. " Alternativo" is added back if a suffix was
     * stripped, so "FHD ALT" gives "Full HD Alternativo". The hash checks only preselect; each
     * branch still confirms with equals.
     */
    public static final String toDisplayName(String q) {
        Intrinsics.checkNotNullParameter(q, "q");
        boolean endsWith = q.endsWith(" ALT");
        if (endsWith && q.endsWith(" ALT")) {
            q = q.substring(0, q.length() - 4);
            Intrinsics.checkNotNullExpressionValue(q, "substring(...)");
        }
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
     * Only the two default labels change, to STD and STD ALT; any other label comes back
     * unchanged.
     */
    public static final String toShortName(String q) {
        Intrinsics.checkNotNullParameter(q, "q");
        if (q.equals("Padrão")) {
            return "STD";
        }
        return q.equals("Padrão ALT") ? "STD ALT" : q;
    }

    static {
        // These patterns are written in lowercase because qualityLabel matches them against
        // lowercased text. h265 accepts forms such as "h265", "h.265" and "h 265".
        Regex h265 = new Regex("h\\.?\\s*265|hevc|x265");
        h265Pattern = h265;
        uhdPattern = new Regex("\\b4k\\b|\\buhd\\b|\\[4k\\]|\\[uhd\\]");
        fhdPattern = new Regex("\\bfhd\\b|full\\s*hd|fullhd|1080");
        blankPattern = new Regex("");
        hdPattern = new Regex("\\bhd\\b|\\[hd\\]");
        sdPattern = new Regex("\\bsd\\b|480");
        altPattern = new Regex("\\balternativo\\b|\\balternativa\\b|\\balt\\b|\\[alt\\]|\\[alternativo\\]");
        tokenPattern = new Regex("\\b(4k|uhd|fhd|full\\s*hd|fullhd|1080p?|720p?|480p?|hd|sd|hq|lq|h\\.?\\s*265|hevc|x265|avc|h\\.?\\s*264|alternativo|alternativa|alt)\\b|\\[(?:4k|uhd|fhd|hd|sd|h265|hevc|alt|alternativo)\\]");
    }
}
