/*
 * Four states of a search: queued, in progress, error and success.
 */
package it.dralefen.sdk.internal;

enum
SearchState {
    DralefenSearchStateQueued,
    DralefenSearchStateInProgress,
    DralefenSearchStateError,
    DralefenSearchStateSuccess
}
