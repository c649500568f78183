/*
 * Stand-in for the crash-report SDK's native library libBugly: jslr only loads it, so it is empty.
 */
