/* The native library "test" that ActivityBase loads: it fetches text from the wallpaper server and
 * points image views at the server's files. Server N's base URL (N = 1 or 2, any other id means 1)
 * comes from the environment variable WALLPAPER_SERVER_N, e.g. http://127.0.0.1:18081/ ; when it is
 * unset every call returns null. */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define FN(name) Java_com_master_hd_wallpapers_backgrounds_ActivityBase_##name

/* Prints and clears a pending Java exception; true if there was one. */
static int failed(JNIEnv *env) {
    if (!(*env)->ExceptionCheck(env)) return 0;
    (*env)->ExceptionDescribe(env);
    return 1;
}

/* base(id) + part + path, malloc'd; NULL when the setting is unset. */
static char *make_url(JNIEnv *env, jstring path, int id, const char *part) {
    const char *base = getenv(id == 2 ? "WALLPAPER_SERVER_2" : "WALLPAPER_SERVER_1"), *p;
    char *url;
    if (!base || !(p = (*env)->GetStringUTFChars(env, path, NULL))) return NULL;
    if ((url = malloc(strlen(base) + strlen(part) + strlen(p) + 1)))
        sprintf(url, "%s%s%s", base, part, p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    return url;
}

/* HTTP/1.0 GET of an http:// URL, read to EOF. Returns the body (malloc'd, length in *len),
 * or NULL on any failure or a status other than 200. */
static char *http_get(const char *url, size_t *len) {
    const char *h = url + 7, *colon, *path, *body;
    char host[256], port[8] = "80", *buf = NULL, *req;
    size_t n, hn, size = 0, cap = 0;
    struct addrinfo hints = {0}, *res, *ai;
    struct timeval tv = {10, 0};
    int fd = -1, status = 0;
    ssize_t r;

    if (strncmp(url, "http://", 7)) return NULL;
    n = strcspn(h, "/");
    colon = memchr(h, ':', n);
    hn = colon ? (size_t)(colon - h) : n;
    if (hn >= sizeof host || (colon && n - hn - 1 >= sizeof port)) return NULL;
    memcpy(host, h, hn);
    host[hn] = 0;
    if (colon) {
        memcpy(port, colon + 1, n - hn - 1);
        port[n - hn - 1] = 0;
    }
    path = h[n] ? h + n : "/";

    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res)) return NULL;
    for (ai = res; ai; ai = ai->ai_next) {
        if ((fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol)) < 0) continue;
        if (!connect(fd, ai->ai_addr, ai->ai_addrlen)) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (fd < 0) return NULL;
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);

    if (!(req = malloc(strlen(path) + n + 32))) goto fail;
    sprintf(req, "GET %s HTTP/1.0\r\nHost: %.*s\r\n\r\n", path, (int)n, h);
    for (size_t sent = 0, total = strlen(req); sent < total; sent += r)
        if ((r = send(fd, req + sent, total - sent, MSG_NOSIGNAL)) <= 0) {
            free(req);
            goto fail;
        }
    free(req);

    for (;;) {
        if (cap - size < 4096) {
            char *b = realloc(buf, cap = cap * 2 + 8192);
            if (!b) goto fail;
            buf = b;
        }
        if ((r = recv(fd, buf + size, cap - size - 1, 0)) < 0) goto fail;
        if (r == 0) break;
        size += r;
    }
    close(fd);
    buf[size] = 0;
    if (sscanf(buf, "HTTP/%*s %d", &status) != 1 || status != 200
            || !(body = strstr(buf, "\r\n\r\n"))) {
        free(buf);
        return NULL;
    }
    body += 4;
    *len = size - (body - buf);
    memmove(buf, body, *len);
    return buf;

fail:
    close(fd);
    free(buf);
    return NULL;
}

/* new String(bytes, "UTF-8"), or null. */
static jstring utf8_string(JNIEnv *env, const char *s, size_t len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    jclass sc;
    jmethodID init;
    jstring result;

    if (failed(env)) return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
    sc = (*env)->FindClass(env, "java/lang/String");
    if (failed(env)) return NULL;
    init = (*env)->GetMethodID(env, sc, "<init>", "([BLjava/lang/String;)V");
    if (failed(env)) return NULL;
    result = (*env)->NewObject(env, sc, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
    return failed(env) ? NULL : result;
}

/* GET base(id) + path; the body as a String, or null. */
static jstring fetch(JNIEnv *env, jstring path, int id) {
    char *url = make_url(env, path, id, ""), *body;
    size_t len;
    jstring result;

    if (!url) return NULL;
    body = http_get(url, &len);
    free(url);
    if (!body) return NULL;
    result = utf8_string(env, body, len);
    free(body);
    return result;
}

/* base(id) + part + path as a String, or null. */
static jstring url_string(JNIEnv *env, jstring path, int id, const char *part) {
    char *url = make_url(env, path, id, part);
    jstring s;
    if (!url) return NULL;
    s = (*env)->NewStringUTF(env, url);
    free(url);
    return failed(env) ? NULL : s;
}

/* URL = base(id) + part + path: view.setImageURI(Uri.parse(url)), and the URL back, or null. */
static jstring load(JNIEnv *env, jobject view, jstring path, int id, const char *part) {
    jstring s = url_string(env, path, id, part);
    jclass uc;
    jmethodID parse, set;
    jobject uri;

    if (!s) return NULL;
    uc = (*env)->FindClass(env, "android/net/Uri");
    if (failed(env)) return NULL;
    parse = (*env)->GetStaticMethodID(env, uc, "parse", "(Ljava/lang/String;)Landroid/net/Uri;");
    if (failed(env)) return NULL;
    uri = (*env)->CallStaticObjectMethod(env, uc, parse, s);
    if (failed(env)) return NULL;
    set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, view), "setImageURI", "(Landroid/net/Uri;)V");
    if (failed(env)) return NULL;
    (*env)->CallVoidMethod(env, view, set, uri);
    return failed(env) ? NULL : s;
}

JNIEXPORT jstring JNICALL FN(connectRDB)(JNIEnv *env, jobject self, jobject ctx, jstring path, jint id) {
    return fetch(env, path, id);
}

JNIEXPORT jstring JNICALL FN(connectAppsJson)(JNIEnv *env, jobject self, jobject ctx, jstring path) {
    return fetch(env, path, 1);
}

JNIEXPORT jstring JNICALL FN(connectImageThumb)(JNIEnv *env, jobject self, jobject ctx, jobject view, jstring path, jint id) {
    return load(env, view, path, id, "thumbs/");
}

JNIEXPORT jstring JNICALL FN(connectImageBig)(JNIEnv *env, jobject self, jobject ctx, jobject view, jstring path, jint id) {
    return load(env, view, path, id, "images/");
}

JNIEXPORT jstring JNICALL FN(connectMyAdsIcon)(JNIEnv *env, jobject self, jobject ctx, jobject view, jstring path, jint id) {
    return load(env, view, path, id, "icons/");
}

/* apps.json gives icon paths relative to server 1, e.g. "icons/x.png". */
JNIEXPORT jstring JNICALL FN(connectImageAppIcon)(JNIEnv *env, jobject self, jobject ctx, jobject view, jstring path) {
    return load(env, view, path, 1, "");
}

/* The URL connectImageBig loads, so Fresco's cache key matches. */
JNIEXPORT jstring JNICALL FN(iyp)(JNIEnv *env, jobject self, jobject ctx, jstring path, jint id) {
    return url_string(env, path, id, "images/");
}
