/*
 * Wraps one native reward record from the frequentshopper library through an int handle, following
 * the same pattern as the item and tender wrappers. The constructor creates the record, and each
 * accessor forwards to a native method of matching type with the handle appended, so all state
 * lives on the native side. Three text-line groups (cashier, customer display and receipt) are
 * reached by index, and each group has its own separate count accessor. Some values, such as the
 * limit target and exceeded values, the choice data and the original and void entry ids, are only
 * read from here. The record is released only through delete.
 */
package mellaVio;

@SuppressWarnings("javadoc")
public class clsFsRewardData
{
	static { System.loadLibrary("frequentshopper"); }

	/**
	 * Handle to the native reward record. It is set once by the constructor, and every method
	 * passes it to its native call.
	 */
	private int m_intInstance = 0;
	
	//--------------
	private native int     cppInitInstance() ;
	/**
	 * Each text-line group has a getter by index, a setter by index and a get/set pair for its
	 * count. All four cross to the native side separately.
	 */
	private native String  cppGetCashierLine( int Index , int Instance) ;
	private native int     cppGetCashierLinesCount(int Instance) ;
	private native String  cppGetCustDispLine(int Index , int Instance) ;
	private native int     cppGetCustDispLinesCount(int Instance) ;
	private native long    cppGetEntryId(int Instance) ;
	private native long    cppGetExtendedValue(int Instance) ;
	private native long    cppGetOldExtendedValue(int Instance) ;
	private native String  cppGetReceiptAmountLineDescr(int Instance) ;
	private native int     cppGetReceiptAmountLineIndex(int Instance) ;
	private native String  cppGetReceiptLine(int Index , int Instance) ;
	private native int     cppGetReceiptLinesCount(int Instance) ;
	private native boolean cppGetReplacementFlag(int Instance) ;
	private native boolean cppGetReversalFlag(int Instance) ;
	private native short   cppGetRewardDepartment(int Instance) ;
	private native long    cppGetRewardId(int Instance) ;
	private native short   cppGetRewardType(int Instance) ;
	private native boolean cppGetSimpleFlag(int Instance) ;
	private native boolean cppIsMoneyReward( int Instance ) ;
	private native boolean cppIsPointReward( int Instance ) ;
	private native boolean cppIsPromoPointReward(int Instance) ;
	private native void    cppSetCashierLine(int Index, String Value, int Instance) ;
	private native void    cppSetCashierLinesCount(int Value, int Instance) ;
	private native void    cppSetCustDispLine(int Index, String Value, int Instance) ;
	private native void    cppSetCustDispLinesCount(int Value, int Instance) ;
	private native void    cppSetEntryId(long Value, int Instance) ;
	private native void    cppSetExtendedValue(long Value, int Instance) ;
	private native void    cppSetOldExtendedValue(long Value, int Instance) ;
	private native void    cppSetReceiptAmountLineDescr(String Value, int Instance) ;
	private native void    cppSetReceiptAmountLineIndex(int Value, int Instance) ;
	private native void    cppSetReceiptLine(int Index, String Value, int Instance) ;
	private native void    cppSetReceiptLinesCount(int Value, int Instance) ;
	private native void    cppSetReplacementFlag(boolean Value, int Instance) ;
	private native void    cppSetReversalFlag(boolean Value, int Instance) ;
	private native void    cppSetRewardDepartment(short Value, int Instance) ;
	private native void    cppSetRewardId(long Value, int Instance) ;
	private native boolean cppSetRewardType(short Value, int Instance) ;
	private native void    cppSetSimpleFlag(boolean Value, int Instance) ;
	private native void    cppDestroyInstance(int Instance) ;
	private native boolean cppDumpToTrace(clsFsTrace Trace, int Instance);

