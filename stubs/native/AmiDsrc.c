/*
 * Stand-in for libAmiDsrc, the native half of com.peldato.dsr.client.IOperator: the speech toolkit's client
 * of a distributed speech-recognition (DSR) server. The real library is not available; this plain JNI
 * replacement implements IOperator's 31 native methods and plays the server's part itself:
 *
 * - connect(lm): a TCP connection to Connector.DSRServerName ("host[:port]") and one plain HTTP request
 *   "GET /dsr/<language model>". 2xx -> status 40 (connected); 503 -> 48 (busy); any other answer -> 49
 *   (server error); no connection -> 42 (connect error; 41 is never sent). Relay, proxy and SSL settings are
 *   kept as properties only.
 * - feedData(buf, 0, len) (the caller's order: data, offset, byte count) takes 16-bit little-endian mono
 *   PCM at Recorder.SamplesPerSec. getVolume() is the RMS level (0..32767) of the last chunk. An energy
 *   segmenter works on 10 ms frames: a frame is voiced when its RMS >= threshold (setSegmenterProperties,
 *   default 5000); preTime ms of voiced frames send 80 (speech start), postTime ms of unvoiced frames after
 *   that send 81 (speech end). While speech goes on and the server is connected, resultUpdated gets the
 *   text so far every 0.5 s (the interim text is the server's: none without a connection).
 * - feedDataPause(): on a thread of its own, after a short response time and only while connected, the
 *   listener gets resultCreated, resultUpdated and resultAccepted (or resultRejected(1) when no speech
 *   was found). The text is computed from the speech received: one kana per ~200 ms block, its consonant
 *   from the block's level and its vowel from its zero-crossing rate; blocks below the threshold split
 *   phrases. So other audio, or another length of speech, gives another result.
 */
#include <jni.h>
#include <pthread.h>
#include <ctype.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <unistd.h>
#include <fcntl.h>
#include <poll.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>

#define J(ret, name) JNIEXPORT ret JNICALL Java_com_peldato_dsr_client_IOperator_##name
#define TXT 8192

typedef struct {
	pthread_mutex_t mu, audio;       /* audio: feedDataResume/feedData/feedDataPause one at a time */
	int refs;
	jobject listener;
	char **props;                    /* key, value, key, value, ... */
	int nprops;
	int connected, connecting, error, resumed;
	char lm[128], rule[128], seg[512], body[256], result6[512];
	int preMs, postMs, threshold;
	int rate;
	short *pcm;                      /* audio since feedDataResume */
	long n, cap, done;
	int volume, noise;
	int run, silence, started, ended;
	long speechStart, lastVoiced, lastUpdate;
	unsigned utt;
	long respMs;
} Op;

typedef struct {
	Op *op;
	int reject;
	char *result, *spoken, *timeTag, *tag, *rule, *reserved, *partial;
} Job;

static JavaVM *gVm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	gVm = vm;
	return JNI_VERSION_1_6;
}

/*
 * Lifetime: the Java object's handle_ holds one reference; every native call holds another while it runs
 * (HOLD), and so does a pending result delivery. release_() clears handle_ under gMu, so a call on another
 * thread (the recorder, the connect thread) finishes on live memory and the last reference frees it.
 */
static pthread_mutex_t gMu = PTHREAD_MUTEX_INITIALIZER;

static jfieldID handleField(JNIEnv *env, jobject thiz) {
	jclass c = (*env)->GetObjectClass(env, thiz);
	jfieldID f = (*env)->GetFieldID(env, c, "handle_", "J");
	(*env)->DeleteLocalRef(env, c);
	return f;
}

static Op *getOp(JNIEnv *env, jobject thiz) {
	jfieldID f = handleField(env, thiz);
	pthread_mutex_lock(&gMu);
	Op *op = (Op *) (intptr_t) (*env)->GetLongField(env, thiz, f);
	if (op) {
		pthread_mutex_lock(&op->mu);
		op->refs++;
		pthread_mutex_unlock(&op->mu);
	}
	pthread_mutex_unlock(&gMu);
	return op;
}

