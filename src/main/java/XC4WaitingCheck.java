/**
 * X4java (X4Cinda/Java Project)
 * Abstract class for action on waiting
 */

abstract class XC4WaitingCheck 
{
  /**
   * Callback implemented by code that must react while a wait is checked.
   */
  public abstract void checkWaitingHelps();
}
