package it.dralefen.sdk.internal;

/** Keeps the catalogues that the config lists for local detection; the detector factory holds it. */
public class CatalogSynchronizer {
}