static void unref(Op *op) {
	pthread_mutex_lock(&op->mu);
	int left = --op->refs;
	pthread_mutex_unlock(&op->mu);
	if (left > 0) return;
	for (int i = 0; i < op->nprops * 2; i++) free(op->props[i]);
	free(op->props);
	free(op->pcm);
	pthread_mutex_destroy(&op->mu);
	pthread_mutex_destroy(&op->audio);
	free(op);
}

static void done(Op **op) {
	if (*op) unref(*op);
}

/* the operator of this call, given back when the call returns */
#define HOLD(op) Op *op __attribute__((cleanup(done)))

static pthread_mutex_t *lockAudio(Op *op) {
	if (op) pthread_mutex_lock(&op->audio);
	return op ? &op->audio : NULL;
}

static void unlockAudio(pthread_mutex_t **m) {
	if (*m) pthread_mutex_unlock(*m);
}

/* a new recording may start while the last one is still ending: the audio calls take turns */
#define AUDIO(op) pthread_mutex_t *audio_ __attribute__((cleanup(unlockAudio))) = lockAudio(op)

/* ---- properties ---- */

static void propSet(Op *op, const char *key, const char *value) {
	pthread_mutex_lock(&op->mu);
	int i = 0;
	while (i < op->nprops && strcmp(op->props[i * 2], key) != 0) i++;
	if (i == op->nprops) {
		op->props = realloc(op->props, sizeof(char *) * 2 * (op->nprops + 1));
		op->props[i * 2] = strdup(key);
		op->props[i * 2 + 1] = NULL;
		op->nprops++;
	}
	free(op->props[i * 2 + 1]);
	op->props[i * 2 + 1] = value ? strdup(value) : NULL;
	pthread_mutex_unlock(&op->mu);
}

/* Copies the value into buf; returns 0 when the key is unset. */
static int propGet(Op *op, const char *key, char *buf, size_t size) {
	int found = 0;
	pthread_mutex_lock(&op->mu);
	for (int i = 0; i < op->nprops; i++) {
		if (strcmp(op->props[i * 2], key) == 0 && op->props[i * 2 + 1]) {
			snprintf(buf, size, "%s", op->props[i * 2 + 1]);
			found = 1;
		}
	}
	pthread_mutex_unlock(&op->mu);
	return found;
}

/* ---- listener calls (never with the lock held) ---- */

static void call(JNIEnv *env, Op *op, const char *name, const char *sig, ...) {
	pthread_mutex_lock(&op->mu);
	jobject l = op->listener ? (*env)->NewLocalRef(env, op->listener) : NULL;
	pthread_mutex_unlock(&op->mu);
	if (l == NULL) return;
	jclass c = (*env)->GetObjectClass(env, l);
	jmethodID m = (*env)->GetMethodID(env, c, name, sig);
	if (m != NULL) {
		va_list ap;
		va_start(ap, sig);
		(*env)->CallVoidMethodV(env, l, m, ap);
		va_end(ap);
	}
	(*env)->DeleteLocalRef(env, c);
	(*env)->DeleteLocalRef(env, l);
}

