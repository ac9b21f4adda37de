/*
 * Stand-in for the Windows library "EcrObjectDll", the card-terminal driver behind
 * com.norsarel.EcrObject. The terminal is not available; this plain replacement keeps what the
 * Java side sets and answers like a terminal with one test card inserted:
 *  - a sale (getAuth) of a whole amount from 1 to 1000 is approved ("00"), a larger one declined
 *    ("51"), anything else refused as an invalid amount ("13");
 *  - a void is approved for the receipt number of an approved sale of this batch ("00"), else
 *    refused ("12"); a settlement closes the batch and reports its count and total.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TEXT 128
#define BATCH 256

static struct {
    int initialized;
    char amount[TEXT], receipt[TEXT], tranType[TEXT], voidReceipt[TEXT];
    char respCode[8], message[TEXT], cardNumber[TEXT], expiry[TEXT], scheme[TEXT];
    char messNum[TEXT], chVerification[TEXT], approvalCode[TEXT];
    int messages;
    struct { char receipt[TEXT]; long amount; } sales[BATCH];
    int sales_count;
} ecr;

static const char *TID = "SIM00001";

static void respond(const char *code, const char *message)
{
    snprintf(ecr.respCode, sizeof ecr.respCode, "%s", code);
    snprintf(ecr.message, sizeof ecr.message, "%s", message);
    snprintf(ecr.messNum, sizeof ecr.messNum, "%04d", ++ecr.messages);
}

static void set(JNIEnv *env, char *to, jstring value)
{
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : "";
    snprintf(to, TEXT, "%s", text);
    if (value)
        (*env)->ReleaseStringUTFChars(env, value, text);
}

/* The amount as a whole number, or -1 when it is not one. */
static long amount(void)
{
    if (!*ecr.amount)
        return -1;
    for (const char *c = ecr.amount; *c; c++)
        if (!isdigit((unsigned char) *c))
            return -1;
    return atol(ecr.amount);
}

#define ECR(name) Java_com_norsarel_EcrObject_##name

JNIEXPORT jboolean JNICALL ECR(initialize)(JNIEnv *env, jobject self)
{
    memset(&ecr, 0, sizeof ecr);
    ecr.initialized = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ECR(loadSetting)(JNIEnv *env, jobject self)
{
    respond(ecr.initialized ? "00" : "96", ecr.initialized ? "SETTINGS LOADED" : "SYSTEM ERROR");
    return ecr.initialized;
}

JNIEXPORT jboolean JNICALL ECR(initTrans)(JNIEnv *env, jobject self)
{
    respond(ecr.initialized ? "00" : "96", ecr.initialized ? "READY" : "SYSTEM ERROR");
    ecr.cardNumber[0] = ecr.expiry[0] = ecr.scheme[0] = ecr.approvalCode[0] = ecr.chVerification[0] = '\0';
    return ecr.initialized;
}

JNIEXPORT jboolean JNICALL ECR(getAuth)(JNIEnv *env, jobject self)
{
    long value = amount();
    if (value <= 0) {
        respond("13", "INVALID AMOUNT");
        return JNI_FALSE;
    }
    snprintf(ecr.cardNumber, TEXT, "476173******0119");
    snprintf(ecr.expiry, TEXT, "2812");
    snprintf(ecr.scheme, TEXT, "VISA");
    snprintf(ecr.chVerification, TEXT, "1"); /* signature, EcrObject.CH_VERIFICATION_SIGNATURE */
    if (value > 1000) {
        respond("51", "DECLINED");
        ecr.approvalCode[0] = '\0';
        return JNI_FALSE;
    }
    respond("00", "APPROVED");
    snprintf(ecr.approvalCode, TEXT, "%06ld", (atol(ecr.receipt) * 7919 + value * 104729) % 1000000);
    if (ecr.sales_count < BATCH) {
        snprintf(ecr.sales[ecr.sales_count].receipt, TEXT, "%s", ecr.receipt);
        ecr.sales[ecr.sales_count++].amount = value;
    }
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ECR(voidTrans)(JNIEnv *env, jobject self)
{
    for (int k = 0; k < ecr.sales_count; k++)
        if (strcmp(ecr.sales[k].receipt, ecr.voidReceipt) == 0) {
            ecr.sales[k] = ecr.sales[--ecr.sales_count];
            respond("00", "VOID APPROVED");
            return JNI_TRUE;
        }
    respond("12", "INVALID TRANSACTION");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL ECR(settle)(JNIEnv *env, jobject self)
{
    long total = 0;
    for (int k = 0; k < ecr.sales_count; k++)
        total += ecr.sales[k].amount;
    char message[TEXT];
    snprintf(message, sizeof message, "SETTLED %d SALES TOTAL %ld", ecr.sales_count, total);
    respond("00", message);
    ecr.sales_count = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL ECR(resetMac)(JNIEnv *env, jobject self)
{
    respond("00", "MAC RESET");
    return JNI_TRUE;
}

JNIEXPORT void JNICALL ECR(setAmount)(JNIEnv *env, jobject self, jstring v) { set(env, ecr.amount, v); }
JNIEXPORT void JNICALL ECR(setECRRcptNum)(JNIEnv *env, jobject self, jstring v) { set(env, ecr.receipt, v); }
JNIEXPORT void JNICALL ECR(setTranType)(JNIEnv *env, jobject self, jstring v) { set(env, ecr.tranType, v); }
JNIEXPORT void JNICALL ECR(setVoidReceiptNumber)(JNIEnv *env, jobject self, jstring v) { set(env, ecr.voidReceipt, v); }

#define GETTER(name, value) \
    JNIEXPORT jstring JNICALL ECR(name)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, value); }
GETTER(getAmount, ecr.amount)
GETTER(getECRRcptNum, ecr.receipt)
GETTER(getTraType, ecr.tranType)
GETTER(getRespCode, ecr.respCode)
GETTER(getResponseMsg, ecr.message)
GETTER(getCardNumber, ecr.cardNumber)
GETTER(getExpired, ecr.expiry)
GETTER(getCardSchemaName, ecr.scheme)
GETTER(getMessNum, ecr.messNum)
GETTER(getCHVerification, ecr.chVerification)
GETTER(getApprovalCode, ecr.approvalCode)
GETTER(getTID, TID)
