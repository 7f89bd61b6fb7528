/*
 * Drives the floating windows through WindowManager: show puts up the bubble, a tap on it swaps in
 * the console window, and swap keeps at most one of them on screen. The first opening builds a
 * console and its recorder, player, favorite and saver objects under one id. Their listener
 * callbacks update the current page, and each callback checks pageLayout so that a late reply is
 * dropped. Pages are rebuilt on every switch, while effect indices, the recording and list state
 * persist in fields. hide closes the console but keeps its objects; dispose frees them.
 */
package com.melvolin.faudio.assistive_touch.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvolin.faudio.assistive_touch.BackgroundController;
import com.melvolin.faudio.assistive_touch.Console;
import com.melvolin.faudio.assistive_touch.FavoriteController;
import com.melvolin.faudio.assistive_touch.IdResources;
import com.melvolin.faudio.assistive_touch.LayoutResources;
import com.melvolin.faudio.assistive_touch.PlayerController;
import com.melvolin.faudio.assistive_touch.RecorderChannel;
import com.melvolin.faudio.assistive_touch.SaverChannel;
import com.melvolin.faudio.assistive_touch.StringResources;
import com.melvolin.faudio.assistive_touch.model.Effect;
import com.melvolin.faudio.assistive_touch.model.SaverItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating overlay: a bubble that opens a console window, whose pages record, play, and list
 * favorites and saved recordings. The audio work is done by the Dart side's objects, which the
 * console creates once the background engine has started.
 */
public final class OverlayController {

    /** Items asked for in one page of a favorite folder. */
    private static final int PAGE_SIZE = 10;

    /** Console ids must be unique per engine; a console's objects take its id. */
    private static int lastConsoleId;

    public interface Listener {
        void onDismiss();
    }

    /**
     * The controller only reads these fields; show and update replace the whole object.
     */
    public static final class Settings {
        private final int timeLimit;
        private final int playDelay;
        private final List<Effect> roleEffects;
        private final List<Effect> backgroundEffects;

        public Settings(int timeLimit, int playDelay, List<Effect> roleEffects, List<Effect> backgroundEffects) {
            this.timeLimit = timeLimit;
            this.playDelay = playDelay;
            this.roleEffects = roleEffects;
            this.backgroundEffects = backgroundEffects;
        }
    }

    /**
     * Implemented here only by CountDown, which the factory below creates.
     */
    public interface OverlayPlayer {
        void play();

        void release();
    }

    public interface PlayerFactory {
        OverlayPlayer createPlayer(int playDelay);
    }

    private final Context context;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View bubble;
    private final FrameLayout consoleWindow;

    private Listener listener;
    private Settings settings;
    /** The window on screen: the bubble, the console or none. */
    private View shown;
    private View page;
    private int pageLayout;

    private Console console;
    private RecorderChannel recorder;
    private PlayerController player;
    private FavoriteController favorite;
    private SaverChannel saver;

    private int roleIndex;
    private int backgroundIndex;
    private Uri recording;

    private ItemAdapter adapter;
    /** The open favorite folder, null while the folders are listed. */
    private String folderId;
    private int pageIndex;
    /** The last fetch, which retry repeats. */
    private Runnable fetch;
    private CountDown countDown;

    /**
     * Each call replaces countDown, so hide releases only the count-down made last.
     */
    private final PlayerFactory factory = new PlayerFactory() {
        @Override
        public OverlayPlayer createPlayer(int playDelay) {
            countDown = new CountDown(playDelay);
            return countDown;
        }
    };

    public OverlayController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        bubble = LayoutInflater.from(context).inflate(LayoutResources.assistive_touch_overlay_floating_bubble, null);
        bubble.setOnClickListener(v -> openConsole());
        // One container kept for the controller's whole life; pages are swapped inside it, so
        // collapsing and reopening shows the same page again.
        consoleWindow = new FrameLayout(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return shown != null;
    }

    public void show(Settings settings) {
        this.settings = settings;
        swap(bubble);
    }

    public void update(Settings settings) {
        this.settings = settings;
        showEffects();
    }

    /**
     * The count-down window is not tracked by shown, so it is released separately before the main
     * window is removed.
     */
    public void hide() {
        if (countDown != null) {
            countDown.release();
        }
        swap(null);
        if (console != null) {
            console.close();
        }
    }

