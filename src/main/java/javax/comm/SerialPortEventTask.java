/*
 * Runs a polling thread that watches modem lines, line errors and buffer counts on a
 * SerialPortLocal and passes each change to the one registered listener as a SerialPortEvent. run
 * waits for the port to open, then every period milliseconds asks EventWatch whether each event
 * type enabled through setWatchEvent has fired. Another thread can pause the loop with begPause or
 * waitPause, resume it with endPause and stop it with abort. Pausing, resuming and the final
 * wake-up all use this object's monitor.
 */
package javax.comm;

import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.TooManyListenersException;

public class SerialPortEventTask extends Thread implements SerialPortEventListener {
    // our calling code's listener
    protected SerialPortEventListener speListener;

    // our parent
    protected SerialPortLocal jsp;
    protected SerialPort spx;

    /**
     * Holds the per-event arrays and the last seen values; only the run thread reads signals
     * through it.
     */
    private EventWatch evWatch;

    private boolean abortTask;
    private boolean abortTaskDone;		// task completed (for abort)
    private boolean done;
    private boolean paused;
    private boolean pauseTask;

    public SerialPortEventTask(SerialPort spx, SerialPortLocal jsp) {
        this.jsp = jsp;
        this.spx = spx;
        evWatch = new EventWatch();
        abortTaskDone = false;
        abortTask = false;
        done = false;
        pauseTask = false;
        paused = false;
    }

    /**
     * Matches by event type, not by index; an unsupported type only prints a message and leaves
     * notify off, so the caller gets no error.
     */
    public void setWatchEvent(int eventType, boolean enable) {
        for (int index = 0; index < evWatch.length; index++) {
            if (evWatch.type[index] == eventType) {
                if (evWatch.isSupported[index] == true) {
                    evWatch.notify[index] = enable;
                } else {        // not supported
                    String message = "Unsupported event type: " + evWatch.evNames[index] + ": Some notifyOnXXX methods SHOULD be defined to throw UnsupportedCommOperationException (this is a javax.comm design flaw)";
                    System.out.println(message);
                }
            }
        }
    }

    // attach our app, only one listener allowed
    public void addEventListener(SerialPortEventListener speListener) throws
            TooManyListenersException {
        // listener can only be one (Sun SPI)
        if (this.speListener != null)
            throw new TooManyListenersException("Sun limits listeners to one");
        // A second listener is refused until removeEventListener clears the slot.
        this.speListener = speListener;
    }

    // detach our app
    public void removeEventListener() {
        this.speListener = null;
    }

    public void serialEvent(SerialPortEvent event) {
        // run delivers events to speListener, never to this method, which only prints a notice.
        System.out.println("SerialPortEventTask: no registered listeners");
    }

    // polling period of the watcher thread in milliseconds
    public void setCheckPeriod(int period) {
        this.period = period;
    }

    // wait for pause
    public void waitPause(int timeout) throws IOException {
        // Polls every 50 ms for run to reach doPause; pausing happens only between scans, so a
        // scan in progress finishes first. An abort or a timeout throws IOException; with a
        // timeout of 200, for example, about four polls happen before it gives up.
        long etime = System.currentTimeMillis() + timeout;
        int PAUSEPOLL = 50;
        begPause();
        while (System.currentTimeMillis() < etime && !abortTask) {
            if (isPaused())
                return;
            try {
                Thread.sleep(PAUSEPOLL);
            } catch (InterruptedException ie) {}
        }
        throw new IOException(this.getClass().getName() + ": Task not paused before timeout");
    }

    // begin the process of pausing an IoTask
    public void begPause() {
        pauseTask = true;
    }

    public boolean isPaused() {
        return paused;
    }

    // end the pause by signaling
    public void endPause() {
        // The flag is cleared before notifying so that doPause's loop sees it false when it wakes.
        pauseTask = false;
        synchronized (this) {
            notify();
        }
    }

    /**
     * Default sleep of 10 ms between scans.
     */
    int period = 10;
    SerialPortEvent se;

    public void run() {
        // wait for the port to be open
        while (!jsp.isOpen()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                break;
            }
        }

