/*
 * Stand-in for the Windows library "frequentshopper", the frequent-shopper engine behind the
 * mellaVio wrapper (mellaVio_2 and the clsFs*Data / clsFsTrace records). The engine itself is
 * not available; this plain replacement lets the Java side run:
 *  - each clsFs*Data object is a record here, found by the handle cppInitInstance returned; its
 *    setters keep values by field name and its getters hand them back (0, false or "" when unset);
 *  - clsFsTrace writes its lines to the file it is initialized with;
 *  - mellaVio_2 records the transaction: the items sold (their extended prices make the total),
 *    the identified customer and the tenders paid. It grants a reward only for a virtual promotion
 *    it was given (SetVirtualPromotion), once per promotion.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

/* ---- records ---- */

typedef struct Field { char *name; jlong value; char *text; struct Field *next; } Field;
typedef struct { int used; Field *fields; FILE *trace; int traceLevel; int enabled; } Record;

#define MAX_RECORDS 4096
static Record records[MAX_RECORDS];

static jint rec_new(void)
{
    for (int i = 1; i < MAX_RECORDS; i++)
        if (!records[i].used) {
            memset(&records[i], 0, sizeof records[i]);
            records[i].used = 1;
            return i;
        }
    return 0;
}

static void rec_free(jint i)
{
    if (i <= 0 || i >= MAX_RECORDS)
        return;
    for (Field *f = records[i].fields, *next; f; f = next) {
        next = f->next;
        free(f->name); free(f->text); free(f);
    }
    if (records[i].trace)
        fclose(records[i].trace);
    memset(&records[i], 0, sizeof records[i]);
}

static Field *field(jint i, const char *name, int create)
{
    if (i <= 0 || i >= MAX_RECORDS || !records[i].used)
        return NULL;
    for (Field *f = records[i].fields; f; f = f->next)
        if (strcasecmp(f->name, name) == 0)
            return f;
    if (!create)
        return NULL;
    Field *f = calloc(1, sizeof *f);
    f->name = strdup(name);
    f->next = records[i].fields;
    records[i].fields = f;
    return f;
}

static jlong rec_get(jint i, const char *name)
{
    Field *f = field(i, name, 0);
    return f ? f->value : 0;
}

static void rec_set(jint i, const char *name, jlong value)
{
    Field *f = field(i, name, 1);
    if (f)
        f->value = value;
}

static const char *rec_text(jint i, const char *name)
{
    Field *f = field(i, name, 0);
    return f && f->text ? f->text : "";
}

static void rec_set_text(jint i, const char *name, const char *text)
{
    Field *f = field(i, name, 1);
    if (f) {
        free(f->text);
        f->text = strdup(text ? text : "");
    }
}

static void rec_set_jstring(JNIEnv *env, jint i, const char *name, jstring value)
{
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    rec_set_text(i, name, text);
    if (text)
        (*env)->ReleaseStringUTFChars(env, value, text);
}

/* The handle of a clsFs* object. */
static jint handle(JNIEnv *env, jobject object)
{
    if (object == NULL)
        return 0;
    jclass cls = (*env)->GetObjectClass(env, object);
    return (*env)->GetIntField(env, object, (*env)->GetFieldID(env, cls, "m_intInstance", "I"));
}

static void trace_line(jint t, const char *line)
{
    if (t > 0 && t < MAX_RECORDS && records[t].trace && records[t].enabled) {
        fprintf(records[t].trace, "%s\n", line);
        fflush(records[t].trace);
    }
}

/* Writes each field of the record, name=value, to the trace. */
static jboolean rec_dump(JNIEnv *env, jobject trace, jint i)
{
    jint t = handle(env, trace);
    if (i <= 0 || i >= MAX_RECORDS || !records[i].used)
        return JNI_FALSE;
    char line[1024];
    for (Field *f = records[i].fields; f; f = f->next) {
        if (f->text)
            snprintf(line, sizeof line, "%s=%s", f->name, f->text);
        else
            snprintf(line, sizeof line, "%s=%lld", f->name, (long long) f->value);
        trace_line(t, line);
    }
    return JNI_TRUE;
}

#define GET_VALUE(fn, type, name) \
    JNIEXPORT type JNICALL fn(JNIEnv *env, jobject self, jint i) { return (type) rec_get(i, name); }
#define SET_VALUE(fn, type, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jobject self, type value, jint i) { rec_set(i, name, (jlong) value); }
#define SET_VALUE_OK(fn, type, name) \
    JNIEXPORT jboolean JNICALL fn(JNIEnv *env, jobject self, type value, jint i) { rec_set(i, name, (jlong) value); return JNI_TRUE; }
#define GET_STRING(fn, name) \
    JNIEXPORT jstring JNICALL fn(JNIEnv *env, jobject self, jint i) { return (*env)->NewStringUTF(env, rec_text(i, name)); }
#define SET_STRING(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jobject self, jstring value, jint i) { rec_set_jstring(env, i, name, value); }
#define GET_LINE(fn, name) \
    JNIEXPORT jstring JNICALL fn(JNIEnv *env, jobject self, jint index, jint i) { \
        char key[64]; snprintf(key, sizeof key, "%s[%d]", name, (int) index); \
        return (*env)->NewStringUTF(env, rec_text(i, key)); }
#define SET_LINE(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jobject self, jint index, jstring value, jint i) { \
        char key[64]; snprintf(key, sizeof key, "%s[%d]", name, (int) index); \
        rec_set_jstring(env, i, key, value); }