static jstring jstr(JNIEnv *env, const char *s) {
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static void status(JNIEnv *env, Op *op, int code, const char *msg) {
	jstring m = jstr(env, msg);
	call(env, op, "statusChanged", "(ILjava/lang/String;)V", code, m);
	(*env)->DeleteLocalRef(env, m);
}

static void callStr(JNIEnv *env, Op *op, const char *name, const char *s) {
	jstring a = jstr(env, s);
	call(env, op, name, "(Ljava/lang/String;)V", a);
	(*env)->DeleteLocalRef(env, a);
}

/* ---- audio analysis ---- */

static int rms(const short *p, long len) {
	double sum = 0;
	for (long i = 0; i < len; i++) sum += (double) p[i] * p[i];
	return len > 0 ? (int) sqrt(sum / len) : 0;
}

static const char *KANA[16] = {"お", "あ", "え", "い", "こ", "か", "け", "き",
		"そ", "さ", "せ", "し", "と", "た", "て", "ち"};
static const char *YOMI[16] = {"オ", "ア", "エ", "イ", "コ", "カ", "ケ", "キ",
		"ソ", "サ", "セ", "シ", "ト", "タ", "テ", "チ"};

/*
 * Text of pcm[s, e): best = phrases joined by '|'; result = "best:YOMI alt:YOMI" per phrase;
 * alt = the second candidate of every block; spoken = readings. Returns the number of phrases.
 */
static int buildText(Op *op, long s, long e, char *best, char *result, char *alt, char *spoken) {
	char pb[TXT], pa[TXT], py[TXT], pay[TXT];
	int phrases = 0;
	long len = e - s, blk = op->rate / 5;
	long nb = len > 0 ? (len + blk / 2) / blk : 0;
	best[0] = result[0] = alt[0] = spoken[0] = pb[0] = pa[0] = py[0] = pay[0] = 0;
	if (nb < 1 && len > 0) nb = 1;
	for (long k = 0; k <= nb; k++) {
		int voiced = 0, idx = 0;
		if (k < nb) {
			long a = s + len * k / nb, b = s + len * (k + 1) / nb;
			int level = rms(op->pcm + a, b - a);
			long zc = 0;
			for (long i = a + 1; i < b; i++) zc += (op->pcm[i - 1] < 0) != (op->pcm[i] < 0);
			long zps = zc * op->rate / (b - a);
			int th = op->threshold > 0 ? op->threshold : 1;
			int eb = level < 2 * th ? 0 : level < 3 * th ? 1 : level < 4 * th ? 2 : 3;
			int zb = zps < 400 ? 0 : zps < 1200 ? 1 : zps < 2400 ? 2 : 3;
			voiced = level >= op->threshold;
			idx = eb * 4 + zb;
		}
		if (voiced && strlen(pb) < TXT / 4) {
			strcat(pb, KANA[idx]);
			strcat(py, YOMI[idx]);
			strcat(pa, KANA[idx ^ 1]);
			strcat(pay, YOMI[idx ^ 1]);
		} else if (pb[0] && strlen(result) < TXT / 2) {
			const char *sep = phrases ? "|" : "";
			sprintf(best + strlen(best), "%s%s", sep, pb);
			sprintf(alt + strlen(alt), "%s%s", sep, pa);
			sprintf(spoken + strlen(spoken), "%s%s", sep, py);
			sprintf(result + strlen(result), "%s%s:%s %s:%s", sep, pb, py, pa, pay);
			phrases++;
			pb[0] = pa[0] = py[0] = pay[0] = 0;
		}
	}
	return phrases;
}

/* ---- result delivery (the "server's" answer) ---- */

static void *deliver(void *arg) {
	Job *j = arg;
	Op *op = j->op;
	JNIEnv *env;
	struct timeval t0, t1;
	gettimeofday(&t0, NULL);
	(*gVm)->AttachCurrentThreadAsDaemon(gVm, (void **) &env, NULL);
	usleep(50 * 1000);
	for (int i = 0; i < 1000; i++) {
		pthread_mutex_lock(&op->mu);
		int connecting = op->connecting;
		pthread_mutex_unlock(&op->mu);
		if (!connecting) break;
		usleep(10 * 1000);
	}
	pthread_mutex_lock(&op->mu);
	int ok = op->connected && op->listener;
	gettimeofday(&t1, NULL);
	op->respMs = (t1.tv_sec - t0.tv_sec) * 1000 + (t1.tv_usec - t0.tv_usec) / 1000;
	pthread_mutex_unlock(&op->mu);
	if (ok && j->reject) {
		call(env, op, "resultRejected", "(I)V", j->reject);
	} else if (ok) {
		call(env, op, "resultCreated", "()V");
		if (!(*env)->ExceptionCheck(env)) callStr(env, op, "resultUpdated", j->partial);
		if (!(*env)->ExceptionCheck(env)) {
			jstring a[6] = {jstr(env, j->result), jstr(env, j->spoken), jstr(env, j->timeTag),
					jstr(env, j->tag), jstr(env, j->rule), jstr(env, j->reserved)};
			call(env, op, "resultAccepted", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
					"Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", a[0], a[1], a[2], a[3], a[4], a[5]);
		}
	}
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*gVm)->DetachCurrentThread(gVm);
	free(j->result); free(j->spoken); free(j->timeTag); free(j->tag); free(j->reserved); free(j->partial);
	free(j->rule);
	free(j);
	unref(op);
	return NULL;
}

