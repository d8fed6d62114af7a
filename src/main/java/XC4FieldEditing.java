/**
 * X4java (X4Cinda/Java Project)
 * Abstract class for action on editing fields
 */

abstract class XC4FieldEditing 
{
  /**
   * Callback a field editor implements to react when a value changes.
   */
  public abstract void valueChanged(String op);
}
