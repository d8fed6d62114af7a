import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * X4java (X4Cinda/Java Project)
 * Panel showing the HTML page dir+htmlFile; a missing page leaves a line saying so
 */
class X4AboutPanel extends JPanel {
    X4MyEditorPane editorPane;
    public X4AboutPanel(String dir, String htmlFile) {
	super(new BorderLayout());
	editorPane=new X4MyEditorPane();
	editorPane.setEditable(false);
	editorPane.dirName=dir;
	editorPane.fileName=htmlFile;
	try {
	    // dir is joined without a separator, so it must end with one: "doc/" plus "about.html"
	    // gives doc/about.html.
	    editorPane.urlName=new File(dir+htmlFile).toURI().toURL().toString();
	    editorPane.setPage(editorPane.urlName);
	} catch (Exception e) {
	    System.out.println("X4AboutPanel: "+e);
	    // The content type is set so the fallback text renders as HTML.
	    editorPane.setContentType("text/html");
	    editorPane.setText("<html><body>Page not found: "+dir+htmlFile+"</body></html>");
	}
	add(new JScrollPane(editorPane), BorderLayout.CENTER);
    }
}
