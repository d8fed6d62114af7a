/**
 * X4java (X4Cinda/Java Project)
 * Abstract class for action at the end of a background job
 */

abstract class X4WaitingSQL 
{
  /**
   * Callback called when the background job has ended; result is the job's object.
   */
  public abstract void endOfWaitingSQL(Object result);
}
