package it.dralefen.sdk;

/** Which screen the SDK's camera activity opens on: the universal lens or the lens picker. */
public enum DralefenActivityMode {
    UNIVERSAL,
    PICKER
}
