/*
 * Wraps the native library EcrObjectDll, which is loaded once when the class loads. Each public
 * EcrMarshallObject method logs its own name to standard output and then delegates to a private
 * native call. Construction runs initialize and then loadSetting, and it marks the class
 * initialized only when both return true and the response code is one of the three OK codes. A
 * caller stages values with the setters, runs an operation such as getAuthECR, and then reads the
 * response and card getters, which return whatever the native side reports at that moment. The
 * initialized flag is static, so every instance shares it.
 */
package com.norsarel;

public class EcrObject implements EcrMarshallObject
{

    public final static String TRANSACTION_TYPE_SALE = "1";

    public final static String CH_VERIFICATION_SIGNATURE = "1";
    public final static String CH_VERIFICATION_PIN = "2";

    /**
     * checkResponse and initECR accept exactly these three codes as success. Any other code,
     * including the referral and cancelled codes below, makes them report failure.
     */
    public final static String VF_RESPONSE_CODE_OK_0 = "00";
    public final static String VF_RESPONSE_CODE_OK_1 = "08";
    public final static String VF_RESPONSE_CODE_OK_2 = "11";
    public final static String VF_RESPONSE_CODE_REFERAL_0 = "01";
    public final static String VF_RESPONSE_CODE_REFERAL_1 = "60";
    public final static String VF_RESPONSE_CODE_REFERAL_2 = "02";
    public final static String VF_RESPONSE_CODE_CENCELLED = "99";


    private final static String PROGRAM_NAME = "com.norsarel.EcrObject.jar";
    private final static String versione = "1.0.3-JUN-2020";
    /**
     * Because this flag is static, one successful setup in any instance's constructor leaves it
     * true for all later instances, and no code here sets it back to false.
     */
    private static boolean isInitialized;

	/**
	 * Runs once at class load. If the library cannot be found, System.loadLibrary throws
	 * UnsatisfiedLinkError and the class cannot be initialized.
	 */
	static
	{
		System.loadLibrary("EcrObjectDll");
		isInitialized = false;
	}

	/**
	 * main reads getRespCode after initTrans and after getAuth, so it relies on the native side
	 * keeping the last response between separate calls.
	 */
	private native boolean initialize();
	private native boolean initTrans();
	private native boolean getAuth();
	private native boolean loadSetting();
	private native boolean voidTrans();
	private native boolean settle();
	private native boolean resetMac();
	private native void setAmount(String amount);
	private native String getAmount();
	private native void setECRRcptNum(String number);
	private native String getECRRcptNum();
	private native void setTranType(String type);
	private native String getTraType();
	private native void setVoidReceiptNumber(String number);
	private native String getRespCode();
	private native String getResponseMsg();
	private native String getCardNumber();
	private native String getExpired();
	private native String getCardSchemaName();
	private native String getMessNum();
    private native String getCHVerification();
	private native String getApprovalCode();
	private native String getTID();

	/**
	 * Every construction runs the native setup again. A failed setup does not throw, so callers
	 * must check getIsInitialized, which can still read true if an earlier instance succeeded.
	 */
	public EcrObject()
	{
		System.out.println("com.norsarel.EcrObject version <" + versione + ">");
		initECR();
	}

    /**
     * initECR
     *
     * Call initialize and loadSetting on the dll
     */
    private void initECR()
    {

        // If the native object cannot be created, the method returns before loadSetting, leaving
        // isInitialized unchanged.
        boolean load = initialize();
        if (!load)
        {
           System.out.println("<"+PROGRAM_NAME+"> Error creating DLL Object");
           return;
        }

        load = loadSetting();

        System.out.println("load ==== " + load);
        System.out.println("getRespCode ==== " + getRespCode());
        System.out.println("com.norsarel.EcrObject version <" + versione + ">");

        // getRespCode is called again for each accepted code. For example, load true with "08"
        // passes on the second comparison, while load true with "01" leaves isInitialized
        // unchanged. A null code would throw NullPointerException here.
        if (load && (getRespCode().equalsIgnoreCase(VF_RESPONSE_CODE_OK_0) || getRespCode().equalsIgnoreCase(VF_RESPONSE_CODE_OK_1)|| getRespCode().equalsIgnoreCase(VF_RESPONSE_CODE_OK_2)))
        {
            System.out.println("<"+PROGRAM_NAME+"> Initialized!");
            isInitialized = true;
         }
    }

