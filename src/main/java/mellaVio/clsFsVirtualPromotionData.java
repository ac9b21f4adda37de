/*
 * Keeps the settings of one virtual promotion in a native instance and exposes each setting as a
 * public Get/Set pair. The constructor stores an int handle from cppInitInstance in m_intInstance.
 * Each public method forwards that handle to the native method of the same name with a cpp prefix,
 * so every value is read from and written to the native side. The Java types differ by setting
 * (long, int, short, boolean, String), and those types set the range a caller can pass. Callers
 * create the object, set or read values in any order, and call delete once when finished. No
 * finalizer exists, so an object dropped without delete is not released through this class.
 */
package mellaVio;

public class clsFsVirtualPromotionData {

	static {
		// Loads the same library name as the transaction data class. Within one class loader a
		// second loadLibrary for an already loaded library has no further effect, so either class
		// may initialize first.
		System.loadLibrary("frequentshopper");
	}

	/**
	 * Native methods are declared in pairs: the getter takes only the handle, and the setter takes
	 * the value as i followed by the handle.
	 */
	private native  int     cppInitInstance();
	private native  void    cppDestroyInstance(int intInstance);

	private native  long    cppGetVirtualPromotionType(int intInstance);
	private native  void    cppSetVirtualPromotionType(long i, int intInstance);

	private native  long    cppGetEntryID(int intInstance);
	private native  void    cppSetEntryID(long i, int intInstance);

	private native  long    cppGetQuantity(int intInstance);
	private native  void    cppSetQuantity(long i, int intInstance);

	/**
	 * Short-typed settings hold only -32768 to 32767 on the Java side before they reach native
	 * code.
	 */
	private native  short    cppGetProcessingPriority(int intInstance);
	private native  void    cppSetProcessingPriority(short i, int intInstance);

	/**
	 * String settings cross the JNI boundary as Java Strings, and any conversion happens in native
	 * code.
	 */
	private native  String    cppGetDescription(int intInstance);
	private native  void    cppSetDescription(String i, int intInstance);

	private native  boolean    cppGetSimpleFlag(int intInstance);
	private native  void    cppSetSimpleFlag(boolean i, int intInstance);

	private native  boolean    cppGetPromoteToTransactionLevelFlag(int intInstance);
	private native  void    cppSetPromoteToTransactionLevelFlag(boolean i, int intInstance);

	private native  boolean    cppGetMinimumOrderFlag(int intInstance);
	private native  void    cppSetMinimumOrderFlag(boolean i, int intInstance);

	private native  boolean    cppGetPromoVarUpdateMemberFlag(int intInstance);
	private native  void    cppSetPromoVarUpdateMemberFlag(boolean i, int intInstance);

	private native  long    cppGetPromotionCode(int intInstance);
	private native  void    cppSetPromotionCode(long i, int intInstance);

	private native  long    cppGetPromotionLimit(int intInstance);
	private native  void    cppSetPromotionLimit(long i, int intInstance);

	private native  long    cppGetMinimumOrder(int intInstance);
	private native  void    cppSetMinimumOrder(long i, int intInstance);

	private native  short    cppGetRewardType(int intInstance);
	private native  void    cppSetRewardType(short i, int intInstance);

	private native  long    cppGetRewardExtendedValue(int intInstance);
	private native  void    cppSetRewardExtendedValue(long i, int intInstance);

	/**
	 * These settings are int rather than long, so the Java side cannot pass values above
	 * 2147483647.
	 */
	private native  int    cppGetQuantityToTrigger(int intInstance);
	private native  void    cppSetQuantityToTrigger(int i, int intInstance);

	private native  int    cppGetQuantityApplyTo(int intInstance);
	private native  void    cppSetQuantityApplyTo(int i, int intInstance);

	private native  int    cppGetRewardDepartment(int intInstance);
	private native  void    cppSetRewardDepartment(int i, int intInstance);

	private native  short    cppGetSortKey(int intInstance);
	private native  void    cppSetSortKey(short i, int intInstance);

	private native  short    cppGetSortOrder(int intInstance);
	private native  void    cppSetSortOrder(short i, int intInstance);

	private native  long    cppGetPromotionVariableId(int intInstance);
	private native  void    cppSetPromotionVariableId(long i, int intInstance);

	private native  long    cppGetRewardLimit(int intInstance);
	private native  void    cppSetRewardLimit(long i, int intInstance);

