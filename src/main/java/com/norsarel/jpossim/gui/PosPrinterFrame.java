/*
 * A window that simulates a receipt printer. addText strips known escape sequences from each line,
 * applies alignment, and appends the text beside a column that lists which sequences were found,
 * writing the same line to two journal files. Error-condition toggle buttons and an on/off panel
 * are built from the service's JposEntry properties. A one-second timer ticks the buttons'
 * countdowns and the panel's restore countdown. Button states go into optionMap for getBoolOption
 * and to the service, and powerStateChanged turns the two checkboxes into a numeric power state
 * for the service.
 */
package com.norsarel.jpossim.gui;

import com.norsarel.jpossim.PosPrinterServiceSim;
import com.norsarel.jpossim.utils.MiscUtils;
import com.norsarel.jpossim.utils.VersionFile;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import jpos.config.JposEntry;

public class PosPrinterFrame extends JFrame implements ActionListener, PowerCapable {
	
    private JTextArea textArea=null;
    private PosPrinterServiceSim posPrinterService;
    private JPanel panelErrors;
    
    /**
     * x and y are the text area's rows and columns; r can widen the text column beyond its default
     * width.
     */
    public PosPrinterFrame(String title, int x, int y, PosPrinterServiceSim p, int r) {
        super(title);
        posPrinterService=p;
        
        init(x, y, r);
    }

