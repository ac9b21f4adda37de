/*
 * Redirects System.out and System.err so that everything written to them goes both to a log file
 * and to one of two text areas in a split-pane window. showDebugWindow reads system properties and
 * splits the log template into a directory, base name and suffix, which it keeps in static fields.
 * It then builds the two file names from those fields and constructs the frame, whose constructor
 * swaps the global streams. Each new stream is a DebugFileOutputStream that writes bytes to its
 * file first and then passes them on to a TextAreaOutputStream.
 */
package com.norsarel.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

public class DebugErrOutFrame extends javax.swing.JFrame {
  
  /**
   * Appends whatever bytes are written to it onto the given text area as characters.
   */
  class TextAreaOutputStream extends OutputStream {
    JTextArea area = null;
    
    public TextAreaOutputStream(JTextArea area) {
      this.area = area;
    }
    
    public void write(int b) {
      // A single byte is widened to one char and appended alone, so byte 65 is appended as "A".
      char c[] = new char[1];
      c[0] = (char)b;
      String s = new String(c);
      area.append(s);
    }
    
    public void write(byte[] buf, int off, int len) {
      // Decodes the slice with the platform default charset before appending it.
      String s = new String(buf, off, len);
      area.append(s);
    }
  }
  
  /**
   * Tees output: each write goes to a print stream on the file first and then to the wrapped
   * stream.
   */
  class DebugFileOutputStream extends OutputStream {
    PrintStream ps = null;
    OutputStream os = null;
    
