/*
 * A toggle button for one error condition, with a right-click popup slider from 0 to 100 that sets
 * how many ticks the condition stays active before it switches itself off. Selecting the button
 * copies the slider value into countdown. Each external tick() call lowers it, and at zero the
 * button clicks itself off. The label shows the remaining count and turns blue while a slider time
 * is set.
 */
package com.norsarel.jpossim.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Bottone nello switch panel
 */
public class POSOptionButton extends JToggleButton implements ActionListener {
	
	private final JPopupMenu popupMenu = new JPopupMenu();
	  	
	private final String key;
	private final String label;
	
	//Slider per il tempo di disattivazione automatica
	private final JSlider slrTime;
	/**
	 * -1 means no countdown is running; a positive value is the number of ticks left before the
	 * button deselects itself.
	 */
	private int countdown;
		
	/**
	 * Costruttore
	 * @param key		chiave del bottone (per notifiche quando è premuto)
	 * @param label		label da mostrare sul bottone
	 */
	public POSOptionButton(String key, String label) {
		super("   "+label+"   ");
		
		addMouseListener(new OptionMouseListener());
				
		this.label = label;
		this.key   = key;
		this.countdown = -1;
		// deffgColor is a final field declared further down; it is captured here so updateLabel
		// can restore it when the slider returns to 0.
		this.deffgColor = this.getForeground();
		
		// Registered on itself, so every click, including doClick from tick, refreshes countdown
		// and label.
		addActionListener(this);
		
        //Slider leggermenta personalizzato
		slrTime = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
        slrTime.setMajorTickSpacing(10);
        slrTime.setPaintLabels(true);
        slrTime.setPaintTicks(true);
        slrTime.setPaintTrack(true);
        // Releasing the slider closes the popup and recolours the label to match the new value;
        // the running countdown is not changed.
        slrTime.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {}
			@Override public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {
				POSOptionButton.this.popupMenu.setVisible(false);
				updateLabel();
			}
			@Override public void mouseEntered(MouseEvent e) {}
			@Override public void mouseExited(MouseEvent e) {}
		});
        
        popupMenu.add(new JLabel("Auto disable after: "));
        popupMenu.add(slrTime);
	}
	
	
	final private Color deffgColor;
	
	/**
	 * Aggiorna la label sul bottone
	 */
    private void updateLabel() {
		// Example: label "Paper" with countdown 5 shows "Paper (5)". At -1 or 0 it shows the plain
		// label, without the padding spaces the constructor added.
		if (countdown > 0)
			setText(String.format("%s (%d)", label, countdown));
		else setText(label);
		
		if (slrTime.getValue() > 0) setForeground(Color.BLUE);
		else setForeground(deffgColor);
	}

	/**
     * Timer attivazione
     */
    public void tick() {
    	// Example: countdown 2 becomes 1, then 0; it is then set to -1 and doClick deselects the
    	// button, so actionPerformed also leaves it at -1.
    	if (this.countdown < 0) return;
    	if (this.countdown > 0) this.countdown--;
    	//Disattiva cmq il bottone se il tempo è scaduto
    	if (this.countdown == 0) {
    		this.countdown = -1;
    		this.doClick();  
    	}
    	updateLabel();
    }
    
    /**
     * Chiave del bottone
     */
    public String getKey() {
    	return this.key;
    }
    
    /**
     * Setta il countdown
     * @param value		secondi di attivazione (0 off)
     */
    public void setCountdown(int value) {
    	// Only the slider is set here; countdown starts when the button is next selected. Values
    	// above 100 leave the slider unchanged.
    	if (value < 1)
    		slrTime.setValue(0);
    	else if (value <= 100)
    		slrTime.setValue(value);
    	updateLabel();
    }
    
//RIGHT CLICK MENU
	
    final private class OptionMouseListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				POSOptionButton btn = (POSOptionButton) e.getSource();
				// Opens the popup just below the button's bottom edge.
				popupMenu.show(btn, 0, btn.getHeight());
			}
		}
		@Override public void mousePressed(MouseEvent e) {}
		@Override public void mouseReleased(MouseEvent e) {}
		@Override public void mouseEntered(MouseEvent e) {}
		@Override public void mouseExited(MouseEvent e) {}
    	
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		POSOptionButton btn = (POSOptionButton) e.getSource();
		if (!btn.isSelected())
	    	btn.countdown = -1;
		else {
			// When selected with the slider at 0, countdown stays -1, so the button stays on until
			// it is clicked again.
			if (slrTime.getValue()>0)
				btn.countdown = slrTime.getValue();
		}
		updateLabel();
	}
	
	
}
