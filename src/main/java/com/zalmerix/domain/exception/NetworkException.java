/*
 * Domain exception for network failures, keyed by the caller's int code.
 */
package com.zalmerix.domain.exception;

public class NetworkException extends DomainException {
  public NetworkException(int code) {
    super(code);
  }
}
