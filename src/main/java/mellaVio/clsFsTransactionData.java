/*
 * Keeps one transaction's points, promotional points, reward, sales and last-prize-date values in
 * a native instance and exposes them through Java getters and setters. The constructor gets an int
 * handle from cppInitInstance and stores it in m_intInstance. Every accessor then passes that
 * handle, plus any new value, to its matching native method, so no value is held on the Java side.
 * Callers create the object, read or write values, and then call delete once. There is no
 * finalizer, so an object dropped without delete is never released through this class.
 */
package mellaVio;

public class clsFsTransactionData {

	static {
		// Runs once when the class is initialized, before any native method here can be bound. If
		// the library cannot be found, the JVM throws UnsatisfiedLinkError and the class is
		// unusable.
		System.loadLibrary("frequentshopper");
	}

	/**
	 * Returns the handle that every later native call uses; the constructor is its only caller.
	 */
	private native  int 	cppInitInstance();

	/**
	 * Native getters take only the handle. Native setters take the new value first and the handle
	 * last, and the public wrappers below keep that order.
	 */
	private native  long 	cppGetPointsBalance(int intInstance);

	private native  long 	cppGetPointsEarned(int intInstance);

	private native  long 	cppGetPointsRedeemed(int intInstance);

	private native  long 	cppGetPromoPointsBalance(int intInstance);

	private native  long 	cppGetPromoPointsEarned(int intInstance);

	private native  long 	cppGetPromoPointsRedeemed(int intInstance);

	private native  long 	cppGetRewardAmount(int intInstance);

	private native  long 	cppGetRewardCount(int intInstance);

	private native  void  	cppSetPointsBalance(long lngValue, int intInstance);

	private native  void  	cppSetPointsEarned(long lngValue, int intInstance);

	private native  void  	cppSetPointsRedeemed(long lngValue, int intInstance);

	private native  void  	cppSetPromoPointsBalance(long lngValue, int intInstance);

	private native  void  	cppSetPromoPointsEarned(long lngValue, int intInstance);

	private native  void  	cppSetPromoPointsRedeemed(long lngValue, int intInstance);

	private native  void  	cppSetRewardAmount(long lngValue, int intInstance);

	private native  void  	cppSetRewardCount(long lngValue, int intInstance);

	private native  void  	cppDestroyInstance(int intInstance);

	/**
	 * Hands the trace object and the handle to native code; dumpToTrace returns the boolean result
	 * unchanged.
	 */
	private native  boolean	cppDumpToTrace(clsFsTrace objFsTrace, int intInstance);
	
	private native  String 	cppGetDateLastPrize(int intInstance);

	private native  long 	cppGetSalesAmount(int intInstance);

	private native  void  	cppSetSalesAmount(long lngValue, int intInstance);

	/**
	 * The parameter is named lngValue but carries the String passed to setDateLastPrize.
	 */
	private native  void  	cppSetDateLastPrize(String lngValue, int intInstance);

	/**
	 * Holds 0 until the constructor stores the value from cppInitInstance; delete leaves it
	 * unchanged.
	 */
	private  int m_intInstance=0;

	public clsFsTransactionData() {
		super();
		// Every accessor reads m_intInstance, so it must be assigned here before any of them can
		// run.
		m_intInstance = cppInitInstance();
	}

	/**
	 * Getters copy the native 64-bit value into a local and return it, with no range check on the
	 * Java side.
	 */
	public long getPointsBalance() {
		long lngTemp = cppGetPointsBalance(m_intInstance); 
		return lngTemp;
	}

	public long getPointsEarned() {
		long lngTemp = cppGetPointsEarned(m_intInstance);
		return lngTemp;
	}

	public long getPointsRedeemed() {
		long lngTemp = cppGetPointsRedeemed(m_intInstance);
		return lngTemp;
	}

	public long getPromoPointsBalance() {
		long lngTemp = cppGetPromoPointsBalance(m_intInstance);
		return lngTemp;
	}

	public long getPromoPointsEarned() {
		long lngTemp = cppGetPromoPointsEarned(m_intInstance);
		return lngTemp;
	}

	public long getPromoPointsRedeemed() {
		long lngTemp = cppGetPromoPointsRedeemed(m_intInstance); 
		return lngTemp;
	}

	public long getRewardAmount() {
		long lngTemp = cppGetRewardAmount(m_intInstance);
		return lngTemp;
	}

	public long getRewardCount() {
		long lngTemp = cppGetRewardCount(m_intInstance);
		return lngTemp;
	}

	/**
	 * Setters pass the value through unchanged with no validation or clamping, so a negative
	 * balance such as -5 reaches native code as -5.
	 */
	public void setPointsBalance(long lngValue) {
		cppSetPointsBalance(lngValue, m_intInstance);
	}

	public void setPointsEarned(long lngValue) {
		cppSetPointsEarned(lngValue, m_intInstance);
	}

	public void setPointsRedeemed(long lngValue) {
		cppSetPointsRedeemed(lngValue, m_intInstance);
	}

	public void setPromoPointsBalance(long lngValue) {
		cppSetPromoPointsBalance(lngValue, m_intInstance);
	}

	public void setPromoPointsEarned(long lngValue) {
		cppSetPromoPointsEarned(lngValue, m_intInstance);
	}

	public void setPromoPointsRedeemed(long lngValue) {
		cppSetPromoPointsRedeemed(lngValue, m_intInstance);
	}

	public void setRewardAmount(long lngValue) {
		cppSetRewardAmount(lngValue, m_intInstance);
	}

	public void setRewardCount(long lngValue) {
		cppSetRewardCount(lngValue, m_intInstance);
	}

	/**
	 * Releases the native instance. Call it once, after the last accessor call, because the handle
	 * stays in m_intInstance afterwards and later calls would still pass it.
	 */
	public void delete(){
		cppDestroyInstance(m_intInstance);
	}

	public boolean dumpToTrace(clsFsTrace objFsTrace) {
		boolean blnTemp = cppDumpToTrace(objFsTrace, m_intInstance);
		return blnTemp;
	}
	
	public long getSalesAmount(){
		long lngTemp = cppGetSalesAmount(m_intInstance); 
		return lngTemp;
	}

	/**
	 * Returns the String built by native code as it is, without a null check.
	 */
	public String getDateLastPrize() {
		String strTemp = cppGetDateLastPrize(m_intInstance); 
		return strTemp;
	}

	public void setSalesAmount(long lngValue) {
		cppSetSalesAmount(lngValue, m_intInstance);
	}
	
	public void setDateLastPrize(String strValue) {
		cppSetDateLastPrize(strValue, m_intInstance);
	}
	
}
