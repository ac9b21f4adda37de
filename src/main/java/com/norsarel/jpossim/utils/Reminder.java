package com.norsarel.jpossim.utils;

import com.norsarel.jpossim.CashDrawerServiceSim;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Closes the simulated cash drawer once it has stood open for the given number of seconds, as
 * the cashier would; the service then reports the drawer closed.
 */
public class Reminder {
    private final Timer timer = new Timer("CashDrawer reminder", true);

    public Reminder(int seconds, final CashDrawerServiceSim cashDrawer) {
        timer.schedule(new TimerTask() {
            public void run() {
                cashDrawer.closeDawer();
                // Cancelling ends the timer's daemon thread after this one run, so each Reminder
                // closes the drawer once.
                timer.cancel();
            }
        }, seconds * 1000L);
    }
}
