/*
 * Calls a named method on a target object through reflection and keeps its return value as the
 * result. Callers set class, method name, target object and parameters, then call invoke. invoke
 * builds the arguments, getMethod resolves the class and method, and Method.invoke runs it. Errors
 * follow two flags: ignoreErrors drops them silently, and otherwise reportErrors true logs them
 * while false throws them. The overloads without ignoreErrors pass false.
 */
package com.norsarel.reflect;

import com.norsarel.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodFactory<E, O> extends ReflectionFactory<E> {

	private static final String copyright =
		"Copyright 2005 Sample Co.";
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	private String methodName = "";

	/**
	 * Left null for a static method; for an instance method a null target makes Method.invoke
	 * throw NullPointerException, which invoke0 handles.
	 */
	private O targetObject = null;

	@Override
	public void reset() {
		super.reset();
		// The method fields are cleared along with the base fields, so the factory can be reused
		// for another call.
		methodName = "";
		targetObject = null;
	}

	public void setMethodName(final String methodName) {
		this.methodName = methodName;
	}

	public void setObject(final O targetObject) {
		this.targetObject = targetObject;
	}

	@SuppressWarnings("unchecked")
	public Method getMethod(final boolean reportErrors, final boolean ignoreErrors) throws Exception {
		boolean retValue = false;
		String fullClassName = "";
		Method method = null;
		// A class already set is used as is; an empty full name skips loading, so clazz stays null
		// and getMethod returns null without an error.
		if (clazz == null) {
			try {
				fullClassName = (!packageName.equals("") ? packageName + className : className);
				if (clazz == null && !fullClassName.equals("")) {
					clazz = (Class<E>)Class.forName(fullClassName);
				}
			} catch(ClassNotFoundException e) {
				if (!ignoreErrors) {
					if (!reportErrors) {
						throw e;
					}
					Log.logException(e, ".  Class Name = " + fullClassName);
				}
			}
		}
		if (clazz != null) {
			if (loggable().isDebug()) {
				Log.println(getClass().getName() + "  Loading class: " + clazz.getName() + ".  methodName=" + methodName);
			}
			buildClassList();
			try {
				// getDeclaredMethod finds a method of any access declared on the class itself, and
				// setAccessible lets a private one be called.
				method = clazz.getDeclaredMethod(methodName, classes);
				method.setAccessible(true);
			} catch(NoSuchMethodException e) {
			}
			if (method == null) {
				try {
					// Falls back to public methods, which also covers inherited ones; a miss here
					// is handled by the flags.
					method = clazz.getMethod(methodName, classes);
				} catch(NoSuchMethodException e) {
					if (!ignoreErrors) {
						if (!reportErrors) {
							throw e;
						}
						Log.logException(e, ".  Class Name = " + clazz.getName() + ".  Method Name = " + methodName);
					}
				}
			}
			if (loggable().isDebug()) {
				Log.println("    method: " + method);
			}
		}
		return method;
	}

	@Override
	public boolean invoke(final boolean reportErrors) throws Exception {
		buildArgumentList();
		return invoke0(args, reportErrors, false);
	}

	public boolean invoke(final boolean reportErrors, final boolean ignoreErrors) throws Exception {
		buildArgumentList();
		return invoke0(args, reportErrors, ignoreErrors);
	}

	@Override
	public boolean invoke(final Object [] args, final boolean reportErrors) throws Exception {
		return invoke0(args, reportErrors, false);
	}

	public boolean invoke(final Object [] args, final boolean reportErrors, final boolean ignoreErrors) throws Exception {
		return invoke0(args, reportErrors, ignoreErrors);
	}

	private boolean invoke0(final Object [] args, final boolean reportErrors, final boolean ignoreErrors) throws Exception {
		boolean retValue = false;
		String fullClassName = "";
		// Lookup errors are thrown from getMethod before the try, so they are not caught here.
		final Method method = getMethod(reportErrors, ignoreErrors);
		if (method != null) {
			try {
				// A void method gives null and a primitive result comes back boxed.
				resultObject = (E)method.invoke(targetObject, args);
				retValue = true;
			} catch(InvocationTargetException e) {
				if (!ignoreErrors) {
					if (!reportErrors) {
						throw e;
					}
					Log.logException(e, ".  Method: " + method);
					final Throwable ex = e.getTargetException();
					Log.logException(ex, "Target Exception");
					if (ex instanceof ExceptionInInitializerError) {
						final Throwable exc = ((ExceptionInInitializerError)ex).getException();
						Log.logException(exc);
					}
				}
			} catch(NullPointerException e) {
				if (!ignoreErrors) {
					if (!reportErrors) {
						throw e;
					}
					// A null target gets a short message instead of a full stack trace.
					if (targetObject == null) {
						Log.println(getClass().getName() + ".  targetObject is null");
					} else {
						Log.logException(e, ".  Method: " + method);
					}
				}
			} catch(Exception e) {
				if (!ignoreErrors) {
					if (!reportErrors) {
						throw e;
					}
					Log.logException(e, ".  Method: " + method);
				}
			}
		}
		return retValue;
	}

	@Override
	public String toString() {
		// Adds the method name and the target to the base description, each on its own
		// carriage-return-separated line.
		return new StringBuffer(256).
		append(super.toString()).
		append("\r    Method Name=").
		append(methodName).
		append("\r    Target Object=").
		append(targetObject).
		toString();
	}

}
