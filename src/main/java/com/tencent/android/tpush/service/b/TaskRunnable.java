package com.tencent.android.tpush.service.b;

class TaskRunnable
  implements Runnable
{
  final b_2 task;

  TaskRunnable(b_2 task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    // Forwards the three values captured at construction, on whatever thread runs this.
    a_2.access$2000(this.task.d, this.task.b, this.task.c);
  }
}
