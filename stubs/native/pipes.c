/*
 * Stand-in for the named-pipe part of the Windows native library "statemj"
 * (com.norsarel.comm.NamedPipeServer and com.norsarel.comm.NamedPipe).
 *
 * A pipe name such as "\PIPE\ORIGINAT" becomes the Unix-domain socket
 * <dir>/statemj-PIPE_ORIGINAT, where <dir> is the Java system property "statemj.pipes", else the
 * environment variable STATEMJ_PIPES, else /tmp. The sockets are SOCK_SEQPACKET, so each write
 * arrives as one message, as on a message-mode pipe. A server keeps one listening socket per
 * name; each pipe instance it creates waits for the next client on it.
 */
#include "statemj.h"

#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

typedef struct { int listen_fd; int conn_fd; char path[sizeof(((struct sockaddr_un *) 0)->sun_path)]; } Pipe;
typedef struct Listener { char path[sizeof(((struct sockaddr_un *) 0)->sun_path)]; int fd; struct Listener *next; } Listener;

static Listener *listeners = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Pipe *pipe_of(jlong handle)
{
    return handle == -1 ? NULL : (Pipe *) (intptr_t) handle;
}

static void make_path(JNIEnv *env, jstring name, char *path, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    char *dir = jstr(env, (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "statemj.pipes")));
    const char *envdir = getenv("STATEMJ_PIPES");
    char *n = jstr(env, name), *c = n;
    while (*c == '\\' || *c == '/')
        c++;
    for (char *p = c; *p; p++)
        if (*p == '\\' || *p == '/')
            *p = '_';
    snprintf(path, size, "%s/statemj-%s", dir && *dir ? dir : envdir && *envdir ? envdir : "/tmp", c);
    free(n);
    free(dir);
}