    /**
     * Frees the console's objects only after hiding, and clears console so that a later opening
     * builds a new set under the next id.
     */
    public void dispose() {
        if (isShowing()) {
            hide();
        }
        if (console != null) {
            recorder.dispose();
            player.dispose();
            favorite.dispose();
            saver.dispose();
            console.dispose();
            console = null;
        }
    }

    /**
     * Removes the old window before adding the new one, so calling show twice still leaves one
     * bubble; swap(null) leaves nothing on screen and makes isShowing false.
     */
    private void swap(View window) {
        if (shown != null) {
            windowManager.removeView(shown);
        }
        shown = window;
        if (window != null) {
            windowManager.addView(window, overlayParams());
        }
    }

    /**
     * TYPE_APPLICATION_OVERLAY is required from Android O on, and TYPE_PHONE serves older
     * releases; FLAG_NOT_FOCUSABLE leaves key input with the app below.
     */
    private static WindowManager.LayoutParams overlayParams() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    /**
     * Swaps the window in first so that the page initialize picks is visible; openConsole calls
     * initialize only while no console exists, so a reopened console keeps its page and objects.
     */
    private void openConsole() {
        swap(consoleWindow);
        if (console == null) {
            initialize();
        }
    }

    /** Shows a console page in the console window, with its collapse and close buttons bound. */
    private void page(int layout) {
        consoleWindow.removeAllViews();
        // Inflating against consoleWindow without attaching gives the page layout params taken
        // from its root; removeAllViews above keeps one page at a time.
        page = LayoutInflater.from(context).inflate(layout, consoleWindow, false);
        pageLayout = layout;
        consoleWindow.addView(page);
        // Every page layout must hold the collapse and close ids, since onClick calls findViewById
        // without a null check.
        onClick(IdResources.assistive_touch_collapse, v -> swap(bubble));
        onClick(IdResources.assistive_touch_close, v -> listener.onDismiss());
    }

    private void onClick(int id, View.OnClickListener clickListener) {
        page.findViewById(id).setOnClickListener(clickListener);
    }

    /** Shows one of two views of the page, if the page is still the given one. */
    private void toggle(int layout, int visibleId, int goneId) {
        if (pageLayout == layout) {
            page.findViewById(visibleId).setVisibility(View.VISIBLE);
            page.findViewById(goneId).setVisibility(View.GONE);
        }
    }

