package com.norsarel.jpossim;

/**
 * The Swing fiscal printer simulator of VirtualFPFactory: a simulated line display window,
 * configured by the fiscal printer's own JavaPOS entry.
 */
public class SwingFP extends LineDisplayServiceSim {

  /**
   * The logical name goes unused; the window takes the printer's entry.
   */
  public SwingFP(String logicalName, FiscalPrinterServiceSim ptr) {
    setJposEntry(ptr.getJposEntry());
  }
}
