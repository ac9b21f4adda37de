package com.norsarel.io;

import java.io.File;

/**
 * splits a file name into drive, directory, name and extension
 */
public class Path
{
    public Path() {}

    /**
     * m_fn is set after splitting, so the original spelling is kept instead of being rebuilt.
     */
    public Path(String szFileName) {
        this.setPath(szFileName);
        m_fn = szFileName;
    }

    public String drive() { return m_drive; }
    public String dir() { return m_dir; }
    public String fname() { return m_fname; }
    public String ext() { return m_ext; }

    public void setDrive(String pszDrive) {
        m_drive = pszDrive;
        this.updateFn();
    }

    void updateFn() {
        StringBuilder builder = new StringBuilder();
        // The ":" follows a drive only.
        if( ! m_drive.isEmpty() ) builder.append(m_drive).append(":");
        builder.append(m_dir).append(m_fname);
        if( ! m_ext.isEmpty() ) {
            // splitPath strips the period, so it is re-added here.
            if( ! m_ext.startsWith(".") ) builder.append(".");
            builder.append(m_ext);
        }
        m_fn = builder.toString();
        m_path = (m_drive.isEmpty() ? "" : m_drive + ":") + m_dir;
    }  // recreates the full file name from its parts

    public void setDir(String pszDir) {
        m_dir = pszDir;
        this.updateFn();
    }

    public void setFName(String pszFName) {
        m_fname = pszFName;
        this.updateFn();
    }

    public void setExt(String pszExt) {
        m_ext = pszExt;
        this.updateFn();
    }

    void splitPath(String sNewpath) {
        int nIndex;
        String name;
        // Every part comes from the new name alone; a part it does not have stays empty.
        m_drive = m_dir = m_fname = m_ext = "";
        // Splits on every colon. Only the first two parts are used, so "c:a:b" loses ":b".
        String[] strPathParts = sNewpath.split(":");
        if( strPathParts.length > 1 ) {
            m_drive = strPathParts[0];
            sNewpath = strPathParts[1];
        }

        nIndex = sNewpath.lastIndexOf(File.separatorChar);
        if( nIndex != -1 )
        {  // we found a path separator
            m_dir = sNewpath.substring(0,nIndex+1);
            name = sNewpath.substring(nIndex+1);
        } else {
            // no pathname found -- leave dir at ""
            m_dir = "";
            name = sNewpath;
        }

        // name should now be the leaf and we need to decide
        // if there is an extension
        nIndex = name.lastIndexOf(".");
        // Uses the last period, so "a.tar.gz" gives fname "a.tar" and ext "gz".
        if( nIndex >= 0 ) {
            // contains a period
            m_fname = name.substring(0,nIndex);
            m_ext = name.substring(nIndex+1);
        } else {
            // no period
            if( name.length() > 0) m_fname = name;
        }
    }

    public void setPath(String sNewpath) {
        this.splitPath(sNewpath);
        this.updateFn();
    }    // setPath(String)

    public boolean hasPath() { return (!m_path.isEmpty()); }
    public boolean hasExt() { return (!m_ext.isEmpty()); }

    public String full_path() { return m_path; }
    public String full_stem() { return m_path + m_fname; }
    /**
     * Joins the stem and extension with the period that splitPath strips.
     */
    public String full_name() { return full_stem() + (m_ext.isEmpty() ? "" : "." + m_ext); }

    private String m_path = "";
    private String m_fn = "";
    private String m_drive = "";
    private String m_dir = "";
    private String m_fname = "";
    private String m_ext = "";

}  // class Path