	/**
	 * Runs no native operation itself and only inspects the code left by the last one, so it must
	 * follow a call such as getAuthECR. The first comparison uses equals and the others use
	 * equalsIgnoreCase, which behave the same on these all-digit codes.
	 */
	public boolean checkResponse()
    {
        System.out.println("<"+PROGRAM_NAME+"> checkResponse()");
        System.out.println("<"+PROGRAM_NAME+"> checkResponse() responsecode<" + getRespCode() + ">");

        if (getRespCode().equals(VF_RESPONSE_CODE_OK_0) ||
                getRespCode().equalsIgnoreCase(VF_RESPONSE_CODE_OK_1) ||
                getRespCode().equalsIgnoreCase(VF_RESPONSE_CODE_OK_2) )
        {
            System.out.println("<"+PROGRAM_NAME+"> checkResponse() exit 1");
            return true;
        }
        System.out.println("<"+PROGRAM_NAME+"> checkResponse() exit 2");
        return false;
    }

	/**
	 * main stages the transaction type, receipt number and amount before calling this. The
	 * returned boolean is the native call's own result, which is separate from the response code
	 * that checkResponse examines.
	 */
	public boolean getAuthECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getAuthECR()");
        return getAuth();
    }

	/**
	 * main calls this first and stops unless the response code afterwards is exactly "00".
	 */
	public boolean initTransECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> initTransECR()");
        return initTrans();
    }

    /**
     * main sets the receipt number with setVoidTransactionNumber before calling this.
     */
    public boolean voidTransECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> voidTransECR()");
        return voidTrans();
    }

    public boolean settleECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> settleECR()");
        return settle();
    }

    /**
     * Passes the string to the native side unchanged, with no format check. getLongAmountECR later
     * parses the amount back into a number.
     */
    public void setAmoutECR(String bla)
    {
        System.out.println("<"+PROGRAM_NAME+"> setAmoutECR()");
        setAmount(bla);
    }

    public String getAmountECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getAmountECR()");
        return getAmount();
    }

    public void setEcrReceiptNumber(String bla)
    {
        System.out.println("<"+PROGRAM_NAME+"> setECRRcptNumECR()");
        setECRRcptNum(bla);
    }

    public String getEcrReceiptNumber()
    {
        System.out.println("<"+PROGRAM_NAME+"> getECRRcptNumECR()");
        return getECRRcptNum();
    }

    public void setTransactionType(String bla)
    {
        System.out.println("<"+PROGRAM_NAME+"> setTraTrypECR()");
        setTranType(bla);
    }

    public String getTransactionType()
    {
        System.out.println("<"+PROGRAM_NAME+"> getTraTypeECR()");
        return getTraType();
    }

    public void setVoidTransactionNumber(String bla)
    {
        System.out.println("<"+PROGRAM_NAME+"> setVoidReceiptNumberECR()");
        setVoidReceiptNumber(bla);
    }

    public String getResponseCodeEcr()
    {
        System.out.println("<"+PROGRAM_NAME+"> getResponseCodeEcr()");
        return getRespCode();
    }

    public String getResponseMessageEcr()
    {
        System.out.println("<"+PROGRAM_NAME+"> getResponseMsgECR()");
        return getResponseMsg();
    }

    public String getCardNumberECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getCardNumberECR()");
        return getCardNumber();
    }

    public String getExpiredECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getExpiredECR()");
        return getExpired();
    }

    public String getCardSchemaNameECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getCardSchemaNameECR()");
        return getCardSchemaName();
    }

    public String getMessNumECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getMessNumECR()");
        return getMessNum();
    }

    public String getTIDECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getTIDECR()");
        return getTID();
    }

    public String getCHVerificationECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getCHVerificationECR()");
        return getCHVerification();
    }

    /**
     * Returns the shared static flag, so it reflects any instance's successful setup, not only
     * this one's.
     */
    public boolean getIsInitialized()
    {
        System.out.println("<"+PROGRAM_NAME+"> getIsInitialized()");
        return isInitialized;
    }

    public String getApprovalCodeECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getApprovalCodeECR()");
        return getApprovalCode();
    }

    /**
     *
     * getLongAmountECR
     * @return the amount as long, 0 if empty or not numeric
     */
    public long getLongAmountECR()
    {
        System.out.println("<"+PROGRAM_NAME+"> getLongAmountECR()");
        // getAmount is called twice, once for the length test and once to parse. A null amount
        // would throw NullPointerException here, outside the try.
        if (getAmount().length() > 0)
        {
            try
            {
                // Example: "50" gives 50 and "-5" gives -5, while "1.00" throws
                // NumberFormatException and the method returns 0.
                return Long.parseLong(getAmount());
            }
            catch (Exception ex)
            {
                // Catches any Exception, so an amount too large for a long, such as 20 digits,
                // also returns 0.
                System.out.println("<"+PROGRAM_NAME+"> exception converting verifone amount to long valurs:" + ex.getMessage());
                return 0;
            }
        }
        return 0;
    }

    /**
     * Manual run against the native library. It constructs the object and runs initTrans, then
     * stops unless the code is "00". Otherwise it stages type "1", receipt "1234" and amount "50",
     * authorises, prints the results, settles, and voids receipt "12345". The boolean from
     * getAuthECR is not checked.
     */
    public static void main(String[] args)
    {
        System.out.println("-------------1");
        EcrObject ecr = new EcrObject();
        System.out.println("-------------2");
        ecr.initTransECR();

        System.out.println("-------------3");
        System.out.println("ecr.getResponseCodeEcr() ===" + ecr.getResponseCodeEcr());
        // Accepts only "00", which is stricter than checkResponse, since that method also accepts
        // "08" and "11".
        if (!ecr.getResponseCodeEcr().equals("00"))
        {
            System.out.println(ecr.getResponseCodeEcr());
            System.out.println("ecr msg == " +ecr.getResponseMessageEcr());
            System.exit(0);
        }
        System.out.println("-------------4");
        // Calls the private native setters directly, skipping the logging public setters. This is
        // possible only because main is inside the class.
        ecr.setTranType("1");
        System.out.println("-------------5");
        ecr.setECRRcptNum("1234");
        System.out.println("-------------6");
        ecr.setAmount("50");
        System.out.println("-------------7");
        System.out.println("amount==" + ecr.getAmountECR());
        System.out.println("-------------8");
        System.out.println("ecrrcpnum ==" + ecr.getECRRcptNum());
        System.out.println("-------------9");
        System.out.println("traType ==" + ecr.getTraType());
        System.out.println("-------------10");
        ecr.getAuthECR();
        System.out.println("-------------11");
        System.out.println(ecr.getResponseCodeEcr());
        System.out.println("-------------12");
        System.out.println(ecr.getResponseMessageEcr());
        System.out.println("-------------13");
        System.out.println(ecr.getMessNumECR());
        System.out.println("-------------14");
        System.out.println(ecr.getTIDECR());
        System.out.println("-------------15");
        System.out.println(ecr.settleECR());
        System.out.println("-------------16");
        ecr.setVoidTransactionNumber("12345");
        System.out.println("ecr.setVoidReceiptNumberECR");
        System.out.println("-------------17");
        System.out.println(ecr.voidTransECR());
        System.out.println("-------------18");
    }

}