	private native void    cppSetBaseRewardAmount(long Value, int Instance);
	private native long    cppGetBaseRewardAmount(int Instance);
	private native void    cppSetPromotionCode(long Value, int Instance);
	private native long    cppGetPromotionCode(int Instance);
	private native int 	   cppGetChoiceCount(int Instance);
	private native String  cppGetChoiceTitle(int Instance);
	private native String  cppGetChoiceText(int Index, int Instance);
	private native void    cppSetRewardPromoVarID(long Value, int Instance);
	private native long    cppGetRewardPromoVarID(int Instance);
	private native void    cppSetProcessingPriority(long Value, int Instance);
	private native long    cppGetProcessingPriority(int Instance);
	private native void    cppSetReceiptPosition(int Value, int Instance);
	private native int     cppGetReceiptPosition(int Instance);
	private native void    cppSetReceiptArea(int Value, int Instance);
	private native int     cppGetReceiptArea(int Instance);
	private native void    cppSetRewardedAmount(long Value, int Instance);
	private native long    cppGetRewardedAmount(int Instance);
	private native void    cppSetRewardedQuantity(long Value, int Instance);
	private native long    cppGetRewardedQuantity(int Instance);
	private native void    cppSetRewardedWeight(long Value, int Instance);
	private native long    cppGetRewardedWeight(int Instance);
	private native void    cppSetSoldAmount(long Value, int Instance);
	private native long    cppGetSoldAmount(int Instance);
	private native void    cppSetSoldQuantity(long Value, int Instance);
	private native long    cppGetSoldQuantity(int Instance);
	private native void    cppSetSoldWeight(long Value, int Instance);
	private native long    cppGetSoldWeight(int Instance);
	private native void    cppSetLimitValue(long Value, int Instance);
	private native long    cppGetLimitValue(int Instance);
	private native long    cppGetLimitTargetValue(int Instance);
	private native long    cppGetLimitExceededValue(int Instance);
	private native String  cppGetUserDefinedData(int Instance);
	
	private native void cppSetUpdateHostWithCustomOffer(byte Value, int Instance);
	private native byte cppGetUpdateHostWithCustomOffer(int Instance);
	
	private native String cppGetDescription(int Instance);
	private native void cppSetDescription(String Value, int Instance);
	private native long cppGetOldQuantityDiscounted(int Instance);
	private native void cppSetOldQuantityDiscounted(long Value, int Instance);
	private native long cppGetOriginalEntryId(int Instance);
	private native long cppGetVoidEntryId(int Instance);
	
	/**
	 * Unlike the other natives, this one is declared static, so it is not bound to an object. It
	 * still receives the handle explicitly from getMemberReward.
	 */
	private static native int cppGetMemberReward(int Instance);
	
