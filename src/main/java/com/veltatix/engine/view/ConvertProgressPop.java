package com.veltatix.engine.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.veltatix.core.R;
import com.veltatix.engine.observer.ConvertFileObserver;
import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.utils.FileUtils;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Shows conversion percentage. Files that already have output are skipped. Finish or cancel is
 * passed to the listener, then the popup closes.
 */
public class ConvertProgressPop extends CenterPopupView {
    private ConvertFileManager.EventListener mListener;
    private IConvertManager.ConvertParam mConvertParam;
    private TextView mHintText;
    private ImageView mProgressView;
    private View mCancelButton;
    private ConvertFileObserver mConvertFileObserver;
    private int mHintTextContentId;

    /**
     * The listener and param must be set before showing, because onCreate starts conversion with
     * them.
     */
    public static ConvertProgressPop create(Context context, IConvertManager.ConvertParam convertParam, ConvertFileManager.EventListener listener) {
        ConvertProgressPop convertProgressPop = new ConvertProgressPop(context);
        convertProgressPop.setEventListener(listener)
                .setConvertParam(convertParam);
        return (ConvertProgressPop) new XPopup.Builder(context)
                .asCustom(convertProgressPop);
    }

    public ConvertProgressPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_convert_progress;
    }

    @Override
    protected int getPopupWidth() {
        return (int) getResources().getDimension(R.dimen.dp_px_405);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mHintText = findViewById(R.id.tv_hint);
        // The hint string needs one integer placeholder, since updateProgress formats the
        // percentage into it.
        if (mHintTextContentId == 0) {
            mHintTextContentId = R.string.convert_progress;
        }
        mProgressView = findViewById(R.id.iv_progress);
        ImageLoader.loadUrl(getContext(), R.mipmap.convert_progress_icon, mProgressView);
        updateProgress(0);
        mCancelButton = findViewById(R.id.bt_cancel);
        mCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels work queued on the IO pool, including the file scan, as well as any
                // conversion already running in the manager.
                ThreadUtils.cancel(ThreadUtils.getIoPool());
                ConvertFileManager.getInstance().cancelConvert();
            }
        });
        mConvertFileObserver = new ConvertFileObserver() {
            @Override
            public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean isConvertSuccess) {
                updateProgress(100);
                if (mListener != null) {
                    mListener.onConvertFinish(convertParam, isConvertSuccess);
                }
                dismiss();
            }

            @Override
            public void onConvertProgress(float progress) {
                updateProgress((int) progress);
            }

            @Override
            public void onConvertCancel() {
                if (mListener != null) {
                    mListener.onConvertCancel();
                }
                dismiss();
            }
        };
        // The observer is registered before conversion starts so that no progress or finish event
        // is missed.
        registerConvertFileObserver(mConvertFileObserver);
        convertFiles(mConvertParam);
    }

    private void updateProgress(int progress) {
        mHintText.setText(String.format(getContext().getString(mHintTextContentId), progress));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Every exit path (finish, cancel, or nothing to convert) ends here, so the observer is
        // always released.
        unregisterConvertFileObserver(mConvertFileObserver);
    }

    public ConvertProgressPop setEventListener(ConvertFileManager.EventListener listener) {
        this.mListener = listener;
        return this;
    }

    public ConvertProgressPop setConvertParam(IConvertManager.ConvertParam convertParam) {
        this.mConvertParam = convertParam;
        return this;
    }

    private void registerConvertFileObserver(ConvertFileObserver convertFileObserver) {
        if (convertFileObserver != null) {
            ConvertFileManager.getInstance().registerConvertFileObserver(convertFileObserver);
        }
    }

    private void unregisterConvertFileObserver(ConvertFileObserver convertFileObserver) {
        if (convertFileObserver != null) {
            ConvertFileManager.getInstance().unregisterConvertFileObserver(convertFileObserver);
        }
    }

    /**
     * Returns false and starts nothing when the param or its map is null or empty.
     */
    private boolean convertFiles(final IConvertManager.ConvertParam convertParam) {
        if (convertParam == null) {
            return false;
        }
        final Map<String, IConvertManager.ConvertParam.Param> paramMap = convertParam.getParamMap();
        if (paramMap == null || paramMap.isEmpty()) {
            return false;
        }
        // File checks and renames run off the UI thread. The outcome is posted back to the UI
        // thread.
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                String convertDir = PathUtils.getVideoConvertDir();
                boolean needConvert = false;
                IConvertManager.ConvertParam convertParamLast = new IConvertManager.ConvertParam();
                IConvertManager.ConvertParam convertSuccessParamLast = new IConvertManager.ConvertParam();
                Set<Map.Entry<String, IConvertManager.ConvertParam.Param>> set = paramMap.entrySet();
                for (Map.Entry<String, IConvertManager.ConvertParam.Param> entry : set) {
                    IConvertManager.ConvertParam.Param param = entry.getValue();
                    String srcFilePath = param.getSrcFile();
                    String destFilePath = ConvertFileManager.getDestFilePath(srcFilePath, convertDir);

                    Hashtable<String, Object> hashtable = param.getConfigurations();
                    boolean isConvertVideo = true;
                    // A Boolean true here means audio-only output, so the ".mp3" suffix is used
                    // instead of ".mp4".
                    Object convertorNoVideo = hashtable.get("convertor-no-video");
                    if (convertorNoVideo instanceof Boolean) {
                        isConvertVideo = !(Boolean) convertorNoVideo;
                    }
                    // 转码的时候使用此文件，避免重复转码    优先转码.mp4
                    String destFilePathPlus = destFilePath + (isConvertVideo ? ".mp4" : ".mp3");
                    param.setDstFile(destFilePathPlus);
                    // Only video conversions get a default height of 1080, and only when the
                    // caller set none.
                    if (isConvertVideo && !hashtable.containsKey("custom-video-height")) {
                        // 转码的分辨率默认设置到 1080
                        hashtable.put("custom-video-height", 1080);
                    }
                    param.setConfigurations(hashtable);
                    boolean isAddParamToLast = true;
                    // There are three cases. If the suffixed file exists, the file is done. If
                    // only the unsuffixed file exists, it is also done and gets renamed for video.
                    // If neither exists, it needs conversion.
                    if (new File(destFilePathPlus).exists()) {// 之前转好码了，无需再转了
                        isAddParamToLast = false;
                    } else {
                        File destFile = new File(destFilePath);// 之前没转好码
                        if (destFile.exists()) {
                            isAddParamToLast = false;
                            if (isConvertVideo) {// may be change a suffix rather than recode，just rename
                                FileUtils.rename(destFile, destFile.getName() + ".mp4");
                            }
                        } else {// 需要转码
                            needConvert = true;
                        }
                    }
                    // Params are split into files still to convert and files already converted.
                    if (isAddParamToLast) {
                        convertParamLast.appendParam(param);
                    } else {
                        convertSuccessParamLast.appendParam(param);
                    }
                }
                boolean finalNeedConvert = needConvert;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If any file needs work, only the pending ones go to the manager, and
                        // completion arrives through the observer. Otherwise the converted set is
                        // reported as success at once.
                        if (finalNeedConvert) {
                            ConvertFileManager.getInstance().convertFile(convertParamLast);
                        } else {
                            if (mListener != null) {
                                mListener.onConvertFinish(convertSuccessParamLast, true);
                            }
                            dismiss();
                        }
                    }
                });

            }
        });
        return true;
    }

    /**
     * Must be called before onCreate. A value of 0 falls back to convert_progress.
     */
    public ConvertProgressPop setHintText(int textId) {
        this.mHintTextContentId = textId;
        return this;
    }
}
