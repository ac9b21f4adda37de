/*
 * Stand-in for the string search and memory usage parts of the Windows native library
 * "statemj" (com.norsarel.util.StringSearch and com.norsarel.util.MemoryUsage).
 */
#include "statemj.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/*
 * Finds the needle's units in the haystack's units [start, start + count), both direct buffers
 * of unit_length-byte units; returns the unit index of the first match or -1.
 */
JNIEXPORT jint JNICALL Java_com_norsarel_util_StringSearch__1nFind(JNIEnv *env, jclass cls, jobject haystack, jint start, jint count, jobject needle, jint unit)
{
    if (haystack == NULL || needle == NULL || unit <= 0)
        return -1;
    const char *h = (*env)->GetDirectBufferAddress(env, haystack);
    const char *n = (*env)->GetDirectBufferAddress(env, needle);
    jlong hunits = (*env)->GetDirectBufferCapacity(env, haystack) / unit;
    jlong nunits = (*env)->GetDirectBufferCapacity(env, needle) / unit;
    jlong end = (jlong) start + count < hunits ? (jlong) start + count : hunits;
    if (h == NULL || n == NULL || start < 0)
        return -1;
    for (jlong i = start; i + nunits <= end; i++)
        if (memcmp(h + i * unit, n, (size_t) (nunits * unit)) == 0)
            return (jint) i;
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_MemoryUsage_nInitialize(JNIEnv *env, jobject self)
{
    return 1;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_MemoryUsage_nTerminate(JNIEnv *env, jobject self, jlong handle)
{
}

/* The process's memory figures from /proc/self/status, e.g. "VmSize: 123 kB  VmRSS: 45 kB". */
JNIEXPORT jstring JNICALL Java_com_norsarel_util_MemoryUsage_nToString(JNIEnv *env, jobject self, jlong handle)
{
    char text[1024] = "", line[256];
    FILE *f = fopen("/proc/self/status", "r");
    while (f && fgets(line, sizeof line, f)) {
        if (strncmp(line, "VmPeak", 6) && strncmp(line, "VmSize", 6) && strncmp(line, "VmHWM", 5) && strncmp(line, "VmRSS", 5))
            continue;
        line[strcspn(line, "\n")] = '\0';
        char *value = line + strcspn(line, ":") + 1;
        value += strspn(value, " \t");
        size_t used = strlen(text);
        snprintf(text + used, sizeof text - used, "%s%.*s: %s", used ? "  " : "", (int) strcspn(line, ":"), line, value);
    }
    if (f)
        fclose(f);
    return (*env)->NewStringUTF(env, text);
}