/* ---- connection ---- */

/* One HTTP request to the server; returns the status code to report. */
static int handshake(const char *server, const char *lm) {
	char host[256], port[16] = "80", req[1024], resp[256];
	snprintf(host, sizeof host, "%s", server);
	char *colon = strrchr(host, ':');
	if (colon) {
		snprintf(port, sizeof port, "%s", colon + 1);
		*colon = 0;
	}
	struct addrinfo hints = {0}, *ai;
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (host[0] == 0 || getaddrinfo(host, port, &hints, &ai) != 0) return 42;
	int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol), err = 1;
	if (fd >= 0) {
		fcntl(fd, F_SETFL, O_NONBLOCK);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
			err = 0;
		} else {
			struct pollfd p = {fd, POLLOUT, 0};
			socklen_t l = sizeof err;
			if (poll(&p, 1, 3000) != 1 || getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &l) != 0) err = 1;
		}
	}
	freeaddrinfo(ai);
	if (err) {
		if (fd >= 0) close(fd);
		return 42;
	}
	fcntl(fd, F_SETFL, 0);
	struct timeval tv = {5, 0};
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
	int n = snprintf(req, sizeof req, "GET /dsr/");
	for (const unsigned char *c = (const unsigned char *) lm; *c && n < 900; c++) {
		n += snprintf(req + n, sizeof req - n, (isalnum(*c) || strchr("-_.~", *c)) ? "%c" : "%%%02X", *c);
	}
	n += snprintf(req + n, sizeof req - n, " HTTP/1.0\r\nHost: %s\r\n\r\n", server);
	int code = 0;
	if (send(fd, req, n, 0) == n) {
		long got = recv(fd, resp, sizeof resp - 1, 0);
		resp[got > 0 ? got : 0] = 0;
		if (sscanf(resp, "HTTP/%*s %d", &code) != 1) code = 0;
	}
	close(fd);
	return code >= 200 && code < 300 ? 40 : code == 503 ? 48 : 49;
}

/* ---- IOperator natives ---- */

J(jlong, createOperator_1)(JNIEnv *env, jobject thiz) {
	Op *op = calloc(1, sizeof(Op));
	pthread_mutex_init(&op->mu, NULL);
	pthread_mutex_init(&op->audio, NULL);
	op->refs = 1;
	op->preMs = 100;
	op->postMs = 700;
	op->threshold = 5000;
	op->rate = 16000;
	return (jlong) (intptr_t) op;
}

J(void, release_1)(JNIEnv *env, jobject thiz) {
	jfieldID f = handleField(env, thiz);
	pthread_mutex_lock(&gMu);
	Op *op = (Op *) (intptr_t) (*env)->GetLongField(env, thiz, f);
	(*env)->SetLongField(env, thiz, f, 0);
	pthread_mutex_unlock(&gMu);
	if (op == NULL) return;
	pthread_mutex_lock(&op->mu);
	if (op->listener) (*env)->DeleteGlobalRef(env, op->listener);
	op->listener = NULL;
	op->connected = op->connecting = 0;
	pthread_mutex_unlock(&op->mu);
	unref(op);
}

J(void, setOperatorListener_1)(JNIEnv *env, jobject thiz, jobject listener) {
	HOLD(op) = getOp(env, thiz);
	if (op == NULL) return;
	pthread_mutex_lock(&op->mu);
	if (op->listener) (*env)->DeleteGlobalRef(env, op->listener);
	op->listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
	pthread_mutex_unlock(&op->mu);
}

J(jboolean, setProperty)(JNIEnv *env, jobject thiz, jstring key, jstring value) {
	HOLD(op) = getOp(env, thiz);
	if (op == NULL || key == NULL) return JNI_FALSE;
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	const char *v = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	propSet(op, k, v);
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (v) (*env)->ReleaseStringUTFChars(env, value, v);
	return JNI_TRUE;
}

J(jstring, getProperty)(JNIEnv *env, jobject thiz, jstring key) {
	HOLD(op) = getOp(env, thiz);
	char buf[1024];
	if (op == NULL || key == NULL) return NULL;
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	int found = propGet(op, k, buf, sizeof buf);
	(*env)->ReleaseStringUTFChars(env, key, k);
	return found ? jstr(env, buf) : NULL;
}

