/*
 * Registers a plain class with a new bean factory and checks that getBean, called with the class's
 * full name, returns an instance of that class.
 */
package com.melnotix.spring;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

class SpringRegistryTest {
  public static class Greeter {}

  @Test
  void registersClassAsBean() {
    DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
    SpringRegistry.registry(factory, Greeter.class);
    assertInstanceOf(Greeter.class, factory.getBean(Greeter.class.getName()));
  }
}
