/*
 * Runs a full-screen live TV player from a JSON payload in the launching intent and from
 * asynchronous Bridge calls, whose result handlers are built with this activity and work on its
 * public fields and methods. onCreate parses the channels, categories, headers, format, engine and
 * favourites. It then wires the list adapters and click listeners, attaches a LivePlaybackHost to
 * the video container, and either asks the bridge for the channel list or starts loadChannel
 * directly. loadChannel requests EPG data, family pills and stream URLs, and tags the URL request
 * with the requestSeq counter. D-pad input moves between the bottom HUD, the left category and
 * channel panels, the EPG panel and the options panel, tracked by focusPanel, epgFocused and view
 * visibility. On back-out or destroy, the position, format, fill mode and engine are handed once
 * to the pending Flutter result.
 */
package click.pfast.pfast;

import androidx.core.view.WindowInsetsCompat;

import androidx.core.view.WindowInsetsControllerCompat;

import io.flutter.plugin.common.MethodChannel;

import app.playback.LivePlaybackHost;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Pair;

import app.media2.MediaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.events.PlayerEventSink;

import org.json.JSONArray;
import org.json.JSONObject;

import app.live.ActivityTask;
import app.live.Bridge;
import app.live.BridgeResultHandler;
import app.live.Category;
import app.live.Channel;
import app.live.QualityClassifier;
import app.live.LiveStartCallback;
import app.live.EpgEntry;
import app.live.EpgAdapter;
import app.live.FocusPanel;
import app.live.KeyedResultHandler;
import app.live.ListItemClickListener;
import app.live.ListPanelAdapter;
import app.live.ThumbnailLoader;
import app.live.NativeLivePlugin;
import app.live.NoopResultHandler;
import app.live.OptionClickListener;
import app.live.SequencedResultHandler;

import app.player.EngineSwitcher;
import app.player.PlaybackStats;
import app.player.Reporter;

import app.player2.EngineType;
import app.player2.IjkLoader;
import app.player2.PlayerStats;
import app.player2.PlayerEngine;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * Holds all player and UI state in public fields, so the adapters, listeners, tasks and result
 * handlers built with this activity can read and change it. The Handler, runOnUiThread and view
 * posts used here all run their work on the main thread.
 */
public final class NativeLivePlayerActivity extends Activity {

    public static final int zeroValue = 0;

    // ── Estado ───────────────────────────────────────────────────────────────
    public Object categories = EmptyList.INSTANCE;
    /**
     * Channels shown as quality chips in the HUD, read as a List of Channel. Position i here
     * matches chipViews position i, and channelCount treats a list of one entry, or none, as
     * having no chips.
     */
    public Object playlistChannels = EmptyList.INSTANCE;
    /**
     * Index of the category whose channels are loaded. loadCategory sets it, and updatePanelTitles
     * shows that category's name.
     */
    public int categoryIndex;
    /**
     * Index into channels of the tuned channel. Payload values are kept non-negative and clamped
     * to the last index, while stepChannel wraps it around both ends of the list.
     */
    public int channelIndex;
    /**
     * Id of the channel loadChannel last started. It is compared with chip ids to mark the
     * selected chip and returned as channelId by buildStateMap.
     */
    public String selectedChannelId;
    /**
     * Set true whenever loadChannel or setEngine begins loading.
     */
    public boolean loadingFlag;
    /**
     * Guards the one-time delivery of buildStateMap to NativeLivePlugin.pendingResult, shared by
     * the back-key path and onDestroy, so leaving through back and then being destroyed reports
     * only once.
     */
    public boolean destroyed;

    /** Canal acabado de trocar — highlight na lista. */
    public String pendingChannelId;

    /** Motor ativo. */
    public EngineType engineMode = EngineType.MEDIA3;

    /**
     * Stream request headers as a map of string keys to string values copied from the payload.
     * setEngine hands them to EngineSwitcher when the engine changes.
     */
    public Object headers = MapsKt.emptyMap();
    /**
     * Stream container sent with resolveUrls. It is only ever ts or m3u8, because any other
     * payload value becomes ts.
     */
    public String format = "ts";
    /**
     * True to fill the screen, false to fit it. It is passed to playbackHost.setFill and returned
     * in the state map.
     */
    public boolean fillMode = true;
    /**
     * Ids of favourite channels in insertion order. The set drops duplicates, and
     * updateOptionLabels and updateFavoriteIcon check it against the current channel.
     */
    public final LinkedHashSet<String> favoriteIds = new LinkedHashSet<>();
    /**
     * Match mode hides the category panel, makes right do nothing instead of opening the guide,
     * and changes footers and hints. The zap banner then shows the quality label instead of a
     * channel number.
     */
    public boolean matchMode;
    /**
     * Title of the channel panel in match mode. It is null when the payload value is empty.
     */
    public String matchTitle;

    public boolean diagVisible;
    /**
     * User pause from the play/pause key. onResume skips resuming while it is set, and loadChannel
     * clears it.
     */
    public boolean paused;
    /**
     * Set when the payload asks for IJK but IjkLoader can't load it, so onCreate can persist
     * MEDIA3 once the host is attached.
     */
    public boolean fallbackToMedia3;
    /**
     * When true, onCreate fetches the channel list through getListedChannels instead of tuning the
     * payload channels directly.
     */
    public boolean channelsViaBridge;

    /**
     * EPG entries of the current channel, read as EpgEntry in list order. The HUD overlay and the
     * EPG panel scan them for the entry airing now.
     */
    public List epgEntries = EmptyList.INSTANCE;

    /**
     * Treated by updateDiagnostics as bytes per second and multiplied by 8 to show Mbps. Zero or
     * less shows a dash.
     */
    public long bitrateBytes;
    /**
     * Video size and the surface, decoder, engine and MIME names are only displayed by
     * updateDiagnostics. The dashes are their starting values.
     */
    public int videoWidth;
    public int videoHeight;
    public String surfaceName = "-";
    public String decoderName = "-";
    public String engineName = "MEDIA3";
    public String mimeType = "-";

    /** URLs resolvidas do canal atual. */
    public Object resolvedUrls = EmptyList.INSTANCE;

    /**
     * Owns the player engine, its container, its listener and its own handler. onDestroy and
     * setEngine read and clear those host fields directly.
     */
    public LivePlaybackHost playbackHost;

    // ── Views principais ─────────────────────────────────────────────────────
    public FrameLayout videoContainer;
    /**
     * Overlay root, padded by the system-bar and cutout insets. layoutPanels measures its width to
     * size the side panels.
     */
    public FrameLayout uiSafeRoot;
    public View loading;
    public TextView errorText;
    public TextView diagOverlay;
    public TextView zapBanner;

    // ── Views do painel esquerdo ─────────────────────────────────────────────
    public View leftPanels;
    public View panelCategories;
    public View panelChannels;
    public View panelEpg;
    public View panelOptions;
    public TextView channelsCatTitle;
    public TextView panelChannelsTitle;

    public ListView categoryList;
    public ListView channelList;
    public ListView epgList;
    public TextView categoryFooter;
    public TextView channelFooter;
    /**
     * Spinner that loadCategory shows and hidePanels hides.
     */
    public View categoryLoading;

    public TextView optFav;
    public TextView optFormatTs;
    public TextView optFormatHls;
    public TextView optEngineMedia3;
    public TextView optEngineIjk;
    public TextView optFill;
    public TextView optRetry;

    // ── Views do HUD inferior ────────────────────────────────────────────────
    public View hud;
    public ImageView hudLogo;
    public TextView hudTitle;
    public HorizontalScrollView chipScroll;
    public LinearLayout chipRow;
    /**
     * HUD slots that follow the chips: btnFav has slot index channelCount() and btnOptions the
     * slot after it.
     */
    public ImageView btnFav;
    public ImageView btnOptions;

    // ── EPG overlay no HUD ───────────────────────────────────────────────────
    public ProgressBar epgProgress;
    public TextView epgLiveBadge;
    public TextView epgNowTime;
    public TextView epgNow;
    public View epgNextRow;
    public TextView epgNextTime;
    public TextView epgNext;
    public TextView hudHint;

    // ── Listas / adapters ────────────────────────────────────────────────────
    public ListPanelAdapter categoryAdapter;
    public ListPanelAdapter channelAdapter;
    public EpgAdapter epgAdapter;

    // ── Focus ────────────────────────────────────────────────────────────────
    public FocusPanel focusPanel = FocusPanel.NONE;
    /**
     * Highlighted rows in the category, channel and EPG lists. The D-pad moves them independently
     * of categoryIndex and channelIndex until OK confirms a row.
     */
    public int categoryFocusIndex;
    public int channelFocusIndex;
    public int epgFocusIndex;
    /**
     * True while the EPG panel has focus. It is tracked apart from focusPanel, and isPanelOpen and
     * hidePanels handle both.
     */
    public boolean epgFocused;

    // ── Listas ───────────────────────────────────────────────────────────────
    public ArrayList<Channel> channels = new ArrayList<>();

    // ── Pills de chips ───────────────────────────────────────────────────────
    public final ArrayList<TextView> chipViews = new ArrayList<>();
    /**
     * Channel picked from a HUD chip. While it is non-null it overrides channels[channelIndex] in
     * currentChannel; stepChannel and a channel-list pick clear it.
     */
    public Channel selectedChannel;

