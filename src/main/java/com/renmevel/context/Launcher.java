package com.renmevel.context;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the program: loads the application context, prints the beans it started, then closes it.
 */
public class Launcher {

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			for (String name : context.getBeanDefinitionNames()) {
				System.out.println(name);
			}
		} finally {
			// Closing in finally shuts the context down even when listing the bean names throws.
			context.close();
		}
	}
}