	private native  String    cppGetRewardTextBuffer(int intInstance);
	private native  void    cppSetRewardTextBuffer(String i, int intInstance);

	private native  String    cppGetItemCode(int intInstance);
	private native  void    cppSetItemCode(String i, int intInstance);

	private native  long    cppGetPromotionVariableSummariesId(int intInstance);
	private native  void    cppSetPromotionVariableSummariesId(long i, int intInstance);

	private native  short    cppGetRewardSubType(int intInstance);
	private native  void    cppSetRewardSubType(short i, int intInstance);

	private native  String    cppGetUserDefinedData(int intInstance);
	private native  void    cppSetUserDefinedData(String i, int intInstance);

	private native  boolean    cppGetRewardCanExceedItemValueFlag(int intInstance);
	private native  void    cppSetRewardCanExceedItemValueFlag(boolean i, int intInstance);

	/**
	 * These two public methods are declared before m_intInstance. Java allows this because
	 * instance methods see the field regardless of declaration order, and it has been assigned by
	 * the constructor before any call.
	 */
	public String GetUserDefinedData(){
		return cppGetUserDefinedData(m_intInstance);
	}
	public void SetUserDefinedData(String i){
		cppSetUserDefinedData(i, m_intInstance);
	}

	public boolean GetRewardCanExceedItemValueFlag(){
		return cppGetRewardCanExceedItemValueFlag(m_intInstance);
	}
	public void SetRewardCanExceedItemValueFlag(boolean i){
		cppSetRewardCanExceedItemValueFlag(i, m_intInstance);
	}

	/**
	 * Handle of this object's native instance: 0 until the constructor runs, and unchanged by
	 * delete.
	 */
	private int m_intInstance = 0;

	public clsFsVirtualPromotionData() {
		super();
		// Must run before any Get or Set, because every one of them passes m_intInstance.
		m_intInstance   = cppInitInstance();
	}

	/**
	 * Frees the native instance. The handle remains in m_intInstance, so no Get or Set should
	 * follow this call.
	 */
	public void delete() {
		cppDestroyInstance(m_intInstance);
	}

	/**
	 * Returns the stored long as is; no set of allowed type values is checked in Java.
	 */
	public long		GetVirtualPromotionType(){
		return cppGetVirtualPromotionType(m_intInstance);
	}
	public void    		SetVirtualPromotionType(long i){
		cppSetVirtualPromotionType(i, m_intInstance);
	}

	public long     GetEntryID(){
		return cppGetEntryID(m_intInstance);
	}
	public void     SetEntryID(long i){
		cppSetEntryID(i, m_intInstance);
	}

	public long     GetQuantity(){
		return cppGetQuantity(m_intInstance);
	}
	public void     SetQuantity(long i){
		cppSetQuantity(i, m_intInstance);
	}

	/**
	 * Callers passing a literal need a cast, as in SetProcessingPriority((short) 5), because an
	 * int argument does not narrow to a short parameter in a method call.
	 */
	public short     GetProcessingPriority(){
		return cppGetProcessingPriority(m_intInstance);
	}
	public void     SetProcessingPriority(short i){
		cppSetProcessingPriority(i, m_intInstance);
	}

	/**
	 * Returns the native String unchanged; the Java side applies no null or length check.
	 */
	public String    GetDescription(){
		return cppGetDescription(m_intInstance);
	}
	public void    SetDescription(String i){
		cppSetDescription(i, m_intInstance);
	}

	/**
	 * Boolean flags map one to one onto native get and set calls, with no other Java-side logic.
	 */
	public boolean    GetSimpleFlag(){
		return cppGetSimpleFlag(m_intInstance);
	}
	public void    SetSimpleFlag(boolean i){
		cppSetSimpleFlag(i, m_intInstance);
	}

	public boolean    GetPromoteToTransactionLevelFlag(){
		return cppGetPromoteToTransactionLevelFlag(m_intInstance);
	}
	public void    SetPromoteToTransactionLevelFlag(boolean i){
		cppSetPromoteToTransactionLevelFlag(i, m_intInstance);
	}

	public boolean    GetMinimumOrderFlag(){
		return cppGetMinimumOrderFlag(m_intInstance);
	}
	public void    SetMinimumOrderFlag(boolean i){
		cppSetMinimumOrderFlag(i, m_intInstance);
	}

