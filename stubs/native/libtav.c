/* Stand-in for the TAV virus engine's native library libtav (the original is not available).
 * Implements the three natives of com.tencent.tav.Scanner and reports through its callbacks by
 * name: the file's real MD5, and a virus when the file holds the EICAR test string or its MD5 is
 * listed in a definitions file (`*.def` in the folder given to nativeInit: "md5 name" lines). */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define VIRUS_TYPE_APK_TRAJON 1
#define CONFIG_TYPE_REPORT_FILE_MD5 2
#define CONFIG_VALUE_DONOT_REPORT_FILE_MD5 3
#define CONFIG_TYPE_NORMAL_SCAN_SWITCH 4
#define CONFIG_VALUE_DISABLE_NORMAL_SCAN 7

/* ---- MD5 (RFC 1321) ---- */
typedef struct { uint32_t s[4]; uint64_t len; unsigned char buf[64]; } md5_ctx;

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const int R[64] = {7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
                          5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
                          4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
                          6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

static void md5_block(md5_ctx *c, const unsigned char *p) {
    uint32_t w[16], a = c->s[0], b = c->s[1], cc = c->s[2], d = c->s[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t) p[i * 4 + 3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7 * i) % 16; }
        uint32_t t = d; d = cc; cc = b;
        uint32_t x = a + f + K[i] + w[g];
        b = b + ((x << R[i]) | (x >> (32 - R[i])));
        a = t;
    }
    c->s[0] += a; c->s[1] += b; c->s[2] += cc; c->s[3] += d;
}

static void md5_init(md5_ctx *c) {
    c->s[0] = 0x67452301; c->s[1] = 0xefcdab89; c->s[2] = 0x98badcfe; c->s[3] = 0x10325476; c->len = 0;
}

static void md5_update(md5_ctx *c, const unsigned char *p, size_t n) {
    size_t used = c->len % 64;
    c->len += n;
    while (n > 0) {
        size_t take = 64 - used < n ? 64 - used : n;
        memcpy(c->buf + used, p, take);
        used += take; p += take; n -= take;
        if (used == 64) { md5_block(c, c->buf); used = 0; }
    }
}

static void md5_hex(md5_ctx *c, char out[33]) {
    uint64_t bits = c->len * 8;
    unsigned char pad[72] = {0x80}, lenb[8];
    size_t padlen = (c->len % 64 < 56) ? 56 - c->len % 64 : 120 - c->len % 64;
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char) (bits >> (8 * i));
    md5_update(c, pad, padlen);
    md5_update(c, lenb, 8);
    for (int i = 0; i < 16; i++) sprintf(out + i * 2, "%02x", (c->s[i / 4] >> (8 * (i % 4))) & 0xff);
}

/* ---- definitions: shared by every Scanner instance between the first Init and the last Unit ---- */
typedef struct { char md5[33]; char name[128]; } def_entry;
static def_entry *defs = NULL;
static int def_count = 0, init_refs = 0;
static pthread_mutex_t defs_lock = PTHREAD_MUTEX_INITIALIZER;

static void load_defs(const char *dir) {
    DIR *d = opendir(dir);
    struct dirent *e;
    int cap = 0;
    if (d == NULL) return;
    while ((e = readdir(d)) != NULL) {
        size_t n = strlen(e->d_name);
        if (n < 4 || strcasecmp(e->d_name + n - 4, ".def") != 0) continue;
        char path[4096], line[512];
        snprintf(path, sizeof path, "%s/%s", dir, e->d_name);
        FILE *f = fopen(path, "r");
        if (f == NULL) continue;
        while (fgets(line, sizeof line, f)) {
            char md5[64], name[128];
            if (line[0] == '#' || sscanf(line, "%63s %127[^\r\n]", md5, name) != 2 || strlen(md5) != 32) continue;
            if (def_count == cap) {
                cap = cap ? cap * 2 : 64;
                defs = realloc(defs, cap * sizeof *defs);
            }
            for (int i = 0; i < 32; i++) defs[def_count].md5[i] = (char) tolower((unsigned char) md5[i]);
            defs[def_count].md5[32] = 0;
            snprintf(defs[def_count].name, sizeof defs[def_count].name, "%s", name);
            def_count++;
        }
        fclose(f);
    }
    closedir(d);
}

