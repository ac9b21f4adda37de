/*
 * Stand-in for the logging part of the Windows native library "statemj"
 * (the native backend of com.norsarel.util.Log).
 *
 * nInitialize(key) opens the log file named by the registry value "DcapFile" under that key
 * (HKLM, '/' read as '\'), else "<last part of the key>.log" in the working directory, and
 * appends every line to it. Binary logs are not supported.
 */
#include "statemj.h"

#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { FILE *file; char name[4096]; } LogHandle;

static LogHandle *log_of(jlong handle)
{
    return (LogHandle *) (intptr_t) handle;
}

static void write_line(jlong handle, const char *text)
{
    LogHandle *h = log_of(handle);
    if (h == NULL || handle == -1 || h->file == NULL)
        return;
    fprintf(h->file, "%s\n", text);
    fflush(h->file);
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_Log_nInitialize(JNIEnv *env, jclass cls, jstring key)
{
    char *k = jstr(env, key);
    for (char *c = k; *c; c++)
        if (*c == '/')
            *c = '\\';
    LogHandle *h = calloc(1, sizeof *h);
    if (!reg_lookup(env, "HKLM", k, "DcapFile", h->name, sizeof h->name)) {
        char *last = strrchr(k, '\\');
        snprintf(h->name, sizeof h->name, "%s.log", last ? last + 1 : k);
    }
    free(k);
    h->file = fopen(h->name, "a");
    return (jlong) (intptr_t) h;
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_Log_nRegister(JNIEnv *env, jclass cls, jlong handle)
{
    return handle;
}

JNIEXPORT jstring JNICALL Java_com_norsarel_util_Log_nGetLogFileName(JNIEnv *env, jclass cls, jlong handle)
{
    return handle == -1 ? NULL : (*env)->NewStringUTF(env, log_of(handle)->name);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nread(JNIEnv *env, jclass cls, jlong handle, jstring filename)
{
    write_line(handle, "read() call made not supported");
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nprintln(JNIEnv *env, jclass cls, jlong handle, jstring text)
{
    char *t = jstr(env, text);
    write_line(handle, t ? t : "null");
    free(t);
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Log_nIsBinaryLogSupported(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nprintf(JNIEnv *env, jclass cls, jlong handle, jstring format, jobjectArray args)
{
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID fmt = (*env)->GetStaticMethodID(env, string, "format", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (*env)->CallStaticObjectMethod(env, string, fmt, format, args);
    if ((*env)->ExceptionCheck(env))
        return;
    Java_com_norsarel_util_Log_nprintln(env, cls, handle, text);
}

static void located(JNIEnv *env, jlong handle, const char *kind, jstring text, jstring fn, jint lineno, jint colno)
{
    char *t = jstr(env, text), *f = jstr(env, fn);
    char *line = NULL;
    size_t size = 0;
    FILE *m = open_memstream(&line, &size);
    fprintf(m, "File: %s.  Line:  %d.  Column:  %d.  %s:  %s", f ? f : "null", (int) lineno, (int) colno, kind, t ? t : "null");
    fclose(m);
    write_line(handle, line);
    free(line); free(t); free(f);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nLogWarning(JNIEnv *env, jclass cls, jlong handle, jstring text, jstring fn, jint lineno, jint colno)
{
    located(env, handle, "WARNING", text, fn, lineno, colno);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nLogError(JNIEnv *env, jclass cls, jlong handle, jstring text, jstring fn, jint lineno, jint colno)
{
    located(env, handle, "ERROR", text, fn, lineno, colno);
}

/* Writes count bytes as hex, sixteen to a line. */
static void dump(jlong handle, const unsigned char *bytes, int count)
{
    char line[80];
    for (int i = 0; i < count; i += 16) {
        int n = 0;
        n += snprintf(line + n, sizeof line - n, "%08x ", i);
        for (int j = i; j < i + 16 && j < count; j++)
            n += snprintf(line + n, sizeof line - n, " %02x", bytes[j]);
        write_line(handle, line);
    }
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nDump__JLjava_lang_String_2I(JNIEnv *env, jclass cls, jlong handle, jstring text, jint count)
{
    char *t = jstr(env, text);
    int n = (int) strlen(t);
    dump(handle, (unsigned char *) t, count < n ? count : n);
    free(t);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nDump__J_3BI(JNIEnv *env, jclass cls, jlong handle, jbyteArray text, jint count)
{
    jsize n = (*env)->GetArrayLength(env, text);
    jbyte *bytes = (*env)->GetByteArrayElements(env, text, NULL);
    dump(handle, (unsigned char *) bytes, count < n ? count : n);
    (*env)->ReleaseByteArrayElements(env, text, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Log_nLogEvent(JNIEnv *env, jclass cls, jlong handle, jstring source, jstring clazz, jstring type, jstring category, jlong id, jobjectArray params)
{
    char *s = jstr(env, source), *c = jstr(env, clazz), *t = jstr(env, type), *g = jstr(env, category);
    char *line = NULL;
    size_t size = 0;
    FILE *m = open_memstream(&line, &size);
    fprintf(m, "EVENT  Source:  %s.  Class:  %s.  Type:  %s.  Category:  %s.  Id:  %lld.", s, c, t, g, (long long) id);
    jsize n = params ? (*env)->GetArrayLength(env, params) : 0;
    for (jsize i = 0; i < n; i++) {
        char *p = jstr(env, (*env)->GetObjectArrayElement(env, params, i));
        fprintf(m, "  %s", p ? p : "null");
        free(p);
    }
    fclose(m);
    write_line(handle, line);
    free(line); free(s); free(c); free(t); free(g);
}
