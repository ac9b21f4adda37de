package com.norsarel.util;

/**
 * Defines a factory facade used for centralized object creation. An
 * object factory hides the type of constructor details for an object and
 * leaves that to be sorted out by the concrete implementation of the IFactory interface.
 * The factory pattern in this implementation is a simplified version where
 * only one product instance (Object created) can be instantiated at a given time.
 * 
 * To use an implementation of a factory an object must be registered with the Environment 
 * object. For example, if the IFactory implementation class SimpleFactory is the
 * desired object factory then the following code will create the factory for the 
 * application.
 * 
 * IFactory factory = new SimpleFactory();
 * Environment.instance().setFactory(factory);
 * 
 * It should be noted that the Factory instance can be assigned only once to the Environment
 * instance. This eliminates the possibility of inconsistent object creation within an
 * application.
 * 
 * Then method for creating an object, for example an object of type interface SampleInterface,
 * would be:
 * 
 * import com.norsarel.util.IFactory;
 * class MyClass
 * {
 * 	private String objname = "SampleInterface";
 * 
 * 	void doMethod()
 * 	{
 *		 Environment.instance().getFactory().getInstance(objname);
 * 	}	
 * }
 * 
 */
public interface IFactory
{
	/**
	* Hold copyright and license information.
	*/
	public static final String copyright = "Copyright 2005 Example Corp.";

	/**
	 * Holds version information.
	 */
	public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

	/**
	 * Creates and returns an instance of the specified class.
	 *
	 * @param className The name of the class associated with the Object.
	 * @param initArgs The list of initialization arguments.
	 *
	 * @return An object of type className, initialized.
	 * 
	 * @throws ObjectCreationException If the Factory cannot create an instance of
	 * className.  Possible reasons include:<p>
	 *	1) The class specified could not be found. <br>
	 *	2) The class specified is an abstract class or an interface. <br>
	 *	3) The initialization argument list does not match an available 
	 *     class constructor. <br>
	 *	4) The constructor for className throws an exception.
	 *
	 */
	public Object getInstance(String className, Object... initArgs)
		throws ObjectCreationException;

	/**
	 * Creates and returns an instance of the specified class. If the Factory cannot
	 * create an instance, defaultVal is returned.
	 *
	 * @param className The name of the class associated with the Object.
	 * @param initArgs The list of initialization arguments.
	 * @param defaultVal Object returned if the Factory cannot create an instance of className.
	 *
	 * @return An object of type className, initialized.
	 */
	public Object getInstance(String className, Object[] initArgs, Object defaultVal);

	/**
	 * Returns the name of the class that the Factory would instantiate in a
	 * call to getInstance(className). The returned value could be the same as the
	 * argument or may be a different class that is a superclass. This method
	 * always returns a value, even if no class matching className can be found.
	 *
	 * @param className The name of the class associated with the Object.
	 *
	 * @return A String object naming the class that would be instantiated in a
	 * call to getInstance(className).
	 */
	public String getClassName(String className);

}
