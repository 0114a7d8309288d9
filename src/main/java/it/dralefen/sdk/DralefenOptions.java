package it.dralefen.sdk;

/** Options of the SDK screens. */
public class DralefenOptions {

    /** How search results are laid out. */
    public enum SearchResultsListType {
        LIST,
        GRID;

        /** Null for a text that names no type; case does not matter. */
        public static SearchResultsListType fromString(String value) {
            if (value != null) {
                for (SearchResultsListType type : values()) {
                    if (type.name().equalsIgnoreCase(value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /** Whether a lens takes one capture or a batch of them. */
    public enum LensCaptureMode {
        SINGLE,
        BATCH
    }
}
