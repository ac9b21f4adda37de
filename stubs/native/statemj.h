/*
 * Stand-in for the Windows native library "statemj": shared declarations of the Linux
 * replacement's parts (registry store, log, string search, memory usage, tokenizer, pipes).
 */
#ifndef STATEMJ_H
#define STATEMJ_H

#include <jni.h>
#include <stddef.h>
#include <stdint.h>

/* Reads the value of a registry-store entry into buf; returns 1 when found. */
int reg_lookup(JNIEnv *env, const char *root, const char *key, const char *name, char *buf, size_t size);

/* Copies a Java string into a malloc'ed UTF-8 C string (NULL for a null string). */
char *jstr(JNIEnv *env, jstring s);

#endif
