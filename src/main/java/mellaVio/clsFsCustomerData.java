/*
 * Wraps one customer record that lives in the native frequentshopper library and is addressed by
 * an int handle. The constructor obtains the handle from cppInitInstance and stores it in
 * m_intInstance; every public getter and setter then forwards to its matching native method with
 * that handle, so the Java object holds no customer field values itself. delete is the only method
 * that calls cppDestroyInstance, so a caller that is finished with the object must call it, and
 * should call nothing else on the object afterwards.
 */
package mellaVio;

public class clsFsCustomerData {
	/**
	 * Class initialization runs this before the constructor makes its first native call, so
	 * cppInitInstance can be bound to the loaded library when it is used.
	 */
	static
	{
		// Loads the same library as mellaVio_2. A repeat load of a library already
		// loaded in the same class loader has no further effect.
		System.loadLibrary("frequentshopper");
	}
	
	/**
	 * Returns the handle that each other native method here takes as its last argument; it is
	 * called once per constructed object.
	 */
	private native int cppInitInstance();

	/**
	 * Returns void and receives the caller's object, so any data can only come back by being
	 * written into accData.
	 */
	private native void cppGetAccumulationData(clsFsAccumulationData accData, int instance);
	private native long cppGetCardStatus(int instance);
	private native String cppGetCustomerId(int instance);
	private native boolean cppGetEmployeeFlag(int instance);
	private native String cppGetFirstName(int instance);
	private native String cppGetLastActivityDate(int instance);
	private native String cppGetLastName(int instance);
	private native String cppGetMainAddressStreet(int instance);
	private native String cppGetMainAddressTown(int instance);
	private native String cppGetMainAddressZip(int instance);
	private native long cppGetMembershipLevel(int instance);
	private native String cppGetTitle(int instance);
	private native long cppGetTransactionCount(int instance);
	private native void cppSetAccumulationData(clsFsAccumulationData a, int instance);
	private native void cppSetCardStatus(long a, int instance);
	private native void cppSetCustomerId(String a, int instance);
	private native void cppSetEmployeeFlag(boolean a, int instance);
	private native void cppSetFirstName(String a, int instance);
	private native void cppSetLastActivityDate(String a, int instance);
	private native void cppSetLastName(String a, int instance);
	private native void cppSetMainAddressStreet(String a, int instance);
	private native void cppSetMainAddressTown(String a, int instance);
	private native void cppSetMainAddressZip(String a, int instance);
	private native void cppSetMembershipLevel(long a, int instance);
	private native void cppSetTitle(String a, int instance);
	private native void cppSetTransactionCount(long a, int instance);
	private native void cppDestroyInstance(int instance);
	/**
	 * Its boolean result is passed unchanged to the caller of DumpToTrace.
	 */
	private native boolean cppDumpToTrace(clsFsTrace trace, int instance);
	private native String cppGetNotes(int instance);
    private native String  cppGetTelephone(int instance);
    private native int  cppGetFamilyCount(int instance);
    private native int  cppGetSex(int instance);
    private native int  cppGetCategory(int instance);
    private native String cppGetCompanyName(int instance);
    private native int  cppGetAge(int instance);
    private native String cppGetBirthDate(int instance);
    private native long  cppGetBranchNumber(int instance);
    private native void  cppSetBranchNumber(long a, int instance);
    private native void cppSetBirthDate(String a, int instance);
    private native void cppSetAge(int a, int instance);
    private native void  cppSetCompanyName(String a, int instance);
    private native void cppSetCategory(int a, int instance);
    private native void cppSetSex(int a, int instance);
    private native void cppSetFamilyCount(int a, int instance);
    private native void cppSetTelephone(String a, int instance);
    private native void cppSetNotes(String a, int instance);

	

