package com.veltatix.asset.observer;

import android.database.Observable;

import com.blankj.utilcode.util.ThreadUtils;
import com.veltatix.engine.asset.bean.AssetInfo;

/**
 * Tells every registered AssetObserver of a new asset, on the main thread.
 */
public class AssetObservable extends Observable<AssetObserver> {

    public void addAsset(final AssetInfo assetInfo) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Walking backwards lets an observer unregister itself during its callback.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onAssetAdded(assetInfo);
                }
            }
        });
    }
}