    private void initialize() {
        BackgroundController background = BackgroundController.getInstance(context);
        // When the background engine is not running yet, it is asked to restore, and the page
        // offers a retry that runs initialize again; no console is made until a retry finds the
        // engine started.
        if (!background.isStarted()) {
            background.restore();
            page(LayoutResources.assistive_touch_overlay_console_audio_initialization);
            onClick(IdResources.assistive_touch_retry, v -> initialize());
            return;
        }
        // Pre-increment makes the first id 1, and the counter is static, so ids stay distinct
        // across controllers in one process.
        int id = ++lastConsoleId;
        console = background.createConsole(id);
        recorder = console.createRecorder(id);
        recorder.setListener(new RecorderChannel.RecorderListener() {
            @Override
            public void onStart(Uri uri) {
                // Kept for the player page, whose play button passes this uri on.
                recording = uri;
                toggle(LayoutResources.assistive_touch_overlay_console_audio_recorder,
                        IdResources.assistive_touch_stop_record, IdResources.assistive_touch_start_record);
            }

            @Override
            public void onStop() {
                // Stopping a recording moves to the player page, where the player callbacks'
                // toggles then apply.
                showPlayer();
            }

            @Override
            public void onError(String message) {
                toggle(LayoutResources.assistive_touch_overlay_console_audio_recorder,
                        IdResources.assistive_touch_start_record, IdResources.assistive_touch_stop_record);
                Toast.makeText(context, StringResources.assistive_touch_audio_record_failed, Toast.LENGTH_SHORT).show();
            }
        });
        player = console.createPlayer(id);
        player.setListener(new PlayerController.PlayerListener() {
            @Override
            public void onStart() {
                toggle(LayoutResources.assistive_touch_overlay_console_audio_player,
                        IdResources.assistive_touch_stop_play, IdResources.assistive_touch_start_play);
            }

            @Override
            public void onStop() {
                toggle(LayoutResources.assistive_touch_overlay_console_audio_player,
                        IdResources.assistive_touch_start_play, IdResources.assistive_touch_stop_play);
            }

            @Override
            public void onComplete() {
                // Completion and error reset the buttons the same way a stop does.
                onStop();
            }

            @Override
            public void onError(String message) {
                onStop();
                Toast.makeText(context, StringResources.assistive_touch_audio_play_failed, Toast.LENGTH_SHORT).show();
            }
        });
        favorite = console.createFavorite(id);
        favorite.setListener(new FavoriteController.FavoriteListener() {
            @Override
            public void onError() {
                if (pageLayout == LayoutResources.assistive_touch_overlay_console_audio_favorite) {
                    showState(IdResources.assistive_touch_status_error);
                }
            }

            @Override
            public void onFolder(List<SaverItem> value) {
                if (pageLayout == LayoutResources.assistive_touch_overlay_console_audio_favorite && folderId != null) {
                    // Appends from page 2 on and shows a more row only after a full page. For
                    // example, page 1 with 10 items shows 10 rows plus more, and page 2 with 2
                    // items appends them, giving 12 rows and no more row.
                    showItems(value, pageIndex > 1, value.size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onAllFavorites(List<SaverItem> value) {
                // A null folderId means the folder list is showing, so a folder reply arriving
                // there, or a folder list arriving inside a folder, is ignored.
                if (pageLayout == LayoutResources.assistive_touch_overlay_console_audio_favorite && folderId == null) {
                    showItems(value, false, false);
                }
            }
        });
        saver = console.createSaver(id);
        saver.setListener(list -> {
            if (pageLayout == LayoutResources.assistive_touch_overlay_console_audio_saver) {
                showItems(list, false, false);
            }
        });
        showRecorder();
    }

    private void showRecorder() {
        page(LayoutResources.assistive_touch_overlay_console_audio_recorder);
        showEffects();
        onClick(IdResources.change_role_effect, v -> {
            // The index only grows; effect wraps it round the list size.
            roleIndex++;
            showEffects();
        });
        onClick(IdResources.change_background_effect, v -> {
            backgroundIndex++;
            showEffects();
        });
        onClick(IdResources.assistive_touch_start_record, v -> recorder.startRecording(settings.timeLimit));
        onClick(IdResources.assistive_touch_stop_record, v -> recorder.stopRecording());
        onClick(IdResources.assistive_touch_favorite, v -> showFavorites());
        onClick(IdResources.assistive_touch_saver, v -> showSaver());
    }

    /** The effect at the index, counted round the list; null when the list is empty. */
    private static Effect effect(List<Effect> effects, int index) {
        // With two effects, index 3 gives item 3 % 2 = 1.
        return effects.isEmpty() ? null : effects.get(index % effects.size());
    }

    private void showEffects() {
        // Also runs from update, so new settings refresh the names only while the recorder page is
        // shown; the indices are kept, so the same positions are read from the new lists.
        if (pageLayout == LayoutResources.assistive_touch_overlay_console_audio_recorder) {
            Effect role = effect(settings.roleEffects, roleIndex);
            Effect background = effect(settings.backgroundEffects, backgroundIndex);
            ((TextView) page.findViewById(IdResources.role_effect_name)).setText(role == null ? null : role.getName());
            ((TextView) page.findViewById(IdResources.background_effect_name)).setText(background == null ? null : background.getName());
        }
    }

    private void showPlayer() {
        page(LayoutResources.assistive_touch_overlay_console_audio_player);
        onClick(IdResources.assistive_touch_back, v -> showRecorder());
        // Passes the last recording, the effects now shown on the recorder page, and the factory
        // whose createPlayer makes a CountDown for settings.playDelay.
        onClick(IdResources.assistive_touch_start_play, v -> player.start(factory, recording,
                effect(settings.roleEffects, roleIndex), effect(settings.backgroundEffects, backgroundIndex),
                settings.playDelay));
        onClick(IdResources.assistive_touch_stop_play, v -> player.stop());
    }

    private void listPage(int layout) {
        page(layout);
        // A fresh adapter for each list page drops the rows of the page before.
        adapter = new ItemAdapter();
        RecyclerView list = page.findViewById(IdResources.assistive_touch_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    private void showFavorites() {
        listPage(LayoutResources.assistive_touch_overlay_console_audio_favorite);
        // Cleared so that the folder-list guard in the favorite listener accepts the coming reply.
        folderId = null;
        onClick(IdResources.assistive_touch_back, v -> {
            if (folderId == null) {
                showRecorder();
            } else {
                showFavorites();
            }
        });
        // Repeats whatever fetch ran last, whether the folder list or one page of a folder.
        onClick(IdResources.assistive_touch_retry, v -> fetch.run());
        fetch(() -> favorite.fetchAllFavorites());
    }

    private void openFolder(String id) {
        folderId = id;
        pageIndex = 1;
        fetchPage();
    }

    private void fetchPage() {
        // Copied to locals so that retry repeats this exact page even after pageIndex or folderId
        // move on.
        String id = folderId;
        int index = pageIndex;
        fetch(() -> favorite.fetchFolder(id, index, PAGE_SIZE));
    }

    private void fetch(Runnable request) {
        // Stored before running, so retry has the request even if it fails at once.
        fetch = request;
        request.run();
    }

    private void showSaver() {
        listPage(LayoutResources.assistive_touch_overlay_console_audio_saver);
        onClick(IdResources.assistive_touch_back, v -> showRecorder());
        // Not routed through fetch, so fetch still holds the last favorites request.
        saver.fetchAll();
    }

    private void showItems(List<SaverItem> items, boolean append, boolean more) {
        adapter.show(items, append, more);
        // An empty result with no more row shows the empty status instead of the list.
        showState(adapter.getItemCount() == 0 ? IdResources.assistive_touch_status_empty
                : IdResources.assistive_touch_recycler_view);
    }

    /** Shows the list, the empty status or the error status of a list page, whichever it has. */
    private void showState(int id) {
        for (int each : new int[] {IdResources.assistive_touch_recycler_view,
                IdResources.assistive_touch_status_empty, IdResources.assistive_touch_status_error}) {
            // Views a page lacks, such as a page without an error status, are skipped.
            View view = page.findViewById(each);
            if (view != null) {
                view.setVisibility(each == id ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Folders and audio, with a last row that fetches the next page when a full page came. */
    private final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SaverItem> items = new ArrayList<>();
        /**
         * True when the last page was full; it adds one row after the items.
         */
        private boolean more;

        void show(List<SaverItem> added, boolean append, boolean more) {
            if (!append) {
                items.clear();
            }
            items.addAll(added);
            this.more = more;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size() + (more ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Position items.size() exists only when more is true, since getItemCount counts that
            // extra row just then.
            if (position == items.size()) {
                // View types are layout ids, so onCreateViewHolder can inflate the type directly.
                return LayoutResources.assistive_touch_overlay_console_adapter_voice_more;
            }
            return items.get(position).uri == null
                    ? LayoutResources.assistive_touch_overlay_console_adapter_voice_folder
                    : LayoutResources.assistive_touch_overlay_console_adapter_voice_audio;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == items.size()) {
                holder.itemView.setOnClickListener(v -> {
                    // Moves to the next page of the open folder; onFolder appends the reply.
                    pageIndex++;
                    fetchPage();
                });
                return;
            }
            SaverItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(IdResources.name)).setText(item.name);
            holder.itemView.setOnClickListener(v -> {
                if (item.uri == null) {
                    openFolder(item.id);
                } else {
                    // Audio rows play with the delay but without the recorder's effects.
                    player.start(factory, Uri.parse(item.uri), settings.playDelay);
                }
            });
        }
    }

    /** Counts the play delay down, in seconds, in a small window of its own. */
    private final class CountDown implements OverlayPlayer, Runnable {
        private final TextView window = (TextView) LayoutInflater.from(context)
                .inflate(LayoutResources.assistive_touch_overlay_console_count_down_timer, null);
        private int secondsLeft;
        private boolean counting;

        CountDown(int playDelay) {
            secondsLeft = playDelay;
        }

        @Override
        public void play() {
            // A delay of 0 or less adds no window and leaves counting false, so release does
            // nothing. With 3, the window shows 3, then 2 and 1 a second apart, and release runs
            // at the third tick.
            if (secondsLeft > 0) {
                counting = true;
                showSecondsLeft();
                windowManager.addView(window, overlayParams());
                handler.postDelayed(this, 1000);
            }
        }

        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                showSecondsLeft();
                handler.postDelayed(this, 1000);
            } else {
                release();
            }
        }

        private void showSecondsLeft() {
            window.setText(context.getString(StringResources.assistive_touch_count_down_timer, secondsLeft));
        }

        @Override
        public void release() {
            // The counting flag guards removeView, so release may come from hide and from run
            // without removing the window twice.
            if (counting) {
                counting = false;
                handler.removeCallbacks(this);
                windowManager.removeView(window);
            }
        }
    }
}
