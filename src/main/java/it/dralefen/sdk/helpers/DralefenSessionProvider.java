package it.dralefen.sdk.helpers;

import it.dralefen.sdk.DralefenSession;

/** Gives the session of the SDK screen that hosts a fragment. */
public interface DralefenSessionProvider {
    DralefenSession getSession();
}
