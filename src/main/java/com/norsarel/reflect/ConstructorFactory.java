/*
 * Creates instances of a class through reflection, picking the class by name or by a set Class
 * object. Callers fill in package, class name and parameters on the base factory, then call
 * invoke. invoke builds the argument array, getConstructor loads the class (by name only when no
 * Class is set yet) and finds the public constructor whose types match the parameter classes, and
 * newInstance stores the new object as the result. An error is thrown only when both the reporting
 * field and the reportErrors argument are false; otherwise it is logged, and invoke returns false
 * with a null result.
 */
package com.norsarel.reflect;

import com.norsarel.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConstructorFactory<E> extends ReflectionFactory<E> {

	private static final String copyright =
		"Copyright 2005 Sample Co.";
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/** The reporting flag allows the user to override reporting all errors to the log. */
	private boolean reporting = true;

	/** When reporting is on, errors are logged instead of thrown. */
	public void setReporting(final boolean reporting) {
		this.reporting = reporting;
	}

	private final String getFullClassName() {
		// setPackageName always stores a trailing dot, so "com.x." plus "Foo" gives "com.x.Foo";
		// an empty package gives just the class name.
		return (!packageName.equals("") ? packageName + className : className);
	}

	@SuppressWarnings("unchecked")
	public Constructor<E> getConstructor(final boolean reportErrors) throws Exception {
		Constructor<E> ctor = null;
		final String fullClassName = getFullClassName();
		try {
			if (clazz == null) {
				// The loaded class is kept in clazz, so later calls reuse it until reset clears
				// it, even if the class name changes.
				clazz = (Class<E>)Class.forName(fullClassName);
			}
			if (clazz != null) {
				// The parameter class array is rebuilt on each call, so a parameter added with
				// Integer.TYPE matches an int constructor parameter.
				buildClassList();
				ctor = clazz.getConstructor(classes);
			}
		} catch(NoSuchMethodException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + fullClassName);
		} catch(ClassNotFoundException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + fullClassName);
		} catch(IllegalArgumentException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + fullClassName);
		} catch(NoClassDefFoundError e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + fullClassName);
		} catch(Throwable t) {
			if (!reporting && !reportErrors) {
				// Other throwables, including errors, are wrapped in an unchecked exception that
				// carries the class name.
				throw new RuntimeException("Error loading:  " + fullClassName, t);
			}
			Log.logException(t, ".  Class Name = " + fullClassName);
		}
		return ctor;
	}

	@Override
	public boolean invoke(final boolean reportErrors) throws Exception {
		buildArgumentList();
		return invoke0(args, reportErrors);
	}

	@Override
	public boolean invoke(final Object [] args, final boolean reportErrors) throws Exception {
		return invoke0(args, reportErrors);
	}

	private boolean invoke0(final Object [] args, final boolean reportErrors) throws Exception {
		boolean retValue = false;
		// Cleared first, so a failed call leaves getResult null rather than the previous result.
		resultObject = null;
		try {
			// Lookup errors thrown by getConstructor reach the catch-all below, which again throws
			// or logs them by the same flags.
			final Constructor<E> ctor = getConstructor(reportErrors);
			if (ctor != null) {
				resultObject = ctor.newInstance(args);
				retValue = true;
			}
		} catch(InstantiationException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + getFullClassName());
		} catch(IllegalAccessException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + getFullClassName());
		} catch(IllegalArgumentException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + getFullClassName());
		} catch(InvocationTargetException e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + getFullClassName());
			// The target exception is what the constructor itself threw; an
			// ExceptionInInitializerError is unwrapped to log the static initializer's failure.
			final Throwable ex = e.getTargetException();
			Log.logException(ex, "Target Exception");
			if (ex instanceof ExceptionInInitializerError) {
				final Throwable exc = ((ExceptionInInitializerError)ex).getException();
				Log.logException(exc);
			}
		} catch(Exception e) {
			if (!reporting && !reportErrors) {
				throw e;
			}
			Log.logException(e, ".  Class Name = " + getFullClassName());
		}
		return retValue;
	}

}
