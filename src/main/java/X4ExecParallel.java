/**
 * X4java (X4Cinda/Java Project)
 * Runs code.codeExecution() in its own thread and returns at once;
 * when the work ends, wait.endOfWaitingSQL(result) is called.
 */

class X4ExecParallel implements Runnable
{
  X4WaitingSQL wait = null;
  X4ExecParallelCode code = null;
  Object result = null;
  boolean canceled = false;
  Thread myThread = null;

  /**
   * n is accepted as the callers give it (X4MakeX4 passes 10) and not used.
   */
  public X4ExecParallel(X4WaitingSQL wait, int n, X4ExecParallelCode code, Object result) {
    this.wait = wait;
    this.code = code;
    this.result = result;
    // The thread starts inside the constructor, so wait, code and result must be set before it.
    myThread = new Thread(this);
    myThread.start();
  }

  public void run() {
    try {
      code.codeExecution();
    } finally {
      // In finally, so wait is told even when codeExecution throws.
      if(wait != null) wait.endOfWaitingSQL(result);
    }
  }

  /**
   * yes>0 sets the flag for good; 0 only reads it.
   */
  public synchronized boolean canceledByUser(int yes) {
    if(yes > 0) canceled = true;
    return(canceled);
  }
}
