/*
 * Builds objects by name from definitions read out of an XML object list. During loading, one
 * XMLHandler per element name fills the shared currentObject, currentArg and currentAttribute
 * fields in document order, and the end of each object element files the finished LoadableObject
 * under its name. Each definition holds an InstanceHandler that is either a static-method handler
 * or a constructor handler. On a getInstance call, the handler resolves its Method or Constructor
 * from the declared parameter types, invokes it with the caller's arguments, and then calls set
 * methods for each listed attribute. Creation failures are left in the shared error field for
 * getInstance to throw.
 */
package com.norsarel.util;

import com.norsarel.reflect.ConstructorFactory;
import com.norsarel.reflect.MethodFactory;
import com.norsarel.reflect.ReflectionFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 *  Factory that creates objects as described by an XML object list,
 *  either through a constructor or a static method.
 */

public abstract class DefaultObjectFactory extends AbstractXMLFactory implements IFactory
{
    private final static String copyright = "Copyright 2005 Sample Vendor Inc.";
    public final static String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    /** default file name */
    private static final String DEFAULT_OBJECT_LIST = "ObjectList.xml";

    /**
     * Static but assigned by every constructor, so instance() returns the most recently
     * constructed factory of any subclass, or null if none has been built yet.
     */
    protected static DefaultObjectFactory theInstance = null;   // singleton
    /**
     * Written by the instance handlers when creation fails and cleared at the start of each
     * getInstance call; the varargs getInstance throws it once the handler returns.
     */
    private ObjectCreationException error = null;
    
    /**
     * Maps each definition name to its LoadableObject; a later definition with the same name
     * replaces the earlier one.
     */
    protected HashMap<String, Object> objects; // object definitions by name
    /**
     * Static, so the cache is shared by all factories; lookups that miss fall back to
     * Class.forName and store the result under the name as written.
     */
    private static final HashMap<String, Class> classes = new HashMap<String, Class>();     // class cache, seeded with primitive types
    /**
     * Parse state shared by the element handlers: the object, parameter and attribute currently
     * being built, each replaced when its element starts.
     */
    private Argument currentArg = null;
    private LoadableObject currentObject = null;
    private SettableAttribute currentAttribute = null;

    /**
     * Seeds the primitive names so Class.forName is never tried for them, since it cannot load
     * primitive types; "String" lets the short name stand for java.lang.String.
     */
    static
    {
        classes.put("int", Integer.TYPE);
        classes.put("double", Double.TYPE);
        classes.put("String", String.class);
        classes.put("boolean", Boolean.TYPE);
        classes.put("float", Float.TYPE);
        classes.put("byte", Byte.TYPE);
        classes.put("char", Character.TYPE);
    }
    
    /**
     * Maps each XML element name to the handler that processes it; the nesting follows from which
     * shared current field each handler reads or writes.
     */
    protected HashMap<String, XMLHandler> getElements()
    {
        HashMap<String, XMLHandler> elements = new HashMap<String, XMLHandler>();

        elements.put("object-list", getObjectListHandler());
        elements.put("object", getObjectHandler());
        elements.put("object-name", getObjectNameHandler());
        elements.put("object-class", getObjectClassHandler());
        elements.put("object-attribute", getObjectAttributeHandler());
        elements.put("attribute-name", getAttributeNameHandler());
        elements.put("attribute-type", getAttributeTypeHandler());
        elements.put("attribute-value", getAttributeValueHandler());
        elements.put("method", getMethodHandler());
        elements.put("method-name", getMethodNameHandler());
        elements.put("constructor", getConstructorHandler());
        elements.put("parameter", getParameterHandler());
        elements.put("name", getNameHandler());
        elements.put("type", getTypeHandler());

        return elements;
    }

    /**
     * Looks the element name up in the inherited elements map; a name with no entry yields null.
     */
    protected XMLHandler getHandler(String elementName)
    {
        return (XMLHandler)elements.get(elementName);
    }

    /**  constructor */

    protected DefaultObjectFactory()
    {
        super();
        if (getLoggable().isDebug())
            Log.println(getClass().getName() + ".ctor called");
        // Through the instance reference this still sets the static field, so the newest factory
        // becomes the one instance() returns.
        this.theInstance = this;
    }

