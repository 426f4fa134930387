/* Stand-in for the native library lalarun (JNI of LalarunJni and BrowserProxyJni). Loopback only:
 * serverGroups are groups split by ';' or newline, servers in a group split by ',', each host:port
 * with host 127.x.x.x or localhost. HTTP/1.1 over TCP, "QUIC" as one UDP datagram
 * (path "\n" body, one datagram back), the browser proxy a byte relay to the first reachable
 * server, and the tun reader counts what it reads. Handles index a slot table. */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define J(type, name) JNIEXPORT type JNICALL Java_run_lala_lalarun_LalarunJni_##name
#define NS 64
typedef struct { struct sockaddr_in a; int group; } srv_t;
typedef struct {
    int kind; /* 0 free, 1 context, 2 http client, 3 browser proxy */
    jlong ctx;
    srv_t srv[16];
    int nsrv, ngroups, groupIndex, domainRules, bypassCidrs, fd;
    long kbps;
    long long startedMs;
    volatile int running, stop;
    volatile long tunPackets, tunBytes;
    pthread_t th;
} slot_t;
static slot_t slots[NS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static long long nowMs(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec * 1000LL + t.tv_nsec / 1000000; }

static slot_t *get(jlong h, int kind) {
    long i = (long) (h & 0xffff) - 1;
    return i >= 0 && i < NS && (h >> 32) == kind && slots[i].kind == kind ? &slots[i] : NULL;
}

static jlong put(slot_t *s, int kind) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < NS; i++) if (!slots[i].kind) {
        slots[i] = *s; slots[i].kind = kind;
        pthread_mutex_unlock(&lock);
        return ((jlong) kind << 32) | (i + 1);
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

static char *str(JNIEnv *e, jstring s) {
    if (!s) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

static int parseGroups(const char *text, slot_t *s) {
    char *copy = strdup(text ? text : ""), *g, *gs, *one, *ss;
    s->nsrv = s->ngroups = 0;
    for (g = strtok_r(copy, ";\n", &gs); g; g = strtok_r(NULL, ";\n", &gs)) {
        int before = s->nsrv;
        for (one = strtok_r(g, ", \t\r", &ss); one && s->nsrv < 16; one = strtok_r(NULL, ", \t\r", &ss)) {
            char *colon = strrchr(one, ':');
            srv_t *v = &s->srv[s->nsrv];
            if (!colon) continue;
            *colon = 0;
            v->a.sin_family = AF_INET;
            v->a.sin_port = htons(atoi(colon + 1));
            v->group = s->ngroups;
            if (inet_pton(AF_INET, strcmp(one, "localhost") ? one : "127.0.0.1", &v->a.sin_addr) == 1
                    && ntohl(v->a.sin_addr.s_addr) >> 24 == 127 && v->a.sin_port) s->nsrv++;
        }
        if (s->nsrv > before) s->ngroups++;
    }
    free(copy);
    return s->nsrv;
}

static int validUuid(const char *u) {
    if (!u || strlen(u) != 32) return 0;
    for (int i = 0; i < 32; i++) if (!strchr("0123456789abcdefABCDEF", u[i])) return 0;
    return 1;
}

static int dial(srv_t *v, int type) {
    int fd = socket(AF_INET, type, 0);
    struct timeval tv = {2, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    if (fd >= 0 && connect(fd, (struct sockaddr *) &v->a, sizeof v->a) == 0) return fd;
    if (fd >= 0) close(fd);
    return -1;
}

/* First server that accepts a TCP connection; its group goes to *group. */
static int dialFirst(slot_t *s, int *group) {
    for (int i = 0; i < s->nsrv; i++) {
        int fd = dial(&s->srv[i], SOCK_STREAM);
        if (fd >= 0) { if (group) *group = s->srv[i].group; return fd; }
    }
    return -1;
}

static void throttle(long kbps, long n) { if (kbps > 0 && n > 0) usleep(n * 8000L / kbps); }

static int countLines(const char *text, const char *skip) {
    int n = 0;
    char *copy = strdup(text), *l, *sp;
    for (l = strtok_r(copy, "\r\n", &sp); l; l = strtok_r(NULL, "\r\n", &sp)) {
        while (*l == ' ' || *l == '\t') l++;
        if (*l && !strchr(skip, *l)) n++;
    }
    free(copy);
    return n;
}

J(jlong, contextNewWithServerGroups)(JNIEnv *e, jobject o, jstring groups, jstring uuid) {
    slot_t s = {0};
    char *g = str(e, groups), *u = str(e, uuid);
    int ok = parseGroups(g, &s) > 0 && (!u || !*u || validUuid(u));
    free(g); free(u);
    s.groupIndex = -1; s.fd = -1;
    return ok ? put(&s, 1) : 0;
}

J(void, stop)(JNIEnv *e, jobject o, jlong h) {
    slot_t *s = get(h, 1);
    if (!s || !s->running) return;
    s->stop = 1;
    pthread_join(s->th, NULL);
    close(s->fd);
    s->fd = -1; s->running = 0;
}

J(void, contextFree)(JNIEnv *e, jobject o, jlong h) {
    Java_run_lala_lalarun_LalarunJni_stop(e, o, h);
    slot_t *s = get(h, 1);
    if (s) s->kind = 0;
}

J(jint, contextSetAppVersion)(JNIEnv *e, jobject o, jlong h, jstring v) { return get(h, 1) ? 0 : -1; }

J(jint, contextSetVlessCarrier)(JNIEnv *e, jobject o, jlong h, jstring v) { return get(h, 1) ? 0 : -1; }

J(jint, contextSetAuthToken)(JNIEnv *e, jobject o, jlong h, jstring v) { return get(h, 1) ? 0 : -1; }

J(jint, contextSetBypassList)(JNIEnv *e, jobject o, jlong h, jstring v) {
    slot_t *s = get(h, 1);
    char *t = str(e, v);
    if (s) s->bypassCidrs = t ? countLines(t, "#") : 0;
    free(t);
    return s ? 0 : -1;
}

J(jint, contextSetDomainProxy)(JNIEnv *e, jobject o, jlong h, jstring text, jstring path) {
    slot_t *s = get(h, 1);
    if (!s) return -1;
    char *t = str(e, text), *p = str(e, path), buf[65536];
    s->domainRules = t ? countLines(t, "![") : 0;
    FILE *f = p ? fopen(p, "r") : NULL;
    if (f) { buf[fread(buf, 1, sizeof buf - 1, f)] = 0; fclose(f); s->domainRules += countLines(buf, "!["); }
    free(t); free(p);
    return 0;
}

J(jint, contextSetSpeedLimit)(JNIEnv *e, jobject o, jlong h, jlong kbps) {
    slot_t *s = get(h, 1);
    if (!s) return -1;
    if (kbps < 0) return -2;
    s->kbps = kbps;
    return 0;
}

J(jint, currentServerGroupIndex)(JNIEnv *e, jobject o, jlong h) {
    slot_t *s = get(h, 1);
    return s && s->running ? s->groupIndex : -1;
}

J(jstring, metricsJson)(JNIEnv *e, jobject o, jlong h) {
    slot_t *s = get(h, 1);
    char buf[512];
    if (!s) return NULL;
    snprintf(buf, sizeof buf, "{\"running\":%s,\"uptimeMs\":%lld,\"serverGroups\":%d,\"serverGroupIndex\":%d,\"tunPackets\":%ld,"
             "\"tunBytes\":%ld,\"speedLimitKbps\":%ld,\"domainRules\":%d,\"bypassCidrs\":%d}", s->running ? "true" : "false",
             s->running ? nowMs() - s->startedMs : 0, s->ngroups, s->running ? s->groupIndex : -1, s->tunPackets, s->tunBytes,
             s->kbps, s->domainRules, s->bypassCidrs);
    return (*e)->NewStringUTF(e, buf);
}

static void *tunLoop(void *arg) {
    slot_t *s = arg;
    char buf[65536];
    while (!s->stop) {
        struct pollfd p = {s->fd, POLLIN, 0};
        long n = poll(&p, 1, 100) > 0 ? read(s->fd, buf, sizeof buf) : -1;
        if (n > 0) { s->tunPackets++; s->tunBytes += n; } else usleep(100000);
    }
    return NULL;
}

J(jint, start)(JNIEnv *e, jobject o, jlong h, jint fd, jobject svc) {
    slot_t *s = get(h, 1);
    if (!s) return -1;
    if (fcntl(fd, F_GETFD) < 0) return -2;
    if (s->running) return -3;
    if (!svc) return -4;
    int probe = dialFirst(s, &s->groupIndex);
    if (probe >= 0) close(probe); else s->groupIndex = -1;
    s->fd = fd; s->stop = 0; s->tunPackets = s->tunBytes = 0; s->startedMs = nowMs();
    s->running = 1;
    pthread_create(&s->th, NULL, tunLoop, s);
    return 0;
}

J(jlong, httpClientNew)(JNIEnv *e, jobject o, jlong ctx) {
    slot_t c = {0};
    c.ctx = ctx;
    return get(ctx, 1) ? put(&c, 2) : 0;
}

J(void, httpClientFree)(JNIEnv *e, jobject o, jlong h) {
    slot_t *c = get(h, 2);
    if (c) c->kind = 0;
}

static jbyteArray bytes(JNIEnv *e, const char *p, long n) {
    jbyteArray a = (*e)->NewByteArray(e, n);
    (*e)->SetByteArrayRegion(e, a, 0, n, (const jbyte *) p);
    return a;
}

J(jbyteArray, httpClientRequest)(JNIEnv *e, jobject o, jlong h, jstring method, jstring path, jbyteArray body, jstring headers) {
    slot_t *c = get(h, 2), *s = c ? get(c->ctx, 1) : NULL;
    int fd = s ? dialFirst(s, NULL) : -1;
    if (fd < 0) return NULL;
    char *m = str(e, method), *p = str(e, path), *hd = str(e, headers), *l, *sp;
    long blen = body ? (*e)->GetArrayLength(e, body) : 0, cap = 8192 + blen, len, n;
    char *buf = malloc(cap);
    len = snprintf(buf, cap, "%.100s %.1000s HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n", m ? m : "GET", p ? p : "/");
    for (l = hd ? strtok_r(hd, "\r\n", &sp) : NULL; l; l = strtok_r(NULL, "\r\n", &sp))
        if (strchr(l, ':') && len < 6000) len += snprintf(buf + len, cap - len, "%.1000s\r\n", l);
    if (body) len += snprintf(buf + len, cap - len, "Content-Length: %ld\r\n", blen);
    len += snprintf(buf + len, cap - len, "\r\n");
    if (body) (*e)->GetByteArrayRegion(e, body, 0, blen, (jbyte *) buf + len);
    len += blen;
    free(m); free(p); free(hd);
    for (long off = 0; off < len && (n = write(fd, buf + off, len - off)) > 0; off += n) {}
    for (len = 0; (n = read(fd, buf + len, cap - len - 1)) > 0;) {
        throttle(s->kbps, n);
        if ((len += n) == cap - 1) buf = realloc(buf, cap *= 2);
    }
    close(fd);
    buf[len] = 0;
    char *end = strstr(buf, "\r\n\r\n");
    jbyteArray result = NULL;
    if (!strncmp(buf, "HTTP/1.", 7) && end) {
        char *b = end + 4, *cl = strcasestr(buf, "\r\nContent-Length:"), *te = strcasestr(buf, "\r\nTransfer-Encoding: chunked");
        long have = buf + len - b;
        if (te && te < end) {
            char *in = b, *out = b;
            long k;
            while ((k = strtol(in, &l, 16)) > 0 && (l = strstr(l, "\r\n")) && l + 2 + k <= buf + len) {
                memmove(out, l + 2, k); out += k; in = l + 4 + k;
            }
            have = out - b;
        } else if (cl && cl < end && atol(cl + 17) < have) {
            have = atol(cl + 17);
        }
        result = bytes(e, b, have);
    }
    free(buf);
    return result;
}

J(jbyteArray, quicRequest)(JNIEnv *e, jobject o, jlong h, jstring path, jbyteArray body) {
    slot_t *s = get(h, 1);
    int fd = s ? dial(&s->srv[0], SOCK_DGRAM) : -1;
    if (fd < 0) return NULL;
    char buf[65536], *p = str(e, path);
    long len = snprintf(buf, sizeof buf, "%s\n", p ? p : "/"), blen = body ? (*e)->GetArrayLength(e, body) : 0;
    free(p);
    if (blen > (long) sizeof buf - len) blen = sizeof buf - len;
    if (body) (*e)->GetByteArrayRegion(e, body, 0, blen, (jbyte *) buf + len);
    long n = send(fd, buf, len + blen, 0) > 0 ? recv(fd, buf, sizeof buf, 0) : -1;
    close(fd);
    return n >= 0 ? bytes(e, buf, n) : NULL;
}

/* Browser proxy: each accepted client is relayed to the first reachable server. */
typedef struct { int a, b; long kbps; } pair_t;

static void *relay(void *arg) {
    pair_t *r = arg;
    char buf[16384];
    struct pollfd p[2] = {{r->a, POLLIN, 0}, {r->b, POLLIN, 0}};
    for (int open = 1; open && poll(p, 2, -1) > 0;)
        for (int i = 0; i < 2; i++) if (p[i].revents) {
            long n = read(p[i].fd, buf, sizeof buf);
            if (n <= 0 || write(p[1 - i].fd, buf, n) != n) open = 0;
            throttle(r->kbps, n);
        }
    close(r->a); close(r->b); free(r);
    return NULL;
}

static void *acceptLoop(void *arg) {
    slot_t *s = arg;
    pthread_t t;
    while (!s->stop) {
        struct pollfd p = {s->fd, POLLIN, 0};
        int c = poll(&p, 1, 100) > 0 ? accept(s->fd, NULL, NULL) : -1;
        if (c < 0) continue;
        pair_t *r = malloc(sizeof *r);
        r->a = c; r->b = dialFirst(s, NULL); r->kbps = s->kbps;
        if (r->b < 0) { close(c); free(r); continue; }
        pthread_create(&t, NULL, relay, r);
        pthread_detach(t);
    }
    return NULL;
}

JNIEXPORT jlongArray JNICALL Java_run_lala_lalarun_BrowserProxyJni_browserProxyStart(JNIEnv *e, jclass k, jstring groups, jstring uuid, jstring carrier, jlong kbps) {
    slot_t s = {0};
    char *g = str(e, groups), *u = str(e, uuid);
    int ok = validUuid(u) && parseGroups(g, &s) > 0;
    free(g); free(u);
    struct sockaddr_in a = {0};
    socklen_t n = sizeof a;
    a.sin_family = AF_INET; a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    s.fd = ok ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (s.fd < 0 || bind(s.fd, (struct sockaddr *) &a, n) || listen(s.fd, 16) || getsockname(s.fd, (struct sockaddr *) &a, &n)) {
        if (s.fd >= 0) close(s.fd);
        return NULL;
    }
    s.kbps = kbps; s.running = 1;
    jlong r[2] = {put(&s, 3), ntohs(a.sin_port)};
    slot_t *p = get(r[0], 3);
    if (!p) { close(s.fd); return NULL; }
    pthread_create(&p->th, NULL, acceptLoop, p);
    jlongArray arr = (*e)->NewLongArray(e, 2);
    (*e)->SetLongArrayRegion(e, arr, 0, 2, r);
    return arr;
}

JNIEXPORT void JNICALL Java_run_lala_lalarun_BrowserProxyJni_browserProxyStop(JNIEnv *e, jclass k, jlong h) {
    slot_t *s = get(h, 3);
    if (!s) return;
    s->stop = 1;
    pthread_join(s->th, NULL);
    close(s->fd);
    s->kind = 0;
}
