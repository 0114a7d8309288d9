package it.dralefen.sdk.exception.initialization;

import it.dralefen.sdk.exception.DralefenException;

/** The user must consent under GDPR before a session is created. */
public class DralefenMissingGDPRComplianceException extends DralefenException {

    public DralefenMissingGDPRComplianceException() {
        super("DralefenMissingGDPRComplianceException");
    }

    public DralefenMissingGDPRComplianceException(String message) {
        super(message);
    }
}
