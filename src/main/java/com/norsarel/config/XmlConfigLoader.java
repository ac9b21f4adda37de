package com.norsarel.config;

import com.norsarel.config.ini.IniConfigKey;
import com.norsarel.util.Log;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A ConfigLoader for XML files. Each child element of the root is a section and each of its
 * child elements a key whose text is the value, put under the same "/CONFIG/section/key" names
 * as the INI loader uses:
 * <pre>
 *   &lt;config&gt;&lt;Section&gt;&lt;key&gt;value&lt;/key&gt;&lt;/Section&gt;&lt;/config&gt;
 * </pre>
 */
public class XmlConfigLoader implements ConfigLoader
{
  public XmlConfigLoader()
  {
  }

  /**
   * Errors are logged and swallowed, as in the INI loader, so loadable may be only partly
   * filled.
   */
  public void load(Loadable loadable, String sUrl)
  {
    Log.println("Loading XML file:  " + sUrl);
    try
    {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(sUrl)).getDocumentElement();
      for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling())
      {
        for (Node key = section.getFirstChild(); key != null; key = key.getNextSibling())
        {
          if (key.getNodeType() == Node.ELEMENT_NODE)
            loadable.put(new IniConfigKey(section.getNodeName(), key.getNodeName()).toString(), key.getTextContent().trim());
        }
      }
    }
    catch (Exception e)
    {
      Log.logException(e);
    }
  }
}
