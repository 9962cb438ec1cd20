/*
 * Runnable that rebuilds two parts of the live player UI from list-of-map payloads. Mode 0 turns
 * rows into EPG entries, sorts them with EpgEntryComparator, stores them on the activity and hands
 * them to the EPG adapter. Any other mode turns rows into quality variants and rebuilds the row of
 * focusable quality pills from them. Both paths treat a null payload as an empty list, and both
 * touch Android views, which must happen on the UI thread.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import click.pfast.pfast.NativeLivePlayerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class LiveUiRefresher implements Runnable {
    public final int mode;
    public final NativeLivePlayerActivity activity;
    public final Object payload;

    public LiveUiRefresher(NativeLivePlayerActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Shared empty list, used when the payload is not a list of maps.
        List empty = EmptyList.INSTANCE;
        Object payload = this.payload;
        NativeLivePlayerActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                List sorted = empty;
                ArrayList rows = NativeLivePlayerActivity.asMapList(payload);
                if (rows != null) {
                    ArrayList entries = new ArrayList<>();
                    int size = rows.size();
                    int i = 0;
                    while (i < size) {
                        Object row = rows.get(i);
                        i++;
                        Map map = (Map) row;
                        Object titleValue = map.get("title");
                        String text;
                        String title;
                        // Titles are trimmed; a missing title becomes empty and gets a placeholder
                        // title only once the entry is known to be kept.
                        if (titleValue != null && (text = titleValue.toString()) != null) {
                            title = StringsKt.trim((CharSequence) text).toString();
                        } else {
                            title = null;
                        }
                        if (title == null) {
                            title = "";
                        }
                        Object startValue = map.get("startMs");
                        Long start;
                        // Times may arrive as numbers or numeric strings: 1500 and "1500" both
                        // give 1500, a Double is truncated by longValue, and text such as "abc"
                        // gives null.
                        if (startValue instanceof Number) {
                            start = ((Number) startValue).longValue();
                        } else if (startValue instanceof String) {
                            start = StringsKt.toLongOrNull((String) startValue);
                        } else {
                            start = null;
                        }
                        // Entries without both start and end times are skipped.
                        EpgEntry entry = null;
                        if (start != null) {
                            long startMs = start;
                            Object endValue = map.get("endMs");
                            Long end;
                            if (endValue instanceof Number) {
                                end = ((Number) endValue).longValue();
                            } else if (endValue instanceof String) {
                                end = StringsKt.toLongOrNull((String) endValue);
                            } else {
                                end = null;
                            }
                            if (end != null) {
                                long endMs = end;
                                if (title.length() == 0) {
                                    title = "Sem título";
                                }
                                Object descriptionValue = map.get("description");
                                String description = descriptionValue != null ? descriptionValue.toString() : null;
                                // The description is kept as given, untrimmed, or null when the
                                // key is absent.
                                entry = new EpgEntry(title, startMs, endMs, description);
                            }
                        }
                        if (entry != null) {
                            entries.add(entry);
                        }
                    }
                    // This runs only when rows is non-null; otherwise sorted stays the empty list
                    // and the EPG is cleared.
                    sorted = CollectionsKt.sortedWith(entries, new EpgEntryComparator());
                }
                activity.epgEntries = sorted;
                activity.updateEpgOverlay();
                EpgAdapter epgAdapter = activity.epgAdapter;
                if (epgAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("epgAdapter");
                    throw null;
                }
                List entries = activity.epgEntries;
                epgAdapter.entries = entries;
                NativeLivePlayerActivity owner = epgAdapter.activity;
                // A focus index past the end resets to the top, e.g. focus 5 with 3 entries
                // becomes 0; a valid index is kept.
                if (owner.epgFocusIndex >= entries.size()) {
                    owner.epgFocusIndex = 0;
                }
                epgAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                ArrayList rows = NativeLivePlayerActivity.asMapList(payload);
                ArrayList variants;
                if (rows != null) {
                    variants = new ArrayList<>();
                    int size = rows.size();
                    int i = 0;
                    while (i < size) {
                        Object row = rows.get(i);
                        i++;
                        // Each row is parsed the same way as a channel, and rows that give null
                        // are skipped.
                        Channel channel = NativeLivePlayerActivity.channelFromMap((Map) row);
                        if (channel != null) {
                            variants.add(channel);
                        }
                    }
                } else {
                    variants = null;
                }
                // A null or non-list payload leaves an empty variant list, which hides the quality
                // row below.
                activity.playlistChannels = variants != null ? variants : empty;
                // Focus is cleared first. Then the old pills leave both the row view and the
                // chipViews list, which are kept in step.
                activity.clearAllFocus();
                ArrayList pillViews = activity.chipViews;
                ViewGroup pills = activity.chipRow;
                if (pills == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qualityPills");
                    throw null;
                }
                pills.removeAllViews();
                pillViews.clear();
                // The quality row is only shown when there is a choice to make.
                boolean hasChoice = ((List) activity.playlistChannels).size() > 1;
                View scroll = activity.chipScroll;
                if (scroll == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qualityScroll");
                    throw null;
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so with one variant or none the row is
                // removed from layout entirely.
                scroll.setVisibility(hasChoice ? 0 : 8);
                // With no choice, HUD focus is reset directly and no pills are built.
                if (!hasChoice) {
                    activity.resetHudFocus();
                    activity.focusHudButton();
                } else {
                    int index = 0;
                    Iterator iterator = ((Iterable) activity.playlistChannels).iterator();
                    while (iterator.hasNext()) {
                        int next = index + 1;
                        Channel variant = (Channel) iterator.next();
                        // Each label comes from the variant name, first mapped to a quality label
                        // and then shortened.
                        String label = QualityClassifier.toShortName(QualityClassifier.qualityLabel(variant.name));
                        TextView pill = new TextView(activity);
                        pill.setText(label);
                        pill.setTextColor(-1);
                        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 13sp and white (-1
                        // is 0xFFFFFFFF), padded 10dp at the sides and 5dp above and below.
                        pill.setTextSize(2, 13.0F);
                        pill.setPadding(activity.dpToPx(10), activity.dpToPx(5), activity.dpToPx(10), activity.dpToPx(5));
                        pill.setBackgroundResource(2131165271);
                        // Also focusable in touch mode, so a pill can hold focus whether it is
                        // reached by keys or by touch.
                        pill.setFocusable(true);
                        pill.setFocusableInTouchMode(true);
                        // -2 is WRAP_CONTENT. Every pill after the first gets an 8dp start margin,
                        // so three pills have two gaps.
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                        if (index > 0) {
                            params.setMarginStart(activity.dpToPx(8));
                        }
                        pill.setLayoutParams(params);
                        // Each listener captures its own variant, so a click selects that variant
                        // through selectChannel.
                        pill.setOnClickListener(new QualityClickListener(activity, variant));
                        // The pill goes into chipViews and into the emptied row in the same order,
                        // so a pill's list index equals its child index.
                        pillViews.add(pill);
                        ViewGroup group = activity.chipRow;
                        if (group == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("qualityPills");
                            throw null;
                        }
                        group.addView(pill);
                        index = next;
                    }
                    // Channel rows are refreshed and HUD focus reset only after all pills exist.
                    activity.refreshChannelRows();
                    activity.resetHudFocus();
                    activity.focusHudButton();
                }
                break;
            }
        }
    }
}
