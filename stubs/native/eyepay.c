/*
 * Stand-in for the Windows library "wrapper_dll" behind com.norsarel.EyePayWrapper, which sent a
 * payment to an EyePay terminal on a serial port. The terminal is not available; this plain
 * replacement answers the payment itself: the first AmtLen characters of the amount must be a
 * positive decimal amount. The reply, "code;text;amount;port", is written into the reply array
 * (cut to its length, the rest zero); the call returns the code, 0 for approved and 13 for an
 * invalid amount.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jlong JNICALL Java_com_norsarel_EyePayWrapper_DoEyePay(JNIEnv *env, jobject self, jstring port, jstring amount, jlong length, jbyteArray reply)
{
    const char *p = (*env)->GetStringUTFChars(env, port, NULL);
    const char *a = (*env)->GetStringUTFChars(env, amount, NULL);
    char value[64], *end;
    snprintf(value, sizeof value, "%.*s", (int) (length < 0 ? 0 : length), a);
    double parsed = strtod(value, &end);
    int code = (*value && !*end && parsed > 0) ? 0 : 13;
    char text[256];
    snprintf(text, sizeof text, "%02d;%s;%s;%s", code, code ? "INVALID AMOUNT" : "APPROVED", value, p);
    jsize size = (*env)->GetArrayLength(env, reply);
    jbyte *bytes = calloc(size > 0 ? size : 1, 1);
    memcpy(bytes, text, strlen(text) < (size_t) size ? strlen(text) : (size_t) size);
    (*env)->SetByteArrayRegion(env, reply, 0, size, bytes);
    free(bytes);
    (*env)->ReleaseStringUTFChars(env, port, p);
    (*env)->ReleaseStringUTFChars(env, amount, a);
    return code;
}
