/*
 * Stands in for EcrObject without loading any native library. Every operation, checkResponse and
 * getIsInitialized return true, and the response and card getters return fixed strings. The four
 * setters store their argument in fields that start empty, and the amount, receipt number and
 * transaction type can be read back through their getters.
 */
package com.norsarel;

public class EcrObjectMock implements EcrMarshallObject
{
    private String amountEcr;
    private String ecrRcptNum;
    private String voidEcrRcptNum;
    private String traTrypECR;

        /**
         * Fields start as empty strings rather than null, so the getters return "" before any
         * setter is called, and getLongAmountECR gives 0.
         */
        public EcrObjectMock()
        {
            amountEcr = "";
            ecrRcptNum = "";
            voidEcrRcptNum = "";
            traTrypECR = "";
        }

        public boolean checkResponse()
        {
            return true;
        }

        public boolean getAuthECR()
        {
            return true;
        }

        public boolean initTransECR()
        {
            return true;
        }

	public boolean voidTransECR()
        {
            return true;
        }

	public boolean settleECR()
        {
            return true;
        }

	/**
	 * Stores the argument unchanged. If null is stored, getLongAmountECR returns 0, because
	 * Long.parseLong throws NumberFormatException on null.
	 */
	public void setAmoutECR(String amt)
        {
            amountEcr = amt;
        }

	public String getAmountECR()
        {
            return amountEcr;
        }

	public void setEcrReceiptNumber(String num)
        {
            ecrRcptNum = num;
        }

	public String getEcrReceiptNumber()
        {
            return ecrRcptNum;
        }

	public void setTransactionType(String type)
        {
            traTrypECR = type;
        }

	public String getTransactionType()
        {
            return traTrypECR;
        }

	public void setVoidTransactionNumber(String recNum)
        {
            voidEcrRcptNum = recNum;
        }

	/**
	 * Every operation of the mock succeeds, so the response code is always OK, "00".
	 */
	public String getResponseCodeEcr()
        {
            return "00";
        }

	public String getResponseMessageEcr()
        {
            return "test";
        }

	public String getCardNumberECR()
        {
            return "1111222233334444";
        }

	public String getExpiredECR()
        {
            return "202012";
        }

	public String getCardSchemaNameECR()
        {
            return "VISA";
        }

	public String getMessNumECR()
        {
            return "1234";
        }

	public String getTIDECR()
        {
            return "999333";
        }

	public String getCHVerificationECR()
        {
            return "5678";
        }

	public boolean getIsInitialized()
        {
            return true;
        }

	public String getApprovalCodeECR()
        {
            return "999999";
        }

	/**
	 * As in EcrObject, an empty or non-numeric amount gives 0.
	 */
	public long getLongAmountECR()
        {
            // Example: "50" gives 50, while "" or "1.00" throws NumberFormatException and the
            // method returns 0. Unlike EcrObject, it catches only that exception.
            try
            {
                return Long.parseLong(amountEcr);
            }
            catch (NumberFormatException ex)
            {
                return 0;
            }
        }
}
