/*
 * Shows reversal progress for one source video and reports the reversed file's path to the
 * listener. doAfterShow derives the target path and reports an existing file at once; otherwise it
 * registers the observer, then starts conversion. The observer turns manager progress into the
 * hint text. It unregisters itself on finish or cancel, and onDismiss unregisters it too. The
 * cancel button only asks the manager to stop; the dialog closes when onConvertCancel arrives.
 */
package com.dranetro.cutsame.view;

import android.app.Activity;
import android.widget.TextView;

import com.veltatix.core.R;
import com.veltatix.engine.observer.ConvertFileObserver;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.third.pop.core.CenterPopupView;

import java.io.File;

/**
 * Reverses one video (setPath) while showing the progress; the reversed file is made once per
 * source and reused. Each doAfterShow, the first one after show and each later call for a new
 * path, starts the work; the outcome goes to the OnConvertListener. Cancel stops it and closes.
 */
public class VideoReverseDialog extends CenterPopupView {
    private String mPath;
    private OnConvertListener mOnConvertListener;
    private TextView mHintText;
    /**
     * Progress arrives as a float and is truncated, so 42.9 shows as 42.
     */
    private final ConvertFileObserver mConvertFileObserver = new ConvertFileObserver() {
        @Override
        public void onConvertProgress(float progress) {
            updateProgress((int) progress);
        }

        @Override
        public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean isConvertSuccess) {
            ConvertFileManager.getInstance().unregisterConvertFileObserver(this);
            // Results are keyed by source path, so the entry is looked up under mPath; a null
            // param or a missing entry reports a null path and false, even when isConvertSuccess
            // is true.
            IConvertManager.ConvertParam.Param param = convertParam == null ? null : convertParam.getParamMap().get(mPath);
            finish(param == null ? null : param.getDstFile(), isConvertSuccess && param != null);
        }

        @Override
        public void onConvertCancel() {
            // Dismissing here, not in the click handler, closes the dialog only once the manager
            // confirms the stop.
            ConvertFileManager.getInstance().unregisterConvertFileObserver(this);
            dismiss();
        }
    };

    public VideoReverseDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_convert_progress;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mHintText = findViewById(R.id.tv_hint);
        // Asks the shared manager to stop; the dialog stays open until onConvertCancel arrives.
        findViewById(R.id.bt_cancel).setOnClickListener(v -> ConvertFileManager.getInstance().cancelConvert());
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setOnConvertListener(OnConvertListener listener) {
        mOnConvertListener = listener;
    }

    /**
     * Starts reversing the current path.
     */
    @Override
    public void doAfterShow() {
        super.doAfterShow();
        updateProgress(0);
        // The target is the manager's destination path in the video convert folder plus
        // "_reverse.mp4", so the same source always maps to the same file and later shows reuse
        // it.
        String reversePath = ConvertFileManager.getDestFilePath(mPath, PathUtils.getVideoConvertDir()) + "_reverse.mp4";
        if (new File(reversePath).exists()) {
            finish(reversePath, true);
            return;
        }
        IConvertManager.ConvertParam convertParam = new IConvertManager.ConvertParam();
        convertParam.appendParam(mPath, reversePath, true);
        // Registering before convertFile means no callback the conversion sends is lost.
        ConvertFileManager.getInstance().registerConvertFileObserver(mConvertFileObserver);
        ConvertFileManager.getInstance().convertFile(convertParam);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Stops callbacks from reaching a dialog that is no longer shown.
        ConvertFileManager.getInstance().unregisterConvertFileObserver(mConvertFileObserver);
    }

    private void updateProgress(int progress) {
        // Null until onCreate has found the view, so early progress is dropped.
        if (mHintText != null) {
            mHintText.setText(getContext().getString(R.string.video_reverse_progress, progress));
        }
    }

    /**
     * Without a listener the outcome is dropped.
     */
    private void finish(String path, boolean success) {
        if (mOnConvertListener != null) {
            mOnConvertListener.onConvertFinish(path, success);
        }
    }

    public interface OnConvertListener {
        /**
         * The reversed file, or success false.
         */
        void onConvertFinish(String path, boolean success);
    }
}
