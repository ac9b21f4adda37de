/*
 * Simulates a JavaPOS fiscal printer service. Instead of driving hardware, each printing call
 * formats its text into 36-character lines and appends them to a FiscalPrinterFrame window, while
 * most other calls only return a fixed value or do nothing. open must run first, because it stores
 * the event callbacks, sets the reported properties and builds the window that every printing
 * method writes to. A receipt runs through beginFiscalReceipt, which clears the per-receipt sums,
 * then printRecItem, which adds each price to them, then printRecTotal with a zero payment, which
 * moves the item sum into the day totals; printRecVoid instead adds the receipt's sum to the abort
 * counters. printZReport prints the day totals and zeroes them, and directIO command 4 reads them
 * back as integers alongside fixed counter values.
 */
package com.norsarel.jpossim;

import com.norsarel.jpossim.gui.FiscalPrinterFrame;

import java.util.Date;

import jpos.JposException;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService17;

/**
 * Extends DeviceService, which holds fields used here but not declared in this class, such as
 * eventCallbacks and deviceServiceVersion, and implements the version 1.7 fiscal printer service
 * interface.
 */
public class FiscalPrinterServiceSim
    extends DeviceService
    implements FiscalPrinterService17 {

  /**
   * Window that receives every printed line; only open creates it, so any printing method called
   * before open has nothing to write to.
   */
  private FiscalPrinterFrame vFP = null;

  /**
   * Both this getter and getAmountDecimalPlaces report two decimals, matching formatAmountLine,
   * which puts the comma before the last two digits, so a price of 1250 prints as 12,50.
   */
  public int getAmountDecimalPlace() throws JposException {
    return 2;
  }

  public int getAmountDecimalPlaces() throws JposException {
    return 2;
  }

  public void beginFiscalDocument(int documentAmount) throws JposException {
    debugLog("######### beginFiscalDocument got called .... ");
  }

  /**
   * Starts a receipt by zeroing the two per-receipt sums that printRecItem adds to, so items from
   * a receipt that was never totalled don't carry into this one, then prints a three-line banner,
   * each line cut or padded to 36 characters by formatLine; the printHeader flag is not read.
   */
  public void beginFiscalReceipt(boolean printHeader) throws JposException {
    debugLog("######### beginFiscalReceipt got called .... ");

    tempItem_grossTotal = 0;
    tempItem_voidTotal = 0;

    String printVal = formatLine("************************************");
    vFP.addText(printVal);
    printVal = formatLine("           INTESTAZIONE");
    vFP.addText(printVal);
    printVal = formatLine("************************************");
    vFP.addText(printVal);

  }

  public void beginFixedOutput(int station, int documentType) throws JposException {
    debugLog("######### beginFixedOutput got called .... ");
  }

  public void beginInsertion(int timeout) throws JposException {
    debugLog("######### beginInsertion  got called .... ");
  }

  public void beginItemList(int vatID) throws JposException {
    debugLog("######### beginItemList got called .... ");
  }

  @Override
  public void beginNonFiscal() throws JposException {
    debugLog("######### beginNonFiscal got called .... ");
    String printVal = formatLine("************************************");
    vFP.addText(printVal);
    printVal = formatLine("           INTESTAZIONE");
    vFP.addText(printVal);
    printVal = formatLine("************************************");
    vFP.addText(printVal);

  }

  public void beginRemoval(int timeout) throws JposException {
    debugLog("######### beginRemoval  got called .... ");
  }

  public void beginTraining() throws JposException {
    debugLog("######### beginTraining  got called .... ");
  }

  @Override
  public void checkHealth(int param) throws JposException {
    debugLog("######### checkHealth  got called .... ");
  }

  @Override
  public void claim(int param) throws JposException {
    debugLog("######### claim  got called .... ");
    setClaimProperty();
    claimed = true;
  }

  public void clearError() throws JposException {
    debugLog("######### checkError  got called .... ");
  }

  public void clearOutput() throws JposException {
    debugLog("######### clearOutput  got called .... ");
  }

  @Override
  public void close() throws JposException {
    vFP.closeFrame();
    debugLog("######### close got called .... ");
  }

  @Override
  public void deleteInstance() {
    debugLog("######### deleteInstance  got called .... ");
  }

  @Override
  public void directIO(int command, int[] data, Object object) throws JposException {
    int i;
    String retVal = "";
    // Renders data as a bracketed list: an array holding 5 and 12 becomes [5,12], and a null array
    // gives [].
    StringBuffer dataBuffer = new StringBuffer("[");
    if (data != null) {
      for (i = 0; i < data.length; ++i) {
        if (i > 0)
          dataBuffer.append(",");
        dataBuffer.append(data[i]);
      }
    }
    dataBuffer.append("]");
    // One tab-separated log line holding the local time, command, list and object; string
    // concatenation turns a null object into the word null here.
    String logDirectIOValues = (new Date()).toLocaleString() + "\t" + "i value :" + command + "\t" + dataBuffer + "\t" + object;

    debugLog("************************* Output from directIO method starts ************************************\n");

    debugLog(logDirectIOValues);
    debugLog("************************* Output from directIO method ends ************************************\n");

    // Status/counter query: the requested code follows a two-character prefix as a hex number
    if (command == 4) {
      try {
        // Example: the string AB26 parses 26 in base 16 to 0x26, which is TOTAL_AMOUNT, so data[0]
        // receives rpt_grossTotal.
        i = Integer.parseInt( ( (String) object).substring(2), 16);
      }
      catch (Exception pe) {
        // Any failure, whether object is null, isn't a String, is shorter than two characters or
        // isn't hex after the prefix, falls back to 0; 0 matches no case, so the default branch
        // writes 0.
        i = 0;
      }
      // Only data[0] is written, so the caller must pass an array with at least one element. Four
      // codes read running totals: TOTAL_AMOUNT_REGULAR_ITEM, TOTAL_AMOUNT,
      // VOID_TRANSACTIONS_COUNTER and VOID_TRANSACTIONS_TOTAL_AMOUNT; every other code returns a
      // fixed number.
      switch (i) {
        case SENSOR_STATUS:
          data[0] = 11111111;
          retVal = "SENSOR_STATUS = 11111111";
          break;
        case TOTAL_AMOUNT_REGULAR_ITEM:
          // item_grossTotal holds the item prices of receipts totalled since the last Z report;
          // the cast to int keeps only the low 32 bits, so a sum above Integer.MAX_VALUE comes
          // back wrapped.
          data[0] = (int) item_grossTotal;
          retVal = "TOTAL_AMOUNT_REGULAR_ITEM = " + (int) item_grossTotal;
          break;
        case TOTAL_AMOUNT_DISCOUNTS:
          data[0] = 0;
          retVal = "TOTAL_AMOUNT_DISCOUNTS = 0";
          break;
        case TOTAL_AMOUNT_VOID_ITEMS:
          data[0] = 0;
          retVal = "TOTAL_AMOUNT_VOID_ITEMS = 0";
          break;
        case TOTAL_AMOUNT_RETURNED_ITEMS:
          data[0] = 0;
          retVal = "TOTAL_AMOUNT_RETURNED_ITEMS = 0";
          break;
        case TOTAL_AMOUNT_CASHED:
          data[0] = 0;
          retVal = "TOTAL_AMOUNT_CASHED = 0";
          break;
        case TOTAL_AMOUNT_NOT_CASHED:
          data[0] = 0;
          retVal = "TOTAL_AMOUNT_NOT_CASHED = 0";
          break;
        case TOTAL_AMOUNT:
          // rpt_grossTotal is the sum of the totals passed to printRecTotal with a zero payment
          // since the last Z report, cast to int the same way.
          data[0] = (int) rpt_grossTotal;
          retVal = "TOTAL_AMOUNT = " + (int) rpt_grossTotal;
          break;
        case PREVIOUS_GRAND_TOTAL:
          data[0] = 13373;
          retVal = "PREVIOUS_GRAND_TOTAL = 13373";
          break;
        case CURRENT_GRAND_TOTAL:
          data[0] = 13373;
          retVal = "CURRENT_GRAND_TOTAL = 13373";
          break;
        case VOID_TRANSACTIONS_COUNTER:
          // Number of printRecVoid calls since the last Z report.
          data[0] = (int) rpt_abortCount;
          retVal = "VOID_TRANSACTIONS_COUNTER = " + (int) rpt_abortCount;
          break;
        case VOID_TRANSACTIONS_TOTAL_AMOUNT:
          // Sum of the item prices of voided receipts since the last Z report, in hundredths.
          data[0] = (int) rpt_abortAmount;
          retVal = "VOID_TRANSACTIONS_TOTAL_AMOUNT = " + (int) rpt_abortAmount;
          break;
        case INVOICES_TOTAL_AMOUNT:
          data[0] = 0;
          retVal = "INVOICES_TOTAL_AMOUNT = 0";
          break;
        case INVOICES_COUNTER:
          data[0] = 0;
          retVal = "INVOICES_COUNTER = 0";
          break;
        case RECEIPTS_TOTAL_AMOUNT:
          data[0] = 0;
          retVal = "RECEIPTS_TOTAL_AMOUNT = 0";
          break;
        case RECEIPTS_COUNTER:
          data[0] = 0;
          retVal = "RECEIPTS_COUNTER = 0";
          break;
        case DELIVERY_NOTE_COUNTER:
          data[0] = 0;
          retVal = "DELIVERY_NOTE_COUNTER = 0";
          break;
        case A_CLASS_DOCUMENTS_COUNTER:
          data[0] = 0;
          retVal = "A_CLASS_DOCUMENTS_COUNTER = 0";
          break;
        case C_CLASS_DOCUMENTS_COUNTER:
          data[0] = 0;
          retVal = "C_CLASS_DOCUMENTS_COUNTER = 0";
          break;
        case FREE_RECORDS_COUNTER:
          data[0] = 2985;
          retVal = "FREE_RECORDS_COUNTER = 2985";
          break;
        case FAULT_RECORDS_COUNTER:
          data[0] = 0;
          retVal = "FAULT_RECORDS_COUNTER = 0";
          break;
        case LAST_FISCAL_TICKET_NUMBER:
          data[0] = 0;
          retVal = "LAST_FISCAL_TICKET_NUMBER = 0";
          break;
        case LAST_DAY_CLOSURE_NUMBER:
          data[0] = 15;
          retVal = "LAST_DAY_CLOSURE_NUMBER = 15";
          break;
        case HARD_RESETS_COUNTER:
          data[0] = 1;
          retVal = "HARD_RESETS_COUNTER = 1";
          break;
        case PRINTER_LINES_COUNTER:
          data[0] = 0;
          retVal = "PRINTER_LINES_COUNTER = 0";
          break;
        case RECEIPT_LINES_COUNTER:
          data[0] = 1602;
          retVal = "RECEIPT_LINES_COUNTER = 1602";
          break;
        case JOURNAL_LINES_COUNTER:
          data[0] = 28;
          retVal = "JOURNAL_LINES_COUNTER = 28";
          break;
        case LINES_FEED_COUNTER:
          data[0] = 0;
          retVal = "LINES_FEED_COUNTER = 0";
          break;
        case PAPER_JAM_COUNTER:
          data[0] = 0;
          retVal = "PAPER_JAM_COUNTER = 0";
          break;
        case POWER_DOWN_COUNTER:
          data[0] = 11;
          retVal = "POWER_DOWN_COUNTER = 11";
          break;
        case PAPER_CUT_COUNTER:
          data[0] = 75;
          retVal = "PAPER_CUT_COUNTER = 75";
          break;
        case FISCAL_NUMBER:
          data[0] = 53079932;
          retVal = "FISCAL_NUMBER = 53079932";
          break;
        case FPU_INTERNAL_STATUS:
          data[0] = 1;
          retVal = "FPU_INTERNAL_STATUS = 1";
          break;
        case FIRMWARE_LEVEL:
          data[0] = 10154;
          retVal = "FIRMWARE_LEVEL = 10154";
          break;
        case LAST_RESET_DATE:
          data[0] = 2032;
          retVal = "LAST_RESET_DATE = 2032";
          break;
        case EURO_STATUS:
          data[0] = 203230001;
          retVal = "EURO_STATUS = 203230001";
          break;
        default:
          // Unknown codes, including the 0 from a failed parse, answer 0 and leave retVal empty.
          data[0] = 0;
          break;
      }
    }
    else {
      // Calls toString on the object, so a null object raises a NullPointerException here instead
      // of printing anything.
      retVal = object.toString();
      String printVal = formatLine(retVal);

      // Command 7 wraps the raw text in start and end marker lines, each cut or padded to 36
      // characters; the data line starts with a nine-character prefix, so barcode data past 27
      // characters is cut off.
      if (command == 7) {
        vFP.addText(formatLine("### BARCODE INFO START ####"));
        vFP.addText(formatLine("# data = " + retVal));
        vFP.addText(formatLine("### BARCODE INFO END ####"));
      }
      else {
        // Any other command prints exactly one 36-character line, and text past 36 characters is
        // lost.
        vFP.addText(printVal);
      }
    }

  }

  /**
   * Every trace call in this class ends here; the body is empty, so tracing produces no output and
   * has no effect beyond building its argument string.
   */
  private void debugLog(String debugString) {
  }

  public void endFiscalDocument() throws JposException {
    debugLog("######### endFiscalDocument  got called .... ");
  }

  public void endFiscalReceipt(boolean printHeader) throws JposException {
    // Closes the receipt on paper only, with a blank line, a rule and another blank line, each 36
    // wide. Totals move in printRecTotal, not here, so a receipt ended without a zero-payment
    // printRecTotal keeps its items out of the day totals until beginFiscalReceipt discards them.
    debugLog("######### endFiscalReceipt got called .... ");
    String printVal = " ";
    printVal = formatLine(printVal);
    vFP.addText(printVal);
    printVal = "____________________________________";
    printVal = formatLine(printVal);
    vFP.addText(printVal);
    printVal = " ";
    printVal = formatLine(printVal);
    vFP.addText(printVal);

  }

  public void endFixedOutput() throws JposException {
    debugLog("######### endFixedOutput  got called .... ");
  }

  public void endInsertion() throws JposException {
    debugLog("######### endInsertion  got called .... ");
  }

  public void endItemList() throws JposException {
    debugLog("######### endItemList() got called .... ");
  }

  public void endNonFiscal() throws JposException {
    // Ends a non-fiscal document with one rule line; no totals change.
    debugLog("######### endNonFiscal() got called .... ");
    String printVal = "____________________________________";
    printVal = formatLine(printVal);
    vFP.addText(printVal);
  }

  public void endRemoval() throws JposException {
    debugLog("######### endRemoval  got called .... ");
  }

  public void endTraining() throws JposException {
    debugLog("######### endTraining  got called .... ");
  }

  public void errorOccurred(int lastErrorCode, int errorCode, String description) {
    debugLog("######### erroroccured  got called .... ");
  }

  public int getActualCurrency() throws JposException {
    return 0;
  }

  public String getAdditionalHeader() throws JposException {
    debugLog("######### getAdditionalHeader() got called .... ");
    return null;
  }

  public String getAdditionalTrailer() throws JposException {
    debugLog("######### getAdditionalTrailer() got called .... ");
    return "sss";
  }

  public boolean getAsyncMode() throws JposException {
    return false;
  }

  /**
   * The capability getters return literals and don't read the cap fields that setOpenProperty
   * assigns, so changing a cap field doesn't change what these getters report.
   */
  public boolean getCapAdditionalHeader() throws JposException {
    return false;
  }

  public boolean getCapAdditionalLines() throws JposException {
    return false;
  }

  public boolean getCapAdditionalTrailer() throws JposException {
    return false;
  }

  public boolean getCapAmountAdjustment() throws JposException {
    return false;
  }

  public boolean getCapAmountNotPaid() throws JposException {
    return false;
  }

  public boolean getCapChangeDue() throws JposException {
    return false;
  }

  public boolean getCapCheckTotal() throws JposException {
    return false;
  }

  public boolean getCapCoverSensor() throws JposException {
    return false;
  }

  public boolean getCapDoubleWidth() throws JposException {
    return false;
  }

  public boolean getCapDuplicateReceipt() throws JposException {
    return false;
  }

  public boolean getCapEmptyReceiptIsVoidable() throws JposException {
    return false;
  }

  public boolean getCapFiscalReceiptStation() throws JposException {
    return false;
  }

  public boolean getCapFiscalReceiptType() throws JposException {
    return false;
  }

  public boolean getCapFixedOutput() throws JposException {
    return false;
  }

  public boolean getCapHasVatTable() throws JposException {
    return false;
  }

  public boolean getCapIndependentHeader() throws JposException {
    return false;
  }

  public boolean getCapItemList() throws JposException {
    return false;
  }

  public boolean getCapJrnEmptySensor() throws JposException {
    return false;
  }

  public boolean getCapJrnNearEndSensor() throws JposException {
    return false;
  }

  /**
   * The journal and receipt stations are the only ones reported present, here and in
   * getCapRecPresent; getCapSlpPresent reports false.
   */
  public boolean getCapJrnPresent() throws JposException {
    return true;
  }

  public boolean getCapMultiContractor() throws JposException {
    return false;
  }

  public boolean getCapNonFiscalMode() throws JposException {
    return false;
  }

  public boolean getCapOnlyVoidLastItem() throws JposException {
    return false;
  }

  public boolean getCapOrderAdjustmentFirst() throws JposException {
    return false;
  }

  public boolean getCapPackageAdjustment() throws JposException {
    return false;
  }

  public boolean getCapPercentAdjustment() throws JposException {
    return false;
  }

  public boolean getCapPositiveAdjustment() throws JposException {
    return false;
  }

  public boolean getCapPostPreLine() throws JposException {
    return false;
  }

  public boolean getCapPowerLossReport() throws JposException {
    return false;
  }

  public int getCapPowerReporting() throws JposException {
    return 0;
  }

  public boolean getCapPredefinedPaymentLines() throws JposException {
    return false;
  }

  public boolean getCapRecEmptySensor() throws JposException {
    return false;
  }

  public boolean getCapRecNearEndSensor() throws JposException {
    return false;
  }

  public boolean getCapRecPresent() throws JposException {
    return true;
  }

  public boolean getCapReceiptNotPaid() throws JposException {
    return false;
  }

  public boolean getCapRemainingFiscalMemory() throws JposException {
    return false;
  }

  public boolean getCapReservedWord() throws JposException {
    return false;
  }

  public boolean getCapSetCurrency() throws JposException {
    return false;
  }

  public boolean getCapSetHeader() throws JposException {
    return false;
  }

  public boolean getCapSetPOSID() throws JposException {
    return false;
  }

  public boolean getCapSetStoreFiscalID() throws JposException {
    return false;
  }

  public boolean getCapSetTrailer() throws JposException {
    return false;
  }

  public boolean getCapSetVatTable() throws JposException {
    return false;
  }

  public boolean getCapSlpEmptySensor() throws JposException {
    return false;
  }

  public boolean getCapSlpFiscalDocument() throws JposException {
    return false;
  }

  public boolean getCapSlpFullSlip() throws JposException {
    return false;
  }

  public boolean getCapSlpNearEndSensor() throws JposException {
    return false;
  }

  public boolean getCapSlpPresent() throws JposException {
    return false;
  }

  public boolean getCapSlpValidation() throws JposException {
    return false;
  }

  public boolean getCapSubAmountAdjustment() throws JposException {
    return false;
  }

  public boolean getCapSubPercentAdjustment() throws JposException {
    return false;
  }

  public boolean getCapSubtotal() throws JposException {
    return false;
  }

  public boolean getCapTotalizerType() throws JposException {
    return false;
  }

  public boolean getCapTrainingMode() throws JposException {
    return false;
  }

  public boolean getCapValidateJournal() throws JposException {
    return false;
  }

  public boolean getCapXReport() throws JposException {
    return false;
  }

  public String getChangeDue() throws JposException {
    return "QQQ";
  }

  @Override
  public String getCheckHealthText() throws JposException {
    return "QQQ";
  }

  public boolean getCheckTotal() throws JposException {
    return false;
  }

  @Override
  public boolean getClaimed() throws JposException {
    return claimed;
  }

  public int getContractorId() throws JposException {
    return 0;
  }

  public int getCountryCode() throws JposException {
    return 0;
  }

  public boolean getCoverOpen() throws JposException {
    return false;
  }

  public void getData(int param, int[] intData, String[] stringData) throws JposException {
  }

  public void getDate(String[] string) throws JposException {
  }

  public int getDateType() throws JposException {
    return 0;
  }

  public boolean getDayOpened() throws JposException {
    debugLog("######### getDayOpened got called .... ");
    return false;
  }

  public int getDescriptionLength() throws JposException {
    // 36 is the width that formatLine and formatAmountLine give every line: a description of up to
    // 36 characters prints whole on its own, while on an amount line it is cut to 36 minus the
    // width of the formatted amount.
    return 36;
  }

  @Override
  public boolean getDeviceEnabled() throws JposException {
    debugLog("######### getDeviceEnabled() got called .... ");

    return deviceEnabled;
  }

  @Override
  public String getDeviceServiceDescription() throws JposException {
    return "sss";
  }

  @Override
  public int getDeviceServiceVersion() throws JposException {
    return deviceServiceVersion;
  }

  public boolean getDuplicateReceipt() throws JposException {
    return false;
  }

  public int getErrorLevel() throws JposException {
    return 0;
  }

  public int getErrorOutID() throws JposException {
    return 0;
  }

  public int getErrorState() throws JposException {
    return 0;
  }

  public int getErrorStation() throws JposException {
    return 0;
  }

  public String getErrorString() throws JposException {
    return "WWW";
  }

  public int getFiscalReceiptStation() throws JposException {
    return 0;
  }

  public int getFiscalReceiptType() throws JposException {
    return 0;
  }

  public boolean getFlagWhenIdle() throws JposException {
    return false;
  }

  @Override
  public boolean getFreezeEvents() throws JposException {
    return false;
  }

  public boolean getJrnEmpty() throws JposException {
    return false;
  }

  public boolean getJrnNearEnd() throws JposException {
    return false;
  }

  public int getMessageLength() throws JposException {
    return 0;
  }

  public int getMessageType() throws JposException {
    return 0;
  }

  public int getNumHeaderLines() throws JposException {
    // Reads the 5 that setOpenProperty sets, the same count as the headerLines slots that
    // setHeaderLine accepts.
    return numHeaderLines;
  }

  public int getNumTrailerLines() throws JposException {
    return 0;
  }

  public int getNumVatRates() throws JposException {
    return 0;
  }

  public int getOutputID() throws JposException {
    return 0;
  }

  @Override
  public String getPhysicalDeviceDescription() throws JposException {
    return "physicalDeviceDescription";
  }

  @Override
  public String getPhysicalDeviceName() throws JposException {
    return "physicalDeviceName";
  }

  public String getPostLine() throws JposException {
    return "postLine";
  }

  public int getPowerNotify() throws JposException {
    return 0;
  }

  public int getPowerState() throws JposException {
    // Returns the value last set by setOpenProperty or setPowerState.
    return powerState;
  }

  /**
   * Stores the new state and fires a StatusUpdateEvent whose status is the state itself, through
   * the callbacks saved by open; this class sets eventCallbacks only in open, so call this only
   * after open.
   */
  public void setPowerState(int state) {
    powerState = state;
    EventCallbacks ecb = eventCallbacks;
    StatusUpdateEvent statusUpdateEvent = new StatusUpdateEvent(ecb.getEventSource(), state);
    ecb.fireStatusUpdateEvent(statusUpdateEvent);
  }

  public String getPreLine() throws JposException {
    return "preLine";
  }

  public String getPredefinedPaymentLines() throws JposException {
    return "sssss";
  }

  public int getPrinterState() throws JposException {
    return 0;
  }

  public int getQuantityDecimalPlaces() throws JposException {
    return 2;
  }

  public int getQuantityLength() throws JposException {
    return 0;
  }

  public boolean getRecEmpty() throws JposException {
    return false;
  }

  public boolean getRecNearEnd() throws JposException {
    return false;
  }

  public int getRemainingFiscalMemory() throws JposException {
    return 0;
  }

  public String getReservedWord() throws JposException {
    return "reservedWord";
  }

  public int getSlipSelection() throws JposException {
    return 0;
  }

  public boolean getSlpEmpty() throws JposException {
    return false;
  }

  public boolean getSlpNearEnd() throws JposException {
    return false;
  }

  @Override
  public int getState() throws JposException {
    return 0;
  }

  public void getTotalizer(int param1, int param2, String[] string) throws JposException {}

  public int getTotalizerType() throws JposException {
    return 0;
  }

  public boolean getTrainingModeActive() throws JposException {
    return false;
  }

  public void getVatEntry(int param1, int param2, int[] data) throws JposException {}

  protected void initializeMembers() {
    // Resets the service fields to neutral values: flags false, counts zero, strings empty, and
    // new byte buffers of 4, 260 and 7 bytes and five header buffers of 50 bytes replace any
    // earlier arrays. open calls setOpenProperty, not this method. The running totals and
    // headerLines are left untouched.
    checkHealthText = "";
    claimed = false;
    deviceEnabled = false;
    freezeEvents = false;
    physicalDeviceDescription = "[physicalDeviceDescription]";
    physicalDeviceName = "[physicalDeviceName]";
    state = 1; //JPOS_S_CLOSED
    capAdditionalHeader = false;
    capAdditionalLines = false;
    capAdditionalTrailer = false;
    capAmountAdjustment = false;
    capAmountNotPaid = false;
    capChangeDue = false;
    capCheckTotal = false;
    capCoverSensor = false;
    capDoubleWidth = false;
    capDuplicateReceipt = false;
    capEmptyReceiptIsVoidable = false;
    capFiscalReceiptStation = false;
    capFiscalReceiptType = false;
    capFixedOutput = false;
    capHasVatTable = false;
    capIndependentHeader = false;
    capItemList = false;
    capJrnEmptySensor = false;
    capJrnNearEndSensor = false;
    // As in setOpenProperty, the journal and receipt are the only stations marked present.
    capJrnPresent = true;
    capMultiContractor = false;
    capNonFiscalMode = false;
    capOnlyVoidLastItem = false;
    capOrderAdjustmentFirst = false;
    capPackageAdjustment = false;
    capPercentAdjustment = false;
    capPositiveAdjustment = false;
    capPostPreLine = false;
    capPowerLossReport = false;
    capPredefinedPaymentLines = false;
    capReceiptNotPaid = false;
    capRecEmptySensor = false;
    capRecNearEndSensor = false;
    capRecPresent = true;
    capRemainingFiscalMemory = false;
    capReservedWord = false;
    capSetCurrency = false;
    capSetHeader = false;
    capSetPOSID = false;
    capSetStoreFiscalID = false;
    capSetTrailer = false;
    capSetVatTable = false;
    capSlpEmptySensor = false;
    capSlpFiscalDocument = false;
    capSlpFullSlip = false;
    capSlpNearEndSensor = false;
    capSlpPresent = false;
    capSlpValidation = false;
    capSubAmountAdjustment = false;
    capSubPercentAdjustment = false;
    capSubtotal = false;
    capTotalizerType = false;
    capTrainingMode = false;
    capValidateJournal = false;
    capXReport = false;
    actualCurrency = 0;
    additionalHeader = "";
    additionalTrailer = "";
    amountDecimalPlace = 0;
    asyncMode = false;
    changeDue = "";
    checkTotal = false;
    contractorId = 0;
    countryCode = 0;
    coverOpen = false;
    dateType = 0;
    dayOpened = false;
    descriptionLength = 0;
    duplicateReceipt = false;
    errorLevel = 0;
    errorOutID = 0;
    errorState = 0;
    errorStation = 0;
    errorString = "";
    fiscalReceiptStation = 0;
    fiscalReceiptType = 0;
    flagWhenIdle = false;
    jrnEmpty = false;
    jrnNearEnd = false;
    messageLength = 0;
    messageType = 0;
    numHeaderLines = 0;
    numTrailerLines = 0;
    numVatRates = 0;
    postLine = "";
    predefinedPaymentLines = "";
    preLine = "";
    printerState = 0;
    quantityDecimalPlaces = 0;
    quantityLength = 0;
    recEmpty = false;
    recNearEnd = false;
    remainingFiscalMemory = 0;
    reservedWord = "";
    slpEmpty = false;
    slpNearEnd = false;
    slipSelection = 0;
    totalizerType = 0;
    trainingModeActive = false;
    callbacks = null;
    logicalname = "";
    errorText = "";
    errorTextextended = "";
    errorCode = 0;
    printErrStr = "";
    extErrCode = 0;
    ASBBuff = new byte[4];
    ESCsBuff = new byte[260];
    ESCmBuff = new byte[7];
    ESCsLen = 0;
    ESCmLen = 0;
    ESCsFlag = false;
    NAReset = false;
    actualStation = 0;
    GS_ENQStatus = 0;
    beginInsertion = false;
    endInsertion = false;
    beginRemoval = false;
    endRemoval = false;
    SUE_Power = 0;
    SUE_Cover = 0;
    SUE_Receipt = 0;
    SUE_Journal = 0;
    SUE_Slip = 0;
    offlineFlag = false;
    mechErr = false;
    afterErrInitFlag = false;
    freezeEventFlag = false;
    propQueuingMode = "";
    propWaitDocStart = 0;
    propCodePageMapping = "";
    propSpacePage = 0;
    propFiscalCounty = "";
    propPrinterType = "";
    queuingMode = false;
    slipPresent = false;
    codePageMapping = 0;
    COMPort = 0;
    recVoidFirst = false;
    mfcFiscalDocumentType = 0x30;
    mfcDocumentAmount = 0;
    cuBuff = null;
    tpBuff = null;
    totalPayment = 0;
    totalToBePaid = 0;
    textLen1 = 0;
    textLen2 = 0;
    textLen3 = 0;
    textLen4 = 0;
    textLen5 = 0;
    headerLine1 = new byte[50];
    headerLine2 = new byte[50];
    headerLine3 = new byte[50];
    headerLine4 = new byte[50];
    headerLine5 = new byte[50];
    mfcCancel = false;
    setEnablePropertyInit = false;
    AdditionalHeaderTrailer_Len = 0;
  }

  public void inputAvailable(byte[] param1, int param2) {}

  @Override
  public void open(String logicalDeviceName, EventCallbacks ecb) throws JposException {
    // JavaPOS encodes versions as major times 1000000 plus minor times 1000 plus build, so 1007000
    // reads as 1.7.0, matching the FiscalPrinterService17 interface.
    deviceServiceVersion = 1007000;
    eventCallbacks = ecb;
    // setOpenProperty sets the defaults this simulator reports once open; it runs before the
    // frame is built, so the power state the frame reports is kept.
    setOpenProperty();
    vFP = new FiscalPrinterFrame("Fiscal Printer", 40, 60, this, 32);
    if (vFP == null) {
      throw new JposException(111, "Could not create VirtualFiscalPrinter");
    }
    // headerLines is static, so this refill affects every instance of the service in the JVM, not
    // only this one.
    for (int i = 0; i < headerLines.length; i++)
      headerLines[i] = "***********************************";

    // getPhysicalDeviceName returns its own literal and does not read this field.
    physicalDeviceName = "ItalianFiscalPrinterSimulator(in JPos)";
  }

  /**
   * This method and the others that print only their own name leave a marker line in the window,
   * ignore their arguments and change no totals; the marker is added as given, not padded to 36
   * characters.
   */
  public void printDuplicateReceipt() throws JposException {
    vFP.addText("printDuplicateReceipt");
  }

  public void printFiscalDocumentLine(String documentLine) throws JposException {
    vFP.addText("printFiscalDocumentLine");
  }

  public void printFixedOutput(int documentType, int lineChars, String data) throws JposException {
    vFP.addText("printFixedOutput");
  }

  protected int printHelper(byte[] printBuffer, int len, int timeout, boolean slipRequest) {
    return 0;
  }

  /**
   * Prints data as one 36-character line whatever the station argument; a longer text loses its
   * tail, and null data throws at the length check in formatLine.
   */
  public void printNormal(int param, String data) throws JposException {
    String printVal = data;
    printVal = formatLine(printVal);
    vFP.addText(printVal);
  }

  public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
    vFP.addText("printPeriodicTotalsReport");
  }

  public void printPowerLossReport() throws JposException {
    vFP.addText("printPowerLossReport");
  }

  public void printRecCash(long total) throws JposException {
    vFP.addText("printRecCash");
  }

  /**
   * Adds price to both per-receipt sums, then prints description and price on one line; quantity,
   * VAT, unit price and unit name only reach the log. Example: description Milk and price 1250
   * print as Milk padded to 31 characters followed by 12,50, 36 characters in all.
   */
  public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws
      JposException {

    debugLog("+++++++++++++++++++++++++ Output from printRecItem method starts ++++++++++++++++++++++++++++++++++\n");
    debugLog((new Date()).toLocaleString() + "\t" + description + "\t" + price + "\t" + quantity + "\t" + vatInfo + "\t" + unitPrice +
             "\t"
             + unitName);

    debugLog("\ntempItem_grossTotal before adding the l value :" + tempItem_grossTotal);
    // tempItem_grossTotal reaches the day totals at printRecTotal and tempItem_voidTotal reaches
    // the abort total at printRecVoid; beginFiscalReceipt zeroes both.
    tempItem_grossTotal += price;
    tempItem_voidTotal += price;
    debugLog("\ntempItem_grossTotal after adding the l value :" + tempItem_grossTotal);

    debugLog("+++++++++++++++++++++++++ Output from printRecItem method ends ++++++++++++++++++++++++++++++++++++\n");

    String printVal = description;
    printVal = formatAmountLine(description, "" + price);
    vFP.addText(printVal);
  }

  /**
   * Prints the amount with a minus sign when adjustmentType is 1 and with a plus sign for any
   * other type; the receipt sums are not changed, so adjustments never reach the totals. Example:
   * type 1 and amount 200 print the description followed by -2,00. The last argument is not read.
   */
  public void printRecItemAdjustment(int adjustmentType, String description, long liarg, int irarg) throws JposException {
    String printVal = description;
    String priceVal = null;
    if (adjustmentType == 1) {
      priceVal = "-" + liarg;
    }
    else {
      priceVal = "+" + liarg;
    }
    printVal = formatAmountLine(description, priceVal);
    //Now we know it can be printed on 1 line
    vFP.addText(printVal);

  }

  /**
   * Builds one 36-character line from a label and an amount written in hundredths. A leading
   * non-digit is kept as a sign, the digits get a comma before the last two and a dot before the
   * thousands, and the label is cut or padded so the amount ends at column 36. x must be non-empty
   * because its first character is read; callers build it by string concatenation with a number,
   * which is never empty.
   */
  public String formatAmountLine(String textVal, String x) {
    x = x.trim();
    char token = ' ';

    char firstChar = x.charAt(0);

    if (! (firstChar >= '0' && firstChar <= '9')) {
      // Keep the sign character aside and strip it from the digits
      token = firstChar;

      // Example: -5 keeps the minus sign as token and goes on with 5.
      x = x.substring(1, x.length());
    }
    //Make sure x is at least 3 places big

    while (x.length() < 3) {
      // Amounts under one unit get leading zeros: 5 becomes 005 and ends as 0,05.
      x = "0" + x;
    }

    // From six digits up a dot goes five places from the right, in front of the thousands and the
    // fraction: 123456 becomes 1.23456 and ends as 1.234,56, and 12345678 becomes 123.45678 and
    // ends as 123.456,78.
    if (x.length() >= 6) {
      // Insert thousands separators
      x = x.substring(0, x.length() - 5) + '.' + x.substring(x.length() - 5, x.length());
      while ( (x.substring(0, x.indexOf('.')).length()) > 3) {
        x = x.substring(0, x.indexOf('.') - 3) + '.' + x.substring(x.indexOf('.'), x.length());

      }
    }

    // The comma splits off the last two digits as the fraction: 005 gives 0,05 and 1.23456 gives
    // 1.234,56.
    String val1 = x.substring(0, x.length() - 2) + ',' + x.substring(x.length() - 2, x.length());
    val1 = val1.trim();

    // The sign goes back in front only after grouping, so it is never counted as a digit: -5 ends
    // as -0,05.
    if (token != ' ') {
      val1 = token + val1;
    }

    String desc = textVal;

    // The label takes up the rest of the width: with the amount 12,50 the label is cut or padded
    // to 31 characters, so the line comes to 36.
    if (desc.length() + val1.length() > 36) {
      desc = desc.substring(0, 36 - val1.length());
    }
    else if (desc.length() + val1.length() < 36) {
      while (desc.length() + val1.length() < 36) {
        desc = desc + " ";
      }
    }
    desc += val1;

    return desc;
  }

  /**
   * Used for banners, rules, printNormal and directIO text; a null text throws at the length
   * check.
   */
  public String formatLine(String textVal) {
    // Cut or pad the text to the 36-character line width
    String printVal = textVal;

    if (printVal.length() > 36) {
      printVal = printVal.substring(0, 36);
    }
    else if (printVal.length() < 36) {
      while (printVal.length() < 36) {
        printVal = printVal + " ";
      }
    }
    return printVal;
  }

  public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long li, String ls2) throws
      JposException {
    vFP.addText("printRecItemFuel");
  }

  public void printRecItemFuelVoid(String description, long price, int vatInfo, long unitPrice) throws JposException {
    vFP.addText("printRecItemFuelVoid");
  }

  /**
   * Prints the message as given, without cutting or padding it to the 36-character width.
   */
  public void printRecMessage(String message) throws JposException {
    vFP.addText(message);
  }

  public void printRecNotPaid(String description, long price) throws JposException {
    vFP.addText("printRecNotPaid");
  }

  public void printRecPackageAdjustVoid(int vatInfo, String s) throws JposException {
    vFP.addText("printRecPackageAdjustVoid");
  }

  public void printRecPackageAdjustment(int vatInfo, String s, String s2) throws JposException {
    vFP.addText("printRecPackageAdjustment");
  }

  /**
   * Always puts a minus sign before the amount and leaves the totals alone; a price of 300 prints
   * as -3,00 at the end of the description line.
   */
  public void printRecRefund(String description, long price, int vatInfo) throws JposException {
    String printVal = description;
    String amountVal = "-" + price;
    printVal = formatAmountLine(description, amountVal);

    //Now we know it can be printed on 1 line
    vFP.addText(printVal);
  }

  public void printRecRefundVoid(String description, long price, int vatInfo) throws JposException {
    vFP.addText("printRecRefundVoid");
  }

  /**
   * Prints the label with the price passed in; the amount is not compared with the receipt sums,
   * and no totals change.
   */
  public void printRecSubtotal(long price) throws JposException {
    String printVal = "SUBTOTALE \u20ac";
    String amountVal = "" + price;

    printVal = formatAmountLine(printVal, amountVal);
    //Now we know it can be printed on 1 line
    vFP.addText(printVal);
  }

  public void printRecSubtotalAdjustVoid(int li, long irarg) throws JposException {
    vFP.addText("printRecSubtotalAdjustVoid");
  }

  /**
   * Joins the literal prefix, the description and the raw amount with no spaces, padding or
   * decimal formatting, so an amount of 150 prints as 150, not 1,50.
   */
  public void printRecSubtotalAdjustment(int li, String s, long lss) throws JposException {
    String printVal = "sa" + s + lss;
    vFP.addText(printVal);
  }

  public void printRecTaxID(String TaxID) throws JposException {
    vFP.addText("printRecTaxID");
  }

  /**
   * A zero payment marks the receipt total: it adds total to rpt_grossTotal, moves the receipt's
   * item sum into item_grossTotal, then prints a rule and the total line. A non-zero payment only
   * prints a line with paymentType as the label and the payment as the amount. Example: a total of
   * 1250 with payment 0 prints the total label with 12,50 and adds 1250 to rpt_grossTotal; a
   * following call with payment 2000 and type CASH prints CASH with 20,00.
   */
  public void printRecTotal(long total, long payment, String paymentType) throws JposException {

    debugLog("------------------------- Output from printRecTotal method starts --------------------------------\n");
    debugLog( (new Date()).toLocaleString() + "\t" + total + "\t" + payment + "\t" + paymentType);

    String printVal = null;
    String priceVal = null;
    if (payment == 0) {
      debugLog("\nrpt_grossTotal before adding the l value :" + rpt_grossTotal);
      debugLog("\nrpt_NetTotal before adding the ll value :" + rpt_netTotal);
      rpt_grossTotal += total;
      // payment is zero inside this branch, so rpt_netTotal doesn't change here.
      rpt_netTotal += payment;
      debugLog("\nrpt_grossTotal after adding the l value :" + rpt_grossTotal);
      debugLog("\nrpt_NetTotal after adding the ll value :" + rpt_netTotal);

      item_grossTotal += tempItem_grossTotal;
      // Clearing the item sum means a second zero-payment call on the same receipt adds its total
      // again but adds no item prices.
      tempItem_grossTotal = 0;
    }
    debugLog("------------------------- Output from printRecTotal method ends ----------------------------------\n");

    printVal = paymentType;
    if (payment == 0) {
      printVal = "TOTALE \u20ac";
      priceVal = "" + total;
      // The rule is added as given, not passed through formatLine.
      vFP.addText("------------------------------------");
    }
    else {
      priceVal = "" + payment;
    }
    printVal = formatAmountLine(printVal, priceVal);
    //Now we know it can be printed on 1 line
    vFP.addText(printVal);
  }

  /**
   * Prints the cancel notice and a rule, then adds one to the abort count and the receipt's item
   * sum to the abort total; the description is not printed. Both per-receipt sums stay as they are
   * until the next beginFiscalReceipt zeroes them, so a second printRecVoid before then adds the
   * same sum again.
   */
  public void printRecVoid(String description) throws JposException {
    String printVal = "TRANSAZIONE ANNULLATA";
    vFP.addText(printVal);

    printVal = "____________________________________";
    printVal = formatLine(printVal);
    vFP.addText(printVal);

    debugLog("-----------------------Output from printRecVoid() starts -------------------------------------\n");

    rpt_abortCount += 1;
    rpt_abortAmount += tempItem_voidTotal;
    tempRpt_grossTotal = 0;

    debugLog("-----------------------Output from printRecVoid() ends -------------------------------------");

  }

  /**
   * Prints a minus sign when quantity is 1 and a plus sign for any other quantity. The void only
   * prints, so the item's price stays in the per-receipt sums and reaches the totals at
   * printRecTotal.
   */
  public void printRecVoidItem(String description, long price, int quantity, int vatInfo, long unitPrice, int adjustmentType) throws
      JposException {
    debugLog("-----------------------Output from printRecVoidItem() starts -------------------------------------\n");

    debugLog("\t" + description + "\t" + price + "\t" + quantity + "\t" + vatInfo + "\t" + unitPrice + "\t" + adjustmentType);

    debugLog("-----------------------Output from printRecVoidItem() ends -------------------------------------");

    String printVal = description;
    String priceVal = null;
    if (quantity == 1) {
      priceVal = "-" + price;
    }
    else {
      priceVal = "+" + price;
    }
    printVal = formatAmountLine(description, priceVal);
    //Now we know it can be printed on 1 line
    vFP.addText(printVal);

  }

  public void printReport(int param, String date1, String date2) throws JposException {
    vFP.addText("printReport");
  }

  public void printXReport() throws JposException {
    vFP.addText("printReport");
  }

  /**
   * Prints a marker and a title, then the day totals: Gross Total from item_grossTotal, Net Total
   * from rpt_grossTotal, the abort count and the abort total. It then zeroes all five running
   * totals so the next day starts from nothing. Example: one receipt with a 1250 item totalled at
   * 1250 and one voided receipt with a 300 item print 12,50, 12,50, 1 and 3,00.
   */
  public void printZReport() throws JposException {
    vFP.addText("printXReport");

    String printVal = "\n\n      EODReport\n";
    vFP.addText(printVal);

    vFP.addText(printVal = formatAmountLine(" Gross Total  ", "" + item_grossTotal));
    vFP.addText(printVal = formatAmountLine(" Net Total    ", "" + rpt_grossTotal));
    // The count is printed raw, not as an amount, because it is a plain number rather than
    // hundredths.
    vFP.addText(" Abort Count                   " + rpt_abortCount);

    vFP.addText(printVal = formatAmountLine(" Abort Total  ", "" + rpt_abortAmount));
    rpt_grossTotal = 0;
    rpt_netTotal = 0;
    rpt_abortCount = 0;
    rpt_abortAmount = 0;
    item_grossTotal = 0;

    debugLog("printZReport got called ----------------------------");

  }

  protected void prtResetInit() throws JposException {
    vFP.addText("prtResetInit");
    debugLog("######### prtResetInit  got called .... ");
  }

  @Override
  public void release() throws JposException {
    vFP.addText("release");
    debugLog("######### release  got called .... ");
    claimed = false;
  }

  public void resetPrinter() throws JposException {
    vFP.addText("resetPrinter");
    debugLog("######### resetPrinter  got called .... ");
  }

  protected int sendData(int param, byte[] cmd, int len, boolean wait) {
    return 0;
  }

  public void setAdditionalHeader(String param) throws JposException {}

  public void setAdditionalTrailer(String param) throws JposException {}

  public void setAsyncMode(boolean param) throws JposException {}

  public void setChangeDue(String param) throws JposException {}

  public void setCheckTotal(boolean param) throws JposException {}

  protected void setClaimProperty() throws JposException {}

  public void setContractorId(int param) throws JposException {}

  public void setCurrency(int param) throws JposException {}

  public void setDate(String dateStr) throws JposException {
    debugLog("######### setDate() got called .... ");
  }

  public void setDateType(int param) throws JposException {}

  /**
   * Enables or disables the device, then passes the state on to DeviceService.
   */
  @Override
  public void setDeviceEnabled(boolean param) throws JposException {
    debugLog("######### serDeviceEnabled() got called .... ");
    // The empty setEnabledProperty hook runs before the flag changes; if it threw, the device
    // would keep its old enabled state.
    setEnabledProperty();
    deviceEnabled = param;

    super.setDeviceEnabled(deviceEnabled);
  }

  public void setDuplicateReceipt(boolean param) throws JposException {}

  protected void setEnabledProperty() throws JposException {

  }

  public void setFiscalReceiptStation(int param) throws JposException {}

  public void setFiscalReceiptType(int param) throws JposException {}

  public void setFlagWhenIdle(boolean param) throws JposException {}

  @Override
  public void setFreezeEvents(boolean param) throws JposException {}

  /**
   * Prints a separator and the header. For index 1 to 5 it also prints the old text of that slot
   * and the header again, then stores the header in slot index minus one; any other index, such as
   * 0 or 6, only prints and leaves headerLines unchanged. The stored headers are shared by all
   * instances because headerLines is static. The last argument is not read.
   */
  public void setHeaderLine(int index, String header, boolean param3) throws JposException {
    vFP.addText("*******************************");
    vFP.addText(header);
    if (index > 0 && index < 6) {
      vFP.addText(headerLines[index - 1]);
      vFP.addText(header);
      headerLines[index - 1] = header;
    }

  }

  public void setMessageType(int param) throws JposException {}

  /**
   * Sets the values an open device reports. Several fields are set twice and the later value wins:
   * printerState ends as 1, not 3, and checkTotal follows capCheckTotal, which is true here.
   */
  protected void setOpenProperty() throws JposException {

    capPowerReporting = 0;
    powerNotify = 0;
    powerState = 2000;

    capAdditionalHeader = false;
    capAdditionalLines = true;
    capAdditionalTrailer = true;
    capAmountAdjustment = true;
    capAmountNotPaid = true;
    capChangeDue = true;
    capCheckTotal = true;
    capCoverSensor = true;
    capDoubleWidth = true;
    capDuplicateReceipt = false;
    capEmptyReceiptIsVoidable = true;
    capFiscalReceiptStation = false;
    capFiscalReceiptType = false;
    capFixedOutput = false;
    capHasVatTable = false;
    capIndependentHeader = false;
    capItemList = false;
    capJrnEmptySensor = true;
    capJrnNearEndSensor = true;
    capJrnPresent = true;
    capMultiContractor = false;
    capNonFiscalMode = true;
    capOnlyVoidLastItem = false;
    capOrderAdjustmentFirst = false;
    capPackageAdjustment = false;
    capPercentAdjustment = false;
    capPositiveAdjustment = false;
    capPostPreLine = true;
    capPowerLossReport = false;
    capPredefinedPaymentLines = false;
    capReceiptNotPaid = true;
    capRecEmptySensor = true;
    capRecNearEndSensor = true;
    capRecPresent = true;
    capRemainingFiscalMemory = false;
    capReservedWord = true;
    capSetCurrency = true;
    capSetHeader = true;
    capSetPOSID = false;
    capSetStoreFiscalID = false;
    capSetTrailer = false;
    capSetVatTable = false;
    // slipPresent is not set in this method, so the six slip flags copy its current value, which
    // is false for a new instance.
    capSlpPresent = slipPresent;
    capSlpEmptySensor = slipPresent;
    capSlpFiscalDocument = slipPresent;
    capSlpFullSlip = slipPresent;
    capSlpNearEndSensor = slipPresent;
    capSlpValidation = slipPresent;
    capSubAmountAdjustment = true;
    capSubPercentAdjustment = false;
    capSubtotal = true;
    capTotalizerType = true;
    capTrainingMode = true;
    capValidateJournal = false;
    capXReport = false;
    amountDecimalPlace = 0;
    asyncMode = false;
    if (capCheckTotal) {
      checkTotal = true;
    }
    else {
      checkTotal = false;
    }
    descriptionLength = 0;
    duplicateReceipt = false;
    errorLevel = 1;
    errorState = 0;
    errorStation = 0;
    errorString = "";
    reservedWord = "TOTALE";
    flagWhenIdle = false;

    numHeaderLines = 5;
    numTrailerLines = 0;
    numVatRates = 0;
    predefinedPaymentLines = "";

    actualStation = 3;
    printerState = 3;

    actualCurrency = 0;
    additionalHeader = "";
    additionalTrailer = "";
    amountDecimalPlace = 0;
    asyncMode = false;
    changeDue = "";
    if (capCheckTotal) {
      checkTotal = true;
    }
    else {
      checkTotal = false;
    }
    contractorId = 0;
    countryCode = 8;
    coverOpen = false;
    dateType = 0;
    dayOpened = false;
    descriptionLength = 0;
    duplicateReceipt = false;
    errorLevel = 1;
    errorOutID = 0;
    errorState = 0;
    errorStation = 0;
    errorString = "";
    fiscalReceiptStation = 0;
    fiscalReceiptType = 0;
    flagWhenIdle = false;
    jrnEmpty = false;
    jrnNearEnd = false;
    messageLength = 34;
    messageType = 24;
    numHeaderLines = 5;
    numTrailerLines = 0;
    numVatRates = 0;
    postLine = "";
    predefinedPaymentLines = "";
    preLine = "";
    printerState = 1;
    quantityDecimalPlaces = 0;
    quantityLength = 0;
    recEmpty = false;
    recNearEnd = false;
    remainingFiscalMemory = 0;
    reservedWord = "TOTALE";
    slpEmpty = false;
    slpNearEnd = false;
    slipSelection = 0;
    totalizerType = 0;
    trainingModeActive = false;

    textLen1 = 2;
    textLen2 = 2;
    textLen3 = 2;
    textLen4 = 2;
    textLen5 = 2;

    recVoidFirst = false;
    mfcCancel = false;
    ESCsFlag = false;
    setEnablePropertyInit = false;

  }

  public void setPOSID(String param1, String param2) throws JposException {}

  public void setPostLine(String param) throws JposException {}

  public void setPowerNotify(int param) throws JposException {}

  public void setPreLine(String param) throws JposException {}

  public void setSlipSelection(int param) throws JposException {}

  public void setStoreFiscalID(String param) throws JposException {}

  public void setTotalizerType(int param) throws JposException {}

  public void setTrailerLine(int param1, String param2, boolean param3) throws JposException {}

  public void setVatTable() throws JposException {}

  public void setVatValue(int param1, String param2) throws JposException {}

  public void statusUpdateOccurred(int param) {}

  public void traceAndThrowJposException(JposException ex) throws JposException {}

  protected void valueToTpbufferRight(int param) {}

  public void verifyItem(String param1, int param2) throws JposException {}



  /**
   * Day totals in hundredths, kept per instance, read by directIO and printZReport and zeroed by
   * printZReport: rpt_grossTotal sums receipt totals, rpt_netTotal is added to only in the
   * zero-payment branch of printRecTotal, rpt_abortCount and rpt_abortAmount count voided receipts
   * and sum their items, and item_grossTotal sums the item prices of totalled receipts.
   */
  long rpt_grossTotal = 0;
  long rpt_netTotal = 0;
  long rpt_abortCount = 0;
  long rpt_abortAmount =  0;
  long item_grossTotal =  0;
  long tempRpt_grossTotal =  0;
  /**
   * Per-receipt sums of item prices: beginFiscalReceipt zeroes both, printRecItem adds to both,
   * printRecTotal moves the gross one into item_grossTotal and printRecVoid adds the void one to
   * rpt_abortAmount.
   */
  long tempItem_grossTotal = 0;
  long tempItem_voidTotal = 0;

  private final static String VSS_REVISION = "$Revision: 1.1.1.1 $";
  private final static String VSS_DATE = "$Modtime:: 2.10.:3 11:11    $";

  private final static int CP_OFF = 0;
  private final static int CP_OEM = 1;
  private final static int CP_ON = 2;

