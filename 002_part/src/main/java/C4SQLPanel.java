import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * X4java (X4Cinda/Java Project)
 * CINDA SQL panel, button "ExecuteSQL" and SQL statement input field txtSQL
 */

class C4SQLPanel extends JPanel implements ActionListener {
	//--------------------- CONSTANTS --------------------------

	private static final int LTXT = 20;

	//--------------------- VARIABLES --------------------------
	C4MainFrame mainFrame;
	JButton btExecuteSQL;
	
	//--------------------- CONSTRUCTOR --------------------------

	/** 
	 * Create Panel with SQL button at north and a big input field center.
	 */
	public C4SQLPanel(C4MainFrame amainFrame) {
		setLayout( new BorderLayout());
		mainFrame = amainFrame;

   	JPanel pn = new JPanel(); 
   	pn.setLayout(new FlowLayout(FlowLayout.LEFT)); add(pn, BorderLayout.NORTH);
		// ================================================= SQL
		btExecuteSQL = addButton(pn, "ExecuteSQL", "Execute SQL Statement", "ExecuteSQL");
		
		// The link-style button sends "Undo" to actionPerformed, which acts only on "ExecuteSQL".
		addButtonAsLink(pn, "Undo", "Undo changes",  "Undo");

 		JLabel lb = new JLabel("   Don't change the list of selected fields! ");
 		lb.setFont(new Font("Helvetica", Font.PLAIN, 12));
		lb.setForeground(Color.red);
		pn.add(lb);
 		
		{ mainFrame.txtSQL = new JTextArea(); 
			add(new JScrollPane(mainFrame.txtSQL), BorderLayout.CENTER);
		}
	}

	/**
	 * Add a button to the panel pn
	 */
	JButton addButton(JPanel pnMain, String label, String tooltip, String actionCommand) {
		JButton bt = new JButton( label);
		bt.setToolTipText(tooltip);
		bt.setMargin(new Insets( 1, 4, 1, 4));
		bt.setActionCommand(actionCommand);
		bt.addActionListener(this);
		pnMain.add(bt);
		return bt;
	}
	/** 
	 * Add a button as link, convert label into html
	 */
	void addButtonAsLink(JPanel pn,  String label, String tooltip, String actionCommand) {
		// An HTML label with a hidden border makes the button look like a hyperlink.
		JButton bt = new JButton("<html><font color=blue><u>" + label + "</u></font></html>"); 
		bt.setMargin(new Insets( 1, 1, 1, 1));
		bt.setBorderPainted(false);
		bt.setToolTipText(tooltip); 
		bt.setActionCommand(actionCommand);
		bt.addActionListener(this);
		pn.add(bt);	
	}

	/** 
	 * Action Performed for "ExecuteSQL", create a select panel from the SQL text and select it
	 */
	public void actionPerformed(ActionEvent evt) { // ActionListener (NOT X4PeriodicInterface)
		String action = evt.getActionCommand();
		System.out.println( "SQL-Action:[" + action+ "]" );
		mainFrame.showProgress( action);
		// ================================================= SQL field
		if(action.equals( "ExecuteSQL")) {
			// The text is passed exactly as typed, including when it is empty.
			String sql = mainFrame.txtSQL.getText(); 
			int idx = mainFrame.createSelectPanel(sql); 
			// createSelectPanel has to return a valid tab index, or setSelectedIndex throws.
			mainFrame.jtp.setSelectedIndex(idx);
		}
	}
} // SQL panel
