package com.veltatix.album.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltatix.album.bean.AlbumMedia;
import com.veltatix.libbase.bean.MediaData;

import java.util.List;

/**
 * Base for the album media views. Subclasses build their UI in initView and initListener.
 */
public abstract class AlbumBaseMediaView extends ConstraintLayout {
    protected AlbumMedia mAlbumMedia;

    protected Activity mActivity;

    protected boolean isReplace;

    protected int mSelectType;

    protected OnMediaViewListener mMediaViewListener;

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public AlbumBaseMediaView(Context context) {
        this(context, null);
    }

    public AlbumBaseMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumBaseMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity. Any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        // These run inside the super constructor, before subclass field initializers. Subclass
        // fields set at their declaration are still unset here.
        initView();
        initListener();
    }

    /**
     * The list is raw; each subclass decides the element type.
     */
    public abstract void setSelectMediaData(List medias);

    public void setAlbumMedia(AlbumMedia albumMedia) {
        this.mAlbumMedia = albumMedia;
    }

    protected abstract void initListener();

    protected abstract void initView();

    /**
     * Refresh the data of other views when switching media data
     *
     * @return Whether to continue to refresh the next MediaView data. return true,Continue to refresh the data of the next MediaView. return false,Stop the current chain
     */
    public abstract boolean onMediaChange(MediaData mediaData);

    public abstract void setNextStyle(boolean isNext);

    /**
     * Does nothing by default; subclasses that scroll override it.
     */
    public void scrollToPosition(int index){
    }

    public void setMediaViewListener(OnMediaViewListener listener) {
        mMediaViewListener = listener;
    }

    public interface OnMediaViewListener {
        /**
         * Respond to the logic selected by the data in MediaView
         * @param indexList Selected media index
         * @param mediaData Currently operable media
         * @return Changed selection index
         */
        int[] onDealMediaSelect(int[] indexList, MediaData mediaData);
        /**
         * Respond to logic when the data in MediaView is cancelled
         * @param indexList Index of cancelled media
         */
        void onDealMediaUnselected(int[] indexList);
    }
}
