/*
 * Shows the locally saved drafts in a vertical list, with an empty-state layout when there are
 * none, and lets the user open a draft for editing or delete it after confirming. On each resume
 * the drafts are read on a background worker and posted to DraftsActivityHandler, which replaces
 * the contents of mTimelineDataList on the handler's thread and refreshes the views. The adapter
 * holds that same list instance, so every change to it must be followed by updateDraftList.
 * Deletion also runs in the background and reports back through the same handler, which drops
 * results once onDestroy has released it.
 */
package com.veltatix.photo.captureAndEdit.drafts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.common.dialog.IosDialog;
import com.veltatix.common.model.TimelineData;
import com.veltatix.common.views.NvBaseActivity;
import com.veltatix.core.R;
import com.veltatix.draft.data.DraftData;
import com.veltatix.edit.utils.PublishUtils;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ThreadUtils;
import com.veltatix.module.NvModuleManager;
import com.veltatix.photo.base.SpacesItemDecoration;
import com.veltatix.photo.captureAndEdit.utils.AllThreadPools;
import com.veltatix.photo.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.photo.captureAndEdit.utils.Util;
import com.veltatix.photo.utils.DraftUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DraftsActivity extends NvBaseActivity {
    private static final String TAG = "DraftsActivity";
    private static final int DRAFT_FILE_PARSE_FINISHED_CODE = 201;
    private static final int DRAFT_FILE_DELETE_FINISHED_CODE = 202;
    private View mBackBtn;
    private DeleteRecyclerView mDraftRecycleList;
    /**
     * Shared by reference with LocalDraftAdapter, so it is only changed on the handler's thread
     * and then followed by notifyDataSetChanged.
     */
    private ArrayList<DraftData> mTimelineDataList = new ArrayList<>();
    private RelativeLayout mHasNoDraftLayout;
    private View mDaftTipsView;
    private LocalDraftAdapter mLocalDraftAdapter;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the activity. Background tasks read this field and skip posting once it is
     * null.
     */
    private DraftsActivityHandler mHandler = new DraftsActivityHandler(this);
    private AppManager mAppManager = AppManager.getInstance();
    private TimelineData mTimelineData = TimelineData.instance();

    @Override
    protected int bindLayout() {
        return R.layout.activity_drafts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any parse or delete result still queued, and nulling the field stops workers
            // that finish later from posting at all.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    /**
     * Clears the shared timeline data and the draft directory when leaving. finishEditActivity is
     * called only if this activity is not already finishing.
     */
    private void finishActivity() {
        mTimelineData.clearTimelineData();
        DraftUtils.clearDraftDirectory();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void initViews() {
        mDaftTipsView = findViewById(R.id.tv_draft_tips);
        mBackBtn = findViewById(R.id.backBtn);
        mDraftRecycleList = findViewById(R.id.draftRecycleList);
        mHasNoDraftLayout = findViewById(R.id.rl_no_draft_layout);
    }

    private void initData() {
        initDraftRecycleList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not just in onCreate, so drafts saved or changed while the user
        // was elsewhere appear on return.
        parseDraftJson();
    }


    private void setListener() {
        mBackBtn.setOnClickListener(view -> onBackPressed());
    }


    /**
     * Sets a 20dp item spacing, converted to pixels for the screen, and routes row taps and delete
     * taps to the handlers below.
     */
    private void initDraftRecycleList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setReverseLayout(false);
        mDraftRecycleList.setLayoutManager(layoutManager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(Util.dip2px(this, 20), true);
        mDraftRecycleList.addItemDecoration(decoration);
        mLocalDraftAdapter = new LocalDraftAdapter(this);
        // Passes the list itself, not a copy, so the adapter sees every later clear, addAll or
        // remove.
        mLocalDraftAdapter.setTimelineDataList(mTimelineDataList);
        mDraftRecycleList.setAdapter(mLocalDraftAdapter);
        mDraftRecycleList.setOnItemClickListener(new DeleteRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The position comes from the view and may lie outside the current list after a
                // reload, so it is range-checked before get.
                int size = mTimelineDataList.size();
                if (position >= 0 && position < size) {
                    DraftData data = mTimelineDataList.get(position);
                    if (data == null) {
                        return;
                    }
                    // Ignores a second tap in quick succession so the same draft is not opened
                    // twice.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    NvModuleManager.get().openDraftAndJumpToEdit(DraftsActivity.this, data);
                }
            }

            @Override
            public void onDeleteClick(final int position) {
                int size = mTimelineDataList.size();
                if (position >= 0 && position < size) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    createDeleteDialog(position);
                }

            }
        });
    }

    /**
     * The delete only starts when the user confirms. Cancelling does nothing.
     */
    private void createDeleteDialog(final int position) {
        String tips = getResources().getString(R.string.draft_delete_tips);
        new IosDialog.DialogBuilder(this)
                .setText(tips)
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        deleteDraftJson(position);
                    }

                    @Override
                    public void onCancelClick() {
                    }
                })
                .create();
    }

    private void parseDraftJson() {
        // Reads the drafts on a single-thread pool off the UI thread and sends the result,
        // possibly null, as the message object.
        ThreadUtils.getFixedPool(1).execute(() -> {
            List<DraftData> list = PublishUtils.findLocalDrafts();
            // The handler is released in onDestroy
            DraftsActivityHandler handler = mHandler;
            if (handler != null) {
                handler.obtainMessage(DRAFT_FILE_PARSE_FINISHED_CODE, list).sendToTarget();
            }
        });
    }

    private void deleteDraftJson(final int position) {
        // Captures the DraftData object when the user confirms, so the later removal is by object
        // and not by an index that could have shifted.
        final DraftData data = mTimelineDataList.get(position);
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                // Removes the stored draft first, then posts the same object so the handler can
                // take it out of the list.
                PublishUtils.removeDraft(data);
                DraftsActivityHandler handler = mHandler;
                if (handler != null) {
                    handler.obtainMessage(DRAFT_FILE_DELETE_FINISHED_CODE, data).sendToTarget();
                }
            }
        });
    }

    /**
     * With zero drafts, the tips text and the list are hidden and the empty layout is shown.
     * Otherwise the reverse.
     */
    private void updateDraftList() {
        if (mTimelineDataList.size() == 0) {
            mDaftTipsView.setVisibility(View.GONE);
            mDraftRecycleList.setVisibility(View.GONE);
            mHasNoDraftLayout.setVisibility(View.VISIBLE);
        } else {
            mDaftTipsView.setVisibility(View.VISIBLE);
            mDraftRecycleList.setVisibility(View.VISIBLE);
            mHasNoDraftLayout.setVisibility(View.GONE);
        }
        if (mLocalDraftAdapter != null) {
            // A full refresh is used because both a whole-list replace and a single removal go
            // through here.
            mLocalDraftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity
     * reachable.
     */
    private static class DraftsActivityHandler extends Handler {
        WeakReference<DraftsActivity> mWeakReference;

        public DraftsActivityHandler(DraftsActivity draftsActivity) {
            mWeakReference = new WeakReference<DraftsActivity>(draftsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            DraftsActivity draftsActivity = mWeakReference.get();
            if (draftsActivity != null) {
                switch (msg.what) {
                    case DRAFT_FILE_PARSE_FINISHED_CODE: {
                        // Clears before adding, so a null result leaves the list empty and the
                        // empty-state layout is shown.
                        draftsActivity.mTimelineDataList.clear();
                        if (msg.obj != null) {
                            draftsActivity.mTimelineDataList.addAll((List<DraftData>) msg.obj);
                        }
                        draftsActivity.updateDraftList();
                    }
                    break;
                    case DRAFT_FILE_DELETE_FINISHED_CODE: {
                        // Relies on DraftData equality to find the entry. If the object is no
                        // longer in the list, nothing is removed, but the views are still
                        // refreshed.
                        draftsActivity.mTimelineDataList.remove(msg.obj);
                        draftsActivity.updateDraftList();
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
