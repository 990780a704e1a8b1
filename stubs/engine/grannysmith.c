/*
 * Stand-in for the native game engine libgrannysmith, which is not rebuilt here.
 * It only lets System.loadLibrary("grannysmith") succeed: it holds no engine and does nothing.
 */
int grannysmith_stand_in(void) {
    return 0;
}
