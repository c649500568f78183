/*
 * Wraps a Task so that running it calls TaskOwner.runTask with the task's owner, b and c.
 */
package com.tencent.android.tpush.service.b;

class TaskRunnable
  implements Runnable
{
  final Task task;

  TaskRunnable(Task task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    TaskOwner.runTask(this.task.owner, this.task.b, this.task.c);
  }
}