    // ── Sequência de requisições ao bridge ───────────────────────────────────
    public int requestSeq;
    /**
     * Counter for loadCategory requests, kept apart from requestSeq and passed with each request
     * to its SequencedResultHandler.
     */
    public int categoryRequestSeq;

    // ── Control state ────────────────────────────────────────────────────────
    public long keyDownTime;
    /**
     * Long-press state for OK: onKeyDown records the first down time and arms the long press only
     * while the channel panel has focus. onKeyUp fires toggleFavorite after 800 ms of holding.
     */
    public boolean longPressFired;
    public boolean longPressArmed;

    // ── HUD focus ────────────────────────────────────────────────────────────
    public int hudFocusIndex;
    /**
     * Uptime before which an OK press on the visible HUD does nothing. onCreate sets it 900 ms
     * ahead in match mode.
     */
    public long hudDelayUntil;

    // ── Tasks ────────────────────────────────────────────────────────────────
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted by showHud 4000 ms after each call, with any earlier post removed first, so the delay
     * restarts on every call; hideHud removes it.
     */
    public final ActivityTask hideHudTask =
            new ActivityTask(this, 9);

    /**
     * Rescheduled for 2500 ms after each zap banner that loadChannel shows, replacing any earlier
     * post.
     */
    public final ActivityTask hideZapTask =
            new ActivityTask(this, 10);

    /**
     * Posted immediately by each showHud call after any pending copy is removed; hideHud removes
     * it.
     */
    public final ActivityTask hudRefresh = new ActivityTask(this, 15);

    /**
     * Listener handed to playbackHost.attach at creation. setEngine later reads it back from
     * host.listener to attach a new engine.
     */
    public final PlayerEventSink playbackListener = new PlayerEventSink(19, this);