J(jint, connect)(JNIEnv *env, jobject thiz, jstring param) {
	HOLD(op) = getOp(env, thiz);
	char server[256] = "", p[512] = "";
	if (op == NULL) return -1;
	if (param) {
		const char *s = (*env)->GetStringUTFChars(env, param, NULL);
		snprintf(p, sizeof p, "%s", s[0] == '-' ? s + 1 : s);
		(*env)->ReleaseStringUTFChars(env, param, s);
	}
	/* "-lm|g1.gram|..." or the bare language model (retry) */
	char *bar = strchr(p, '|');
	if (bar) *bar = 0;
	propGet(op, "Connector.DSRServerName", server, sizeof server);
	pthread_mutex_lock(&op->mu);
	snprintf(op->lm, sizeof op->lm, "%s", p);
	snprintf(op->rule, sizeof op->rule, "%s", bar ? bar + 1 : p);
	if ((bar = strchr(op->rule, '|')) != NULL) *bar = 0;
	op->connecting = 1;
	op->connected = 0;
	pthread_mutex_unlock(&op->mu);
	int code = handshake(server, p);
	pthread_mutex_lock(&op->mu);
	int report = op->connecting;     /* not disconnected meanwhile */
	op->connecting = 0;
	op->connected = report && code == 40;
	op->error = code != 40;
	pthread_mutex_unlock(&op->mu);
	if (report) {
		status(env, op, code, code == 40 ? "connected" : code == 42 ? "cannot connect to server"
				: code == 48 ? "server busy" : "server error");
	}
	return code == 40 ? 0 : code;
}

J(void, disconnect)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	if (op == NULL) return;
	pthread_mutex_lock(&op->mu);
	op->connected = op->connecting = 0;
	pthread_mutex_unlock(&op->mu);
}

J(jint, executeCommand)(JNIEnv *env, jobject thiz, jstring command, jboolean wait) {
	HOLD(op) = getOp(env, thiz);
	char cmd[2048], *key, *value;
	int ret = -1;
	if (op == NULL || command == NULL) return -1;
	const char *s = (*env)->GetStringUTFChars(env, command, NULL);
	snprintf(cmd, sizeof cmd, "%s", s);
	(*env)->ReleaseStringUTFChars(env, command, s);
	if (strncmp(cmd, "setProperty ", 12) == 0 && (key = strtok(cmd + 12, " ")) != NULL) {
		value = strtok(NULL, "");
		propSet(op, key, value ? value : "");
		ret = 0;
	} else if (strncmp(cmd, "setProfileWords ", 16) == 0) {
		ret = 0;
	}
	pthread_mutex_lock(&op->mu);
	snprintf(op->body, sizeof op->body, ret == 0 ? "OK" : "ERROR unknown command");
	pthread_mutex_unlock(&op->mu);
	return ret;
}

J(jstring, getCommandResponseBody)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op ? jstr(env, op->body) : NULL;
}

J(void, feedDataResume)(JNIEnv *env, jobject thiz, jint length, jboolean isFinal) {
	HOLD(op) = getOp(env, thiz);
	AUDIO(op);
	char rate[32];
	if (op == NULL) return;
	op->rate = propGet(op, "Recorder.SamplesPerSec", rate, sizeof rate) && atoi(rate) > 0 ? atoi(rate) : 16000;
	op->n = op->done = 0;
	op->volume = op->run = op->silence = op->started = op->ended = 0;
	op->noise = 32767;
	op->speechStart = op->lastVoiced = op->lastUpdate = 0;
	pthread_mutex_lock(&op->mu);
	op->resumed = 1;
	pthread_mutex_unlock(&op->mu);
	call(env, op, "resumed", "()V");
}

