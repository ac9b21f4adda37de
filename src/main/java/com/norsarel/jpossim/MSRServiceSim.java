/*
 * Simulates an MSR service behind an MSRFrame window. open raises the version to 1.7 and builds
 * the frame with this service. generateDataEvent and setPowerState are where the window's input
 * enters. generateDataEvent stores the raw tracks and surname and parses account, expiration and
 * service code with the TRACK2 pattern, falling back to TRACK1. It then fires a DataEvent through
 * the callbacks that DeviceService.open kept, and the host reads the values through the getters.
 * Decode, parse, error-type, sentinel and power-notify settings are fixed and their setters ignore
 * the value. Tracks 3 and 4 and the discretionary data are always empty.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.MSRFrame;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.MSRService17;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JavaPOS magnetic stripe reader service backed by an MSRFrame window. A card swiped in the
 * window arrives through generateDataEvent; the host then reads its tracks and surname.
 */
public class MSRServiceSim extends DeviceService
        implements MSRService17 {

  /** ISO track 2, ";account=YYMM service code ...?", and track 1, "%Baccount^name^YYMM service code ...?". */
  private static final Pattern TRACK2 = Pattern.compile(";?(\\d{1,19})=(\\d{0,4})(\\d{0,3})");
  /**
   * The name between the carets is skipped. For example, "%B1234567890^NAME^2512101?" gives
   * account 1234567890, expiration 2512 and service code 101. The digit groups are greedy, so
   * "=25" alone gives expiration 25 and an empty service code.
   */
  private static final Pattern TRACK1 = Pattern.compile("%?B(\\d{1,19})\\^[^^]*\\^(\\d{0,4})(\\d{0,3})");

  private MSRFrame vMSR;
  private byte[] track1 = new byte[0];
  private byte[] track2 = new byte[0];
  private String surname = "";
  private String accountNumber = "";
  private String expirationDate = "";
  private String serviceCode = "";
  private int powerState = JposConst.JPOS_PS_UNKNOWN;
  private int tracksToRead = MSRConst.MSR_TR_1_2_3;
  private boolean dataEventEnabled = false;
  /**
   * When true, each accepted card disables the device after its event, so later cards are dropped
   * until the host enables it again.
   */
  private boolean autoDisable = false;

  /**
   * Keeps the card's data and fires a DataEvent whose status holds the lengths of track 1 and
   * track 2 in its low two bytes. Account, expiration and service code come from track 2, else
   * from track 1. Cards are dropped while the device is disabled.
   */
  public void generateDataEvent(String track1, String track2, String surname) {
    // A card that arrives while disabled leaves the previous card's data in place.
    if (!deviceEnabled) {
      return;
    }
    this.track1 = track1.getBytes();
    this.track2 = track2.getBytes();
    this.surname = surname;
    // lookingAt anchors at the start but allows trailing text. If track 2 fails, card is
    // reassigned to a track 1 matcher, so the groups below are read from whichever pattern
    // matched.
    Matcher card = TRACK2.matcher(track2);
    boolean parsed = card.lookingAt() || (card = TRACK1.matcher(track1)).lookingAt();
    // With no match all three parsed fields become empty, while the raw tracks and surname are
    // still kept and the event still fires.
    accountNumber = parsed ? card.group(1) : "";
    expirationDate = parsed ? card.group(2) : "";
    serviceCode = parsed ? card.group(3) : "";
    // Track 1 length goes in the low byte and track 2 length is shifted up 8 bits. For example,
    // lengths 76 and 37 give 76 | 37 << 8 = 9548. A length above 255 would spill into the next
    // byte.
    eventCallbacks.fireDataEvent(new DataEvent(eventCallbacks.getEventSource(),
            this.track1.length | this.track2.length << 8));
    // Disabling happens only after the event has been fired, so that event is not lost.
    if (autoDisable) {
      deviceEnabled = false;
    }
  }

  /**
   * Called by the window, also while it is being built, so open sets the callbacks first.
   */
  public void setPowerState(int powerState) {
    this.powerState = powerState;
    // The power state itself is sent as the status of the StatusUpdateEvent.
    eventCallbacks.fireStatusUpdateEvent(new StatusUpdateEvent(eventCallbacks.getEventSource(), powerState));
  }

  public void open(String logicalName, EventCallbacks cb) throws JposException {
    super.open(logicalName, cb);
    // Set after super.open so that it replaces the base 1005000; 1007000 reads as 1.7.0, matching
    // MSRService17.
    deviceServiceVersion = 1007000;
    vMSR = new MSRFrame("MSR SIM", 420, 180, this);
  }

  public void close() throws JposException {
    // The window is closed before the base class resets claim, enable and state.
    vMSR.closeFrame();
    super.close();
  }

  public boolean getCapISO() throws JposException {
    return true;
  }

  public boolean getCapJISOne() throws JposException {
    return false;
  }

  public boolean getCapJISTwo() throws JposException {
    return false;
  }

  public boolean getCapTransmitSentinels() throws JposException {
    return false;
  }

  public int getCapPowerReporting() throws JposException {
    return JposConst.JPOS_PR_STANDARD;
  }

  /**
   * Always reports enabled, whatever setPowerNotify was given; setPowerState fires status events
   * in any case.
   */
  public int getPowerNotify() throws JposException {
    return JposConst.JPOS_PN_ENABLED;
  }

  public void setPowerNotify(int powerNotify) throws JposException {
  }

  public int getPowerState() throws JposException {
    return powerState;
  }

  public String getAccountNumber() throws JposException {
    return accountNumber;
  }

  public boolean getAutoDisable() throws JposException {
    return autoDisable;
  }

  public void setAutoDisable(boolean autoDisable) throws JposException {
    this.autoDisable = autoDisable;
  }

  /**
   * No queue is kept; each accepted card replaces the previous one, so the count is always 0.
   */
  public int getDataCount() throws JposException {
    return 0;
  }

  public boolean getDataEventEnabled() throws JposException {
    return dataEventEnabled;
  }

  public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
    this.dataEventEnabled = dataEventEnabled;
  }

  public boolean getDecodeData() throws JposException {
    return true;
  }

  public void setDecodeData(boolean decodeData) throws JposException {
  }

  public int getErrorReportingType() throws JposException {
    return MSRConst.MSR_ERT_CARD;
  }

  public void setErrorReportingType(int errorReportingType) throws JposException {
  }

  public String getExpirationDate() throws JposException {
    return expirationDate;
  }

  public String getFirstName() throws JposException {
    return "";
  }

  public String getMiddleInitial() throws JposException {
    return "";
  }

  public boolean getParseDecodeData() throws JposException {
    return true;
  }

  public void setParseDecodeData(boolean parseDecodeData) throws JposException {
  }

  public String getServiceCode() throws JposException {
    return serviceCode;
  }

  public String getSuffix() throws JposException {
    return "";
  }

  public String getSurname() throws JposException {
    return surname;
  }

  public String getTitle() throws JposException {
    return "";
  }

  public byte[] getTrack1Data() throws JposException {
    return track1;
  }

  public byte[] getTrack1DiscretionaryData() throws JposException {
    return new byte[0];
  }

  public byte[] getTrack2Data() throws JposException {
    return track2;
  }

  public byte[] getTrack2DiscretionaryData() throws JposException {
    return new byte[0];
  }

  public byte[] getTrack3Data() throws JposException {
    return new byte[0];
  }

  public byte[] getTrack4Data() throws JposException {
    return new byte[0];
  }

  public int getTracksToRead() throws JposException {
    return tracksToRead;
  }

  public void setTracksToRead(int tracksToRead) throws JposException {
    this.tracksToRead = tracksToRead;
  }

  public boolean getTransmitSentinels() throws JposException {
    return false;
  }

  public void setTransmitSentinels(boolean transmitSentinels) throws JposException {
  }

  /**
   * Only the raw tracks and surname are cleared; account, expiration and service code keep their
   * values until the next accepted card.
   */
  public void clearInput() throws JposException {
    track1 = new byte[0];
    track2 = new byte[0];
    surname = "";
  }
}