static void throw_io(JNIEnv *env, const char *what)
{
    char message[256];
    snprintf(message, sizeof message, "%s: %s", what, strerror(errno));
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

static struct sockaddr_un address(const char *path)
{
    struct sockaddr_un addr;
    memset(&addr, 0, sizeof addr);
    addr.sun_family = AF_UNIX;
    snprintf(addr.sun_path, sizeof addr.sun_path, "%s", path);
    return addr;
}

/* ---- server side ---- */

JNIEXPORT void JNICALL Java_com_norsarel_comm_NamedPipeServer_npInitialize(JNIEnv *env, jobject self)
{
}

/* A pipe instance on the name's listening socket, which the first instance creates; -1 on failure. */
JNIEXPORT jlong JNICALL Java_com_norsarel_comm_NamedPipeServer_npCreate(JNIEnv *env, jobject self, jstring name, jstring access)
{
    char path[sizeof(((struct sockaddr_un *) 0)->sun_path)];
    make_path(env, name, path, sizeof path);
    pthread_mutex_lock(&lock);
    Listener *l = listeners;
    while (l && strcmp(l->path, path) != 0)
        l = l->next;
    if (l == NULL) {
        struct sockaddr_un addr = address(path);
        int fd = socket(AF_UNIX, SOCK_SEQPACKET, 0);
        unlink(path);
        if (fd < 0 || bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(fd, 16) != 0) {
            if (fd >= 0)
                close(fd);
            pthread_mutex_unlock(&lock);
            return -1;
        }
        l = calloc(1, sizeof *l);
        snprintf(l->path, sizeof l->path, "%s", path);
        l->fd = fd;
        l->next = listeners;
        listeners = l;
    }
    Pipe *p = calloc(1, sizeof *p);
    p->listen_fd = l->fd;
    p->conn_fd = -1;
    snprintf(p->path, sizeof p->path, "%s", path);
    pthread_mutex_unlock(&lock);
    return (jlong) (intptr_t) p;
}

/* Waits for a client to connect to the instance. */
JNIEXPORT jboolean JNICALL Java_com_norsarel_comm_NamedPipeServer_npConnect(JNIEnv *env, jobject self, jlong handle)
{
    Pipe *p = pipe_of(handle);
    if (p == NULL)
        return JNI_FALSE;
    int fd;
    do
        fd = accept(p->listen_fd, NULL, NULL);
    while (fd < 0 && errno == EINTR);
    p->conn_fd = fd;
    return fd >= 0;
}

/* Closes the name's listening socket, which ends a pending wait for a client. */
JNIEXPORT void JNICALL Java_com_norsarel_comm_NamedPipeServer_npClose(JNIEnv *env, jobject self, jlong handle)
{
    Pipe *p = pipe_of(handle);
    if (p == NULL)
        return;
    pthread_mutex_lock(&lock);
    for (Listener **l = &listeners; *l; l = &(*l)->next) {
        if (strcmp((*l)->path, p->path) == 0) {
            Listener *gone = *l;
            *l = gone->next;
            shutdown(gone->fd, SHUT_RDWR);
            close(gone->fd);
            unlink(gone->path);
            free(gone);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_norsarel_comm_NamedPipeServer_npDisconnect(JNIEnv *env, jobject self, jlong handle)
{
    Pipe *p = pipe_of(handle);
    if (p != NULL && p->conn_fd >= 0)
        shutdown(p->conn_fd, SHUT_RDWR);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_norsarel_comm_NamedPipeServer_npTerminate(JNIEnv *env, jobject self, jlong handle)
{
    free(pipe_of(handle));
}

/* ---- client side, and the server's connected instances ---- */

/* Connects to the server's pipe; -1 when no server listens on it. */
JNIEXPORT jlong JNICALL Java_com_norsarel_comm_NamedPipe_npOpen(JNIEnv *env, jobject self, jstring name, jstring access)
{
    Pipe *p = calloc(1, sizeof *p);
    make_path(env, name, p->path, sizeof p->path);
    struct sockaddr_un addr = address(p->path);
    p->listen_fd = -1;
    p->conn_fd = socket(AF_UNIX, SOCK_SEQPACKET, 0);
    if (p->conn_fd < 0 || connect(p->conn_fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        if (p->conn_fd >= 0)
            close(p->conn_fd);
        free(p);
        return -1;
    }
    return (jlong) (intptr_t) p;
}

/* A server's instance is used as it is. */
JNIEXPORT jlong JNICALL Java_com_norsarel_comm_NamedPipe_npConnect(JNIEnv *env, jobject self, jlong handle, jstring name)
{
    return handle;
}

JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npClose(JNIEnv *env, jobject self, jlong handle)
{
    Pipe *p = pipe_of(handle);
    if (p != NULL && p->conn_fd >= 0) {
        int fd = p->conn_fd;
        p->conn_fd = -1;
        shutdown(fd, SHUT_RDWR);
        close(fd);
    }
    return 0;
}

static int connected(JNIEnv *env, jlong handle)
{
    Pipe *p = pipe_of(handle);
    if (p == NULL || p->conn_fd < 0) {
        errno = EBADF;
        throw_io(env, "pipe is not open");
        return -1;
    }
    return p->conn_fd;
}

/* Receives one message into array[offset..offset+length); a read fails, as on a broken pipe, once the other end has closed. */
static jint receive(JNIEnv *env, jlong handle, jbyteArray array, jint offset, jint length, int flags)
{
    int fd = connected(env, handle);
    if (fd < 0)
        return -1;
    jbyte *buffer = malloc(length > 0 ? length : 1);
    ssize_t n;
    do
        n = recv(fd, buffer, length, flags);
    while (n < 0 && errno == EINTR);
    if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK) && (flags & MSG_DONTWAIT))
        n = 0;
    else if (n < 0)
        throw_io(env, "read");
    else if (n == 0 && length > 0 && !(flags & MSG_PEEK)) {
        errno = EPIPE;
        throw_io(env, "read");
    }
    if (n > 0)
        (*env)->SetByteArrayRegion(env, array, offset, (jsize) n, buffer);
    free(buffer);
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npRead(JNIEnv *env, jobject self, jlong handle, jbyteArray array, jint offset, jint length)
{
    return receive(env, handle, array, offset, length, 0);
}

/* Looks at the next message without taking it and without waiting; 0 when there is none. */
JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npPeek(JNIEnv *env, jobject self, jlong handle, jbyteArray array, jint offset, jint length)
{
    return receive(env, handle, array, offset, length, MSG_PEEK | MSG_DONTWAIT);
}

static jint send_bytes(JNIEnv *env, jlong handle, const void *bytes, size_t length)
{
    int fd = connected(env, handle);
    if (fd < 0)
        return -1;
    ssize_t n = send(fd, bytes, length, MSG_NOSIGNAL);
    if (n < 0)
        throw_io(env, "write");
    return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npWrite(JNIEnv *env, jobject self, jlong handle, jbyteArray array, jint offset, jint length)
{
    jbyte *buffer = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, array, offset, length, buffer);
    jint n = send_bytes(env, handle, buffer, length);
    free(buffer);
    return n;
}

/* Integers travel as four bytes, least significant first. */
JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npWriteInt(JNIEnv *env, jobject self, jlong handle, jint value)
{
    unsigned char bytes[4] = { value & 0xff, (value >> 8) & 0xff, (value >> 16) & 0xff, (value >> 24) & 0xff };
    return send_bytes(env, handle, bytes, 4);
}

JNIEXPORT jint JNICALL Java_com_norsarel_comm_NamedPipe_npReadInt(JNIEnv *env, jobject self, jlong handle)
{
    jbyteArray array = (*env)->NewByteArray(env, 4);
    jbyte b[4] = { 0 };
    if (receive(env, handle, array, 0, 4, 0) == 4)
        (*env)->GetByteArrayRegion(env, array, 0, 4, b);
    else if (!(*env)->ExceptionCheck(env)) {
        errno = EPIPE;
        throw_io(env, "readInt");
    }
    return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
}
