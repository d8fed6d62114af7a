/*
 * Drives one C4MainFrame in CINDA compilation mode against a throwaway database, calling panel
 * listeners on the event thread and checking both the Swing state and the table rows through SQL.
 * setUp fills three blocks with four lines plus a transmission row and dictionary rows, then opens
 * the frame once. Every test shares that frame and database, so each sees what earlier ones saved,
 * and the sorted names a1..a8, b1 fix the run order. Most checks compare ops(), a string of each
 * edit-area line's ID and its new and old operation codes.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * CINDA compilation mode (-cc, -a:3): the Compilation tab, the edit area and the saving of blocks and
 * lines, the transmission mode and roll-back, as C4MainFrame joins them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the roll-back, which undoes the saves, runs after them
public class CindaCompilTest {
    /**
     * Shared by all tests; set once in setUp and never rebuilt between tests.
     */
    static TestDb db;
    static File work;
    static C4MainFrame frame;
    static C4CompilPanel cp;
    static C4EditBlockPanel ep;

    /**
     * Publications in the "code:rest:date" form that c4sRef splits; the second field of each line
     * row below gives the matching Reference.
     */
    static final String J_PUBL = "J,NIM:,86,83:197002", R_PUBL = "R,INDC(NDS):-123-5:1990";

    @BeforeClass
    public static void setUp() throws Exception {
        db = new TestDb("t5cc");
        work = Files.createTempDirectory("t5cc").toFile();
        // Block 10 holds a journal line and a report line, blocks 20 and 30 one line each, so four
        // lines in all match the default search in a1.
        block(10, "1USAANL", "17910");
        line(100, 10, 1, "J,NIM", "J,NIM,86,83", J_PUBL, "197002");
        line(101, 10, 2, "R,INDC(NDS)", "R,INDC(NDS)-123-5", R_PUBL, "1990");
        block(20, "3AUSIAE", "30001");
        line(200, 20, 1, "J,NIM", "J,NIM,90,7", "J,NIM:,90,7:199101", "199101");
        block(30, "2FR SAC", "20002");
        line(300, 30, 1, "J,NIM", "J,NIM,91,8", "J,NIM:,91,8:199201", "199201");
        // TransNo 12 is the last transmission, so the next one shown and written is 13 (files
        // NDS013.*).
        db.exec("INSERT INTO CindaTRANS (TransID,TransSite,TransNo,TransDate,UpdateNo) VALUES ('NDS012','NDS',12,'2001-01-01',3)");
        db.exec("INSERT INTO CindaDICT004 (Type,Free) VALUES ('J',',')");
        // Dictionary rows for J,NIM that the Ref help in a2 offers.
        db.exec("INSERT INTO CindaDICT567 (Ref,Dict,Country,ShortHelp) VALUES ('J,NIM','J','NED','Nucl.Instr.Meth.')");

        // Static flags, set before C4MainFrame is created; being static, they stay set for the
        // rest of the JVM.
        dbConProp.cindaCompil = true;            // -cc
        dbConProp.setCompilArea("3");            // -a:3
        // Points the c4 connection at the test database and both the working and output
        // directories at work, where a7 reads the transmission files.
        File pro = db.propFile(work, "c4driverName = org.gjt.mm.mysql.Driver\nc4url = " + TestDb.SERVER + "\nc4db = " + db.name
                + "\nc4login = root\nc4passw =\nworkingDir = " + work.getPath() + "/\noutputDir = " + work.getPath() + "/\n");
        frame = new C4MainFrame(null, "CINDA", pro.getPath());
        cp = frame.C4CompilPnl;
        ep = frame.C4EditBlockPnl;
    }

    @AfterClass
    public static void tearDown() throws Exception {
        db.drop();
    }

    static void block(int id, String inst, String no) throws Exception {
        // Every block shares target AL-27, reaction N,TOT and quantity CS; only the ID, institute
        // and block number differ.
        db.exec("INSERT INTO CindaBLOCK (BlockID,ZTarget,ATargetTx,ATarget,Target,Reaction,Quantity,OldQuant,Institute1,BlockNo,BlockDate)"
                + " VALUES (?,13,'27',27,'AL-27','N,TOT','CS','TOT',?,?,'2001-01-01')", id, inst, no);
    }

    static void line(int id, int block, int seq, String dic, String ref, String publ, String date) throws Exception {
        // Dict is the first character of dic, Ref and RefDic both get dic, OpCode and UpdateNo
        // start at 0, and the energies are stored as "1.0+6" and "2.0+7".
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,UpdateNo,OpCode,SeqNo,WorkType,Reader,EnMin,EnMax,Hierarchy,"
                + "Publication,Reference,Dict,Ref,RefDic,RefDate,Author1,Author1Ini,Comment,ModifDate)"
                + " VALUES (?,?,0,0,?,'E','+','1.0+6','2.0+7',1,?,?,?,?,?,?,'Doe','J.','TOF','1992-08-01')",
                id, block, seq, publ, ref, dic.substring(0, 1), dic, dic, date);
    }

    // ---- driving the windows ----

    static void run(Runnable r) throws Exception {
        // Blocks until r has run on the event thread, so each later assertion sees its effects.
        SwingUtilities.invokeAndWait(r);
    }

    static void act(ActionListener l, Object src, String cmd) throws Exception {
        // Calls the listener directly with the given source and command instead of clicking a
        // button.
        run(() -> l.actionPerformed(new ActionEvent(src, 0, cmd)));
    }

    /** Right-clicks row index of the list and clicks the popup item whose label starts with prefix. */
    static void popup(JList list, int index, String prefix) throws Exception {
        // Sends a right-click (popup trigger, one click) at the cell's corner, reads the private
        // popupMenu of the first listener whose class name starts with "C4", and clicks its
        // matching item. A missing item fails the test.
        run(() -> {
            try {
                Rectangle r = list.getCellBounds(index, index);
                MouseEvent me = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_MASK, r.x + 5, r.y + 2, 1, true, MouseEvent.BUTTON3);
                for (MouseListener ml : list.getMouseListeners()) {
                    if (!ml.getClass().getName().startsWith("C4")) continue;
                    ml.mouseClicked(me);
                    java.lang.reflect.Field f = ml.getClass().getDeclaredField("popupMenu");
                    f.setAccessible(true);
                    JPopupMenu menu = (JPopupMenu) f.get(ml);
                    for (Component c : menu.getComponents())
                        if (c instanceof JMenuItem && ((JMenuItem) c).getText() != null
                                && ((JMenuItem) c).getText().startsWith(prefix)) {
                            ((JMenuItem) c).doClick();
                            return;
                        }
                    fail("no popup item " + prefix);
                }
            } catch (ReflectiveOperationException e) {
                // The Runnable cannot throw checked exceptions, so reflection errors are rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
    }

    /** Double-clicks row index of the edit list with button 1. */
    static void doubleClick(JList list, int index) throws Exception {
        // Unlike popup, the double click goes to every "C4" listener of the list.
        run(() -> {
            Rectangle r = list.getCellBounds(index, index);
            MouseEvent me = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK, r.x + 5, r.y + 2, 2, false, MouseEvent.BUTTON1);
            for (MouseListener ml : list.getMouseListeners())
                if (ml.getClass().getName().startsWith("C4")) ml.mouseClicked(me);
        });
    }

    /** Answers the next confirm dialog with the given button, from a helper thread. */
    static Thread answer(String button) {
        // Polls every 50 ms, at most 400 times (about 20 s), for a showing dialog with a button of
        // exactly that text. It must be started before the act call that opens the dialog, since
        // that call does not return until the dialog is answered.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 400; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = find((Container) w, button);
                        if (b != null) { SwingUtilities.invokeLater(b::doClick); return; }
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.start();
        return t;
    }

    /**
     * Depth-first search for a button whose text equals text exactly; null if none.
     */
    static AbstractButton find(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container) { AbstractButton b = find((Container) k, text); if (b != null) return b; }
        }
        return null;
    }

    /**
     * Entries whose iNum is not positive are skipped; the result is the index in results, which
     * the popup uses as the list row.
     */
    static int row(C4SelectPanel p, int lineID) {
        for (int i = 0; i < p.results.size(); i++) {
            c4sline l = (c4sline) p.results.elementAt(i);
            if (l.iNum > 0 && l.LineID == lineID) return i;
        }
        fail("line " + lineID + " not listed");
        return -1;
    }

    static String selectedTab() {
        return frame.jtp.getTitleAt(frame.jtp.getSelectedIndex());
    }

    static String text(X4Criterion c) {
        return c.txtArea.getText();
    }

    static void set(X4Criterion c, String v) throws Exception {
        run(() -> c.txtArea.setText(v));
    }

    /**
     * Columns are joined by "|"; a SQL NULL comes out as the text "null" (StringBuilder appends it
     * so), as a8 expects.
     */
    static List<String> rows(String sql) throws Exception {
        List<String> out = new ArrayList<String>();
        ResultSet rs = db.con.createStatement().executeQuery(sql);
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder b = new StringBuilder();
            for (int i = 1; i <= n; i++) b.append(i > 1 ? "|" : "").append(rs.getString(i));
            out.add(b.toString());
        }
        return out;
    }

    static void search() throws Exception {
        // Clears the form and restores its defaults, then ticks target, reaction and quantity,
        // which with the defaults match all four lines in a1.
        run(() -> { cp.clearAllFields(); cp.setDefaultAllFields(); });
        run(() -> { cp.x4zTarget.chkBox.setSelected(true); cp.x4Reaction.chkBox.setSelected(true); cp.x4Quantity.chkBox.setSelected(true); });
        act(cp, cp, "Search");
    }

    static void editBlock10() throws Exception {
        // Empties the edit area first so that it holds only block 10 after the popup.
        act(ep, ep, "edit-empty");
        search();
        popup(frame.C4SelectPnl.dataList, row(frame.C4SelectPnl, 100), "Edit Block");
    }

    static String ops() {
        StringBuilder b = new StringBuilder();
        // Each entry is LineID, NewOperation and OldOperation run together: 100 with " " and " "
        // gives "100  ", and entries are joined by a space. trim drops the last trailing blanks,
        // so a4 appends " " to compare "101D ".
        for (Object o : ep.editBlock) {
            c4sline l = (c4sline) o;
            b.append(l.LineID).append(l.NewOperation).append(l.OldOperation).append(' ');
        }
        return b.toString().trim();
    }

    // ---- jobs ----

    @Test(timeout = 120000)
    public void a1_searchBlockUpdatesAndTransFillTheSqlAndSelectTabs() throws Exception {
        search();
        assertTrue(frame.txtSQL.getText().contains("CindaBLOCK"));
        assertEquals("Select", selectedTab());
        assertEquals(4, frame.C4SelectPnl.nDatasetsFound);

        // Only block 10 carries BlockNo 17910, and it has two lines.
        act(cp, cp, "Block?");   // BlockNo 17910 of 1USAANL
        assertEquals("Select", selectedTab());
        assertEquals(2, frame.C4SelectPnl.nDatasetsFound);

        db.exec("UPDATE CindaLINE SET OpCode=-2 WHERE LineID=300");
        act(cp, cp, "Updates?");
        assertTrue(frame.txtSQL.getText().contains("OpCode"));
        assertEquals(1, frame.C4SelectPnl.nDatasetsFound);

        act(cp, cp, "Trans?");
        assertTrue(frame.C4SelectPnl.transMode);
        assertEquals("Select", selectedTab());
        // One more than TransNo 12 of the CindaTRANS row.
        assertEquals("13", frame.C4SelectPnl.txTransNo.getText());
        db.exec("UPDATE CindaLINE SET OpCode=0 WHERE LineID=300");
    }

    @Test(timeout = 120000)
    public void a1b_searchTakesARangeAfterASemicolonAndTheEnergyFields() throws Exception {
        run(() -> { cp.clearAllFields(); cp.x4BlockNo.chkBox.setSelected(true); });
        set(cp.x4BlockNo, "30001; 17910..17911");    // block 20, and block 10 by the range
        act(cp, cp, "Search");
        // Block 20's one line plus block 10's two lines.
        assertEquals(3, frame.C4SelectPnl.nDatasetsFound);

        db.exec("UPDATE CindaLINE SET eMin=IF(LineID=300,1e3,1e6), eMax=IF(LineID=300,1e4,2e7)");
        run(() -> { cp.clearAllFields(); cp.x4MinEnergy.chkBox.setSelected(true); });
        set(cp.x4MinEnergy, "1e5");
        act(cp, cp, "Search");
        assertTrue(frame.txtSQL.getText().contains("eMax"));
        assertEquals(3, frame.C4SelectPnl.nDatasetsFound);
        run(() -> { cp.clearAllFields(); cp.x4MaxEnergy.chkBox.setSelected(true); });
        set(cp.x4MaxEnergy, "1e5");
        act(cp, cp, "Search");
        assertEquals(1, frame.C4SelectPnl.nDatasetsFound);
        set(cp.x4MaxEnergy, "2.0+7");                   // the field's own form: 2.0E7
        act(cp, cp, "Search");
        assertEquals(4, frame.C4SelectPnl.nDatasetsFound);
    }

    @Test(timeout = 120000)
    public void a2_fieldHelpAndEnterFillTheReferenceForm() throws Exception {
        // Switches to the Compilation tab so the help windows open beside its fields.
        run(() -> frame.setSelectedPanel("Compilation"));
        pick(cp.x4Ref, "J,NIM");
        assertEquals("J,NIM", text(cp.x4Ref));
        assertEquals("2005", text(cp.x4Publicationdate));
        assertEquals("J,NIM,", text(cp.x4Reference));

        // Picking the full publication fills volume, page and date the way c4sRef splits J_PUBL:
        // ",86,83" and "197002".
        pick(cp.x4Reference, J_PUBL);
        assertEquals("86", text(cp.x4RefVolume));
        assertEquals("83", text(cp.x4RefPage));
        assertEquals("197002", text(cp.x4Publicationdate));
        assertEquals("J,NIM,86,83", text(cp.x4Reference));

        set(cp.x4RefIssue, "2");
        // The issue goes in parentheses between volume and page.
        act(cp, cp.x4RefIssue.txtArea, "ref-enter#Issue");
        assertEquals("J,NIM,86,(2),83", text(cp.x4Reference));

        set(cp.x4Ref, "r,indc(nds)");     // a report: code, then number and page
        // Entering a report code upper-cases it and swaps the Volume field for Number; number and
        // page then join with "-".
        act(cp, cp.x4Ref.txtArea, "ref-enter#Code");
        assertTrue(cp.x4RefNumber.pnlCrit.isVisible());
        assertFalse(cp.x4RefVolume.pnlCrit.isVisible());
        set(cp.x4RefNumber, "123");
        set(cp.x4RefPage, "5");
        act(cp, cp.x4RefPage.txtArea, "ref-enter#Page");
        assertEquals("R,INDC(NDS)-123-5", text(cp.x4Reference));

        set(cp.x4Ref, "4,EXFOR");           // EXFOR-style: code, number and subentry
        act(cp, cp.x4Ref.txtArea, "ref-enter#Code");
        set(cp.x4RefNumber, "10001");
        set(cp.x4RefPage, "002");
        act(cp, cp.x4RefNumber.txtArea, "ref-enter#Number");
        // For this code the number follows it directly and the page joins with ".".
        assertEquals("4,EXFOR10001.002", text(cp.x4Reference));
    }

    /** Presses the field's help button until its data is there, then picks value in the help window. */
    static void pick(X4Criterion c, String value) throws Exception {
        // The first press starts loading the help data; after waiting up to 200 × 100 ms for it, a
        // second press opens the window.
        String cmd = c.btnHelp.getActionCommand();
        act(cp, c.btnHelp, cmd);
        for (int i = 0; i < 200 && !c.help.hlpData.alreadyFinished(0); i++) Thread.sleep(100);
        act(cp, c.btnHelp, cmd);
        X4HelpIsotope h = null;
        for (Window w : Window.getWindows())
            if (w instanceof X4HelpIsotope && w.isShowing() && ((X4HelpIsotope) w).txtFld == c.txtArea) h = (X4HelpIsotope) w;
        assertNotNull(h);
        Vector rows = h.hlpData.rows;
        int k = -1;
        // The last row whose first column equals value is selected.
        for (int i = 0; i < rows.size(); i++) if (value.equals(((String[]) rows.elementAt(i))[0])) k = i;
        assertTrue(value + " offered", k >= 0);
        final X4HelpIsotope fh = h;
        final int fk = k;
        // Selects the row and triggers Select, which adds that value to the field as a user's
        // click would.
        run(() -> { fh.list.setSelectedIndex(fk); fh.actionPerformed(new ActionEvent(fh, 0, "Select")); });
    }

    @Test(timeout = 120000)
    public void a3_popupAndDoubleClickLoadTheEditArea() throws Exception {
        editBlock10();
        // Both lines of block 10, neither marked.
        assertEquals("100   101", ops());

        C4SelectPanel sp = frame.C4SelectPnl;
        // A moved line keeps its entry marked D (K for a whole block) and adds a copy with LineID
        // 0 and operation "a".
        popup(sp.dataList, row(sp, 200), "Move Line to Edit-block");
        popup(sp.dataList, row(sp, 300), "Move Block to Edit-block");
        assertEquals("100   101   200D. 0a. 300K. 0a.", ops());
        c4sline moved = (c4sline) ep.editBlock.elementAt(3);
        assertEquals("J,NIM", moved.Ref);                 // the moved line keeps its dictionary code
        assertEquals(10, moved.BlockID);
        assertEquals("17910", moved.BlockNo);

        // Edit Line switches to the Compilation tab and splits the report reference into number
        // and page.
        popup(sp.dataList, row(sp, 101), "Edit Line");   // report line into the form
        assertEquals("Compilation", selectedTab());
        assertEquals("R,INDC(NDS)", text(cp.x4Ref));
        assertEquals("123", text(cp.x4RefNumber));
        assertEquals("5", text(cp.x4RefPage));
        assertEquals("R,INDC(NDS)-123-5", text(cp.x4Reference));

        // Loading an edit-area line marks it with lnEditing "*", which line-upd later acts on.
        doubleClick(ep.editList, 0);                    // journal line of the edit area
        assertEquals("J,NIM", text(cp.x4Ref));
        assertEquals("86", text(cp.x4RefVolume));
        assertEquals("83", text(cp.x4RefPage));
        assertEquals("197002", text(cp.x4Publicationdate));
        assertEquals("1", text(cp.x4SequenceNo));
        assertEquals("*", ((c4sline) ep.editBlock.elementAt(0)).lnEditing);
    }

    static C4BufferPanel resultPanel() {
        // Finds the first showing JFrame whose content pane starts with a C4BufferPanel; null if
        // none.
        for (Window w : Window.getWindows())
            if (w instanceof javax.swing.JFrame && w.isShowing()
                    && ((javax.swing.JFrame) w).getContentPane().getComponentCount() > 0
                    && ((javax.swing.JFrame) w).getContentPane().getComponent(0) instanceof C4BufferPanel)
                return (C4BufferPanel) ((javax.swing.JFrame) w).getContentPane().getComponent(0);
        return null;
    }

    @Test(timeout = 120000)
    public void a4_editButtonsAndPopupChangeTheEditArea() throws Exception {
        editBlock10();
        popup(ep.editList, 1, "Delete Line");
        assertEquals("100   101D ", ops() + " ");
        // Clears the D mark again, leaving "100   101".
        popup(ep.editList, 1, "Restore Line");            // the original line again, from the database
        assertEquals("100   101", ops());

        doubleClick(ep.editList, 0);
        set(cp.x4Comment, "NEW");
        // line-add appends a new line built from the form.
        act(cp, cp, "line-add");
        assertEquals("100   101   0A.", ops());
        act(cp, cp, "line-upd");                          // line 100 is the marked one
        assertEquals("100C  0M. 101   0A.", ops());
        assertEquals("NEW", ((c4sline) ep.editBlock.elementAt(1)).Comment);

        act(ep, ep, "edit-showresult");
        C4BufferPanel result = resultPanel();
        assertNotNull(result);
        assertEquals(3, result.bufferBlock.size());        // the changed original is left out

        act(ep, ep, "edit-reset");
        assertEquals("100   101", ops());
        act(ep, ep, "edit-kill");
        assertEquals("100K  101K", ops());
        act(ep, ep, "edit-reset00");
        assertEquals("100   101", ops());

        set(cp.x4BlockNo, "17911");
        // ApplyBlock marks each line K and adds a copy A carrying block number 17911.
        act(cp, cp, "ApplyBlock");
        assertEquals("100K  0A. 101K  0A.", ops());
        assertEquals("17911", ((c4sline) ep.editBlock.elementAt(1)).BlockNo);

        run(() -> frame.setSelectedPanel("Select"));
        popup(frame.C4SelectPnl.dataList, row(frame.C4SelectPnl, 200), "Move Line to Edit-block");
        assertEquals("100K  0A. 101K  0A. 200D. 0a.", ops());
        popup(ep.editList, 4, "Remove Line");             // a line of another block
        assertEquals("100K  0A. 101K  0A. 0a.", ops());

        set(cp.x4zTarget, "26-FE-56");
        set(cp.x4Institute, "3AUSVIE");
        set(cp.x4BlockNo, "");
        // NewBlock replaces the edit area with one unsaved line (BlockID -1) whose block number
        // follows area 3, and the target "26-FE-56" is stored as FE-56.
        act(cp, cp, "NewBlock");
        assertEquals("0A", ops());
        c4sline nb = (c4sline) ep.editBlock.elementAt(0);
        assertEquals(-1, nb.BlockID);
        assertEquals("30001", nb.BlockNo);                 // area 3
        assertEquals("FE-56", nb.Target);

        act(ep, ep, "edit-empty");
        assertEquals(0, ep.editBlock.size());
    }

    @Test(timeout = 120000)
    public void a5_saveWritesTheEditAreaIntoBlocksAndLines() throws Exception {
        editBlock10();
        doubleClick(ep.editList, 0);
        set(cp.x4Comment, "CHANGED");
        act(cp, cp, "line-upd");
        popup(ep.editList, 2, "Delete Line");
        set(cp.x4Comment, "ADDED");
        act(cp, cp, "line-add");
        assertEquals("100C  0M. 101D  0A.", ops());
        act(ep, ep, "edit-save");
        assertEquals(0, ep.editBlock.size());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The stored lines stay with C giving OpCode -1 and D giving -2; the M copy and the added
        // line become new rows 301 and 302 with OpCode 1 and 2, the copy keeping SeqNo 1 and the
        // new line taking SeqNo 3.
        assertEquals(java.util.Arrays.asList(
                "100|10|-1|1|TOF|J,NIM|J,NIM",
                "101|10|-2|2|TOF|R,INDC(NDS)|R,INDC(NDS)",
                "301|10|1|1|CHANGED|J,NIM|J,NIM",
                "302|10|2|3|ADDED|J,NIM|J,NIM"),
                rows("SELECT LineID,BlockID,OpCode,SeqNo,Comment,Ref,RefDic FROM CindaLINE WHERE BlockID=10 ORDER BY LineID"));
        assertEquals(today, rows("SELECT ModifDate FROM CindaLINE WHERE LineID=302").get(0));
        // MySQL returns 1 for a true comparison, so "1" shows that the text energies were saved as
        // 1e6 and 2e7.
        assertEquals("1", rows("SELECT eMin=1e6 AND eMax=2e7 FROM CindaLINE WHERE LineID=302").get(0));   // "1.0+6", "2.0+7"

        // a new block from the form
        set(cp.x4zTarget, "26-FE-56");
        set(cp.x4Institute, "3AUSVIE");
        set(cp.x4BlockNo, "");
        act(cp, cp, "NewBlock");
        act(ep, ep, "edit-save");
        // The new block takes ID 31 after block 30, area 3, and mass number 56 from FE-56; its
        // single line gets OpCode 2.
        assertEquals(java.util.Arrays.asList("31|26|FE-56|56|3AUSVIE|3|30001"),
                rows("SELECT BlockID,ZTarget,Target,ATarget,Institute1,Area1,BlockNo FROM CindaBLOCK WHERE BlockID>30"));
        assertEquals(java.util.Arrays.asList("303|2|1|J,NIM"),
                rows("SELECT LineID,OpCode,SeqNo,Ref FROM CindaLINE WHERE BlockID=31"));

        // back in the edit area, a changed original and its twin of the same SeqNo are restored together
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,UpdateNo,OpCode,SeqNo,WorkType,Reader,EnMin,EnMax,Hierarchy,Publication,"
                + "Reference,Ref,RefDic,RefDate,Comment,ModifDate) SELECT 400,10,0,1,2,WorkType,Reader,EnMin,EnMax,Hierarchy,"
                + "Publication,Reference,Ref,RefDic,RefDate,'OTHER',ModifDate FROM CindaLINE WHERE LineID=101");
        editBlock10();
        assertEquals("301 M 100 C 101 D 400 M 302 A", ops());
        popup(ep.editList, 1, "Restore Original Line");
        assertEquals("301RM 100RC 101 D 400 M 302 A", ops());
        act(ep, ep, "edit-save");
        assertEquals(java.util.Arrays.asList("100|0", "101|-2", "302|2", "400|1"),
                rows("SELECT LineID,OpCode FROM CindaLINE WHERE BlockID=10 ORDER BY LineID"));
    }

    @Test(timeout = 120000)
    public void a6_saveDispatchesAddedChangedAndDeletedLines() throws Exception {
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,UpdateNo,OpCode,SeqNo,WorkType,Reader,EnMin,EnMax,Hierarchy,Publication,"
                + "Reference,Ref,RefDic,RefDate,Comment,ModifDate) SELECT LineID+d,20,0,op,SeqNo+d,WorkType,Reader,EnMin,EnMax,Hierarchy,"
                + "Publication,Reference,Ref,RefDic,RefDate,Comment,ModifDate FROM CindaLINE,"
                + " (SELECT 300 AS d, 1 AS op UNION SELECT 301, 2) x WHERE LineID=200");   // 500 (M), 501 (A)
        Vector lines = new C4GetBlockLine(frame, frame.conProp, 20).results;
        // C4GetBlockLine lists them as 200, 500, 501, as the next assertion checks.
        c4sline orig = (c4sline) lines.elementAt(0), tmpM = (c4sline) lines.elementAt(1), tmpA = (c4sline) lines.elementAt(2);
        assertEquals("200 500M 501A", orig.LineID + orig.OldOperation.trim() + " " + tmpM.LineID + tmpM.OldOperation + " " + tmpA.LineID + tmpA.OldOperation);
        c4sline added = new c4sline(orig);
        added.NewOperation = "A";
        added.OldOperation = ".";
        added.LineID = 0;
        added.SeqNo = 0;
        added.Comment = "ADDED";
        orig.NewOperation = "D";      // an original line: marked deleted
        tmpM.NewOperation = "C";      // a temporary line changed again: rewritten
        tmpM.Comment = "CHANGED";
        tmpA.NewOperation = "D";      // a temporary line deleted: removed
        // The edit area is set by hand so that each operation meets the save exactly once.
        ep.editBlock = new Vector(java.util.Arrays.asList(orig, tmpM, tmpA, added));
        act(ep, ep, "edit-save");
        assertEquals(java.util.Arrays.asList("200|-2|1|TOF", "304|1|301|CHANGED", "305|2|303|ADDED"),
                rows("SELECT LineID,OpCode,SeqNo,Comment FROM CindaLINE WHERE BlockID=20 ORDER BY LineID"));
    }

    @Test(timeout = 120000)
    public void a7_transmissionWritesTheFilesAndRollBackUndoesTheChanges() throws Exception {
        act(cp, cp, "Trans?");
        C4SelectPanel sp = frame.C4SelectPnl;
        assertEquals("13", sp.txTransNo.getText());
        // Started before Submit, which does not return until the dialog shown after the output is
        // answered.
        Thread t = answer("No");                          // keep the changes after Out-Trans
        act(sp, sp, "Submit");
        t.join();
        String exchange = new String(Files.readAllBytes(new File(work, "NDS013.EXCHANGE").toPath()));
        String reader = new String(Files.readAllBytes(new File(work, "NDS013.READER").toPath()));
        assertTrue(exchange, exchange.startsWith("CINDA EXCHANGE NDS013"));
        // The EXCHANGE file lists blocks of area-3 institutes and not 1USAANL, which appears in
        // the READER file.
        assertTrue(exchange, exchange.contains("3AUSVIE"));
        assertTrue(exchange, exchange.contains("3AUSIAE"));
        assertFalse(exchange, exchange.contains("1USAANL"));
        assertTrue(reader, reader.startsWith("CINDA READER   NDS013"));
        assertTrue(reader, reader.contains("1USAANL"));

        t = answer("Yes");
        // After Yes, all four seeded lines are back at OpCode 0 and only blocks 10, 20 and 30
        // remain.
        act(sp, sp, "RollBack");
        t.join();
        assertEquals(java.util.Arrays.asList("100|0", "101|0", "200|0", "300|0"),
                rows("SELECT LineID,OpCode FROM CindaLINE ORDER BY LineID"));
        assertEquals(java.util.Arrays.asList("10", "20", "30"), rows("SELECT BlockID FROM CindaBLOCK ORDER BY BlockID"));
    }

    @Test(timeout = 120000)
    public void a8_blocksMadeByApplyBlockInfoOrWithoutMassNumberAreSaved() throws Exception {
        editBlock10();
        set(cp.x4BlockNo, "17912");
        // The new block 17912 takes block 10's target fields.
        act(cp, cp, "ApplyBlock");
        act(ep, ep, "edit-save");
        assertEquals(java.util.Arrays.asList("13|AL-27|27|27"),
                rows("SELECT ZTarget,Target,ATargetTx,ATarget FROM CindaBLOCK WHERE BlockNo='17912'"));

        set(cp.x4zTarget, "MANY");
        set(cp.x4Institute, "3AUSVIE");
        set(cp.x4BlockNo, "");
        act(cp, cp, "NewBlock");
        act(ep, ep, "edit-save");
        // A MANY target gets ZTarget 999, text MNY and a NULL mass number, which rows() shows as
        // "null", and the block holds one line.
        assertEquals(java.util.Arrays.asList("999|MANY|MNY|null|1"), rows("SELECT ZTarget,Target,ATargetTx,ATarget,COUNT(LineID)"
                + " FROM CindaBLOCK INNER JOIN CindaLINE ON CindaBLOCK.BlockID=CindaLINE.BlockID WHERE Target='MANY' GROUP BY CindaBLOCK.BlockID"));
    }

    // ---- rules ----

    @Test(timeout = 120000)
    public void b1_referenceRoundTripThroughTheForm() throws Exception {
        // Each pair is a publication and the Reference the form must rebuild from it.
        String[][] refs = {
            {J_PUBL, "J,NIM,86,83"},
            {"J,NIM:,86,(2),83:197002", "J,NIM,86,(2),83"},
            {R_PUBL, "R,INDC(NDS)-123-5"},
            {"4,EXFOR:10001.002:1999", "4,EXFOR10001.002"}};
        for (String[] r : refs) {
            final String[] out = new String[1];
            // The one-element array lets the lambda hand its result out.
            run(() -> { cp.putRefToTheForm(new c4sRef(r[0], r[1])); out[0] = cp.setRefToReference(); });
            assertEquals(r[1], out[0]);
            assertEquals(r[1], text(cp.x4Reference));
        }
        c4sRef rep = new c4sRef(R_PUBL, "R,INDC(NDS)-123-5");
        // A report code turns on Number but not Volume, and the date after the second colon is
        // kept.
        assertEquals("R,INDC(NDS)|123|5|1990|false|true", rep.Ref + "|" + rep.strNumber + "|" + rep.strPage + "|" + rep.tRefDate
                + "|" + rep.flagVol + "|" + rep.flagNumber);
    }
}
