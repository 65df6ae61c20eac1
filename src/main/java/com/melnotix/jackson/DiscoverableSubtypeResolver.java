/*
 * Narrows the Dropwizard subtype resolver to implementations of Discoverable.
 */
package com.melnotix.jackson;

public class DiscoverableSubtypeResolver extends io.dropwizard.jackson.DiscoverableSubtypeResolver {
  public DiscoverableSubtypeResolver() {
    super(Discoverable.class);
  }
}
