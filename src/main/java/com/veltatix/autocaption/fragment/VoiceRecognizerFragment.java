/*
 * Fragment that shows one of four panels: a recognizing spinner with progress, an error view with
 * retry and exit, an empty-result view with exit, or the caption list. updateRecognizerType picks
 * one panel and hides the other three. initView binds the views and click handlers, and initData
 * resets the panel to the recognizing state and applies theme styling when NvModuleManager allows
 * it. User actions leave through OnVoiceRecognizerViewListener. Confirmation dialogs are delegated
 * to the presenter and answered either through DialogCallback or through onCancelClick and
 * onConformClick. mRecognizerType is stored even before the views exist, so getRecognizerType
 * returns the last requested state.
 */
package com.veltatix.autocaption.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.veltatix.autocaption.fragment.iview.VoiceRecognizerView;
import com.veltatix.autocaption.model.CaptionItem;
import com.veltatix.autocaption.presenter.VoiceRecognizerPresenter;
import com.veltatix.autocaption.view.CaptionView;
import com.veltatix.config.theme.theme_element.NvButtonTheme;
import com.veltatix.config.theme.theme_element.NvLabelTheme;
import com.veltatix.config.theme.theme_element.NvViewTheme;
import com.veltatix.core.R;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.view.NvLoadingView;
import com.veltatix.module.NvModuleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceRecognizerFragment extends BaseMvpFragment<VoiceRecognizerPresenter> implements VoiceRecognizerView {

    /**
     * These state codes are only compared for equality. A code outside these four is stored but
     * changes no visibility.
     */
    public static final int TYPE_RECOGNIZER = 100;
    public static final int TYPE_RECOGNIZER_ERROR = 200;
    public static final int TYPE_RECOGNIZER_EMPTY = 300;
    public static final int TYPE_RECOGNIZER_CAPTION = 400;

    private ConstraintLayout mRecognizerContainer;
    private ConstraintLayout mRecognizerLoadingRoot;
    private ConstraintLayout mRecognizerErrorRoot;
    private ConstraintLayout mRecognizerEmptyRoot;
    private NvLoadingView mRecognizerLoading;
    private TextView mRecognizerProgress;
    private TextView mRecognizerSubProgress;
    private Button mRecognizerCancel;
    private TextView mRecognizerErrorTitle;
    private TextView mRecognizerErrorSubTitle;
    private Button mRecognizerRetry;
    private Button mRecognizerExit;
    private TextView mRecognizerEmptyTitle;
    private TextView mRecognizerEmptyExit;
    private CaptionView mCaptionView;

    private OnVoiceRecognizerViewListener mOnVoiceRecognizerViewListener;
    /**
     * This is the current state, read by getRecognizerType and through it by
     * VoiceRecognizerPop.isRecognizerCaption.
     */
    private int mRecognizerType = TYPE_RECOGNIZER;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        // The context is kept for resource lookups in click handlers, dialogs and the progress
        // text.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    protected int bindLayout() {
        return R.layout.fragment_voice_recognizer;
    }

    @Override
    protected void initView(View view) {
        mRecognizerContainer = view.findViewById(R.id.cl_recognizer_container);

        mRecognizerLoadingRoot = view.findViewById(R.id.recognizer_loading_layout);
        mRecognizerErrorRoot = view.findViewById(R.id.recognizer_error_layout);
        mRecognizerEmptyRoot = view.findViewById(R.id.recognizer_empty_layout);
        mCaptionView = view.findViewById(R.id.recognizer_caption_view);
        {
            mRecognizerLoading = view.findViewById(R.id.recognizer_loading);
            mRecognizerProgress = view.findViewById(R.id.recognizer_title_progress);
            mRecognizerSubProgress = view.findViewById(R.id.recognizer_sub_title_progress);
            mRecognizerCancel = view.findViewById(R.id.recognizer_cancel);
            mRecognizerCancel.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_18), getResources().getColor(R.color.color_484848)));
        }

        {
            mRecognizerErrorTitle = view.findViewById(R.id.recognizer_error_title);
            mRecognizerErrorSubTitle = view.findViewById(R.id.recognizer_error_sub_title);
            mRecognizerRetry = view.findViewById(R.id.recognizer_retry);
            mRecognizerRetry.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_18), getResources().getColor(R.color.color_484848)));
            mRecognizerExit = view.findViewById(R.id.recognizer_exit);
        }

        {
            mRecognizerEmptyTitle = view.findViewById(R.id.recognizer_empty_title);
            mRecognizerEmptyExit = view.findViewById(R.id.recognizer_empty_exit);
            mRecognizerEmptyExit.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_18), getResources().getColor(R.color.color_484848)));
        }
        // Listeners are attached only after every view above is bound, because initListener
        // dereferences them.
        initListener();
    }

    private void initListener() {
        mCaptionView.setEventListener(new CaptionView.OnEventChangeListener() {
            @Override
            public void onClickDelete() {
                // Deletion is not immediate: showDeleteDialog asks first, and onDelete fires only
                // on confirm.
                String title = mContext.getResources().getString(R.string.auto_caption_delete_dialog_title);
                showDeleteDialog(title);
            }

            @Override
            public void onClickTypeface() {
                if (mOnVoiceRecognizerViewListener != null) {
                    mOnVoiceRecognizerViewListener.onStyleEdit();
                }
            }

            @Override
            public void onClickEdit(List<CaptionItem> captionViewList, int position) {
                if (mOnVoiceRecognizerViewListener != null) {
                    mOnVoiceRecognizerViewListener.onEdit(captionViewList, position);
                }
            }

            @Override
            public void onScroll(boolean isScroll, CaptionItem captionItem) {
                if (mOnVoiceRecognizerViewListener != null) {
                    mOnVoiceRecognizerViewListener.onScroll(isScroll, captionItem);
                }
            }
        });
        mRecognizerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = mContext.getResources().getString(R.string.auto_caption_detecting_cancel_dialog_title);
                // In this dialog the confirm button carries the continue string and does nothing,
                // so recognition stays up. The other button, labelled auto_caption_cancel, closes
                // the panel through onViewDismiss.
                showCancelDialog(title, R.string.auto_caption_detecting_cancel_dialog_continue, new DialogCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        mOnVoiceRecognizerViewListener.onViewDismiss();
                    }
                });
            }
        });

        mRecognizerRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to the recognizing state first, which restarts the spinner and
                // resets the text to 0%, and then asks the listener to retry.
                updateRecognizerType(TYPE_RECOGNIZER);
                mOnVoiceRecognizerViewListener.onViewRetry();

            }
        });
        mRecognizerExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the exit buttons do nothing.
                if (mOnVoiceRecognizerViewListener == null) {
                    return;
                }
                mOnVoiceRecognizerViewListener.onViewDismiss();
            }
        });

        mRecognizerEmptyExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVoiceRecognizerViewListener == null) {
                    return;
                }
                mOnVoiceRecognizerViewListener.onViewDismiss();

            }
        });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void initData() {
        // Every initData call sets the state back to TYPE_RECOGNIZER, overwriting any type
        // requested earlier.
        updateRecognizerType(TYPE_RECOGNIZER);
        config();
    }

    private void config() {
        // Theming is skipped entirely unless the module manager permits configuration. The radius
        // is 10 dp converted to pixels.
        if (!NvModuleManager.get().canConfig()) {
            return;
        }
        int radius = SizeUtils.dp2px(10);
        NvModuleManager.get().setPanelBackgroundColor(mRecognizerContainer, radius, radius, 0, 0);
        // Each key is a theme element name paired with a view or Holder and the theme class that
        // styles it. The whole map is applied under config_type_edit.
        Map<String, Pair<Object, Class>> views = new HashMap<>();
        views.put("edit_recognition_working_view", new Pair(new NvViewTheme.Holder() {
            @Override
            public void setBgColor(int srcColor) {
                // The theme's background colour arrives through this callback, so the container
                // gets a fresh rounded drawable with the dp_px_30 radius instead of a plain
                // colour.
                Drawable backDrawable = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_30), srcColor);
                mRecognizerContainer.setBackground(backDrawable);
            }
        }, NvViewTheme.class));
        views.put("edit_recognition_working_view_progress_label", new Pair(mRecognizerProgress, NvLabelTheme.class));
        views.put("edit_recognition_working_view_tip_label", new Pair(mRecognizerSubProgress, NvLabelTheme.class));
        views.put("edit_recognition_working_view_cancel_bt", new Pair(mRecognizerCancel, NvButtonTheme.class));

        views.put("edit_recognition_working_view_error_label", new Pair(mRecognizerErrorTitle, NvLabelTheme.class));
        views.put("edit_recognition_working_view_error_tip_label", new Pair(mRecognizerErrorSubTitle, NvLabelTheme.class));
        views.put("edit_recognition_working_view_retry_bt", new Pair(mRecognizerRetry, NvButtonTheme.class));
        views.put("edit_recognition_working_view_examine_bt", new Pair(mRecognizerExit, NvButtonTheme.class));

        views.put("edit_recognition_working_view_empty_tip_label", new Pair(mRecognizerEmptyTitle, NvLabelTheme.class));
        views.put("edit_recognition_working_view_empty_exit_bt", new Pair(mRecognizerEmptyExit, NvButtonTheme.class));
        NvModuleManager.get().applyConfigTheme("config_type_edit", views);
    }


    public void updateRecognizerType(int recognizerType) {
        mRecognizerType = recognizerType;
        // Any presenter dialog is closed on every state change, even before the views are bound.
        if (mPresenter != null) {
            mPresenter.dismissCancelDialog();
        }
        // A null spinner means initView has not run yet. In that case only the type and the dialog
        // dismissal take effect.
        if (mRecognizerLoading == null) {
            return;
        }
        if (recognizerType == TYPE_RECOGNIZER) {
            mRecognizerLoading.start();
            updateRecognizerProgress(0);
            mRecognizerLoadingRoot.setVisibility(View.VISIBLE);
            mRecognizerErrorRoot.setVisibility(View.GONE);
            mRecognizerEmptyRoot.setVisibility(View.GONE);
            mCaptionView.setVisibility(View.GONE);
        } else if (recognizerType == TYPE_RECOGNIZER_ERROR) {
            mRecognizerLoadingRoot.setVisibility(View.GONE);
            mRecognizerErrorRoot.setVisibility(View.VISIBLE);
            mRecognizerEmptyRoot.setVisibility(View.GONE);
            mCaptionView.setVisibility(View.GONE);
        } else if (recognizerType == TYPE_RECOGNIZER_EMPTY) {
            mRecognizerLoadingRoot.setVisibility(View.GONE);
            mRecognizerErrorRoot.setVisibility(View.GONE);
            mRecognizerEmptyRoot.setVisibility(View.VISIBLE);
            mCaptionView.setVisibility(View.GONE);
        } else if (recognizerType == TYPE_RECOGNIZER_CAPTION) {
            mRecognizerLoadingRoot.setVisibility(View.GONE);
            mRecognizerErrorRoot.setVisibility(View.GONE);
            mRecognizerEmptyRoot.setVisibility(View.GONE);
            mCaptionView.setVisibility(View.VISIBLE);
        }
    }

    public void setStartPoint(long startPoint) {
        if (mCaptionView == null) {
            return;
        }
        mCaptionView.setStartPoint(startPoint);
    }

    public void updateRecognizerProgress(int progress) {
        // The count is placed into the hint string with a percent sign; for example, 42 becomes
        // "42%". Negative values and an unbound view leave the text unchanged.
        if (mRecognizerProgress != null && progress >= 0) {
            mRecognizerProgress.setText(String.format(mContext.getResources().getString(R.string.auto_caption_detecting_progress_hint), progress + "%"));
        }
    }

    public int getRecognizerType() {
        return mRecognizerType;
    }

    public void setOnVoiceRecognizerViewListener(OnVoiceRecognizerViewListener onVoiceRecognizerViewListener) {
        mOnVoiceRecognizerViewListener = onVoiceRecognizerViewListener;
    }

    public void fillCaption(List<CaptionItem> mCaptionViewData) {
        mCaptionView.setCaptionData(mCaptionViewData);
        mCaptionView.setIsAuto(true);
    }

    /**
     * This also needs initView to have run.
     */
    public void resetCaptionPos() {
        mCaptionView.resetCaptionPos();
    }

    public interface OnVoiceRecognizerViewListener {
        void onViewDismiss();

        void onViewRetry();

        void onStyleEdit();

        void onDelete();

        void onEdit(List<CaptionItem> captionViewList, int position);

        void onScroll(boolean isScroll, CaptionItem captionItem);
    }

    /**
     * Nothing is shown without a presenter. The cancel label is fixed to auto_caption_cancel, the
     * confirm label is chosen by the caller, and a null callback is ignored.
     */
    public void showCancelDialog(String title, int confirmText, DialogCallback dialogCallback) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.showCancelDialog(mContext, title, R.string.auto_caption_cancel, confirmText, new VoiceRecognizerPresenter.DialogCallback() {
            @Override
            public void onConfirm() {
                if (dialogCallback != null) {
                    dialogCallback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (dialogCallback != null) {
                    dialogCallback.onCancel();
                }
            }
        });
    }

    public void showDeleteDialog(String title) {
        if (mPresenter == null) {
            return;
        }
        // This reuses the presenter's cancel dialog; confirm requests deletion, and cancel does
        // nothing.
        mPresenter.showCancelDialog(mContext, title, R.string.auto_caption_cancel, R.string.auto_caption_detecting_cancel_dialog_confirm, new VoiceRecognizerPresenter.DialogCallback() {
            @Override
            public void onConfirm() {
                if (mOnVoiceRecognizerViewListener != null) {
                    mOnVoiceRecognizerViewListener.onDelete();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onCancelClick(int str) {
        if (str != R.string.auto_caption_cancel) {
            mOnVoiceRecognizerViewListener.onViewDismiss();
        }
    }

    @Override
    public void onConformClick(int str) {
        if (str == R.string.auto_caption_detecting_cancel_dialog_confirm) {
            if (mOnVoiceRecognizerViewListener != null) {
                mOnVoiceRecognizerViewListener.onDelete();
            }
        }
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }


}