/* Reward types from..to (mellaVio.CONSTANT's FS_REWARDTYPE_*) form one kind of reward. */
#define IS_REWARD(fn, from, to) \
    JNIEXPORT jboolean JNICALL fn(JNIEnv *env, jobject self, jint i) { \
        jlong type = rec_get(i, "RewardType"); return type >= from && type <= to; }

/* clsFsCustomerData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsCustomerData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
JNIEXPORT void JNICALL Java_mellaVio_clsFsCustomerData_cppGetAccumulationData(JNIEnv *env, jobject self, jobject data, jint i) { } /* clsFsAccumulationData holds nothing */
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetCardStatus, jlong, "CardStatus")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetCustomerId, "CustomerId")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetEmployeeFlag, jboolean, "EmployeeFlag")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetFirstName, "FirstName")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetLastActivityDate, "LastActivityDate")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetLastName, "LastName")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetMainAddressStreet, "MainAddressStreet")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetMainAddressTown, "MainAddressTown")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetMainAddressZip, "MainAddressZip")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetMembershipLevel, jlong, "MembershipLevel")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetTitle, "Title")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetTransactionCount, jlong, "TransactionCount")
JNIEXPORT void JNICALL Java_mellaVio_clsFsCustomerData_cppSetAccumulationData(JNIEnv *env, jobject self, jobject data, jint i) { } /* clsFsAccumulationData holds nothing */
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetCardStatus, jlong, "CardStatus")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetCustomerId, "CustomerId")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetEmployeeFlag, jboolean, "EmployeeFlag")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetFirstName, "FirstName")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetLastActivityDate, "LastActivityDate")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetLastName, "LastName")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetMainAddressStreet, "MainAddressStreet")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetMainAddressTown, "MainAddressTown")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetMainAddressZip, "MainAddressZip")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetMembershipLevel, jlong, "MembershipLevel")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetTitle, "Title")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetTransactionCount, jlong, "TransactionCount")
JNIEXPORT void JNICALL Java_mellaVio_clsFsCustomerData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }
JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsCustomerData_cppDumpToTrace(JNIEnv *env, jobject self, jobject trace, jint i) { return rec_dump(env, trace, i); }
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetNotes, "Notes")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetTelephone, "Telephone")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetFamilyCount, jint, "FamilyCount")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetSex, jint, "Sex")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetCategory, jint, "Category")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetCompanyName, "CompanyName")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetAge, jint, "Age")
GET_STRING(Java_mellaVio_clsFsCustomerData_cppGetBirthDate, "BirthDate")
GET_VALUE(Java_mellaVio_clsFsCustomerData_cppGetBranchNumber, jlong, "BranchNumber")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetBranchNumber, jlong, "BranchNumber")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetBirthDate, "BirthDate")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetAge, jint, "Age")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetCompanyName, "CompanyName")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetCategory, jint, "Category")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetSex, jint, "Sex")
SET_VALUE(Java_mellaVio_clsFsCustomerData_cppSetFamilyCount, jint, "FamilyCount")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetTelephone, "Telephone")
SET_STRING(Java_mellaVio_clsFsCustomerData_cppSetNotes, "Notes")

