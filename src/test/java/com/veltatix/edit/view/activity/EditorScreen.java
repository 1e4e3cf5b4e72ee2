package com.veltatix.edit.view.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.album.AlbumActivity;
import com.veltatix.asset.AssetsManagerTest;
import com.veltatix.common.model.BClipInfo;
import com.veltatix.common.model.EditParamInfo;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.utils.DataBackup;
import com.meicam.sdk.NvsLiveWindowExt;
import com.veltatix.core.R;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.libbase.utils.PermissionUtils;
import com.veltatix.libbase.view.BottomContainer;
import com.veltatix.photo.captureAndEdit.selectmedia.adapter.BaseFragmentPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens the editor as AlbumActivity.mediaNext does (the clips in DataBackup's EditParamInfo, edit
 * mode 1) on pictures written as PNG files, and taps its views as a user does.
 */
public final class EditorScreen {
    private static ActivityController<EditMediaActivity> sOpen;
    final EditMediaActivity activity;

    private EditorScreen(EditMediaActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the editor the last test opened, so its engine observers go with it, and clears the
     * edit settings kept between screens as leaving the editor does.
     */
    static void close() {
        if (sOpen != null) {
            sOpen.pause().stop().destroy();
            sOpen = null;
        }
        TimelineData.instance().clearEditInfo();
    }

    static EditorScreen open(File dir, int clips) throws IOException, InterruptedException {
        return open(dir, clips, new EditParamInfo());
    }

    static EditorScreen open(File dir, int clips, EditParamInfo param) throws IOException, InterruptedException {
        // The device is online.
        AssetsManagerTest.online(true);
        // Storage was granted in the album, where the clips were picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getStorageList().toArray(new String[0]));
        // The music preview player can play whatever it is given: half a second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ArrayList<BClipInfo> list = new ArrayList<>();
        for (int i = 0; i < clips; i++) {
            File png = new File(dir, "clip" + i + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BClipInfo info = new BClipInfo();
            info.setFilePath(png.getAbsolutePath());
            list.add(info);
        }
        DataBackup.getInstance().setEditParamInfo(param.setMaterialLists(list).setEditMode(1));
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", false);
        bundle.putString("front.activity", AlbumActivity.class.getCanonicalName());
        sOpen = Robolectric.buildActivity(EditMediaActivity.class, new Intent().putExtras(bundle)).setup();
        idle();
        // No tap of a test before counts as a repeat: taps within half a second (of the wall
        // clock) of the last one are dropped.
        Thread.sleep(600);
        return new EditorScreen(sOpen.get());
    }

    /** What the media retriever reads from an audio file of this length. */
    static void audio(String path, long millis) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /** Where the sticker or caption shows in the window: the centre of its box on the preview. */
    PointF onScreen(MeicamStickerClip clip) {
        List<PointF> box = clip.getBoundingRectangleVertices();
        NvsLiveWindowExt preview = activity.findViewById(R.id.liveWindow);
        PointF centre = preview.mapCanonicalToView(new PointF((box.get(0).x + box.get(2).x) / 2, (box.get(0).y + box.get(2).y) / 2));
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        return new PointF(at[0] + centre.x, at[1] + centre.y);
    }

    /** The centre of the view with this id in the window. */
    PointF onScreen(int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new PointF(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger put down at from and lifted at to (a tap when they are the same), through the window. */
    void drag(PointF from, PointF to) {
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        if (!from.equals(to)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to.x, to.y, 0));
        waitFor(() -> true);
    }

    /** Taps the activity's view with this id. */
    void click(int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Taps the view with this id under root. */
    static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            fail("no view " + root.getResources().getResourceEntryName(id) + " in\n" + dump(root, ""));
        }
        view.performClick();
        idle();
    }

    /**
     * The soft keyboard opening or closing, as the window sees it: the decor view reaches 800 px
     * past the visible frame while it is open, and a layout pass reports it.
     */
    void keyboard(boolean shown) {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), visible.bottom + (shown ? 800 : 0));
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
    }

    /** The fragment the bottom panel shows, once it has a view. */
    View panel() {
        BottomContainer container = activity.findViewById(R.id.fl_bottom_container);
        waitFor(() -> container.getShowFragment() != null && container.getShowFragment().getView() != null
                || container.getShowView() != null);
        Fragment fragment = container.getShowFragment();
        return fragment != null ? fragment.getView() : container.getShowView();
    }

    /** The latest dialog's window. */
    static View dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /** Taps item position of the first list under root that shows items, once it has them. */
    public static void pick(View root, int position) {
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            list[0] = find(root);
            return list[0] != null && list[0].findViewHolderForAdapterPosition(position) != null;
        });
        if (list[0] == null || list[0].findViewHolderForAdapterPosition(position) == null) {
            fail("no list with items in\n" + dump(root, ""));
        }
        list[0].findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens the Local tab of the music list and taps its first tune, once the tunes show. */
    public static void pickLocalTune(View musicList) {
        ArrayList<View> tabs = new ArrayList<>();
        musicList.findViewsWithText(tabs, musicList.getContext().getString(R.string.nv_local_musicText), View.FIND_VIEWS_WITH_TEXT);
        tabs.get(0).performClick();
        idle();
        ViewPager pager = musicList.findViewById(R.id.music_view_pager);
        pick(((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), 0);
    }

    static String dump(View view, String indent) {
        StringBuilder out = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        out.append(" v=").append(view.getVisibility()).append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount())
                    .append(" children=").append(((RecyclerView) view).getChildCount());
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(dump(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }

    /** The first visible list under view that has items. */
    static RecyclerView find(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock, for animations and layout) until done or 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs what the main looper has due now, without moving its clock. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
