/*
 * Feeds the activity's category and channel lists to Android ListViews, reading the activity's
 * fields live on every call. After categories, channels or any index change, the list must be
 * told, for example through notifyDataSetChanged, before rows redraw. Each row shows two states:
 * selected for the chosen item, and activated for the focus row of the panel that has focus.
 * Channel rows also show an icon, a numbered or quality-annotated title, and a play or favourite
 * marker.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import click.pfast.pfast.NativeLivePlayerActivity;
import click.pfast.pfast.R;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * One adapter class serves both lists. Kind 0 shows the activity's categories and any other kind
 * shows its channels.
 */
public final class ListPanelAdapter extends BaseAdapter {
    public final int kind;
    public final NativeLivePlayerActivity activity;

    public ListPanelAdapter(NativeLivePlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        switch (this.kind) {
            case 0:
                return ((List) this.activity.categories).size();
            default:
                return this.activity.channels.size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (this.kind) {
            case 0:
                return ((List) this.activity.categories).get(i);
            default:
                return this.activity.channels.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.kind) {
            case 0:
                // Category ids are row positions, so they change when the list is reordered;
                // hasStableIds is not overridden and keeps BaseAdapter's false.
                return (long) i;
            default:
                // The id comes from the channel id's hash, so it follows the channel rather than
                // its row position.
                return (long) this.activity.channels.get(i).id.hashCode();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        switch (this.kind) {
            case 0:
                if (view == null) {
                    // Inflated only when no recycled view is offered; a recycled view already has
                    // this layout, because each adapter instance serves a single list.
                    view = this.activity.getLayoutInflater().inflate(R.layout.item_category, parent, false);
                }
                ((TextView) view.findViewById(R.id.cat_name)).setText(((Category) ((List) this.activity.categories).get(i)).name);
                // Activated marks the focused row only while the categories panel has focus.
                // Selected marks the chosen category.
                boolean activated = this.activity.focusPanel == FocusPanel.CATEGORIES && i == this.activity.categoryFocusIndex;
                // For example, with categoryIndex 2 and categoryFocusIndex 4 while the categories
                // panel has focus, row 2 is selected and row 4 is activated.
                view.setSelected(i == this.activity.categoryIndex);
                view.setActivated(activated);
                // Rows are not focusable; focus and choice are shown through the selected and
                // activated states.
                view.setFocusable(false);
                return view;
            default:
                if (view == null) {
                    view = this.activity.getLayoutInflater().inflate(R.layout.item_channel, parent, false);
                }
                View marker = view.findViewById(R.id.ch_marker);
                ImageView logo = view.findViewById(R.id.ch_logo);
                TextView name = view.findViewById(R.id.ch_name);
                TextView meta = view.findViewById(R.id.ch_meta);
                TextView favorite = view.findViewById(R.id.ch_favorite);
                // Indexed by adapter position, so i must stay below channels.size(), which is what
                // getCount returns.
                Channel channel = this.activity.channels.get(i);
                ExecutorService executor = ThumbnailLoader.executor;
                String icon = channel.icon;
                String channelId = channel.id;
                // The logo is loaded on every bind, so a recycled row never keeps the previous
                // channel's image.
                ThumbnailLoader.loadThumbnail(logo, icon);
                // Decides both the marker's selected state and whether the ▶ symbol is shown
                // below.
                boolean active;
                // A row is active when it sits at channelIndex or its id equals selectedChannelId.
                if (i != this.activity.channelIndex && !channelId.equals(this.activity.selectedChannelId)) {
                    active = false;
                    Object categoryChannels = this.activity.playlistChannels;
                    if (categoryChannels == null || !((Collection) categoryChannels).isEmpty()) {
                        for (Object item : (Iterable) categoryChannels) {
                            if (((Channel) item).id.equals(this.activity.selectedChannelId) && i == this.activity.channelIndex) {
                                active = true;
                                break;
                            }
                        }
                    }
                } else {
                    active = true;
                }
                // Activation follows focusPanel, so when focus moves to the categories no channel
                // row stays highlighted, even though channelFocusIndex is kept.
                boolean channelActivated = this.activity.focusPanel == FocusPanel.CHANNELS && i == this.activity.channelFocusIndex;
                marker.setSelected(active);
                marker.setActivated(channelActivated);
                view.setFocusable(false);
                // Match mode shows the cleaned title plus a quality line. Otherwise the title gets
                // a number prefix and the meta line is hidden.
                if (this.activity.matchMode) {
                    name.setText(QualityClassifier.cleanTitle(channel.name));
                    meta.setText(QualityClassifier.toDisplayName(QualityClassifier.qualityLabel(channel.name)));
                    meta.setVisibility(View.VISIBLE);
                } else {
                    // A missing or non-positive num falls back to the 1-based position, so row 0
                    // shows "1".
                    int displayNum = (channel.num == null || channel.num <= 0) ? (i + 1) : channel.num;
                    // For example, num 7 gives "7  " plus the title, while num 0 on row 4 gives "5
                    // " plus the title.
                    name.setText(displayNum + "  " + QualityClassifier.cleanTitle(channel.name));
                    meta.setVisibility(View.GONE);
                }
                // The playing marker wins over the favorite star; both use the same color.
                if (active) {
                    favorite.setVisibility(View.VISIBLE);
                    favorite.setText("▶");
                    favorite.setTextColor(0xFF22D3EE);
                } else if (this.activity.favoriteIds.contains(channelId)) {
                    favorite.setVisibility(View.VISIBLE);
                    favorite.setText("★");
                    favorite.setTextColor(0xFF22D3EE);
                } else {
                    // Reset on every bind, so a recycled row never keeps an old ▶ or ★.
                    favorite.setVisibility(View.GONE);
                }
                return view;
        }
    }
}