/* clsFsItemData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsItemData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetEntryId, jlong, "EntryId")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetExtendedPrice, jlong, "ExtendedPrice")
SET_STRING(Java_mellaVio_clsFsItemData_cppSetItemCode, "ItemCode")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetDepartment, jshort, "Department")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetDiscountableFlag, jboolean, "DiscountableFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetMinimumOrderFlag, jboolean, "MinimumOrderFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetMixMatchCode, jshort, "MixMatchCode")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetPricePerUnitWeight, jlong, "PricePerUnitWeight")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetQuantitySold, jlong, "QuantitySold")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetReturnFlag, jboolean, "ReturnFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetVoidFlag, jboolean, "VoidFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetWeightSold, jlong, "WeightSold")
JNIEXPORT void JNICALL Java_mellaVio_clsFsItemData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetDepartment, jshort, "Department")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetDiscountableFlag, jboolean, "DiscountableFlag")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetEntryId, jlong, "EntryId")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetExtendedPrice, jlong, "ExtendedPrice")
GET_STRING(Java_mellaVio_clsFsItemData_cppGetItemCode, "ItemCode")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetMaxItemCodeLength, jint, "MaxItemCodeLength")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetMinimumOrderFlag, jboolean, "MinimumOrderFlag")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetMixMatchCode, jshort, "MixMatchCode")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetPricePerUnitWeight, jlong, "PricePerUnitWeight")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetQuantitySold, jlong, "QuantitySold")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetReturnFlag, jboolean, "ReturnFlag")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetVoidFlag, jboolean, "VoidFlag")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetWeightSold, jlong, "WeightSold")
JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsItemData_cppDumpToTrace(JNIEnv *env, jobject self, jobject trace, jint i) { return rec_dump(env, trace, i); }
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetUserTotalFlag, jboolean, "UserTotalFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetUserTotalFlag, jboolean, "UserTotalFlag")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetFamilyCode, jshort, "FamilyCode")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetFamilyCode, jshort, "FamilyCode")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetManufacturerCode, jlong, "ManufacturerCode")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetManufacturerCode, jlong, "ManufacturerCode")
SET_VALUE(Java_mellaVio_clsFsItemData_cppSetOriginalEntryId, jlong, "OriginalEntryId")
GET_VALUE(Java_mellaVio_clsFsItemData_cppGetOriginalEntryId, jlong, "OriginalEntryId")

/* clsFsRewardData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsRewardData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
GET_LINE(Java_mellaVio_clsFsRewardData_cppGetCashierLine, "CashierLine")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetCashierLinesCount, jint, "CashierLinesCount")
GET_LINE(Java_mellaVio_clsFsRewardData_cppGetCustDispLine, "CustDispLine")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetCustDispLinesCount, jint, "CustDispLinesCount")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetEntryId, jlong, "EntryId")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetExtendedValue, jlong, "ExtendedValue")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetOldExtendedValue, jlong, "OldExtendedValue")
GET_STRING(Java_mellaVio_clsFsRewardData_cppGetReceiptAmountLineDescr, "ReceiptAmountLineDescr")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReceiptAmountLineIndex, jint, "ReceiptAmountLineIndex")
GET_LINE(Java_mellaVio_clsFsRewardData_cppGetReceiptLine, "ReceiptLine")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReceiptLinesCount, jint, "ReceiptLinesCount")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReplacementFlag, jboolean, "ReplacementFlag")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReversalFlag, jboolean, "ReversalFlag")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardDepartment, jshort, "RewardDepartment")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardId, jlong, "RewardId")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardType, jshort, "RewardType")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetSimpleFlag, jboolean, "SimpleFlag")
IS_REWARD(Java_mellaVio_clsFsRewardData_cppIsMoneyReward, 0, 5)
IS_REWARD(Java_mellaVio_clsFsRewardData_cppIsPointReward, 6, 10)
IS_REWARD(Java_mellaVio_clsFsRewardData_cppIsPromoPointReward, 11, 15)
SET_LINE(Java_mellaVio_clsFsRewardData_cppSetCashierLine, "CashierLine")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetCashierLinesCount, jint, "CashierLinesCount")
SET_LINE(Java_mellaVio_clsFsRewardData_cppSetCustDispLine, "CustDispLine")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetCustDispLinesCount, jint, "CustDispLinesCount")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetEntryId, jlong, "EntryId")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetExtendedValue, jlong, "ExtendedValue")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetOldExtendedValue, jlong, "OldExtendedValue")
SET_STRING(Java_mellaVio_clsFsRewardData_cppSetReceiptAmountLineDescr, "ReceiptAmountLineDescr")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReceiptAmountLineIndex, jint, "ReceiptAmountLineIndex")
SET_LINE(Java_mellaVio_clsFsRewardData_cppSetReceiptLine, "ReceiptLine")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReceiptLinesCount, jint, "ReceiptLinesCount")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReplacementFlag, jboolean, "ReplacementFlag")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReversalFlag, jboolean, "ReversalFlag")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardDepartment, jshort, "RewardDepartment")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardId, jlong, "RewardId")
SET_VALUE_OK(Java_mellaVio_clsFsRewardData_cppSetRewardType, jshort, "RewardType")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetSimpleFlag, jboolean, "SimpleFlag")
JNIEXPORT void JNICALL Java_mellaVio_clsFsRewardData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }
JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsRewardData_cppDumpToTrace(JNIEnv *env, jobject self, jobject trace, jint i) { return rec_dump(env, trace, i); }
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetBaseRewardAmount, jlong, "BaseRewardAmount")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetBaseRewardAmount, jlong, "BaseRewardAmount")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetPromotionCode, jlong, "PromotionCode")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetPromotionCode, jlong, "PromotionCode")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetChoiceCount, jint, "ChoiceCount")
GET_STRING(Java_mellaVio_clsFsRewardData_cppGetChoiceTitle, "ChoiceTitle")
GET_LINE(Java_mellaVio_clsFsRewardData_cppGetChoiceText, "ChoiceText")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardPromoVarID, jlong, "RewardPromoVarID")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardPromoVarID, jlong, "RewardPromoVarID")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetProcessingPriority, jlong, "ProcessingPriority")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetProcessingPriority, jlong, "ProcessingPriority")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReceiptPosition, jint, "ReceiptPosition")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReceiptPosition, jint, "ReceiptPosition")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetReceiptArea, jint, "ReceiptArea")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetReceiptArea, jint, "ReceiptArea")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardedAmount, jlong, "RewardedAmount")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardedAmount, jlong, "RewardedAmount")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardedQuantity, jlong, "RewardedQuantity")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardedQuantity, jlong, "RewardedQuantity")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetRewardedWeight, jlong, "RewardedWeight")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetRewardedWeight, jlong, "RewardedWeight")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetSoldAmount, jlong, "SoldAmount")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetSoldAmount, jlong, "SoldAmount")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetSoldQuantity, jlong, "SoldQuantity")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetSoldQuantity, jlong, "SoldQuantity")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetSoldWeight, jlong, "SoldWeight")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetSoldWeight, jlong, "SoldWeight")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetLimitValue, jlong, "LimitValue")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetLimitValue, jlong, "LimitValue")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetLimitTargetValue, jlong, "LimitTargetValue")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetLimitExceededValue, jlong, "LimitExceededValue")
GET_STRING(Java_mellaVio_clsFsRewardData_cppGetUserDefinedData, "UserDefinedData")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetUpdateHostWithCustomOffer, jbyte, "UpdateHostWithCustomOffer")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetUpdateHostWithCustomOffer, jbyte, "UpdateHostWithCustomOffer")
GET_STRING(Java_mellaVio_clsFsRewardData_cppGetDescription, "Description")
SET_STRING(Java_mellaVio_clsFsRewardData_cppSetDescription, "Description")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetOldQuantityDiscounted, jlong, "OldQuantityDiscounted")
SET_VALUE(Java_mellaVio_clsFsRewardData_cppSetOldQuantityDiscounted, jlong, "OldQuantityDiscounted")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetOriginalEntryId, jlong, "OriginalEntryId")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetVoidEntryId, jlong, "VoidEntryId")
GET_VALUE(Java_mellaVio_clsFsRewardData_cppGetMemberReward, jint, "MemberReward")

/* clsFsTenderData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsTenderData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
GET_VALUE(Java_mellaVio_clsFsTenderData_cppGetEntryId, jlong, "EntryId")
GET_VALUE(Java_mellaVio_clsFsTenderData_cppGetTenderId, jchar, "TenderId")
GET_VALUE(Java_mellaVio_clsFsTenderData_cppGetTenderAmount, jlong, "TenderAmount")
GET_VALUE(Java_mellaVio_clsFsTenderData_cppGetVoidFlag, jboolean, "VoidFlag")
SET_VALUE(Java_mellaVio_clsFsTenderData_cppSetEntryId, jlong, "EntryId")
SET_VALUE(Java_mellaVio_clsFsTenderData_cppSetTenderID, jchar, "TenderID")
SET_VALUE(Java_mellaVio_clsFsTenderData_cppSetTenderAmount, jlong, "TenderAmount")
SET_VALUE(Java_mellaVio_clsFsTenderData_cppSetVoidFlag, jboolean, "VoidFlag")
JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTenderData_cppDumpToTrace(JNIEnv *env, jobject self, jobject trace, jint i) { return rec_dump(env, trace, i); }
JNIEXPORT void JNICALL Java_mellaVio_clsFsTenderData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }

/* clsFsTransactionData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsTransactionData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPointsBalance, jlong, "PointsBalance")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPointsEarned, jlong, "PointsEarned")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPointsRedeemed, jlong, "PointsRedeemed")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPromoPointsBalance, jlong, "PromoPointsBalance")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPromoPointsEarned, jlong, "PromoPointsEarned")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetPromoPointsRedeemed, jlong, "PromoPointsRedeemed")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetRewardAmount, jlong, "RewardAmount")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetRewardCount, jlong, "RewardCount")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPointsBalance, jlong, "PointsBalance")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPointsEarned, jlong, "PointsEarned")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPointsRedeemed, jlong, "PointsRedeemed")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPromoPointsBalance, jlong, "PromoPointsBalance")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPromoPointsEarned, jlong, "PromoPointsEarned")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetPromoPointsRedeemed, jlong, "PromoPointsRedeemed")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetRewardAmount, jlong, "RewardAmount")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetRewardCount, jlong, "RewardCount")
JNIEXPORT void JNICALL Java_mellaVio_clsFsTransactionData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }
JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTransactionData_cppDumpToTrace(JNIEnv *env, jobject self, jobject trace, jint i) { return rec_dump(env, trace, i); }
GET_STRING(Java_mellaVio_clsFsTransactionData_cppGetDateLastPrize, "DateLastPrize")
GET_VALUE(Java_mellaVio_clsFsTransactionData_cppGetSalesAmount, jlong, "SalesAmount")
SET_VALUE(Java_mellaVio_clsFsTransactionData_cppSetSalesAmount, jlong, "SalesAmount")
SET_STRING(Java_mellaVio_clsFsTransactionData_cppSetDateLastPrize, "DateLastPrize")

/* clsFsVirtualPromotionData */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsVirtualPromotionData_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
JNIEXPORT void JNICALL Java_mellaVio_clsFsVirtualPromotionData_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetVirtualPromotionType, jlong, "VirtualPromotionType")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetVirtualPromotionType, jlong, "VirtualPromotionType")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetEntryID, jlong, "EntryID")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetEntryID, jlong, "EntryID")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetQuantity, jlong, "Quantity")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetQuantity, jlong, "Quantity")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetProcessingPriority, jshort, "ProcessingPriority")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetProcessingPriority, jshort, "ProcessingPriority")
GET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppGetDescription, "Description")
SET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppSetDescription, "Description")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetSimpleFlag, jboolean, "SimpleFlag")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetSimpleFlag, jboolean, "SimpleFlag")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromoteToTransactionLevelFlag, jboolean, "PromoteToTransactionLevelFlag")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromoteToTransactionLevelFlag, jboolean, "PromoteToTransactionLevelFlag")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetMinimumOrderFlag, jboolean, "MinimumOrderFlag")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetMinimumOrderFlag, jboolean, "MinimumOrderFlag")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromoVarUpdateMemberFlag, jboolean, "PromoVarUpdateMemberFlag")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromoVarUpdateMemberFlag, jboolean, "PromoVarUpdateMemberFlag")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromotionCode, jlong, "PromotionCode")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromotionCode, jlong, "PromotionCode")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromotionLimit, jlong, "PromotionLimit")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromotionLimit, jlong, "PromotionLimit")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetMinimumOrder, jlong, "MinimumOrder")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetMinimumOrder, jlong, "MinimumOrder")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardType, jshort, "RewardType")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardType, jshort, "RewardType")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardExtendedValue, jlong, "RewardExtendedValue")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardExtendedValue, jlong, "RewardExtendedValue")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetQuantityToTrigger, jint, "QuantityToTrigger")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetQuantityToTrigger, jint, "QuantityToTrigger")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetQuantityApplyTo, jint, "QuantityApplyTo")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetQuantityApplyTo, jint, "QuantityApplyTo")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardDepartment, jint, "RewardDepartment")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardDepartment, jint, "RewardDepartment")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetSortKey, jshort, "SortKey")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetSortKey, jshort, "SortKey")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetSortOrder, jshort, "SortOrder")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetSortOrder, jshort, "SortOrder")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromotionVariableId, jlong, "PromotionVariableId")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromotionVariableId, jlong, "PromotionVariableId")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardLimit, jlong, "RewardLimit")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardLimit, jlong, "RewardLimit")
GET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardTextBuffer, "RewardTextBuffer")
SET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardTextBuffer, "RewardTextBuffer")
GET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppGetItemCode, "ItemCode")
SET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppSetItemCode, "ItemCode")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetPromotionVariableSummariesId, jlong, "PromotionVariableSummariesId")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetPromotionVariableSummariesId, jlong, "PromotionVariableSummariesId")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardSubType, jshort, "RewardSubType")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardSubType, jshort, "RewardSubType")
GET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppGetUserDefinedData, "UserDefinedData")
SET_STRING(Java_mellaVio_clsFsVirtualPromotionData_cppSetUserDefinedData, "UserDefinedData")
GET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppGetRewardCanExceedItemValueFlag, jboolean, "RewardCanExceedItemValueFlag")
SET_VALUE(Java_mellaVio_clsFsVirtualPromotionData_cppSetRewardCanExceedItemValueFlag, jboolean, "RewardCanExceedItemValueFlag")


