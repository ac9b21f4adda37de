/*
 * Swing window that feeds simulated scanner input to a ScannerServiceSim and shows the
 * error-condition and power controls set up from its JPOS entry. All data reaches
 * sc.generateDataEvent through the input field's action event, whether it is typed, drained from a
 * queue loaded from a CSV file, or read from a polled input file. Two java.util.Timers drive the
 * background work: tictac ticks the option buttons and power panel every second and polls the
 * input file, and tactoc drains the queue. closeFrame disposes the window and cancels both timers.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.ScannerServiceSim;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.config.JposEntry;

public class ScannerFrame extends JFrame implements ActionListener, PowerCapable {

    private JPanel upperPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel lowerPanel = new JPanel();
    private JPanel panelErrors;
    private JPanel panelLoad;
    private JPanel panelSend;

    /**
     * Option key to selected state, written when a button is added and on each of its action
     * events, and read through getBoolOption.
     */
    private Map<String, Boolean> optionMap = new HashMap<String, Boolean>();

    private ScannerServiceSim sc;
    private JTextField input = new JTextField();
    private String text;

    /**
     * Synchronized because loadArticleList fills it on the event thread while EanTimeListener
     * removes entries on the tactoc timer thread.
     */
    private List<String> eans = Collections.synchronizedList(new ArrayList<String>());
    private static final String ARTICLE_CSV_FILE = "article.csv";
    private static final String DEFAULT_DELAY = "100";
    /**
     * tactoc only runs EanTimeListener and is replaced on each successful load; tictac runs
     * OptionTimeListener and InputFileListener on one shared timer thread.
     */
    Timer tactoc = new Timer();
    Timer tictac = new Timer();

    JLabel jlabel = new JLabel("Data");
    JPanel jPanel = new JPanel();

    JButton btnLoad = new JButton("Load from file");
    JButton btnSendData = new JButton("SEND DATA");
    JTextField txtDelay = new JTextField(DEFAULT_DELAY);
    JCheckBox defaultLoad = new JCheckBox("Default [" + ARTICLE_CSV_FILE + "]");

    public PanelOnOff panelOnOff = new PanelOnOff();
    /**
     * Seconds the power countdown is reset to; the onoff property overrides the default of 10.
     */
    private int timeOff = 10;

    /**
     * Defaults for the polled file, overridden by an inputfile property of the form path,seconds.
     */
    public String inputFilePath = "ScanInput.dat";
    public int inputFileTimer = 5;
    private JCheckBox inputFileCheckEnabled;

    public ScannerFrame(ScannerServiceSim sc) {
        this.sc = sc;
        try {
            // If jbInit throws, the trace is printed and the frame stays built only up to the
            // failing step.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Option buttons only record their state; they never send data.
        if (e.getSource() instanceof POSOptionButton) {
            POSOptionButton btn = (POSOptionButton) e.getSource();
            optionMap.put(btn.getKey(), btn.isSelected());
            sc.getLogger().finest(String.format("Option changed: %s->%b", btn.getKey(), btn.isSelected()));
        } else if (e.getSource() == input || e.getSource() instanceof JButton) {
            // Enter in the field (typed, queued or read from the input file) sends, as does any
            // JButton with the caption SEND DATA.
            if (e.getSource() == input || ((JButton) e.getSource()).getText().equalsIgnoreCase("SEND DATA")) {
                // Sending clears the field afterwards, so each queued or file line becomes exactly
                // one data event.
                text = input.getText();
                if (text != null) {
                    sc.generateDataEvent(text);
                }
                input.setText("");
            }
        }
    }

    public void closeFrame() {
        this.dispose();
        // Cancelling stops future runs; a task already running is allowed to finish.
        tictac.cancel();
        tactoc.cancel();
    }

    private void jbInit() throws Exception {
        VersionFile.writeVersionFile();

        // Three rows, filled in the order upperPanel, centerPanel, lowerPanel by the add calls
        // below.
        GridLayout gd = new GridLayout(3, 1);
        this.setLayout(gd);
        buildUpperPanel();

        panelErrors = new JPanel();
        TitledBorder title = BorderFactory.createTitledBorder(" Error conditions ");
        title.setTitlePosition(TitledBorder.TOP);
        panelErrors.setBorder(title);

        panelLoad = new JPanel();
        TitledBorder titleLoad = BorderFactory.createTitledBorder(" Load Input ");
        titleLoad.setTitlePosition(TitledBorder.TOP);
        panelLoad.setBorder(titleLoad);

        panelSend = new JPanel();
        TitledBorder titleSend = BorderFactory.createTitledBorder("SEND DATA");
        titleSend.setTitlePosition(TitledBorder.TOP);
        panelSend.setBorder(titleSend);

        // Parsing the properties

        JposEntry entry = sc.getJposEntry();
        Enumeration en = entry.getPropertyNames();
        while (en.hasMoreElements()) {
            String prop = en.nextElement().toString();
            if (prop.toLowerCase().startsWith("button_")) {
                // A button_ value reads key,name,default,ttl; for example "E1, Paper out, yes, 30"
                // gives key E1, caption "Paper out", default on and ttl 30. The limit of 4 keeps
                // any later commas in ttl, whose parse then fails and is logged.
                String[] options = entry.getPropertyValue(prop).toString().split(",", 4);
                if (options.length == 4) {
                    try {
                        String key = options[0].trim();
                        String name = options[1].trim();
                        // The default is on only for Y, YES, 1, S, +, ON or TRUE in any case; any
                        // other text means off.
                        boolean defstate = options[2].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE");
                        int ttl = Integer.parseInt(options[3].trim());
                        addBoolOption(key, name, defstate, ttl);
                    } catch (Exception e) {
                        sc.getLogger().warning("Wrong error condition format in properties file (PROP = " + prop + ")");
                    }

                } else {
                    sc.getLogger().warning(
                            "WARNING: Wrong number of parameters in properties file (PROP = " + prop + ")");
                }
            } else
            if (prop.toLowerCase().equals("onoff")) {
                // The single value before the comma sets both on and online. Without a comma,
                // reading options[1] throws out of jbInit, and the rest of the frame is not built.
                String[] options = entry.getPropertyValue(prop).toString().split(",", 2);
                panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
                panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
                timeOff = Integer.parseInt(options[1].trim());
                panelOnOff.setCountdown(timeOff);
                // report the initial power state
                powerStateChanged(true);
                lowerPanel.add(panelOnOff);
                panelOnOff.setContainer(this);

            } else
            if (prop.toLowerCase().equals("inputfile")) {
                String[] options = entry.getPropertyValue(prop).toString().split(",", 2);
                inputFilePath = options[0].trim();
                inputFileTimer = Integer.parseInt(options[1].trim());
            }
        }

        lowerPanel.setLayout(new GridLayout(1, 2));
        centerPanel.setLayout(new GridLayout(1, 2));
        panelSend.setLayout(new BorderLayout());
        // The errors panel is added only when at least one button_ property produced a button.
        if (panelErrors.getComponentCount() > 0) {
            lowerPanel.add(panelErrors);
        }
        panelLoad.add(btnLoad);
        // actionPerformed matches this button by its caption, so renaming it would stop sending.
        btnSendData.addActionListener(this);
        panelSend.add(btnSendData, BorderLayout.WEST);
        btnLoad.addActionListener(new LoadBtnListener());

        panelLoad.add(defaultLoad);
        defaultLoad.setSelected(true);
        lowerPanel.add(panelLoad);
        centerPanel.add(panelSend);
        inputFileCheckEnabled = new JCheckBox("Check input file (" + inputFilePath + ") each " + inputFileTimer
                + " sec.");
        inputFileCheckEnabled.setSelected(true);
        centerPanel.add(inputFileCheckEnabled, BorderLayout.EAST);

        this.add(centerPanel);
        this.add(lowerPanel);
        // The options task starts at once and runs each second; the queue is drained one code per
        // 100 ms until a load sets another delay.
        this.tictac.schedule(new OptionTimeListener(), 0, 1000);
        this.tactoc.schedule(new EanTimeListener(), 0, 100);
        setSize(new Dimension(500, 200));
        Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Places the window at the right edge of the usable screen area, 450 pixels from the top.
        setLocation(screenSize.width - this.getSize().width, 450);
        setTitle("Scanner SIM");
        setVisible(true);

        // Scheduled after inputFileCheckEnabled exists, because the task reads it. Because it
        // shares tictac's thread, a slow file read delays the option ticks. A period of zero
        // seconds or less makes schedule throw IllegalArgumentException.
        tictac.schedule(new InputFileListener(), 0, inputFileTimer * 1000);
    }

    /**
     * doClick fires this frame's actionPerformed, which stores the button's state; the put below
     * then sets the entry to startvalue either way.
     */
    private void addBoolOption(String key, String text, boolean startvalue, int ttl) {
        POSOptionButton btnErr = new POSOptionButton(key, text);
        btnErr.setName("btn_" + key);
        btnErr.setCountdown(ttl);
        btnErr.addActionListener(this);
        if (startvalue) {
            btnErr.doClick();
        }
        panelErrors.add(btnErr);
        optionMap.put(key, startvalue);
        sc.getLogger().fine(
                String.format("Added option [%s]: text=%s, start=%b, ttl=%d", key, text, startvalue, ttl));
    }

    public boolean getBoolOption(String key) {
        // A key with no button yields false instead of failing on unboxing a null.
        return optionMap.containsKey(key) && optionMap.get(key);
    }

    private class EanTimeListener extends TimerTask {

        @Override
        public void run() {

            // Takes at most one code per run, so the timer period is the gap between sends; only
            // this task removes entries, so the size check holds for remove(0).
            if (eans.size() > 0) {
                String ean = eans.remove(0);
                if (ean != null) {
                    input.setText(ean);
                    input.postActionEvent();
                }
            }
        }
    }

    private class OptionTimeListener extends TimerTask {

        @Override
        public void run() {
            // Calls tick once a second on every option button in the errors panel.
            for (Component optbtn : panelErrors.getComponents()) {
                if (optbtn instanceof POSOptionButton) {
                    ((POSOptionButton) optbtn).tick();
                }
            }
            // While the device is on and online, the power countdown is held at timeOff; in any
            // other state it ticks down once per second.
            if (panelOnOff.isOn() && panelOnOff.isOnline()) {
                panelOnOff.setCountdown(timeOff);
            } else {
                panelOnOff.tick();
            }
        }
    }

    private class InputFileListener extends TimerTask {
        @Override
        public void run() {
            try {
                if (inputFileCheckEnabled.isSelected()) {
                    File articleFile = new File(inputFilePath);
                    if (articleFile.exists()) {
                        BufferedReader br = new BufferedReader(new FileReader(articleFile));
                        // Each line of the file is sent in turn; the whole file is then deleted.
                        String line;
                        // Each line goes through the field's action event, so it is sent and the
                        // field cleared just like typed input.
                        while ((line = br.readLine()) != null) {
                            input.setText(line);
                            input.postActionEvent();
                        }
                        br.close();
                        // If the delete fails the file stays and its lines are sent again at the
                        // next check.
                        if (!articleFile.delete()) {
                            // When the delete fails, the file stays and its lines are sent again
                            // at the next check.
                            System.out.println("Cannot delete file " + inputFilePath);
                            System.out.println("please check file permissions");
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("While reading file " + inputFilePath);
                System.out.println("Exception " + e);
            }
        }
    }

    private class LoadBtnListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {

            // Uses article.csv in the working directory unless the default box is cleared;
            // cancelling the chooser skips loading.
            File articleFile = new File(ARTICLE_CSV_FILE);
            boolean loadFile = true;

            if (!defaultLoad.isSelected()) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.setCurrentDirectory(new File("."));
                FileNameExtensionFilter filter = new FileNameExtensionFilter("Comma Separated files", "csv");
                fileChooser.setFileFilter(filter);
                int returnVal = fileChooser.showOpenDialog((Component) e.getSource());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    articleFile = fileChooser.getSelectedFile();
                } else {
                    loadFile = false;
                }
            }

            if (loadFile) {
                boolean result = loadArticleList(articleFile);

                if (!result) {
                    JOptionPane.showMessageDialog(null, "Error Loading File", "Error", JOptionPane.ERROR_MESSAGE);
                }
                else{
                    // A delay that is not a number falls back to 100 ms; 0 or a negative value
                    // parses but makes schedule throw IllegalArgumentException.
                    long delay =0;
                    try {
                       delay = Long.parseLong(txtDelay.getText());
                    }
                    catch(NumberFormatException ne){
                        delay = Long.parseLong("100");
                    }
                    // A cancelled Timer cannot take new tasks, so a fresh one is created.
                    // Cancelling first stops the old drain task, so two tasks never take from the
                    // queue at once.
                    tactoc.cancel();
                     tactoc = new Timer();
                    tactoc.schedule(new EanTimeListener(), 0, delay);
                }
            }

        }
    }

    private boolean loadArticleList(File articleFile) {
        // Tokens are appended to the queue without clearing it, so repeated loads accumulate. For
        // example, lines "4001;4002" and "4003" add three codes. Empty fields such as ";;" add
        // nothing.
        boolean result = true;

        // fill the EAN list with the ';'-separated values of each line
        try {
            BufferedReader br = new BufferedReader(new FileReader(articleFile));
            String strLine = "";
            String delims = ";";
            while ((strLine = br.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(strLine, delims);
                while (st.hasMoreTokens()) {
                    eans.add(st.nextToken());
                }
            }
        } catch (Exception e) {
            System.out.println("Exception while reading csv file: " + e);
            // Codes read before the failure stay queued, but the caller then shows an error and
            // keeps the old timer.
            result = false;

        }
        return result;
    }

    /**
     * The upper panel has three rows: the label and input field, an empty spacer label, and the
     * delay field. Its add call makes it the frame's first grid row.
     */
    private void buildUpperPanel() {
        // CONTAINER FOR THE LABEL AND THE TEXT FIELD
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayout(1, 2));
        // CONTAINER FOR DELAY
        JPanel delayPanel = new JPanel();
        delayPanel.setLayout(new GridLayout(1, 2));

        // LABEL AND TEXT FIELD
        labelPanel.add(jlabel);
        input.setName("Data");
        labelPanel.add(input);
        // Enter in the field sends its text through actionPerformed.
        input.addActionListener(this);

        // DELAY
        delayPanel.add(new JLabel("Delay"));
        delayPanel.add(txtDelay);

        // ADDING ALL CONTAINERS IN THE MAIN CONTAINER
        upperPanel.setLayout(new GridLayout(3, 1));
        upperPanel.add(labelPanel);
        jlabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        upperPanel.add(new JLabel(""));
        upperPanel.add(delayPanel);
        this.add(upperPanel);

    }

    @Override
    public void powerStateChanged(boolean changed) {
        // get actual POS power logical state
        int powerState;
        // Maps the two panel flags to a power state code; for example, on but not online gives
        // 2003.
        if (panelOnOff.isOn()) {
            if (panelOnOff.isOnline()) {
                powerState = 2001; // PS_ONLINE
            } else {
                powerState = 2003; // PS_OFFLINE
            }
        } else {
            if (panelOnOff.isOnline()) {
                powerState = 2002; // PS_OFF
            } else {
                powerState = 2004; // PS_OFF_OFFLINE
            }
        }

        // change POSPower object internal state
        sc.setPowerState(powerState);
    }
}
