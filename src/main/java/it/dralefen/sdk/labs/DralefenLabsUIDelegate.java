package it.dralefen.sdk.labs;

import it.dralefen.sdk.DralefenUIDelegate;

/** A UI delegate that is also told when the user turns a batch capture into a list. */
public interface DralefenLabsUIDelegate extends DralefenUIDelegate {
    void didCreateList(DralefenListDescriptor listDescriptor);
}
