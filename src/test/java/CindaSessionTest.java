/*
 * Drives a whole CINDA session through C4MainFrame on a MariaDB database built for this class.
 * setUp inserts two blocks, three lines, their EXFOR links and source texts, publications,
 * dictionaries and update records. It then sets the static connection defaults and builds the one
 * frame that all tests share. The tests fire the tabs' action commands and mouse clicks on the
 * Swing event thread. They read back the SQL text, the Select list, the files written under the
 * temporary folder and the viewer windows. Helper threads answer modal file choosers and message
 * boxes, which would otherwise block the event thread. A test that changes rows, columns or
 * settings restores them in a finally block or at its end, because later tests reuse the same
 * frame and data.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CINDA session (X4java02 -o:c): Request, SQL, Select, Output and Config tabs of C4MainFrame on a
 * MariaDB database of its own, with the settings given as the -dbms/-url/-usr/-psw/-db options give them.
 */
public class CindaSessionTest {
    static TestDb db;
    static File work;
    /**
     * Shared by every test; its criteria, list and settings carry over from one test to the next,
     * so each search starts by clearing the Request fields.
     */
    static C4MainFrame frame;
    static C4CriteriaPanel rq;

    /**
     * EXFOR-style subentry texts; SUB1 and SUB2 belong to entry 12345, SUB3 to 22222 and SUB4 to
     * 33333, matching the link rows of setUp.
     */
    static final String SUB1 = "SUBENT        12345001   20010101\nBIB          1          1\nENDSUBENT          1\n";
    static final String SUB2 = "SUBENT        12345002   20010101\nDATA         2          1\nENDSUBENT          2\n";
    static final String SUB3 = "SUBENT        22222001   20020202\nBIB          7          1\nENDSUBENT          3\n";
    static final String SUB4 = "SUBENT        33333001   20030303\nBIB          9          1\nENDSUBENT          3\n";

