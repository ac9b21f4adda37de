/*
 * Loads a flat INI file into a Loadable by acting as the content handler for an IniParser. load
 * turns the file name into a file URL, opens it and hands the stream to a fresh IniParser, which
 * then calls back startSection, key and value in file order. The latest section and key are kept
 * in fields, so each value is stored under "/CONFIG/section/key" using the section and key seen
 * just before it. load logs and swallows parse failures, so the Loadable may be only partly
 * filled.
 */
package com.norsarel.config.ini;

import com.norsarel.config.ConfigLoader;
import com.norsarel.config.Loadable;
import com.norsarel.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A ConfigLoader that loads a flat INI file.
 */
public class IniConfigLoader implements ConfigLoader, IniContentHandler
{
  private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
  public static final String versionID = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

  private IniParser parser;
  private Loadable loadable;
  protected String sectionName;
  protected String keyName;

  private int currentLine;

  public IniConfigLoader()
  {
  }

  public void load(Loadable _loadable, String _sUrl)
  {
    Log.println("Loading ini file:  " + _sUrl);
    // Must be set before parsing starts, because value() puts into it.
    this.loadable = _loadable;
    try
    {
      parse(_sUrl);
    }
    catch (Exception e)
    {
      Log.logException(e);
    }
  }


  protected URL createURL(String fileName)
  {
    File file = new File(fileName);
    URL url = null;
    try
    {
      // On a malformed URL, null is returned. parse(URL) then fails at openStream and reports that
      // as a parse error.
      url = file.toURL();
    }
    catch (MalformedURLException murle)
    {
      Log.logException(murle);
    }
    return url;
  }

  public void parse(String sUrl) throws IniParseException
  {
    parse(createURL(sUrl));
  }


  public void parse(URL url) throws IniParseException
  {
    InputStream is = null;
    try
    {
      is = url.openStream();
      Log.println(getClass().getName() + ".readIniFile() called.  url=" + url);
      parse(is);
    }
    catch (IniParseException ipe)
    {
      // Rethrown unchanged so that parser errors are not wrapped twice.
      throw ipe;
    }
    catch (Exception e)
    {
      Log.logException(e);
      // parser is still null when the stream could not be opened, so no context is attached in
      // that case.
      throw new IniParseException("Error in Configuration file " + url + ":  " + e.getMessage(), parser != null ? parser.getContext() : null);
    }
    finally
    {
      try
      {
        if (is != null)
          is.close();
      }
      catch (IOException ioe)
      {  }
    }
  }





  public void parse(InputStream is) throws IniParseException
  {

    try
    {
      Log.println(getClass().getName() + ".parse(InputStream) called.");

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
      throw new IniParseException("Error in Configuration file:  " + e.getMessage(), parser.getContext());
    }
  }


  public void startDocument() throws IniParseException
  {
    Log.println(getClass().getName() + ".startDocument() called.");
  }


  public void endDocument() throws IniParseException
  {
    Log.println(getClass().getName() + ".endDocument() called.");
  }


  public void startSection(String _sectionName) throws IniParseException
  {
    Log.println(getClass().getName() + ".startSection() called.  sectionName=" + _sectionName);
    // The section is kept until the next header. Keys that come before any header get a null
    // section, giving "/CONFIG/null/key".
    this.sectionName = _sectionName;
  }


  public void endSection(String sectionName) throws IniParseException
  {
    Log.println(getClass().getName() + ".endSection() called.");
  }


  public void key(String _keyName) throws IniParseException
  {
    this.keyName = _keyName;
  }


  /**
   * value is null for a key with no '=' or with nothing after it, and that null is passed to the
   * Loadable unchanged.
   */
  public void value(String value) throws IniParseException
  {
    IniConfigKey key = getConfigKey(keyName);
    loadable.put(key.toString(), value);
  }

  protected IniConfigKey getConfigKey(String value)
  {
    return new IniConfigKey(sectionName, keyName);
  }




  public void comment(String comment) throws IniParseException
  {
  }




  public void newline(int linenumber) throws IniParseException
  {
    this.currentLine = linenumber;
  }

}
