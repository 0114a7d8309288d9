/*
 * Domain exception for authentication failures, identified only by its numeric code.
 */
package com.zalmerix.domain.exception;

import java.util.ArrayList;
import java.util.List;

public class AuthException extends DomainException {

  private final List<Object> errors = new ArrayList<>();

  public AuthException(Integer code) {
    super(code);
  }
}