    public DebugFileOutputStream(File file, OutputStream os) {
      this.os = os;
      try {
        // FileOutputStream truncates any existing file of that name. A failure to open is rethrown
        // unchecked, so building the frame fails with it.
        ps = new PrintStream(new FileOutputStream(file));
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
    
    public void write(int b) {
      ps.append((char)b);
      try {
        // OutputStream.write declares IOException but these overrides do not, so failures from the
        // wrapped stream are rethrown as RuntimeException.
        os.write(b);
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
    
    public void write(byte[] buf, int off, int len) {
      ps.write(buf, off, len);
      try {
        os.write(buf, off, len);
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
  }
  
  /**
   * Creates new form DebugErrOutFrame
   */
  private DebugErrOutFrame(File stdOut, File stdErr) {
    // Must run first, because it creates the text areas that the redirected streams append to.
    initComponents();
    // Replaces the standard streams for the whole JVM, so from here on all code's output goes to
    // the files and the window. The previous streams are not kept.
    System.setOut(new PrintStream(new DebugFileOutputStream(stdOut, new TextAreaOutputStream(m_txtStdout))));
    System.setErr(new PrintStream(new DebugFileOutputStream(stdErr, new TextAreaOutputStream(m_txtStderr))));
  }
  
  /** Show the debug window if requested.
   *  Parameters:
   *    1) com.norsarel.util.DebugErrOutFrame.Show
   *      - expects and boolean as string (case insensitive) and
   *        shows the frame if true
   *    2) com.norsarel.util.DebugErrOutFrame.Clean 
   *      - expects a boolean (case insensitive); it is read
   *        but currently has no effect.
   *    3) com.norsarel.util.DebugErrOutFrame.Log
   *      - expects a file name and makes it the template for
   *        the log file names.  For example,
   *          1) If Debug.log is entered, the log files will be
   *             Debug.stdout.log and Debug.stderr.log.
   *          2) If mydirectory/mylog.txt is entered, the files
   *             will be mydirectory/mylog.stdout.txt and 
   *             mydirectory/mylog.stderr.txt
   */
  
  public static void showDebugWindow() {
    // Any value other than "true", in any letter case, leaves the frame hidden.
    boolean bShowFrame = Boolean.parseBoolean(System.getProperty("com.norsarel.util.DebugErrOutFrame.Show", "false"));
    Boolean.parseBoolean(System.getProperty("com.norsarel.util.DebugErrOutFrame.Clean", "true"));
    String templateName = System.getProperty("com.norsarel.util.DebugErrOutFrame.Log", "c:\\scot\\logs\\Debug.log");
    
    // Sets the static dirname, fname and suffix fields that the next lines read, so it must run
    // before the file names are built.
    splitFileName(templateName);
    File outFile = null;
    outFile = new File(dirname,fname+".stdout"+suffix);
    File errFile = null;
    errFile = new File(dirname, fname+".stderr"+suffix);

    // The streams are redirected even when the frame stays hidden, so the files receive output
    // whatever the Show property says.
    DebugErrOutFrame deof = new DebugErrOutFrame(outFile, errFile);
    if (bShowFrame)
      deof.setVisible(true);
  }
  
  /**
   * Defaults for the split template; every showDebugWindow call overwrites all three through
   * splitFileName.
   */
  private static String dirname = "c:\\scot\\logs";
  private static String fname = "Debug";
  private static String suffix = ".log";
  
  /**
   * Resolves the name against the working directory, then splits it at the last separator and at
   * the last dot of the file name. For example, /work/logs/a.b.txt gives dirname /work/logs, fname
   * a.b and suffix .txt. A file name without a dot makes lastIndexOf return -1, and substring then
   * throws StringIndexOutOfBoundsException.
   */
  private static void splitFileName(String fn) {
    File file = new File(fn);
    String absPath = file.getAbsolutePath();
    int index = absPath.lastIndexOf(File.separatorChar);
    dirname = absPath.substring(0, index);
    String absfn = absPath.substring(index + 1);
    index = absfn.lastIndexOf('.');
    fname = absfn.substring(0, index);
    suffix = absfn.substring(index);
  }
  
  private static void cleanupTemps() {
    File dir = new File(dirname);
    String[] fileNames = dir.list(new FilenameFilter() {
      public boolean accept(File f, String filename) {
        int index = filename.lastIndexOf('.');
        if (index == -1)
          return false;
        String t_fname = filename.substring(0, index);
        if (!t_fname.startsWith(fname))
          return false;
        String t_suffix = filename.substring(index);
        if (!t_suffix.equals(DebugErrOutFrame.suffix))
          return false;
        return true;
      };
    });
    
    for (String fileName : fileNames) {
      File file = new File(dir, fileName);
      file.delete();
      System.out.println("Deleted file:  " + file);
    }
  }
  
  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    
    jSplitPane1 = new javax.swing.JSplitPane();
    jScrollPane1 = new javax.swing.JScrollPane();
    m_txtStdout = new javax.swing.JTextArea();
    jScrollPane2 = new javax.swing.JScrollPane();
    m_txtStderr = new javax.swing.JTextArea();
    jMenuBar1 = new javax.swing.JMenuBar();
    jMenu1 = new javax.swing.JMenu();
    jMenu2 = new javax.swing.JMenu();
    
    // Closing this window exits the whole JVM, not only the frame.
    setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    
    // The divider starts 200 pixels from the top, which gives stdout the upper pane.
    jSplitPane1.setDividerLocation(200);
    jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
    
    m_txtStdout.setColumns(20);
    m_txtStdout.setRows(5);
    jScrollPane1.setViewportView(m_txtStdout);
    
    jSplitPane1.setTopComponent(jScrollPane1);
    
    m_txtStderr.setColumns(20);
    m_txtStderr.setRows(5);
    jScrollPane2.setViewportView(m_txtStderr);
    
    // In a vertical split the right component is the bottom one, so stderr sits below stdout.
    jSplitPane1.setRightComponent(jScrollPane2);
    
    jMenu1.setText("File");
    jMenuBar1.add(jMenu1);
    
    jMenu2.setText("Edit");
    jMenuBar1.add(jMenu2);
    
    setJMenuBar(jMenuBar1);
    
    // The split pane fills the content pane at a preferred size of 498 by 279 and can stretch up
    // to Short.MAX_VALUE; pack then sizes the frame to that preferred size.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 498, Short.MAX_VALUE)
              );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 279, Short.MAX_VALUE)
              );
    
    pack();
  }
  
  /**
   * @param args the command line arguments
   */
  public static void main(String[] args) {
    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        // Runs on the event dispatch thread, where Swing components are meant to be created.
        DebugErrOutFrame.showDebugWindow();
      }
    });
  }
  
  private javax.swing.JMenu jMenu1;
  private javax.swing.JMenu jMenu2;
  private javax.swing.JMenuBar jMenuBar1;
  private javax.swing.JScrollPane jScrollPane1;
  private javax.swing.JScrollPane jScrollPane2;
  private javax.swing.JSplitPane jSplitPane1;
  /**
   * Lower pane; it receives everything written to System.err once the frame is built.
   */
  private javax.swing.JTextArea m_txtStderr;
  /**
   * Upper pane; it receives everything written to System.out once the frame is built.
   */
  private javax.swing.JTextArea m_txtStdout;
  
}
