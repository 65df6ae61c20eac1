/*
 * Registers a generic bean definition for a class, using its fully qualified name as the bean
 * name, so two calls for one class target the same name.
 */
package com.melnotix.spring;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;

public class SpringRegistry {
  public static void registry(BeanDefinitionRegistry registry, Class<?> clazz) {
    BeanDefinitionBuilder beanBuilder =
            BeanDefinitionBuilder.genericBeanDefinition(clazz);
    BeanDefinition beanDef = beanBuilder.getBeanDefinition();
    registry.registerBeanDefinition(clazz.getName(), beanDef);
  }
}
