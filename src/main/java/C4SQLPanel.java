/**
 * X4java (X4Cinda/Java Project)
 * CINDA SQL panel: the panel of X4SQLPanel joined to a CINDA session window
 */

class C4SQLPanel extends X4SQLPanel {
	C4MainFrame c4mainFrame;

	public C4SQLPanel(C4MainFrame amainFrame) {
		c4mainFrame = amainFrame;
		// The frame gets the inherited SQL text field so it can read or set the query text.
		c4mainFrame.txtSQL = txtSQL;
	}

	void showProgress(String msg) { c4mainFrame.showProgress(msg); }
	int createSelectPanel(String sql) { return c4mainFrame.createSelectPanel(sql); }
	void selectTab(int idx) { c4mainFrame.jtp.setSelectedIndex(idx); }
}
