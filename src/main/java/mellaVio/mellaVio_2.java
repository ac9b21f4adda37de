/*
 * Exposes the native frequentshopper library to Java as static native methods for setup and
 * shutdown, transactions, items, tenders, customers, rewards, totals, promotion variables and
 * trace settings. Data travels in the clsFs objects passed as arguments, and most of the natives
 * return a boolean, while GetLastResultCode and GetLastResultCodeExtended return longs. The static
 * natives need no instance; constructing mellaVio_2 only records the component version and gives
 * access to the four decimal separator instance methods.
 */
package mellaVio;

import ComponentVersion.ComponentVersion_2;

public class mellaVio_2 {
// Java wrapper for the native Frequent Shopper interface
	
	static
	{
		// Runs at class initialization, which the first call of any static method triggers as well
		// as the first construction, so the library is loaded before any native here is reached,
		// even when no instance is ever created.
		System.loadLibrary("frequentshopper");
	}
	

	 /**
	  * Prints msg as one line to standard output; static, so it can be used without an instance.
	  */
	 static public void msg( String msg)
	 {
		 System.out.println(msg);
	 }

	//Constructor
	public mellaVio_2()
	{
		//records the component version
        ComponentVersion_2.writeComponentVersion("FrequentShopper Wrapper", "09/08/2009 11:00", "3.01.15");
	}

	//Opens and initializes the Frequent Shopper Interface
	public static native boolean initialize(long pOleWindow, long hWnd1);

	//Start a transaction
	public static native boolean startTransaction(long dateTime, String	tranId,	int	tranMode);

	//Ends the current transaction
	public static native boolean endTransaction();

	//Cancels the current transaction
	public static native boolean cancelTransaction();

	//Terminate the Frequent Shopper Interface
	public static native boolean terminate();


	//Sells an item during a transaction
	public static native boolean sellItem(clsFsItemData itemData);

	//Gets a reward from the Frequent Shopper interface
	public static native boolean getReward(clsFsRewardData rewardData);

	//Sets the trace level
	public static native void setTraceLevel(int dwTraceLevel);

	//Identify a customer during a transaction
	public static native boolean identifyCustomer(clsFsCustomerData customerData);

	//Gets the first applied reward from the Frequent Shopper interface
	public static native boolean getFirstReward(clsFsRewardData rewardData, long index);

	/**
	 * index is a long passed by value, so a change made to it on the native side never reaches the
	 * caller's variable; the caller passes the index it wants on every call.
	 */
	public static native boolean getNextReward(clsFsRewardData rewardData, long index);
	public static native boolean getRewardById(clsFsRewardData rewardData, long rewardId);
	/**
	 * The ByArea variants take the int area as their first argument, before rewardData, unlike the
	 * other reward getters, where rewardData comes first.
	 */
	public static native boolean getFirstRewardByArea(int area, clsFsRewardData rewardData, long index);
	public static native boolean getNextRewardByArea(int area, clsFsRewardData rewardData, long index);
	// (********************************************************************************* ****************
//   * Get the value of a CMC promotion variable
//   ***********************************************************************************************
public static native String	getCmcPromoVars(String	variable);

//	Gets the trace level
	public static native int getTraceLevel();

	//Sets the number of decimal places for amounts
	public static native boolean setAmountsDecimalPlaces(int places);

	public static native boolean setWeightsDecimalPlaces(int places);
	public static native boolean capItemVoidUncontrolled();
	public static native boolean capInquiryItem();

	public static native boolean payTender(clsFsTenderData tenderData);
	public static native boolean capIdentifyCustomerDuringTransaction();
	public static native boolean capMultipleIdentifyCustomer();
	public static native boolean capPromotionVariables();
	public static native boolean checkForPromotionUpdates();

//	Gets the amounts decimal places
	public static native int getAmountsDecimalPlaces();
	public static native long getAmountsMultiplyFactor();
	public static native boolean getEotReward(clsFsRewardData rewardData);
	public static native boolean getPreviousReward(clsFsRewardData rewardData, long index);
	public static native int getReceiptLineLength();
	public static native boolean getTransactionData(clsFsTransactionData transactionData);
	public static native int getWeightsDecimalPlaces();
	public static native long getWeightsMultiplyFactor();
	public static native boolean inquiryItem(clsFsItemData itemData);
	public static native boolean inquiryItemOpen(clsFsItemData itemData);
	public static native boolean stopInquiryItemOpen();
	public static native boolean peekReward(clsFsRewardData rewardData);
	public static native void setReceiptLineLength(int a);
	/**
	 * Takes three long totals; UpdateTotals further down is a separate method, since Java names
	 * are case-sensitive, and it takes a fourth, user total.
	 */
	public static native boolean updateTotals(long discountableTransactionTotal, long discountableItemTotal, long minimumOrderTotal);
    public static native long getMinimumOrderTotal();
    public static native long getDiscountableTotal();
    public static native long getTransactionTotal();

