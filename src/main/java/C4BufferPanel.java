/*
 * Shows a given Vector of c4sline entries as a scrollable, multi-select list inside a blue titled
 * border, with each row numbered from 1 and shaded by its OpCode and SeqNo. The constructor builds
 * the list through copyBlockToBuffer and then ties the hosting JFrame's lifetime to the main frame
 * through setClosingAction. copyBlockToBuffer can be called again later to replace the list and
 * its title in the same panel. Action events are only logged and reported on the main frame's
 * progress line.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

class C4BufferPanel extends JPanel implements ActionListener {
    /**
      
      CINDA buffer data management

    */
    JList bufferList = null;
    DefaultListModel bufferListModel = null;

    String bufferBlockTitle = "";
    /**
     * Refers to the Vector last passed to copyBlockToBuffer, whose elements are what the list
     * displays.
     */
    Vector bufferBlock = new Vector();
    int currentBufferBlockID = -1;
    JPanel bufferBlockPanel = null;

    Font fontSpesialOptions = new Font("TimesRoman", Font.PLAIN, 12);

    C4MainFrame mainFrame = null;
    TitledBorder ip;
    JFrame myFrame;

    public C4BufferPanel(C4MainFrame mainFrame, JFrame myFrame, Vector block, String title) {
        this.mainFrame = mainFrame;
        this.myFrame = myFrame;

        setLayout(new BorderLayout());
        // bufferBlockPanel is this panel itself, so the removeAll and setBorder calls in
        // copyBlockToBuffer act on it.
        bufferBlockPanel = this;
        bufferBlockPanel.setLayout(new BorderLayout());

        // mainFrame must be set before this call, because copyBlockToBuffer ends by resetting the
        // main frame's cursor.
        copyBlockToBuffer(block, title);

        setClosingAction();
    }

    public void setClosingAction() {
        //Closing rule: closing the main frame also closes this buffer window
        final WindowAdapter closer =
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        myFrame.dispose();
                    }
                };
        // The adapter is kept in a final local so the second listener can remove exactly this
        // instance; otherwise the main frame keeps one listener per buffer window ever opened.
        mainFrame.addWindowListener(closer);
        //closing this buffer window releases it and its listener on the main frame
        myFrame.addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        mainFrame.removeWindowListener(closer);
                        myFrame.dispose();
                    }
                }
        );
    }

    public void actionPerformed(ActionEvent e) {
        String Action = e.getActionCommand();
        // A null command is replaced by "" so the equals checks below cannot throw; the raw
        // command is still what goes to showProgress.
        if (Action == null) {
            Action = "";
        }
        System.out.println("Buffer-Action:[" + Action + "]");
        mainFrame.showProgress(e.getActionCommand());

        if (Action.equals("buff-copy")) {
            return;
        } else if (Action.equals("buff-move")) {
            return;
        }
    }

    Font fontList = new Font("Courier", Font.PLAIN, 11);
    Font fontTitle = new Font("Courier", Font.PLAIN, 12);
    /**

     Copy vector information to the buffer list
     */
    public void copyBlockToBuffer(Vector block, String title) {
        // Caps the visible height at 12 rows: a block of 5 entries shows 5 rows, a block of 30
        // shows 12 and scrolls, and an empty block gives 0.
        int VisibleRows = 12;
        bufferBlock = block;
        bufferList = new JList(bufferBlock);
        bufferList.setCellRenderer(new MyCellRenderer(this));
        VisibleRows = VisibleRows <= bufferBlock.size() ? VisibleRows : bufferBlock.size();

        bufferList.setVisibleRowCount(VisibleRows);
        bufferList.setFont(fontList);
        bufferList.setBackground(Color.lightGray);
        bufferList.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        bufferList.setFont(fontList);
        // Clears the previous scroll pane, so repeated calls replace the list instead of stacking
        // several in the center.
        bufferBlockPanel.removeAll();
        JScrollPane js = new JScrollPane(bufferList);

        bufferBlockPanel.add(js, BorderLayout.CENTER);
        TitledBorder border = new TitledBorder(title);
        border.setTitleColor(Color.blue);
        border.setTitleFont(fontTitle);
        bufferBlockPanel.setBorder(border);
        bufferBlockPanel.setVisible(true);

        mainFrame.setCursor(Cursor.DEFAULT_CURSOR);
    }


    /**
     * One JLabel is reused for every cell; each call resets its text, colors, font and opacity
     * before returning it.
     */
    static class MyCellRenderer extends JLabel implements ListCellRenderer {
        private final C4BufferPanel bufferPanel;

        final Color colDb;
        final Color colEd;


        MyCellRenderer(C4BufferPanel bufferPanel) {
            super();
            this.bufferPanel = bufferPanel;
            colDb = new Color(224, 224, 224); //lightgray
            colEd = Color.white;
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,               // value to display
                int index,                  // cell index
                boolean isSelected,         // is the cell selected
                boolean cellHasFocus)       // the list and the cell have the focus
        {
            // Every element of the block must be a c4sline; any other type throws
            // ClassCastException here.
            c4sline sline = (c4sline)value;
            // Numbers the row from index+1, right-aligned in 3 characters, and drops the first
            // character of toCindaLine(): index 0 gives "  1) ...", index 99 gives "100) ...".
            String linestr  = padstr(""+(index+1),3) + ") " + sline.toCindaLine().substring(1);

            setText(linestr);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                // Unselected rows with OpCode 0 and a nonzero SeqNo get colDb (224,224,224); every
                // other unselected row gets colEd, white.
                if (sline.OpCode==0 && sline.SeqNo != 0)
                    setBackground(colDb);
                else
                    setBackground(colEd);

                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel is transparent by default, so without this the background colors set above
            // would not be painted.
            setOpaque(true);

            return this;
        }

        /**
         * Appends spaces until the string is len long; a string already len or longer comes back
         * unchanged.
         */
        public String strpad(String str, int len) {
            int strlen = str.length();
            if (strlen == len)
                return str;
            else if (strlen > len)
                return str;

            String padded = str;
            for (int i = 0; i < (len - strlen); i++) {
                padded = padded + " ";
            }
            return padded;
        }

        /**
         * Prepends spaces instead, so "7" with len 3 becomes "  7"; strings of len or more come
         * back unchanged.
         */
        public String padstr(String str, int len) {
            int strlen = str.length();
            if (strlen == len)
                return str;
            else if (strlen > len)
                return str;

            String blanks = "";
            for (int i = 0; i < (len - strlen); i++) {
                blanks = blanks + " ";
            }
            return blanks + str;
        }
    }

}
