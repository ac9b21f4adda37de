/*
 * Drives a card payment terminal over a serial port by sending hex-encoded command frames and
 * parsing the terminal's hex replies into shared static fields. Connect opens the port once and
 * registers SerialPortReader, which appends every received chunk to DataRec as space-separated hex
 * text. The command methods (sale, refund, terminal ID, status, communication test, read and write
 * settings) each reset the per-transaction fields, build a frame, write its bytes and return the
 * frame text. getData is then polled to turn the collected DataRec text into a pipe-delimited
 * result, clearing DataRec whenever it recognises a complete reply. An approved response code also
 * lowers Loyalty_2.RemainingAmount by Loyalty_2.SPANAmount, once per command.
 */
package SPAN;

import Loyalty.Loyalty_2;

import java.io.InputStream;
import java.util.Arrays;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

/**
 * All connection and reply state is static, so every instance shares one port, one receive buffer
 * and one set of parsed results; only one exchange with the terminal can be tracked at a time.
 */
public class SPAN_2 {

    /**
     * Set by Connect and read by every sender and by the listener; while it is null, any send
     * fails inside its try block and returns the exception message.
     */
    public static SerialPort serialPort;
    static InputStream inputStream ;
    /**
     * Hex text gathered by SerialPortReader, with bytes written as two-digit tokens separated by
     * spaces. getData clears it once it has used a reply and leaves it in place when it sees too
     * little to act on, so later chunks can be appended.
     */
    public static String DataRec = "";
    public static String MSG1 = "";
    /**
     * PrinterEnabled, MenuEnabled and Terminalspeed are filled only from a settings reply in
     * getData and are not reset by Clear or by the command methods.
     */
    public static boolean PrinterEnabled = false;
    public static boolean MenuEnabled = false;
    /**
     * Holds "Refund" or "Purchase" after a reply with tag 84 whose characters contain "200000" or
     * "000000"; otherwise it holds the raw characters.
     */
    public static String TransType = "";
    public static String Terminalspeed = "";
    private boolean bConnected = false;
    final static int TIMEOUT = 2000;
    final static int SPACE_ASCII = 32;
    final static int DASH_ASCII = 45;
    final static int NEW_LINE_ASCII = 10;
    String logText = "";
    public static String CardNumber = "";
    public static String Amount = "";
    public static String TraceNumber = "";
    public static String DateTime1 = "";
    public static String CardExpirationDate = "";
    public static String RRN = "";
    public static String AuthResponse = "";
    public static String ResponseCode = "";
    public static String TerminalID = "";
    public static String MerchantID = "";
    public static String AdditinalAmount = "";
    public static String ECRNumber = "";
    public static String CardType = "";
    /**
     * Guards the loyalty deduction so that a repeated or re-parsed approval subtracts the amount
     * only once; every command method sets it back to false.
     */
    static boolean CutOneTime = false;
    /**
     * Set to true by getData together with the deduction on an approved response code, and reset
     * to false by every command method.
     */
    public static boolean ApprovedPurchase = false;

