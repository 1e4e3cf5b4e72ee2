/*
 * Hands the page's choices to NvModuleManager. The cover time mCoverPoint lives here and is passed
 * to the cover picker, to cover saving and to draft saving. It is updated from the picker's result
 * before the preview is redrawn. Saving the video disables its button and shows progress until a
 * failure, completion or cancel callback restores the page. The visibility of the save buttons is
 * read once, in onCreate.
 */
package com.veltatix.edit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meicam.sdk.NvsTimeline;
import com.veltatix.common.UIConfig;
import com.veltatix.common.utils.CaptureAndEditUtil;
import com.veltatix.common.views.NvBaseActivity;
import com.veltatix.core.R;
import com.veltatix.draft.DraftManager;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.libbase.utils.ToastUtil;
import com.veltatix.module.NvModuleManager;

/**
 * The publish page that follows the editor: it shows the cover of the current timeline (changed
 * through SelectCoverActivity), saves the cover to the album, saves a draft, exports the video to
 * the gallery and, when finished, goes back to the host's main screen. Which of the three save
 * buttons show is set by {@link IntentBuilder}; a missing flag shows its button.
 */
public class PublishActivity extends NvBaseActivity implements View.OnClickListener {
    private static final String KEY_CAN_SAVE_COVER = "canSaveCover";
    private static final String KEY_CAN_SAVE_DRAFT = "canSaveDraft";
    private static final String KEY_CAN_SAVE_VIDEO = "canSaveVideo";
    /**
     * onActivityResult matches this code to take the result of the picker that
     * NvModuleManager.editCover starts.
     */
    private static final int REQUEST_CODE_COVER = 1001;
    private ImageView mCoverView;
    private EditText mDescView;
    private View mSaveVideoView;
    private TextView mProgressView;
    /**
     * Cover time in timeline microseconds; the first frame until a cover is chosen.
     */
    private long mCoverPoint;

    @Override
    protected int bindLayout() {
        return R.layout.activity_publish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // An intent without extras gets an empty bundle, so the lookups below run on their
        // defaults instead of failing on null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        mCoverView = findViewById(R.id.publish_cover);
        mDescView = findViewById(R.id.publish_desc);
        mSaveVideoView = findViewById(R.id.publish_save_video);
        mProgressView = findViewById(R.id.publish_progress);
        showIf(findViewById(R.id.publish_save_cover), bundle.getBoolean(KEY_CAN_SAVE_COVER, true));
        showIf(findViewById(R.id.publish_save_draft), bundle.getBoolean(KEY_CAN_SAVE_DRAFT, true));
        showIf(mSaveVideoView, bundle.getBoolean(KEY_CAN_SAVE_VIDEO, true));
        // onClick tells these views apart by id, so each id listed here needs a branch there.
        int[] clickIds = {R.id.publish_back, R.id.publish_cover, R.id.publish_change_cover, R.id.publish_save_cover,
                R.id.publish_save_draft, R.id.publish_save_video, R.id.publish_finish};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
        // A null path makes showCover fall back to the frame at mCoverPoint, which is still 0
        // here.
        showCover(null);
    }

    private void showIf(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the image at coverPath, or the timeline frame at the cover point when there is none.
     */
    private void showCover(String coverPath) {
        // decodeFile returns null for a path it cannot decode, so a bad path also falls back to
        // the timeline frame.
        Bitmap bitmap = TextUtils.isEmpty(coverPath) ? null : BitmapFactory.decodeFile(coverPath);
        // Entered from dual capture there may be no editor timeline, and then no frame to show.
        if (bitmap == null && EditorEngine.getInstance().getCurrentTimeline() != null) {
            bitmap = CaptureAndEditUtil.getImageFromTime(mCoverPoint);
        }
        mCoverView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.publish_back) {
            onBackPressed();
        } else if (id == R.id.publish_cover || id == R.id.publish_change_cover) {
            // The picker gets the current cover time, and its answer comes back in
            // onActivityResult under REQUEST_CODE_COVER.
            NvModuleManager.editCover(this, mCoverPoint, REQUEST_CODE_COVER);
        } else if (id == R.id.publish_save_cover) {
            saveCover();
        } else if (id == R.id.publish_save_draft) {
            // The draft is described by the current text of the description field. The callback
            // only reports success, so a failed save shows nothing here.
            NvModuleManager.get().saveDraft(mDescView.getText().toString(), mCoverPoint, new DraftManager.DraftSaveCallBack() {
                @Override
                public void onSaveSuccess(boolean isNew) {
                    ToastUtil.showToast(PublishActivity.this, R.string.publish_draft_saved);
                }
            });
        } else if (id == R.id.publish_save_video) {
            saveVideo();
        } else if (id == R.id.publish_finish) {
            // The screen to return to comes from UIConfig, so the host app decides where finishing
            // leads.
            NvModuleManager.get().finishPublish(this, UIConfig.get().getMainActivity());
        }
    }

