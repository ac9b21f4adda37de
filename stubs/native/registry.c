/*
 * Stand-in for the registry part of the Windows native library "statemj"
 * (com.norsarel.util.Registry and the change notification RegistryWatch waits for).
 *
 * The registry is a plain text file, one value per line:
 *     ROOT <tab> KEY\PATH <tab> NAME <tab> TYPE <tab> VALUE
 * ROOT is HKCR, HKCU, HKLM, HKU, HKCC or the root's number in hex, TYPE is s (string),
 * i (integer) or b (boolean); '%', tab, CR and LF are written as %25, %09, %0D and %0A.
 * Keys and names compare without regard to case. The file is the Java system property
 * "statemj.registry", else the environment variable STATEMJ_REGISTRY, else
 * $HOME/.statemj-registry. Every call reads the file again, and every change rewrites it.
 */
#include "statemj.h"

#include <ctype.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/file.h>
#include <unistd.h>

typedef struct { char *root, *key, *name, *value; char type; } Entry;
typedef struct { Entry *items; int count, cap; } Store;
typedef struct { char root[24]; char *base; } Handle;

char *jstr(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return NULL;
    const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

static void store_path(JNIEnv *env, char *path, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "statemj.registry"));
    char *prop = jstr(env, value);
    const char *envpath = getenv("STATEMJ_REGISTRY");
    if (prop != NULL && *prop)
        snprintf(path, size, "%s", prop);
    else if (envpath != NULL && *envpath)
        snprintf(path, size, "%s", envpath);
    else
        snprintf(path, size, "%s/.statemj-registry", getenv("HOME") ? getenv("HOME") : ".");
    free(prop);
}

static void root_name(jlong hkey, char *out, size_t size)
{
    switch ((unsigned long) hkey & 0xffffffffUL) {
    case 0x80000000UL: snprintf(out, size, "HKCR"); break;
    case 0x80000001UL: snprintf(out, size, "HKCU"); break;
    case 0x80000002UL: snprintf(out, size, "HKLM"); break;
    case 0x80000003UL: snprintf(out, size, "HKU"); break;
    case 0x80000005UL: snprintf(out, size, "HKCC"); break;
    default: snprintf(out, size, "%lx", (unsigned long) hkey & 0xffffffffUL);
    }
}

/* Joins base and sub into a key path with single backslashes, no leading or trailing one. */
static char *key_join(const char *base, const char *sub)
{
    size_t n = (base ? strlen(base) : 0) + (sub ? strlen(sub) : 0) + 2;
    char *out = malloc(n), *o = out;
    const char *parts[2] = { base ? base : "", sub ? sub : "" };
    for (int p = 0; p < 2; p++) {
        if (p == 1 && o > out)
            *o++ = '\\';
        for (const char *c = parts[p]; *c; c++) {
            char ch = (*c == '/') ? '\\' : *c;
            if (ch == '\\' && (o == out || o[-1] == '\\'))
                continue;
            *o++ = ch;
        }
    }
    if (o > out && o[-1] == '\\')
        o--;
    *o = '\0';
    return out;
}

static char *unescape(const char *s)
{
    char *out = malloc(strlen(s) + 1), *o = out;
    for (; *s; s++) {
        unsigned int c;
        if (*s == '%' && sscanf(s + 1, "%2x", &c) == 1) {
            *o++ = (char) c;
            s += 2;
        } else
            *o++ = *s;
    }
    *o = '\0';
    return out;
}

static void escape(FILE *f, const char *s)
{
    for (; *s; s++) {
        if (*s == '%' || *s == '\t' || *s == '\n' || *s == '\r')
            fprintf(f, "%%%02X", (unsigned char) *s);
        else
            fputc(*s, f);
    }
}

static void add(Store *st, const char *root, const char *key, const char *name, char type, const char *value)
{
    if (st->count == st->cap) {
        st->cap = st->cap ? st->cap * 2 : 32;
        st->items = realloc(st->items, st->cap * sizeof(Entry));
    }
    Entry *e = &st->items[st->count++];
    e->root = strdup(root); e->key = strdup(key); e->name = strdup(name);
    e->type = type; e->value = strdup(value);
}

static void free_entry(Entry *e)
{
    free(e->root); free(e->key); free(e->name); free(e->value);
}

static void store_free(Store *st)
{
    for (int i = 0; i < st->count; i++)
        free_entry(&st->items[i]);
    free(st->items);
    st->items = NULL;
    st->count = st->cap = 0;
}

