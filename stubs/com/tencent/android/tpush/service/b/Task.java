package com.tencent.android.tpush.service.b;

/**
 * Stand-in for a task of the push service: the three values that TaskRunnable forwards.
 */
class Task {
	String b;
	String c;
	TaskOwner owner;
}
