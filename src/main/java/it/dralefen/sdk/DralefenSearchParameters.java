/*
 * Mutable settings read by DralefenSearchRequest, which treats a null parameters object as null
 * codes with demo mode off.
 */
package it.dralefen.sdk;

/** Parameters sent with each search: the shopper's country and language, and demo mode. */
public class DralefenSearchParameters {

    /**
     * Both codes stay null and demoMode false until set; no format is checked.
     */
    private String countryCode;
    private String languageCode;
    private boolean demoMode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }
}
