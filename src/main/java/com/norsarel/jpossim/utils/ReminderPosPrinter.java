package com.norsarel.jpossim.utils;

import com.norsarel.jpossim.PosPrinterServiceSim;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simulates a slip being inserted: after the given number of seconds the printer service is told
 * that the slip is in.
 */
public class ReminderPosPrinter {
    private final Timer timer = new Timer("Slip insertion", true);

    public ReminderPosPrinter(int seconds, final PosPrinterServiceSim printer) {
        timer.schedule(new TimerTask() {
            public void run() {
                printer.slipInserted();
                // Cancelling ends the timer's daemon thread after this one run, so each instance
                // inserts one slip.
                timer.cancel();
            }
        }, seconds * 1000L);
    }
}
