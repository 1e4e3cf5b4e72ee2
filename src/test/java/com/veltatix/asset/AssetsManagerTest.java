/*
 * Runs the editor's asset presenter against the stub asset server started before each test, with a
 * fake grid that records every list page, download progress, finish and error the presenter
 * reports. Replies arrive on other threads, so each test starts a load or download and then polls
 * with await, which also runs the main looper where the callbacks are delivered. Network state is
 * faked through the active network's capabilities, so one test can load online, go offline and
 * reload from what was kept. The last test calls the download client directly to check that a
 * failed download keeps an existing file.
 */
package com.veltatix.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.veltatix.asset.iview.AssetsView;
import com.veltatix.asset.presenter.FlowPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.base.NvsError;
import com.veltatix.net.OkGo;
import com.veltatix.net.custom.SimpleDownListener;
import com.veltatix.net.model.Progress;
import com.veltatix.stubserver.AssetServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The asset grids of the editor (FlowPresenter over AssetsManager, EngineNetApi and OkGo) against
 * the replacement asset server: paged lists, kept in the database for offline use, downloads
 * with progress, and an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetsManagerTest {
    /** The server's filters of category 1 (three of them), as the filter grid asks for them. */
    private static final int TYPE = 2, SUB_TYPE = 0, CATEGORY = 1, KIND = -1;
    /**
     * A new grid and presenter come with each test instance, so counts and items never carry over
     * between tests.
     */
    private final Grid mGrid = new Grid();
    private final FlowPresenter mPresenter = new FlowPresenter();

    /** What the grid was shown. */
    private static class Grid implements AssetsView {
        /**
         * mItems is replaced by a first page and extended by later ones; mPages counts both kinds
         * of reply, so tests wait on it reaching 1, 2 or 3 across successive loads.
         */
        final List<AssetInfo> mItems = new ArrayList<>();
        int mPages, mProgress, mDownloadErrors;
        AssetInfo mDownloaded;

        public boolean isActive() {
            return true;
        }

        /**
         * Clearing first and then delegating makes a fresh load count as a page as well, which is
         * why the offline reload in the paging test waits for mPages to reach 3.
         */
        public void onNewDataBack(List<AssetInfo> list, int subType, boolean needUpdate) {
            mItems.clear();
            onMoreDataBack(list, subType, needUpdate);
        }

        public void onMoreDataBack(List<AssetInfo> list, int subType, boolean needUpdate) {
            mItems.addAll(list);
            mPages++;
        }

        /**
         * A list error changes nothing here, so a load that fails never advances mPages and the
         * waiting test fails after ten seconds with "timed out".
         */
        public void onDataError(int subType, boolean needUpdate) {
        }

        public int getItemCount() {
            return mItems.size();
        }

        public void onDownloadProgress(int position) {
            mProgress++;
        }

        public void onDownloadFinish(int position, AssetInfo assetInfo) {
            mDownloaded = assetInfo;
        }

        public void onDownloadError(int position) {
            mDownloadErrors++;
        }

        public void onShowDialog() {
        }

        public void onDismissDialog() {
        }

        public void onError(NvsError error) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // The same call's return value is used later as the server's base address.
        AssetServer.start();
        // Every test starts online; the offline cases switch the network off themselves.
        online(true);
        // The grid is attached before any load, so no reply can arrive before there is a view to
        // take it.
        mPresenter.attachView(mGrid);
    }

    public static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object has no capabilities, so when online is false the active
        // network ends up without internet access.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            ((ShadowNetworkCapabilities) Shadow.extract(capabilities)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        // This replaces the capabilities of the current active network instead of adding a new
        // network.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Runs the main thread until done holds (the replies come from other threads). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Ten seconds from the first check; the assertion below fails the test once that has
        // passed.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives the worker threads time to work, and idling the main looper runs the
            // callbacks they post to it, such as the grid updates.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> ids(List<AssetInfo> items) {
        List<String> ids = new ArrayList<>();
        for (AssetInfo item : items) {
            ids.add(item.getPackageId());
        }
        return ids;
    }

    @Test
    public void theListComesInPagesAndStaysThereOffline() throws Exception {
        // With three filters in category 1 and two per page, the first page holds 2 items and the
        // second holds the last 1.
        mPresenter.setPageSize(2);
        mPresenter.loadData(TYPE, SUB_TYPE, CATEGORY, KIND, true);
        await(() -> mGrid.mPages == 1);
        assertEquals(2, mGrid.getItemCount());

        // loadMoreData returns true while pages remain; once all three items are shown, the next
        // call returns false.
        assertTrue(mPresenter.loadMoreData(TYPE, SUB_TYPE, CATEGORY, KIND, false));
        await(() -> mGrid.mPages == 2);
        assertEquals(3, mGrid.getItemCount());
        // Three distinct ids among three items show that the second page repeats nothing from the
        // first.
        assertEquals(3, new HashSet<>(ids(mGrid.mItems)).size());
        assertFalse(mPresenter.loadMoreData(TYPE, SUB_TYPE, CATEGORY, KIND, false));

        List<String> online = ids(mGrid.mItems);
        online(false);
        mPresenter.loadData(TYPE, SUB_TYPE, CATEGORY, KIND, true);
        await(() -> mGrid.mPages == 3);
        // Offline, the reload must still contain every id seen online, so they come from what was
        // stored during the online loads.
        assertTrue(ids(mGrid.mItems).containsAll(online));
    }

    @Test
    public void everyPackageInTheDownloadFolderIsListedOffline() throws Exception {
        for (String id : new String[]{"LOCAL-A", "LOCAL-B"}) {
            File dir = new File(PathUtils.getAssetDownloadPath(TYPE), id);
            // Both mkdirs and createNewFile must return true, so a folder left from an earlier run
            // fails the test; each file is named after its folder's id with a .1.videofx suffix.
            assertTrue(dir.mkdirs() && new File(dir, id + ".1.videofx").createNewFile());
        }
        online(false);
        mPresenter.loadData(TYPE, SUB_TYPE, CATEGORY, KIND, true);
        await(() -> mGrid.mPages == 1);
        assertTrue(ids(mGrid.mItems).containsAll(List.of("LOCAL-A", "LOCAL-B")));
    }

    @Test
    public void aDownloadReportsProgressAndLeavesThePackageWhereTheManagerFindsIt() throws Exception {
        mPresenter.loadData(TYPE, SUB_TYPE, CATEGORY, KIND, true);
        await(() -> mGrid.mPages == 1);
        AssetInfo item = mGrid.mItems.get(0);

        // Position 0 matches the item's place in the grid.
        mPresenter.downloadAsset(item, 0);
        await(() -> mGrid.mDownloaded != null);

        // At least one progress report must arrive before the finish.
        assertTrue(mGrid.mProgress > 0);
        File file = new File(item.getAssetPath());
        assertTrue(file.isFile());
        // The file must sit in a folder named after the package id, inside the download path for
        // the item's type.
        assertEquals(new File(PathUtils.getAssetDownloadPath(item.getType()), item.getPackageId()), file.getParentFile());
        // The manager stores the row on a worker thread (an earlier test's row may still be there).
        await(() -> {
            AssetInfo stored = AssetsManager.get().getAssetInfo(item.getPackageId());
            return stored != null && file.getPath().equals(stored.getAssetPath());
        });
    }

    @Test
    public void anAssetTheServerLacksEndsInTheDownloadErrorCallback() throws Exception {
        // Only an id the server does not know and a type are set; nothing is loaded into the grid
        // in this test.
        AssetInfo missing = new AssetInfo();
        missing.setId("NO-SUCH-ASSET");
        missing.setType(TYPE);

        mPresenter.downloadAsset(missing, 3);

        // Exactly one error report is expected; the wait does not end if the count skips past 1.
        await(() -> mGrid.mDownloadErrors == 1);
    }

    @Test
    public void aFailedDownloadLeavesTheFileAlreadyThere() throws Exception {
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kept.zip");
        Files.write(kept.toPath(), new byte[]{1});
        // A one-element array lets the anonymous listener set the flag that the await below reads.
        boolean[] failed = {false};

        // The target folder and name are those of the one-byte file written above, and the server
        // path is expected to fail, so only onError is overridden.
        OkGo.getInstance().download(null, AssetServer.start() + "/files/none/kept.zip", kept.getParent(), "kept.zip", new SimpleDownListener(null) {
            @Override
            public void onError(Progress progress) {
                failed[0] = true;
            }
        });

        await(() -> failed[0]);
        // The existing file must survive the failed download.
        assertTrue(kept.isFile());
    }
}
