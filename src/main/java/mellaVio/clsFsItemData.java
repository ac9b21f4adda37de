/*
 * Wraps one item record that lives in the native frequentshopper library, reached from Java only
 * through an int handle. The constructor asks the library for a new record and stores its handle.
 * Every getter and setter then forwards its value, together with that handle, to a matching native
 * method. The Java object keeps no item fields of its own, so each read returns whatever the
 * native record holds at that moment. The record stays allocated until delete is called.
 */
package mellaVio;

@SuppressWarnings("javadoc")
public class clsFsItemData
{
	static { System.loadLibrary("frequentshopper"); }
	//----------------
	private int m_intInstance = 0;
	//----------------
	private native int     cppInitInstance() ;
	/**
	 * Every native method here takes the handle as its last argument so the library can tell which
	 * record a call is for, and every public method passes m_intInstance in that slot.
	 */
	private native void    cppSetEntryId(long Value, int Instance) ;
	private native void    cppSetExtendedPrice(long Value, int Instance) ;
	private native void    cppSetItemCode(String Value, int Instance) ;
	/**
	 * Department, mix-match code and family code are Java shorts, so callers can only pass values
	 * from -32768 to 32767. No further range check is made on the Java side.
	 */
	private native void    cppSetDepartment(short Value, int Instance) ;
	private native void    cppSetDiscountableFlag(boolean Value, int Instance) ;
	private native void    cppSetMinimumOrderFlag(boolean Value, int Instance) ;
	private native void    cppSetMixMatchCode(short Value, int Instance) ;
	private native void    cppSetPricePerUnitWeight(long Value, int Instance) ;
	private native void    cppSetQuantitySold(long Value, int Instance) ;
	private native void    cppSetReturnFlag(boolean Value, int Instance) ;
	private native void    cppSetVoidFlag(boolean Value, int Instance) ;
	private native void    cppSetWeightSold(long Value, int Instance) ;
	private native void    cppDestroyInstance(int Instance) ;
	private native short   cppGetDepartment(int Instance) ;
	private native boolean cppGetDiscountableFlag(int Instance) ;
	private native long    cppGetEntryId(int Instance) ;
	private native long    cppGetExtendedPrice(int Instance) ;
	private native String  cppGetItemCode(int Instance) ;
	private native int     cppGetMaxItemCodeLength(int Instance) ;
	private native boolean cppGetMinimumOrderFlag(int Instance) ;
	private native short   cppGetMixMatchCode(int Instance) ;
	private native long    cppGetPricePerUnitWeight(int Instance) ;
	private native long    cppGetQuantitySold(int Instance) ;
	private native boolean cppGetReturnFlag(int Instance) ;
	private native boolean cppGetVoidFlag(int Instance) ;
	private native long    cppGetWeightSold(int Instance) ;
	private native boolean cppDumpToTrace(clsFsTrace Trace, int Instance) ;
	private native boolean cppGetUserTotalFlag(int Instance) ;
	private native void    cppSetUserTotalFlag(boolean Value, int Instance) ;
	private native void    cppSetFamilyCode(short Value, int Instance) ;
	private native short   cppGetFamilyCode(int Instance) ;
	private native long    cppGetManufacturerCode(int Instance) ;
	private native void    cppSetManufacturerCode(long Value, int Instance) ;
	private native void    cppSetOriginalEntryId(long Value, int Instance) ;
	private native long    cppGetOriginalEntryId(int Instance) ;
	//----------------
	public clsFsItemData()
	{
		// The handle from cppInitInstance is stored here and is assigned nowhere else in this
		// class. Because every other method is an instance method, the field's initial 0 is always
		// overwritten before any of them can run.
		m_intInstance = cppInitInstance() ;
	}
	//----------------
	public void setEntryId(long Entryid)
	{
		// Values pass straight through to native parameters of the same type, with no conversion
		// or validation in Java. The same holds for every setter below.
		cppSetEntryId(Entryid,m_intInstance) ;
	}
	//----------------
	public void setExtendedPrice(long ExtendedPrice)
	{
		cppSetExtendedPrice(ExtendedPrice,m_intInstance) ;
	}
	//----------------
	public void setItemCode(String ItemCode)
	{
		// The string goes to the native side unchecked. getMaxItemCodeLength reports a limit held
		// by the native record, but this method does not consult it, so any check against that
		// limit is left to the caller.
		cppSetItemCode(ItemCode,m_intInstance) ;
	}
	//----------------
	public void setDepartment(short Department)
	{
		cppSetDepartment(Department,m_intInstance) ;
	}
	//----------------
	public void setDiscountableFlag(boolean Discountable)
	{
		cppSetDiscountableFlag(Discountable,m_intInstance) ;
	}
	//----------------
	public void setMinimumOrderFlag(boolean IsMinimumOrder)
	{
		cppSetMinimumOrderFlag(IsMinimumOrder,m_intInstance) ;
	}
	//----------------
	public void setMixMatchCode(short MixMatchCode)
	{
		cppSetMixMatchCode(MixMatchCode,m_intInstance) ;
	}
	//----------------
	public void setPricePerUnitWeight(long PricePerUnitWeight)
	{
		cppSetPricePerUnitWeight(PricePerUnitWeight,m_intInstance) ;
	}
	//----------------
	public void setQuantitySold(long QuantitySold)
	{
		cppSetQuantitySold(QuantitySold,m_intInstance) ;
	}
	//----------------
	public void setReturnFlag(boolean IsReturn)
	{
		cppSetReturnFlag(IsReturn,m_intInstance) ;
	}
	//----------------
	public void setVoidFlag(boolean IsVoid)
	{
		cppSetVoidFlag(IsVoid,m_intInstance) ;
	}
	//----------------
	public void setWeightSold(long WeightSold)
	{
		cppSetWeightSold(WeightSold,m_intInstance) ;
	}
	//----------------
	public void delete()
	{
		// delete is the only method that calls cppDestroyInstance, and there is no finalizer or
		// close hook. The native record is therefore released only when a caller invokes delete
		// explicitly. The handle field keeps its value afterwards.
		cppDestroyInstance(m_intInstance);
	}
	//----------------
	public short getDepartment()
	{
		return cppGetDepartment(m_intInstance);
		
	}
	//----------------
	public boolean getDiscountableFlag()
	{
		return cppGetDiscountableFlag(m_intInstance);
	}
	