J(void, feedData)(JNIEnv *env, jobject thiz, jbyteArray data, jint offset, jint count) {
	HOLD(op) = getOp(env, thiz);
	AUDIO(op);
	if (op == NULL || data == NULL || !op->resumed) return;
	jsize alen = (*env)->GetArrayLength(env, data);
	if (offset < 0 || offset > alen) offset = 0;
	if (count < 0 || count > alen - offset) count = alen - offset;
	long ns = count / 2;
	if (op->n + ns > op->cap) {
		long cap = (op->n + ns) * 2;
		if (cap > (long) op->rate * 120) cap = (long) op->rate * 120;
		if (cap > op->cap) {
			op->pcm = realloc(op->pcm, cap * sizeof(short));
			op->cap = cap;
		}
	}
	if (op->n + ns > op->cap) ns = op->cap - op->n;
	jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
	for (long i = 0; i < ns; i++) {
		op->pcm[op->n + i] = (short) ((b[offset + 2 * i] & 0xff) | (b[offset + 2 * i + 1] << 8));
	}
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	op->volume = rms(op->pcm + op->n, ns);
	op->n += ns;

	/* segmenter on 10 ms frames */
	long frame = op->rate / 100;
	while (op->done + frame <= op->n && !op->ended) {
		int level = rms(op->pcm + op->done, frame);
		int voiced = level >= op->threshold;
		if (level < op->noise) op->noise = level;
		op->done += frame;
		if (!op->started) {
			op->run = voiced ? op->run + 1 : 0;
			if (op->run * 10 >= op->preMs) {
				op->started = 1;
				op->speechStart = op->done - op->run * frame;
				op->lastVoiced = op->lastUpdate = op->done;
				status(env, op, 80, "speech started");
			}
		} else if (voiced) {
			op->silence = 0;
			op->lastVoiced = op->done;
		} else if (++op->silence * 10 >= op->postMs) {
			op->ended = 1;
			status(env, op, 81, "speech ended");
		}
		if ((*env)->ExceptionCheck(env)) return;
		if (op->started && !op->ended && op->silence == 0 && op->done - op->lastUpdate >= op->rate / 2) {
			char best[TXT], result[TXT], alt[TXT], spoken[TXT];
			op->lastUpdate = op->done;
			buildText(op, op->speechStart, op->lastVoiced, best, result, alt, spoken);
			if (best[0] && op->connected) callStr(env, op, "resultUpdated", best);
			if ((*env)->ExceptionCheck(env)) return;
		}
	}
}

J(jint, feedDataPause)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	AUDIO(op);
	char best[TXT], result[TXT], alt[TXT], spoken[TXT], buf[TXT], server[256] = "";
	if (op == NULL || !op->resumed) return 0;
	pthread_mutex_lock(&op->mu);
	op->resumed = 0;
	pthread_mutex_unlock(&op->mu);
	call(env, op, "paused", "()V");

	Job *j = calloc(1, sizeof(Job));
	j->op = op;
	int phrases = op->started ? buildText(op, op->speechStart, op->lastVoiced, best, result, alt, spoken) : 0;
	if (phrases == 0) {
		j->reject = 1;
	} else {
		unsigned h = 2166136261u;
		for (long i = op->speechStart; i < op->lastVoiced; i++) h = (h ^ (unsigned short) op->pcm[i]) * 16777619u;
		int conf = 50 + 50 * fminf(1.0f, rms(op->pcm + op->speechStart, op->lastVoiced - op->speechStart) / 16384.0f);
		propGet(op, "Connector.DSRServerName", server, sizeof server);
		pthread_mutex_lock(&op->mu);
		snprintf(op->result6, sizeof op->result6, "%s/%s/%08x%04u", server, op->lm, h, ++op->utt % 10000);
		j->rule = strdup(op->rule);
		pthread_mutex_unlock(&op->mu);
		j->result = strdup(result);
		j->spoken = strdup(spoken);
		j->partial = strdup(best);
		snprintf(buf, sizeof buf, "%ld-%ld", op->speechStart * 1000 / op->rate, op->lastVoiced * 1000 / op->rate);
		j->timeTag = strdup(buf);
		buf[0] = 0;
		for (int i = 0; i < phrases && strlen(buf) + strlen(j->rule) + 2 < sizeof buf; i++) {
			sprintf(buf + strlen(buf), "%s%s", i ? "|" : "", j->rule);
		}
		j->tag = strdup(buf);
		snprintf(buf, sizeof buf, "N%.4000s\x02" "0.%02d\x02" "0", alt, conf / 2);
		j->reserved = strdup(buf);
	}
	pthread_mutex_lock(&op->mu);
	op->refs++;
	pthread_mutex_unlock(&op->mu);
	pthread_t t;
	pthread_attr_t attr;
	pthread_attr_init(&attr);
	pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
	if (pthread_create(&t, &attr, deliver, j) != 0) {
		free(j);
		unref(op);
	}
	pthread_attr_destroy(&attr);
	return 0;
}

