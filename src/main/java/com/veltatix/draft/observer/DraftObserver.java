package com.veltatix.draft.observer;

/**
 * Told when a draft has been written or deleted.
 */
public interface DraftObserver {
    void onDraftChanged();
}
