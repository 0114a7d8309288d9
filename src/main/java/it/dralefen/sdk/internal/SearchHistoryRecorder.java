/*
 * Records search tasks in the history manager by listening to a session. After register, each task
 * the session is about to start gets taskListener attached, and that listener adds or updates the
 * task's history record when the task fails or finishes.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListener;
import it.dralefen.sdk.DralefenSearchTaskListenerAdapter;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.DralefenSessionListenerAdapter;
import it.dralefen.sdk.exception.DralefenError;

import java.util.List;

class SearchHistoryRecorder {

    final DralefenSession session;
    final DralefenSearchHistoryManager historyManager;

    SearchHistoryRecorder(DralefenSession session, DralefenSearchHistoryManager historyManager) {
        this.session = session;
        this.historyManager = historyManager;
    }

    private final DralefenSessionListener sessionListener = new DralefenSessionListenerAdapter() {
        @Override
        public void onSessionWillStartSearchTask(DralefenSession dralefenSession, DralefenSearchTask dralefenSearchTask) {
            // The same listener instance is added to every task, so one recorder serves all tasks
            // of the session.
            dralefenSearchTask.addListener(taskListener);
        }
    };

    final DralefenSearchTaskListener taskListener = new DralefenSearchTaskListenerAdapter() {

        @Override
        public void onDralefenSearchTaskFailed(DralefenSearchTask searchTask, List<DralefenError> errors) {
            historyManager.addOrUpdateRecordForSearchTask(searchTask);
        }

        @Override
        public void onDralefenSearchTaskFinished(DralefenSearchTask searchTask, DralefenSearchResponse response) {
            historyManager.addOrUpdateRecordForSearchTask(searchTask);
        }

    };

    /**
     * Tasks started before this call never get the task listener; unregister only detaches the
     * session listener, so tasks already carrying taskListener keep recording.
     */
    void register() {
        session.addListener(sessionListener);
    }

    void unregister() {
        session.removeListener(sessionListener);
    }

}
