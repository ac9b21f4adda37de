/*
 * Simulates a two-row, twenty-column line display in a Swing window and builds its controls from
 * the service's JposEntry properties. Properties named button_* become toggle buttons whose
 * selected states go into optionMap for getBoolOption, and an onoff property sets up the power
 * panel. displayTextAt keeps each row as a padded twenty-character string in l1 and l2 and redraws
 * both rows. A Timer thread ticks the buttons and the power panel once a second until closeFrame
 * cancels it. The power panel's on and online flags are mapped to a JavaPOS power state that is
 * pushed to the service.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.LineDisplayServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;

public class LineDisplayFrame extends JFrame implements ActionListener, PowerCapable
  {
  /**
   * Line 1.
   */
  protected String l1;
  /**
   * Line 2.
   */
  protected String l2;

  /**
   * Shared by all frames and incremented in each init, so setFramePosition stacks later frames one
   * frame height higher above the bottom of the screen.
   */
  private static int counter = 0;
  private JPanel panelErrors;
  LDTextArea ldTextArea;
  public PanelOnOff panelOnOff = new PanelOnOff();
  /**
   * Countdown length in seconds, read from the second field of the onoff property; the timer puts
   * it back into the power panel while the device is on and online.
   */
  private int timeOff = 10;
  private LineDisplayServiceSim service;
  /**
   * Key of each error-condition button mapped to its current selected state; unknown keys count as
   * false in getBoolOption.
   */
  private Map<String, Boolean> optionMap = new HashMap<>();
  /**
   * Runs OptionTimeListener on its own background thread rather than the Swing event thread;
   * closeFrame cancels it.
   */
  private Timer tictac;

  public LineDisplayFrame(String titolo, LineDisplayServiceSim lds)
    {
    super(titolo);
    this.service = lds;
    // Created before init because init adds it to the content pane.
    ldTextArea = new LDTextArea();

    init();
    }


  /**
   * Only POSOptionButton events change state: the button's key and new selection are stored in
   * optionMap and logged.
   */
  public void actionPerformed(ActionEvent evt)
    {
    if (evt.getSource() instanceof POSOptionButton)
      {
      POSOptionButton btn = (POSOptionButton) evt.getSource();
      optionMap.put(btn.getKey(), btn.isSelected());

      service.getLogger().finest(String.format("Option changed: %s->%b", btn.getKey(), btn.isSelected()));
      }
    else if (evt.getSource() instanceof JButton)
      {

      }
    }


  private void init()
    {
    VersionFile.writeVersionFile();

    // Twenty spaces match the twenty columns that displayTextAt pads each row to.
    l1 = "                    ";
    l2 = "                    ";
    // Incremented before setFramePosition runs, so the first frame uses a multiplier of 1.
    counter++;

    getContentPane().setLayout(new FlowLayout());
    getContentPane().add(ldTextArea);
    // The window's close button does nothing; the frame goes away only through closeFrame.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

    addFocusListener(new FocusAdapter()
      {
      @Override
      public void focusLost(FocusEvent e)
        {
        }


      @Override
      public void focusGained(FocusEvent e)
        {
        requestFocus();
        }


      });

    panelErrors = new JPanel();
    TitledBorder title = BorderFactory.createTitledBorder(" Error conditions ");
    title.setTitlePosition(TitledBorder.TOP);
    panelErrors.setBorder(title);

    tictac = new Timer();

    JposEntry entry = service.getJposEntry();
    Enumeration en = entry.getPropertyNames();
    // Each property name is checked: names starting with button_ (any case) make a button, onoff
    // (any case) sets up power, and all other names are ignored.
    while (en.hasMoreElements())
      {
      String prop = en.nextElement().toString();
      if (prop.toLowerCase().startsWith("button_"))
        {
        String data = entry.getPropertyValue(prop).toString();
        // Format is key,label,default,seconds; the limit of 4 leaves any later commas in the last
        // field, so "K,Paper out,yes,30" gives key K and ttl 30, while "a,b,c,5,6" gives "5,6",
        // whose parse fails and is logged.
        String[] options = data.split(",", 4);
        if (options.length == 4)
          {
          try
            {
            String key = options[0].trim();
            String name = options[1].trim();
            // The default is true only for Y, YES, 1, S, +, ON or TRUE after trimming and
            // upper-casing; any other text means false.
            boolean defstate = options[2].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE");
            int ttl = Integer.parseInt(options[3].trim());

            addBoolOption(key, name, defstate, ttl);
            }
          catch (Exception e)
            {
            service.getLogger().warning("Wrong error condition format in properties file (PROP = " + prop + ")");
            }
          }
        else
          {
          service.getLogger().warning("WARNING: Wrong number of parameters in properties file (PROP = " + prop + ")");
          }
        }
      else if (prop.toLowerCase().equals("onoff"))
        {
        String data = entry.getPropertyValue(prop).toString();
        // Format is state,seconds, e.g. "on,15" sets on and online to true and timeOff to 15; a
        // value with no comma makes options[1] throw out of the constructor.
        String[] options = data.split(",", 2);
        // The same first field drives both the on flag and the online flag.
        panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        timeOff = Integer.parseInt(options[1].trim());
        panelOnOff.setCountdown(timeOff);
        // Sends the power state built from the configured flags to the service straight away.
        powerStateChanged(true);
        }

      } // while hasMoreElements()

    // Show the buttons panel only if there is at least one button
    if (panelErrors.getComponentCount() > 0)
      add(panelErrors);
    // The power panel is added even when no onoff property exists; it then keeps its own defaults
    // and the countdown of 10.
    add(panelOnOff);
    panelOnOff.setContainer(this);

    // Delay 0, so the first tick happens at once, then every 1000 ms.
    tictac.schedule(new OptionTimeListener(), 0, 1000);

    // Packing first is needed because setFramePosition uses the packed size.
    pack();
    setFramePosition();
    setVisible(true);

    }

  private void setFramePosition()
    {
    Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    // Places the frame at the bottom-right of the usable screen; e.g. usable area 1920x1040, frame
    // 300x150, counter 2 gives x 1620 and y 740.
    setLocation(screenSize.width - getSize().width, screenSize.height - (getSize().height * counter));
    }


  /**
   * The listener is attached before doClick, so a true start value goes through actionPerformed;
   * the put below then stores startvalue either way.
   */
  private void addBoolOption(String key, String text, boolean startvalue, int ttl)
    {
    POSOptionButton btnErr = new POSOptionButton(key, text);
    btnErr.setName("btn_" + key);
    btnErr.setCountdown(ttl);

    btnErr.addActionListener(this);
    if (startvalue)
      btnErr.doClick();

    panelErrors.add(btnErr);

    optionMap.put(key, startvalue);
    service.getLogger()
        .fine(String.format("Added option [%s]: text=%s, start=%b, ttl=%d", key, text, startvalue, ttl));
    }


  public boolean getBoolOption(String key)
    {
    return optionMap.containsKey(key) && optionMap.get(key);
    }

  /**
   * The argument is ignored; on+online gives ONLINE, on+offline gives OFFLINE, off+online gives
   * OFF, and off+offline gives OFF_OFFLINE.
   */
  @Override
  public void powerStateChanged(boolean on)
    {
    int powerState;
    if (panelOnOff.isOn())
      powerState = panelOnOff.isOnline() ?
              JposConst.JPOS_PS_ONLINE :
              JposConst.JPOS_PS_OFFLINE;
    else
      powerState = panelOnOff.isOnline() ?
              JposConst.JPOS_PS_OFF :
              JposConst.JPOS_PS_OFF_OFFLINE;

    service.setPowerState(powerState);
    }

  /**
   * Each second, every option button is ticked; the power panel counts down only while it is off
   * or offline, and otherwise its countdown is reset to timeOff.
   */
  private class OptionTimeListener extends TimerTask
    {
    @Override
    public void run()
      {
      for (Component optbtn : panelErrors.getComponents())
        {
        if (optbtn instanceof POSOptionButton)
          ((POSOptionButton) optbtn).tick();
        }
      if (!panelOnOff.isOn() || !panelOnOff.isOnline())
        panelOnOff.tick();
      else
        panelOnOff.setCountdown(timeOff);
      }

    }


  private class LDTextArea extends JTextArea
    {
    /**
     * Two rows of twenty columns in a bold 20-point monospaced font, so each character takes one
     * display cell; read-only for the user.
     */
    public LDTextArea()
      {
      super(2, 20);
      setFont(new Font("Monospaced", Font.BOLD, 20));
      setBackground(Color.white);
      setForeground(Color.black);
      setBorder(BorderFactory.createLineBorder(Color.black));
      setEnabled(true);
      setEditable(false);
      }


    }


  /**
   * Opens the file in append mode for each call, writes one line, and ignores any exception.
   */
  private void log(String s)
    {
    try
      {
      Writer out = new OutputStreamWriter(new FileOutputStream("c:\\log.txt", true));
      out.write(s + "\n");
      out.close();
      }
    catch (Exception e) { }
    }


  public void setDeviceEnabled(boolean bEnabled) throws JposException
    {
    setVisible(bEnabled);
    }


  /**
   * Cancelling the timer stops further ticks after the window is disposed.
   */
  public void closeFrame() throws JposException
    {
    ldTextArea.setText("");
    setVisible(false);
    dispose();
    tictac.cancel();
    }


  /**
   * The rows become empty rather than twenty spaces, so a later displayTextAt for one row leaves
   * the other row blank.
   */
  public void clearText() throws JposException
    {
    l1 = "";
    l2 = "";
    ldTextArea.setText("");
    }


  /**
   * Appends to whatever is shown; the attribute is ignored, the text is not cut to twenty columns,
   * and l1 and l2 are left unchanged, so the next displayTextAt replaces it.
   */
  public void displayText(String data, int attribute) throws JposException
    {
    ldTextArea.append(data);
    }


  /**
   * Column and attribute are ignored and any row other than 0 or 1 just redraws; e.g. "TOTAL" on
   * row 0 becomes "TOTAL" plus 15 spaces, and 25 characters are cut to the first 20.
   */
  public synchronized void displayTextAt(int row, int column, String data, int attribute) throws JposException
    {
    if (row == 0)
      {
      l1 = data;
      if (l1.length() > 20)
        l1 = l1.substring(0, 20);
      else if (l1.length() < 20)
        while (l1.length() < 20)
          l1 += " ";
      }
    if (row == 1)
      {
      l2 = data;
      if (l2.length() > 20)
        l2 = l2.substring(0, 20);
      else if (l2.length() < 20)
        while (l2.length() < 20)
          l2 += " ";
      }

    // Clearing and then appending replaces the whole text with both stored rows.
    ldTextArea.setText("");
    ldTextArea.append(l1 + "\n" + l2);
    } // DisplayTextAt()


  }
