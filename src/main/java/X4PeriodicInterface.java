import java.awt.event.ActionEvent;

/**
 * This does not extend ActionListener, so this type cannot be registered on a component as a
 * listener.
 */
interface X4PeriodicInterface { // interface (NOT java.awt.event.ActionListener )

	/** 
	 * Callback ActionListener implementation -  for buttons pressed or data input change
	 */
	void callActionPerformed(ActionEvent ev);


	/**
	 * Get the number of isotopes of the given element
	 */
	public int callGetNumberOfIso(String element);
	
} // interface X4PeriodicInterface