    protected DefaultObjectFactory(String fileName)
    {
        super(fileName);
        if (getLoggable().isDebug())
            Log.println(getClass().getName() + ".ctor called.  fileName=" + fileName);
        this.theInstance = this;
    }
    
    /** load an object definition file and store its contents */

    protected void init()
    {
        // The map is allocated before super.init() so it already exists whenever the object
        // handler stores definitions into it.
        objects = new HashMap<String, Object>();
        super.init();
    }
    
    /** load an object definition file and store its contents */

    protected void update(String fileName)
    {
        if (getLoggable().isDebug())
            Log.println(getClass().getName() + ".update called.  fileName=" + fileName);
        // Only super.init() runs again here, not this class's init, so the objects map is not
        // replaced: definitions from the new file are added to it, and a name that is defined
        // again overwrites the old entry.
        setFileName(fileName);
        super.init();
    }

    /**
     *  Simple inner class that defines a method argument as name/class.
     */
    class Argument 
    {
        /**
         * The name is kept for display only; constructor and method lookup uses only the type.
         */
        private String name = "";
        private Class clazz = null;

        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setName() was called.  name=" + name);
            this.name = name;
        }
        public Class getType()
        {
            return clazz;
        }
        /**
         * Resolves the type through the shared cache, so "int" gives Integer.TYPE while
         * "java.util.Date" is loaded once and then reused; an unknown name throws
         * ClassNotFoundException, and the type handler catches it and prints it.
         */
        public void setType(String className) throws ClassNotFoundException
        {
            clazz = (Class)classes.get(className);
            if (clazz == null)
            {
                clazz = Class.forName(className);
                classes.put(className, clazz);
            }
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setClass() was called.  clazz=" + clazz);
        }
        public String toString()
        {
            return new StringBuffer(256).append("[Name=").append(name).append(".  Type=").append(clazz).append("]").toString();
        }
    }
    /**
     *  Simple inner class that defines a loadable object.
     */
    class LoadableObject
    {
        private String name = "";
        private String className = "";
        /**
         * Set when a method or constructor element starts, so a definition with neither keeps null
         * here and getInstance on it fails when it reaches this field.
         */
        private InstanceHandler instanceHandler = null;
        /**
         * Argument entries in document order; their types form the parameter list used to look up
         * the method or constructor.
         */
        private Vector<Object> arguments = new Vector<Object>();
        /**
         * SettableAttribute entries, applied in document order after the object is created.
         */
        private Vector<Object> attributes = new Vector<Object>();       // a collection of attributes that can be used to set values via get/set methods

        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setName() was called.  name=" + name);
            // A blank name is ignored; a non-blank name also becomes the default class name when
            // no object-class or class attribute has set one.
            if (!name.trim().equals(""))
            {
                this.name = name;
                if (className.equals(""))
                    className = name;
            }
        }
        
        public String getClassName()
        {
            return className;
        }
        
        public void setClassName(String className)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setClassName() was called.  className=" + className);
            this.className = className;
        }
        /**
         * The debug line reads the handler's class, so it expects a handler to have been set
         * whenever debug logging is on.
         */
        public InstanceHandler getInstanceHandler()
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".getInstanceHandler() was called.  instanceHandler=" + instanceHandler.getClass().getName());
            return instanceHandler;
        }
        
        public void setInstanceHandler(InstanceHandler instanceHandler)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setInstanceHandler() was called.  instanceHandler=" + instanceHandler.getClass().getName());
            this.instanceHandler = instanceHandler;
        }
        
        public Iterator getArguments()
        {
            return arguments.iterator();
        }
        
        public void addArgument(Object argument)
        {
            arguments.add(argument);
        }

        public Iterator getAttributes()
        {
            return attributes.iterator();
        }
        
        public void add(Object attribute)
        {
            attributes.add(attribute);
        }

        public String toString()
        {
            // Separates lines with carriage returns and lists the arguments, then the attributes,
            // each comma-separated; the attribute part is left out when there are none.
            StringBuffer buf = new StringBuffer(256).append("Object Name=").append(name).append("\r    Class Name:").append(className).append("\r    Arguments:").append(arguments.size()).append("=");
            Enumeration enumerator = arguments.elements();
            if (enumerator.hasMoreElements())
                buf.append(((Object)enumerator.nextElement()));
            int i = 2;
            while (enumerator.hasMoreElements())
            {
                buf.append(",").append(((Object)enumerator.nextElement()));
                i++;
            }
            buf.append("\r    Handler=").append(((InstanceHandler)instanceHandler));
            enumerator = attributes.elements();
            if (enumerator.hasMoreElements())
            {
                buf.append("\r    Attributes:").append(attributes.size()).append("=");
                buf.append(((Object)enumerator.nextElement()));
                int ii = 2;
                while (enumerator.hasMoreElements())
                {
                    buf.append(",").append(((Object)enumerator.nextElement()));
                    ii++;
                }
            }
            return buf.toString();
        }
    }

    /**
     *  defines an attribute.
     */
    class SettableAttribute
    {
        private String name = "";
        private Class clazz = null;
        private String value = "";

        public String getName()
        {
            return name;
        }
        public void setName(String name)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setName() was called.  name=" + name);
            // As in LoadableObject, a blank name is ignored and the earlier name is kept; the name
            // becomes the suffix of the set method that is called, so "Port" calls setPort.
            if (!name.trim().equals(""))
                this.name = name;
        }
        public Class getType()
        {
            return clazz;
        }
        /**
         * Uses the same cache as Argument.setType; the type chooses both the setter's parameter
         * type and the class whose String constructor converts the value.
         */
        public void setType(String className) throws ClassNotFoundException
        {
            clazz = (Class)classes.get(className);
            if (clazz == null)
            {
                clazz = Class.forName(className);
                classes.put(className, clazz);
            }
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setClass() was called.  clazz=" + clazz);
        }
        public String getValue()
        {
            return value;
        }
        public void setValue(String value)
        {
            if (getLoggable().isDebug())
                Log.println(getClass().getName() + ".setValue() was called.  value=" + value);
            this.value = value;
        }
        public String toString()
        {
            StringBuffer buf = new StringBuffer(256).append("Attribute Name=").append(name).append("\r    Class:").append(clazz).append("\r    Value:").append(value);
            return buf.toString();
        }
    }
    
    /**
     *  returns the fully-qualified classname associated with the passed name
     */

    public String getClassName(String name)
    {
        String className = null;
        // Returns null when no definition has the name; otherwise it returns the object-class, the
        // class attribute, or the name itself, as LoadableObject.setName sets it.
        LoadableObject fpo = (LoadableObject)objects.get(name);
        if (fpo != null)
            className = ((LoadableObject)fpo).getClassName();
        return className;
    }

    /**
     *  returns the object associated with the passed name. 
     */

    public Object getInstance(String name, Object[] args, Object defaultObject)
    {
        // This variant never throws: an unknown name or a null result from the handler both give
        // defaultObject, and any error recorded in the error field is ignored.
        Object object = null;
        this.error = null;
        if (getLoggable().isDebug())
            Log.println(getClass().getName() + " loading object:  " + name);
        LoadableObject fpo = null;
        fpo = (LoadableObject)objects.get(name);
        // The objects map is read without a null check, so it expects init to have run first.
        if (fpo != null)
            object = ((LoadableObject)fpo).getInstanceHandler().getInstance((LoadableObject)fpo, args);
        if (object == null)
            object = defaultObject;
        return object;
    }
    
    /**
     *  returns the object associated with the passed name. 
     */

    public Object getInstance(String name, Object... args) throws ObjectCreationException
    {
        Object object = null;
        // Reset so that only a failure from this call is thrown below.
        this.error = null;
        if (getLoggable().isDebug())
            Log.println(getClass().getName() + " loading object:  " + name);
        // The map stays null until init runs, so this catches a factory that has loaded no object
        // list yet.
        if (objects == null)
            throw new ObjectCreationException("No Object constructor file found.  Unable to create object:  " + name);
        LoadableObject fpo = null;
        fpo = (LoadableObject)objects.get(name);
        if (fpo == null)
            throw new ObjectCreationException("No XML defined for object named:  " + name);
        InstanceHandler ih = ((LoadableObject)fpo).getInstanceHandler();
        Log.println("Creating object:  " + name);
        // Handlers do not throw for reflection failures; they return null and may leave an
        // exception in error, so the checks below come in this order.
        object = ih.getInstance((LoadableObject)fpo, args);
        // A recorded error takes priority over the generic message, so a constructor rejected as
        // private reports that reason.
        if (this.error != null)
            throw this.error;
        // Reached when the handler returned null without recording an error, as the method handler
        // does when no Method was found.
        if (object == null)
            throw new ObjectCreationException("Error creating object named:  " + name);
        return object;
    }
    /**
     *  Creates the handler for object-list elements.  This handler 
     *  contains the logic for processing object-list elements.
     */

    private XMLHandler getObjectListHandler()
    {
        // object-list is only a wrapper element, so every callback does nothing.
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for object elements.  This handler 
     *  contains the logic for processing object elements.
     */

    private XMLHandler getObjectHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            // Each object element starts a fresh LoadableObject, so anything still held in
            // currentObject is dropped from the parse state.
            public void startElement(String tag, Attributes attrs)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + ".startElement() was called ...");

                // The name and class attributes go through the same setters as the object-name and
                // object-class elements, so either form or a mix of both works.
                currentObject = new LoadableObject();
                if (attrs != null)
                {
                    for (int i = 0; i < attrs.getLength(); i++)
                    {
                        if (getLoggable().isDebug())
                            Log.println(getClass().getName() + ".startElement() was called.  " + attrs.getQName(i) + "=" + attrs.getValue(i));

                        String attribute = attrs.getQName(i);
                        // The class attribute always wins: if name comes first, setClassName
                        // overwrites the default taken from the name; if class comes first,
                        // setName leaves the non-empty class name alone.
                        if (attribute.equals("name"))
                        {
                            currentObject.setName(attrs.getValue(i));
                        }
                        else if (attribute.equals("class"))
                        {
                            currentObject.setClassName(attrs.getValue(i));
                        }
                    }
                }
            }
            public void endElement(String name)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + ".endElement() was called ...");

                // Stored under its name when the element ends, after all nested elements have
                // filled it; an object with no name is stored under the empty string.
                objects.put(currentObject.getName(), currentObject);
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the object-name element.
     */

    private XMLHandler getObjectNameHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                // Whitespace-only text, such as the indentation between elements, trims to empty
                // and is skipped so it does not clear a value already set.
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    // When no class was given yet, this name also becomes the class name, so an
                    // object named "com.x.Foo" with no object-class element is built from
                    // com.x.Foo.
                    currentObject.setName(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the object-attribute element.
     */

    private XMLHandler getObjectAttributeHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
                // A new attribute for each object-attribute element; the attribute-name,
                // attribute-type and attribute-value handlers fill it in.
                currentAttribute = new SettableAttribute();
            }
            public void endElement(String name)
            {
                // Added only at the end tag, so the attribute is complete when stored; the
                // attribute element must sit inside an object element so that currentObject is
                // set.
                currentObject.add(currentAttribute);
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the attribute-name element.
     */

    private XMLHandler getAttributeNameHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    currentAttribute.setName(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the attribute-type element.
     */

    private XMLHandler getAttributeTypeHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                try
                {
                    String name = new String(buf, offset, len).trim();

                    if (!name.equals(""))
                    {
                        if (getLoggable().isDebug())
                            Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                        // The type is resolved while the file is parsed, so an unknown class name
                        // is reported at load time, not when the object is created.
                        currentAttribute.setType(name);
                    }
                }
                catch (ClassNotFoundException e)
                {   
                    // The failure is printed and parsing goes on, which leaves this attribute's
                    // type null.
                    e.printStackTrace(System.out);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the attribute-value element.
     */

    private XMLHandler getAttributeValueHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    currentAttribute.setValue(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the object-class element.
     */

    private XMLHandler getObjectClassHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    // Overrides any class name taken from the object name or set by an earlier
                    // class attribute.
                    currentObject.setClassName(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the method element.
     */

    private XMLHandler getMethodHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
                // Each method element gets its own handler instance, so the cached Method below
                // belongs to one definition only.
                currentObject.setInstanceHandler(getMethodInstanceHandler());
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the method-name element.
     */

    private XMLHandler getMethodNameHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    // Relies on a method element coming before method-name inside the object;
                    // under a constructor element the handler's setName throws
                    // IllegalArgumentException.
                    currentObject.getInstanceHandler().setName(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the constructor element.
     */

    private XMLHandler getConstructorHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
                // A fresh constructor handler per definition; a later method or constructor
                // element in the same object replaces it.
                currentObject.setInstanceHandler(getConstructorInstanceHandler());
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the parameter element.
     */

    private XMLHandler getParameterHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
                // A new Argument for each parameter element; the nested name and type elements
                // fill it.
                currentArg = new Argument();
            }
            public void endElement(String name)
            {
                // Appended at the end tag, so parameters keep document order, which must match the
                // parameter order of the target method or constructor.
                currentObject.addArgument(currentArg);
            }
            public void characters(char[] buf, int offset, int len)
            {
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the name element.
     */

    private XMLHandler getNameHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                String name = new String(buf, offset, len).trim();

                if (!name.equals(""))
                {
                    if (getLoggable().isDebug())
                        Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                    // The name element always fills the current parameter, never an attribute,
                    // which uses attribute-name instead.
                    currentArg.setName(name);
                }
            }
        };
        return handler;
    }
    /**
     *  Creates the handler for the type element.
     */

    private XMLHandler getTypeHandler()
    {
        XMLHandler handler = new XMLHandler()
        {
            public void startElement(String tag, Attributes attrs)
            {
            }
            public void endElement(String name)
            {
            }
            public void characters(char[] buf, int offset, int len)
            {
                try
                {
                    String name = new String(buf, offset, len).trim();

                    if (!name.equals(""))
                    {
                        if (getLoggable().isDebug())
                            Log.println(getClass().getName() + ".characters() was called.  name=" + name);

                        // As with attribute types, an unresolved class is printed and the
                        // parameter keeps a null type.
                        currentArg.setType(name);
                    }
                }
                catch (ClassNotFoundException e)
                {   
                    e.printStackTrace(System.out);
                }
            }
        };
        return handler;
    }
    
    /**
     *  returns an InstanceHandler of type Method
     *  @return an InstanceHandler object that uses a static Method class.
     */
    private InstanceHandler getMethodInstanceHandler()
    {
        return new InstanceHandler()
        {
            private String name;
            // Looked up on the first getInstance and then reused; if the lookup fails the field
            // stays null and the lookup is tried again on the next call.
            private Method method = null;

            public Object getInstance(LoadableObject fpo, Object[] args)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + "getMethodInstanceHandler().getInstance() was called ...");
                try
                {
                    // The lookup uses the parameter types declared in the XML, not the runtime
                    // classes of args, so args must match those types in count and order.
                    getMethod(fpo, args);
                    if (method != null)
                    {
                        // The null target means the method must be static; its return value is the
                        // created object, and the attributes are then set on it.
                        Object object = method.invoke(null, args);
                        setAttributes(fpo, object);
                        return object;
                    }
                    // No error is recorded on this path, so the varargs getInstance reports its
                    // generic creation message.
                    Log.println("No Method available for " + fpo.getClassName());
                }
                catch (IllegalAccessException iae)
                {
                    error = new ObjectCreationException(iae.getMessage());
                    iae.printStackTrace(System.out);
                }
                catch (InvocationTargetException iae)
                {
                	// The message comes from MethodFactory.cause applied to the wrapped exception
                	// thrown inside the invoked method.
                	error = new ObjectCreationException(MethodFactory.cause(iae));
                	MethodFactory.log(iae, System.out);
                }
                return null;
            }
            
            public void setName(String name)
            {
                this.name = name;
            }

            public String toString()
            {
                return "Method:  " + name;
            }
            
            private Method getMethod(LoadableObject fpo, Object[] args)
            {
                // The class comes from the definition and the method name from the method-name
                // element; the parameter types are added by setArgumentList.
                if (method == null)
                {
                    MethodFactory factory = new MethodFactory();
                    factory.setClassName(fpo.getClassName());
                    factory.setMethodName(name);
                    factory.setObject(null);
                    setArgumentList(factory, fpo);
                    try
                    {
                        // Any lookup exception is printed and swallowed, leaving method null so
                        // the caller takes the "No Method available" path.
                        method = factory.getMethod(true, false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace(System.out);
                    }
                }
                return method;
            }
        };
    }
    /**
     *  Creates an InstanceHandler of type Class
     */
    private InstanceHandler getConstructorInstanceHandler()
    {
        return new InstanceHandler()
        {
            // Resolved once on first use and cached for the life of this handler.
            private Constructor ctor = null;

            public Object getInstance(LoadableObject fpo, Object[] args)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + "getConstructorInstanceHandler().getInstance() was called ...");

                // The return value is ignored; the call exists to fill the cached ctor field.
                getConstructor(fpo, args);
                if (ctor != null)
                {
                    int modifiers = ctor.getModifiers();
                    // Private and protected constructors are refused with a recorded error, public
                    // and package-private ones are made accessible and invoked; a package-private
                    // constructor cannot be invoked from this package without the setAccessible
                    // call.
                    if (Modifier.isPrivate(modifiers))
                    {
                        error = new ObjectCreationException("Unable to construct object with private modifier");
                        return null;
                    }
                    else if (Modifier.isProtected(modifiers))
                    {
                        error = new ObjectCreationException("Unable to construct object with protected modifier");
                        return null;
                    }
                    else if (Modifier.isPublic(modifiers))
                    {
                        ctor.setAccessible(true);
                        return construct(fpo, args);
                    }
                    else   // must be default
                    {
                        ctor.setAccessible(true);
                        return construct(fpo, args);
                    }
                }
                // Reached when the lookup left ctor null, for example when no constructor takes
                // the declared parameter types.
                String msg = new StringBuffer(100).append("No Constructor available for ").append(fpo.getClassName()).toString();
                error = new ObjectCreationException(msg);
                return null;
            }

            private Object construct(LoadableObject fpo, Object[] args)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + "getConstructorInstanceHandler().getInstance() was called ...");

                // ok, allegedly our eyes don't lie and we should have a valid constructor here.  In the
                // event it isn't, well to be honest, this might even be the best place to let the nullpointer
                // exception be thrown.
                Object object = null;
                try
                {
                    // The args are passed as given, so their count and order must match the
                    // declared parameter types; attributes are set only after construction
                    // succeeds.
                    object = ctor.newInstance(args);
                    setAttributes(fpo, object);
                }
                catch (InstantiationException e)
                {
                    error = new ObjectCreationException(e.getMessage());
                    e.printStackTrace(System.out);
                }
                catch (IllegalAccessException iae)
                {
                    error = new ObjectCreationException(iae.getMessage());
                    iae.printStackTrace(System.out);
                }
                catch (InvocationTargetException iae)
                {
                	// Unlike the method handler, this keeps the exception thrown by the
                	// constructor as the cause of the recorded error.
                	error = new ObjectCreationException(MethodFactory.cause(iae), iae.getCause());
                	MethodFactory.log(iae, System.out);
                }
                return object;
            }

            private Constructor getConstructor(LoadableObject fpo, Object[] args)
            {
                if (getLoggable().isDebug())
                    Log.println(getClass().getName() + "getConstructorInstanceHandler().getConstructor() was called ...");

                // Reporting is turned off and any lookup exception is dropped, so a missing
                // constructor shows up only as the error recorded in getInstance.
                if (ctor == null)
                {
                    ConstructorFactory factory = new ConstructorFactory();
                    factory.setReporting(false);
                    factory.setClassName(fpo.getClassName());
                    setArgumentList(factory, fpo);
                    try
                    {
                        // Lookup uses the class and parameter types from the definition; on
                        // failure ctor stays null and the lookup runs again on the next call.
                        ctor = factory.getConstructor(true);
                    }
                    catch (Exception e)
                    {
                        // eat the exception
                    }
                }
                return ctor;
            }

            public void setName(String name)
            {
                // A constructor definition has no name, so a method-name element inside it fails
                // at parse time with this exception.
                throw new IllegalArgumentException("Name not allowed in constructor");
            }

            public String toString()
            {
                return "Constructor";
            }
        };
    }
    /**
     *  Sets the attributes defined for the loadable object on the created
     *  object through its set methods.
     */
    
    private void setAttributes(LoadableObject fpo, Object object)
    {
        // For each attribute, the value string is turned into an object of the attribute type and
        // passed to the matching set method on the new object.
        Iterator iter = fpo.getAttributes();
        SettableAttribute attribute = null;
        MethodFactory mf = new MethodFactory();
        ConstructorFactory cf = new ConstructorFactory();
        // One reused array; its single slot holds the converted value for the attribute being
        // applied.
        Object[] args = new Object[1];
        while (iter.hasNext())
        {
            attribute = (SettableAttribute)iter.next();
            mf.reset();
            // The setter name is "set" plus the attribute name exactly as written, so attribute
            // "timeout" calls settimeout, not setTimeout.
            mf.setMethodName("set" + attribute.getName());
            mf.setObject(object);
            mf.setClass(object.getClass());

            // set up the parameter that is the value of the string
            cf.reset();
            // The value string is converted by calling the String constructor of the attribute
            // type, or of its wrapper class for a primitive type such as int.
            cf.setClass(java.lang.invoke.MethodType.methodType(attribute.getType()).wrap().returnType());
            cf.addParameter(attribute.getValue());
            try
            {
                // For an attribute of type int with value "42", the class is Integer and it is
                // handed "42" as its one parameter, which produces Integer 42; a conversion
                // failure is logged and the loop goes on.
                cf.invoke(true);
            }
            catch (Throwable t)
            {
                Log.logException(t);
            }
            // After a failed conversion this is whatever the constructor factory holds as its
            // result, and that value is still passed to the setter.
            args[0] = (Object)cf.getResult();
            // The setter is found by the attribute's declared type, such as int, while the value
            // is the wrapper object made above.
            mf.addParameter(args[0], attribute.getType());
            mf.invoke();
        }
    }
    /**
     *  Adds the types of the loadable object's arguments as parameters
     *  to the reflection factory.
     */
    private void setArgumentList(ReflectionFactory factory, LoadableObject fpo)
    {
        // Adds each declared parameter type to the factory in document order; an argument whose
        // type never resolved adds null.
        Iterator arguments = fpo.getArguments();
        while (arguments.hasNext())
        {
            Argument argument = (Argument)arguments.next();
            factory.addParameter(argument.getType());
        }
    }
    
    /**
     *  Returns the singleton instance of the factory object
     */
     static public DefaultObjectFactory instance()
    {
        // Returns null until some subclass constructor has run, and after that the most recently
        // built factory.
        return theInstance;
    }

    /**
     *  Dumps the objects
     */
    final public void dump()
    {
        // The map's size goes first, then each definition numbered from 1 in the map's iteration
        // order, which is not document order.
        Log.println("objects has " + objects.size() + " elements.");
        int i = 1;
        Iterator iter = objects.values().iterator();
        while (iter.hasNext())
        {
            Log.println("Object " + i + "=" + iter.next().toString());
            ++i;
        }
    }

    /**
     * Returns the live map, not a copy, so callers can see definitions loaded later.
     */
    protected HashMap getObjects()
    {
        return objects;
    }
    /**
     *  Interface for handling object instantiation functions.
     */
    interface InstanceHandler
    {
        /**
         * Creates an object for the definition using the caller's arguments; it returns null on
         * failure, recording the reason in the factory's error field where the handler does so.
         */
        Object getInstance(LoadableObject fpo, Object[] args);
        /**
         * Takes the method name from method-name; the method handler stores it, while the
         * constructor handler rejects it.
         */
        void setName(String name);
    }
}
