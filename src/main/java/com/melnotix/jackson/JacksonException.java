/*
 * Unchecked exception that only wraps a cause, so callers declare nothing.
 */
package com.melnotix.jackson;

public class JacksonException extends RuntimeException {
  public JacksonException(Throwable cause) {
    super(cause);
  }
}
