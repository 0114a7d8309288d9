/*
 * A session starts searches with startSearchTask and keeps them for lookup by id or as a set; it
 * also makes scanners for a camera and lens id. The camera activity ends its session by calling
 * cancelAllSearchTasks, then invalidate.
 */
package it.dralefen.sdk;

import android.content.Context;
import android.hardware.Camera;

import it.dralefen.sdk.exception.lens.DralefenLensException;
import it.dralefen.sdk.exception.session.DralefenInvalidSessionException;

import java.util.Set;

/** A session of searches, created by Dralefen.createSession once the SDK is open. */
public interface DralefenSession {
    String getId();

    void addListener(DralefenSessionListener listener);

    void removeListener(DralefenSessionListener listener);

    DralefenSearchParameters getDefaultSearchParameters();

    void setDefaultSearchParameters(DralefenSearchParameters searchParameters);

    void setSessionDelegate(DralefenSessionDelegate delegate);

    /**
     * Declares DralefenInvalidSessionException, so every caller has to handle a session that
     * cannot start the search.
     */
    DralefenSearchTask startSearchTask(DralefenSearchRequest searchRequest, String workflowName, DralefenSearchTaskListener listener) throws DralefenInvalidSessionException;

    DralefenSearchTask getSearchTaskById(String id);

    Set<DralefenSearchTask> getSearchTasks();

    void cancelAllSearchTasks();

    /**
     * Declares DralefenLensException, whose subclasses cover an unknown lens id and a lens that
     * scanners cannot use.
     */
    DralefenScanner createScanner(Context context, Camera camera, String lensId) throws DralefenLensException;

    /**
     * Same as the overload above, with lens settings added.
     */
    DralefenScanner createScanner(Context context, Camera camera, String lensId, DralefenLensSettings settings) throws DralefenLensException;

    void invalidate();

    boolean isInvalidated();
}