static void parse_line(Store *st, char *line)
{
    char *field[5];
    int n = 0;
    line[strcspn(line, "\r\n")] = '\0';
    for (char *p = line; n < 5; n++) {
        field[n] = p;
        char *tab = strchr(p, '\t');
        if (tab == NULL) { n++; break; }
        *tab = '\0';
        p = tab + 1;
    }
    if (n < 5)
        return;
    char *v[5];
    for (int i = 0; i < 5; i++)
        v[i] = unescape(field[i]);
    add(st, v[0], v[1], v[2], v[3][0], v[4]);
    for (int i = 0; i < 5; i++)
        free(v[i]);
}

/* Opens and locks the store file, reading it into st; returns the descriptor. */
static int store_open(JNIEnv *env, Store *st, int exclusive)
{
    char path[4096];
    store_path(env, path, sizeof path);
    int fd = open(path, O_RDWR | O_CREAT, 0644);
    if (fd < 0)
        fd = open(path, O_RDONLY);
    memset(st, 0, sizeof *st);
    if (fd < 0)
        return -1;
    flock(fd, exclusive ? LOCK_EX : LOCK_SH);
    FILE *f = fdopen(dup(fd), "r");
    char *line = NULL;
    size_t cap = 0;
    while (getline(&line, &cap, f) > 0)
        parse_line(st, line);
    free(line);
    fclose(f);
    return fd;
}

static void store_write(int fd, Store *st)
{
    if (ftruncate(fd, 0) != 0 || lseek(fd, 0, SEEK_SET) != 0)
        return;
    FILE *f = fdopen(dup(fd), "w");
    for (int i = 0; i < st->count; i++) {
        Entry *e = &st->items[i];
        escape(f, e->root); fputc('\t', f);
        escape(f, e->key); fputc('\t', f);
        escape(f, e->name); fprintf(f, "\t%c\t", e->type);
        escape(f, e->value); fputc('\n', f);
    }
    fclose(f);
}

static void store_close(int fd, Store *st)
{
    if (fd >= 0) {
        flock(fd, LOCK_UN);
        close(fd);
    }
    store_free(st);
}

/* 1 when key is path itself, 2 when it lies below path. */
static int under(const char *key, const char *path)
{
    size_t n = strlen(path);
    if (strcasecmp(key, path) == 0)
        return 1;
    if (n == 0)
        return 2;
    return strncasecmp(key, path, n) == 0 && key[n] == '\\' ? 2 : 0;
}

static Entry *find(Store *st, const char *root, const char *key, const char *name)
{
    for (int i = 0; i < st->count; i++) {
        Entry *e = &st->items[i];
        if (strcmp(e->root, root) == 0 && strcasecmp(e->key, key) == 0 && strcasecmp(e->name, name) == 0)
            return e;
    }
    return NULL;
}

int reg_lookup(JNIEnv *env, const char *root, const char *key, const char *name, char *buf, size_t size)
{
    Store st;
    int fd = store_open(env, &st, 0);
    char *path = key_join(key, NULL);
    Entry *e = find(&st, root, path, name);
    if (e != NULL)
        snprintf(buf, size, "%s", e->value);
    free(path);
    store_close(fd, &st);
    return e != NULL;
}

/* ---- the value behind a (handle, keyName, valueName) call ---- */

typedef struct { Store st; int fd; char *path; char *name; Entry *entry; Handle *h; } Lookup;

static void lookup(JNIEnv *env, Lookup *l, jlong handle, jstring keyName, jstring valueName, int exclusive)
{
    l->h = (Handle *) (intptr_t) handle;
    char *key = jstr(env, keyName);
    l->path = key_join(l->h->base, key);
    l->name = valueName ? jstr(env, valueName) : strdup("");
    free(key);
    l->fd = store_open(env, &l->st, exclusive);
    l->entry = find(&l->st, l->h->root, l->path, l->name);
}

static void lookup_end(Lookup *l)
{
    store_close(l->fd, &l->st);
    free(l->path);
    free(l->name);
}

static void put(JNIEnv *env, jlong handle, jstring keyName, jstring valueName, char type, const char *value)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 1);
    if (l.entry != NULL) {
        free(l.entry->value);
        l.entry->value = strdup(value);
        l.entry->type = type;
    } else
        add(&l.st, l.h->root, l.path, l.name, type, value);
    store_write(l.fd, &l.st);
    lookup_end(&l);
}