	//----------------
	public long getEntryId()
	{
		return cppGetEntryId(m_intInstance);
	}
	
	//----------------
	public long getExtendedPrice()
	{
		return cppGetExtendedPrice(m_intInstance);
	}
	
	//----------------
	public String getItemCode()
	{
		return cppGetItemCode(m_intInstance);
	}
	//----------------
	public int getMaxItemCodeLength()
	{
		// The limit is read from the native record on each call and is not cached in Java.
		return cppGetMaxItemCodeLength(m_intInstance);
	}
	
	//----------------
	public boolean getMinimumOrderFlag()
	{
		return cppGetMinimumOrderFlag(m_intInstance);
	}
	
	//----------------
	public short getMixMatchCode()
	{
		return cppGetMixMatchCode(m_intInstance);
	}
	
	//----------------
	public long getPricePerUnitWeight()
	{
		return cppGetPricePerUnitWeight(m_intInstance);
	}
    
	//----------------
	public long getQuantitySold()
	{
		return cppGetQuantitySold(m_intInstance);
	}
    
	//----------------
	public boolean getReturnFlag()
	{
		return cppGetReturnFlag(m_intInstance);
	}
    
	//----------------
	public boolean getVoidFlag()
	{
		return cppGetVoidFlag(m_intInstance);
	}
    
	//----------------
	public long getWeightSold()
	{
		return cppGetWeightSold(m_intInstance);
	}
    
	//----------------
	public boolean cppDumpToTrace(clsFsTrace Trace)
	{
		// This public one-argument overload shares its name with the private native two-argument
		// method. Java picks between them by argument count, so this call reaches the native with
		// the stored handle appended.
		return cppDumpToTrace(Trace, m_intInstance);
	}
        
    /**
     * This accessor pair, along with the family-code and manufacturer-code ones below, uses
     * capitalised method names, unlike most of the class. Callers must use these exact spellings.
     */
    public boolean GetUserTotalFlag()
    {
      return cppGetUserTotalFlag(m_intInstance);
    }
    
    public void SetUserTotalFlag(boolean Value)
    {
      cppSetUserTotalFlag(Value, m_intInstance);
    }
    
    //----------------
    public void SetFamilyCode( short familyCode ) 
    {
      cppSetFamilyCode( familyCode, m_intInstance );
    }
    
    //----------------
    public short GetFamilyCode() 
    {
      return cppGetFamilyCode( m_intInstance );
    }
    
	//----------------
    public long GetManufacturerCode() 
    {
      return cppGetManufacturerCode( m_intInstance );
    }
    
	//----------------
    public void SetManufacturerCode( long ManufacturerCode ) 
    {
        cppSetManufacturerCode( ManufacturerCode, m_intInstance );
    }
    
	//----------------
    public void setOriginalEntryId(long originalEntryId){
    	// The original entry id is a separate native field from the one written by setEntryId, so
    	// one record can hold both values at the same time.
    	cppSetOriginalEntryId(originalEntryId, m_intInstance);
    }
    
    public long getOriginalEntryId(){
    	return cppGetOriginalEntryId(m_intInstance);
    }
}
