/*
 * Drives a loyalty terminal over a jssc serial port. Connect opens the port kept in
 * SPAN_2.serialPort and registers SPAN_2.SerialPortReader as its listener. The send methods build
 * a hex-text request frame, add an XOR check byte and write it as raw bytes. getData reads the
 * text in SPAN_2.DataRec and returns either a pipe-separated result built from tagged fields or a
 * status message, and it answers the terminal with 0x06. Results sit in static fields that every
 * instance shares, and each send method resets most of them first. The flags CutOneTime,
 * AddOneTime and IsVoidTran tie the amount bookkeeping to the request that was last sent.
 */
package Loyalty;

import SPAN.SPAN_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import jssc.SerialPort;
import jssc.SerialPortException;

public class Loyalty_2 {

    private InputStream input = null;
    private OutputStream output = null;
    static InputStream inputStream;

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
    }

    /**
     * Works from SPAN_2.DataRec, which it treats as space-separated hex byte pairs, and takes one
     * of three paths. Text with more than two "DF" blocks is parsed into the static fields and
     * joined with "|". Text containing "01 00 02" is mapped to a status phrase. Any other text
     * longer than five characters is acknowledged and returned as it is. The buffer is cleared on
     * each path except when an exception leaves through the outer catch.
     */
    public String getData() {
        String RTNText = "";
        try {
            // Text of five characters or fewer skips all parsing and reaches the end unchanged, so
            // it is returned raw, or "" if it is empty.
            if (SPAN_2.DataRec.length() > 5) {
                String FullBuff = "";
                // Splitting on "DF" gives index 0 as the frame header, so the loop below starts at
                // 1. Inside a block, token 1 holds the tag and values start at token 3. The last
                // byte is the frame's check byte, not part of the last tag, and is left out.
                String[] BuffArr = SPAN_2.DataRec.substring(0, SPAN_2.DataRec.lastIndexOf(' ')).split("DF");
                FullBuff = SPAN_2.DataRec;
                // More than two pieces means at least two "DF" blocks after the header. Text with
                // fewer pieces falls through to the status check below.
                if (BuffArr.length > 2) {
                    // each "DF" block: tag id in the second token, value bytes from the fourth token on
                    for (int ArrCount = 1; ArrCount < BuffArr.length; ArrCount++) {
                        String[] SpaceArr = BuffArr[ArrCount].split(" ");
                        // Tags are matched with contains and the first matching branch wins. A
                        // later branch is reached only when no earlier tag text occurs in token 1.
                        if (SpaceArr[1].contains("02")) {
                            CardNumber = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                CardNumber += myInt;
                            }
                        } else if (SpaceArr[1].contains("04")) {
                            Points = "";
                            // Each value token is read as decimal digits and not as hex. The
                            // string is re-parsed after every append, which drops leading zeros.
                            // Tokens "00", "01", "50" give "00"→"0", then "001"→"1", then "150". A
                            // run longer than int range throws NumberFormatException, and the
                            // outer catch returns its message.
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                Points += SpaceArr[spaceCount];
                                int pointTemp = Integer.parseInt(Points);
                                Points = pointTemp + "";
                            }
                        } else if (SpaceArr[1].contains("0B")) {
                            TraceNumber = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TraceNumber += myInt;
                            }
                        } else if (SpaceArr[1].contains("0C")) {
                            DateTime1 = "";
                            String[] dateTimeArr = new String[12];

                            int dateCount = 0;
                            // Decodes each byte as a character and pairs them into the even slots.
                            // Characters c0 c1 go to slot 0, c2 c3 to slot 2, and so on up to slot
                            // 10. More than twelve characters index past the array and throw,
                            // which the outer catch turns into its message.
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                if (dateCount % 2 == 0) {
                                    if (myInt + "" != null) {
                                        dateTimeArr[dateCount] = myInt + "";
                                        dateCount++;
                                    }
                                } else if (myInt + "" != null) {
                                    dateTimeArr[dateCount - 1] += myInt + "";
                                    dateCount++;
                                }
                            }

                            // The characters "150324103045" give "15-03-2024 10:30:45". Slots left
                            // unfilled by a shorter value appear as "null" in the text.
                            DateTime1 = dateTimeArr[0] + "-" + dateTimeArr[2] + "-" + "20" + dateTimeArr[4] + " " + dateTimeArr[6] + ":" + dateTimeArr[8] + ":" + dateTimeArr[10];

                        } else if (SpaceArr[1].contains("0E")) {
                            CardExpirationDate = "";
                            String[] dateTimeArr = new String[4];
                            int dateCount = 0;
                            // Unlike the other tags, these tokens are kept as raw hex text and are
                            // not decoded to characters. The first two tokens are joined into slot
                            // 0.
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {

                                String myInt = SpaceArr[spaceCount];
                                if (dateCount % 2 == 0) {
                                    if (myInt + "" != null) {
                                        dateTimeArr[dateCount] = myInt + "";
                                        dateCount++;
                                    }
                                } else if (myInt + "" != null) {
                                    dateTimeArr[dateCount - 1] += myInt + "";
                                    dateCount++;
                                }
                            }
                            // Tokens "25" and "12" give slot 0 "2512" and the result "12/25". A
                            // block with a single value token makes substring(2, 4) throw, and the
                            // outer catch handles it.
                            String str1 = dateTimeArr[0].substring(0, 2);
                            String str2 = dateTimeArr[0].substring(2, 4);
                            CardExpirationDate = str2 + "/" + str1;
                        } else if (SpaceArr[1].contains("25")) {
                            Balance = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                // Builds the balance the same way as Points, as decimal digits
                                // with leading zeros dropped. The same int value is then copied
                                // into ICSABBTotalAmount.
                                Balance += SpaceArr[spaceCount];
                                int BalanceTemp = Integer.parseInt(Balance);
                                Balance = BalanceTemp + "";
                            }
                            ICSABBTotalAmount = Integer.parseInt(Balance);
                        } else if (SpaceArr[1].contains("26")) {
                            TerminalID = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TerminalID += myInt;
                            }
                        } else if (SpaceArr[1].contains("29")) {
                            TransactionID = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TransactionID += myInt;
                            }
                        } else if (SpaceArr[1].contains("27")) {
                            Host_response = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                Host_response += myInt;
                            }

                            // A host response of "00" takes the amount Redeem stored off
                            // RemainingAmount only once. CutOneTime blocks repeats, and IsVoidTran
                            // blocks it during a void or batch. LastTranID keeps whatever
                            // TransactionID holds at this point, so it is set from the same frame
                            // only if the "29" block comes before this one.
                            if (Host_response.equals("00") && CutOneTime == false && IsVoidTran == false) {
                                RemainingAmount -= ICSABBAmount;
                                CutOneTime = true;
                                LastTranID = TransactionID;
                                ICSABBCutedAmount = ICSABBAmount;
                                ApprovedRedeem = true;
                            }
                        } else if (SpaceArr[1].contains("29")) {
                            TerminalID = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TerminalID += myInt;
                            }
                        } else if (SpaceArr[1].contains("2A")) {
                            VoidedTransaction = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                // Adds the last approved amount back to RemainingAmount once per
                                // VoidTransaction or Batch call, because those calls clear
                                // AddOneTime. The loop body runs only when the block has at least
                                // one value token. VoidedTransaction itself stays empty.
                                if (AddOneTime == false) {
                                    RemainingAmount += ICSABBCutedAmount;
                                    AddOneTime = true;
                                }
                            }
                        } else if (SpaceArr[1].contains("36")) {
                            Batch_ID = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                Batch_ID += myInt;
                            }
                        } else if (SpaceArr[1].contains("81")) {
                            ECRNumber = "";
                            int TempCount = 0;
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                // Only the first 16 decoded characters go into ECRNumber, and any
                                // further tokens are counted but ignored.
                                if (TempCount < 16) {
                                    int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                    char myInt = (char) myNewInt;
                                    ECRNumber += myInt;
                                }
                                TempCount++;
                            }
                        }

                    }
                    SPAN_2.DataRec = "";
                    // Fields whose tags are missing from this frame keep the values they had
                    // before, either from earlier frames or from the last reset by a send method
                    // or Clear. AuthResponse and MerchantID are never filled by this parse.
                    RTNText = CardNumber
                            + "|" + Points
                            + "|" + TraceNumber
                            + "|" + DateTime1
                            + "|" + CardExpirationDate
                            + "|" + Balance
                            + "|" + AuthResponse
                            + "|" + Host_response
                            + "|" + TerminalID
                            + "|" + MerchantID
                            + "|" + Batch_ID
                            + "|" + ECRNumber;
                } else if (FullBuff.contains("01 00 02")) {
                    // The fifth token, arr[4], carries the status code. A message with fewer than
                    // five tokens throws here, and the outer catch returns the exception text.
                    String[] arr = FullBuff.split(" ");
                    if (arr[4].contains("4B") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Re-connect";
                    } else if (arr[4].contains("49") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|CONNECTION CLOSED";
                    } else if (arr[4].contains("48") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|WAITING RESPONSE";
                    } else if (arr[4].contains("4D") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Connection Made";
                    } else if (arr[4].contains("46") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|CONNECTED";
                    } else if (arr[4].contains("4A") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|IDLE SCREEN KEY CANCEL";
                    } else if (arr[4].contains("51") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Connection Closed";
                    } else if (arr[4].contains("52") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Transaction Canceled";
                    } else if (arr[4].contains("50") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Remove Card";
                    } else if (arr[4].contains("41") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|PLEASE SWIPE CARD";
                    } else if (arr[5].contains("41") && FullBuff.contains("12 01 00 02 ")) {
                        RTNText = arr[5] + "|PLEASE SWIPE CARD";
                    } else if (arr[4].contains("47") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|SENDING REQUEST";
                    } else if (arr[4].contains("43") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|PAN";
                    } else if (arr[4].contains("42") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|SWIPE AGAIN";
                    } else if (arr[4].contains("44") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|INSERT SIM";
                    } else if (arr[4].contains("45") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|CONNECTING PLEASE WAIT";
                    } else if (arr[4].contains("55") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Card Scheme Not Supported";
                    } else if (arr[4].contains("4F") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Paper Out";
                    } else if (arr[4].contains("39") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Idle Screen";
                        // An idle-screen status is acknowledged, then closes the port and nulls
                        // it, so a later write needs Connect again.
                        try {
                            SPAN_2.serialPort.writeBytes(new byte[]{0x06});
                            if (SPAN_2.serialPort.isOpened()) {
                                SPAN_2.serialPort.closePort();
                                SPAN_2.serialPort = null;
                            }

                        } catch (SerialPortException ex) {
                            System.out.println(ex);
                            SPAN_2.serialPort = null;
                        }
                    } else if (arr[4].contains("61") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|De_Saf Failed.";
                    } else if (arr[4].contains("62") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Saf No Business";
                    } else if (arr[4].contains("63") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|De_ Saf Failed";
                    } else if (arr[4].contains("64") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|No Host Response";
                    } else if (arr[4].contains("65") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Reconciliation Success";
                    } else if (arr[4].contains("58") && FullBuff.contains("01 00 02")) {
                        RTNText = arr[4] + "|Card Inserted";
                    } else {
                        // An unknown status code returns the whole received text.
                        RTNText = FullBuff;
                    }
                    // Each status message is answered with the single byte 0x06 before returning;
                    // the idle screen was answered before the port was closed.
                    try {

                        byte[] buffer = new byte[1];
                        int decimal = Integer.parseInt("06", 16);

                        buffer[0] = ((byte) decimal);
                        // After the idle-screen branch the port is null, so this second
                        // acknowledgement is skipped.
                        if (SPAN_2.serialPort != null)
                            SPAN_2.serialPort.writeBytes(buffer);
                    } catch (Exception e) {
                        RTNText = e.getMessage();
                    }
                    SPAN_2.DataRec = "";
                    return RTNText;
                }
                // This point is reached by text that is neither a tagged result nor a status
                // message. It is acknowledged, and the raw text is returned at the end. Because
                // SPAN_2.DataRec is still non-empty, an exception message set here is replaced by
                // that raw text.
                try {
                    byte[] buffer = new byte[1];
                    int decimal = Integer.parseInt("06", 16);

                    buffer[0] = ((byte) decimal);
                    SPAN_2.serialPort.writeBytes(buffer);
                } catch (Exception e) {
                    RTNText = e.getMessage();
                }
            }
        } catch (Exception e) {
            // This early return skips the clearing at the end, so SPAN_2.DataRec still holds the
            // same text for the next call.
            RTNText = e.getMessage();
            return RTNText;
        }

        // A tagged result is returned as parsed; otherwise whatever text is still in the buffer
        // is returned and the buffer is cleared.
        if (!SPAN_2.DataRec.isEmpty())
            RTNText = SPAN_2.DataRec;
        SPAN_2.DataRec = "";
        return RTNText;

    }

    /**
     * Stores the amount in ICSABBAmount so that a later approval parsed by getData can subtract
     * it. A non-numeric amount throws out of Redeem before anything is sent, because this parse
     * sits outside SendData's try.
     */
    public String Redeem(String amount, String ECR_Counter, String AppID) {
        ICSABBAmount = Double.parseDouble(amount);
        return SendData(amount, ECR_Counter, AppID, "00DF0406");
    }

    /**
     * Empties only the parsed text fields. The amounts and the flags CutOneTime, AddOneTime,
     * IsVoidTran and LastTranID are left untouched.
     */
    public static String Clear() {
        CardNumber = "";
        Points = "";
        TraceNumber = "";
        DateTime1 = "";
        CardExpirationDate = "";
        Balance = "";
        AuthResponse = "";
        Host_response = "";
        TerminalID = "";
        MerchantID = "";
        Batch_ID = "";
        ECRNumber = "";
        TransactionID = "";
        VoidedTransaction = "";
        Points1 = "";
        return "";
    }
    /**
     * These static result fields are shared by every instance and by the static methods. getData
     * writes them, and the send methods and Clear reset them.
     */
    public static boolean ApprovedRedeem = false;
    public static String CardNumber = "";
    public static String Points = "";
    public static String TraceNumber = "";
    public static String DateTime1 = "";
    public static String CardExpirationDate = "";
    public static String Balance = "";
    public static String AuthResponse = "";
    public static String Host_response = "";
    public static String TerminalID = "";
    public static String MerchantID = "";
    public static String Batch_ID = "";
    public static String ECRNumber = "";
    public static String TransactionID = "";
    public static String VoidedTransaction = "";
    public static String Points1 = "";
    public static double TotalAmount = 0;
    public static double ICSABBAmount = 0;
    public static double SPANAmount = 0;
    /**
     * Lowered by an approved redeem and raised by a voided-transaction tag in getData. It is never
     * reset in this class.
     */
    public static double RemainingAmount = 0;
    public static double ICSABBTotalAmount = 0;
    /**
     * CutOneTime allows only one subtraction per request, AddOneTime only one add-back, and
     * IsVoidTran turns subtraction off while a void or batch is in progress.
     */
    static boolean CutOneTime = false;
    static boolean AddOneTime = false;
    static boolean IsVoidTran = false;
    /**
     * Set only when a redeem is approved, and read by VoidTransaction as the ID of the transaction
     * to void.
     */
    static String LastTranID = "";
    /**
     * Holds the amount actually subtracted, so a later void adds back that value even if
     * ICSABBAmount has changed since.
     */
    public static double ICSABBCutedAmount = 0;

    /**
     * Sends a balance request and returns the frame as hex text, or an exception message on
     * failure. The reply arrives separately and is read through getData.
     */
    public String BalanceEnquiry(String ECR_Counter, String AppID) {
        try {
            ApprovedRedeem = false;
            String output = "";
            IsVoidTran = false;
            // Setting CutOneTime to true means a "00" host response to this enquiry leaves
            // RemainingAmount alone.
            CutOneTime = true;
            CardNumber = "";
            Points = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            Balance = "";
            AuthResponse = "";
            Host_response = "";
            TerminalID = "";
            MerchantID = "";
            Batch_ID = "";
            ECRNumber = "";
            TransactionID = "";
            TransactionID = "";
            VoidedTransaction = "";

            byte[] buffer = new byte[1000];

            String First = "0100";

            String countStr = "";
            // A non-numeric counter throws, and the catch returns its message. A negative counter
            // is sent as zero.
            long IntCount = Long.parseLong(ECR_Counter);
            if (IntCount < 0) {
                IntCount = 0;
            }
            countStr = IntCount + "";
            while (countStr.length() < 16) {
                countStr = "0" + countStr;
            }
            String Tempcount = "";
            // Each of the 16 digits becomes "3" plus the digit, which is the hex text of its ASCII
            // code. Counter 42 becomes "0000000000000042" and then "30…3432". With more than 16
            // digits only the first 16 are used.
            for (int i = 16; i > 0; i--) {
                String TempStr = countStr.substring(i - 1, i);
                Tempcount = "3" + TempStr + Tempcount;
            }
            // AppID is spliced in as hex text, so it must have an even number of hex digits. An
            // odd length makes the substring in the XOR loop throw, and the catch returns that
            // message.
            output = "20FF0101DF8110" + Tempcount + "000000000000000000" + AppID;
            String tempOut = output;
            String tempStr = "";
            String hex1 = tempOut.substring(0, 2);
            // XORs every byte of the body into a running value. The "0100" prefix added afterwards
            // is not covered. An intermediate result may be a single hex digit, which parseInt
            // still reads correctly.
            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);
                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);

                // XOR
                int result = dec1 ^ dec2;

                String hexResult = Integer.toHexString(result);
                tempStr = hexResult;
                hex1 = tempStr;
            }

            tempStr = tempStr.toUpperCase();
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }
            // The frame is the "0100" prefix, then the body, then the two-digit check byte.
            output = First + output + tempStr;
            String Buff = output;
            int l = 0;
            String strBuff = "";

            // Turns each pair of hex characters into one byte. The 1000-byte buffer limits a frame
            // to 2000 hex characters, and a longer frame throws into the catch.
            for (int i = 0; i < Buff.length(); i += 2) {
                String temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    int decimal = Integer.parseInt(temp, 16);

                    buffer[l] = ((byte) decimal);
                    strBuff += decimal + "";
                    l++;

                }
            }
            strBuff.getBytes();
            // Only the filled part of the buffer is written. If no port is connected, the null
            // reference throws and the catch returns the message.
            SPAN_2.serialPort.writeBytes(Arrays.copyOf(buffer, l));
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Sends a void for the last approved redeem. The result fields are cleared, and AddOneTime is
     * reset so the "2A" tag in the reply restores the amount once.
     */
    public String VoidTransaction(String ECR_Counter, String AppID, String VoidedTransaction1) {
        try {
            ApprovedRedeem = false;
            AddOneTime = false;
            CutOneTime = false;
            IsVoidTran = true;
            String output = "";
            // The caller's transaction ID is replaced by LastTranID, so the third parameter has no
            // effect on the frame.
            VoidedTransaction1 = LastTranID;
            CardNumber = "";
            Points = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            Balance = "";
            AuthResponse = "";
            Host_response = "";
            TerminalID = "";
            MerchantID = "";
            Batch_ID = "";
            ECRNumber = "";
            TransactionID = "";
            VoidedTransaction = "";
            Points1 = "";
            byte[] buffer = new byte[1000];
            // The ID is left-padded with "0" to six characters and placed after "DF2A03" as hex
            // text. An ID longer than six characters is not shortened.
            while (VoidedTransaction1.length() < 6) {
                VoidedTransaction1 = "0" + VoidedTransaction1;
            }

            String First = "0100";

            String countStr = "";
            long IntCount = Long.parseLong(ECR_Counter);
            if (IntCount < 0) {
                IntCount = 0;
            }
            countStr = IntCount + "";
            while (countStr.length() < 16) {
                countStr = "0" + countStr;
            }
            String Tempcount = "";
            for (int i = 16; i > 0; i--) {
                String TempStr = countStr.substring(i - 1, i);
                Tempcount = "3" + TempStr + Tempcount;
            }
            output = "20FF0102DF2A03" + VoidedTransaction1 + "DF8110" + Tempcount + "000000" + AppID;
            String tempOut = output;
            String tempStr = "";
            String hex1 = tempOut.substring(0, 2);
            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);
                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);

                // XOR
                int result = dec1 ^ dec2;

                String hexResult = Integer.toHexString(result);
                tempStr = hexResult;
                hex1 = tempStr;
            }

            // The check byte is padded both before and after uppercasing, and either pass yields
            // two digits.
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }
            tempStr = tempStr.toUpperCase();
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }

            output = First + output + tempStr;
            String Buff = output;
            int l = 0;
            String strBuff = "";

            for (int i = 0; i < Buff.length(); i += 2) {
                String temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    int decimal = Integer.parseInt(temp, 16);

                    buffer[l] = ((byte) decimal);
                    strBuff += decimal + "";
                    l++;

                }
            }
            strBuff.getBytes();

            SPAN_2.serialPort.writeBytes(Arrays.copyOf(buffer, l));
            return Buff;
        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }
    }

    /**
     * Writes one fixed, precomputed frame. It resets the same fields and flags as a void, so an
     * approval in the reply does not change RemainingAmount. Failures are only printed, and the
     * caller gets no result.
     */
    public void Batch() {
        try {
            ApprovedRedeem = false;
            AddOneTime = false;
            CutOneTime = false;
            IsVoidTran = true;
            String output = "";
            CardNumber = "";
            Points = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            Balance = "";
            AuthResponse = "";
            Host_response = "";
            TerminalID = "";
            MerchantID = "";
            Batch_ID = "";
            ECRNumber = "";
            TransactionID = "";
            VoidedTransaction = "";
            Points1 = "";
            byte[] buffer = new byte[1000];

            String First = "0100";

            String countStr = "";

            String Buff = output;
            int l = 0;
            String strBuff = "";
            // The frame, including its check byte, is hard-coded, so the counter and AppID are not
            // used here.
            Buff = "010016FF0103DF811030303030303030303030303030303031A4";

            for (int i = 0; i < Buff.length(); i += 2) {
                String temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    int decimal = Integer.parseInt(temp, 16);

                    buffer[l] = ((byte) decimal);
                    strBuff += decimal + "";
                    l++;

                }
            }
            strBuff.getBytes();
            SPAN_2.serialPort.writeBytes(Arrays.copyOf(buffer, l));
        } catch (Exception ex) {
            System.out.println(ex);

        }

    }

    /**
     * Builds and writes a request of the given TransactionType with the amount, the counter and
     * AppID. It returns the frame as hex text, or an error text. It clears CutOneTime so the next
     * approval can subtract the amount.
     */
    public String SendData(String amount, String ECR_Counter, String AppID, String TransactionType) {
        try {
            ApprovedRedeem = false;

            IsVoidTran = false;
            String output = "";
            CutOneTime = false;
            CardNumber = "";
            Points = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            Balance = "";
            AuthResponse = "";
            Host_response = "";
            TerminalID = "";
            MerchantID = "";
            Batch_ID = "";
            ECRNumber = "";
            TransactionID = "";
            VoidedTransaction = "";
            // This early return happens only when the amount has a dot and the counter has more
            // than 16 characters. The error is also left in SPAN_2.DataRec, where the next getData
            // call picks it up.
            if (amount.contains(".") && ECR_Counter.length() > 16) {
                if (amount.contains(".")) {
                    SPAN_2.DataRec = "Incorrect Points Format";
                } else if (ECR_Counter.length() > 16) {
                    SPAN_2.DataRec = "Check The ECR Counter Length";
                }

                return SPAN_2.DataRec;
            }
            if (amount.contains(".")) {
                // The dot is removed and the amount is left-padded to 12 digits, so "12.50" is
                // sent as "000000001250". A longer amount is sent at full length.
                amount = amount.replace(".", "");
            }
            byte[] buffer = new byte[1000];
            while (amount.length() < 12) {
                amount = "0" + amount;
            }
            String First = "0100";

            String countStr = "";
            long IntCount = Long.parseLong(ECR_Counter);
            if (IntCount < 0) {
                IntCount = 0;
            }
            countStr = IntCount + "";
            while (countStr.length() < 16) {
                countStr = "0" + countStr;
            }
            String Tempcount = "";
            for (int i = 16; i > 0; i--) {
                String TempStr = countStr.substring(i - 1, i);
                Tempcount = "3" + TempStr + Tempcount;
            }
            // The type is inserted as raw hex text, so Redeem's "00DF0406" follows "20FF01"
            // directly.
            output = "20FF01" + TransactionType + "" + amount + "DF8110" + Tempcount + AppID;
            String tempOut = output;
            String tempStr = "";

            // LRC initial value is the left substring
            String hex1 = tempOut.substring(0, 2);

            // loop through the substrings
            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);

                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);

                // XOR
                int result = dec1 ^ dec2;

                String hexResult = Integer.toHexString(result);
                tempStr = hexResult;

                // Next compare result will be with the new string
                hex1 = tempStr;
            }

            // Unlike the other builders, this check byte stays lowercase in the returned string.
            // parseInt accepts either case, so the bytes written are the same.
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }

            output = First + output + tempStr;
            String Buff = output;
            int l = 0;
            String strBuff = "";
            for (int i = 0; i < Buff.length(); i += 2) {
                String temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    int decimal = Integer.parseInt(temp, 16);

                    buffer[l] = ((byte) decimal);
                    strBuff += decimal + "";
                    l++;

                }
            }
            strBuff.getBytes();

            SPAN_2.serialPort.writeBytes(Arrays.copyOf(buffer, l));
            return Buff;
        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Opens the named port as the shared SPAN_2.serialPort and returns true once it is open with
     * the receive listener attached. On an open or setup failure it prints the error, drops the
     * reference and returns false.
     */
    public boolean Connect(String PortNumber) {

        try {
            if (SPAN_2.serialPort != null) {
                // DisConnect closes and nulls only a port that is open. A port object that exists
                // but is not open survives it, and the check below then returns true without
                // reopening.
                DisConnect();
            }
            if (SPAN_2.serialPort != null) {
                return true;
            }
            SPAN_2.serialPort = new SerialPort(PortNumber);
            try {
                SPAN_2.serialPort.openPort();
                // Sets 38400 baud, 8 data bits, 1 stop bit and parity 0, which is jssc's no-parity
                // value.
                SPAN_2.serialPort.setParams(SerialPort.BAUDRATE_38400, 8, 1, 0);
                int mask = SerialPort.MASK_RXCHAR;
                // With only MASK_RXCHAR set, the listener is called when received bytes arrive.
                SPAN_2.serialPort.setEventsMask(mask);
                SPAN_2.serialPort.addEventListener(new SPAN_2.SerialPortReader());
                return true;
            } catch (SerialPortException ex) {
                System.out.println(ex);
                SPAN_2.serialPort = null;
                return false;
            }

        } catch (Exception ex) {
            // Any exception other than a SerialPortException still reports success.
            return true;
        }

    }

    /**
     * Returns true when nothing was open or the close worked. It returns false only if closing
     * throws, and the reference is dropped in that case too.
     */
    public static boolean DisConnect() {
        try {
            if (SPAN_2.serialPort != null && SPAN_2.serialPort.isOpened()) {
                SPAN_2.serialPort.closePort();
                SPAN_2.serialPort = null;
            }
        } catch (SerialPortException ex) {
            System.out.println(ex);
            SPAN_2.serialPort = null;
            return false;
        }
        return true;
    }
}
