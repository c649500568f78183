package com.tencent.android.tpush.service.b;

/**
 * Stand-in for a task of the push service: the three values that TaskRunnable forwards.
 */
class b_2 {
	String b;
	String c;
	a_2 d;
}
