/*
 * Holds the numeric codes used with the Java wrappers of the native frequentshopper library:
 * promotion variable bit flags, sizes, reward type codes, value selectors, message macro indices,
 * transaction modes and counter identifiers. Every field of an interface is implicitly public,
 * static and final, and these are compile-time constants, so javac copies their values into each
 * class that uses them; after changing a value, recompile every user or it keeps the old value.
 * The DP_ flags are each a single distinct bit from 0x01 to 0x80, so they can be combined with
 * bitwise OR and tested with AND. The last flag is a short because 0x80 is 128, one above the
 * largest signed byte, 127.
 */
package mellaVio;

/**
 * A class that implements this interface can use the names without a prefix; other code qualifies
 * them, as in CONSTANT.FS_REWARDTYPE_FREE_ITEM.
 */
public interface CONSTANT {
//=

//(***************************************************************************************
//* Get/Set flags used with the FS_PROMOVAR_DATA structure to define the associated var
//****************************************************************************************
//)

//(** the variable should be updated for the transaction when it is completed**)
public static final byte DP_PROMOTE_TO_TRANSACTION_LEVEL = 0x0001;

//(** the Redemption reward is considered to be sponsored by the vendor
// that distributed the associated item.*)
public static final byte DP_VENDOR_SPONSORED_REWARD = 0x0002;

//(** the Redemption reward can exceed the value of the entire item *)
public static final byte DP_REWARD_CAN_EXCEED_ITEM_VALUE = 0x0004;

//(** reward limit is in 100th's of a pound not pennies *)
public static final byte DP_REWARD_LIMIT_IN_100TH_LB = 0x0008;

//(** affect minimum order requirement *)
public static final byte DP_AFFECT_MINIMUM_ORDER = 0x0010;

//(** Discount items only constraint*)
public static final byte DP_DISCOUNTABLE_ITEMS_ONLY = 0x0020;

//(** do not update variable in Host *)
public static final byte DP_DO_NOT_UPDATE_HOST_PROMO_VARARIABLE = 0x0040;

//(** do not update reward limit/earnings variable in Host *)
public static final short DP_DO_NOT_UPDATE_HOST_REWARD_LIMIT_PROMO_VARIABLE = (short)0x0080;

//(****************************************************************************************************
//* Character Macro Expansion Definitions
//******************************************************************************************************
//)
public static final int CMEL_PROMO_DESC      = 30;
public static final int CME_MAX_STR_SZ       = 400;
public static final int CMEL_ITMCDE          = 8;
/**
 * The two slot counts are 3 and 10, so zero-based slot indexes run 0 to 2 and 0 to 9.
 */
public static final int CME_NUM_FAM_CODE_SLOTS = 3;
public static final int CME_NUM_PL_CODE_SLOTS  = 10;

//(****************************************************************************************************
//*  RewardType short values
//******************************************************************************************************
//)
public static final short FS_REWARDTYPE_NOT_SUPPORTED                      = -1;
/**
 * Apart from FS_REWARDTYPE_NOT_SUPPORTED at -1, every reward type code here is non-negative, from
 * 0 up to 0x8B (139).
 */
public static final short FS_REWARDTYPE_AMOUNT_OFF                         =  0;
public static final short FS_REWARDTYPE_PERCENT_OFF                        =  1;
public static final short FS_REWARDTYPE_AMOUNT_OFF_PER_WT                  =  2;
public static final short FS_REWARDTYPE_SELL_AT_PRICE                      =  3;
public static final short FS_REWARDTYPE_SELL_AT_PRICE_PER_WT               =  4;
public static final short FS_REWARDTYPE_FREE_ITEM                          =  5;
public static final short FS_REWARDTYPE_POINTS                             =  6;
public static final short FS_REWARDTYPE_POINTS_PER_DOLLAR                  =  7;
public static final short FS_REWARDTYPE_POINTS_PER_WT                      =  8;
public static final short FS_REWARDTYPE_POINTS_MULTIPLIER                  =  9;
public static final short FS_REWARDTYPE_VOUCHER_POINTS                     = 10;
/**
 * The points codes repeat in blocks of five with the same order of variants: plain, per dollar,
 * per weight, multiplier, voucher. Adding 5 moves from POINTS to PROMO_POINTS and adding 10 to
 * PROMO_VARIABLE, e.g. POINTS_PER_WT 8, PROMO_POINTS_PER_WT 13, PROMO_VARIABLE_PER_WT 18.
 */
public static final short FS_REWARDTYPE_PROMO_POINTS                       = 11;
public static final short FS_REWARDTYPE_PROMO_POINTS_PER_DOLLAR            = 12;
public static final short FS_REWARDTYPE_PROMO_POINTS_PER_WT                = 13;
public static final short FS_REWARDTYPE_PROMO_POINTS_MULTIPLIER            = 14;
public static final short FS_REWARDTYPE_VOUCHER_PROMO_POINTS               = 15;
public static final short FS_REWARDTYPE_PROMO_VARIABLE                     = 16;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_PER_DOLLAR          = 17;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_PER_WT              = 18;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_MULTIPLIER          = 19;
public static final short FS_REWARDTYPE_VOUCHER_PROMO_VARIABLE             = 20;
public static final short FS_REWARDTYPE_CASHIER_DISPLAY_MESSAGE            = 21;
public static final short FS_REWARDTYPE_CUSTOMER_RECEIPT_MESSAGE           = 22;
public static final short FS_REWARDTYPE_CUSTOMER_RECEIPT_MESSAGE_AFTER_TRAILER = 23;
public static final short FS_REWARDTYPE_SWEEPSTAKES_ENTRY                  = 24;
public static final short FS_REWARDTYPE_AUDIO_CLIP                         = 25;
public static final short FS_REWARDTYPE_VIDEO_CLIP                         = 26;
public static final short FS_REWARDTYPE_BIT_MAP                            = 27;
public static final short FS_REWARDTYPE_ERROR_LOG                          = 28;
public static final short FS_REWARDTYPE_USER_DEFINED                       = 29;
/**
 * Codes 30 to 39 come in threes ordered points, promo points, promo variable: PER_TRX_DOLLAR 30 to
 * 32, PER_USER_DOLLAR 33 to 35 and PER_MINORD_DOLLAR 37 to 39.
 */
public static final short FS_REWARDTYPE_POINTS_PER_TRX_DOLLAR              = 30;
public static final short FS_REWARDTYPE_PROMO_POINTS_PER_TRX_DOLLAR        = 31;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_PER_TRX_DOLLAR      = 32;
public static final short FS_REWARDTYPE_POINTS_PER_USER_DOLLAR             = 33;
public static final short FS_REWARDTYPE_PROMO_POINTS_PER_USER_DOLLAR       = 34;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_PER_USER_DOLLAR     = 35;
/**
 * No code in this interface has the value 36, so this trio starts at 37 instead of directly after
 * 35.
 */
public static final short FS_REWARDTYPE_POINTS_PER_MINORD_DOLLAR           = 37;
public static final short FS_REWARDTYPE_PROMO_POINTS_PER_MINORD_DOLLAR     = 38;
public static final short FS_REWARDTYPE_PROMO_VARIABLE_PER_MINORD_DOLLAR   = 39;

/**
 * These codes form a separate range starting at 0x81 (129). Held as short they stay positive;
 * stored into a byte, 0x81 would wrap to -127, so keep them in short or wider types.
 */
public static final short FS_REWARDTYPE_QUANTITY_PURCHASE_LIMIT           = ((short)0x81);
public static final short FS_REWARDTYPE_AMOUNT_PURCHASE_LIMIT             = ((short)0x82);
public static final short FS_REWARDTYPE_WEIGHT_PURCHASE_LIMIT             = ((short)0x83);
public static final short FS_REWARDTYPE_PROMOVAR_PURCHASE_LIMIT           = ((short)0x84);

public static final short FS_REWARDTYPE_CHOICE_OKCANCEL                   = ((short)0x85);
public static final short FS_REWARDTYPE_CHOICE_MULTIPLE                   = ((short)0x86);

public static final short FS_REWARDTYPE_CUSTDISP_MESSAGE                  = ((short)0x87);
public static final short FS_REWARDTYPE_POSIDC_GENERIC                    = ((short)0x88);
public static final short FS_REWARDTYPE_POSIDC_REWDETAIL                  = ((short)0x89);


/**
 * 0x8A and 0x8B are 138 and 139, the highest reward type codes here.
 */
public static final short FS_REWARDTYPE_DETAIL_SET_DISCOUNT               = ((short)0x8A);
public static final short FS_REWARDTYPE_SET_DISCOUNT                      = ((short)0x8B);



//(* Promotion variable value selectors *)
public static final short PROMOVAR_VAL_INITIAL    = 1;
public static final short PROMOVAR_VAL_EARNED     = 2;
public static final short PROMOVAR_VAL_REDEEMDED  = 3;
public static final short PROMOVAR_VAL_BALANCE    = 4;
public static final short PROMOVAR_VAL_FINAL      = 5;

/**
 * Each _AMT selector is its plain counterpart plus 5, e.g. PROMOVAR_VAL_BALANCE 4 and
 * PROMOVAR_VAL_BALANCE_AMT 9. The spelling REDEEMDED is part of two names and must be used as
 * written.
 */
public static final short PROMOVAR_VAL_INITIAL_AMT   = 6;
public static final short PROMOVAR_VAL_EARNED_AMT    = 7;
public static final short PROMOVAR_VAL_REDEEMDED_AMT = 8;
public static final short PROMOVAR_VAL_BALANCE_AMT   = 9;
public static final short PROMOVAR_VAL_FINAL_AMT     = 10;

//(****************************************************************************************************
//* Macros for Promotion Message Printing Function
//******************************************************************************************************
//)
public static final short MAX_NUM_MACRO            = 34;

/**
 * The macro indices run 0 to 33 without gaps, 34 entries, which equals MAX_NUM_MACRO; a table
 * indexed by them needs length MAX_NUM_MACRO, and adding a macro means raising that count in step.
 */
public static final short CUSTOMER_ID                   =  0;
public static final short TITLE                         =  1;
public static final short FIRST_NAME                    =  2;
public static final short LAST_NAME                     =  3;
public static final short MAIN_ADDRESS_STREET           =  4;
public static final short MAIN_ADDRESS_ZIP              =  5;
public static final short MAIN_ADDRESS_TOWN             =  6;
public static final short TRANSACTION_COUNT             =  7;
public static final short LAST_ACTIVITY_DATE            =  8;
/**
 * The INITIAL_, TRAN_ and FINAL_ blocks have eight entries each in the same order, so a TRAN_
 * index is the INITIAL_ index plus 8 and the FINAL_ index is plus 16, e.g. INITIAL_POINTS_BALANCE
 * 13, TRAN_POINTS_BALANCE 21, FINAL_POINTS_BALANCE 29.
 */
public static final short INITIAL_REWARD_AMOUNT         =  9;
public static final short INITIAL_REWARD_COUNT          = 10;
public static final short INITIAL_POINTS_EARNED         = 11;
public static final short INITIAL_POINTS_REDEEMED       = 12;
public static final short INITIAL_POINTS_BALANCE        = 13;
public static final short INITIAL_PROMO_POINTS_EARNED   = 14;
public static final short INITIAL_PROMO_POINTS_REDEEMED = 15;
public static final short INITIAL_PROMO_POINTS_BALANCE  = 16;
public static final short TRAN_REWARD_AMOUNT            = 17;
public static final short TRAN_REWARD_COUNT             = 18;
public static final short TRAN_POINTS_EARNED            = 19;
public static final short TRAN_POINTS_REDEEMED          = 20;
public static final short TRAN_POINTS_BALANCE           = 21;
public static final short TRAN_PROMO_POINTS_EARNED      = 22;
public static final short TRAN_PROMO_POINTS_REDEEMED    = 23;
public static final short TRAN_PROMO_POINTS_BALANCE     = 24;
public static final short FINAL_REWARD_AMOUNT           = 25;
public static final short FINAL_REWARD_COUNT            = 26;
public static final short FINAL_POINTS_EARNED           = 27;
public static final short FINAL_POINTS_REDEEMED         = 28;
public static final short FINAL_POINTS_BALANCE          = 29;
public static final short FINAL_PROMO_POINTS_EARNED     = 30;
public static final short FINAL_PROMO_POINTS_REDEEMED   = 31;
public static final short FINAL_PROMO_POINTS_BALANCE    = 32;
/**
 * NEW_LINE is the last index, MAX_NUM_MACRO minus 1.
 */
public static final short NEW_LINE                      = 33;

//(**********************************************************
//    * Transaction mode definitions
//    ***********************************************************)
public static final int FS_TRANMODE_SALES       =         0;
/**
 * Modes 0 to 2 use only the two low bits, while RETURN 32 and VOID 64 are the single bits 0x20 and
 * 0x40, so neither overlaps the low values in a bitwise test. As int they match the int tranMode
 * parameter of mellaVio_2.startTransaction.
 */
public static final int FS_TRANMODE_TRAINING    =         1;
public static final int FS_TRANMODE_REENTRY     =         2;
public static final int FS_TRANMODE_RETURN      =        32;
public static final int FS_TRANMODE_VOID        =        64;

/**
 * FS_DUMMY_ENTRY_ID, 99999999, would also fit in an int, but like FS_MAX_REWARDS it is declared
 * long.
 */
public static final long FS_DUMMY_ENTRY_ID	    =        99999999;
public static final long FS_MAX_REWARDS         =         1000;

//(* Counters for CME, CMCB and CM accumulators *)
public static final short CUMULATIVE_APPLIED_ADD_COUNT       =  1;
/**
 * The cumulative block runs 1 to 7 and the last block 8 to 14 in the same order, so each LAST_
 * counter is its CUMULATIVE_ counterpart plus 7, e.g. CUMULATIVE_REJECTED_UNK_COUNT 7 and
 * LAST_REJECTED_UNK_COUNT 14. No counter uses 0.
 */
public static final short CUMULATIVE_APPLIED_UPD_COUNT       =  2;
public static final short CUMULATIVE_APPLIED_DEL_COUNT       =  3;
public static final short CUMULATIVE_REJECTED_ADD_COUNT      =  4;
public static final short CUMULATIVE_REJECTED_UPD_COUNT      =  5;
public static final short CUMULATIVE_REJECTED_DEL_COUNT      =  6;
public static final short CUMULATIVE_REJECTED_UNK_COUNT      =  7;
public static final short LAST_APPLIED_ADD_COUNT             =  8;
public static final short LAST_APPLIED_UPD_COUNT             =  9;
public static final short LAST_APPLIED_DEL_COUNT             = 10;
public static final short LAST_REJECTED_ADD_COUNT            = 11;
public static final short LAST_REJECTED_UPD_COUNT            = 12;
public static final short LAST_REJECTED_DEL_COUNT            = 13;
public static final short LAST_REJECTED_UNK_COUNT            = 14;


} //end interface
