/*
 * Checked base exception holding an int code; a null Integer argument throws NullPointerException
 * when it is unboxed.
 */
package com.zalmerix.domain.exception;

public abstract class DomainException extends Exception {

  private int code;

  protected DomainException(Integer code) {
    super();
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
