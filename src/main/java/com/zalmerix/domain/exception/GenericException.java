/*
 * Domain exception for unclassified failures, always carrying code 0.
 */
package com.zalmerix.domain.exception;

public class GenericException extends DomainException {

  public GenericException() {
    super(0);
  }
}
