package com.norsarel.reflect;

import com.norsarel.util.Log;
import com.norsarel.util.Loggable;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the class name, parameter list and last result shared by constructor and method
 * invocation; one instance describes one call and can be reused after reset.
 */
abstract public class ReflectionFactory<E> {

	private static final String copyright =
		"Copyright 2005 Sample Co.";
	public static final String versionID =
		"$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	protected Vector<ParameterDescriptor> parameters = new Vector<ParameterDescriptor>();

	/**
	 * Stored with a trailing dot, or empty for classes named in full by className.
	 */
	protected String packageName = ""; 

	protected String className = ""; 

	protected Class<E> clazz = null;

	protected E resultObject = null;

	protected Class [] classes = null;

	/**
	 * Parallel to classes: the value at each index belongs to the type at the same index.
	 */
	protected Object [] args = null;

	/** The last exception caught by invoke(). */
	protected Throwable lastException = null;

	/** The loggable class used throughout this class. */
	protected transient Loggable loggable = 
		Log.getLoggable("Utils.Reflection.Factory");

	/** Get the loggable class used throughout this class. */
	protected Loggable loggable() {
		return loggable;
	}

	/** 
	 * Return cause messages from an InvocationTargetException.  
	 * @param ite
	 * @return cause     
	 */
	public static String cause(final InvocationTargetException ite) {
		final Throwable itex = ite.getCause();
		if (itex instanceof ExceptionInInitializerError) {
			final Throwable itexc = ((ExceptionInInitializerError)itex).getException();
			// Unwraps static initializer failures so the message names the real cause instead of
			// the wrapper.
			return new StringBuffer(100).
			append("Initializer error:  ").
			append(itexc.getMessage()).toString();
		}
		return new StringBuffer(100).
		append("Target Exception:  ").
		append(itex.getMessage()).toString();
	}

	/** 
	 * Log the causes of an InvocationTargetException to the printstream. 
	 * @param ite
	 * @param ps
	 */
	public static void log(final InvocationTargetException ite, final PrintStream ps) {
		ps.println(ite.getClass().getName());
		ite.printStackTrace(ps);
		final Throwable itex = ite.getTargetException();
		ps.println("Target Exception:");
		itex.printStackTrace(ps);
		if (itex instanceof ExceptionInInitializerError) {
			ps.println("Initializer error:");
			final Throwable itexc = ((ExceptionInInitializerError)itex).getException();
			itexc.printStackTrace(ps);
		}
	}

	/**
	 * Every field describing the call is cleared; classes and args are rebuilt on the next lookup
	 * and invoke.
	 */
	public void reset() {
		parameters.removeAllElements();
		packageName = "";
		className = "";
		clazz = null;
		resultObject = null;
		lastException = null;
	}

	/**
	 * Sets the name of the package being accessed.
	 *
	 * @param packageName The package to set
	 */
	public void setPackageName(final String packageName) {
		// Appends the dot if missing so getFullClassName can join directly; an empty string throws
		// here and cannot be used to clear the package.
		if (packageName.charAt(packageName.length() - 1) == '.') {
			this.packageName = packageName;
		} else {
			this.packageName = packageName + '.';
		}
	}

	/**
	 * Sets the name of the class being used.
	 *
	 * @param className The class to set
	 */
	public void setClassName(final String className) {
		this.className = className;
	}

	/**
	 * Sets the class being used.
	 *
	 * @param clazz The class to set
	 */
	public void setClass(final Class<E> clazz) {
		this.clazz = clazz;
	}

	/**
	 * Add a method parameter that is an object.
	 * The class of the parameter is taken from the object.  
	 *
	 * @param parm The object that is the parameter value.
	 */
	public void addParameter(final Object parm) {
		// The class comes from the value, so a null value throws, and a boxed value such as
		// Integer looks up Integer rather than int; use the two-argument form for primitives.
		addParameter(parm, parm.getClass());
	}

	/**
	 * Add a method parameter of the given class with a null value.
	 *
	 * @param clazz The class associated with the parameter.
	 */
	public void addParameter(final Class clazz) {
		addParameter(null, clazz);
	}