    private void init(int x, int y, int r) {
        VersionFile.writeVersionFile();
        
        //Setta layout, dimensioni e location
        setLocation(650, 70);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel panel=new JPanel();
        // Rows 0 to 4 of the grid bag hold the text area, clear button, error buttons, on/off
        // panel and journal checkbox.
        panel.setLayout(new GridBagLayout());

        textArea=new JTextArea(x,y);
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced",Font.PLAIN,12));
        
        // Example: y=120 gives 60 for the escape column; y=90 gives 30, which is not above 40, so
        // the default 40 stays.
        leftSideLen = y-JOURNAL_LEN > LEFT_LEN ? y-JOURNAL_LEN : leftSideLen;
        // Example: r=42 gives a 42-character text column; r of 36 or less keeps 36.
        rightSideLen = r > RIGHT_LEN ? r : rightSideLen ;
        
        JScrollPane scrollPane=new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx=0;
        c.gridy=0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        panel.add(scrollPane,c);
        
        JPanel panelButton= new JPanel();
        JButton clearScreen=new JButton("CLEAR SCREEN");
        clearScreen.setName("btn_Clear");
        clearScreen.addActionListener(this);
        panelButton.add(clearScreen);
        GridBagConstraints panelButtonConstraint = new GridBagConstraints();
        panelButtonConstraint.gridx=0;
        panelButtonConstraint.gridy=1;
        panel.add(panelButton, panelButtonConstraint);

        //Panel per gli errori
        panelErrors = new JPanel();
        // Zero rows with three columns: buttons fill rows of three, and rows are added as needed.
        panelErrors.setLayout(new GridLayout(0, 3, 5, 5));
        //Bordo con titolo
        TitledBorder title = BorderFactory.createTitledBorder (" Error conditions ");
        title.setTitlePosition(TitledBorder.CENTER);	
        panelErrors.setBorder(title);
        //Timer error
        tictac = new Timer();
        // Runs the tick task once after one second; the repeating schedule is set further down.
        tictac.schedule(new OptionTimeListener(), 1000);
        GridBagConstraints panelErrorsConstraint = new GridBagConstraints();
        panelErrorsConstraint.gridx=0;
        panelErrorsConstraint.gridy=2;
        panel.add(panelErrors, panelErrorsConstraint);
        //Leggo quali opzioni mostrare dalle properties
        JposEntry entry = posPrinterService.getJposEntry();
        // panelErrors must already exist here, because addBoolOption adds each button to it.
        Enumeration e = entry.getPropertyNames();
        while (e.hasMoreElements()) {
        	String prop = e.nextElement().toString();
        	//Errori
        	if (prop.toLowerCase().startsWith(OPTION_KEY)) {
        		// Limit 4 keeps any extra commas in the last field. Example: "PAPER, Paper empty,
        		// Y, 10" gives key PAPER, label "Paper empty", default on, ttl 10; a non-numeric
        		// ttl is caught and logged as a warning.
        		String[] options = entry.getPropertyValue(prop).toString().split(",", 4);
        		if (options.length == 4) {
        			try {
        				String   key      = options[0].trim();
        				String   name     = options[1].trim();
        				// After upper-casing, only Y, YES, 1, S, +, ON or TRUE count as true;
        				// anything else is false.
        				boolean  defstate = options[2].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE");
        				int 	 ttl      = Integer.parseInt(options[3].trim());
        				
        				addBoolOption(key, name, defstate, ttl);
        			} catch (Exception ex) {
                        posPrinterService.getLogger().warning("Wrong error condition format in properties file (PROP = "+prop+")");
        			}        			
        		} else {
                    posPrinterService.getLogger().warning( "WARNING: Wrong number of parameters in properties file (PROP = "+prop+")");
        		}        			
        	//on/off
        	} else if (prop.toLowerCase().equals("onoff")) {
        		//onoff, timeoff
        		String [] options = entry.getPropertyValue(prop).toString().split(",", 2);
        		// Example: "N,30" clears both on and online and restores them after 30 ticks. The
        		// first field drives both boxes.
        		panelOnOff.setOn(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        		panelOnOff.setOnline(options[0].trim().toUpperCase().matches("Y|YES|1|S|\\+|ON|TRUE"));
        		this.timeOff = Integer.parseInt(options[1].trim());
        		panelOnOff.setCountdown(timeOff);
        		// The container is set only on the next line, so the checkbox changes above do not
        		// reach this frame; this call pushes the initial power state to the service.
        		powerStateChanged(true);
        		panelOnOff.setContainer(this);
        		GridBagConstraints panelOnOffConstraint = new GridBagConstraints();
        		panelOnOffConstraint.gridx = 0;
        		panelOnOffConstraint.gridy = 3;
        		// The on/off panel is shown only when an onoff property exists, though the timer
        		// ticks it either way.
        		panel.add(panelOnOff,panelOnOffConstraint);
        	} else if (prop.toLowerCase().equals("journalfile")){
        		journalFile = entry.getPropertyValue(prop).toString();
        	} else if (prop.toLowerCase().equals("journalfilenoescape")) {
        		journalFileNoEscape = entry.getPropertyValue(prop).toString();
        	}     	
        }
        //journal to file
        GridBagConstraints fjConst = new GridBagConstraints();
        fjConst.gridx=0;
        fjConst.gridy=4;
        panel.add(fileJournal, fjConst);
        // Journaling is on by default; journalToFile checks this box on every line.
        fileJournal.setSelected(true);
        
        // Ticks every 1000 ms, starting immediately, until closeFrame cancels the timer.
        tictac.schedule(new OptionTimeListener(), 0, 1000);
        
    	panel.setOpaque(true); //content panes must be opaque
        setContentPane(panel);
        
        // Display the window.
        pack();
        setVisible(true);
        
        // addText needs this table filled before it can find any sequence.
        initEscapeSequence();
    }
    
    /**
     * Maps each raw escape sequence to the readable text written in the escape column of the
     * display.
     */
    private void initEscapeSequence() {
        escapeSequence.put(NORMAL,            NORMAL_J);
        escapeSequence.put(SINGLEHIGHWIDE,    SINGLEHIGHWIDE_J);
        escapeSequence.put(DOUBLEWIDE,        DOUBLEWIDE_J);
        escapeSequence.put(DOUBLEHIGH,        DOUBLEHIGH_J);
        escapeSequence.put(DOUBLEHIGHWIDE,    DOUBLEHIGHWIDE_J);
        escapeSequence.put(HALFHIGHWIDE,      HALFHIGHWIDE_J);
        escapeSequence.put(BOLD,              BOLD_J);
        escapeSequence.put(ITALIC,            ITALIC_J);
        escapeSequence.put(ALTERNATECOLOR,    ALTERNATECOLOR_J);
        escapeSequence.put(SHADING,           SHADING_J);
        escapeSequence.put(UNDERLINE,         UNDERLINE_J);
        escapeSequence.put(CENTER,            CENTER_J);
        escapeSequence.put(LEFT,              LEFT_J);
        escapeSequence.put(RIGHT,             RIGHT_J);
        escapeSequence.put(SCALEHORIZONTALLY, SCALEHORIZONTALLY_J);
        escapeSequence.put(SCALEVERTICALLY,   SCALEVERTICALLY_J);
        escapeSequence.put(PAPERFEEDCUT,      PAPERFEEDCUT_J);
        escapeSequence.put(REVERSE,           REVERSE_J);
        escapeSequence.put(FEED,              FEED_J);
    }
    
    private static final byte ESCAPE = 27;

    private static final String NORMAL             = new String(new byte[] {ESCAPE, '|', 'N'});

    private static final String BOLD               = new String(new byte[] {ESCAPE, '|', 'b', 'C'});
    private static final String ITALIC             = new String(new byte[] {ESCAPE, '|', 'i', 'C'});
    private static final String SINGLEHIGHWIDE     = new String(new byte[] {ESCAPE, '|', '1', 'C'});
    private static final String DOUBLEWIDE         = new String(new byte[] {ESCAPE, '|', '2', 'C'});
    private static final String DOUBLEHIGH         = new String(new byte[] {ESCAPE, '|', '3', 'C'});
    private static final String DOUBLEHIGHWIDE     = new String(new byte[] {ESCAPE, '|', '4', 'C'});
    private static final String HALFHIGHWIDE       = new String(new byte[] {ESCAPE, '|', '5', 'C'});
    private static final String ALTERNATECOLOR     = new String(new byte[] {ESCAPE, '|', 'r', 'C'});
    private static final String SHADING            = new String(new byte[] {ESCAPE, '|', 's', 'C'});
    private static final String UNDERLINE          = new String(new byte[] {ESCAPE, '|', 'u', 'C'});
    private static final String CENTER             = new String(new byte[] {ESCAPE, '|', 'c', 'A'});
    private static final String LEFT               = new String(new byte[] {ESCAPE, '|', 'l', 'A'});
    private static final String RIGHT              = new String(new byte[] {ESCAPE, '|', 'r', 'A'});
    private static final String SCALEHORIZONTALLY  = new String(new byte[] {ESCAPE, '|', 'h', 'C'});
    private static final String SCALEVERTICALLY    = new String(new byte[] {ESCAPE, '|', 'v', 'C'});
    private static final String PAPERFEEDCUT       = new String(new byte[] {ESCAPE, '|', '1', 'f', 'P'});
    private static final String REVERSE            = new String(new byte[] {ESCAPE, '|', 'r', 'v', 'C'});
    private static final String FEED               = new String(new byte[] {ESCAPE, '|', '1', 'l' , 'F'});

    private static final String NORMAL_J            = "CHR$(&H1B);'|';'N'";
    private static final String BOLD_J              = "CHR$(&H1B);'|';'b';'C'";
    private static final String ITALIC_J            = "CHR$(&H1B);'|';'i';'C'";
    private static final String SINGLEHIGHWIDE_J    = "CHR$(&H1B);'|';CHR$(1);'C'";
    private static final String DOUBLEWIDE_J        = "CHR$(&H1B);'|';CHR$(2);'C'";
    private static final String DOUBLEHIGH_J        = "CHR$(&H1B);'|';CHR$(3);'C'";
    private static final String DOUBLEHIGHWIDE_J    = "CHR$(&H1B);'|';CHR$(4);'C'";
    private static final String HALFHIGHWIDE_J      = "CHR$(&H1B);'|';CHR$(5);'C'";
    private static final String ALTERNATECOLOR_J    = "CHR$(&H1B);'|';'r';'C'";
    private static final String SHADING_J           = "CHR$(&H1B);'|';'s';'C'";
    private static final String UNDERLINE_J         = "CHR$(&H1B);'|';'u';'C'";
    private static final String CENTER_J            = "CHR$(&H1B);'|';'c';'A'";
    private static final String LEFT_J              = "CHR$(&H1B);'|';'l';'A'";
    private static final String RIGHT_J             = "CHR$(&H1B);'|';'r';'A'";
    private static final String SCALEHORIZONTALLY_J = "CHR$(&H1B);'|';'h';'C'";
    private static final String SCALEVERTICALLY_J   = "CHR$(&H1B);'|';'v';'C'";
    private static final String PAPERFEEDCUT_J      = "CHR$(&H1B);'|';'1';'f';'P'";
    private static final String REVERSE_J           = "CHR$(&H1B);'|';'r';'v';'C'";
    private static final String FEED_J              = "CHR$(&H1B);'|';'1';'l';'F'";
    
    /**
     * Prefisso chiave option
     */
    private static final String OPTION_KEY = "button_";
    
    
    private final String separator = "|";
    private static final int RIGHT_LEN = 36;
    private static final int LEFT_LEN = 40;
    private static final int JOURNAL_LEN = 60;
    /**
     * The defaults equal LEFT_LEN and RIGHT_LEN; init only ever widens them.
     */
    private int leftSideLen = 40;
    private int rightSideLen = 36;
    
    /**
     * HashMap order is unspecified, so the escape column lists found sequences in hash order, not
     * in the order they appear in the text.
     */
    private Map<String, String> escapeSequence = new HashMap<String, String>(); 
    
    /**
     * Hashmap key->boolean option map
     */
    private Map<String, Boolean> optionMap = new HashMap<String, Boolean>();

    /**
     * Aggiunge testo al receipt
     * @param text	testo da stampare
     */
    public void addText(String text) {
		String escape  = "";
		String newLine = "";
		
		// Every occurrence of each sequence present is removed, and its display text is added once
		// to the escape column.
		for (String strToSearch : escapeSequence.keySet()) { 
			if (text.contains(strToSearch)) {
				//Esegue la macro
				text = macroExpand(text, strToSearch);
				escape += escapeSequence.get(strToSearch);
			}
		}
		//New line alla fine
		while (text.endsWith("\n")) {
			// Trailing newlines are counted so that the last segment keeps the same number of line
			// breaks.
			text = text.substring(0, text.length()>=1 ? text.length()-1 : 0);
			newLine += "\n";
		}
		//Eventuali caratteri a capo (ricorsivo!)
		while (text.contains("\n")) {
			String substr = text.substring(text.indexOf("\n")+1);
			// Each segment before an inner newline is printed by a recursive call with one line
			// break of its own. Example: "A\nB\n\n" prints "A" with one break, then "B" with two.
			// The escape column appears only on the last segment.
			this.addText(text.substring(0, text.indexOf("\n")));
			text = substr;
		}
		// A call without trailing newlines still ends its line with exactly one.
		if (newLine.length() == 0) newLine += "\n";
		//Taglia
		if (text.length() > rightSideLen)
			text = text.substring(0, rightSideLen-1);
		// Layout: text padded to rightSideLen, the "|" separator, escape descriptions padded to
		// leftSideLen, then the newlines.
		String textToDisplay = MiscUtils.padRight(text, rightSideLen, " ")+ separator +  MiscUtils.padRight(escape, leftSideLen, " ") + newLine;
		textArea.append(textToDisplay);
		journalToFile(textToDisplay);
		// The plain journal gets only the text column, with one newline added in
		// journalToFileNoEscape.
		journalToFileNoEscape(MiscUtils.padRight(text, rightSideLen, " "));
	}
    
    private void journalToFile(String line) {
    	// getSelectedObjects is null when the box is unchecked, so nothing is written then. The
    	// file is reopened in append mode for each line, and any I/O error is ignored, so that
    	// line is simply not journaled.
    	if (fileJournal.getSelectedObjects() != null) {
	    	try {
	    		Writer out =  new OutputStreamWriter(new FileOutputStream(journalFile, true)); 
	    		out.write(line);
	    		out.close();
			} catch (Exception e) {
			}
    	}
    }
    
    private void journalToFileNoEscape(String line) {
    	if (fileJournal.getSelectedObjects() != null) {
	    	try {
	    		Writer out =  new OutputStreamWriter(new FileOutputStream(journalFileNoEscape, true)); 
	    		out.write(line+"\n");
	    		out.close();
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * Esegue la macro associata
     */
    private String macroExpand(String text, String macro) {
		// Every occurrence of the macro is removed first; CENTER and RIGHT then pad the whole
		// remaining text, and other sequences only remove themselves.
		String expanded = text.replace(macro, "");
		if (macro.equals(CENTER)) 
			expanded = center(expanded);
		else if (macro.equals(LEFT)) 
			expanded = left(expanded);
		else if (macro.equals(RIGHT)) 
			expanded = right(expanded);
		return expanded;
    }
    
    private String  center(String text) {
    	int width = 0;
    	try {
    		width = posPrinterService.getRecLineChars();
		} catch (Exception e) {}
    	// Integer division. Example: width 42 and text length 10 give 16 leading spaces. If
    	// getRecLineChars throws, width stays 0, padding is negative and no spaces are added.
    	int padding = (int)((width - text.length())/2);
    	for(int i=0; i<padding; i++) {
    		text = " "+text;
    	}
    	return text;
    }
    
    private String right(String text) {
    	int width = 0;
    	try {
    		width = posPrinterService.getRecLineChars();
		} catch (Exception e) {}
    	// Example: width 42 and text length 10 give 32 leading spaces; text at least as wide as
    	// the line gets none.
    	int padding = width - text.length();
    	for(int i=0; i<padding; i++) {
    		text = " "+text;
    	}
    	return text;
    } 
    
    private String left(String text) {
    	return text;
    }
    
    private boolean enableDefaultTextAlignment;

    /**
     * Eventi dei bottoni
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	//Bottoni (e checkbox) laterati
    	if  (e.getSource() instanceof POSOptionButton) {
    		//Controlla il bottone premuto
    		POSOptionButton btn = (POSOptionButton)e.getSource();
    		//Aggiungo l'opzione nella mappa
    		optionMap.put(btn.getKey(), btn.isSelected());
    		//Eseguo la funzione del bottone
    		posPrinterService.getLogger().finest(String.format("Option changed: %s->%b",btn.getKey(),btn.isSelected()));
    		// This frame is registered on each option button in addBoolOption; the map is updated
    		// before the button's own handler runs.
    		btn.actionPerformed(e);
    		
    		try {
    			// The service is told only while the device is enabled; any exception from it is
    			// ignored.
    			if (posPrinterService.getDeviceEnabled())
    				posPrinterService.statusChanged(btn.getKey(), btn.isSelected());
			} catch (Exception ex) {}
    		
    	} else if (e.getSource() instanceof JButton) {
    		//Pulsante clear screen
    		if (((JButton)e.getSource()).getName().equals("btn_Clear"))
    			textArea.setText("");
    		// Logged for any JButton, even if its name is not btn_Clear.
    		posPrinterService.getLogger().finest("Window cleared");
    	}
    		
    }
    
    /**
     * Aggiunge una opzione boolean della finestra, con lettura da properties file
     * @param key			chiave per la hashmap delle opzioni
     * @param label			label da mostrare sul pulsante	
     * @param startvalue	valore di partenza
     * @param ttl			secondi per cui rimane attiva in automatico
     */
    private void addBoolOption(String key, String label, boolean startvalue, int ttl) {
		POSOptionButton btnErr = new POSOptionButton(key, label);
		btnErr.setName("btn_"+key);
		// The slider is set before doClick, so a button that starts on picks up ttl as its
		// countdown at once. A ttl above 100 leaves the slider at 0.
		btnErr.setCountdown(ttl);
		btnErr.addActionListener(this);
		// The frame is already a listener, so this initial click also goes through actionPerformed
		// and may notify the service.
		if (startvalue) btnErr.doClick();
		panelErrors.add(btnErr);	
		optionMap.put(key, startvalue);		
		posPrinterService.getLogger().fine(String.format("Added option [%s]: text=%s, start=%b, ttl=%d", key, label, startvalue, ttl));
	}
    
    /**
     * Cerca una opzione
     * @param key	chiave
     * @return  valore dell'opzione, false se non è presente
     */
    public boolean getBoolOption(String key) {
    	// A missing key gives false and avoids unboxing a null.
    	return (optionMap.containsKey(key)) && (optionMap.get(key));
    }
    
    /**
     * Elimina la finestra
     */
    public void closeFrame() {
    	this.dispose();
    	// Cancelling stops further ticks, which would otherwise keep touching the disposed
    	// components.
    	tictac.cancel();
    }    
    /**
     * Svuota la text area della stampante
     */
    public void clear() {
    	textArea.setText("");
    }
    
    /**
     * Timer per il conteggio degli errori
     */
    private Timer tictac;
    //Errori
    private class OptionTimeListener extends TimerTask {
		/**
		 * Runs on the java.util.Timer thread, not the Swing event thread.
		 */
		@Override
		public void run() {
			//Error
			for (Component optbtn : panelErrors.getComponents()) {
				if (optbtn instanceof POSOptionButton)
					((POSOptionButton)optbtn).tick();
			}
			//OnOff
			if (panelOnOff.isOn() && panelOnOff.isOnline())
				panelOnOff.setCountdown(timeOff);
			else
				panelOnOff.tick();
		}
	}
    
    /**panel con on/off*/
    public PanelOnOff panelOnOff = new PanelOnOff();
    
    /**
     * Parametri on/off
     */
    private int timeOff = 10; //valore di default
    
    //journal to file
    private JCheckBox fileJournal = new JCheckBox("Journal to file");
    private String journalFile = "c:\\journal.txt";
    /**
     * Both paths can be replaced by the journalfile and journalfilenoescape properties in init.
     */
    private String journalFileNoEscape = "c:\\journalNoEscape.txt";
    
    
	@Override
	public void powerStateChanged(boolean changed) {
		// The argument is not used; both checkboxes are read each time. On and online gives 2001,
		// on and offline 2003, off and online 2002, off and offline 2004.
		int powerState = 2001;
		if (panelOnOff.isOn()) {
			if (panelOnOff.isOnline())
				powerState = 2001;
			else 
				powerState = 2003;
		} else {
			if (panelOnOff.isOnline())
				powerState = 2002;
			else
				powerState = 2004;
		}
		this.posPrinterService.setPowerState(powerState);
	}
	
}
