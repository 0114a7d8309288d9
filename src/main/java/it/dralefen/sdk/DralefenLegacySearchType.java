package it.dralefen.sdk;

/** The kind of code a search was started from: a 1D barcode or a 2D image match. */
public enum DralefenLegacySearchType {
    ONE_D,
    TWO_D
}