	//--------------
	public clsFsRewardData()
	{
		// The handle returned here is the only link between this object and its native record.
		// Every later call depends on it having been stored.
		m_intInstance = cppInitInstance() ;
	}
	//------------
	public String getCashierLine( int Index )
	{
		// The index is not checked against getCashierLinesCount in Java, so bounds handling rests
		// with the native side.
		return cppGetCashierLine(Index,m_intInstance) ;
	}
	//------------
	public int getCashierLinesCount()
	{
		// The count comes from a separate native getter, not from the lines themselves. Reading
		// all lines takes one call here plus one getCashierLine call per index.
		return cppGetCashierLinesCount(m_intInstance) ;
	}
	//------------
	public String getCustDispLine( int Index )
	{
		// Works like getCashierLine, but for the customer-display group with its own count and
		// index space.
		return cppGetCustDispLine(Index,m_intInstance) ;
	}
	//------------
	public int getCustDispLinesCount()
	{
		return  cppGetCustDispLinesCount(m_intInstance);
	}
	//-----------
	public long getEntryId()
	{
		return  cppGetEntryId(m_intInstance);
	}
	//-----------
	public long getExtendedValue()
	{
		return  cppGetExtendedValue(m_intInstance);
	}
	//------------
	public long getOldExtendedValue()
	{
		// The old extended value is a separate native field from the extended value. Setting one
		// through its setter does not touch the other from Java.
		return  cppGetOldExtendedValue(m_intInstance);
	}
	//-----------
	public String getReceiptAmountLineDescr()
	{
		// The receipt amount line has a description and an index stored as two independent native
		// fields, each with its own getter and setter.
		return  cppGetReceiptAmountLineDescr(m_intInstance);
	}
	//----------
	public int getReceiptAmountLineIndex()
	{
		return  cppGetReceiptAmountLineIndex(m_intInstance);
	}
	//--------------
	public String getReceiptLine(int Index)
	{
		// The receipt group follows the cashier pattern: the index goes to the native side
		// unchecked, and the count is read through getReceiptLinesCount.
		return  cppGetReceiptLine(Index, m_intInstance);
	}
	//-------------
	public int getReceiptLinesCount()
	{
		return  cppGetReceiptLinesCount(m_intInstance);
	}
	//-----------
	public boolean getReplacementFlag()
	{
		return  cppGetReplacementFlag(m_intInstance);
	}
	//-----------
	public boolean getReversalFlag()
	{
		return  cppGetReversalFlag(m_intInstance);
	}
	//----------
	public short getRewardDepartment()
	{
		return  cppGetRewardDepartment(m_intInstance);
	}
		//----------
	public long getRewardId()
	{
		return  cppGetRewardId(m_intInstance);
	}
	//----------
	public short getRewardType()
	{
		return  cppGetRewardType(m_intInstance);
	}
	//--------------
	public boolean getSimpleFlag()
	{
		return  cppGetSimpleFlag(m_intInstance);
	}
	//---------------
	public boolean isMoneyReward()
	{
		// These three type checks each make their own native call. None of them reads
		// getRewardType on the Java side, so the library decides how they relate to that value.
		return  cppIsMoneyReward(m_intInstance);
	}
	//--------------
	public boolean isPointReward()
	{
		return  cppIsPointReward(m_intInstance);
	}
	//--------------
	public boolean isPromoPointReward()
	{
		return  cppIsPromoPointReward(m_intInstance);
	}
	//-------------------
	public void setCashierLine( int Index, String Value )
	{
		// Storing a line does not update the cashier count on the Java side. setCashierLinesCount
		// is a separate call that the caller makes itself.
		cppSetCashierLine(Index, Value, m_intInstance);
	}		
	//----------------
	public void setCashierLinesCount(int Value)
	{
		// The count is stored independently of the stored lines, so the Java side does not tie it
		// to how many setCashierLine calls were made.
		cppSetCashierLinesCount(Value, m_intInstance);
	}
	//---------------
	public void setCustDispLine(int Index, String Value)
	{
		// Follows the setCashierLine pattern for the customer-display group. The count is set
		// separately through setCustDispLinesCount.
		cppSetCustDispLine(Index, Value, m_intInstance );
	}
	//---------------
	public void setCustDispLinesCount(int Value)
	{
		cppSetCustDispLinesCount(Value, m_intInstance);
	}
	
