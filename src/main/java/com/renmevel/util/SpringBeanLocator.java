package com.renmevel.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Hands the beans of the running application context to code that is not wired by Spring.
 * The context registers it as a bean; it keeps the context in a static field.
 */
public class SpringBeanLocator implements ApplicationContextAware {

	/**
	 * Static, so code outside Spring can reach it. It stays null until the context calls the
	 * setter, so getBean before then throws NullPointerException.
	 */
	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}
}
