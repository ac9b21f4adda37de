package com.norsarel.io;

import com.norsarel.config.ini.IniContentHandler;
import com.norsarel.config.ini.IniParseException;
import com.norsarel.config.ini.IniParser;
import com.norsarel.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A common Ini-style configuration file parser.  This class is
 * an implementation of the contentHandler interface.
 */

public class IniFile implements IniContentHandler {

    /**
     * Never read. It is kept only as an embedded string.
     */
    private static final String copyright = "Copyright 2005 Acme Systems. All rights reserved. " +
            "Use of this software governed by Software License Agreement.";

    public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

    /**
     * the IniParser instance used by this class.
     */
    private IniParser parser;

    /**
     * the name of the current section being parsed;
     */
    protected String sectionName;
    
    /**
     * the name of the current value being parsed;
     */
    protected String keyName;

    /**
     * Map of sections found in the INI-file.
     */
    private Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>(17);

    /**
     * the map for the current section being parsed.
     */
    private Map<String, String> section = new HashMap<String, String>(17);
    
    
    /**
     * Swallows parse failures, which are logged, and returns false. Subclasses decide how to
     * react.
     */
    public boolean load(String _sUrl)
    {
        Log.println("Loading ini file:  " + _sUrl);
        boolean bReturn = false;
        try
        {
            bReturn = this.parse(_sUrl);
            
        }
        catch (Exception e)
        {
            // we will let the child of this class decide what to do in case
            // parsing the ini file doesn't work.
            Log.logException(e);
        }
        return bReturn;
    }
    protected URL createURL(String fileName)
    {
        File file = new File(fileName);
        URL url = null;
        try
        {
            // File.toURL does not escape characters such as spaces. A failure here leaves url
            // null, and parse(URL) then reports an IniParseException.
            url = file.toURL();
        }
        catch (MalformedURLException murle)
        {
            Log.logException(murle);
        }

        return url;
    }

    /**
     * parses the ini-file located with the URL given.
     *
     * @param sUrl the name of the ini-file
     * @throws IniParseException thrown if parsing the physical file failed
     * @return true if parsing was successful, false otherwise
     */
    public boolean parse(String sUrl) throws IniParseException {
        return parse(createURL(sUrl));
    }

    /**
     * parses the ini-file located with the URL given.
     *
     * @param url the URL of the ini-file
     * @throws IniParseException thrown if parsing the physical file failed
     * @return true if parsing was successful, false otherwise
     */
    public boolean parse(URL url) throws IniParseException
    {
        boolean bReturn = false;
        InputStream is = null;

        try
        {
            // open input stream for the URL passed as argument
            is = url.openStream();
            Log.println(this.getClass().getName() + ".readIniFile() called.  url=" +  url);
            this.parse(is);
            bReturn = true;
        }
        catch (IniParseException ipe)
        {
            // Rethrown untouched so that the parser's own context is not wrapped twice.
            throw ipe;
        }
        catch (Exception e)
        {
            Log.logException(e);
            
            // catch exception and wrap so anybody using this method
            // is just dealing with IniParseExceptions. parser is still null if opening the
            // stream failed.
            throw new IniParseException("Error in Configuration file " + url 
                                      + ":  " + e.getMessage(), parser != null ? parser.getContext() : null);
        }
        finally
        {
            // Close errors are ignored after a successful parse. They do not change the returned
            // true.
            try
            {
                // close the input stream if it is opened
                if(is != null) is.close();
            }
            catch (IOException ioe)
            {
                // we can't do much about this one, just let it go.
            }
        }
        return bReturn;
    }
    
    /**
     * parses the InputStream passed as argument.
     *
     * @param is the InputStream representing the ini-file
     * @throws IniParseException thrown if parsing the physical file failed
     */
    public void parse(InputStream is) throws IniParseException
    {
        try
        {
            Log.println(this.getClass().getName() + ".parse(InputStream) called.");
            // A fresh parser per call means getContext reports this stream's position. Sections
            // from earlier loads still stay in the maps.
            parser = new IniParser();
            parser.setContentHandler(this);
            parser.parse(is);
        }
        catch (IniParseException ipe)
        {
            throw ipe;
        }
        catch (Exception e)
        {
            Log.logException(e);
            // catch exception and wrap so anybody using this method
            // is just dealing with IniParseExceptions.
            throw new IniParseException("Error in Configuration file:  " + e.getMessage(),parser.getContext());

        }
    }

    
    /**
     * the iniparser calls this method when we should initialise ourselves.
     *
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void startDocument() throws IniParseException {
        Log.println(this.getClass().getName() + ".startDocument() called.");
    }

    /**
     * the iniparser calls this method when it finishes its parsing.
     *
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void endDocument() throws IniParseException {
        Log.println(this.getClass().getName() + ".endDocument() called.");
    }

    /**
     * the iniparser calls this method when starting the parsing of a section.
     *
     * @param _sectionName the name of the section
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void startSection(String _sectionName) throws IniParseException {
        Log.println(this.getClass().getName() + ".startSection() called.  sectionName=" + _sectionName);
        this.sectionName = _sectionName;
        // A repeated section name replaces the earlier map, so its keys are lost and not merged.
        section = new HashMap<String, String>(17);
        // The map is stored before its keys are filled. Later value() calls write into it through
        // the shared reference.
        sections.put(sectionName,section);
    }

    /**
     * the iniparser calls this method when it finishes the parsing of a section.
     *
     * @param sectionName the name of the section
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void endSection(String sectionName) throws IniParseException {
        Log.println(this.getClass().getName() + ".endSection() called.");
    }

    /**
     * the iniparser calls this method when he start parsing a key.
     *
     * @param _keyName the key name to be added to the current section
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void key(String _keyName) throws IniParseException {
        // The key is held until value() arrives. The parser must call key then value in that
        // order.
        keyName = _keyName;
    }

    /**
     * the iniparser calls this method when he start parsing a value.
     *
     * @param value the actual value of the entry to be added to section
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void value(String value) throws IniParseException {
        // Keys that come before any section go into the initial unnamed map, which is never put
        // into sections, so get() cannot see them.
        section.put(keyName,value);
    }

    /**
     * the iniparser calls this method when it finds a comment.
     *
     * @param comment the actual comment text in the ini-file
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void comment(String comment) throws IniParseException {
        // ignoring comments for now
    }

    /**
     * the iniparser calls this method when it finds a newline.
     *
     * @param linenumber the actual linenumber in the ini-file
     * @throws IniParseException an error occurred during parsing
     */
    @Override
    public void newline(int linenumber) throws IniParseException {
         // ignoring newlines for now
    }
    
    /**
     * gets the value corresponding to key valueName.
     *
     * @param sectionName the name of the section to look for the valueName in.
     * @param valueName the key name to get the value for
     * @return the value found for valueName, null if it is not found.
     */
    public String get(String sectionName, String valueName)
    {
        // Lookups are case-sensitive, as plain HashMap keys.
        final Map<String, String> _section = sections.get(sectionName);
        if (_section == null) {
            return null;
        }
        
        // Returns null both for a missing section and a missing key.
        return _section.get(valueName);
    }    
}