//read only property inquiry
  protected String checkHealthText;
  /**
   * Set by claim, cleared by release and read by getClaimed.
   */
  protected boolean claimed;
  protected boolean deviceEnabled;
  protected boolean freezeEvents;
  protected int outputID;
  protected String physicalDeviceDescription;
  protected String physicalDeviceName;
  protected int state;
//ReadOnly Capability inquiry
  protected int capPowerReporting;
  protected int powerNotify;
  /**
   * Reported by getPowerState; setOpenProperty sets it, and setPowerState changes it while firing
   * a status event.
   */
  protected int powerState;

  protected boolean capAdditionalHeader;
  protected boolean capAdditionalLines;
  protected boolean capAdditionalTrailer;
  protected boolean capAmountAdjustment;
  protected boolean capAmountNotPaid;
  protected boolean capChangeDue;
  protected boolean capCheckTotal;
  protected boolean capCoverSensor;
  protected boolean capDoubleWidth;
  protected boolean capDuplicateReceipt;
  protected boolean capEmptyReceiptIsVoidable;
  protected boolean capFiscalReceiptStation;
  protected boolean capFiscalReceiptType;
  protected boolean capFixedOutput;
  protected boolean capHasVatTable;
  protected boolean capIndependentHeader;
  protected boolean capItemList;
  protected boolean capJrnEmptySensor;
  protected boolean capJrnNearEndSensor;
  protected boolean capJrnPresent;
  protected boolean capMultiContractor;
  protected boolean capNonFiscalMode;
  protected boolean capOnlyVoidLastItem;
  protected boolean capOrderAdjustmentFirst;
  protected boolean capPackageAdjustment;
  protected boolean capPercentAdjustment;
  protected boolean capPositiveAdjustment;
  protected boolean capPostPreLine;
  protected boolean capPowerLossReport;
  protected boolean capPredefinedPaymentLines;
  protected boolean capReceiptNotPaid;
  protected boolean capRecEmptySensor;
  protected boolean capRecNearEndSensor;
  protected boolean capRecPresent;
  protected boolean capRemainingFiscalMemory;
  protected boolean capReservedWord;
  protected boolean capSetCurrency;
  protected boolean capSetHeader;
  protected boolean capSetPOSID;
  protected boolean capSetStoreFiscalID;
  protected boolean capSetTrailer;
  protected boolean capSetVatTable;
  protected boolean capSlpEmptySensor;
  protected boolean capSlpFiscalDocument;
  protected boolean capSlpFullSlip;
  protected boolean capSlpNearEndSensor;
  protected boolean capSlpPresent;
  protected boolean capSlpValidation;
  protected boolean capSubAmountAdjustment;
  protected boolean capSubPercentAdjustment;
  protected boolean capSubtotal;
  protected boolean capTotalizerType;
  protected boolean capTrainingMode;
  protected boolean capValidateJournal;
  protected boolean capXReport;
  //ReadOnly property inquiry
  protected int actualCurrency;
  protected String additionalHeader;
  protected String additionalTrailer;
  protected int amountDecimalPlace;
  protected boolean asyncMode;
  protected String changeDue;
  protected boolean checkTotal;
  protected int contractorId;
  protected int countryCode;
  protected boolean coverOpen;
  protected int dateType;
  protected boolean dayOpened;
  protected int descriptionLength;
  protected boolean duplicateReceipt;
  protected int errorLevel;
  protected int errorOutID;
  protected int errorState;
  protected int errorStation;
  protected String errorString;
  protected int fiscalReceiptStation;
  protected int fiscalReceiptType;
  protected boolean flagWhenIdle;
  protected boolean jrnEmpty;
  protected boolean jrnNearEnd;
  protected int messageLength;
  protected int messageType;
  protected int numHeaderLines;
  protected int numTrailerLines;
  protected int numVatRates;
  protected String postLine;
  protected String predefinedPaymentLines;
  protected String preLine;
  protected int printerState;
  protected int quantityDecimalPlaces;
  protected int quantityLength;
  protected boolean recEmpty;
  protected boolean recNearEnd;
  protected int remainingFiscalMemory;
  protected String reservedWord;
  protected boolean slpEmpty;
  protected boolean slpNearEnd;
  protected int slipSelection;
  protected int totalizerType;
  protected boolean trainingModeActive;

  //JPOS specific
  static boolean debug = Boolean.getBoolean("WNJavaPOS.debug.ds.FiscalPrinterItaly");

  final String serviceConfSubkey = "service.FiscalPrinter.";
  protected String traceModule;
  protected EventCallbacks callbacks;
  protected String logicalname;
  protected String errorText;
  protected String errorTextextended;
  protected int errorCode;
  protected String printErrStr;
  protected int extErrCode;
  protected byte[] ASBBuff;
  protected byte[] ESCsBuff;
  protected byte[] ESCmBuff;
  protected int ESCsLen;
  protected int ESCmLen;
  protected boolean ESCsFlag;
  protected boolean NAReset;
  protected int actualStation;
  protected byte GS_ENQStatus;
  protected boolean beginInsertion;
  protected boolean endInsertion;
  protected boolean beginRemoval;
  protected boolean endRemoval;
  //use to  check for status events
  protected int SUE_Power;
  protected int SUE_Cover;
  protected int SUE_Receipt;
  protected int SUE_Journal;
  protected int SUE_Slip;
  protected boolean offlineFlag;
  protected boolean mechErr;
  protected boolean afterErrInitFlag;
  protected boolean freezeEventFlag;
  // *** Properties
  protected String propQueuingMode;
  protected int propWaitDocStart;
  protected String propCodePageMapping;
  protected int propSpacePage;
  protected String propFiscalCounty;
  protected String propPrinterType;
  protected boolean queuingMode;
  protected boolean slipPresent;
  protected int codePageMapping;
  protected int COMPort;
  protected boolean recVoidFirst;
  protected int mfcFiscalDocumentType;
  protected int mfcDocumentAmount;
  protected byte[] cuBuff;
  protected byte[] tpBuff;
  protected long totalPayment;
  protected long totalToBePaid;
  protected int textLen1;
  protected int textLen2;
  protected int textLen3;
  protected int textLen4;
  protected int textLen5;
  protected byte[] headerLine1;
  protected byte[] headerLine2;
  protected byte[] headerLine3;
  protected byte[] headerLine4;
  protected byte[] headerLine5;
  protected boolean mfcCancel;
  protected boolean setEnablePropertyInit;
  protected int AdditionalHeaderTrailer_Len;
  Object Sync;

  static final byte NUL = 0x00;
  static final byte ENQ = 0x05;
  static final byte LF = 0x0A;
  static final byte FF = 0x0C;
  static final byte CR = 0x0D;
  static final byte DLE = 0x10;
  static final byte ESC = 0x1B;
  static final byte GS = 0x1D;
  static final byte BLANK = 0x20;
  static final int MFB = 0x80;
  static final int MFB1 = 0x81;
  static final int MFB2 = 0x82;
  static final int MFE = 0x83;
  static final int TIMER1 = 1000;
  static final int TIMER2 = 6000;
  static final int interval = 30;
  static final int tryNr = 300;
  static final int ArticleSell_Len = 28;
  static final int StornoComment_Len = 18;
  static final int AdjustmentComment_Len = 22;
  static final int ResoComment_Len = 24;
  static final int RecNotPaid_Len = 1;
  static final int TaxIdLen_Len = 18;
  
  static final int SetHeader_Num = 5;
  static final int PrintLine_Len = 31;
  
  static final int FreePrintRestricted_Len = 34;
  static final int Message_Len = 34;
  static final int PrePostLine_Len = 34;
  static final int ChangeDue_Len = 34;
  static final int FreePrintNormal_Len_ND77 = 240;
  static final int FreePrintNormal_Len_THF = 40;

  /**  Controller Commands */
  static final int GET_END_OF_DAY_DATE =         2;
  static final int SET_FISCAL_DOCUMENT_TYPE =    3;
  static final int INIT_HWDATA =                 0x001FC49E;
  static final int INIT_FORMAT_MFMEM =           0x001FC49F;
  static final int INIT_FORMAT_MFMEM_FULLY =     0x001FC4A0;
  static final int INIT_WRITE_SNO_BL =           0x001FC4A1;
  static final int SET_CURRENCY_CHANGE_DATE =    0x001FC4A2;

  final static long L0 = 0x0000000000000000l;
  final static long L50 = 0x0000000000000032l;
  final static long L100 = 0x0000000000000064l;
  final static long L5000 = 0x0000000000001388l;
  final static long L10000 = 0x0000000000002710l;
  final static long _I64_MAX = 1000000000L;
  final static long _I64_MIN = -1000000001L;

  /**
   * Query codes that directIO command 4 reads as hex after the two-character prefix; each code
   * selects one case of its switch, which is why they must stay compile-time constants with
   * distinct values.
   */
  public final static int TOTAL_AMOUNT_REGULAR_ITEM =0x20;
  public final static int TOTAL_AMOUNT_DISCOUNTS = 0x21;
  public final static int TOTAL_AMOUNT_VOID_ITEMS =0x22;
  public final static int TOTAL_AMOUNT_RETURNED_ITEMS =0x23;
  public final static int TOTAL_AMOUNT_CASHED = 0x24;
  public final static int TOTAL_AMOUNT_NOT_CASHED =0x25;
  public final static int TOTAL_AMOUNT = 0x26;
  public final static int PREVIOUS_GRAND_TOTAL = 0x27;
  public final static int CURRENT_GRAND_TOTAL = 0x28;
  public final static int VOID_TRANSACTIONS_COUNTER = 0x29;
  public final static int VOID_TRANSACTIONS_TOTAL_AMOUNT = 0x2A;
  public final static int INVOICES_TOTAL_AMOUNT = 0x2B;
  public final static int INVOICES_COUNTER = 0x2C;
  public final static int RECEIPTS_TOTAL_AMOUNT = 0x2D;
  public final static int RECEIPTS_COUNTER = 0x2E;
  public final static int DELIVERY_NOTE_COUNTER = 0x2F;
  public final static int A_CLASS_DOCUMENTS_COUNTER = 0x30;
  public final static int C_CLASS_DOCUMENTS_COUNTER = 0x31;
  public final static int FREE_RECORDS_COUNTER = 0x32;
  public final static int FAULT_RECORDS_COUNTER = 0x33;
  public final static int LAST_FISCAL_TICKET_NUMBER = 0x34;
  public final static int LAST_DAY_CLOSURE_NUMBER = 0x35;
  public final static int HARD_RESETS_COUNTER = 0x36;
  public final static int PRINTER_LINES_COUNTER = 0x37;
  public final static int RECEIPT_LINES_COUNTER = 0x38;
  public final static int JOURNAL_LINES_COUNTER = 0x39;
  public final static int LINES_FEED_COUNTER = 0x3A;
  public final static int PAPER_JAM_COUNTER = 0x3B;
  public final static int POWER_DOWN_COUNTER = 0x3C;
  public final static int PAPER_CUT_COUNTER = 0x3D;
  public final static int FISCAL_NUMBER = 0x3E;
  public final static int FPU_INTERNAL_STATUS = 0x3F;
  public final static int FIRMWARE_LEVEL = 0x40;
  public final static int LAST_RESET_DATE = 0x43;
  public final static int EURO_STATUS = 0x44;
  public final static int SENSOR_STATUS = 0x04;

  /**
   * Five header slots shared by every instance because the array is static; open fills each with
   * asterisks, and setHeaderLine replaces slot index minus one for indexes 1 to 5.
   */
  private static String [] headerLines = new String [5];

}