    /**
     * Parses whatever is in DataRec and returns one of these: "" while there is too little or
     * nothing it recognises, "3004|..." or "3005|..." for busy or available, "3006|id" for a
     * terminal ID, "menu|printer|speed" for settings, "code|text" for a status byte, or twelve
     * pipe-joined transaction fields. Any exception during parsing ends in "".
     */
    public String getData() {
        String RTNText = "";
        try {

            // A buffer of exactly three characters is thrown away rather than kept for the next
            // chunk.
            if (DataRec.length()==3)
            {
                DataRec = "";
            }
            // Four or five characters are kept but not parsed, so the listener can append more
            // before the next poll.
            if (DataRec.length() <= 5) {
                return "";
            }

            String FullBuff = "";
            // Tags start with "DF", so each element after index 0 holds one tagged field. For
            // example "DF 02 03 34 35 36" becomes " 02 03 34 35 36", which splits on spaces into
            // ["", "02", "03", "34", "35", "36"]. Index 1 is the tag and index 2 the length; the
            // value bytes start at index 3. The last byte is the frame's check byte, not part of the
            // last tag, and is left out.
            String BuffArr[] = DataRec.substring(0, DataRec.lastIndexOf(' ')).split("DF");
            FullBuff = DataRec;

            // These two checks run on the raw text before tag parsing, so a busy or available
            // marker wins even when the same buffer also carries transaction tags.
            if (FullBuff.contains("00 01 06 07")) {
                DataRec = "";
                return "3004|The Terminal Busy";
            } else if (FullBuff.contains("DF 85")) {

                DataRec = "";
                return "3005|Terminal Available";
            }

            // More than two elements means at least two tagged fields, which is treated as a
            // transaction reply; a single field or none is handled by the else branch below.
            if (BuffArr.length > 2) {

                // Each tag is matched with contains rather than equals and tested in a fixed
                // order, so the first branch whose text appears in the tag token is taken.
                for (int ArrCount = 1; ArrCount < BuffArr.length; ArrCount++) {
                    String SpaceArr[] = BuffArr[ArrCount].split(" ");

                    // For most tags each value byte is turned into the character with that code,
                    // e.g. tokens "31 32" give "12".
                    if (SpaceArr[1].contains("02")) {

                        CardNumber = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            // A token that is not valid hex throws here, and the outer catch then
                            // makes the whole call return "".
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            CardNumber += myInt;

                        }

                    } else if (SpaceArr[1].contains("04")) {
                        // The amount bytes are not turned into characters; their hex digits are
                        // joined as they are, so "00 00 00 00 12 50" gives "000000001250", the
                        // same 12-digit form SendData packs.
                        Amount = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            Amount += SpaceArr[spaceCount];

                        }

                    } else if (SpaceArr[1].contains("0B")) {
                        TraceNumber = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            TraceNumber += myInt;

                        }

                    } else if (SpaceArr[1].contains("0C")) {
                        // The value characters are paired into the even slots of dateTimeArr (0,
                        // 2, 4, 6, 8, 10), so twelve characters give six two-character parts.
                        DateTime1 = "";
                        String[] dateTimeArr = new String[12];
                        int dateCount = 0;

                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {

                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;

                            if (dateCount % 2 == 0) {

                                if (myInt + "" != null) {

                                    dateTimeArr[dateCount] = myInt + "";
                                    dateCount++;

                                }

                            } else {

                                if (myInt + "" != null) {

                                    dateTimeArr[dateCount - 1] += myInt + "";
                                    dateCount++;

                                }

                            }

                        }

                        // With the pairs p0 to p5, the text is built as "p2-p1-20p0 p3:p4:p5", so
                        // the first pair becomes the last two digits of the year.
                        DateTime1 = dateTimeArr[4] + "-" + dateTimeArr[2] + "-20" + dateTimeArr[0] + " " + dateTimeArr[6] + ":" + dateTimeArr[8] + ":" + dateTimeArr[10];

                    } else if (SpaceArr[1].contains("0E")) {

                        // Unlike the date above, the expiry bytes stay as hex text; two bytes are
                        // joined into dateTimeArr[0] as four characters.
                        CardExpirationDate = "";
                        String[] dateTimeArr = new String[4];
                        int dateCount = 0;

                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {

                            String myInt = SpaceArr[spaceCount];

                            if (dateCount % 2 == 0) {

                                if (myInt + "" != null) {

                                    dateTimeArr[dateCount] = myInt + "";
                                    dateCount++;

                                }

                            } else {

                                if (myInt + "" != null) {

                                    dateTimeArr[dateCount - 1] += myInt + "";
                                    dateCount++;

                                }

                            }

                        }

                        // The four characters are split into halves and swapped: bytes "AB CD"
                        // give "ABCD", which becomes "CD/AB".
                        String str1 = dateTimeArr[0].substring(0, 2);
                        String str2 = dateTimeArr[0].substring(2, 4);

                        CardExpirationDate = str2 + "/" + str1;

                    } else if (SpaceArr[1].contains("25")) {
                        RRN = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            RRN += myInt;

                        }

                    } else if (SpaceArr[1].contains("26")) {
                        AuthResponse = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            AuthResponse += myInt;

                        }

                    } else if (SpaceArr[1].contains("27")) {
                        ResponseCode = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            ResponseCode += myInt;

                        }
                        // Both "000" and "00" count as approval. The deduction happens only on the
                        // first approval after a command, because CutOneTime stays true until the
                        // next command resets it.
                        if ((ResponseCode.equals("000") && !CutOneTime) || (ResponseCode.equals("00") && !CutOneTime) ) {
                            // SPANAmount was set from the amount passed to SendData or RefundRNN,
                            // so the amount sent to the terminal is the amount taken off the
                            // loyalty balance.
                            Loyalty.Loyalty_2.RemainingAmount = Loyalty.Loyalty_2.RemainingAmount - Loyalty.Loyalty_2.SPANAmount;
                            CutOneTime = true;
                            ApprovedPurchase = true;
                        }

                    } else if (SpaceArr[1].contains("29")) {
                        TerminalID = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            TerminalID += myInt;

                        }

                    } else if (SpaceArr[1].contains("83")) {
                        // Tag 83 fills the same TerminalID as tag 29, so if both appear the later
                        // one in the reply wins.
                        TerminalID = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            TerminalID += myInt;

                        }

                    } else if (SpaceArr[1].contains("2A")) {
                        MerchantID = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                            char myInt = (char) myNewInt;
                            MerchantID += myInt;

                        }

                    } else if (SpaceArr[1].contains("82")) {

                        CardType = "";

                        // Only the first two value bytes are used to pick a card scheme name; a
                        // pair that matches none of the listed ones leaves their hex text in
                        // CardType. CardType is not part of the string getData returns.
                        CardType = SpaceArr[3] + SpaceArr[4];

                        if (CardType.contains("5031")) {
                            CardType = "SPAN";
                        } else if (CardType.contains("5643")) {
                            CardType = "VISA";
                        } else if (CardType.contains("5644")) {
                            CardType = "Electron";
                        } else if (CardType.contains("4D43")) {
                            CardType = "Master Card";
                        } else if (CardType.contains("444D")) {
                            CardType = "Maestro";
                        } else if (CardType.contains("4158")) {
                            CardType = "American Express";
                        }

                    } else if (SpaceArr[1].contains("36")) {

                        // Like Amount, the additional amount keeps its hex digits as they are
                        // rather than converting them to characters.
                        AdditinalAmount = "";
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            AdditinalAmount += SpaceArr[spaceCount];
                        }

                    } else if (SpaceArr[1].contains("81")) {
                        // At most the first 16 value bytes become characters; any further bytes
                        // are counted but ignored.
                        ECRNumber = "";
                        int TempCount = 0;
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            if (TempCount < 16) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                ECRNumber += myInt;
                            }
                            TempCount++;
                        }
                    } else if (SpaceArr[1].contains("84")) {
                        // The value is read as characters, up to 16 of them, and replaced by a
                        // label once it contains one of the two digit patterns.
                        TransType = "";
                        int TempCount = 0;
                        for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                            if (TempCount < 16) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TransType += myInt;
                            }
                            if (TransType.contains("200000")) {
                                TransType = "Refund";
                            } else if (TransType.contains("000000")) {
                                TransType = "Purchase";
                            }
                            TempCount++;
                        }

                        // This check runs again after the loop, so the label is applied even when
                        // the pattern is completed by the last byte read.
                        if (TransType.contains("200000")) {
                            TransType = "Refund";
                        } else if (TransType.contains("000000")) {
                            TransType = "Purchase";
                        }

                    } else if (BuffArr[0].contains("00 09")) {

                        // Reached only when the tag matched none of the branches above and the
                        // text before the first "DF" contains "00 09", which marks a settings
                        // reply. The block returns as soon as it finds the settings field.
                        try {

                            String[] arr = BuffArr[1].split(" ");

                            // The token holding "0D" can sit at position 0, 1 or 2 depending on
                            // leading spaces; the menu, printer and speed bytes always follow two
                            // tokens after it.
                            if (arr[0].contains("0D")) {

                                if (arr[2].contains("30")) {
                                    MenuEnabled = false;
                                } else if (arr[2].contains("31")) {
                                    MenuEnabled = true;
                                }
                                if (arr[3].contains("30")) {
                                    PrinterEnabled = false;
                                } else if (arr[3].contains("31")) {
                                    PrinterEnabled = true;
                                }
                                if (arr[4].contains("31")) {
                                    Terminalspeed = "2400";

                                } else if (arr[4].contains("32")) {
                                    Terminalspeed = "4800";

                                } else if (arr[4].contains("33")) {
                                    Terminalspeed = "19200";

                                } else if (arr[4].contains("34")) {
                                    Terminalspeed = "28800";

                                } else if (arr[4].contains("35")) {
                                    Terminalspeed = "38400";
                                }
                                DataRec = "";

                                return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;
                            } else if (arr[1].contains("0D")) {

                                if (arr[3].contains("30")) {
                                    MenuEnabled = false;
                                } else if (arr[3].contains("31")) {
                                    MenuEnabled = true;
                                }
                                if (arr[4].contains("30")) {
                                    PrinterEnabled = false;
                                } else if (arr[4].contains("31")) {
                                    PrinterEnabled = true;
                                }
                                if (arr[5].contains("31")) {
                                    Terminalspeed = "2400";

                                } else if (arr[5].contains("32")) {
                                    Terminalspeed = "4800";

                                } else if (arr[5].contains("33")) {
                                    Terminalspeed = "19200";

                                } else if (arr[5].contains("34")) {
                                    Terminalspeed = "28800";

                                } else if (arr[5].contains("35")) {
                                    Terminalspeed = "38400";
                                }

                                DataRec = "";

                                return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;

                            } else if (arr[2].contains("0D")) {

                                if (arr[4].contains("30")) {
                                    MenuEnabled = false;
                                } else if (arr[4].contains("31")) {
                                    MenuEnabled = true;
                                }
                                if (arr[5].contains("30")) {
                                    PrinterEnabled = false;
                                } else if (arr[5].contains("31")) {
                                    PrinterEnabled = true;
                                }
                                if (arr[6].contains("31")) {
                                    Terminalspeed = "2400";

                                } else if (arr[6].contains("32")) {
                                    Terminalspeed = "4800";

                                } else if (arr[6].contains("33")) {
                                    Terminalspeed = "19200";

                                } else if (arr[6].contains("34")) {
                                    Terminalspeed = "28800";

                                } else if (arr[6].contains("35")) {
                                    Terminalspeed = "38400";
                                }

                                DataRec = "";

                                return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;
                            }

                        } catch (Exception ez) {

                        }

                    } else if (SpaceArr[1].contains("85") || SpaceArr[0].contains("85")) {

                        // A tag 85 in either the first or the second token reports the terminal as
                        // available and drops the buffer.
                        DataRec = "";
                        return "3005|Terminal Available";
                    }

                }

                // The buffer is cleared before the result is built, so the next poll returns ""
                // until a new reply arrives, while the parsed fields keep their values for later
                // reads.
                DataRec = "";
                // The order is fixed for callers splitting on "|": card number, amount, trace
                // number, date-time, expiry, RRN, auth response, response code, terminal ID,
                // merchant ID, additional amount and ECR number. Fields missing from the reply
                // stay "" because the command methods cleared them.
                RTNText = CardNumber + "|" + Amount + "|" + TraceNumber + "|" + DateTime1 + "|" + CardExpirationDate + "|" + RRN + "|" + AuthResponse + "|" + ResponseCode + "|" + TerminalID + "|" + MerchantID + "|" + AdditinalAmount + "|" + ECRNumber;

                return RTNText;

            } else {

                // The same settings parsing as above is used when the reply holds only one tagged
                // field.
                if (BuffArr[0].contains("00 09")) {

                    try {

                        String[] arr = BuffArr[1].split(" ");

                        // Each byte "30" or "31" maps to false or true, and speed bytes "31" to
                        // "35" map to the baud rates that setSetting encodes as digits 1 to 5.
                        if (arr[0].contains("0D")) {

                            if (arr[2].contains("30")) {
                                MenuEnabled = false;
                            } else if (arr[2].contains("31")) {
                                MenuEnabled = true;
                            }
                            if (arr[3].contains("30")) {
                                PrinterEnabled = false;
                            } else if (arr[3].contains("31")) {
                                PrinterEnabled = true;
                            }
                            if (arr[4].contains("31")) {
                                Terminalspeed = "2400";

                            } else if (arr[4].contains("32")) {
                                Terminalspeed = "4800";

                            } else if (arr[4].contains("33")) {
                                Terminalspeed = "19200";

                            } else if (arr[4].contains("34")) {
                                Terminalspeed = "28800";

                            } else if (arr[4].contains("35")) {
                                Terminalspeed = "38400";
                            }
                            DataRec = "";

                            return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;
                        } else if (arr[1].contains("0D")) {

                            if (arr[3].contains("30")) {
                                MenuEnabled = false;
                            } else if (arr[3].contains("31")) {
                                MenuEnabled = true;
                            }
                            if (arr[4].contains("30")) {
                                PrinterEnabled = false;
                            } else if (arr[4].contains("31")) {
                                PrinterEnabled = true;
                            }
                            if (arr[5].contains("31")) {
                                Terminalspeed = "2400";

                            } else if (arr[5].contains("32")) {
                                Terminalspeed = "4800";

                            } else if (arr[5].contains("33")) {
                                Terminalspeed = "19200";

                            } else if (arr[5].contains("34")) {
                                Terminalspeed = "28800";

                            } else if (arr[5].contains("35")) {
                                Terminalspeed = "38400";
                            }
                            DataRec = "";
                            return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;

                        } else if (arr[2].contains("0D")) {

                            if (arr[4].contains("30")) {
                                MenuEnabled = false;
                            } else if (arr[4].contains("31")) {
                                MenuEnabled = true;
                            }
                            if (arr[5].contains("30")) {
                                PrinterEnabled = false;
                            } else if (arr[5].contains("31")) {
                                PrinterEnabled = true;
                            }
                            if (arr[6].contains("31")) {
                                Terminalspeed = "2400";

                            } else if (arr[6].contains("32")) {
                                Terminalspeed = "4800";

                            } else if (arr[6].contains("33")) {
                                Terminalspeed = "19200";

                            } else if (arr[6].contains("34")) {
                                Terminalspeed = "28800";

                            } else if (arr[6].contains("35")) {
                                Terminalspeed = "38400";
                            }
                            DataRec = "";

                            return MenuEnabled + "|" + PrinterEnabled + "|" + Terminalspeed;
                        }

                    } catch (Exception ez) {
                        // Unlike the branch above, a malformed settings reply returns "" here
                        // without clearing DataRec.
                        return "";

                    }

                } else {

                    // A terminal-ID reply arrives as a single tagged field; the trailing check byte
                    // was left out above.
                    if (FullBuff.startsWith("01 00 0E")) {

                        // The tag can show up with or without a leading space depending on how the
                        // split fell. If neither form matches, the method returns "" at the end
                        // and leaves DataRec in place.
                        if (BuffArr[1].startsWith("83") || BuffArr[1].startsWith(" 83")) {

                            String SpaceArr[] = BuffArr[1].split(" ");
                            TerminalID = "";
                            for (int spaceCount = 3; spaceCount < SpaceArr.length; spaceCount++) {
                                int myNewInt = Integer.parseInt(SpaceArr[spaceCount], 16);
                                char myInt = (char) myNewInt;
                                TerminalID += myInt;

                            }
                            DataRec = "";
                            return "3006|" + TerminalID;

                        }

                    } else if (FullBuff.contains("DF 85")) {
                        // The "DF 85" case is already caught before tag parsing, so this branch
                        // repeats that check.
                        DataRec = "";
                        return "3005|Terminal Available";
                    } else if (FullBuff.contains("01 00 02")) {
                        // The reply is split on spaces so that token 4 is the status byte after
                        // the "01 00 02" header and one more byte; each known byte maps to a
                        // readable message returned as "byte|message".
                        String arr[] = FullBuff.split(" ");

                        // One variant checks token 5 instead, for a buffer where an extra leading
                        // byte before "01 00 02" shifts the status byte by one place.
                        if (arr[4].contains("4B") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Re-connect";
                        } else if (arr[4].contains("49") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Network is Down Connect Cable";
                        } else if (arr[4].contains("4D") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Connection Made";
                        } else if (arr[4].contains("46") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Connecting...";
                        } else if (arr[4].contains("4A") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Insert SIM";
                        } else if (arr[4].contains("51") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Connection Closed";
                        } else if (arr[4].contains("52") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Transaction Canceled";
                        } else if (arr[4].contains("50") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Remove Card";
                        } else if (arr[4].contains("41") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Swipe or Insert";
                        } else if (arr[5].contains("41") && FullBuff.contains("12 01 00 02 ")) {
                            RTNText = arr[5] + "|Swipe or Insert";
                        } else if (arr[4].contains("47") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Closed And Moved to Idle Screen";
                        } else if (arr[4].contains("43") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|PIN Entry";
                        } else if (arr[4].contains("42") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|ERROR (No Application or Block Card).";
                        } else if (arr[4].contains("44") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Wrong PIN";
                        } else if (arr[4].contains("45") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|PIn Quit";
                        } else if (arr[4].contains("55") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Card Scheme Not Supported";
                        } else if (arr[4].contains("4F") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Paper Out";
                        } else if (arr[4].contains("39") && FullBuff.contains("01 00 02")) {
                            RTNText = arr[4] + "|Idle Screen";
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
                            // An unknown status byte returns the whole raw buffer, so callers
                            // receive the hex text in place of a "byte|message" pair.
                            RTNText = FullBuff;
                        }

                        DataRec = "";
                        return RTNText;
                    } else {
                        // Unrecognised text is left in DataRec, so the next chunks are appended
                        // and the whole buffer is parsed again on the next poll.
                        return "";
                    }
                }

            }

        } catch (Exception e) {
            // The exception message is stored but not returned; the method falls through to return
            // "".
            RTNText = e.getMessage();
        }
        return "";
    }

    /**
     * Resets the transaction result fields only; DataRec, the settings fields, TransType and the
     * approval flags keep their values.
     */
    public static String Clear() {

        CardNumber = "";
        Amount = "";
        TraceNumber = "";
        DateTime1 = "";
        CardExpirationDate = "";
        RRN = "";
        AuthResponse = "";
        ResponseCode = "";
        TerminalID = "";
        MerchantID = "";
        AdditinalAmount = "";
        ECRNumber = "";
        CardType = "";

        return "";
    }

    /**
     * Sends a sale command. amount is a decimal string, ECR_Counter a decimal integer string, and
     * AppID is appended as hex text. Returns the hex frame on success or the exception message on
     * failure, in which case nothing is written to the port.
     */
    public String SendData(String amount, String ECR_Counter, String AppID) {

        try {

            String output = "";
            // Resetting the flags re-arms the one-time loyalty deduction for the reply to this
            // command.
            CutOneTime = false;
            ApprovedPurchase = false;

            // A non-numeric amount throws here and ends the call with the exception message before
            // any frame is built.
            Loyalty.Loyalty_2.SPANAmount =(double) (Double.parseDouble(amount));
            

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";
            // The amount is turned into minor units by dropping the dot, with a single decimal
            // digit padded by one zero: "12.50" and "12.5" become "1250" and "12" becomes "1200".
            if (amount.contains(".")) {
                amount = amount.replace(".", "") + (amount.indexOf('.') == amount.length() - 2 ? "0" : "");
            } else {
                amount = amount + "00";
            }

            byte[] buffer = new byte[1000];

            // Left-padded to 12 digits, which the tag header DF0406 sends as 6 bytes: "1250"
            // becomes "000000001250", packed two digits per byte.
            String TempAmount = amount;

            // The padding loop assumes the converted amount has no more than 12 digits.
            while (TempAmount.length() != 12) {
                TempAmount = "0" + TempAmount;
            }

            String First = "0100";

            String countStr = "";

            // A negative counter is sent as 0; a non-integer string throws and aborts the send.
            int IntCount = Integer.parseInt(ECR_Counter);

            if (IntCount < 0) {
                IntCount = 0;
            }

            countStr = IntCount + "";

            // The counter is padded to 16 digits to match the length byte 10 (16) in the DF8110
            // header that comes before it.
            while (countStr.length() < 16) {
                countStr = "0" + countStr;
            }

            String Tempcount = "";

            // Each decimal digit is prefixed with "3", giving the hex code of that digit's ASCII
            // character: 42 becomes "...0000000042", then "3030...3432".
            for (int i = 16; i > 0; i--) {
                String TempStr = countStr.substring(i - 1, i);
                Tempcount = "3" + TempStr + Tempcount;
            }

            // The leading "20" equals the byte count that follows it, before the checksum, when
            // AppID is one byte: 3 + 3 + 6 + 3 + 16 = 31 fixed bytes plus AppID gives 32, which is
            // hex 20.
            output = "20" + "FF0100" + "DF0406" + TempAmount + "DF8110" + Tempcount + AppID;

            // XOR checksum over all hex byte pairs
            String tempOut = output;
            String tempStr = "";
            // The running XOR starts from the first byte, the count byte, and folds in each later
            // byte; for example "20" then "FF" gives DF.
            String hex1 = tempOut.substring(0, 2);

            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);
                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);
                int result = dec1 ^ dec2;

                // Intermediate results may be a single hex digit; they still parse as the next
                // left operand, so padding is needed only at the end.
                String hexResult = Integer.toHexString(result);

                tempStr = hexResult;
                hex1 = tempStr;

            }
            // A single-digit result such as "a" becomes "0a", so the checksum always takes one
            // full byte.
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }

            // The "0100" prefix is added after the checksum is computed, so it is neither counted
            // nor XORed.
            output = First + output + tempStr;

            String Buff = output;

            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            // Each pair of hex characters becomes one byte, and l counts them; the 1000-byte
            // buffer limits a frame to 1000 bytes.
            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();
            // Only the l filled bytes are written, not the whole 1000-byte buffer.
            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            // The returned text is the full frame in hex, prefix and checksum included, which
            // callers can log or compare.
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            // Write errors and parse errors both come back as their message text, so the caller
            // must tell a frame apart from an error string.
            return ex.getMessage();
        }

    }

    /**
     * Sends a refund that names the original transaction by RNN. Amount and counter are encoded
     * exactly as in SendData, and the same approval deduction applies to the reply.
     */
    public String RefundRNN(String amount, String ECR_Counter, String RNN) {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            // SPANAmount is set for refunds too, so an approved refund reply also lowers
            // RemainingAmount in getData.
            Loyalty.Loyalty_2.SPANAmount = Double.parseDouble(amount);

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";
            if (amount.contains(".")) {
                amount = amount.replace(".", "") + (amount.indexOf('.') == amount.length() - 2 ? "0" : "");
            } else {
                amount = amount + "00";
            }

            byte[] buffer = new byte[1000];

            String TempAmount = amount;

            while (TempAmount.length() != 12) {
                TempAmount = "0" + TempAmount;
            }

            String First = "0100";

            String countStr = "";

            int IntCount = Integer.parseInt(ECR_Counter);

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

            // The first 12 characters of RNN are encoded as ASCII hex like the counter digits; an
            // RNN shorter than 12 characters throws and nothing is sent.
            String TempRNN = "";

            // Twelve characters fill the DF250C field, whose length byte 0C is 12.
            for (int i = 12; i > 0; i--) {
                String TempStr = RNN.substring(i - 1, i);
                TempRNN = "3" + TempStr + TempRNN;
            }

            // The leading "2E" is 46, the number of bytes that follow: 3 + 3 + 6 + 3 + 12 + 3 +
            // 16.
            output = "2E" + "FF0102" + "DF0406" + TempAmount + "DF250C" + TempRNN + "DF8110" + Tempcount;

            String tempOut = output;
            String tempStr = "";
            String hex1 = tempOut.substring(0, 2);

            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);
                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);
                int result = dec1 ^ dec2;

                String hexResult = Integer.toHexString(result);

                tempStr = hexResult;
                hex1 = tempStr;

            }
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }

            output = First + output + tempStr;

            String Buff = output;

            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();
            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Asks for the terminal ID with a fixed frame; the reply is parsed by getData's "01 00 0E"
     * branch and returned as "3006|id". Clearing TerminalID first ensures that a value read later
     * comes from this reply.
     */
    public String GetTerminalID() {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";

            byte[] buffer = new byte[1000];

            // The fixed frame has the same layout SendData builds: prefix, count byte 03, three
            // bytes, then their XOR, 03 ^ FF ^ 01 ^ 07 = FA.
            String Buff = "010003FF0107FA";
            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();

            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Sends a fixed status request and returns its hex text; the answer reaches the caller through
     * getData.
     */
    public String CheckStatus() {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";

            byte[] buffer = new byte[1000];

            // The last byte is the XOR of the four before it, like the other fixed frames: 03 ^ FF
            // ^ 01 ^ 14 = E9.
            String Buff = "010003FF0114E9";
            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();

            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Sends a fixed communication test frame; the command methods differ only in the bytes
     * written, and all of them reset the same shared fields.
     */
    public String CommunicationTest() {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";

            byte[] buffer = new byte[1000];

            // Checksum check: 03 ^ FF ^ 01 ^ 04 = F9.
            String Buff = "010003FF0104F9";
            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();
            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Requests the current menu, printer and speed settings; getData's "00 09" branch fills
     * MenuEnabled, PrinterEnabled and Terminalspeed from the answer.
     */
    public String getSetting() {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";

            byte[] buffer = new byte[1000];

            // Checksum check: 03 ^ FF ^ 01 ^ 06 = FB.
            String Buff = "010003FF0106FB";
            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();
            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Writes the terminal settings. menu and printer are expected as single digits "0" or "1",
     * which the "3" prefix turns into bytes 30 or 31, the same bytes getData reads back as false
     * or true.
     */
    public String setSetting(String menu, String printer, String speed) {

        try {

            String output = "";
            CutOneTime = false;
            ApprovedPurchase = false;

            CardNumber = "";
            Amount = "";
            TraceNumber = "";
            DateTime1 = "";
            CardExpirationDate = "";
            RRN = "";

            AuthResponse = "";
            ResponseCode = "";
            TerminalID = "";
            MerchantID = "";
            AdditinalAmount = "";
            ECRNumber = "";
            CardType = "";

            // The speed is matched by substring and defaults to digit 5 (38400) when none of the
            // listed rates appears.
            String newSpeed = "5";

            if (speed.contains("2400")) {
                newSpeed = "1";

            } else if (speed.contains("4800")) {
                newSpeed = "2";

            } else if (speed.contains("19200")) {
                newSpeed = "3";

            } else if (speed.contains("28800")) {
                newSpeed = "4";

            } else if (speed.contains("38400")) {
                newSpeed = "5";
            }

            // The count byte 09 covers the nine bytes after it: three header bytes, three tag
            // bytes and the three setting bytes.
            output = "09FF0106DF0D03" + "3" + menu + "3" + printer + "3" + newSpeed;

            String tempOut = output;

            String tempStr = "";
            // The checksum is the XOR of every byte from the count byte onward, as in SendData.
            String hex1 = tempOut.substring(0, 2);

            for (int k = 2; k < tempOut.length(); k += 2) {
                String hex2 = tempOut.substring(k, k + 2);
                int dec1 = Integer.parseInt(hex1, 16);
                int dec2 = Integer.parseInt(hex2, 16);
                int result = dec1 ^ dec2;

                String hexResult = Integer.toHexString(result);

                tempStr = hexResult;
                hex1 = tempStr;

            }
            byte[] buffer = new byte[1000];
            // The prefix goes on after the checksum, so it stays outside the XOR.
            output = "0100" + output + tempStr;

            String Buff = output;
            int i;
            int l = 0;
            int decimal;
            String strBuff = "";
            String temp = "";

            for (i = 0; i < Buff.length(); i = i + 2) {
                temp = Buff.substring(i, i + 2);

                if (temp != "") {
                    decimal = Integer.parseInt(temp, 16);
                    buffer[l] = (byte) decimal;
                    strBuff += decimal + "";
                    l++;
                }
            }

            byte[] bytesToSend = strBuff.getBytes();
            serialPort.writeBytes(Arrays.copyOf(buffer, l));
            System.out.println("successfully writen to port: ");
            return Buff;

        } catch (Exception ex) {
            System.out.println(ex);
            return ex.getMessage();
        }

    }

    /**
     * Opens the given port at 38400 baud. A second call returns true without reopening while a
     * port is already held, even if it names a different port.
     */
    public boolean Connect(String PortNumber) {

        try {
            // Because serialPort is static, this check holds across all instances.
            if (serialPort != null) {
                return true;
            }

            serialPort = new SerialPort(PortNumber);

            try {
                serialPort.openPort();

                // 8 data bits, 1 stop bit, no parity; the terminal must use the same settings.
                serialPort.setParams(38400, 8, 1, 0);
                // Mask value 1 is jssc's receive-character event, so the listener is called
                // whenever bytes arrive.
                int mask = 1;
                serialPort.setEventsMask(mask);
                serialPort.addEventListener(new SerialPortReader());

                return true;
            } catch (SerialPortException ex) {
                System.out.println(ex);
                // The field is cleared after a failed open so that a later Connect can try again
                // instead of returning true early.
                serialPort = null;
                return false;
            }

        } catch (Exception ex) {
            return true;
        }

    }

    /**
     * Same as Connect(String) but with a caller-chosen baud rate, which should match what
     * setSetting configured on the terminal.
     */
    public boolean Connect(String PortNumber, int BaudRate) {

        try {
            if (serialPort != null) {
                return true;
            }

            serialPort = new SerialPort(PortNumber);

            try {
                serialPort.openPort();

                // The baud rate is passed as given; the terminal must already be running at that
                // rate for replies to be readable.
                serialPort.setParams(BaudRate, 8, 1, 0);
                int mask = 1;
                serialPort.setEventsMask(mask);
                serialPort.addEventListener(new SerialPortReader());

                return true;
            } catch (SerialPortException ex) {
                System.out.println(ex);
                serialPort = null;
                return false;
            }

        } catch (Exception ex) {
            return true;
        }

    }

    /**
     * Serial listener: appends each received chunk as a hex string to DataRec, so a reply split
     * over several events is kept whole until getData consumes it.
     */
    public static class SerialPortReader implements SerialPortEventListener {

        /**
         * Called on jssc's event thread for each receive event; it only appends text, and all
         * parsing is left to getData on the caller's thread.
         */
        @Override
        public void serialEvent(SerialPortEvent event) {

            byte[] readBuffer = new byte[2048];
            String TempStr = "";

            try {
                // readHexString returns the available bytes as two-digit hex tokens separated by
                // spaces, or null when nothing is read.
                TempStr = serialPort.readHexString();
                if (TempStr != null) {
                    // Chunks are joined with a space so that tokens across chunk boundaries stay
                    // separated and split correctly in getData.
                    DataRec = DataRec.isEmpty() ? TempStr : DataRec + " " + TempStr;
                }

                try {
                    // The pause holds up this event thread for 200 ms after each read, which gives
                    // the rest of a reply time to arrive before the next event; an interrupt is
                    // restored, not swallowed.
                    Thread.sleep(200);

                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }

            } catch (SerialPortException e) {
                System.out.println(e);
            }

        }

    }

    /**
     * Manual entry point that only opens the port named "3" and installs the listener; no command
     * is sent.
     */
    public static void main(String[] args) {
        try {
            SPAN_2 NewPort = new SPAN_2();

            // The result is ignored, so a failed open shows only as the printed exception from
            // Connect.
            NewPort.Connect("3");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
