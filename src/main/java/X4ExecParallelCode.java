/**
 * X4java (X4Cinda/Java Project)
 * Code to be executed in a parallel thread by X4ExecParallel
 */

interface X4ExecParallelCode 
{
  /**
   * The work itself (runs in the background thread).
   */
  void codeExecution();
}
