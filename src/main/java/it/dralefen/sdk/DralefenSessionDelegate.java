package it.dralefen.sdk;

/** Lets the host choose the parameters of the searches that the SDK itself starts. */
public interface DralefenSessionDelegate {
    DralefenSearchParameters searchParametersForImage(DralefenSession session, DralefenSearchImage image);
}
