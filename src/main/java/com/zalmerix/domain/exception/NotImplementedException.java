/*
 * Unchecked marker exception; it has only the default constructor, so it carries no message.
 */
package com.zalmerix.domain.exception;

public class NotImplementedException extends IllegalArgumentException {
}
