package it.dralefen.sdk;

/** A camera scanner of one lens, made by DralefenSession.createScanner. */
public interface DralefenScanner {
}