J(jboolean, isConnected)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op && op->connected;
}

J(jboolean, isConnecting)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op && op->connecting;
}

J(jboolean, isActive)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op && op->connected && op->resumed;
}

J(jboolean, isErrorOccurred)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op && op->error;
}

J(jint, getVolume)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op ? op->volume : 0;
}

/* level of the last chunk over the quietest frame so far, in dB */
J(jint, getSNR)(JNIEnv *env, jobject thiz, jint length) {
	HOLD(op) = getOp(env, thiz);
	return op && op->volume > 0 ? (jint) (20 * log10((double) op->volume / (op->noise > 0 ? op->noise : 1))) : 0;
}

J(jstring, getRecognitionResult)(JNIEnv *env, jobject thiz, jint serial) {
	HOLD(op) = getOp(env, thiz);
	char buf[512] = "";
	if (op && serial == 6) {
		pthread_mutex_lock(&op->mu);
		snprintf(buf, sizeof buf, "%s", op->result6);
		pthread_mutex_unlock(&op->mu);
	}
	return jstr(env, buf);
}

J(jint, getThreshold)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op ? op->threshold : 0;
}

J(jint, getIconState)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	if (op == NULL) return 0;                                 /* ICON_NOT_INITIALIZED */
	if (op->connecting) return -1;                            /* ICON_INITIALIZING */
	if (!op->connected) return 6;                             /* ICON_NOT_CONNECTED */
	if (!op->resumed) return 1;                               /* ICON_PAUSED */
	return op->started && !op->ended ? 5 : 4;                 /* ICON_RESUMED_ON / _OFF */
}

J(jint, getResponseSpeed)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op ? (jint) op->respMs : 0;
}

J(jint, getServerVersion)(JNIEnv *env, jobject thiz) {
	return 1;
}

J(jstring, getServerName)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	char buf[256];
	return op && propGet(op, "Connector.DSRServerName", buf, sizeof buf) ? jstr(env, buf) : NULL;
}

J(jstring, getServerEncoding)(JNIEnv *env, jobject thiz) {
	return jstr(env, "UTF-8");
}

J(jstring, getServerId)(JNIEnv *env, jobject thiz) {
	return jstr(env, "AmiDsrc-standin");
}

J(jint, pause)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	if (op) call(env, op, "paused", "()V");
	return 0;
}

J(void, resume)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	if (op) call(env, op, "resumed", "()V");
}

J(jstring, getSegmenterProperties)(JNIEnv *env, jobject thiz) {
	HOLD(op) = getOp(env, thiz);
	return op ? jstr(env, op->seg) : NULL;
}

J(jint, setSegmenterProperties)(JNIEnv *env, jobject thiz, jstring props) {
	HOLD(op) = getOp(env, thiz);
	char buf[512], *save, *tok;
	if (op == NULL || props == NULL) return -1;
	const char *s = (*env)->GetStringUTFChars(env, props, NULL);
	snprintf(op->seg, sizeof op->seg, "%s", s);
	snprintf(buf, sizeof buf, "%s", s);
	(*env)->ReleaseStringUTFChars(env, props, s);
	for (tok = strtok_r(buf, " ", &save); tok; tok = strtok_r(NULL, " ", &save)) {
		if (strncmp(tok, "preTime=", 8) == 0) op->preMs = atoi(tok + 8);
		else if (strncmp(tok, "postTime=", 9) == 0) op->postMs = atoi(tok + 9);
		else if (strncmp(tok, "threshold=", 10) == 0) op->threshold = atoi(tok + 10);
	}
	return 0;
}

J(jint, updateSegmenterProperties)(JNIEnv *env, jobject thiz, jbyteArray data, jint size, jint state) {
	return 0;
}
