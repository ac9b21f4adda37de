package com.norsarel;

public class EcrObjectMock implements EcrMarshallObject
{
    private String amountEcr;
    private String ecrRcptNum;
    private String voidEcrRcptNum;
    private String traTrypECR;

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
	 * Returns null, so callers that call methods on the response code get a NullPointerException
	 * with this class.
	 */
	public String getResponseCodeEcr()
        {
            return null;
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
	 * Unlike EcrObject, there is no guard here: the empty default amount or non-numeric text
	 * throws NumberFormatException, and null from the setter does too.
	 */
	public long getLongAmountECR()
        {
            return Long.parseLong(amountEcr);
        }
}