        while (!abortTask) {
            try {
                // Catch everything from the external calling code
                if (speListener != null) {
                    try {
                        // Each enabled index is checked in turn. A listener exception stops the
                        // rest of that scan, and valPrev isn't updated, so the same change is
                        // reported again on the next scan.
                        for (int i = 0, length = evWatch.length; i < length; i++) {
                            if (evWatch.notify[i]) {
                                // eval pending events
                                if (evWatch.isEvent(i)) {
                                    // valPrev holds the old value and eVal the new one that
                                    // isEvent just set.
                                    se = new SerialPortEvent(spx, evWatch.type[i], evWatch.valPrev[i], evWatch.eVal);
                                    // old value was prev, new value was this one
                                    // call user handler
                                    speListener.serialEvent(se);
                                    // update state
                                    evWatch.valPrev[i] = evWatch.eVal;
                                }
                            }
                        }

                    } catch (IOException ioe) {
                        // if during shutdown then don't say anything
                        if (!abortTask && !pauseTask && jsp.isOpen())
                            ioe.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // execute pause if requested, then sleep one period
                if (pauseTask) {
                    // doPause blocks this thread until endPause or abort.
                    doPause();
                }
                Thread.sleep(period);
            } catch (InterruptedException ie) {}
        }
        // Wakes any thread blocked in waitDone(false) or doPause once the loop ends.
        waitDone(true);
    }

    /**
     * paused is true only while this thread waits inside the monitor, which is what waitPause
     * polls for. The notifyAll from abort also wakes it, and the loop exits because abortTask is
     * set.
     */
    private void doPause() {
        synchronized (this) {
            try {
                paused = true;
                while (pauseTask && !abortTask)
                    wait(); // wait until endPause
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            paused = false;
        }
    }

    /**
     * Only sets the flag and wakes waiters; it doesn't wait for run to finish, which happens after
     * run's current sleep.
     */
    public void abort() {
        abortTask = true;
        waitDone(true);
    }

    // wakeAll notifies all waiters; otherwise waits until abort done
    public synchronized void waitDone(boolean wakeAll) {
        if (wakeAll) {
            // broadcast all done to all listeners
            notifyAll();
        } else {
            // wait for abort done to be asserted
            try {
                // abortTaskDone is set only in the constructor, to false, so this waits for the
                // notifyAll from abort or from the end of run.
                if (!abortTaskDone)
                    wait();
            } catch (InterruptedException ie) {
            }
        }
    }

    class EventWatch {
        /**
         * type, evNames, isSupported, notify and valPrev are parallel arrays over the same ten
         * indexes, and field initializers run before this body, so the arrays exist here. Each
         * name is checked with jsp.isSupported, and unsupported ones are marked off.
         */
        protected EventWatch() {			// initialize support vector
            for (int i = 0; i < length; i++) {
                notify[i] = false;
                isSupported[i] = true;
            }
            for (int i = 0; i < evNames.length; i++)
                if (jsp.isSupported(evNames[i]) == false)
                    isSupported[i] = false;
        }

        // event type of each watched signal
        protected int[] type = {
                SerialPortEvent.CD, SerialPortEvent.CTS,
                SerialPortEvent.DSR,
                SerialPortEvent.RI,
                SerialPortEvent.BI,
                SerialPortEvent.FE,
                SerialPortEvent.OE,
                SerialPortEvent.PE,
                SerialPortEvent.DATA_AVAILABLE,
                SerialPortEvent.OUTPUT_BUFFER_EMPTY
        };
        protected boolean[] isSupported = new boolean[type.length];

        protected String[] evNames = {
                "sigCD", "sigCTS", "sigDSR",
                "sigRing", "sigBreak", "sigFrameErr", "sigOverrun",
                "sigParityErr", "rxReadyCount", "txBufCount"};
        /**
         * Must match the size of type and evNames, which both hold ten entries.
         */
        protected int length = 10;
        protected boolean[] notify = new boolean[length];
        protected boolean[] valPrev = new boolean[length];			// previous state of each signal
        boolean eVal;
        boolean sendSinceTxBufEmpty;
        boolean readSinceRxBufCheck;
        int cnt;			// last queue count read
        int prevTxQue = 0;
        int prevRxQue = 0;

        /**
         * Indexes 0 to 3 report a change of a modem line against valPrev; CD seen true after
         * false, for example, fires once and then stays quiet until it drops. Indexes 4 to 7
         * return the driver's error flags as they are.
         */
        protected boolean isEvent(int index) throws IOException {
            // encapsulates all watchable events in driver
            switch (index) {
                case 0:
                    eVal = jsp.sigCD();
                    if (eVal != valPrev[index])
                        return true;
                    return false;
                case 1:
                    eVal = jsp.sigCTS();
                    if (eVal != valPrev[index])
                        return true;
                    return false;
                case 2:
                    eVal = jsp.sigDSR();
                    if (eVal != valPrev[index])
                        return true;
                    return false;
                case 3:
                    eVal = jsp.sigRing();
                    if (eVal != valPrev[index])
                        return true;
                    return false;
                case 4:	// break
                    return jsp.sigBreak();
                case 5:	// framing error
                    return jsp.sigFrameErr();
                case 6:	// overrun
                    return jsp.sigOverrun();
                case 7:	// parity error
                    return jsp.sigParityErr();
                case 8:	// data avail
                    readSinceRxBufCheck = jsp.readSinceRxBufCheck();
                    cnt = jsp.rxReadyCount();
                    // Fires when the receive count changed or data was read since the last check,
                    // but only while bytes remain. A count going from 0 to 5 fires, 5 again with
                    // no read doesn't, and 5 to 0 updates prevRxQue without an event.
                    if (cnt != prevRxQue || readSinceRxBufCheck) {
                        prevRxQue = cnt;
                        eVal = false;
                        jsp.clearReadSinceRxBufCheck();
                        readSinceRxBufCheck = false;
                        if (cnt > 0)
                            return true;
                    }
                    return false;
                case 9:
                    // output buffer empty
                    sendSinceTxBufEmpty |= jsp.sendSinceTxBufEmpty();
                    cnt = jsp.txBufCount();
                    if (cnt == 0 && sendSinceTxBufEmpty) {
                        eVal = false;
                        jsp.clearSendSinceTxBufEmpty();
                        sendSinceTxBufEmpty = false;
                        return true;
                    }
                    return false;
                default:
                    // run only asks for indexes below length, so this is reached only if the
                    // arrays and this switch get out of step.
                    throw new IOException("Invalid event");
            }
        }
    }
}
