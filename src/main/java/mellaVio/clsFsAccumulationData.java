package mellaVio;

// Accumulation data shares the transaction data layout
public class clsFsAccumulationData extends clsFsTransactionData {
}
