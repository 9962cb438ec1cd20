/*
 * Feeds a list of EpgEntry objects into an Android list view, reusing row views and styling the
 * row whose programme is on air now. The owning NativeLivePlayerActivity supplies the layout
 * inflater and the focus state (epgFocused plus epgFocusIndex) that decides which single row shows
 * as activated.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import click.pfast.pfast.NativeLivePlayerActivity;
import click.pfast.pfast.R;

import kotlin.collections.EmptyList;

import java.util.List;

public final class EpgAdapter extends BaseAdapter {
    public final NativeLivePlayerActivity activity;
    /**
     * Raw list that starts empty, so getCount returns 0 until a real list is assigned; getView
     * casts each element to EpgEntry.
     */
    public List entries = EmptyList.INSTANCE;

    public EpgAdapter(NativeLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public Object getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list order changes.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused as is and only a null convertView triggers inflation, so every
        // field below must be reset on each call.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.item_epg, parent, false);
        }
        TextView title = view.findViewById(R.id.epg_title);
        TextView airing = view.findViewById(R.id.epg_airing);
        TextView time = view.findViewById(R.id.epg_time);
        EpgEntry entry = (EpgEntry) this.entries.get(i);
        title.setText(entry.title);
        title.setTypeface(null, entry.isAiring() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        airing.setVisibility(entry.isAiring() ? View.VISIBLE : View.GONE);
        time.setText(entry.timeRange());
        // A row is activated only while the activity reports EPG focus and its focus index equals
        // this position. Rows are never focusable themselves, so this activated state is the only
        // highlight they get.
        view.setActivated(this.activity.epgFocused && i == this.activity.epgFocusIndex);
        view.setFocusable(false);
        return view;
    }
}