    @BeforeClass
    public static void setUp() throws Exception {
        work = Files.createTempDirectory("t4cs").toFile();
        System.setProperty("user.home", work.getPath());     // x4last.pro of Apply goes here
        db = new TestDb("t4cs");
        block(10, 13, "AL-27", "27", "N,TOT", "1USAANL", "17910", "1");
        block(20, 26, "FE-56", "56", "N,G", "3AUSIAE", "30001", "3");
        line(100, 10, 1, 1, "J,NIM,86,83", "J,NIM:,86,83:197002", "J,NIM", "197002", "Doe", 1e6, 2e7);
        line(101, 10, 2, 2, "R,INDC(NDS)-123-5", "R,INDC(NDS):-123-5:1990", "R,INDC(NDS)", "1990", "Roe", 1e3, 1e5);
        line(200, 20, 1, 1, "J,NIM,86,83", "J,NIM:,86,83:197002", "J,NIM", "197002", "Doe", 0.0253, 0.0253);
        db.exec("INSERT INTO CindaX4LINK (LineID,X4EntryID,X4SubentID) VALUES (100,12345,12345002),(200,22222,0),(101,33333,0)");
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding,Src) VALUES (12345001,'12345001',1,?)", SUB1.getBytes("UTF-8"));
        // Coding 2 stores the source as a zip archive; the test expects the code to unzip it back
        // to SUB2, while Coding 1 rows hold the plain bytes.
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding,Src) VALUES (12345002,'12345002',2,?)", zip("12345002.txt", SUB2));
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding,Src) VALUES (22222001,'22222001',1,?)", SUB3.getBytes("UTF-8"));
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding,Src) VALUES (33333001,'33333001',1,?)", SUB4.getBytes("UTF-8"));
        db.exec("INSERT INTO SUBENT (SubentID,EntryID,Entry,SubAcc) VALUES (22222001,22222,'22222','22222001')");
        db.exec("INSERT INTO CindaPUBL (PublID,Publication,RefDic,Dict,RefDate,AuthorsList,Title) VALUES"
                + " (1,'J,NIM:,86,83:197002','J,NIM','J','197002','J.Doe+','Total cross sections'),"
                + " (2,'R,INDC(NDS):-123-5:1990','R,INDC(NDS)','R','1990','A.Roe.','Capture report')");
        db.exec("INSERT INTO CindaDICT567 (Ref,Dict,Country,ShortHelp) VALUES ('J,NIM','J','NED','Nucl.Instr.Meth.'),"
                + " ('R,INDC(NDS)','R','ZZZ','IAEA report')");
        db.exec("INSERT INTO CindaDICT004 (Type,Free) VALUES ('J',','),('R','-')");
        // Update 2 carries the latest date, which the Config tab's connection test is expected to
        // report.
        db.exec("INSERT INTO CindaUPDATE (UpdateNo,UpdateDate,UpdateFlag) VALUES (1,'2001-01-01 10:00:00','A'),"
                + " (2,'2003-05-06 07:08:09','B')");

        // X4java02 -dbms:mysql -url:<server> -usr:root -psw: -db:<name> -cdb:<name> -o:c
        dbConProp.x4setDefaultJdbcType("mysql");
        // These static defaults are set before C4MainFrame is constructed; the tests rely on the
        // frame's connection settings then naming this server and database.
        dbConProp.c4setDefaultJdbcType("mysql");
        dbConProp.x4setDefaultUrlAddr(TestDb.SERVER);
        dbConProp.c4setDefaultUrlAddr(TestDb.SERVER);
        dbConProp.x4setDefaultLogin("root");
        dbConProp.c4setDefaultLogin("root");
        dbConProp.x4setDefaultPassw("");
        dbConProp.c4setDefaultPassw("");
        dbConProp.x4urlNameDefault = db.name;
        dbConProp.c4urlNameDefault = db.name;
        frame = new C4MainFrame(db.name);
        rq = frame.C4CriteriaPnl;
        dbConProp p = frame.conProp;
        // Working and output folders end with a slash because the tests build file paths by plain
        // concatenation, such as work + "/c4r" + n + "sel.txt".
        p.workingdir = work.getPath() + "/";
        p.outputdir = work.getPath() + "/";
        // The viewer program is a stub script found from the basedir property, or from the parent
        // folder when that is unset; the Edit tests read its log.
        p.viewerTxt = new File(System.getProperty("basedir", ".."), "stubs/viewer.sh").getCanonicalPath();
        // Runs on the event thread because it works on the Config panel's Swing components.
        run(() -> frame.dbConnPnl.copyFromConn(p));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        db.drop();
    }

    static void block(int id, int z, String target, String a, String reaction, String inst, String no, String area) throws Exception {
        // ATarget is stored both as text and as an integer parsed from the same string, so "27"
        // gives ATargetTx '27' and ATarget 27.
        db.exec("INSERT INTO CindaBLOCK (BlockID,ZTarget,Target,ATargetTx,ATarget,Reaction,Quantity,Institute1,BlockNo,Area1,BlockDate)"
                + " VALUES (?,?,?,?,?,?,'CS',?,?,?,'2001-01-01')", id, z, target, a, Integer.valueOf(a), reaction, inst, no, area);
    }

    static void line(int id, int block, int seq, int publ, String ref, String publication, String dic, String date,
            String author, double eMin, double eMax) throws Exception {
        // EnMin/EnMax get the energies as text made by string concatenation, and eMin/eMax get
        // them as numbers. Dict is the first letter of the code, and RefYear is the first four
        // digits of the date, so "197002" gives 1970. Every line is dated 1992-08-01.
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,PublID,OpCode,SeqNo,WorkType,Reader,EnMin,EnMax,eMin,eMax,Hierarchy,"
                + "Publication,Reference,Dict,Ref,RefDic,RefDate,RefYear,Author1,Author1Ini,Comment,ModifDate)"
                + " VALUES (?,?,?,0,?,'E','+',?,?,?,?,1,?,?,?,?,?,?,?,?,'J.','TOF','1992-08-01')",
                id, block, publ, seq, "" + eMin, "" + eMax, eMin, eMax, publication, ref, dic.substring(0, 1), dic, dic, date,
                Integer.valueOf(date.substring(0, 4)), author);
    }

    static byte[] zip(String name, String text) throws Exception {
        // Closing the ZipOutputStream finishes the archive, so it must come before the bytes are
        // taken; otherwise the result would be an incomplete zip.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes("UTF-8"));
        z.close();
        return b.toByteArray();
    }

    // ---- driving the windows ----

    static void run(Runnable r) throws Exception {
        // invokeAndWait blocks until the task has run on the event thread, so the assertions that
        // follow see its effects; a modal dialog opened by the task keeps it blocked until closed.
        SwingUtilities.invokeAndWait(r);
    }

    static void act(ActionListener l, Object src, String cmd) throws Exception {
        // Calls the listener directly with a synthetic event; the event id is not checked by the
        // listeners driven here, only the command and source.
        run(() -> l.actionPerformed(new ActionEvent(src, 0, cmd)));
    }

    static String selectedTab() {
        // Title of the tab currently selected in the frame's tabbed pane, e.g. "Select" after a
        // search.
        return frame.jtp.getTitleAt(frame.jtp.getSelectedIndex());
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    /** Whether a viewer window whose title ends with the file name shows text (HTML pages load on their own thread). */
    static boolean viewer(String fileName, String text) throws Exception {
        // seen[0] records that a matching window is showing and seen[1] that its text holds the
        // wanted string. Polling stops early once the text appears, otherwise after 100 × 100 ms ≈
        // 10 s. Only a missing window fails here; missing text is returned as false for the caller
        // to assert.
        final boolean[] seen = {false, false};
        for (int i = 0; i < 100 && !seen[1]; i++) {
            if (i > 0) Thread.sleep(100);
            run(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof X4FrameViewURL && w.isShowing() && ((X4FrameViewURL) w).getTitle().endsWith(fileName)) {
                        seen[0] = true;
                        if (((X4FrameViewURL) w).editorPane.getText().contains(text)) seen[1] = true;
                    }
            });
        }
        assertTrue("viewer of " + fileName, seen[0]);
        return seen[1];
    }

    /** The button of the container with that action command. */
    static AbstractButton button(Container c, String cmd) {
        // Depth-first search of the component tree; the first button with the command wins, and
        // null means none.
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && cmd.equals(((AbstractButton) k).getActionCommand())) return (AbstractButton) k;
            if (k instanceof Container) { AbstractButton b = button((Container) k, cmd); if (b != null) return b; }
        }
        return null;
    }

    /** Lines of the Select tab: header texts marked "#", dataset lines as their LineID. */
    static String listed() {
        StringBuilder b = new StringBuilder();
        for (Object o : frame.C4SelectPnl.results) {
            c4sline l = (c4sline) o;
            // Headers have a negative iNum and print as "#". Two groups of two and one lines thus
            // give "# 100 101 # 200".
            b.append(l.iNum < 0 ? "#" : "" + l.LineID).append(' ');
        }
        return b.toString().trim();
    }

    static int row(int lineID) {
        for (int i = 0; i < frame.C4SelectPnl.results.size(); i++) {
            c4sline l = (c4sline) frame.C4SelectPnl.results.elementAt(i);
            // Only dataset lines (iNum > 0) count, so a LineID is never matched against a header
            // row.
            if (l.iNum > 0 && l.LineID == lineID) return i;
        }
        fail("line " + lineID + " not listed");
        // Never reached after fail, but the method still needs a return value to compile.
        return -1;
    }

    static void click(JList list, int index, int button, int count) throws Exception {
        run(() -> {
            Rectangle r = list.getCellBounds(index, index);
            // A right click sets the popup-trigger flag, and the point lies a few pixels inside
            // the row's cell so that it maps to that row.
            int mask = button == 3 ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
            MouseEvent me = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask,
                    r.x + 5, r.y + 2, count, button == 3, button == 3 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
            // Only listeners whose class name starts with "C4" get the event, so Swing's own list
            // listeners do not change the selection in between.
            for (MouseListener ml : list.getMouseListeners())
                if (ml.getClass().getName().startsWith("C4")) ml.mouseClicked(me);
        });
    }

    /** Right-clicks the row and clicks the popup item whose label starts with prefix. */
    static void popup(JList list, int index, String prefix) throws Exception {
        click(list, index, 3, 1);
        run(() -> {
            for (MouseListener ml : list.getMouseListeners()) {
                if (!ml.getClass().getName().startsWith("C4")) continue;
                try {
                    // The menu is read from the listener's private popupMenu field by reflection.
                    // If the first "C4" listener lacks that field or the wanted item, the test
                    // fails, because both paths leave the loop with an error.
                    java.lang.reflect.Field f = ml.getClass().getDeclaredField("popupMenu");
                    f.setAccessible(true);
                    JPopupMenu menu = (JPopupMenu) f.get(ml);
                    for (Component c : menu.getComponents())
                        if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(prefix)) {
                            ((JMenuItem) c).doClick();
                            // doClick does not close the popup, so it is hidden here to keep later
                            // lookups for showing windows clean.
                            menu.setVisible(false);
                            return;
                        }
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                fail("no popup item " + prefix);
            }
        });
    }

    /** Answers the next file chooser with the given file, from a helper thread. */
    static Thread choose(File f) {
        // The chooser is modal and act waits on the event thread until it closes, so it has to be
        // answered from another thread. This one polls up to 400 × 50 ms = 20 s for a showing
        // dialog holding a JFileChooser.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        JFileChooser c = inside((Container) w, JFileChooser.class);
                        if (c != null) {
                            // The selection is made on the event thread, as Swing requires for
                            // component changes.
                            SwingUtilities.invokeLater(() -> { c.setSelectedFile(f); c.approveSelection(); });
                            return;
                        }
                    }
                // An interrupt ends the poll quietly, which lets a caller stop a helper that never
                // found its dialog.
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    /** The first component of that kind inside the container. */
    static <T> T inside(Container c, Class<T> kind) {
        for (Component k : c.getComponents()) {
            if (kind.isInstance(k)) return kind.cast(k);
            if (k instanceof Container) { T f = inside((Container) k, kind); if (f != null) return f; }
        }
        return null;
    }

    /** Closes the next message box from a helper thread and keeps its text in text[0]. */
    static Thread message(String[] text) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane p = inside((Container) w, JOptionPane.class);
                        if (p != null) {
                            // The message is copied before the box closes; setting the option
                            // pane's value closes a dialog made by JOptionPane's show methods.
                            text[0] = "" + p.getMessage();
                            SwingUtilities.invokeLater(() -> p.setValue(JOptionPane.OK_OPTION));
                            return;
                        }
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    static void search(Runnable criteria) throws Exception {
        // Clearing and filling happen in one event-thread task, so the Search action always sees
        // just the new criteria.
        run(() -> { rq.clearAllFields(); criteria.run(); });
        act(rq, rq, "Search");
    }

    // ---- jobs ----

    @Test(timeout = 120000)
    public void requestTabSearchesByBlocksOrReferencesAndMakesSql() throws Exception {
        // "Example" is expected to fill in Al-27 and tick the target, reaction and quantity boxes;
        // the search that follows then lists block 10's two lines.
        act(rq, rq, "Example");
        assertEquals("Al-27", rq.x4Target.txtArea.getText());
        assertTrue(rq.x4Target.chkBox.isSelected() && rq.x4Reaction.chkBox.isSelected() && rq.x4Quantity.chkBox.isSelected());
        act(rq, rq, "Search");
        assertEquals("Select", selectedTab());
        assertEquals("# 100 101", listed());                         // Al-27 n,tot: one reaction, its two lines
        assertTrue(((c4sline) frame.C4SelectPnl.results.elementAt(0)).toString().contains("AL-27(N,TOT)"));

        search(() -> {                                               // author Doe, grouped by references
            rq.x4Author1.txtArea.setText("Doe");
            rq.x4Author1.chkBox.setSelected(true);
            rq.chkSortByReferences.setSelected(true);
        });
        assertEquals("# 100 200", listed());                         // one reference J,NIM,86,83 over both blocks
        assertEquals("References:1 Lines:2", frame.C4SelectPnl.foundStr);

        search(() -> {                                               // energy range: lines above 50 keV
            rq.x4Energyrange.txtArea.setText("5e4..1e8");
            rq.x4Energyrange.chkBox.setSelected(true);
        });
        assertEquals("# 100 101", listed());

        act(rq, rq, "MakeSQL");
        assertEquals("SQL", selectedTab());
        assertTrue(frame.txtSQL.getText().contains("((LINECND.eMax)>5e4)"));
        // getSQL("SQL") is expected to return exactly the SQL tab's text.
        assertEquals(frame.txtSQL.getText(), frame.getSQL("SQL"));

        run(() -> button(rq, "Reset").doClick());
        assertEquals("", rq.x4Target.txtArea.getText());
        assertFalse(rq.x4Target.chkBox.isSelected() || rq.x4Energyrange.chkBox.isSelected());
        // Reset is expected to empty the fields, untick the boxes and fall back to sorting by
        // blocks.
        assertTrue(rq.chkSortByBlocks.isSelected());
    }

    @Test(timeout = 120000)
    public void helpButtonsFetchTheListAndPutThePickIntoTheField() throws Exception {
        run(() -> frame.setSelectedPanel("Request"));
        X4Criterion c = rq.x4Target;
        run(() -> c.txtArea.setText("Al-27"));
        String cmd = c.btnHelp.getActionCommand();
        // The test's own connection write-locks CindaBLOCK, so the help fetch, which runs on its
        // own connection, waits. That keeps the button in its waiting look long enough to check
        // it.
        db.con.createStatement().execute("LOCK TABLES CindaBLOCK WRITE");   // holds the fetch back
        act(rq, c.btnHelp, cmd);                                     // fetch starts on its own thread
        assertSame(X4Criterion.comboWIcon, c.btnHelp.getIcon());      // waiting
        assertEquals(Color.yellow, c.btnHelp.getBackground());
        db.con.createStatement().execute("UNLOCK TABLES");
        // Polls up to 200 × 100 ms = 20 s for the ready colour once the lock is gone.
        for (int i = 0; i < 200 && c.btnHelp.getBackground() != Color.green; i++) Thread.sleep(100);
        assertSame(X4Criterion.comboRIcon, c.btnHelp.getIcon());      // ready
        assertEquals(Color.green, c.btnHelp.getBackground());
        act(rq, c.btnHelp, cmd);                                     // the list window
        X4HelpIsotope h = null;
        for (Window w : Window.getWindows())
            if (w instanceof X4HelpIsotope && w.isShowing() && ((X4HelpIsotope) w).txtFld == c.txtArea) h = (X4HelpIsotope) w;
        assertNotNull(h);
        assertEquals(2, h.list.getModel().getSize());
        assertEquals("FE-56", ((String[]) h.hlpData.rows.elementAt(1))[0]);   // ordered by ZTarget
        final X4HelpIsotope fh = h;
        // Picking FE-56 is expected to append it to the existing "Al-27" with "; " between them.
        run(() -> { fh.list.setSelectedIndex(1); fh.actionPerformed(new ActionEvent(fh, 0, "Select")); });
        assertEquals("Al-27; FE-56", c.txtArea.getText());

        X4Criterion a = rq.x4Area;                                   // text help: a link value lands in the field
        run(() -> a.txtArea.setText(""));
        act(rq, a.btnHelp, a.btnHelp.getActionCommand());
        X4HelpHtml t = null;
        for (Window w : Window.getWindows())
            if (w instanceof X4HelpHtml && w.isShowing() && ((X4HelpHtml) w).txtFld == a.txtArea) t = (X4HelpHtml) w;
        assertNotNull(t);
        final X4HelpHtml ft = t;
        // A simulated click on a link whose description is "val:3"; the test expects the value
        // after "val:" to replace the field's text.
        run(() -> ft.hyperlinkUpdate(new HyperlinkEvent(ft.htm, HyperlinkEvent.EventType.ACTIVATED, null, "val:3")));
        assertEquals("3", a.txtArea.getText());
    }

    // ---- rules ----

    /** One criterion: its text, the WHERE part it makes, and the lines the search then lists. */
    static void criterion(X4Criterion c, String value, String where, String expected) throws Exception {
        search(() -> { c.txtArea.setText(value); c.chkBox.setSelected(true); });
        // The failure message is the whole SQL text, and for the list check it is the criterion's
        // value.
        assertTrue(frame.txtSQL.getText(), frame.txtSQL.getText().contains(where));
        assertEquals(value, expected, listed());
    }

    @Test(timeout = 120000)
    public void criteriaBecomeWhereClausesThatRunOnMariaDb() throws Exception {
        // A comma-separated list becomes ORed equalities; both blocks match, so two groups are
        // listed.
        criterion(rq.x4Target, "Al-27, Fe-56", "((CindaBLOCK.Target)='Al-27')\n   OR ((CindaBLOCK.Target)='Fe-56')", "# 100 101 # 200");
        criterion(rq.x4Target, "FE*", "((CindaBLOCK.Target) Like 'FE%')", "# 200");
        criterion(rq.x4Author1, "O'Neil; Roe", "((LINECND.Author1)='O''Neil')\n   OR ((LINECND.Author1)='Roe')", "# 101");
        // An empty value matches an empty string or NULL; no block sets Product, so every line is
        // listed.
        criterion(rq.x4Product, "", "((CindaBLOCK.Product)='') OR ((CindaBLOCK.Product) is null)", "# 100 101 # 200");
        criterion(rq.x4BlockID, "15-25", "((CindaBLOCK.BlockID) Between 15 And 25)", "# 200");
        criterion(rq.x4Publicationdate, "1980-1999", "((LINECND.RefYear) Between 1980 And 1999)", "# 101");
        criterion(rq.x4LastModified, "1992-01-01..1992-12-31",
                "((LINECND.ModifDate) Between {d '1992-01-01'} And {d '1992-12-31'})", "# 100 101 # 200");
        criterion(rq.x4Energyrange, "..1e4", "((LINECND.eMin)<1e4)", "# 101 # 200");
        assertFalse(frame.txtSQL.getText().contains("LINECND.eMax"));
        // text that is not a number goes in as a quoted literal
        criterion(rq.x4Energyrange, "5e4 eV", "((LINECND.eMax)>'5e4 eV')", "# 100 101");
        criterion(rq.x4Publicationdate, "199*", "((LINECND.RefYear) Like '199%')", "# 101");

        search(() -> {                                               // a line criterion with full blocks: all lines of the block
            rq.x4Author1.txtArea.setText("Roe");
            rq.x4Author1.chkBox.setSelected(true);
            rq.chkFullBlocks.setSelected(true);
        });
        assertTrue(frame.txtSQL.getText().contains("INNER JOIN CindaLINE AS LINERES"));
        assertEquals("# 100 101", listed());
        search(() -> rq.chkFullBlocks.setSelected(true));            // no line criterion: no second join
        assertFalse(frame.txtSQL.getText().contains("LINERES"));
        assertFalse(frame.txtSQL.getText().contains("WHERE"));
        assertEquals("# 100 101 # 200", listed());
    }

    @Test(timeout = 120000)
    public void sqlTabExecutesItsText() throws Exception {
        // Builds the unfiltered statement and inserts a condition on block 20 before ORDER BY, so
        // the SQL tab runs text the Request tab never made.
        run(() -> { rq.clearAllFields(); frame.txtSQL.setText(rq.makeSQLStatement().replace(" ORDER BY",
                "WHERE CindaBLOCK.BlockID=20 ORDER BY")); });
        act(frame.C4SQLPnl, frame.C4SQLPnl, "ExecuteSQL");
        assertEquals("Select", selectedTab());
        assertEquals("# 200", listed());
    }

    @Test(timeout = 120000)
    public void selectTabViewsListLinesBlocksAndExforTexts() throws Exception {
        search(() -> { rq.x4Quantity.txtArea.setText("CS"); rq.x4Quantity.chkBox.setSelected(true); });
        assertEquals("# 100 101 # 200", listed());
        C4SelectPanel sp = frame.C4SelectPnl;
        // The session number iSession is part of every per-session file name, c4r<n>….
        int n = frame.iSession;

        act(sp, sp, "View");                                         // the list into c4r<n>sel.txt
        String sel = read(work + "/c4r" + n + "sel.txt");
        // One line per list entry: two headers and three dataset lines.
        assertEquals(5, sel.split("\n").length);
        assertTrue(sel.contains("J,NIM,86,83") && sel.contains("R,INDC(NDS)-123-5") && sel.contains("FE-56(N,G)"));
        assertTrue(viewer("c4r" + n + "sel.txt", "R,INDC(NDS)-123-5"));

        click(sp.dataList, row(101), 1, 2);                          // double-click a line: its details
        assertTrue(viewer("c4r" + n + "ln.htm", "INDC(NDS)"));
        // A right-button double click is expected to show the block in a text file rather than the
        // line's HTML page.
        click(sp.dataList, row(200), 3, 2);                          // with the right button: the block
        assertTrue(read(work + "/c4r" + n + "bl.txt").contains("CINDA Block #20"));
        assertTrue(viewer("c4r" + n + "bl.txt", "3AUSIAE"));

        popup(sp.dataList, row(100), "X4SUBENT");                    // zipped text of one subentry
        assertEquals(SUB2, read(work + "/x4s12345002.txt"));
        assertTrue(viewer("x4s12345002.txt", "DATA         2"));
        popup(sp.dataList, row(200), "X4ENTRY");                     // whole entry
        assertEquals(SUB3, read(work + "/x4s22222.txt"));
        popup(sp.dataList, row(100), "X4ENTRY");
        assertEquals(SUB1 + SUB2, read(work + "/x4s12345.txt"));
        popup(sp.dataList, row(200), "Summary: Entry#22222");       // summary of a whole-entry link
        assertTrue(read(work + "/c4r" + n + "inf.htm").contains("ENTRY #22222"));

        run(() -> { sp.dataList.clearSelection(); sp.dataList.setSelectedIndex(0); });
        // Enter on a header is expected to select that header's lines, indices 1 and 2; a second
        // Enter on it leaves only the header selected.
        act(sp, sp.dataList, "datalist-enter");                      // Enter on a header: its group
        assertArrayEquals(new int[] {1, 2}, sp.dataList.getSelectedIndices());
        run(() -> sp.dataList.setSelectedIndex(0));
        act(sp, sp.dataList, "datalist-enter");                      // ... again: unselected
        assertArrayEquals(new int[] {0}, sp.dataList.getSelectedIndices());
        // The old file is deleted so that the read below proves Enter wrote it anew.
        new File(work, "c4r" + n + "ln.htm").delete();
        run(() -> sp.dataList.setSelectedIndex(row(200)));
        act(sp, sp.dataList, "datalist-enter");                      // Enter on a line: shown
        assertTrue(read(work + "/c4r" + n + "ln.htm").contains("FE-56"));
    }

    @Test(timeout = 120000)
    public void blockAndLineDetailsShowWhenTheirQueryFailsOrTheDatabaseIsUnreachable() throws Exception {
        search(() -> { rq.x4Quantity.txtArea.setText("CS"); rq.x4Quantity.chkBox.setSelected(true); });
        C4SelectPanel sp = frame.C4SelectPnl;
        String pre = work + "/c4r" + frame.iSession;
        // Renaming the column makes the detail queries fail; the finally block renames it back so
        // later tests see the normal table.
        db.exec("ALTER TABLE CindaLINE CHANGE Comment2 Comment2x TEXT");   // a database without CindaLINE.Comment2
        try {
            click(sp.dataList, row(200), 3, 2);                      // the block query fails: the block without lines
            // On a failed block query the file is expected to hold only the block heading.
            assertEquals("CINDA Block #20", read(pre + "bl.txt").trim());
            click(sp.dataList, row(101), 1, 2);                      // the line query fails
            assertTrue(read(pre + "ln.htm").contains("CINDA Line #101"));
        } finally {
            db.exec("ALTER TABLE CindaLINE CHANGE Comment2x Comment2 TEXT");
        }

        String url = frame.conProp.c4url;
        // Nothing is expected to listen on port 1, so the connection fails. The click must leave
        // no block file and throw nothing; the URL is restored in finally.
        frame.conProp.c4url = "jdbc:mysql://127.0.0.1:1/" + db.name;  // nothing listens there
        try {
            new File(pre + "bl.txt").delete();
            click(sp.dataList, row(200), 3, 2);                      // no block file, no crash
            assertFalse(new File(pre + "bl.txt").exists());
            click(sp.dataList, row(101), 1, 2);
        } finally {
            frame.conProp.c4url = url;
        }
        click(sp.dataList, row(200), 3, 2);                          // reachable again
        assertTrue(read(pre + "bl.txt").contains("3AUSIAE"));
    }

    @Test(timeout = 120000)
    public void selectTabListsAndViewsALineWithoutReference() throws Exception {
        block(30, 27, "CO-59", "59", "N,P", "1USABNL", "40001", "1");   // a line with a code but no reference or date
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,OpCode,SeqNo,WorkType,Reader,EnMin,EnMax,Hierarchy,RefDic,Author1,Comment)"
                + " VALUES (300,30,0,1,'E','+','1.0+6','2.0+6',1,'J,NIM','Poe','NO REF')");
        try {
            search(() -> { rq.x4Target.txtArea.setText("Co-59"); rq.x4Target.chkBox.setSelected(true); });
            assertEquals("# 300", listed());
            assertEquals("J,NIM::", ((c4sline) frame.C4SelectPnl.results.elementAt(1)).Publication);
            C4SelectPanel sp = frame.C4SelectPnl;
            act(sp, sp, "View");
            assertTrue(read(work + "/c4r" + frame.iSession + "sel.txt").contains("NO REF"));
        } finally {
            // Removed again so the other tests keep seeing just the three fixture lines.
            db.exec("DELETE FROM CindaLINE WHERE LineID=300");
            db.exec("DELETE FROM CindaBLOCK WHERE BlockID=30");
        }
    }

    @Test(timeout = 120000)
    public void submitWritesCindaBibliographyAndExforFilesForTheOutputTab() throws Exception {
        search(() -> { rq.x4Quantity.txtArea.setText("CS"); rq.x4Quantity.chkBox.setSelected(true); });
        C4SelectPanel sp = frame.C4SelectPnl;
        // Both output kinds are ticked, so Submit is expected to write the CINDA text, the
        // bibliography and the EXFOR file.
        run(() -> { sp.chkBiblio.setSelected(true); sp.chkExfor.setSelected(true); });
        act(sp, sp, "Submit");
        assertEquals("Output", selectedTab());
        C4OutputPanel op = frame.C4OutputPnl;
        String pre = work + "/c4r" + frame.iSession;

        String c4 = read(pre + "c4.txt");
        assertTrue(c4.startsWith("CINDA REQUEST  AAA001"));
        // Blocks are numbered in output order, 1 and 2, with their database IDs 10 and 20
        // alongside.
        assertTrue(c4.contains("##Block#1 ID=10") && c4.contains("##Block#2 ID=20"));
        assertTrue(c4.contains("R,INDC(NDS)-123-5"));
        String bib = read(pre + "bib.htm");
        // AuthorsList "J.Doe+" is expected to show as "J.Doe et.al".
        assertTrue(bib.contains("J.Doe et.al") && bib.contains("Capture report") && bib.contains("IAEA report"));
        String x4 = read(pre + "x4.x4");
        assertTrue(x4.startsWith("REQUEST"));
        assertTrue(x4.contains("DATA         2"));                   // a subentry, and two whole entries
        assertTrue(x4.contains("BIB          7") && x4.contains("BIB          9"));
        assertTrue(x4.contains("ENTRY            12345") && x4.contains("ENDREQUEST           3"));

        act(op, op, "ViewC4");
        assertTrue(viewer("c4r" + frame.iSession + "c4.txt", "##Block#2 ID=20"));
        act(op, op, "ViewBib");
        assertTrue(viewer("c4r" + frame.iSession + "bib.txt", "Capture report"));
        act(op, op, "ViewX4");
        assertTrue(viewer("c4r" + frame.iSession + "x4.x4", "ENDREQUEST"));

        File log = new File("stubs-viewer.log");                     // viewerTxt stand-in, run in the current folder
        act(op, op, "EditC4");
        act(op, op, "EditBib");
        act(op, op, "EditX4");
        // The three edits start the stub asynchronously; polling waits up to 10 s for the last
        // file's path in the log before all three are checked.
        for (int i = 0; i < 100 && !(log.exists() && read(log.getPath()).contains(pre + "x4.x4")); i++) Thread.sleep(100);
        String edited = read(log.getPath());
        assertTrue(edited.contains(pre + "c4.txt") && edited.contains(pre + "bib.htm") && edited.contains(pre + "x4.x4"));

        File out = new File(work, "saved-bib.htm");
        // The chooser helper starts before the action, because SaveBib blocks the event thread
        // until the dialog is answered.
        Thread t = choose(out);
        act(op, op, "SaveBib");
        t.join();
        assertEquals(bib, read(out.getPath()));
        // After a save to the working folder, outputdir is expected to stay the working folder.
        assertEquals(work.getPath() + "/", frame.conProp.outputdir);

        File other = new File(work, "other");                        // a copy that fails: an error, outputdir kept
        other.mkdir();
        frame.conProp.outputdir = other.getPath() + "/";
        File notDir = new File(work, "notdir");
        Files.write(notDir.toPath(), "x".getBytes("UTF-8"));
        String[] text = {null};
        // The target lies under a regular file, so the copy cannot succeed; the message box is
        // expected to name the path, and outputdir is expected to stay unchanged.
        t = choose(new File(notDir, "bib.htm"));
        Thread m = message(text);
        act(op, op, "SaveBib");
        t.join();
        // The interrupt stops the message helper if it has not already returned.
        m.interrupt();
        m.join();
        assertTrue("" + text[0], ("" + text[0]).contains(notDir.getPath() + "/bib.htm"));
        assertEquals(other.getPath() + "/", frame.conProp.outputdir);
        // Reset for the tests that follow, since the frame is shared.
        frame.conProp.outputdir = work.getPath() + "/";
    }

    @Test(timeout = 120000)
    public void submitWritesTheFirstSubentryOfANewEntryOnce() throws Exception {
        db.exec("UPDATE CindaX4LINK SET X4SubentID=12345001 WHERE LineID=100");   // line 100 names 12345001
        try {
            search(() -> { rq.x4Quantity.txtArea.setText("CS"); rq.x4Quantity.chkBox.setSelected(true); });
            C4SelectPanel sp = frame.C4SelectPnl;
            run(() -> sp.chkExfor.setSelected(true));
            act(sp, sp, "Submit");
            String x4 = read(work + "/c4r" + frame.iSession + "x4.x4");
            // split with limit -1 keeps trailing empty parts, so the number of occurrences is the
            // part count minus one.
            assertEquals(x4, 1, x4.split("SUBENT        12345001", -1).length - 1);
            assertTrue(x4, x4.contains("ENDENTRY             1"));
        } finally {
            db.exec("UPDATE CindaX4LINK SET X4SubentID=12345002 WHERE LineID=100");
        }
    }

    @Test(timeout = 120000)
    public void configTabTestsSavesOpensAndApplies() throws Exception {
        X4ConfigPanel cf = frame.dbConnPnl;
        act(cf, cf, "mdb_openc4tst");
        // The connection test is expected to report the latest UpdateDate from CindaUPDATE.
        assertTrue(cf.c4txTestDbConn.getText(), cf.c4txTestDbConn.getText().startsWith("Connection: OK.   Last update: 2003-05-06 07:08:09"));

        File pro = new File(work, "saved.pro");
        Thread t = choose(pro);
        act(cf, cf, "pro_save_as");
        t.join();
        String saved = read(pro.getPath());
        // Saved properties are written as a padded key followed by "=" and the value with no
        // space, as in "c4db      =<name>".
        assertTrue(saved, saved.contains("c4db      =" + db.name) && saved.contains("viewerTxt =" + frame.conProp.viewerTxt));

        // The comment is changed in the file itself, so only pro_open can bring "from file" into
        // the settings and the label.
        Files.write(pro.toPath(), saved.replace("comment   =", "comment   =from file").getBytes("UTF-8"));
        t = choose(pro);
        act(cf, cf, "pro_open");
        t.join();
        assertEquals("from file", frame.conProp.comment);
        assertEquals("from file", cf.lbComment.getText());

        run(() -> cf.txViewerTxt.setText("myeditor"));
        act(cf, cf, "Apply");
        assertEquals("myeditor", frame.conProp.viewerTxt);
        // Apply is expected to store the new viewer and write it to x4last.pro in the home folder,
        // which setUp pointed at the working folder.
        assertTrue(read(work + "/x4last.pro").contains("viewerTxt =myeditor"));
        // The stub viewer is put back so that viewer launches in later tests stay on the stub.
        frame.conProp.viewerTxt = new File(System.getProperty("basedir", ".."), "stubs/viewer.sh").getCanonicalPath();
    }
}
