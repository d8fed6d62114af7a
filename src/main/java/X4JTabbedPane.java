import java.awt.Color;

import javax.swing.JTabbedPane;

/**
 * X4java (X4Cinda/Java Project)
 * Tabbed pane of a session or setup window: its name and the tab colour
 */
class X4JTabbedPane extends JTabbedPane {
    String name;
    public X4JTabbedPane(String name, Color tabColor) {
	super();
	this.name=name;
	// The same name is also set as the component name, so getName returns it.
	setName(name);
	setBackground(tabColor);
    }
}
