/*
 * Wraps one native tender record from the frequentshopper library through an int handle. The
 * constructor creates the record, and each getter and setter forwards its value with the handle to
 * a matching native method. The object holds no tender data itself, and the record is released
 * only when delete is called.
 */
package mellaVio;

//-------------------------------
@SuppressWarnings("javadoc")
public class clsFsTenderData 
{
	static {
		System.loadLibrary("frequentshopper");
	}
	//--------------
	private int m_intInstance = 0;
	//--------------
	private native int cppInitInstance();
	private native long cppGetEntryId(int Instance);
	/**
	 * The tender id is a Java char, a single 16-bit UTF-16 unit, and it passes through both
	 * directions unchanged.
	 */
	private native char cppGetTenderId(int Instance);
	private native long cppGetTenderAmount(int Instance);
	private native boolean cppGetVoidFlag(int Instance);
	private native void cppSetEntryId(long Value , int Instance);
	private native void cppSetTenderID(char Value, int Instance);
	private native void cppSetTenderAmount(long Value, int Instance);
	private native void cppSetVoidFlag(boolean Value, int Instance);
	private native boolean cppDumpToTrace(clsFsTrace Trace, int Instance);
	private native void cppDestroyInstance(int Instance);

	//-------------------------------
	public clsFsTenderData()
	{
		m_intInstance = cppInitInstance();
	}
	//------------------------------
	public long getEntryId()
	{
		return cppGetEntryId(m_intInstance);
	}
	//------------------------------
	public char getTenderId()
	{
		return cppGetTenderId(m_intInstance);
	}
	//------------------------------
	public long getTenderAmount()
	{
		return cppGetTenderAmount(m_intInstance);
	}
	//------------------------------
	public boolean getVoidFlag()
	{
		return cppGetVoidFlag(m_intInstance);
	}
	//------------------------------
	public void setEntryId(long Value)
	{
		cppSetEntryId(Value, m_intInstance);
	}
	//------------------------------
	public void setTenderID(char Value)
	{
		 cppSetTenderID(Value, m_intInstance);
	}
	//------------------------------
	public void setTenderAmount(long Value)
	{
		cppSetTenderAmount(Value, m_intInstance);
	}
	//------------------------------
	public void setVoidFlag(boolean Value)
	{
		cppSetVoidFlag(Value, m_intInstance);
	}
	//------------------------------
	public boolean dumpToTrace(clsFsTrace Trace)
	{
		return cppDumpToTrace(Trace, m_intInstance);
	}
	//------------------------------
	public void delete()
	{
		// This is the only call to cppDestroyInstance, and no finalizer exists, so the record is
		// freed only on an explicit delete.
		cppDestroyInstance(m_intInstance);
	}
	//------------------------------
}