    /**
     * Builds the screen in a fixed order: views, payload state, adapters and listeners, panel
     * sizes and labels, the playback host, then the first load. The host is attached before
     * syncEngineFromHost and setFill use it, and the HUD is shown before any load result can
     * arrive.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_live_player);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();

        videoContainer = findViewById(R.id.video_container);
        uiSafeRoot = findViewById(R.id.ui_safe_root);
        zapBanner = findViewById(R.id.zap_banner);
        leftPanels = findViewById(R.id.left_panels);
        panelCategories = findViewById(R.id.panel_categories);
        panelChannels = findViewById(R.id.panel_channels);
        panelEpg = findViewById(R.id.panel_epg);
        panelOptions = findViewById(R.id.panel_options);
        channelsCatTitle = findViewById(R.id.channels_cat_title);
        panelChannelsTitle = findViewById(R.id.panel_channels_title);
        categoryList = findViewById(R.id.category_list);
        channelList = findViewById(R.id.channel_list);
        epgList = findViewById(R.id.epg_list);
        categoryFooter = findViewById(R.id.category_footer);
        channelFooter = findViewById(R.id.channel_footer);
        categoryLoading = findViewById(R.id.category_loading);
        optFav = findViewById(R.id.opt_fav);
        optFormatTs = findViewById(R.id.opt_format_ts);
        optFormatHls = findViewById(R.id.opt_format_hls);
        optEngineMedia3 = findViewById(R.id.opt_engine_media3);
        optEngineIjk = findViewById(R.id.opt_engine_ijk);
        optFill = findViewById(R.id.opt_fill);
        optRetry = findViewById(R.id.opt_retry);
        hud = findViewById(R.id.hud);
        hudLogo = findViewById(R.id.hud_logo);
        hudTitle = findViewById(R.id.hud_title);
        chipScroll = findViewById(R.id.chip_scroll);
        chipRow = findViewById(R.id.chip_row);
        btnFav = findViewById(R.id.btn_fav);
        btnOptions = findViewById(R.id.btn_options);
        epgProgress = findViewById(R.id.epg_progress);
        epgLiveBadge = findViewById(R.id.epg_live_badge);
        epgNowTime = findViewById(R.id.epg_now_time);
        epgNow = findViewById(R.id.epg_now);
        epgNextRow = findViewById(R.id.epg_next_row);
        epgNextTime = findViewById(R.id.epg_next_time);
        epgNext = findViewById(R.id.epg_next);
        hudHint = findViewById(R.id.hud_hint);
        loading = findViewById(R.id.loading);
        errorText = findViewById(R.id.error_text);
        diagOverlay = findViewById(R.id.diag_overlay);
        // Padding is reset to zero, so the only padding comes from the inset listener below.
        uiSafeRoot.setPadding(0, 0, 0, 0);
        uiSafeRoot.setOnApplyWindowInsetsListener((v, insets) -> {
            // The overlay keeps clear of the system bars and display cutouts.
            androidx.core.graphics.Insets safe = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(safe.left, safe.top, safe.right, safe.bottom);
            return insets;
        });
        // Requests a fresh inset pass so the listener runs even if insets were dispatched before
        // it was set.
        uiSafeRoot.requestApplyInsets();

        String json = getIntent().getStringExtra("payload_json");

        // A missing or blank payload skips parsing and leaves every state field at its default.
        // The first load then finds no channel and shows the Nenhum canal error.
        if (json != null && !StringsKt.isBlank(json)) {

            try {

                JSONObject root = new JSONObject(json);

                boolean viaBridge =
                        root.optBoolean(
                                "channelsViaBridge",
                                false
                        );

                channels = parseChannels(
                        root.optJSONArray("channels")
                );

                // An empty channels array falls back to seedChannel, parsed by the same rules by
                // wrapping it in a one-element array.
                if (channels.isEmpty()) {

                    JSONObject seed =
                            root.optJSONObject(
                                    "seedChannel"
                            );

                    if (seed != null) {

                        ArrayList<Channel> seeded =
                                parseChannels(
                                        new JSONArray().put(seed)
                                );

                        Channel parsed =
                                seeded.isEmpty()
                                        ? null
                                        : seeded.get(0);

                        if (parsed != null) {

                            channels.add(parsed);
                        }
                    }
                }

                categories = parseCategories(
                        root.optJSONArray("categories")
                );

                // Negative indexes become 0 here. The upper bound is applied near the end of this
                // block, once the channel list is known.
                channelIndex =
                        Math.max(
                                0,
                                root.optInt("index", 0)
                        );

                // Only clamped from below. An index past the category list makes getOrNull return
                // null, so updatePanelTitles falls back to the title TV.
                categoryIndex =
                        Math.max(
                                0,
                                root.optInt(
                                        "categoryIndex",
                                        0
                                )
                        );

                matchMode =
                        root.optBoolean(
                                "matchMode",
                                false
                        );

                String title =
                        root.optString(
                                "matchTitle"
                        );

                // An empty matchTitle is stored as null so updatePanelTitles uses its default
                // title.
                matchTitle =
                        title.length() <= 0
                                ? null
                                : title;

                root.optString(
                        "matchLeague"
                );

                // Copies each header into an ordered map with optString, which turns non-string
                // values into text; a numeric value 5 becomes the string 5. Without a headers
                // object, the map is empty.
                JSONObject h =
                        root.optJSONObject(
                                "headers"
                        );

                if (h == null) {

                    headers = MapsKt.emptyMap();
                }
                else {

                    Map<String, Object> map =
                            new LinkedHashMap<>();

                    Iterator<String> it =
                            h.keys();

                    while (it.hasNext()) {

                        String key = it.next();

                        map.put(
                                key,
                                h.optString(key)
                        );
                    }

                    headers = map;
                }

                String requestedFormat = root.optString("format", "ts");

                // Only the exact value m3u8 selects HLS. Any other value, such as hls or mp4,
                // becomes ts.
                format =
                        requestedFormat.equals("m3u8")
                                ? "m3u8"
                                : "ts";

                // fillMode defaults to true when the key is missing or its value can't be read as
                // a boolean.
                fillMode = root.has("fillMode")
                        ? root.optBoolean("fillMode", true)
                        : true;

                // The engine name defaults to ijk. When IjkLoader can't load IJK, MEDIA3 is used
                // and fallbackToMedia3 records the change so it can be persisted after the host
                // exists.
                engineMode = MediaUtils.toPlayerBackend(root.optString("engine", "ijk"));
                if (engineMode == EngineType.IJK && !IjkLoader.INSTANCE.ensureLoaded()) {
                    engineMode = EngineType.MEDIA3;
                    fallbackToMedia3 = true;
                }
                // engineName mirrors engineMode for the diagnostics overlay.
                engineName = engineMode.name();

                // Cleared before filling, so only the payload's ids remain; empty ids are skipped
                // and repeats collapse in the set.
                favoriteIds.clear();

                JSONArray favs =
                        root.optJSONArray(
                                "favoriteIds"
                        );

                if (favs != null) {

                    int n =
                            favs.length();

                    for (int i = 0; i < n; i++) {

                        String id =
                                favs.optString(i);

                        if (id != null && !id.isEmpty()) {

                            favoriteIds.add(id);
                        }
                    }
                }

                // Clamps the tuned index to the last channel: index 12 with 5 channels becomes 4.
                // With no channels the index stays as parsed, and defaultChannel clamps it when
                // reading.
                if (!channels.isEmpty()) {
                    channelIndex = RangesKt.coerceAtMost(channelIndex, CollectionsKt.getLastIndex(channels));
                }

                // Focus starts on the loaded rows; onCreate sets these again after the host is
                // attached.
                categoryFocusIndex = categoryIndex;
                channelFocusIndex = channelIndex;
                channelsViaBridge = viaBridge;
            }
            catch (Exception e) {

                // A parse failure keeps the fields set before the exception and defaults for the
                // rest, and is only logged.
                String message = e.getMessage();
                if (message == null) {
                    message = "parse";
                }

                // Formats the entries as key=value joined by spaces with no length limit. This
                // gives msg= followed by the message, or msg=parse when the exception has no
                // message.
                String logDetail = CollectionsKt.joinToString(
                        MapsKt.mapOf(new Pair("msg", message)).entrySet(),
                        " ",
                        "",
                        "",
                        -1, "...", null
                );

                Log.i("PFAST_VIDEO", logDetail.length() == 0 ? "NATIVE_LIVE_PAYLOAD_ERR" : "NATIVE_LIVE_PAYLOAD_ERR " + logDetail);
            }
        }

        categoryAdapter = new ListPanelAdapter(this, 0);

        channelAdapter = new ListPanelAdapter(this, 1);

        epgAdapter = new EpgAdapter(this);

        categoryList.setAdapter(categoryAdapter);

        channelList.setAdapter(channelAdapter);

        epgList.setAdapter(epgAdapter);

        categoryList.setOnItemClickListener(new ListItemClickListener(this, 0));

        channelList.setOnItemClickListener(new ListItemClickListener(this, 1));

        // Rows never take focus themselves. Each list keeps focus, and the highlighted row comes
        // from the focus indexes and setSelection.
        categoryList.setItemsCanFocus(false);

        channelList.setItemsCanFocus(false);

        epgList.setItemsCanFocus(false);

        categoryList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        channelList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        epgList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        btnFav.setOnClickListener(new OptionClickListener(this, 4));

        btnOptions.setOnClickListener(new OptionClickListener(this, 5));

        optFav.setOnClickListener(new OptionClickListener(this, 6));

        optFormatTs.setOnClickListener(new OptionClickListener(this, 7));

        optFormatHls.setOnClickListener(new OptionClickListener(this, 8));

        optEngineMedia3.setOnClickListener(new OptionClickListener(this, 0));

        optEngineIjk.setOnClickListener(new OptionClickListener(this, 1));

        optFill.setOnClickListener(new OptionClickListener(this, 2));

        optRetry.setOnClickListener(new OptionClickListener(this, 3));

        // Sizes the side panels before any of them is shown. If no width is known yet,
        // layoutPanels posts a task to the root view instead of sizing.
        layoutPanels();

        updatePanelTitles();

        updateFooters();

        // The match-mode hint leaves out the guide entry because right does nothing in match mode.
        hudHint.setText(
                matchMode
                        ? "←→ qualidade  ·  OK seleciona  ·  ↑↓ troca  ·  info oculta: ← canais"
                        : "←→ qualidade  ·  OK seleciona  ·  ↑↓ troca  ·  info oculta: ← canais  ·  → guia"
        );

        playbackHost = new LivePlaybackHost(this, 3);

        LivePlaybackHost host = playbackHost;

        // Gives the host the payload engine before attach, and the stats session starts with the
        // same engine.
        host.engineMode = engineMode;

        PlaybackStats.startSession(engineMode);

        playbackHost.attach(videoContainer, playbackListener);

        // Reads back the engine the host actually runs. If it differs from engineMode, the bridge
        // is told and the option labels are refreshed.
        syncEngineFromHost();

        // Persists MEDIA3 when IJK couldn't load at startup; the flag is cleared so this runs once
        // per creation.
        if (fallbackToMedia3) {

            persistEngine(EngineType.MEDIA3);

            fallbackToMedia3 = false;
        }

        playbackHost.setFill(fillMode);

        // Keeps the video container out of D-pad focus, so focus stays on the HUD chips, buttons
        // and panels.
        videoContainer.setFocusable(false);

        videoContainer.clearFocus();

        // Logs the opening state as space-separated key=value pairs after NATIVE_LIVE_OPEN.
        Map pairs = MapsKt.mapOf(new Pair[]{
                new Pair("playerHost", "NativeLivePlayerActivity"),
                new Pair("engine", engineMode.name()),
                new Pair("channels", channels.size()),
                new Pair("index", channelIndex),
                new Pair("matchMode", matchMode),
                new Pair("format", format)
        });

        String prefix = "NATIVE_LIVE_OPEN";
        String openDetail = CollectionsKt.joinToString(pairs.entrySet(), " ", "", "", -1, "...", null);
        Log.i("PFAST_VIDEO", openDetail.length() == 0 ? prefix : prefix + " " + openDetail);

        channelFocusIndex = channelIndex;

        categoryFocusIndex = categoryIndex;

        updateHudInfo();

        updateOptionLabels();

        // In match mode, OK on the HUD is ignored for the first 900 ms so the press that opened
        // the player doesn't also select a chip.
        if (matchMode) {

            hudDelayUntil =
                    SystemClock.uptimeMillis() + 900;
        }

        // Shows the HUD with focus on the current chip or a button before any load result arrives.
        showHud(true);

        // Bridge mode shows the spinner and requests the full list, passing the id of the payload
        // channel at channelIndex, or null when there is none. Otherwise the payload channel is
        // tuned at once without a zap banner.
        if (channelsViaBridge) {

            loading.setVisibility(View.VISIBLE);

            Channel initial =
                    CollectionsKt.getOrNull(
                            channels,
                            channelIndex
                    );

            String initialId =
                    initial != null
                            ? initial.id
                            : null;

            Bridge.invoke(
                    "getListedChannels",
                    null,
                    new KeyedResultHandler(this, initialId, 0)
            );
        }
        else {

            loadChannel(false);
        }
    }

    /**
     * Re-hides the system bars and resumes the engine unless the user paused it with play/pause.
     */
    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();
        if (!paused) {
            PlayerEngine resumeEngine = (PlayerEngine) playbackHost.engine;
            if (resumeEngine != null) {
                resumeEngine.resume();
            }
        }
    }

    /**
     * Pauses the engine before the superclass call. paused is left untouched, so a user pause is
     * still honoured by onResume.
     */
    @Override
    public final void onPause() {
        PlayerEngine pauseEngine = (PlayerEngine) playbackHost.engine;
        if (pauseEngine != null) {
            pauseEngine.pause();
        }
        super.onPause();
    }

    /**
     * Removes every pending handler post first, so no HUD or zap task runs after teardown. It then
     * stops and releases the engine, removes the container's views and clears the host's engine,
     * container and listener.
     */
    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        PlaybackStats.logSessionSummary("destroy");
        LivePlaybackHost host = playbackHost;
        PlayerEngine engine = (PlayerEngine) host.engine;
        if (engine != null) {
            engine.stop();
        }
        PlayerEngine releasedEngine = (PlayerEngine) host.engine;
        if (releasedEngine != null) {
            releasedEngine.release();
        }
        host.engine = null;
        ViewGroup container = (ViewGroup) host.container;
        if (container != null) {
            container.removeAllViews();
        }
        host.container = null;
        host.listener = null;
        // Reports state only if back hasn't already done so. The pending result is taken and
        // cleared before success is called so it is used once, and an exception from success is
        // ignored so destruction continues.
        if (!destroyed) {
            destroyed = true;
            Map state = buildStateMap();
            MethodChannel.Result callback = NativeLivePlugin.pendingResult;
            NativeLivePlugin.pendingResult = null;
            if (callback != null) {
                try {
                    callback.success(state);
                } catch (Exception ignored) {
                }
            }
        }
        super.onDestroy();
    }

    /**
     * The running engine's own id takes precedence; host.engineMode is used only when there is no
     * engine or it reports no id. When nothing changed, no bridge call is made.
     */
    public final void syncEngineFromHost() {
        LivePlaybackHost host = playbackHost;
        PlayerEngine engine = (PlayerEngine) host.engine;
        EngineType active;
        if (engine == null || (active = engine.getId()) == null) {
            active = (EngineType) host.engineMode;
        }
        if (active == engineMode) return;
        engineMode = active;
        engineName = active.name();
        persistEngine(active);
        updateOptionLabels();
    }

    /**
     * Sends the engine's renderer name to the bridge and discards the reply through a no-op
     * handler; buildStateMap reports the same name.
     */
    public static void persistEngine(EngineType engineMode) {
        Bridge.invoke("setLiveEngine", MapsKt.mapOf(new Pair("engine", MediaUtils.toRendererName(engineMode))), new NoopResultHandler(2));
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Carregamento de canal via bridge
    // ════════════════════════════════════════════════════════════════════════

    public final void loadFamilyPills() {
        // Asks for the family pills of selectedChannelId, or of the default channel before any
        // channel was started. With neither, no request is made.
        String channelId = selectedChannelId;
        if (channelId == null) {
            Channel fallback = defaultChannel();
            channelId = fallback != null ? fallback.id : null;
            if (channelId == null) return;
        }
        Bridge.invoke("familyPills", MapsKt.mapOf(new Pair("channelId", channelId)), new BridgeResultHandler(this, 0));
    }

    /**
     * Starts tuning currentChannel: it updates the selection and banner, shows loading, refreshes
     * the HUD and channel list, then makes three bridge calls for EPG, family pills and stream
     * URLs. Only the URL request carries a sequence number.
     */
    public final void loadChannel(boolean showZap) {
        Channel channel = currentChannel();
        if (channel == null) {
            showError("Nenhum canal");
            return;
        }
        String id = channel.id;
        String name = channel.name;
        // prevId comes from selectedChannel, which is also what currentChannel returns when it is
        // set. So pendingChannelId is cleared here only when no chip channel is selected, as after
        // stepChannel or a channel-list pick.
        String prevId = selectedChannel != null ? selectedChannel.id : null;
        if (!Objects.equals(prevId, id)) {
            pendingChannelId = null;
        }
        selectedChannelId = id;

        if (showZap) {
            String zapText;
            if (matchMode) {
                zapText = QualityClassifier.cleanTitle(name) + " · " + QualityClassifier.toDisplayName(QualityClassifier.qualityLabel(name));
            } else {
                // Uses the channel's own number when it is positive, else its 1-based list
                // position. A channel without num at index 2 shows 3, and a channel not found in
                // the list shows 1.
                Integer num = channel.num;
                int displayNum;
                if (num != null && num.intValue() > 0) {
                    displayNum = num.intValue();
                } else {
                    displayNum = channels.indexOf(channel) + 1;
                    if (displayNum < 1) displayNum = 1;
                }
                zapText = displayNum + "  " + QualityClassifier.cleanTitle(name);
            }
            // Shows the banner and restarts its 2500 ms timer, so quick zaps keep it on screen.
            ActivityTask hideZapTask = this.hideZapTask;
            Handler hudHandler = this.handler;
            zapBanner.setText(zapText);
            zapBanner.setVisibility(View.VISIBLE);
            hudHandler.removeCallbacks(hideZapTask);
            hudHandler.postDelayed(hideZapTask, 2500);
        }

        // Clears any error, marks loading and drops a user pause before requesting, so onResume
        // will resume the new stream.
        errorText.setVisibility(View.GONE);
        loadingFlag = true;
        loading.setVisibility(View.VISIBLE);
        paused = false;

        updateHudInfo();
        channelAdapter.notifyDataSetChanged();

        Channel hudChannel = currentChannel();
        if (hudChannel != null) {
            Bridge.invoke(
                    "fetchEpg",
                    MapsKt.mapOf(new Pair[]{
                            new Pair("channelId", hudChannel.id),
                            new Pair("epgChannelId", hudChannel.epgChannelId),
                            new Pair("name", hudChannel.name)
                    }),
                    new BridgeResultHandler(this, 1)
            );
        }
        loadFamilyPills();

        // The counter rises before each URL request and is passed with it to
        // SequencedResultHandler. setEngine raises the same counter, and diagnostics show it as
        // gen.
        int seq = ++requestSeq;
        Bridge.invoke(
                "resolveUrls",
                MapsKt.mapOf(new Pair[]{
                        new Pair("channelId", id),
                        new Pair("format", format)
                }),
                new SequencedResultHandler(this, seq, 1)
        );
    }

    /**
     * Zaps by delta with wrap-around. With 5 channels, index 0 and delta -1 give ((-1 % 5) + 5) %
     * 5 = 4, and index 4 with +1 gives 0. Clearing selectedChannel makes currentChannel use
     * channels[channelIndex].
     */
    public final void stepChannel(int delta) {
        if (channels.isEmpty()) return;
        hidePanels();
        selectedChannel = null;
        pendingChannelId = null;
        int n = channels.size();
        int next = channelIndex + delta;
        int wrapped = ((next % n) + n) % n;
        channelIndex = wrapped;
        channelFocusIndex = wrapped;
        loadChannel(true);
        showHud(false);
    }

    /**
     * Moves only the category highlight, clamped at both ends rather than wrapping. The category
     * itself loads on OK release.
     */
    public final void stepCategory(int delta) {
        if (((List) categories).isEmpty()) return;
        categoryFocusIndex = RangesKt.coerceIn(
                categoryFocusIndex + delta,
                0, CollectionsKt.getLastIndex((List) categories)
        );
        categoryAdapter.notifyDataSetChanged();
        categoryList.setSelection(categoryFocusIndex);
        categoryList.requestFocus();
    }

    /**
     * Moves the channel highlight within 0 and the last index: at row 0, up stays at 0. Tuning
     * waits for OK.
     */
    public final void stepChannelFocus(int delta) {
        if (channels.isEmpty()) return;
        channelFocusIndex = RangesKt.coerceIn(
                channelFocusIndex + delta,
                0, CollectionsKt.getLastIndex(channels)
        );
        channelAdapter.notifyDataSetChanged();
        channelList.setSelection(channelFocusIndex);
        channelList.requestFocus();
    }

    /**
     * Moves the EPG highlight the same clamped way; the list is only scrolled and focused, nothing
     * is tuned.
     */
    public final void stepEpgFocus(int delta) {
        if (epgEntries.isEmpty()) return;
        epgFocusIndex = RangesKt.coerceIn(
                epgFocusIndex + delta,
                0, CollectionsKt.getLastIndex(epgEntries)
        );
        epgAdapter.notifyDataSetChanged();
        epgList.setSelection(epgFocusIndex);
        epgList.requestFocus();
    }

    /**
     * Selects a channel row, capped at the last index, and gives the list focus.
     */
    public final void focusChannelList(int position) {
        if (channels.isEmpty()) return;
        int target = RangesKt.coerceAtMost(position, CollectionsKt.getLastIndex(channels));
        channelList.setSelection(target);
        channelList.requestFocus();
    }

    /**
     * Ignores positions outside the list. It then marks the category as both loaded and focused
     * and requests its channels with a fresh categoryRequestSeq.
     */
    public final void loadCategory(int position) {
        if (position < 0 || position >= ((Collection) categories).size()) return;
        Category category = (Category) ((List) categories).get(position);
        categoryIndex = position;
        categoryFocusIndex = position;
        categoryAdapter.notifyDataSetChanged();

        categoryLoading.setVisibility(View.VISIBLE);
        int seq = ++categoryRequestSeq;
        Bridge.invoke(
                "loadCategory",
                MapsKt.mapOf(new Pair("categoryId", category.id)),
                new SequencedResultHandler(this, seq, 0)
        );
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Painéis: abrir / fechar
    // ════════════════════════════════════════════════════════════════════════

    /** Foca o chip do canal atual; sem chips, foca o índice 1. */
    public final void resetHudFocus() {
        // With no chips, slot 1 is btnOptions because btnFav takes slot 0. When the current id
        // matches no chip, slot 0, the first chip, is used.
        int count = channelCount();
        if (count <= 0) {
            hudFocusIndex = 1;
            return;
        }
        String currentId = selectedChannelId;
        int index = 0;
        for (int i = 0; i < count; i++) {
            if (((Channel) ((List) playlistChannels).get(i)).id.equals(currentId)) {
                index = i;
                break;
            }
        }
        hudFocusIndex = RangesKt.coerceAtMost(index, channelCount() + 1);
    }

    /**
     * Slots run from 0 to channelCount()+1: chips first, then btnFav, then btnOptions. With 3
     * chips, slot 3 is the star and slot 4 the options button. Nothing happens while the HUD is
     * hidden or a panel is open.
     */
    public final void focusHudButton() {
        if (hud.getVisibility() != View.VISIBLE || isPanelOpen()) return;
        int start = channelCount();
        clearAllFocus();
        if (hudFocusIndex >= start) {
            if (hudFocusIndex == start) {
                btnFav.setBackground(getDrawable(R.drawable.btn_selected_bg));
                btnFav.requestFocus();
            } else {
                btnOptions.setBackground(getDrawable(R.drawable.btn_selected_bg));
                btnOptions.requestFocus();
            }
            return;
        }
        // The chip gets the focused background whatever its state, and is marked selected only
        // when its channel is the tuned one.
        TextView chip = CollectionsKt.getOrNull(chipViews, hudFocusIndex);
        if (chip != null) {
            Channel target = (Channel) CollectionsKt.getOrNull((List) playlistChannels, hudFocusIndex);
            String targetId = target != null ? target.id : null;
            chip.setSelected(Objects.equals(targetId, selectedChannelId));
            chip.setBackground(getDrawable(R.drawable.hud_chip_selected_row_bg));
            chip.requestFocus();
        }
    }

    /**
     * Counts chips only when the playlist has at least two entries: 1 entry gives 0, and 3 entries
     * give 3.
     */
    public final int channelCount() {
        return ((List) playlistChannels).size() > 1 ? ((List) playlistChannels).size() : 0;
    }

    public final void clearAllFocus() {
        for (TextView chip : chipViews) {
            chip.clearFocus();
        }
        btnFav.clearFocus();
        btnOptions.clearFocus();
    }

    /**
     * Any side panel, the EPG panel or the options panel counts as open, whether or not the HUD is
     * visible.
     */
    public final boolean isPanelOpen() {
        return focusPanel != FocusPanel.NONE || epgFocused || panelOptions.getVisibility() == View.VISIBLE;
    }

    /** Só HUD — separa barra inferior de painéis laterais. */
    public final boolean isHudOnly() {
        // Unlike !isPanelOpen, this also requires a visible HUD; left and right cycle HUD slots
        // only in this state.
        if (hud.getVisibility() != View.VISIBLE) return false;
        if (focusPanel != FocusPanel.NONE || epgFocused) return false;
        return panelOptions.getVisibility() != View.VISIBLE;
    }

    /**
     * Converts with the display density and truncates: 240 dp at density 2.0 gives 480 px.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * A chip selection takes precedence over the list index.
     */
    public final Channel currentChannel() {
        return selectedChannel != null ? selectedChannel : defaultChannel();
    }

    /**
     * Reads channels at channelIndex capped to the last index. An empty list or a negative index
     * gives null.
     */
    public final Channel defaultChannel() {
        int lastIndex = channels.size() - 1;
        return CollectionsKt.getOrNull(
                channels,
                RangesKt.coerceAtMost(channelIndex, lastIndex < 0 ? 0 : lastIndex)
        );
    }

    /**
     * Picks the channel footer from match mode and whether categories exist. The
     * left-to-categories hint appears only outside match mode with categories, matching the
     * left-key rule in onKeyDown.
     */
    public final void updateFooters() {
        categoryFooter.setText("↑↓ · OK carrega  ·  → canais");
        String channelText;
        if (matchMode && ((List) categories).isEmpty()) {
            channelText = "↑↓ · OK sintoniza  ·  ← ou → fecha";
        } else if (!matchMode && !((List) categories).isEmpty()) {
            channelText = "↑↓ · OK sintoniza · segure OK = ★ · ← categorias";
        } else {
            channelText = "↑↓ · OK sintoniza · segure OK = ★";
        }
        channelFooter.setText(channelText);
    }

    /**
     * Sets both panel titles, refreshes the footers and rewrites the HUD hint. In match mode a
     * blank trimmed title falls back to Canais do jogo, and the category panel is hidden.
     */
    public final void updatePanelTitles() {
        if (matchMode) {
            String raw = matchTitle;
            String t = raw != null ? StringsKt.trim(raw).toString() : null;
            if (t == null) t = "";
            channelsCatTitle.setText(t.length() == 0 ? "Canais do jogo" : t);
            panelChannelsTitle.setText("Canais e qualidades");
            panelCategories.setVisibility(View.GONE);
        } else {
            Category category =
                    (Category) CollectionsKt.getOrNull(
                            (List) categories,
                            categoryIndex
                    );
            channelsCatTitle.setText(category != null ? category.name : "TV");
            panelChannelsTitle.setText("Lista de canais");
        }
        updateFooters();
        hudHint.setText(
                matchMode
                        ? "←→ qualidade  ·  OK seleciona  ·  ↑↓ troca  ·  info oculta: ← canais"
                        : "←→ qualidade  ·  OK seleciona  ·  ↑↓ troca  ·  info oculta: ← canais  ·  → guia"
        );
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Opções (⚙)
    // ════════════════════════════════════════════════════════════════════════

    public final void toggleFavorite() {
        // Sends every field of the current channel to toggleFavorite, and KeyedResultHandler
        // receives the channel as well. With no channel at all, nothing is sent.
        Channel ch = currentChannel();
        if (ch == null) ch = defaultChannel();
        if (ch == null) return;
        Bridge.invoke(
                "toggleFavorite",
                MapsKt.mapOf(new Pair[]{
                        new Pair("id", ch.id),
                        new Pair("name", ch.name),
                        new Pair("icon", ch.icon),
                        new Pair("num", ch.num),
                        new Pair("epgChannelId", ch.epgChannelId),
                        new Pair("categoryId", ch.categoryId),
                        new Pair("type", ch.type)
                }),
                new KeyedResultHandler(this, ch, 2)
        );
    }

    /**
     * Closes other panels first so options is the only open panel, refreshes the check marks and
     * puts focus on the favourite option.
     */
    public final void showOptions() {
        hidePanels();
        updateOptionLabels();
        panelOptions.setVisibility(View.VISIBLE);
        optFav.requestFocus();
    }

    /**
     * Choosing the current engine only closes panels and shows the HUD. AUTO is ignored, and an
     * IJK engine that can't load shows an error. Otherwise state, host and bridge are updated
     * before the switch, so labels change at once.
     */
    public final void setEngine(EngineType mode) {
        if (mode == engineMode) {
            hidePanels();
            showHud(false);
            return;
        }
        if (mode == EngineType.AUTO) {
            return;
        }
        if (mode == EngineType.IJK && !IjkLoader.INSTANCE.ensureLoaded()) {
            showError("IJK indisponível — " + IjkLoader.unavailableReason());
            hidePanels();
            showHud(false);
            return;
        }
        engineMode = mode;
        engineName = mode.name();
        LivePlaybackHost host = playbackHost;
        host.engineMode = mode;
        persistEngine(mode);
        updateOptionLabels();
        hidePanels();
        loadingFlag = true;
        loading.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        // Raises requestSeq so the switch is numbered like a new URL request. With no resolved
        // URLs yet, the channel is loaded from scratch instead.
        int seq = ++requestSeq;
        if (((Collection) resolvedUrls).isEmpty()) {
            loadChannel(false);
            return;
        }
        // toList copies the URLs, so the pending switch keeps the list as it is now.
        List urls = CollectionsKt.toList((Iterable) resolvedUrls);
        Object requestHeaders = headers;
        boolean useIjk = mode == EngineType.IJK;
        LiveStartCallback onReady = new LiveStartCallback(this);
        // Engine reports are run on the UI thread as an ActivityTask whose code is the reported
        // reason.
        Reporter engineListener = (engine, reason) -> runOnUiThread(new ActivityTask(this, reason));
        PlayerEngine current = (PlayerEngine) host.engine;
        // host.engineMode was set to mode above, so a host with no engine resolves to mode here.
        // The host.engine check below then lets that case go on to start a new engine.
        EngineType activeId;
        if (current == null || (activeId = current.getId()) == null) {
            activeId = (EngineType) host.engineMode;
        }
        // If the host already runs the requested engine, the ready callback runs directly without
        // a restart.
        if (mode == activeId && host.engine != null) {
            onReady.onReady();
            return;
        }
        // A new engine needs both the container and the attached listener. The old engine is
        // stopped and released and its views removed, then EngineSwitcher runs on the host handler
        // 80 ms later.
        ViewGroup container = (ViewGroup) host.container;
        if (container != null) {
            PlayerEventSink listener = host.listener;
            if (listener != null) {
                PlayerEngine stopping = (PlayerEngine) host.engine;
                if (stopping != null) {
                    stopping.stop();
                }
                PlayerEngine releasing = (PlayerEngine) host.engine;
                if (releasing != null) {
                    releasing.release();
                }
                host.engine = null;
                ViewGroup attached = (ViewGroup) host.container;
                if (attached != null) {
                    attached.removeAllViews();
                }
                host.engineMode = mode;
                ((Handler) host.handler).postDelayed(
                        new EngineSwitcher(host, container, listener, urls, (Map) requestHeaders, seq, mode, onReady, engineListener, useIjk),
                        80L
                );
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Erro
    // ════════════════════════════════════════════════════════════════════════

    public final void showError(String msg) {
        // Only shows the message; loading state and playback are left as they are.
        errorText.setText(msg);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the error and retunes the current channel; play/pause uses this as a retry.
     */
    public final void hideError() {
        errorText.setVisibility(View.GONE);
        loadChannel(false);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Handlers compartilhados de click/item click
    // ════════════════════════════════════════════════════════════════════════

    public final void selectChannel(Channel channel) {
        // Tunes a channel picked from the HUD chips.
        String id = channel.id;
        // Picking the channel already playing, with no error shown and nothing pending, only
        // refreshes the HUD. A retry after an error, or a repeat while a pick is pending, goes
        // through.
        if (id.equals(selectedChannelId) && errorText.getVisibility() != View.VISIBLE && pendingChannelId == null) {
            showHud(false);
            return;
        }
        selectedChannel = channel;
        // Marking the channel pending makes refreshChannelRows prefix its chip with an ellipsis.
        pendingChannelId = id;
        String quality = QualityClassifier.qualityLabel(channel.name);
        String catId = channel.categoryId;
        // A channel without a category uses the default channel's category, or an empty one when
        // that is missing too.
        if (catId == null) {
            Channel fallback = defaultChannel();
            String fallbackCategory = fallback != null ? fallback.categoryId : null;
            catId = fallbackCategory == null ? "" : fallbackCategory;
        }
        // Saves category, channel id and quality label through the bridge and ignores the reply.
        Bridge.invoke("savePosition", MapsKt.mapOf(new Pair("categoryId", catId), new Pair("channelId", id), new Pair("quality", quality)), new NoopResultHandler(2));
        refreshChannelRows();
        loadChannel(false);
    }

    /**
     * Relabels each chip with its playlist channel's short quality name; chips past the end of the
     * playlist are skipped. Selected or pending chips are opaque, and the others are drawn at 0.65
     * alpha.
     */
    public final void refreshChannelRows() {
        String selected = selectedChannelId;
        int i = 0;
        for (TextView chip : chipViews) {
            int pos = i;
            i++;
            Channel row = (Channel) CollectionsKt.getOrNull((List) playlistChannels, pos);
            if (row == null) continue;
            String qualityTag = row.name;
            String id = row.id;
            boolean isSelected = id.equals(selected);
            boolean isPending = id.equals(pendingChannelId);
            chip.setSelected(isSelected);
            if (isPending) {
                chip.setText("… " + QualityClassifier.toShortName(QualityClassifier.qualityLabel(qualityTag)));
            } else {
                chip.setText(QualityClassifier.toShortName(QualityClassifier.qualityLabel(qualityTag)));
            }
            chip.setAlpha(isSelected || isPending ? 1.0f : 0.65f);
        }
    }

    /**
     * Resets all panel focus state and hides every side panel and the options panel; the HUD is
     * left as it is.
     */
    public final void hidePanels() {
        focusPanel = FocusPanel.NONE;
        epgFocused = false;
        leftPanels.setVisibility(View.GONE);
        panelCategories.setVisibility(View.GONE);
        panelChannels.setVisibility(View.GONE);
        panelEpg.setVisibility(View.GONE);
        panelOptions.setVisibility(View.GONE);
        categoryLoading.setVisibility(View.GONE);
        videoContainer.clearFocus();
    }

    /**
     * Sizes the side panels from the root width, falling back to the display width before the root
     * is measured. If neither is positive, a task is posted to the root and nothing is sized.
     */
    public final void layoutPanels() {
        FrameLayout root = uiSafeRoot;
        Integer measured = root.getWidth();
        if (measured <= 0) measured = null;
        int width = measured != null
                ? measured
                : getResources().getDisplayMetrics().widthPixels;
        if (width <= 0) {
            uiSafeRoot.post(new ActivityTask(this, 1));
            return;
        }

        // Categories get at most 240 dp and 22% of the width, channels at most 380 dp and 36%. A
        // width of 1920 px at density 2.0 gives min(480, 422) = 422 and min(760, 691) = 691.
        int minCat = dpToPx(240);
        int maxCat = Math.min(minCat, (int) (width * 0.22f));
        int chWidth = dpToPx(380);
        int maxCh = Math.min(chWidth, (int) (width * 0.36f));
        if (maxCat + maxCh > width) {
            maxCh = width - maxCat;
            int clampCh = Math.min(dpToPx(200), width);
            if (maxCh < clampCh) {
                maxCh = clampCh;
            }
            if (maxCat + maxCh > width) {
                maxCat = width - maxCh;
                if (maxCat < 0) {
                    maxCat = 0;
                }
            }
        }

        ViewGroup.LayoutParams pc = panelCategories.getLayoutParams();
        if (pc != null) {
            pc.width = maxCat;
            panelCategories.setLayoutParams(pc);
        }

        ViewGroup.LayoutParams channelsParams = panelChannels.getLayoutParams();
        if (channelsParams != null) {
            channelsParams.width = maxCh;
            panelChannels.setLayoutParams(channelsParams);
        }

        // The EPG panel gets at most 360 dp and 34% of the width: 1920 px at density 2.0 gives
        // min(720, 652) = 652.
        int epgWidth = Math.min(dpToPx(360), (int) (width * 0.34f));
        if (epgWidth > width) epgWidth = width;
        ViewGroup.LayoutParams pe = panelEpg.getLayoutParams();
        if (pe != null) {
            pe.width = epgWidth;
            panelEpg.setLayoutParams(pe);
        }

        // The container wraps its content, so its width follows whichever panels are visible.
        ViewGroup.LayoutParams lp = leftPanels.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftPanels.setLayoutParams(lp);
        }
    }

    /**
     * Shows the HUD and restarts its 4-second timer; focusButtons also moves HUD focus to the
     * current chip. The refresh task is posted at once, the EPG overlay is redrawn when entries
     * exist, and HUD focus is applied only when no panel is open.
     */
    public final void showHud(boolean focusButtons) {
        hud.setVisibility(View.VISIBLE);
        if (focusButtons) {
            resetHudFocus();
        }
        handler.removeCallbacks(hideHudTask);
        handler.postDelayed(hideHudTask, 4000);
        handler.removeCallbacks(hudRefresh);
        handler.post(hudRefresh);
        if (hud.getVisibility() == View.VISIBLE && !epgEntries.isEmpty()) {
            updateEpgOverlay();
        }
        if (!isPanelOpen()) {
            focusHudButton();
        }
    }

    /**
     * Cancels both HUD posts and drops focus from the chips and buttons.
     */
    public final void hideHud() {
        hud.setVisibility(View.GONE);
        handler.removeCallbacks(hideHudTask);
        handler.removeCallbacks(hudRefresh);
        clearAllFocus();
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Estado para persistência
    // ════════════════════════════════════════════════════════════════════════

    public final Map buildStateMap() {
        // Snapshot returned to Flutter on exit. channelId is null when nothing was started, and
        // the engine uses the renderer name, as persistEngine does.
        return MapsKt.mapOf(new Pair[]{
                new Pair("channelIndex", channelIndex),
                new Pair("categoryIndex", categoryIndex),
                new Pair("channelId", selectedChannelId),
                new Pair("format", format),
                new Pair("fillMode", fillMode),
                new Pair("engine", MediaUtils.toRendererName(engineMode))
        });
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Diagnóstico
    // ════════════════════════════════════════════════════════════════════════

    public final void updateDiagnostics() {
        // bitrateBytes times 8, divided by one million, gives Mbps: 625000 gives 5.00 Mbps.
        // Locale.US keeps a point as the decimal separator.
        String bitrate = bitrateBytes > 0
                ? String.format(Locale.US, "%.2f Mbps",
                        new Object[]{Double.valueOf(bitrateBytes * 8.0 / 1_000_000.0)})
                : "-";

        TextView overlay = diagOverlay;
        StringBuilder sb = new StringBuilder();
        sb.append("engine=" + engineName).append('\n');
        sb.append("surface=" + surfaceName).append('\n');
        sb.append("video=" + videoWidth + "x" + videoHeight + " mime=" + mimeType).append('\n');
        sb.append("decoder=" + decoderName).append('\n');
        PlayerEngine eng = playbackHost != null ? (PlayerEngine) playbackHost.engine : null;
        PlayerStats stats = eng != null ? eng.getStats() : null;
        // Cache, frame and reconnect lines appear only when the chosen engine is IJK and the
        // engine returns stats.
        if (stats != null && engineMode == EngineType.IJK) {
            sb.append("cacheV=" + stats.videoCacheMs + "ms cacheA=" + stats.audioCacheMs + "ms").append('\n');
            sb.append("drops=" + stats.droppedFrames + " displayed=" + stats.displayedFrames).append('\n');
            sb.append("reconnects=" + stats.reconnects).append('\n');
        }
        sb.append("net=" + bitrate + " gen=" + requestSeq + " fmt=" + format).append('\n');
        String text = sb.toString();
        // Remove espaços em branco finais.
        int endInclusive = text.length() - 1;
        // Scans backward from the last character to the first non-whitespace one, which drops the
        // newline left by the final append. All-whitespace text gives an empty string.
        CharSequence trimmed = "";
        if (endInclusive >= 0) {
            while (true) {
                int index = endInclusive;
                int previous = endInclusive - 1;
                boolean whitespace = CharsKt.isWhitespace(text.charAt(index));
                if (!whitespace) {
                    trimmed = text.subSequence(0, index + 1);
                    break;
                }
                endInclusive = previous;
                if (previous < 0) {
                    break;
                }
            }
        }
        overlay.setText(trimmed.toString());
    }

    /**
     * A check mark prefixes the active format and engine. The fill label always has one and names
     * the current mode instead.
     */
    public final void updateOptionLabels() {
        Channel ch = currentChannel();
        if (ch == null) ch = defaultChannel();
        boolean isFav = ch != null && favoriteIds.contains(ch.id);
        optFav.setText(isFav ? "✓ Remover dos favoritos" : "Adicionar aos favoritos");
        optFormatTs.setText(Objects.equals(format, "ts") ? "✓ Formato MPEG-TS" : "Formato MPEG-TS");
        optFormatHls.setText(Objects.equals(format, "m3u8") ? "✓ Formato HLS (m3u8)" : "Formato HLS (m3u8)");
        optFill.setText(fillMode ? "✓ Preencher tela" : "✓ Caber na tela");
        optEngineMedia3.setText(engineMode == EngineType.MEDIA3 ? "✓ PLAYER 1 (PFAST)" : "PLAYER 1 (PFAST)");
        optEngineIjk.setText(engineMode == EngineType.IJK ? "✓ PLAYER 2 (IJK)" : "PLAYER 2 (IJK)");
    }

    // ════════════════════════════════════════════════════════════════════════
    //  EPG no HUD
    // ════════════════════════════════════════════════════════════════════════

    public final void updateEpgOverlay() {
        // EPG start and end times are compared against wall-clock epoch milliseconds.
        long now = System.currentTimeMillis();

        // The current entry is the first one with start ≤ now < end; the second loop finds its
        // index using the same test.
        EpgEntry nowEntry = null;
        for (Object item : epgEntries) {
            EpgEntry entry = (EpgEntry) item;
            if (now >= entry.endMs) continue;
            if (entry.startMs > now) continue;
            nowEntry = entry;
            break;
        }

        int nowIndex = -1;
        int i = 0;
        for (Object item : epgEntries) {
            EpgEntry entry = (EpgEntry) item;
            if (now < entry.endMs && entry.startMs <= now) {
                nowIndex = i;
                break;
            }
            i++;
        }

        // The next entry is the one after the current entry in list order, which gives the
        // following show only when entries are sorted by start time.
        EpgEntry nextEntry = null;
        if (nowIndex >= 0 && nowIndex + 1 < epgEntries.size()) {
            nextEntry = (EpgEntry) epgEntries.get(nowIndex + 1);
        }
        // Without a current entry, a list of two or more uses its second entry. That value isn't
        // displayed, because the next row needs a current entry.
        if (nextEntry == null && epgEntries.size() > 1 && nowEntry == null) {
            nextEntry = (EpgEntry) epgEntries.get(1);
        }
        // Otherwise the first entry starting at or after now, other than the current one, is
        // taken.
        if (nextEntry == null) {
            for (Object item : epgEntries) {
                EpgEntry entry = (EpgEntry) item;
                if (entry.startMs < now) continue;
                if (entry.equals(nowEntry)) continue;
                nextEntry = entry;
                break;
            }
        }

        if (nowEntry != null) {
            epgLiveBadge.setVisibility(View.VISIBLE);
            epgNowTime.setVisibility(View.VISIBLE);
            epgNowTime.setText(nowEntry.timeRange());
            epgNow.setText(nowEntry.title);

            // Progress is in thousandths. A 60-minute show 15 minutes in gives 900000 * 1000 /
            // 3600000 = 250. A zero-length entry is treated as 1 ms so the division can't be by
            // zero.
            epgProgress.setMax(1000);
            long duration = nowEntry.endMs - nowEntry.startMs;
            if (duration < 1) duration = 1;
            int progress = (int) ((now - nowEntry.startMs) * 1000 / duration);
            epgProgress.setProgress(RangesKt.coerceAtMost(progress, 1000));
        } else {
            epgLiveBadge.setVisibility(View.GONE);
            epgNowTime.setVisibility(View.GONE);
            // With no current entry, the text shows loading while the spinner is visible and no
            // schedule otherwise.
            epgNow.setText(loading.getVisibility() == View.VISIBLE ? "Carregando…" : "Sem programação");
            epgProgress.setProgress(0);
        }

        if (nextEntry != null && nowEntry != null) {
            epgNextRow.setVisibility(View.VISIBLE);
            epgNextTime.setText(nextEntry.timeRange());
            epgNext.setText(nextEntry.title);
        } else {
            epgNextRow.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the logo, cleaned title, star and chips for the current channel; the title is Ao
     * vivo when there is no channel.
     */
    public final void updateHudInfo() {
        Channel ch = currentChannel();
        if (ch == null) ch = defaultChannel();
        Channel displayChannel = ch != null ? ch : defaultChannel();
        ThumbnailLoader.loadThumbnail(hudLogo, displayChannel != null ? displayChannel.icon : null);
        hudTitle.setText(ch != null ? QualityClassifier.cleanTitle(ch.name) : "Ao vivo");
        updateFavoriteIcon();
        refreshChannelRows();
    }

    /**
     * Shows the filled star tinted in the accent colour for a favourite, and the empty star in
     * white otherwise.
     */
    public final void updateFavoriteIcon() {
        Channel ch = currentChannel();
        if (ch == null) ch = defaultChannel();
        boolean isFav = ch != null && favoriteIds.contains(ch.id);
        btnFav.setImageResource(isFav ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        btnFav.setColorFilter(isFav ? 0xFFF43F5E : 0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Hides the status and navigation bars and lets a swipe show them briefly. API 30 and up uses
     * the window insets controller, and older versions use decor view flags. The AndroidX compat
     * controller then repeats the hide on every version. onCreate, onResume and
     * onWindowFocusChanged call it, so the bars are hidden again after focus returns.
     */
    public final void hideSystemUi() {
        Window window = getWindow();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) {
            window.setDecorFitsSystemWindows(false);
        } else if (sdk >= 30) {
            window.setDecorFitsSystemWindows(false);
        } else {
            View immersive = window.getDecorView();
            immersive.setSystemUiVisibility(
                    immersive.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (sdk >= 30) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Imersivo sticky com barras ocultas.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        Window compatWindow = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(compatWindow, decorView);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Teclado / D-pad
    // ════════════════════════════════════════════════════════════════════════

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles keys in layers: back, then OK, then the options panel, then either the no-panel
        // actions or panel navigation.
        FocusPanel categoriesPanel = FocusPanel.CATEGORIES;
        FocusPanel channelsPanel = FocusPanel.CHANNELS;

        // Back closes one layer per press: the category panel falls back to channels, any other
        // open panel closes to the HUD, and a visible HUD hides. Only after that is state reported
        // and the activity finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPanelOpen()) {
                if (focusPanel == categoriesPanel) {
                    focusPanel = channelsPanel;
                    panelCategories.setVisibility(View.GONE);
                    channelAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                    channelList.post(new ActivityTask(this, 0));
                    return true;
                }
                hidePanels();
                showHud(true);
                return true;
            }
            if (hud.getVisibility() == View.VISIBLE) {
                hideHud();
                return true;
            }
            // Same one-time state delivery as onDestroy; setting destroyed here stops onDestroy
            // from reporting again.
            if (!destroyed) {
                destroyed = true;
                Map state = buildStateMap();
                MethodChannel.Result callback = NativeLivePlugin.pendingResult;
                NativeLivePlugin.pendingResult = null;
                if (callback != null) {
                    try {
                        callback.success(state);
                    } catch (Exception ignored) {
                    }
                }
            }
            finish();
            return true;
        }

        // OK keys act on release. Down only records the start time on the first event of a press,
        // ignoring auto-repeats, and arms the long press when the channel panel has focus.
        boolean confirm = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
        if (confirm) {
            if (event.getRepeatCount() == 0) {
                keyDownTime = SystemClock.uptimeMillis();
                longPressFired = false;
                longPressArmed = focusPanel == channelsPanel;
            }
            return true;
        }

        // With options open, the default handling moves focus among the option views, and their
        // click listeners act.
        if (panelOptions.getVisibility() == View.VISIBLE) {
            return super.onKeyDown(keyCode, event);
        }

        FocusPanel panel = focusPanel;
        // No panel and no EPG focus: keys act on playback and on the HUD.
        if (panel == FocusPanel.NONE && !epgFocused) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_I:
                case KeyEvent.KEYCODE_INFO: {
                    boolean wasVisible = diagVisible;
                    diagVisible = !wasVisible;
                    diagOverlay.setVisibility(!wasVisible ? View.VISIBLE : View.GONE);
                    if (diagVisible) {
                        updateDiagnostics();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MENU:
                    showOptions();
                    return true;
                // Ignored while loading. With an error shown it retries; otherwise it toggles the
                // user pause.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (loading.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    if (errorText.getVisibility() == View.VISIBLE) {
                        hideError();
                        return true;
                    }
                    boolean wasPaused = paused;
                    paused = !wasPaused;
                    PlayerEngine engine = (PlayerEngine) playbackHost.engine;
                    if (!wasPaused) {
                        if (engine != null) {
                            engine.pause();
                        }
                    } else if (engine != null) {
                        engine.resume();
                    }
                    return true;
                }
                // Up and down zap through the full channel list with wrap-around.
                case KeyEvent.KEYCODE_DPAD_UP:
                    stepChannel(-1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    stepChannel(1);
                    return true;
                // In HUD-only mode, left moves to the previous slot with wrap: 3 chips give 5
                // slots, and from slot 0, (-1 % 5) = -1 becomes 4, the options button. Otherwise
                // it opens the channel panel with the tuned channel highlighted.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (isHudOnly()) {
                        int slots = channelCount() + 2;
                        if (slots <= 0) {
                            return true;
                        }
                        int previous = (hudFocusIndex - 1) % slots;
                        hudFocusIndex = previous < 0 ? previous + slots : previous;
                        focusHudButton();
                        showHud(false);
                        return true;
                    }
                    hidePanels();
                    focusPanel = channelsPanel;
                    leftPanels.setVisibility(View.VISIBLE);
                    panelChannels.setVisibility(View.VISIBLE);
                    panelCategories.setVisibility(View.GONE);
                    int lastIndex = channels.size() - 1;
                    channelFocusIndex = RangesKt.coerceAtMost(
                            channelIndex,
                            lastIndex < 0 ? 0 : lastIndex
                    );
                    channelAdapter.notifyDataSetChanged();
                    showHud(false);
                    channelList.post(new ActivityTask(this, 3));
                    return true;
                }
                // In HUD-only mode, right moves to the next slot, so slot 4 of 5 wraps to 0. Match
                // mode has no guide. Otherwise the EPG panel opens with the airing entry
                // highlighted, or the first entry when none is airing, and the HUD hides.
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (isHudOnly()) {
                        int slots = channelCount() + 2;
                        if (slots <= 0) {
                            return true;
                        }
                        int following = (hudFocusIndex + 1) % slots;
                        hudFocusIndex = following < 0 ? following + slots : following;
                        focusHudButton();
                        showHud(false);
                        return true;
                    }
                    if (matchMode) {
                        return true;
                    }
                    hidePanels();
                    epgFocused = true;
                    int epgFocus = -1;
                    int epgIdx = 0;
                    for (Object item : epgEntries) {
                        if (((EpgEntry) item).isAiring()) {
                            epgFocus = epgIdx;
                            break;
                        }
                        epgIdx++;
                    }
                    epgFocusIndex = epgFocus >= 0 ? epgFocus : 0;
                    panelEpg.setVisibility(View.VISIBLE);
                    epgAdapter.notifyDataSetChanged();
                    hideHud();
                    epgList.post(new ActivityTask(this, 4));
                    return true;
                }
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }

        // With a panel open, up and down move the highlight in the focused list. Left opens
        // categories from the channel panel only outside match mode and when categories exist, and
        // right steps back toward the HUD.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (panel == categoriesPanel) {
                    stepCategory(-1);
                } else if (panel == channelsPanel) {
                    stepChannelFocus(-1);
                } else if (epgFocused) {
                    stepEpgFocus(-1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (panel == categoriesPanel) {
                    stepCategory(1);
                } else if (panel == channelsPanel) {
                    stepChannelFocus(1);
                } else if (epgFocused) {
                    stepEpgFocus(1);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (panel == channelsPanel
                        && !matchMode
                        && !((Collection) categories).isEmpty()) {
                    focusPanel = categoriesPanel;
                    leftPanels.setVisibility(View.VISIBLE);
                    panelCategories.setVisibility(View.VISIBLE);
                    panelChannels.setVisibility(View.VISIBLE);
                    categoryFocusIndex = RangesKt.coerceAtMost(
                            categoryIndex,
                            CollectionsKt.getLastIndex((List) categories)
                    );
                    int n = channels.size();
                    channelFocusIndex = RangesKt.coerceAtMost(channelIndex, n - 1 < 0 ? 0 : n - 1);
                    categoryAdapter.notifyDataSetChanged();
                    channelAdapter.notifyDataSetChanged();
                    showHud(false);
                    categoryList.post(new ActivityTask(this, 8));
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (panel == categoriesPanel) {
                    focusPanel = channelsPanel;
                    panelCategories.setVisibility(View.GONE);
                    channelAdapter.notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                    channelList.post(new ActivityTask(this, 2));
                } else if (panel == channelsPanel) {
                    hidePanels();
                    showHud(true);
                } else if (epgFocused) {
                    hidePanels();
                    showHud(true);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Acts on OK release: a long press fires once, and otherwise the action depends on which panel
     * or HUD slot has focus. Other keys get the default handling.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean confirm = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
        if (!confirm) {
            return super.onKeyUp(keyCode, event);
        }

        // Holding 800 ms or more with the channel panel focused toggles the favourite instead of
        // tuning. longPressFired stays set until the next first down event, so the same release
        // can't also tune.
        long held = SystemClock.uptimeMillis() - keyDownTime;
        if (!longPressFired && longPressArmed && held >= 800) {
            longPressFired = true;
            toggleFavorite();
            return true;
        }
        if (longPressFired) {
            return true;
        }
        // The options panel handles OK through its own click listeners.
        if (panelOptions.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (focusPanel == FocusPanel.CATEGORIES) {
            loadCategory(categoryFocusIndex);
        } else if (focusPanel == FocusPanel.CHANNELS) {
            // Tunes the highlighted row; the chip selection is cleared so the list index decides
            // the channel.
            if (!channels.isEmpty()) {
                hidePanels();
                int idx = channelFocusIndex;
                selectedChannel = null;
                pendingChannelId = null;
                channelIndex = idx;
                channelFocusIndex = idx;
                loadChannel(true);
                showHud(false);
            }
        } else if (epgFocused) {
            hidePanels();
            showHud(true);
        } else if (hud.getVisibility() != View.VISIBLE) {
            showHud(true);
        } else if (SystemClock.uptimeMillis() >= hudDelayUntil) {
            int count = channelCount();
            int f = hudFocusIndex;
            if (f < count) {
                Channel hudItem = (Channel) CollectionsKt.getOrNull(
                        (List) playlistChannels,
                        f
                );
                if (hudItem != null) {
                    selectChannel(hudItem);
                }
            } else if (f == count) {
                toggleFavorite();
            } else {
                showOptions();
            }
            showHud(false);
        }
        return true;
    }

    /**
     * Re-hides the bars whenever the window regains focus, such as after a system dialog closes.
     */
    @Override
    public final void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (focused) {
            hideSystemUi();
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  Helpers de conversão / parse
    // ════════════════════════════════════════════════════════════════════════

    public static List parseCategories(JSONArray arr) {
        // A null array gives the empty list. Non-object entries are skipped, and a missing id or
        // name becomes an empty string through optString.
        if (arr == null) return EmptyList.INSTANCE;
        ArrayList<Category> list = new ArrayList<>(arr.length());
        for (int i = 0, len = arr.length(); i < len; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;
            String id = obj.optString("id");
            String name = obj.optString("name");
            list.add(new Category(id, name));
        }
        return list;
    }

    public static ArrayList<Channel> parseChannels(JSONArray arr) {
        // A null array gives a new mutable list, so callers can still add to it, as onCreate does
        // with the seed channel.
        if (arr == null) return new ArrayList<>();
        ArrayList<Channel> list = new ArrayList<>();
        for (int i = 0, len = arr.length(); i < len; i++) {
            JSONObject obj = arr.optJSONObject(i);
            if (obj == null) continue;
            String id = obj.optString("id");
            String name = obj.optString("name");
            String icon = obj.optString("icon");
            // Empty optional fields become null, so a channel without an icon passes null to
            // Channel.
            if (icon.length() <= 0) icon = null;
            // num is null when absent or JSON null; a value optInt can't read as a number becomes
            // 0.
            Integer num = obj.has("num") && !obj.isNull("num") ? Integer.valueOf(obj.optInt("num")) : null;
            String epgChannelId = obj.optString("epgChannelId");
            if (epgChannelId.length() <= 0) epgChannelId = null;
            String categoryId = obj.optString("categoryId");
            if (categoryId.length() <= 0) categoryId = null;
            String type = obj.optString("type");
            if (type.length() <= 0) type = null;
            list.add(new Channel(id, name, icon, num, epgChannelId, categoryId, type));
        }
        return list;
    }

    /**
     * Builds a Channel from a bridge map and returns null when id is missing or its text is empty.
     * A missing name becomes an empty string. num is taken only from a Number and truncated, so
     * 7.9 becomes 7, and the other fields keep their text or null.
     */
    public static Channel channelFromMap(Map map) {
        Object idValue = map.get("id");
        if (idValue == null) return null;
        String id = idValue.toString();
        if (id == null || id.length() <= 0) return null;
        Object nameValue = map.get("name");
        String name = nameValue != null ? nameValue.toString() : null;
        Object iconValue = map.get("icon");
        Object numValue = map.get("num");
        Number number = numValue instanceof Number ? (Number) numValue : null;
        Object epgValue = map.get("epgChannelId");
        Object categoryValue = map.get("categoryId");
        Object typeValue = map.get("type");
        return new Channel(
                id,
                name == null ? "" : name,
                iconValue != null ? iconValue.toString() : null,
                number != null ? Integer.valueOf(number.intValue()) : null,
                epgValue != null ? epgValue.toString() : null,
                categoryValue != null ? categoryValue.toString() : null,
                typeValue != null ? typeValue.toString() : null
        );
    }

    /**
     * Returns null for anything that isn't a List. Otherwise it copies each map item, with keys
     * turned into strings by String.valueOf, so key 1 becomes "1" and a null key becomes "null".
     * Items that aren't maps are dropped, and values are kept as they are.
     */
    public static ArrayList asMapList(Object list) {
        if (!(list instanceof List)) return null;
        ArrayList<Object> out = new ArrayList<>();
        for (Object item : (Iterable<?>) list) {
            Map<Object, Object> map = null;
            if (item instanceof Map) {
                Set<? extends Map.Entry<?, ?>> entries = ((Map<?, ?>) item).entrySet();
                // Sizes the copy for its entry count, with a floor of 16.
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
                if (capacity < 16) {
                    capacity = 16;
                }
                LinkedHashMap<Object, Object> copy = new LinkedHashMap<>(capacity);
                for (Map.Entry<?, ?> e : entries) {
                    copy.put(String.valueOf(e.getKey()), e.getValue());
                }
                map = copy;
            }
            if (map != null) out.add(map);
        }
        return out;
    }

}