static Handle *new_handle(jlong hKey, const char *base)
{
    Handle *h = calloc(1, sizeof *h);
    root_name(hKey, h->root, sizeof h->root);
    h->base = key_join(base, NULL);
    return h;
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_Registry_nInitialize__J(JNIEnv *env, jobject self, jlong hKey)
{
    return (jlong) (intptr_t) new_handle(hKey, NULL);
}

JNIEXPORT jlong JNICALL Java_com_norsarel_util_Registry_nInitialize__Ljava_lang_String_2J(JNIEnv *env, jobject self, jstring keyName, jlong hKey)
{
    char *key = jstr(env, keyName);
    Handle *h = new_handle(hKey, key);
    free(key);
    return (jlong) (intptr_t) h;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nTerminate(JNIEnv *env, jobject self, jlong handle)
{
    Handle *h = (Handle *) (intptr_t) handle;
    free(h->base);
    free(h);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nChange__JLjava_lang_String_2(JNIEnv *env, jobject self, jlong handle, jstring keyName)
{
    Handle *h = (Handle *) (intptr_t) handle;
    char *key = jstr(env, keyName);
    free(h->base);
    h->base = key_join(key, NULL);
    free(key);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nChange__JJ(JNIEnv *env, jobject self, jlong handle, jlong hkey)
{
    Handle *h = (Handle *) (intptr_t) handle;
    root_name(hkey, h->root, sizeof h->root);
}

JNIEXPORT jint JNICALL Java_com_norsarel_util_Registry_nGet__JLjava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jint def)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 0);
    jint result = l.entry ? (jint) strtol(l.entry->value, NULL, 0) : def;
    lookup_end(&l);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_norsarel_util_Registry_nGet__JLjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jstring def)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 0);
    jstring result = l.entry ? (*env)->NewStringUTF(env, l.entry->value) : def;
    lookup_end(&l);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Registry_nGet__JLjava_lang_String_2Ljava_lang_String_2Z(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jboolean def)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 0);
    jboolean result = def;
    if (l.entry)
        result = strcasecmp(l.entry->value, "true") == 0 || atoi(l.entry->value) != 0;
    lookup_end(&l);
    return result;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nPut__JLjava_lang_String_2Ljava_lang_String_2Z(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jboolean value)
{
    put(env, handle, keyName, valueName, 'b', value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nPut__JLjava_lang_String_2Ljava_lang_String_2I(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jint value)
{
    char text[16];
    snprintf(text, sizeof text, "%d", (int) value);
    put(env, handle, keyName, valueName, 'i', text);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nPut__JLjava_lang_String_2Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName, jstring value)
{
    char *text = jstr(env, value);
    put(env, handle, keyName, valueName, 's', text ? text : "");
    free(text);
}

/* The names of the values held directly under the key. */
JNIEXPORT jobjectArray JNICALL Java_com_norsarel_util_Registry_nKeys(JNIEnv *env, jobject self, jlong handle, jstring keyName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, NULL, 0);
    int n = 0;
    for (int i = 0; i < l.st.count; i++)
        if (strcmp(l.st.items[i].root, l.h->root) == 0 && strcasecmp(l.st.items[i].key, l.path) == 0)
            n++;
    jobjectArray names = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    n = 0;
    for (int i = 0; i < l.st.count; i++)
        if (strcmp(l.st.items[i].root, l.h->root) == 0 && strcasecmp(l.st.items[i].key, l.path) == 0)
            (*env)->SetObjectArrayElement(env, names, n++, (*env)->NewStringUTF(env, l.st.items[i].name));
    lookup_end(&l);
    return names;
}

/* Removes the values of the handle's root whose key matches: mode 1 the key only, 3 the key and those below it. */
static void remove_entries(Lookup *l, int mode, const char *name)
{
    int kept = 0;
    for (int i = 0; i < l->st.count; i++) {
        Entry *e = &l->st.items[i];
        int where = strcmp(e->root, l->h->root) == 0 ? under(e->key, l->path) : 0;
        if ((where & mode) && (name == NULL || strcasecmp(e->name, name) == 0))
            free_entry(e);
        else
            l->st.items[kept++] = *e;
    }
    l->st.count = kept;
    store_write(l->fd, &l->st);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nDeleteValue(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 1);
    remove_entries(&l, 1, l.name);
    lookup_end(&l);
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nDeleteKey(JNIEnv *env, jobject self, jlong handle, jstring subKeyName)
{
    Lookup l;
    lookup(env, &l, handle, subKeyName, NULL, 1);
    remove_entries(&l, 3, NULL);
    lookup_end(&l);
}

static jboolean contains_key(JNIEnv *env, jlong handle, jstring keyName, jstring subKeyName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, NULL, 0);
    char *sub = jstr(env, subKeyName);
    char *path = key_join(l.path, sub);
    jboolean found = JNI_FALSE;
    for (int i = 0; i < l.st.count && !found; i++)
        found = strcmp(l.st.items[i].root, l.h->root) == 0 && under(l.st.items[i].key, path) != 0;
    free(sub);
    free(path);
    lookup_end(&l);
    return found;
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Registry_nContainsSubKey__JLjava_lang_String_2(JNIEnv *env, jobject self, jlong handle, jstring subKeyName)
{
    return contains_key(env, handle, NULL, subKeyName);
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Registry_nContainsSubKey__JLjava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring subKeyName)
{
    return contains_key(env, handle, keyName, subKeyName);
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_util_Registry_nContainsValue(JNIEnv *env, jobject self, jlong handle, jstring keyName, jstring valueName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, valueName, 0);
    jboolean found = l.entry != NULL;
    lookup_end(&l);
    return found;
}

/* Lines "KEY <tab> NAME <tab> TYPE <tab> VALUE" for the key and everything below it. */
static char *export_text(Lookup *l)
{
    char *text = NULL;
    size_t size = 0;
    FILE *f = open_memstream(&text, &size);
    for (int i = 0; i < l->st.count; i++) {
        Entry *e = &l->st.items[i];
        if (strcmp(e->root, l->h->root) != 0 || !under(e->key, l->path))
            continue;
        escape(f, e->key); fputc('\t', f);
        escape(f, e->name); fprintf(f, "\t%c\t", e->type);
        escape(f, e->value); fputc('\n', f);
    }
    fclose(f);
    return text;
}

JNIEXPORT jstring JNICALL Java_com_norsarel_util_Registry_nExport(JNIEnv *env, jobject self, jlong handle, jstring keyName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, NULL, 0);
    char *text = export_text(&l);
    lookup_end(&l);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

/* Takes lines in the form nExport gives and puts them under the handle's root. */
JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nImport(JNIEnv *env, jobject self, jlong handle, jstring values)
{
    Lookup l;
    lookup(env, &l, handle, NULL, NULL, 1);
    char *text = jstr(env, values), *save = NULL;
    for (char *line = strtok_r(text, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        Store one = { 0 };
        size_t n = strlen(l.h->root) + strlen(line) + 2;
        char *full = malloc(n);
        snprintf(full, n, "%s\t%s", l.h->root, line);
        parse_line(&one, full);
        if (one.count == 1) {
            Entry *e = find(&l.st, l.h->root, one.items[0].key, one.items[0].name);
            if (e != NULL) {
                free(e->value);
                e->value = strdup(one.items[0].value);
                e->type = one.items[0].type;
            } else
                add(&l.st, l.h->root, one.items[0].key, one.items[0].name, one.items[0].type, one.items[0].value);
        }
        store_free(&one);
        free(full);
    }
    free(text);
    store_write(l.fd, &l.st);
    lookup_end(&l);
}

JNIEXPORT jint JNICALL Java_com_norsarel_util_Registry_nDump(JNIEnv *env, jobject self, jlong handle, jstring keyName)
{
    Lookup l;
    lookup(env, &l, handle, keyName, NULL, 0);
    char *text = export_text(&l);
    int lines = 0;
    for (char *c = text; *c; c++)
        lines += *c == '\n';
    printf("%s", text);
    fflush(stdout);
    free(text);
    lookup_end(&l);
    return lines;
}

/* ---- change notification: a thread polls the handle's key and notifies the object once ---- */

typedef struct { JavaVM *vm; jobject object; char root[24]; char *path; char *snapshot; } Watch;

static char *snapshot(JNIEnv *env, const char *root, const char *path)
{
    Lookup l;
    Handle h;
    snprintf(h.root, sizeof h.root, "%s", root);
    h.base = (char *) path;
    l.h = &h;
    l.path = key_join(path, NULL);
    l.name = strdup("");
    l.fd = store_open(env, &l.st, 0);
    char *text = export_text(&l);
    lookup_end(&l);
    return text;
}

static void *watch_thread(void *arg)
{
    Watch *w = arg;
    JavaVM *vm = w->vm;
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        usleep(100000);
        char *now = snapshot(env, w->root, w->path);
        int changed = strcmp(now, w->snapshot) != 0;
        free(now);
        if (changed)
            break;
    }
    (*env)->MonitorEnter(env, w->object);
    jclass cls = (*env)->FindClass(env, "java/lang/Object");
    (*env)->CallVoidMethod(env, w->object, (*env)->GetMethodID(env, cls, "notifyAll", "()V"));
    (*env)->MonitorExit(env, w->object);
    (*env)->DeleteGlobalRef(env, w->object);
    free(w->path);
    free(w->snapshot);
    free(w);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_norsarel_util_Registry_nNotifyChanges(JNIEnv *env, jobject self, jlong handle, jobject object)
{
    Handle *h = (Handle *) (intptr_t) handle;
    Watch *w = calloc(1, sizeof *w);
    (*env)->GetJavaVM(env, &w->vm);
    w->object = (*env)->NewGlobalRef(env, object);
    snprintf(w->root, sizeof w->root, "%s", h->root);
    w->path = strdup(h->base);
    w->snapshot = snapshot(env, w->root, w->path);
    pthread_t thread;
    pthread_create(&thread, NULL, watch_thread, w);
    pthread_detach(thread);
}
