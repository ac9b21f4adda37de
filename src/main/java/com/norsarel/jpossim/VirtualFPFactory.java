package com.norsarel.jpossim;

public class VirtualFPFactory {
     public VirtualFPFactory() {
     }

     //
     // this method should create a swing based simulator
     //
     public VirtualFiscalPrinter createSwingFiscalPrinter(String logicalName,FiscalPrinterServiceSim ptr) {
         return new SwingFP(logicalName,ptr);
     }

     //
     // this method should create a console based simulator
     //
     public VirtualFiscalPrinter createConsoleFiscalPrinter(String logicalName) {
        return new ConsoleFP(logicalName);
     }

     /**
      * Uses the Swing simulator when javax.swing.JFrame can be loaded, and falls back to the
      * console simulator otherwise.
      */
     public VirtualFiscalPrinter createFiscalPrinter(String logicalName,FiscalPrinterServiceSim ptr) {
         VirtualFiscalPrinter vFP = null;
         // Class.forName throws ClassNotFoundException, which is caught as an Exception and leads
         // to the console path. An exception from creating the Swing simulator also leads there.
         try {
            // Attempt to load the JFrame class from the swing library;
            // fall back to the console simulator if it is not available.
            Class.forName("javax.swing.JFrame");
            vFP = createSwingFiscalPrinter(logicalName, ptr);
        }
        catch (Exception e) {
           vFP = createConsoleFiscalPrinter(logicalName);
        }
        return vFP;
     }
}
