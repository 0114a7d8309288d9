/*
 * Declares the two ways the internal layer starts a search task, with or without a listener.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListener;

public interface DralefenSearchTaskInternal extends DralefenSearchTask {
    void internalStart();
    
    void internalStart(DralefenSearchTaskListener listener);
}