/* ---- calls into the Java side, by name ---- */
static jint call(JNIEnv *env, jobject thiz, const char *name, const char *sig, ...) {
    jclass cls = (*env)->FindClass(env, "com/tencent/tav/Scanner");
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    va_list ap;
    va_start(ap, sig);
    jint r = (*env)->CallNonvirtualIntMethodV(env, thiz, cls, m, ap);
    va_end(ap);
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

static jint call_str(JNIEnv *env, jobject thiz, const char *name, const char *value) {
    jstring s = (*env)->NewStringUTF(env, value);
    jint r = call(env, thiz, name, "(Ljava/lang/String;)I", s);
    (*env)->DeleteLocalRef(env, s);
    return r;
}

JNIEXPORT jint JNICALL Java_com_tencent_tav_Scanner_nativeInit(JNIEnv *env, jobject thiz, jstring filesDir) {
    if (filesDir == NULL) return 1;
    const char *dir = (*env)->GetStringUTFChars(env, filesDir, NULL);
    pthread_mutex_lock(&defs_lock);
    if (init_refs++ == 0) load_defs(dir);
    pthread_mutex_unlock(&defs_lock);
    (*env)->ReleaseStringUTFChars(env, filesDir, dir);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_tav_Scanner_nativeUnit(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&defs_lock);
    if (init_refs > 0 && --init_refs == 0) {
        free(defs);
        defs = NULL;
        def_count = 0;
    }
    pthread_mutex_unlock(&defs_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_tencent_tav_Scanner_nativeScan(JNIEnv *env, jobject thiz, jstring filePath) {
    /* the EICAR test string, kept in two parts so no file of the project holds it whole */
    static const char part1[] = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$", part2[] = "EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    char eicar[sizeof part1 + sizeof part2], md5[33], virus[128] = "";
    size_t elen, keep = 0;
    unsigned char buf[65536 + 128];
    int found_eicar = 0, ret = 0, virus_id = 0;
    md5_ctx ctx;

    if (filePath == NULL) return 1;
    snprintf(eicar, sizeof eicar, "%s%s", part1, part2);
    elen = strlen(eicar);
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    call_str(env, thiz, "FileBegin", path);
    call_str(env, thiz, "ReportFile", path);
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        ret = 1;
    } else {
        size_t n;
        md5_init(&ctx);
        /* the last elen-1 bytes of each chunk stay in front of the next one, so a string that
         * straddles two reads is still found */
        while ((n = fread(buf + keep, 1, 65536, f)) > 0) {
            md5_update(&ctx, buf + keep, n);
            size_t have = keep + n;
            if (!found_eicar && have >= elen && memmem(buf, have, eicar, elen) != NULL) found_eicar = 1;
            keep = have < elen - 1 ? have : elen - 1;
            memmove(buf, buf + have - keep, keep);
        }
        fclose(f);
        md5_hex(&ctx, md5);
        if (call(env, thiz, "GetConfig", "(I)I", CONFIG_TYPE_REPORT_FILE_MD5) != CONFIG_VALUE_DONOT_REPORT_FILE_MD5)
            call_str(env, thiz, "ReportFileMD5", md5);

        if (call(env, thiz, "GetConfig", "(I)I", CONFIG_TYPE_NORMAL_SCAN_SWITCH) != CONFIG_VALUE_DISABLE_NORMAL_SCAN) {
            if (found_eicar) {
                snprintf(virus, sizeof virus, "EICAR.TEST.NOT-A-VIRUS");
                virus_id = 1;
            } else {
                pthread_mutex_lock(&defs_lock);
                for (int i = 0; i < def_count; i++) {
                    if (strcmp(defs[i].md5, md5) == 0) {
                        snprintf(virus, sizeof virus, "%s", defs[i].name);
                        virus_id = i + 2;
                        break;
                    }
                }
                pthread_mutex_unlock(&defs_lock);
            }
            if (virus[0] != 0) {
                jstring s = (*env)->NewStringUTF(env, virus);
                call(env, thiz, "ReportVirus", "(Ljava/lang/String;II)I", s, virus_id, VIRUS_TYPE_APK_TRAJON);
                (*env)->DeleteLocalRef(env, s);
            }
        }
    }
    call(env, thiz, "FileEnd", "()I");
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    return ret;
}