	/**
	 * Add a method parameter.
	 * The class of the parameter is known.  That is if the parm parm is an intrinsic 
	 * it must be wrapped in and object and passed in the parm parameter and clazz 
	 * must be assigned to Integer.TYPE for example.
	 *
	 * @param parm The object that is the parameter value.
	 * @param clazz The class associated with the parameter value.
	 */
	public void addParameter(final Object parm, final Class clazz) {
		final ParameterDescriptor descriptor = new ParameterDescriptor();
		descriptor.parm = parm;
		descriptor.clazz = clazz;
		parameters.addElement(descriptor);
	}

	/**
	 * Returns the object produced by the reflection: the method's return
	 * value, or the new instance if a constructor was used.
	 *
	 * @return The object returned from the reflection.
	 */
	public E getResult() {
		return (resultObject);
	}

	/**
	 * Returns the last exception seen.
	 *
	 * @return last exception.
	 */
	public Throwable getLastException() {
		return lastException;
	}

	/**
	 * Get the failure.
	 *
	 * @return failure.
	 */
	public String getFailure() {
		if (lastException != null) {
			return (Log.formatExceptionData(lastException));
		}
		return "Unknown";
	}

	private static Class [] noclasses = new Class [0];

	/**
	 * Builds an array of the classes of all parameters, so subclasses
	 * can look up the constructor or method they need. 
	 */
	protected void buildClassList() {
		if (loggable().isDebug()) {
			Log.println("    parameter classes: ");
		}
		final int size = parameters.size();
		if (size == 0) {
			// A shared empty array stands for a no-argument constructor or method.
			classes = noclasses;
		} else {
			classes = new Class[size];
			final Enumeration<ParameterDescriptor> enumerator = parameters.elements();
			int i = 0;
			while (enumerator.hasMoreElements()) {
				final ParameterDescriptor descriptor = enumerator.nextElement();
				// Parameter order is kept, matching the order of the target's declared parameter
				// types.
				classes[i] = descriptor.clazz;
				if (loggable().isDebug()) {
					Log.println("    i=" + i + ".  classes[i]=" + classes[i]);
				}
				i++;
			}
		}
	}

	private static Object [] noobjs = new Object [0];

	/**
	 * Builds an array of the parameter values, passed to the constructor
	 * or method on invocation. 
	 */
	protected void buildArgumentList() {
		if (loggable().isDebug()) {
			Log.println("    parameters: ");
		}
		final int size = parameters.size();
		if (size == 0) {
			// The shared empty array is passed as the arguments of a no-argument call.
			args = noobjs;
		} else {
			args = new Object[size];
			final Enumeration<ParameterDescriptor> enumerator = parameters.elements();
			int i = 0;
			while (enumerator.hasMoreElements()) {
				final ParameterDescriptor descriptor = enumerator.nextElement();
				args[i] = descriptor.parm;
				if (loggable().isDebug()) {
					Log.println("    i=" + i + ".  args[i]=" + args[i]);
				}
				i++;
			}
		}
	}

	/**
	 * Passes reportErrors as false, so errors are logged only when reporting is on; anything
	 * thrown is kept in lastException instead of escaping, and false is returned.
	 */
	public boolean invoke() {
		boolean retValue = false;
		lastException = null;
		try {
			retValue = invoke(false);
		} catch(Throwable e) {
			lastException = e;
		}
		return retValue;
	}

	abstract public boolean invoke(final boolean reportErrors) throws Exception;

	abstract public boolean invoke(final Object [] args, final boolean reportErrors) throws Exception;

	@Override
	public String toString() {
		return new StringBuffer(256).
		append(getClass().getName()).
		append("\r    Package Name=").
		append(packageName).
		append("\r    Class Name=").
		append(className).
		append("\r    clazz=").
		append(clazz).
		append("\r    resultObject=").
		append(resultObject).
		append("\r    debug=").
		append(loggable().isDebug()).
		append("\r    parameters=").
		append(parameters).
		toString();
	}

	/**
	 * Pairs a parameter value with the declared type used to find the constructor or method.
	 */
	public class ParameterDescriptor {

		Class clazz;
		Object parm;

		@Override
		public String toString() {
			return new StringBuffer(256).
			append("Parameter:  class:").
			append(clazz).
			append("    Value:  \"").
			append(parm).
			append("\".").
			toString();
		}

	}

}
