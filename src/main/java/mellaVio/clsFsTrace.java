/*
 * Wraps a native trace logger from the frequentshopper library through an int handle. The item,
 * reward and tender wrappers accept an object of this class in their dump methods. initialize
 * takes a file path and two flags, and log, enterFunction and exitFunction each take a level. All
 * of these, and terminate, return the native boolean result unchanged.
 */
package mellaVio;

//----------------------------
@SuppressWarnings("javadoc")
public class clsFsTrace 
{
	static { System.loadLibrary("frequentshopper"); }
	//-----------
	private int m_intInstance = 0;
	//-----------
	public static int TRACE_LEVEL_DEFAULT()  { return 60;}
	/**
	 * Levels are static methods that return fixed ints rising from 1 (fatal error) through 10, 30
	 * and 60 to 99 (all). The default method above returns 60, the same value as TRACE_LEVEL_INFO.
	 */
	public static int TRACE_LEVEL_FATAL_ERROR()  { return 1;}
	public static int TRACE_LEVEL_ERROR()  { return 10;}
	public static int TRACE_LEVEL_WARNING()  { return 30;}
	public static int TRACE_LEVEL_INFO()  { return 60;}
	public static int TRACE_LEVEL_ALL()  { return 99;}
	//------------
	private native int cppInitInstance();
	private native boolean cppEnterFunction(String Function, int Level,int Instance);
	private native boolean cppExitFunction(String Function, int Level,int Instance);
	private native String cppGetTraceFilePath(int Instance);
	private native int cppGetTraceLevel(int Instance);
	private native boolean cppInitialize(String Path, boolean ClearPrevious, boolean Enabled,int Instance);
	private native boolean cppLog(String Message, int TraceLevel,int Instance);
	private native void cppSetTraceLevel(int Value, int Instance);
	private native boolean cppTerminate(int Instance);
	private native void cppDestroyInstance(int Instance);
	//------------
	public clsFsTrace()
	{
		m_intInstance = cppInitInstance();
	}
	//-------------
	public boolean enterFunction(String Function, int TraceLevel)
	{
		return cppEnterFunction(Function, TraceLevel, m_intInstance);
	}
	//-------------
	public boolean exitFunction(String Function, int TraceLevel)
	{
		return cppExitFunction(Function, TraceLevel, m_intInstance);
	}
	//-------------
	public String getTraceFilePath()
	{
		return cppGetTraceFilePath( m_intInstance);
	}
	//-----------
	public int getTraceLevel()
	{
		return cppGetTraceLevel( m_intInstance);
	}
	//----------
	public boolean initialize(String Path, boolean ClearPrevious, boolean Enabled)
	{
		// Path, ClearPrevious and Enabled pass to the native side as given. The boolean result is
		// returned without a Java-side check.
		return cppInitialize(Path, ClearPrevious , Enabled, m_intInstance);
	}
	//-----------
	public boolean log(String Message, int TraceLevel)
	{
		return cppLog(Message, TraceLevel, m_intInstance);
	}
	//---------
	public void setTraceLevel(int Value)
	{
		cppSetTraceLevel(Value, m_intInstance);
	}
	//-------
	public boolean terminate()
	{
		return cppTerminate(m_intInstance);
	}
	//--------
	public void delete()
	{
		// delete is the only caller of cppDestroyInstance here, so the native logger is freed only
		// on an explicit call.
		cppDestroyInstance(m_intInstance);
	}
}
