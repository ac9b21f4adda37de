/*
 * Reads an INI stream line by line and reports what it finds to an IniContentHandler. Each line is
 * trimmed, then classified by its first character: ';' marks a comment, '[' a section header, and
 * anything else a key with an optional value after the first '='. A ParseContext holds the stream
 * name and current line number so errors can say where they happened. Errors on a single line are
 * logged and parsing continues, while failures outside the line loop are wrapped in
 * IniParseException.
 */
package com.norsarel.config.ini;

import com.norsarel.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Stack;
import java.util.StringTokenizer;

public class IniParser {

private static final String copyright = "Copyright 2005 Sample Vendor Inc. All rights reserved. Use of this software governed by Software License Agreement.";
public static final String versionID  = "$Revision: 20573 $      $Date: 2011-12-09 17:42:09 -0500 (Fri, 09 Dec 2011) $";

private StringTokenizer parser;
private IniContentHandler contentHandler = null;

private String currentSection = null;

private Stack<ParseContext> contexts = new Stack<ParseContext>();

private ParseContext context = null;

public ParseContext getContext() { return this.context; }

public void setContentHandler(IniContentHandler contentHandler) {
    this.contentHandler = contentHandler;
}

public void parse(InputStream is) throws IniParseException {
    context = new ParseContext();
    // Stays -1 until the first line is read, so an error before then reports line -1.
    context.lineNumber = -1;
    context.name = is.toString();

    // Checked after the context exists so that the exception can carry it.
    if (this.contentHandler == null) {
        throw new IniParseException("ContentHandler not set", context);
    }

    contexts.push(context);

    String line = "";
    try {
        contentHandler.startDocument();
        LineNumberReader lnr = new LineNumberReader(new InputStreamReader(is));
        line = getLine(lnr);
        while (line != null) {
            try {
                // LineNumberReader counts the lines already read, so the first line is numbered 1.
                context.lineNumber = lnr.getLineNumber();
                contentHandler.newline(context.lineNumber);
                if (line.length() > 0) {  // skip blank lines
                     switch (line.charAt(0)) {  // get the first char
                        case ';' :          // comment line
                            contentHandler.comment(line);
                            break;
                        case '[': {           // section header
                            processSection(line);
                            break;
                        }
                        default:
                            processSectionEntry(line);
                            break;
                     }
                }
            }
            catch (Exception e) {
                // A bad line, such as '[' with no ']', is logged and skipped, and the rest of the
                // file still loads.
                Log.logException(e);
            }
            line = getLine(lnr);
        }

        // Closes the last open section. A file with no header never gets endSection.
        if (currentSection != null) {
            contentHandler.endSection(currentSection);
        }
        contentHandler.endDocument();
    }
    catch (Exception e) {
        Log.println("Error processing line:  " + line);
        Log.logException(e);
        throw new IniParseException(e, context);
    }
 }

private String getLine(LineNumberReader lnr) throws IOException, IniParseException {
    String line;

    line = lnr.readLine();
    if (line != null) {
        line = line.trim();
    }

    return line;
}

private boolean processSection(String line) throws IniParseException {
    int endIndex = line.indexOf(']');   // get end of section


    // -1 means there is no closing bracket. Anything after the first ']' is ignored, so "[Main]
    // ;x" opens section Main, and "[]" yields an empty name.
    if (endIndex < 1) {
        throw new IniParseException("Invalid Section - " + line, context);
    } else {
        String sectionName = line.substring(1, endIndex).trim();
        if (currentSection != null) {
            contentHandler.endSection(currentSection);
        }
        contentHandler.startSection(sectionName);
        currentSection = sectionName;
    }
    return false;
}

private void processSectionEntry(String line) throws IniParseException {
    int equalsIndex = line.indexOf('=');   // find key/value separator

    // Splits at the first '=' only, so "path=a=b" gives key path and value a=b. "key=" passes null
    // rather than an empty string.
    if (equalsIndex >= 0) {          // key=value entry
        String keyname = line.substring(0, equalsIndex).trim();
        contentHandler.key(keyname);

        String value = null;
        if (line.length() > (equalsIndex + 1)) {
            value = line.substring(equalsIndex + 1);
        }
        contentHandler.value(value != null ? value.trim() : null);

    } else {                        // key without '='
            String keyname = line.trim();
            contentHandler.key(keyname);
            contentHandler.value(null);    // Note that a key does not have to have a value.
                                           // Assume no value for no '='.
    }
}

}
