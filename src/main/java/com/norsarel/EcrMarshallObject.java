/*
 * Contract that EcrObject, backed by a native library, and EcrObjectMock, which returns fixed
 * values, both implement. Setters stage the amount, receipt number, transaction type and void
 * number. The boolean operations each run one step, and the getters then read the response code,
 * message and card details.
 */
package com.norsarel;

public interface EcrMarshallObject
{
	boolean checkResponse();

	boolean getAuthECR();

	boolean initTransECR();

	boolean voidTransECR();

	boolean settleECR();

	void setAmoutECR(String amount);

	String getAmountECR();

	void setEcrReceiptNumber(String number);

	String getEcrReceiptNumber();

	void setTransactionType(String type);

	String getTransactionType();
	
	void setVoidTransactionNumber(String number);

	String getResponseCodeEcr();

	String getResponseMessageEcr();

	String getCardNumberECR();

	String getExpiredECR();

	String getCardSchemaNameECR();

	String getMessNumECR();

	String getCHVerificationECR();
	
	boolean getIsInitialized();

	String getApprovalCodeECR();    

    long getLongAmountECR();

    String getTIDECR();

}