/* clsFsTrace */
JNIEXPORT jint JNICALL Java_mellaVio_clsFsTrace_cppInitInstance(JNIEnv *env, jobject self) { return rec_new(); }
JNIEXPORT void JNICALL Java_mellaVio_clsFsTrace_cppDestroyInstance(JNIEnv *env, jobject self, jint i) { rec_free(i); }

JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTrace_cppInitialize(JNIEnv *env, jobject self, jstring path, jboolean clear, jboolean enabled, jint i)
{
    if (i <= 0 || i >= MAX_RECORDS || !records[i].used)
        return JNI_FALSE;
    rec_set_jstring(env, i, "TraceFilePath", path);
    if (records[i].trace)
        fclose(records[i].trace);
    records[i].trace = fopen(rec_text(i, "TraceFilePath"), clear ? "w" : "a");
    records[i].enabled = enabled;
    return records[i].trace != NULL;
}

JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTrace_cppTerminate(JNIEnv *env, jobject self, jint i)
{
    if (i <= 0 || i >= MAX_RECORDS || !records[i].trace)
        return JNI_FALSE;
    fclose(records[i].trace);
    records[i].trace = NULL;
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_mellaVio_clsFsTrace_cppGetTraceFilePath(JNIEnv *env, jobject self, jint i)
{
    return (*env)->NewStringUTF(env, rec_text(i, "TraceFilePath"));
}

JNIEXPORT jint JNICALL Java_mellaVio_clsFsTrace_cppGetTraceLevel(JNIEnv *env, jobject self, jint i)
{
    return (jint) rec_get(i, "TraceLevel");
}

JNIEXPORT void JNICALL Java_mellaVio_clsFsTrace_cppSetTraceLevel(JNIEnv *env, jobject self, jint value, jint i)
{
    rec_set(i, "TraceLevel", value);
}

/* A line is written when its level is at or below the trace's level. */
static jboolean trace_log(JNIEnv *env, jint i, const char *prefix, jstring text, jint level)
{
    if (level > rec_get(i, "TraceLevel"))
        return JNI_TRUE;
    const char *t = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
    char line[2048];
    snprintf(line, sizeof line, "%s%s", prefix, t);
    trace_line(i, line);
    if (text)
        (*env)->ReleaseStringUTFChars(env, text, t);
    return records[i].trace != NULL;
}

JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTrace_cppLog(JNIEnv *env, jobject self, jstring message, jint level, jint i)
{
    return trace_log(env, i, "", message, level);
}

JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTrace_cppEnterFunction(JNIEnv *env, jobject self, jstring function, jint level, jint i)
{
    return trace_log(env, i, "Enter ", function, level);
}

JNIEXPORT jboolean JNICALL Java_mellaVio_clsFsTrace_cppExitFunction(JNIEnv *env, jobject self, jstring function, jint level, jint i)
{
    return trace_log(env, i, "Exit ", function, level);
}

/* ---- the engine: mellaVio_2 ---- */

#define MAX_LIST 256
static struct {
    int initialized, inTransaction;
    jlong total, discountable, tendered;
    jlong discountableTransactionTotal, minimumOrderTotal, userTotal;
    jint items[MAX_LIST]; int itemCount;
    jint pending[MAX_LIST]; int pendingCount;   /* virtual promotions not yet granted */
    jint granted[MAX_LIST]; int grantedCount;   /* rewards granted in this transaction */
    int cursor;
    jlong rewardAmount, nextRewardId, lastResult;
    char customerId[128];
    int amountsDecimals, weightsDecimals, receiptLineLength, receiptShortLineLength, cashierLineLength, traceLevel;
    jint settings;                              /* promotion variables and customer information */
} fs = { .amountsDecimals = 2, .weightsDecimals = 3, .receiptLineLength = 40,
         .receiptShortLineLength = 20, .cashierLineLength = 20, .nextRewardId = 1 };

#define FS(name) Java_mellaVio_mellaVio_12_##name

static jboolean result(int ok)
{
    fs.lastResult = ok ? 0 : 1;
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* A copy of a record that the engine keeps after the Java object is deleted. */
static jint copy_record(jint from)
{
    jint to = rec_new();
    if (from > 0 && from < MAX_RECORDS && records[from].used)
        for (Field *f = records[from].fields; f; f = f->next) {
            if (f->text)
                rec_set_text(to, f->name, f->text);
            else
                rec_set(to, f->name, f->value);
        }
    return to;
}

static void clear_transaction(void)
{
    for (int k = 0; k < fs.itemCount; k++) rec_free(fs.items[k]);
    for (int k = 0; k < fs.pendingCount; k++) rec_free(fs.pending[k]);
    for (int k = 0; k < fs.grantedCount; k++) rec_free(fs.granted[k]);
    fs.itemCount = fs.pendingCount = fs.grantedCount = fs.cursor = 0;
    fs.total = fs.discountable = fs.tendered = fs.rewardAmount = 0;
    fs.customerId[0] = '\0';
}

static jlong power10(int n)
{
    jlong f = 1;
    while (n-- > 0) f *= 10;
    return f;
}

JNIEXPORT jboolean JNICALL FS(initialize)(JNIEnv *env, jclass cls, jlong window, jlong hwnd)
{
    if (!fs.settings)
        fs.settings = rec_new();
    fs.initialized = 1;
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(terminate)(JNIEnv *env, jclass cls)
{
    clear_transaction();
    fs.initialized = fs.inTransaction = 0;
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(startTransaction)(JNIEnv *env, jclass cls, jlong dateTime, jstring tranId, jint mode)
{
    if (!fs.initialized)
        return result(0);
    clear_transaction();
    fs.inTransaction = 1;
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(endTransaction)(JNIEnv *env, jclass cls)
{
    int ok = fs.inTransaction;
    clear_transaction();
    fs.inTransaction = 0;
    return result(ok);
}

JNIEXPORT jboolean JNICALL FS(cancelTransaction)(JNIEnv *env, jclass cls)
{
    return FS(endTransaction)(env, cls);
}

JNIEXPORT jboolean JNICALL FS(CmcEndTransaction)(JNIEnv *env, jclass cls, jstring cmcId)
{
    return FS(endTransaction)(env, cls);
}

/* A sold item adds its extended price to the totals; a voided or returned one takes it off. */
JNIEXPORT jboolean JNICALL FS(sellItem)(JNIEnv *env, jclass cls, jobject item)
{
    jint i = handle(env, item);
    if (!fs.inTransaction || fs.itemCount == MAX_LIST || i == 0)
        return result(0);
    jlong price = rec_get(i, "ExtendedPrice");
    if (rec_get(i, "VoidFlag") || rec_get(i, "ReturnFlag"))
        price = -price;
    fs.total += price;
    if (rec_get(i, "DiscountableFlag"))
        fs.discountable += price;
    fs.items[fs.itemCount++] = copy_record(i);
    return result(1);
}

/* An inquiry answers whether the item has been sold in this transaction. */
JNIEXPORT jboolean JNICALL FS(inquiryItem)(JNIEnv *env, jclass cls, jobject item)
{
    const char *code = rec_text(handle(env, item), "ItemCode");
    for (int k = 0; k < fs.itemCount; k++)
        if (strcmp(rec_text(fs.items[k], "ItemCode"), code) == 0)
            return result(1);
    return result(0);
}

JNIEXPORT jboolean JNICALL FS(inquiryItemOpen)(JNIEnv *env, jclass cls, jobject item)
{
    return FS(inquiryItem)(env, cls, item);
}

JNIEXPORT jboolean JNICALL FS(stopInquiryItemOpen)(JNIEnv *env, jclass cls)
{
    return result(1);
}

/* A customer is identified by a non-empty customer id. */
JNIEXPORT jboolean JNICALL FS(identifyCustomer)(JNIEnv *env, jclass cls, jobject customer)
{
    const char *id = rec_text(handle(env, customer), "CustomerId");
    if (!fs.initialized || !*id)
        return result(0);
    snprintf(fs.customerId, sizeof fs.customerId, "%s", id);
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(CmcIdentifyCustomer)(JNIEnv *env, jclass cls, jobject customer, jstring query)
{
    return FS(identifyCustomer)(env, cls, customer);
}

JNIEXPORT jboolean JNICALL FS(CmcIdentifyCoupon)(JNIEnv *env, jclass cls, jstring coupon)
{
    return result(fs.inTransaction);
}

JNIEXPORT jboolean JNICALL FS(payTender)(JNIEnv *env, jclass cls, jobject tender)
{
    jint i = handle(env, tender);
    if (!fs.inTransaction || i == 0)
        return result(0);
    jlong amount = rec_get(i, "TenderAmount");
    fs.tendered += rec_get(i, "VoidFlag") ? -amount : amount;
    return result(1);
}

/* The promotion is granted, as a reward, by the next getReward. */
JNIEXPORT jboolean JNICALL FS(SetVirtualPromotion)(JNIEnv *env, jclass cls, jobject promotion)
{
    jint i = handle(env, promotion);
    if (!fs.inTransaction || fs.pendingCount == MAX_LIST || i == 0)
        return result(0);
    fs.pending[fs.pendingCount++] = copy_record(i);
    return result(1);
}

static void fill_reward(jint to, jint from)
{
    static const char *fields[] = { "RewardId", "RewardType", "RewardedAmount", "ExtendedValue",
                                    "RewardDepartment", "ProcessingPriority", "PromotionCode", NULL };
    for (int k = 0; fields[k]; k++)
        rec_set(to, fields[k], rec_get(from, fields[k]));
    rec_set_text(to, "Description", rec_text(from, "Description"));
}

/* Grants the first pending promotion: its reward value, type, department and texts. */
static jboolean grant(JNIEnv *env, jobject reward, int consume)
{
    if (fs.pendingCount == 0 || fs.grantedCount == MAX_LIST)
        return result(0);
    jint promotion = fs.pending[0];
    jint r = rec_new();
    rec_set(r, "RewardId", fs.nextRewardId);
    rec_set(r, "RewardType", rec_get(promotion, "RewardType"));
    rec_set(r, "RewardedAmount", rec_get(promotion, "RewardExtendedValue"));
    rec_set(r, "ExtendedValue", rec_get(promotion, "RewardExtendedValue"));
    rec_set(r, "RewardDepartment", rec_get(promotion, "RewardDepartment"));
    rec_set(r, "ProcessingPriority", rec_get(promotion, "ProcessingPriority"));
    rec_set(r, "PromotionCode", rec_get(promotion, "PromotionCode"));
    rec_set_text(r, "Description", rec_text(promotion, "Description"));
    fill_reward(handle(env, reward), r);
    if (!consume) {
        rec_free(r);
        return result(1);
    }
    fs.nextRewardId++;
    fs.rewardAmount += rec_get(r, "RewardedAmount");
    fs.granted[fs.grantedCount++] = r;
    rec_free(promotion);
    memmove(fs.pending, fs.pending + 1, --fs.pendingCount * sizeof fs.pending[0]);
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(getReward)(JNIEnv *env, jclass cls, jobject reward) { return grant(env, reward, 1); }
JNIEXPORT jboolean JNICALL FS(getEotReward)(JNIEnv *env, jclass cls, jobject reward) { return grant(env, reward, 1); }
JNIEXPORT jboolean JNICALL FS(peekReward)(JNIEnv *env, jclass cls, jobject reward) { return grant(env, reward, 0); }

/* The granted rewards are read back in turn: first, next and previous move a cursor over them. */
static jboolean granted_at(JNIEnv *env, jobject reward, int k)
{
    if (k < 0 || k >= fs.grantedCount)
        return result(0);
    fs.cursor = k;
    fill_reward(handle(env, reward), fs.granted[k]);
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(getFirstReward)(JNIEnv *env, jclass cls, jobject reward, jlong index) { return granted_at(env, reward, 0); }
JNIEXPORT jboolean JNICALL FS(getNextReward)(JNIEnv *env, jclass cls, jobject reward, jlong index) { return granted_at(env, reward, fs.cursor + 1); }
JNIEXPORT jboolean JNICALL FS(getPreviousReward)(JNIEnv *env, jclass cls, jobject reward, jlong index) { return granted_at(env, reward, fs.cursor - 1); }
JNIEXPORT jboolean JNICALL FS(getFirstRewardByArea)(JNIEnv *env, jclass cls, jint area, jobject reward, jlong index) { return granted_at(env, reward, 0); }
JNIEXPORT jboolean JNICALL FS(getNextRewardByArea)(JNIEnv *env, jclass cls, jint area, jobject reward, jlong index) { return granted_at(env, reward, fs.cursor + 1); }

JNIEXPORT jboolean JNICALL FS(getRewardById)(JNIEnv *env, jclass cls, jobject reward, jlong id)
{
    for (int k = 0; k < fs.grantedCount; k++)
        if (rec_get(fs.granted[k], "RewardId") == id)
            return granted_at(env, reward, k);
    return result(0);
}

JNIEXPORT jboolean JNICALL FS(getTransactionData)(JNIEnv *env, jclass cls, jobject transaction)
{
    jint i = handle(env, transaction);
    if (!fs.inTransaction || i == 0)
        return result(0);
    rec_set(i, "SalesAmount", fs.total);
    rec_set(i, "RewardCount", fs.grantedCount);
    rec_set(i, "RewardAmount", fs.rewardAmount);
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(updateTotals)(JNIEnv *env, jclass cls, jlong transactionTotal, jlong itemTotal, jlong minimum)
{
    fs.discountableTransactionTotal = transactionTotal;
    fs.discountable = itemTotal;
    fs.minimumOrderTotal = minimum;
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(UpdateTotals)(JNIEnv *env, jclass cls, jlong transactionTotal, jlong itemTotal, jlong minimum, jlong user)
{
    fs.userTotal = user;
    return FS(updateTotals)(env, cls, transactionTotal, itemTotal, minimum);
}

JNIEXPORT jboolean JNICALL FS(updateTotalsAfterManualReward)(JNIEnv *env, jclass cls, jlong value, jboolean transaction, jboolean balanceDue, jboolean minimumOrder)
{
    fs.rewardAmount += value;
    return result(fs.inTransaction);
}

JNIEXPORT jlong JNICALL FS(getTransactionTotal)(JNIEnv *env, jclass cls) { return fs.total; }
JNIEXPORT jlong JNICALL FS(getDiscountableTotal)(JNIEnv *env, jclass cls) { return fs.discountable; }
JNIEXPORT jlong JNICALL FS(getMinimumOrderTotal)(JNIEnv *env, jclass cls) { return fs.minimumOrderTotal; }
JNIEXPORT jlong JNICALL FS(GetUserTotal)(JNIEnv *env, jclass cls) { return fs.userTotal; }

JNIEXPORT jboolean JNICALL FS(setAmountsDecimalPlaces)(JNIEnv *env, jclass cls, jint places)
{
    if (places < 0 || places > 6)
        return result(0);
    fs.amountsDecimals = places;
    return result(1);
}

JNIEXPORT jboolean JNICALL FS(setWeightsDecimalPlaces)(JNIEnv *env, jclass cls, jint places)
{
    if (places < 0 || places > 6)
        return result(0);
    fs.weightsDecimals = places;
    return result(1);
}

JNIEXPORT jint JNICALL FS(getAmountsDecimalPlaces)(JNIEnv *env, jclass cls) { return fs.amountsDecimals; }
JNIEXPORT jint JNICALL FS(getWeightsDecimalPlaces)(JNIEnv *env, jclass cls) { return fs.weightsDecimals; }
JNIEXPORT jlong JNICALL FS(getAmountsMultiplyFactor)(JNIEnv *env, jclass cls) { return power10(fs.amountsDecimals); }
JNIEXPORT jlong JNICALL FS(getWeightsMultiplyFactor)(JNIEnv *env, jclass cls) { return power10(fs.weightsDecimals); }
JNIEXPORT void JNICALL FS(setReceiptLineLength)(JNIEnv *env, jclass cls, jint n) { fs.receiptLineLength = n; }
JNIEXPORT jint JNICALL FS(getReceiptLineLength)(JNIEnv *env, jclass cls) { return fs.receiptLineLength; }
JNIEXPORT void JNICALL FS(setReceiptShortLineLength)(JNIEnv *env, jclass cls, jint n) { fs.receiptShortLineLength = n; }
JNIEXPORT jint JNICALL FS(getReceiptShortLineLength)(JNIEnv *env, jclass cls) { return fs.receiptShortLineLength; }
JNIEXPORT void JNICALL FS(setCashierLineLength)(JNIEnv *env, jclass cls, jint n) { fs.cashierLineLength = n; }
JNIEXPORT jint JNICALL FS(getCashierLineLength)(JNIEnv *env, jclass cls) { return fs.cashierLineLength; }
JNIEXPORT void JNICALL FS(setTraceLevel)(JNIEnv *env, jclass cls, jint level) { fs.traceLevel = level; }
JNIEXPORT jint JNICALL FS(getTraceLevel)(JNIEnv *env, jclass cls) { return fs.traceLevel; }
JNIEXPORT jlong JNICALL FS(GetLastResultCode)(JNIEnv *env, jclass cls) { return fs.lastResult; }
JNIEXPORT jlong JNICALL FS(GetLastResultCodeExtended)(JNIEnv *env, jclass cls) { return fs.lastResult; }

JNIEXPORT jboolean JNICALL FS(capItemVoidUncontrolled)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FS(capInquiryItem)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FS(capIdentifyCustomerDuringTransaction)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FS(capMultipleIdentifyCustomer)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL FS(capPromotionVariables)(JNIEnv *env, jclass cls) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL FS(checkForPromotionUpdates)(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL FS(GetPromotionUpdateCounter)(JNIEnv *env, jclass cls, jint counter) { return 0; }
JNIEXPORT jboolean JNICALL FS(SetChoiceAnswer)(JNIEnv *env, jclass cls, jint answer) { return result(fs.inTransaction); }

JNIEXPORT jstring JNICALL FS(getCmcPromoVars)(JNIEnv *env, jclass cls, jstring variable)
{
    return (*env)->NewStringUTF(env, "");
}

static void var_key(char *key, size_t size, jlong id)
{
    snprintf(key, size, "PromotionVariable[%lld]", (long long) id);
}

JNIEXPORT jboolean JNICALL FS(SetInitialPromotionVariableValue__JJ)(JNIEnv *env, jclass cls, jlong id, jlong value)
{
    char key[64];
    var_key(key, sizeof key, id);
    rec_set(fs.settings, key, value);
    return result(fs.settings != 0);
}

JNIEXPORT jboolean JNICALL FS(SetInitialPromotionVariableValue__JJJJ)(JNIEnv *env, jclass cls, jlong id, jlong amount, jlong multiplier, jlong value)
{
    return FS(SetInitialPromotionVariableValue__JJ)(env, cls, id, value);
}

/* The variable's value, or the value given when the variable was never set. */
JNIEXPORT jlong JNICALL FS(getPromotionVariableValue)(JNIEnv *env, jclass cls, jlong id, jboolean isAmount, jlong value)
{
    char key[64];
    var_key(key, sizeof key, id);
    return field(fs.settings, key, 0) ? rec_get(fs.settings, key) : value;
}

JNIEXPORT jint JNICALL FS(SetCustomerAdditionalInfo)(JNIEnv *env, jclass cls, jstring key, jstring value)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    rec_set_jstring(env, fs.settings, k, value);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return fs.settings ? 0 : 1;
}

JNIEXPORT jstring JNICALL FS(GetCustomerAdditionalInfo__Ljava_lang_String_2)(JNIEnv *env, jclass cls, jstring key)
{
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    jstring value = (*env)->NewStringUTF(env, rec_text(fs.settings, k));
    (*env)->ReleaseStringUTFChars(env, key, k);
    return value;
}

JNIEXPORT jstring JNICALL FS(GetCustomerAdditionalInfo__II)(JNIEnv *env, jclass cls, jint retrieval, jint index)
{
    return (*env)->NewStringUTF(env, "");
}
