/*
 * Requests one page of face-sticker assets through the shared HttpAssetsRequest instance and
 * passes the outcome to a single onRequestListener. Callbacks for any asset type other than 3 are
 * ignored. setRequestListener must be called before a response arrives, because every callback
 * dereferences m_listener without a null check.
 */
package com.veltatix.photo.captureAndEdit.edit;

import android.content.Context;
import android.util.Log;

import com.veltatix.common.utils.http.HttpAssetsRequest;

import java.io.IOException;
import java.util.ArrayList;

public class StickerListGetter {
    private static final String TAG = StickerListGetter.class.getName();
    private Context m_context;
    private onRequestListener m_listener;
    private final int ITEM_PERPAGE_FASESTICKER = 30;
    private final int ITEM_PERPAGE_ANIMATEDSTICKER = 30;
    public StickerListGetter(Context context){
        // The application context is kept so that a pending request does not hold an activity.
        m_context = context.getApplicationContext();
    }

    // Asset type 3 is the sticker type
    public void requestFaceStickerList(int requestid,int page) {
        HttpAssetsRequest.FaceRequestListener requestListener = new HttpAssetsRequest.FaceRequestListener() {
            @Override
            public void onSuccess(ArrayList arrayList, int requestId, int assetType, int page, int pageSize, int returnCount) {
                if (assetType == 3) {
                    // isLoadMore is true only when returnCount equals 1. Any other count,
                    // including 0, reports false.
                    boolean isLoadMore = returnCount == 1 ? true : false;
                    m_listener.getStickerList(requestId, arrayList, isLoadMore);
                    Log.d(TAG, "get sticker success");
                }
            }

            @Override
            public void onFailed(IOException e, int requestId, int assetType,int page, int pageSize) {
                if (assetType == 3) {
                    Log.e(TAG, "get sticker"+ e.getMessage());
                    m_listener.getStickerFailed(requestId);

                }
            }

            @Override
            public void onNetAvailable(boolean isNetAvailable) {

                Log.e(TAG, "NetConnected " + String.valueOf(isNetAvailable) );

                // The listener is told the network is unavailable for either value of
                // isNetAvailable; the flag is only logged.
                m_listener.netUnvailable();

            }
        };

        // The request id is passed back in every callback so the caller can match responses. The
        // page size is fixed at 30 items.
        HttpAssetsRequest.shareInstance(m_context).getFaceAssetInfoRequestResult(requestid, 3,
                page, ITEM_PERPAGE_FASESTICKER,requestListener);
    }


    public void setRequestListener(onRequestListener listener) {
        m_listener = listener;
    }


    public interface onRequestListener {
        void getStickerFailed(int requestid);
        void getStickerList(int requestid, ArrayList<HttpAssetsRequest.StickerAssetsInfoDesc.DataInfo.DataInfoDescList> arrayList, boolean isLoadMore);

        void netUnvailable();

    }
}
