/*
 * Singleton that builds an object from a class name: it loads the class, picks the first declared
 * constructor whose parameters accept the arguments, makes it accessible so private constructors
 * work, and casts the result to type. All reflection failures are wrapped in RuntimeException.
 */
package com.jalnerix.license;

import java.lang.reflect.Constructor;

/**
 * 按类名加载实现类
 */
public class RunWithLoader {

	private static final RunWithLoader INSTANCE = new RunWithLoader();

	public static RunWithLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * 加载类名对应的类，并调用与参数相符的构造方法
	 */
	public <T> T newInstance(String className, Class<T> type, Object... args) {
		try {
			Class<?> clazz = Class.forName(className);
			// The reflection API gives getDeclaredConstructors in no fixed order, so when several
			// constructors fit, which one is chosen is not defined.
			for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
				if (matches(constructor.getParameterTypes(), args)) {
					constructor.setAccessible(true);
					return type.cast(constructor.newInstance(args));
				}
			}
			// No constructor fits, so NoSuchMethodException is raised and wrapped below.
			throw new NoSuchMethodException(className);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null argument fits any parameter; isInstance is false for primitive classes, so a
			// primitive parameter fits only null.
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
