/* Stand-in for the app's libuninstall native library (not available): the JNI half of com.uninstall.NativeClass.
 * The original watched for the app's removal; this one starts no watcher and returns. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_uninstall_NativeClass_init(JNIEnv *env, jobject self) {
    (void) env;
    (void) self;
}
