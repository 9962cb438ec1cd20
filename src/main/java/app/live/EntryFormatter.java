/*
 * Formats one element at a time for Kotlin's joinToString. For example, the entries of {a=1, b=2}
 * joined with ", " under kind 3 give "a=1, b=2". Other kinds use String.valueOf, so null becomes
 * "null".
 */
package app.live;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Transform for joinToString. Kind 3 writes a Map.Entry as "key=value"; kind 1 keeps a word as it
 * is; kind 0 (handed to VideoViewFactory, which never calls it) returns its argument too.
 */
public final class EntryFormatter implements Function1<Object, CharSequence> {
    public final int kind;

    public EntryFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final CharSequence invoke(Object item) {
        if (kind == 3) {
            Map.Entry entry = (Map.Entry) item;
            return entry.getKey() + "=" + entry.getValue();
        }
        return String.valueOf(item);
    }
}