	//----------------
	public void setEntryId(long Value)
	{
		cppSetEntryId(Value, m_intInstance);
	}
	//--------------
	public void setExtendedValue(long Value)
	{
		cppSetExtendedValue(Value, m_intInstance);
	}
	//--------------
	public void setOldExtendedValue(long Value)
	{
		cppSetOldExtendedValue(Value, m_intInstance);
	}
	//---------------
	public void setReceiptAmountLineDescr(String Value)
	{
		cppSetReceiptAmountLineDescr(Value, m_intInstance);
	}
	//---------------
	public void setReceiptAmountLineIndex(int Value)
	{
		cppSetReceiptAmountLineIndex(Value, m_intInstance);
	}
	//--------------
	public void setReceiptLine(int Index, String Value)
	{
		// Receipt lines follow the same pattern. setReceiptLinesCount is a separate call that the
		// Java side does not link to this one.
		cppSetReceiptLine(Index, Value, m_intInstance);
	}
	//-------------
	public void setReceiptLinesCount(int Value)
	{
		cppSetReceiptLinesCount(Value, m_intInstance);
	}
	//-------------
	public void setReplacementFlag(boolean Value)
	{
		cppSetReplacementFlag(Value, m_intInstance);
	}
	//------------
	public void setReversalFlag(boolean Value)
	{
		cppSetReversalFlag(Value, m_intInstance);
	}
	//-----------
	public void setRewardDepartment(short Value)
	{
		cppSetRewardDepartment(Value, m_intInstance);
	}
	//-----------
	public void setRewardId(long Value)
	{
		cppSetRewardId(Value, m_intInstance);
	}
	//-----------
	public boolean setRewardType(short Value)
	{
		// This is the only setter in the class that returns a value. The boolean is the native
		// result for the given type, passed back unchanged, so callers can see whether the type
		// was taken.
		return cppSetRewardType(Value, m_intInstance);
	}
	//---------
	public void setSimpleFlag(boolean Value)
	{
		cppSetSimpleFlag(Value, m_intInstance);
	}
	//---------
	public void delete()
	{
		// delete is the only caller of cppDestroyInstance. Without it the native record stays
		// allocated, and the handle field keeps its value afterwards.
		cppDestroyInstance(m_intInstance);
	}
	//----------
	public boolean dumpToTrace(clsFsTrace Trace)
	{
		// Passes the trace object and the handle to the native method and returns its boolean
		// result unchanged.
		return cppDumpToTrace(Trace, m_intInstance);
	}	
	//----------
	public void setBaseRewardAmount(long Value)
	{
		cppSetBaseRewardAmount(Value, m_intInstance);
	}	
	//----------
	public long getBaseRewardAmount()
	{
		return cppGetBaseRewardAmount(m_intInstance);
	}	
	//----------
	public void setPromotionCode(long Value)
	{
		cppSetPromotionCode(Value, m_intInstance);
	}	
	//----------
	public long getPromotionCode()
	{
		return cppGetPromotionCode(m_intInstance);
	}	
  //------------------
  public void SetUserDefinedData( String UserDefinedData ) 
  {
  }

  //------------------
  public String GetUserDefinedData() 
  {
    return cppGetUserDefinedData( m_intInstance );
  }

  //------------------
  public void SetRewardedAmount( long RewardedAmount  ) 
  {
	  // The rewarded amount, quantity and weight below, and the sold amount, quantity and weight
	  // after them, are six independent native fields. Each setter writes only its own field.
	  cppSetRewardedAmount(RewardedAmount, m_intInstance);
  }

  //------------------
  public long GetRewardedAmount() 
  {
    return cppGetRewardedAmount( m_intInstance );
  }

  //------------------
  public void SetRewardedQuantity( long RewardedQuantity ) 
  {
	  cppSetRewardedQuantity(RewardedQuantity, m_intInstance);
  }

  //------------------
  public long GetRewardedQuantity() 
  {
      return cppGetRewardedQuantity( m_intInstance );
  }

  //------------------
  public void SetRewardedWeight( long RewardedWeight ) 
  {
      cppSetRewardedWeight( RewardedWeight, m_intInstance );
  }

  //------------------
  public long GetRewardedWeight() 
  {
      return cppGetRewardedWeight( m_intInstance );
  }

  //------------------
  public void SetSoldAmount( long SoldAmount ) 
  {
	  cppSetSoldAmount(SoldAmount, m_intInstance);
  }

  //------------------
  public long GetSoldAmount() 
  {
      return cppGetSoldAmount( m_intInstance );
  }

  //------------------
  public void SetSoldQuantity( long SoldQuantity ) 
  {
      cppSetSoldQuantity( SoldQuantity, m_intInstance );
  }

  //------------------
  public long GetSoldQuantity() 
  {
      return cppGetSoldQuantity( m_intInstance );
  }

  //------------------
  public void SetSoldWeight( long SoldWeight ) 
  {
      cppSetSoldWeight (SoldWeight, m_intInstance );
  }

  //------------------
  public long GetSoldWeight() 
  {
      return cppGetSoldWeight( m_intInstance );
  }

  //------------------
  public void SetLimitValue( long Value ) 
  {
      cppSetLimitValue (Value, m_intInstance );
  }