	public boolean    GetPromoVarUpdateMemberFlag(){
		return cppGetPromoVarUpdateMemberFlag(m_intInstance);
	}
	public void    SetPromoVarUpdateMemberFlag(boolean i){
		cppSetPromoVarUpdateMemberFlag(i, m_intInstance);
	}

	/**
	 * Long settings accept the full 64-bit range on the Java side; any narrower limit would come
	 * from native code.
	 */
	public long    GetPromotionCode(){
		return cppGetPromotionCode(m_intInstance);
	}
	public void    SetPromotionCode(long i){
		cppSetPromotionCode(i, m_intInstance);
	}

	public long    GetPromotionLimit(){
		return cppGetPromotionLimit(m_intInstance);
	}
	public void    SetPromotionLimit(long i){
		cppSetPromotionLimit(i, m_intInstance);
	}

	public long    GetMinimumOrder(){
		return cppGetMinimumOrder(m_intInstance);
	}
	public void    SetMinimumOrder(long i){
		cppSetMinimumOrder(i, m_intInstance);
	}

	public short    GetRewardType(){
		return cppGetRewardType(m_intInstance);
	}
	public void    SetRewardType(short i){
		cppSetRewardType(i, m_intInstance);
	}

	public long    GetRewardExtendedValue(){
		return cppGetRewardExtendedValue(m_intInstance);
	}
	public void    SetRewardExtendedValue(long i){
		cppSetRewardExtendedValue(i, m_intInstance);
	}

	/**
	 * A long such as 3000000000L must be cast to pass here, and (int) 3000000000L wraps to
	 * -1294967296 before the native call.
	 */
	public int    GetQuantityToTrigger(){
		return cppGetQuantityToTrigger(m_intInstance);
	}
	public void    SetQuantityToTrigger(int i){
		cppSetQuantityToTrigger(i, m_intInstance);
	}

	public int    GetQuantityApplyTo(){
		return cppGetQuantityApplyTo(m_intInstance);
	}
	public void    SetQuantityApplyTo(int i){
		cppSetQuantityApplyTo(i, m_intInstance);
	}

	public int    GetRewardDepartment(){
		return cppGetRewardDepartment(m_intInstance);
	}
	public void    SetRewardDepartment(int i){
		cppSetRewardDepartment(i, m_intInstance);
	}

	/**
	 * Sort key and sort order are separate shorts, each set and read through its own native pair.
	 * A cast such as (short) 40000 becomes -25536.
	 */
	public short    GetSortKey(){
		return cppGetSortKey(m_intInstance);
	}
	public void    SetSortKey(short i){
		cppSetSortKey(i, m_intInstance);
	}

	public short    GetSortOrder(){
		return cppGetSortOrder(m_intInstance);
	}
	public void    SetSortOrder(short i){
		cppSetSortOrder(i, m_intInstance);
	}

	public long    GetPromotionVariableId(){
		return cppGetPromotionVariableId(m_intInstance);
	}
	public void    SetPromotionVariableId(long i){
		cppSetPromotionVariableId(i, m_intInstance);
	}

	public long    GetRewardLimit(){
		return cppGetRewardLimit(m_intInstance);
	}
	public void    SetRewardLimit(long i){
		cppSetRewardLimit(i, m_intInstance);
	}

	public String    GetRewardTextBuffer(){
		return cppGetRewardTextBuffer(m_intInstance);
	}
	public void    SetRewardTextBuffer(String i){
		cppSetRewardTextBuffer(i, m_intInstance);
	}

	public String    GetItemCode(){
		return cppGetItemCode(m_intInstance);
	}
	public void    SetItemCode(String i){
		cppSetItemCode(i, m_intInstance);
	}

	/**
	 * Passes the short through with no Java-side check, like the other short settings.
	 */
	public short GetRewardSubType(){
		return cppGetRewardSubType(m_intInstance);
	}
	public void SetRewardSubType(short i){
		cppSetRewardSubType(i,m_intInstance);
	}

	/**
	 * Sends the long id straight to native code; this class does not relate it to
	 * GetPromotionVariableId.
	 */
	public long GetPromotionVariableSummariesId(){
		return cppGetPromotionVariableSummariesId(m_intInstance);
	}
	public void SetPromotionVariableSummariesId(long i){
		cppSetPromotionVariableSummariesId(i,m_intInstance);
	}

}