    /**
     * Saves the frame at the cover point, with the cover watermark, to the album.
     */
    private void saveCover() {
        // The file name is the current time in milliseconds, so each save writes a new file in the
        // cover directory.
        boolean started = NvModuleManager.get().saveCover(PathUtils.getCoverDir(), String.valueOf(System.currentTimeMillis()),
                mCoverPoint, true, new NvModuleManager.OnCoverSavedCallBack() {
                    @Override
                    public void onCoverSaved(String coverPath) {
                        ToastUtil.showToast(PublishActivity.this, R.string.save_cover_success_hint);
                    }

                    @Override
                    public void onCoverSaveFailed() {
                        ToastUtil.showToast(PublishActivity.this, R.string.save_cover_failed_hint);
                    }
                });
        // A save that does not start shows the same hint as one that fails in its callback.
        if (!started) {
            ToastUtil.showToast(this, R.string.save_cover_failed_hint);
        }
    }

    /**
     * Compiles the current timeline into the gallery, showing the progress; the button stays
     * disabled until the compile ends.
     */
    private void saveVideo() {
        // The button is disabled first so a second tap cannot start another compile. Only
        // endSaveVideo enables it again.
        mSaveVideoView.setEnabled(false);
        mProgressView.setVisibility(View.VISIBLE);
        // The text is formatted with 0 before the first progress callback arrives.
        mProgressView.setText(getString(R.string.publish_saving_video, 0));
        NvModuleManager.saveVideoToAlbum(new NvModuleManager.OnCompileVideoListener() {
            @Override
            public void compileProgress(NvsTimeline nvsTimeline, int progress) {
                mProgressView.setText(getString(R.string.publish_saving_video, progress));
            }

            // Nothing is done here. compileCompleted restores the page instead, and it reports a
            // cancelled compile as a failure.
            @Override
            public void compileFinished(NvsTimeline nvsTimeline) {
            }

            @Override
            public void compileFailed(NvsTimeline nvsTimeline) {
                endSaveVideo(R.string.save_video_failed_hint);
            }

            @Override
            public void compileCompleted(NvsTimeline nvsTimeline, String compileVideoPath, boolean isCancel) {
                endSaveVideo(isCancel ? R.string.save_video_failed_hint : R.string.save_video_success_hint);
            }

            @Override
            public void compileVideoCancel() {
                endSaveVideo(R.string.save_video_failed_hint);
            }

            // The conform values are not used, and the page is left as it is.
            @Override
            public void onCompileCompleted(boolean isConform, int conformCode, String conformMsg, int isRemoveConformProgress) {
            }
        });
    }

    /**
     * The common end of every outcome: it re-enables the button, hides the progress and shows the
     * given hint.
     */
    private void endSaveVideo(int hint) {
        mSaveVideoView.setEnabled(true);
        mProgressView.setVisibility(View.GONE);
        ToastUtil.showToast(this, hint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, where resultCode is not RESULT_OK, or a result without data leaves
        // the cover as it was.
        if (requestCode == REQUEST_CODE_COVER && resultCode == RESULT_OK && data != null) {
            // The old point is the fallback, so a result without a cover point keeps the current
            // time but can still show a returned path.
            mCoverPoint = data.getLongExtra(SelectCoverActivity.INTENT_KEY_COVER_POINT, mCoverPoint);
            // A result with no path, or one that does not decode, shows the timeline frame at the
            // new point instead.
            showCover(data.getStringExtra(SelectCoverActivity.INTENT_KEY_COVER_PATH));
        }
    }

    /**
     * Builds the extras that choose which save buttons the page shows.
     */
    public static class IntentBuilder {
        /**
         * build returns this same bundle, not a copy, so calls on the builder after build change a
         * bundle already handed out.
         */
        private final Bundle mBundle = new Bundle();

        /**
         * The key constants are shared with onCreate, so a key changed here must match the lookup
         * there.
         */
        public IntentBuilder canSaveCover(boolean canSaveCover) {
            mBundle.putBoolean(KEY_CAN_SAVE_COVER, canSaveCover);
            return this;
        }

        public IntentBuilder canSaveDraft(boolean canSaveDraft) {
            mBundle.putBoolean(KEY_CAN_SAVE_DRAFT, canSaveDraft);
            return this;
        }

        public IntentBuilder canSaveVideo(boolean canSaveVideo) {
            mBundle.putBoolean(KEY_CAN_SAVE_VIDEO, canSaveVideo);
            return this;
        }

        public Bundle build() {
            return mBundle;
        }
    }
}
