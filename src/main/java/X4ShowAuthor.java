/*
 * Shows a small frame titled "Author" with the given text centred between spaces and a Close
 * button; both the button and the window's close box dispose of the frame without ending the
 * program.
 */
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * X4java (X4Cinda/Java Project)
 * Small window behind the author link: the program title and a Close button
 */
class X4ShowAuthor extends JFrame implements ActionListener {
    public X4ShowAuthor(String title, Image icon) {
	super("Author");
	if(icon!=null) setIconImage(icon);
	getContentPane().add(new JLabel("  "+title+"  ",SwingConstants.CENTER), BorderLayout.CENTER);
	JButton but=new JButton("Close");
	but.addActionListener(this);
	getContentPane().add(but, BorderLayout.SOUTH);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	pack();
	// A null reference centres the frame on the screen.
	setLocationRelativeTo(null);
	show();
    }
    public void actionPerformed(ActionEvent e) {
	dispose();
    }
}
