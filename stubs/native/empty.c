/* Stand-in for the native libraries libsoundtouch.so and libsoundstretch.so that
 * WavLuYinActivity loads with System.loadLibrary. Built empty by pom.xml; the voice
 * effects themselves run in stubs/java/org/tecunhuman/AndroidJNI.java. */
int lyx_native_stub;