	/**
	 * Holds the native handle; the initial 0 is replaced in the constructor before any public
	 * method can be called.
	 */
	private int m_intInstance = 0;
	//Constructor	
	public clsFsCustomerData()
	//--------------------------------------------------------------------------------------
	// Description:	Initialises the clsFSCustomerData class
	//--------------------------------------------------------------------------------------
	{
		m_intInstance = cppInitInstance();
	}
	// Members
	public void getAccumulationData(clsFsAccumulationData accData)
	{
		// Fills the caller-supplied accData in place instead of returning a new object, so the
		// caller creates and owns the clsFsAccumulationData.
		cppGetAccumulationData(accData, m_intInstance);
	}
	public long getCardStatus()
	{
		return cppGetCardStatus(m_intInstance);
	}
	public String getCustomerId()
	{
		return cppGetCustomerId(m_intInstance);
	}
	public boolean getEmployeeFlag()
	{
		return cppGetEmployeeFlag(m_intInstance);
	}
	public String getFirstName()
	{
		return cppGetFirstName(m_intInstance);
	}
	public String getLastActivityDate()
	{
		return cppGetLastActivityDate(m_intInstance);
	}
	public String getLastName()
	{
		return cppGetLastName(m_intInstance);
	}
	public String getMainAddressStreet()
	{
		return cppGetMainAddressStreet(m_intInstance);
	}
	public String getMainAddressTown()
	{
		return cppGetMainAddressTown(m_intInstance);
	}
	public String getMainAddressZip()
	{
		return cppGetMainAddressZip(m_intInstance);
	}
	public long getMembershipLevel()
	{
	    return cppGetMembershipLevel(m_intInstance);
	}
	public String getTitle()
	{
		return cppGetTitle(m_intInstance);
	}
	public long getTransactionCount()
	{
	    return cppGetTransactionCount(m_intInstance);
	}

	
	public void setAccumulationData(clsFsAccumulationData a)
	{
		// Hands the whole accumulation object to the native side in one call, the counterpart of
		// getAccumulationData.
		cppSetAccumulationData(a, m_intInstance);
	}
	public void setCardStatus(long a)
	{
		cppSetCardStatus(a, m_intInstance);
	}
	public void setCustomerId(String a)
	{
		cppSetCustomerId(a, m_intInstance);
	}
	public void setEmployeeFlag(boolean a)
	{
		cppSetEmployeeFlag(a, m_intInstance);
	}
	public void setFirstName(String a)
	{
		cppSetFirstName(a, m_intInstance);
	}
	public void setLastActivityDate(String a)
	{
		cppSetLastActivityDate(a, m_intInstance);
	}
	public void setLastName(String a)
	{
		cppSetLastName(a, m_intInstance);
	}
	public void setMainAddressStreet(String a)
	{
		cppSetMainAddressStreet(a, m_intInstance);
	}
	public void setMainAddressTown(String a)
	{
		cppSetMainAddressTown(a, m_intInstance);
	}
	public void setMainAddressZip(String a)
	{
		cppSetMainAddressZip(a, m_intInstance);
	}
	public void setMembershipLevel(long a)
	{
		cppSetMembershipLevel(a, m_intInstance);
	}
	public void setTitle(String a)
	{
		cppSetTitle(a, m_intInstance);
	}
	public void setTransactionCount(long a)
	{
 		cppSetTransactionCount(a, m_intInstance);
 	}

	/**
	 * Leaves m_intInstance unchanged, so the object still holds the released handle afterwards;
	 * make this the last call on the object and call it only once.
	 */
	public void delete()
	{
		cppDestroyInstance(m_intInstance);
	}

	/**
	 * Gives the native side both the trace object and this object's handle, and returns the result
	 * of cppDumpToTrace.
	 */
	public boolean DumpToTrace(clsFsTrace trace)
	{
		return cppDumpToTrace(trace, m_intInstance);
	}

    /**
     * The accessors from here on follow the same pattern for further customer fields: each
     * forwards m_intInstance, and the Java types, long for branch number and int for age, sex,
     * category and family count, are the ones the native methods declare.
     */
    public long getBranchNumber()
	{
		    return cppGetBranchNumber(m_intInstance);
	}
    public String getBirthDate()
	{
		    return cppGetBirthDate(m_intInstance);
	}
    public int getAge()
	{
		    return cppGetAge(m_intInstance);
	}
    public String getCompanyName()
	{
		    return cppGetCompanyName(m_intInstance);
	}
    public int getCategory()
	{
		    return cppGetCategory(m_intInstance);
	}
    public int getSex()
	{
		    return cppGetSex(m_intInstance);
	}
    public int getFamilyCount()
	{
		    return cppGetFamilyCount(m_intInstance);
	}
    public String getTelephone()
	{
		    return cppGetTelephone(m_intInstance);
	}
    public String getNotes()
	{
		    return cppGetNotes(m_intInstance);
	}
    /**
     * Each setter passes its value before the handle, the same argument order as the earlier
     * setters.
     */
    public void setBranchNumber(long a)
	{
		    cppSetBranchNumber(a, m_intInstance);
	}
    public void setBirthDate(String a)
	{
		    cppSetBirthDate(a, m_intInstance);
	}
    public void setAge(int a)
	{
		    cppSetAge(a, m_intInstance);
	}
    public void setCompanyName(String a)
	{
		    cppSetCompanyName(a, m_intInstance);
	}
    public void setCategory(int a)
	{
		    cppSetCategory(a, m_intInstance);
	}
    public void setSex(int a)
	{
		    cppSetSex(a, m_intInstance);
	}
    public void setFamilyCount(int a)
	{
		    cppSetFamilyCount(a, m_intInstance);
	}
    public void setTelephone(String a)
	{
		    cppSetTelephone(a, m_intInstance);
	}
    public void setNotes(String a)
	{
		    cppSetNotes(a, m_intInstance);
	}
}