  //------------------
  public long GetLimitValue() 
  {
    // Only the limit value has a setter. The target and exceeded values below are read-only from
    // Java, so the native side supplies them.
    return cppGetLimitValue(m_intInstance);
  }

  //------------------
  public long GetLimitTargetValue() 
  {
    return cppGetLimitTargetValue(m_intInstance);
  }

  //------------------
  public long GetLimitExceededValue() 
  {
	return cppGetLimitExceededValue(m_intInstance);
  }

  //------------------
  public void SetChoiceCount( int ChoiceCount ) 
  {
  }

  //------------------
  public int GetChoiceCount() 
  {
    // The choice count, title and texts are read from the native record. The Java setters for them
    // do not call any native method.
    return cppGetChoiceCount(m_intInstance);
  }

  //------------------
  public void SetChoiceTitle( String ChoiceTitle ) 
  {
  }

  //------------------
  public String GetChoiceTitle() 
  {
    return cppGetChoiceTitle( m_intInstance );
  }

  //------------------
  public void SetChoiceText( int Index, String ChoiceText ) 
  {
  }

  //------------------
  public String GetChoiceText( int Index ) 
  {
    // The index goes to the native side as given, with no check against GetChoiceCount in Java.
    return cppGetChoiceText( Index, m_intInstance );
  }

  //------------------
  public void SetRewardPromoVarID( long RewardPromoVarID ) 
  {
      cppSetRewardPromoVarID( RewardPromoVarID, m_intInstance );
  }

  //------------------
  public long GetRewardPromoVarID() 
  {
    return cppGetRewardPromoVarID(m_intInstance);
  }

  //------------------
  public void SetProcessingPriority( long ProcessingPriority ) 
  {
      cppSetProcessingPriority( ProcessingPriority, m_intInstance); 
  }

  //------------------
  public long GetProcessingPriority() 
  {
    return cppGetProcessingPriority(m_intInstance);
  }

  //------------------
  public void SetReceiptArea( int ReceiptArea ) 
  {
    // Receipt area and receipt position are two separate int fields on the native record, each
    // with its own setter and getter.
    cppSetReceiptArea(ReceiptArea,m_intInstance);
  }

  //------------------
  public int GetReceiptArea() 
  {
    return cppGetReceiptArea(m_intInstance);
  }

  //------------------
  public void SetReceiptPosition( int ReceiptPosition ) 
  {
        cppSetReceiptPosition( ReceiptPosition, m_intInstance );
  }

  //------------------
  public int GetReceiptPosition() 
  {
    return cppGetReceiptPosition(m_intInstance);
  }
  
  /**
   * The value is a Java byte, so it ranges from -128 to 127, and it is passed through without
   * conversion.
   */
  public void setUpdateHostWithCustomOffer(byte Value){
      cppSetUpdateHostWithCustomOffer(Value, m_intInstance);
  }
  
  public byte getUpdateHostWithCustomOffer(){
	  return cppGetUpdateHostWithCustomOffer(m_intInstance);
  } 
  
  public String getDescription(){
	  return cppGetDescription(m_intInstance);
  }
  
  public void setDescription(String Value){
	  cppSetDescription(Value, m_intInstance);
  }
  
  public long getOldQuantityDiscounted(){
	  return cppGetOldQuantityDiscounted(m_intInstance);
  }
  
  public void setOldQuantityDiscounted(long Value){
	  cppSetOldQuantityDiscounted(Value, m_intInstance);
  }

  /**
   * The original and void entry ids have getters only, so their values come from the native record
   * and cannot be set from Java.
   */
  public long getOriginalEntryId(){
	  return cppGetOriginalEntryId(m_intInstance);
  }
  
  public long getVoidEntryId(){
	  return cppGetVoidEntryId(m_intInstance);
  }
  
  public int getMemberReward(){
	  // Calls the static native method, passing this object's handle so the result still refers to
	  // this record.
	  return cppGetMemberReward(m_intInstance);
  }
 
}
