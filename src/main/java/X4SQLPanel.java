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
 * SQL panel, button "ExecuteSQL" and SQL statement input field txtSQL
 */

class X4SQLPanel extends JPanel implements ActionListener {
	//--------------------- CONSTANTS --------------------------

	private static final int LTXT = 20;

	//--------------------- VARIABLES --------------------------
	X4MainFrame mainFrame;
	JButton btExecuteSQL;
	JTextArea txtSQL = new JTextArea();
	
	//--------------------- CONSTRUCTOR --------------------------

	/** 
	 * Create Panel with SQL button at north and a big input field center.
	 */
	public X4SQLPanel(X4MainFrame amainFrame) {
		this();
		mainFrame = amainFrame;
		mainFrame.txtSQL = txtSQL;
	}

	/**
	 * The panel alone; its frame is joined by the caller (C4SQLPanel is the CINDA twin).
	 */
	X4SQLPanel() {
		setLayout( new BorderLayout());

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
 		
		{ add(new JScrollPane(txtSQL), BorderLayout.CENTER);
		}
	}

	void showProgress(String msg) { mainFrame.showProgress(msg); }
	int createSelectPanel(String sql) { return mainFrame.createSelectPanel(sql); }
	void selectTab(int idx) { mainFrame.jtp.setSelectedIndex(idx); }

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
		showProgress( action);
		// ================================================= SQL field
		if(action.equals( "ExecuteSQL")) {
			// The text is passed exactly as typed, including when it is empty.
			String sql = txtSQL.getText(); 
			int idx = createSelectPanel(sql); 
			// createSelectPanel has to return a valid tab index, or setSelectedIndex throws.
			selectTab(idx);
		}
	}
} // SQL panel