    public static native void setReceiptShortLineLength(int a);
    public static native int getReceiptShortLineLength();
    public static native void setCashierLineLength(int a);
    public static native int getCashierLineLength();

    //	(******************************************************************************************************
//    * Get the Last CMC Result Code Extended
//    ***********************************************************************************************************
    static public native long GetLastResultCodeExtended();
    static public native long GetLastResultCode();

   static public native boolean	CmcEndTransaction( String	cmcId);
   /**
    * Takes a customer object plus a query string in one call, while identifyCustomer takes only
    * the customer object.
    */
   static public native boolean	CmcIdentifyCustomer(clsFsCustomerData customerData, String	xmlQueryString);
   static public native boolean	CmcIdentifyCoupon(String	couponId);

//   (********************************************************************************************************
//    * Choice Dialog prompt.
//    **************************************************************************************************************

   public static native boolean SetChoiceAnswer(int buttonAnswer);

//  (**************************************************************************************************************
//    * Virtual Redemption Interface
//    **************************************************************************************************************

   public static native boolean SetVirtualPromotion(clsFsVirtualPromotionData lpPromoDataIn);
   /**
    * The two overloads are told apart by argument count: two longs, or four longs with an amount
    * value and amount multiplier before the initial value.
    */
   public static native boolean SetInitialPromotionVariableValue(long dwPromoVarID, long dwInitValue);
   public static native boolean SetInitialPromotionVariableValue(long dwPromoVarID, long dwAmountValue, long dwAmountMultiplier, long dwInitValue);
   public static native boolean UpdateTotals(long dwDiscrnblTrnTotal, long dwDiscrnblTotal, long dwMinOrdTotal, long dwUserDiscrnblTotal);
   public static native long GetUserTotal();

    /**
     * All three arguments are passed by value, so the result comes back only as the returned long.
     */
    static public native long getPromotionVariableValue(long		promoVarId,
                                                     boolean	bIsAmount,
                                                       long		dwVarVal);

    // (*****************************************************************************************************
//   * Additional Customer Info Retrieval Interface
//   **************************************************************************************************************
   public static native String GetCustomerAdditionalInfo(String sKey);
   /**
    * The overload is chosen by argument types, a String key or two ints; SetCustomerAdditionalInfo
    * returns an int, not a boolean.
    */
   public static native String GetCustomerAdditionalInfo(int bAdditionalInfoRetrieval, int dwRetrievalIndex);
   public static native int SetCustomerAdditionalInfo(String sKey, String sUpdateValue);


//  (**************************************************************************************************************
//    * UpdateTotalsAfter Manual Reward Interface
//    **************************************************************************************************************
   public static native boolean updateTotalsAfterManualReward(long cashFrugalRewardValue,
                                                              boolean  bApplyToTransaction,
                                                              boolean  bApplyToBalanceDue,
                                                              boolean  bApplyToMinimumOrderValue);

	public void	SetAmountsDecimalSeparator(char ch)
	{
	}
	/**
	 * Returns '.' on every call, whatever was passed to SetAmountsDecimalSeparator.
	 */
	public char	GetAmountsDecimalSeparator()
	{
                char ch='.';
                return ch;
	}
	public void	SetWeightsDecimalSeparator(char	ch)
	{
	}
	/**
	 * Returns '.' on every call, whatever was passed to SetWeightsDecimalSeparator.
	 */
	public char	GetWeightsDecimalSeparator()
	{
                char ch='.';
                return ch;
	}

   /**
    * counterId is an int; the CUMULATIVE_ and LAST_ counter constants in CONSTANT are shorts and
    * widen to it without a cast. The count comes back as a long.
    */
   public  static native long GetPromotionUpdateCounter(int counterId);

} //end class
