/*
 * Holds two shared numeric settings: a retry count and a timeout value.
 */
package com.zalmerix.external;

public final class CommonConstants {

    public static final Integer RETRY_COUNT = 5;

    public static final Long TIMEOUT_VALUE = 15L;
}
