/*
 * Drives a whole EXFOR session through its Swing panels. open fills a TestDb database with two
 * entries, their subentries and their reactions. It writes the settings file into a temporary home
 * directory and builds the one X4MainFrame all tests share. Tests fill the Request tab's criteria
 * and fire, through edt, the action commands and mouse events the panels' own listeners handle.
 * They then read the files written to the work directory or the text of viewer windows, and
 * waitFor awaits background work such as Submit and viewers. The frame, its session number and the
 * database persist across tests, so rows a test adds stay for the tests after it.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EXFOR session as "X4java02 -o:x -xdb:DB" opens it (settings from x4last.pro in the user's home), on a
 * MariaDB database of two entries; the outside programs are the stand-ins in stubs/.
 */
public class ExforSessionTest {
    static TestDb db;
    /**
     * viewerLog is the file the ViewZvd check reads to see what the viewer program from the
     * settings was given.
     */
    static File home, work, out, stubs, viewerLog = new File("stubs-viewer.log");
    static X4MainFrame frame;
    static X4CriteriaPanel crit;
    /**
     * These are fullCode strings as the Select list groups them; NG sorts before NTOT because G
     * precedes T, which sets the group order the tests expect.
     */
    static final String NTOT = "13-AL-27(N,TOT),,SIG", NG = "13-AL-27(N,G)13-AL-28,,SIG";

    /**
     * The same subentry text is stored in X4SRC and expected back in extracted files, so a
     * comparison checks the decoding byte for byte.
     */
    static String text(String acc) {
        return "SUBENT        " + acc + "   20050101\nBIB          1          1\nTITLE      Text of " + acc
                + "\nENDBIB       1\nENDSUBENT    4\n";
    }

    /**
     * EntryID is id/1000, so 10001002 belongs to 10001, and Entry is the accession's first five
     * characters. Zipped text goes in as a single-entry zip with Coding 2, plain text with Coding
     * 1.
     */
    static void subent(int id, String spsdd, boolean zipped) throws Exception {
        String acc = "" + id;
        db.exec("INSERT INTO SUBENT (SubentID,EntryID,Entry,SubAcc,DateUpd,SPSDD) VALUES (?,?,?,?,'2005-01-01',?)",
                id, id / 1000, acc.substring(0, 5), acc, spsdd);
        byte[] src = text(acc).getBytes();
        if (zipped) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(b);
            z.putNextEntry(new ZipEntry(acc + ".txt"));
            z.write(src);
            z.close();
            src = b.toByteArray();
        }
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding,Src) VALUES (?,?,?,?)", id, acc, zipped ? 2 : 1, src);
    }

    /**
     * Adds a REACODE row and a matching REACSTR row. The REACSTR id adds the character code of
     * id's second character, not its digit, so R1 on 10001002 gives 2*10+49 = 69, and the four
     * reactions get distinct ids.
     */
    static void reaction(String id, int subentID, String code, String reaction, double eMin, double eMax) throws Exception {
        db.exec("INSERT INTO REACODE (ReacodeID,SubentID,fullCode,Pointer,nDataLines,CindaQuantity,eMin,eMax,DnRow)"
                + " VALUES (?,?,?,' ',5,'CS',?,?,5)", id, subentID, code, eMin, eMax);
        db.exec("INSERT INTO REACSTR (ReacstrID,ReacodeID,SubentID,Code,SF58,Target,Reaction) VALUES (?,?,?,?,'SIG','AL-27',?)",
                subentID % 1000 * 10 + id.charAt(1), id, subentID, code, reaction);
    }

    @BeforeClass
    public static void open() throws Exception {
        db = new TestDb("t6exfor");
        db.exec("INSERT INTO ENTRY VALUES (10001,'10001','J,PR,100,1,1955',1955,'A.','Smith',2)");
        db.exec("INSERT INTO ENTRY VALUES (22040,'22040','R,XYZ-1,1990',1990,'B.','Jones',1)");
        // Subentries 10001001 and 22040001 get no reactions, so they show only in whole-entry
        // output. R3 and R4 both sit on 22040002, so it appears under two groups.
        subent(10001001, null, false);
        subent(10001002, null, true);
        subent(10001003, "1", false); // superseded
        subent(22040001, null, false);
        subent(22040002, null, true);
        reaction("R1", 10001002, NTOT, "N,TOT", 1e3, 1e6);
        reaction("R2", 10001003, NTOT, "N,TOT", 1e3, 2e6);
        reaction("R3", 22040002, NTOT, "N,TOT", 1e6, 2e7);
        reaction("R4", 22040002, NG, "N,G", 0.0253, 0.0253);
        db.exec("INSERT INTO DICT036 VALUES ('SIG','CS','Cross section')");
        db.exec("INSERT INTO REFERS VALUES (10001,1,'J,PR,100,1,1955','J,PR,100,1,1955','J,PR','A.Smith,B.Brown','Total cross section')");
        db.exec("INSERT INTO DICT567 VALUES ('J,PR','Physical Review','USA')");
        db.exec("INSERT INTO INSTITUT VALUES (10001,'1USAANL','USA')");
        db.exec("INSERT INTO DICT003 VALUES ('1USAANL','Argonne National Laboratory')");
        db.exec("INSERT INTO DICT003C VALUES ('USA','U.S.A.')");
        db.exec("INSERT INTO X4UPDATE VALUES (1,'2004-01-01 00:00:00','A'),(2,'2005-06-07 08:09:10','B')");

        home = Files.createTempDirectory("x4home").toFile();
        work = new File(home, "work");
        out = new File(home, "out");
        work.mkdir();
        out.mkdir();
        // basedir, when set, locates the stubs directory; otherwise the parent of the working
        // directory is used.
        stubs = new File(System.getProperty("basedir", ".."), "stubs").getCanonicalFile();
        // The log is deleted so the ViewZvd check sees only this run's viewer output.
        viewerLog.delete();
        // user.home points at the fresh directory before the frame is built, so the frame reads
        // this x4last.pro. The file names one database for both the EXFOR and the CINDA
        // connections, plus the work and output directories and programs from the stubs directory.
        System.setProperty("user.home", home.getPath());
        FileWriter w = new FileWriter(new File(home, "x4last.pro"));
        w.write("driverName = org.gjt.mm.mysql.Driver\nurl = " + TestDb.SERVER + "\ndb = " + db.name + "\nlogin = root\npassw =\n"
                + "c4driverName = org.gjt.mm.mysql.Driver\nc4url = " + TestDb.SERVER + "\nc4db = " + db.name
                + "\nc4login = root\nc4passw =\n"
                + "exec =\nworkingDir = " + work + "/\noutputDir = " + out + "/\nutilsdir = " + stubs + "/\n"
                + "make4zvd = mk4zvd_l.bat\nmake4gif = mk4gif_l.bat\nviewerZvd = " + stubs + "/viewer.sh\nviewerTxt = "
                + stubs + "/viewer.sh\n");
        w.close();
        frame = new X4MainFrame(db.name); // as X4java02 -o:x -xdb:<db>
        // crit is the Request tab panel that every search fills.
        crit = frame.X4CriteriaPnl;
    }

    @AfterClass
    public static void drop() throws Exception {
        db.drop();
    }

    /**
     * Runs r on the event thread and blocks until it finishes. It must be called from another
     * thread, and a modal dialog opened by r keeps it blocked until the dialog closes.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        // Polls up to 200 times at 100 ms intervals, about twenty seconds, then calls once more
        // inside assertTrue so a timeout fails as an assertion.
        for (int i = 0; i < 200 && !c.call(); i++) Thread.sleep(100);
        assertTrue(c.call());
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static void set(X4Criterion c, boolean on, String value) {
        c.chkBox.setSelected(on);
        c.txtArea.setText(value);
    }

    /** The Request tab's fields: Target Al-27, Quantity CS and the given ones; the rest off. */
    static void criteria(String reaction, String energy, boolean byAccession, boolean spsdd) {
        set(crit.x4Target, true, "Al-27");
        set(crit.x4Reaction, reaction != null, reaction);
        set(crit.x4Quantity, true, "CS");
        set(crit.x4Energyrange, energy != null, energy);
        set(crit.x4Accession, false, "");
        set(crit.x4Author1, false, "");
        set(crit.x4Year, false, "");
        (byAccession ? crit.chkSortByAccession : crit.chkSortByReaction).setSelected(true);
        // With chkSPSDD on, subentries whose SPSDD is set are left out; the first test shows the
        // extra 10001003 when it is off.
        crit.chkSPSDD.setSelected(spsdd);
    }

    /**
     * After Search the Select tab must be showing; the panel returned is the frame's X4SelectPnl,
     * read once the search has run.
     */
    static X4SelectPanel search(String reaction, String energy, boolean byAccession, boolean spsdd) throws Exception {
        edt(() -> {
            criteria(reaction, energy, byAccession, spsdd);
            crit.actionPerformed(new ActionEvent(crit, 0, "Search"));
        });
        assertEquals(frame.jtp.indexOfTab("Select"), frame.jtp.getSelectedIndex());
        return frame.X4SelectPnl;
    }

    /** The list as headers "#reaction" (or "#entry" by accession) and the datasets' accession numbers. */
    static List<String> rows(X4SelectPanel p) {
        List<String> l = new ArrayList<>();
        for (Object o : p.results) {
            x4sline x = (x4sline) o;
            // Lines with iNum above zero are datasets. The rest are group headers, named by
            // reaction code or, when sorted by accession, by the first five characters of the
            // accession.
            l.add(x.iNum > 0 ? x.accNum : "#" + (x.chkSortByReaction ? x.reaCode : x.accNum.substring(0, 5)));
        }
        return l;
    }

    /** The text shown by the newest viewer window whose title ends in the file name. */
    static String viewed(String file, String expected) throws Exception {
        // A one-element array lets the lambdas pass the text back. The last matching window in
        // Window.getWindows wins, and waitFor retries until its text holds expected.
        String[] text = {""};
        waitFor(() -> {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof X4FrameViewURL && ((X4FrameViewURL) w).getTitle().endsWith(": " + file))
                        text[0] = ((X4FrameViewURL) w).editorPane.getText();
            });
            return text[0].contains(expected);
        });
        return text[0];
    }

    static void click(X4SelectPanel p, int row, int buttonMask, int count) throws Exception {
        edt(() -> {
            // The event lands at the row's cell bounds plus a small offset and goes only to the
            // panel's MyMouseListener, not through the event queue.
            Rectangle r = p.dataList.getCellBounds(row, row);
            MouseEvent e = new MouseEvent(p.dataList, MouseEvent.MOUSE_CLICKED, 0, buttonMask, r.x + 5, r.y + 2, count, false);
            for (MouseListener l : p.dataList.getMouseListeners())
                if (l instanceof X4SelectPanel.MyMouseListener) l.mouseClicked(e);
        });
    }

    static void popup(X4SelectPanel p, int row, String item) throws Exception {
        // A right click on the row comes first. The item's command then goes straight to the
        // listener's actionPerformed instead of through a shown menu.
        click(p, row, InputEvent.BUTTON3_MASK, 1);
        edt(() -> {
            for (MouseListener l : p.dataList.getMouseListeners())
                if (l instanceof X4SelectPanel.MyMouseListener)
                    ((X4SelectPanel.MyMouseListener) l).actionPerformed(new ActionEvent(p.dataList, 0, item));
        });
    }

    static void press(java.awt.event.ActionListener l, String cmd) throws Exception {
        edt(() -> l.actionPerformed(new ActionEvent(l, 0, cmd)));
    }

    // ---- jobs ----

    @Test(timeout = 120000)
    public void requestTabSearchesMakesSqlAndResets() throws Exception {
        // With SPSDD on, 10001003 is dropped. NG's group comes first, and 22040002 is listed under
        // both reactions, giving 2 reaction groups and 3 datasets.
        X4SelectPanel p = search("n,tot;n,g", null, false, true);
        assertEquals(Arrays.asList("#" + NG, "22040002", "#" + NTOT, "10001002", "22040002"), rows(p));
        assertEquals("Reactions:2 DataSets:3", p.foundStr);

        p = search("n,tot;n,g", null, false, false);
        assertEquals(Arrays.asList("#" + NG, "22040002", "#" + NTOT, "10001002", "10001003", "22040002"), rows(p));

        // Sorted by accession, the headers are entries, and 22040002 still appears twice, once for
        // each reaction.
        p = search("n,tot;n,g", null, true, true);
        assertEquals(Arrays.asList("#10001", "10001002", "#22040", "22040002", "22040002"), rows(p));

        edt(() -> {
            criteria("n,g", null, false, true);
            crit.actionPerformed(new ActionEvent(crit, 0, "MakeSQL"));
        });
        // MakeSQL shows exactly the text makeSQLStatement builds and switches to the SQL tab.
        assertEquals(crit.makeSQLStatement(), frame.txtSQL.getText());
        assertTrue(frame.txtSQL.getText().contains("((REACSTR.Reaction)='n,g')"));
        assertEquals(frame.jtp.indexOfTab("SQL"), frame.jtp.getSelectedIndex());

        // Reset clears and unticks the fields and brings back sort by reaction.
        press(crit, "Reset");
        assertEquals("", crit.x4Target.txtArea.getText());
        assertFalse(crit.x4Target.chkBox.isSelected());
        assertTrue(crit.chkSortByReaction.isSelected());
    }

    @Test(timeout = 120000)
    public void sqlTabExecutesTheTypedStatement() throws Exception {
        edt(() -> {
            criteria("n,g", null, false, true);
            crit.actionPerformed(new ActionEvent(crit, 0, "MakeSQL"));
            // The generated statement is edited before it runs, so the Select list must follow the
            // typed text, not the criteria, which still say n,g.
            frame.txtSQL.setText(frame.txtSQL.getText().replace("'n,g'", "'n,tot'"));
            frame.X4SQLPnl.btExecuteSQL.doClick();
        });
        assertEquals(frame.jtp.indexOfTab("Select"), frame.jtp.getSelectedIndex());
        assertEquals(Arrays.asList("#" + NTOT, "10001002", "22040002"), rows(frame.X4SelectPnl));
    }

    @Test(timeout = 120000)
    public void selectTabViewsTheListSubentriesAndSummaries() throws Exception {
        X4SelectPanel p = search("n,tot;n,g", null, false, true); // #NG, 22040002, #NTOT, 10001002, 22040002
        // iSession numbers this session's files, such as x4r<s>sel.txt and c4r<s>inf.htm.
        int s = frame.iSession;

        press(p, "View");
        String list = read(new File(work, "x4r" + s + "sel.txt"));
        assertTrue(list.contains(p.results.elementAt(3).toString()));
        viewed("x4r" + s + "sel.txt", "10001002");

        edt(() -> p.dataList.setSelectedIndex(3));
        press(p, "datalist-enter"); // Enter: subentry stored as zip
        // The zipped source must come back byte for byte as text produced it.
        assertEquals(text("10001002"), read(new File(work, "x4s10001002.txt")));
        viewed("x4s10001002.txt", "Text of 10001002");

        click(p, 1, InputEvent.BUTTON1_MASK, 2); // double-click
        assertEquals(text("22040002"), read(new File(work, "x4s22040002.txt")));

        click(p, 2, InputEvent.BUTTON1_MASK, 2); // header: selects its group, then clears it
        // Rows 3 and 4 are the datasets under the NTOT header at row 2.
        assertArrayEquals(new int[] {3, 4}, p.dataList.getSelectedIndices());
        click(p, 2, InputEvent.BUTTON1_MASK, 2);
        assertArrayEquals(new int[] {2}, p.dataList.getSelectedIndices());

        // The file is deleted first so the assertion sees what this popup writes. The entry file
        // holds every subentry of 10001 in order, including 10001001, which has no reaction, and
        // the superseded 10001003.
        new File(work, "x4s10001.txt").delete();
        popup(p, 3, "Entry    #10001");
        assertEquals(text("10001001") + text("10001002") + text("10001003"), read(new File(work, "x4s10001.txt")));
        popup(p, 3, "Subentry #10001002");
        viewed("x4s10001002.txt", "Text of 10001002");

        File inf = new File(work, "c4r" + s + "inf.htm");
        inf.delete();
        // The entry summary gathers the entry, its reference and authors, its institute with that
        // institute's name, the journal title, and its subentries' reactions.
        popup(p, 3, "Summary: Entry#10001");
        String page = read(inf);
        for (String t : new String[] {"ENTRY #10001", "A.Smith", "Total cross section", "1USAANL", "Argonne", "Physical Review",
                "Subentry #10001002", NTOT})
            assertTrue(t, page.contains(t));
        viewed("c4r" + s + "inf.htm", "Physical Review");
        inf.delete();
        // The subentry summary covers only 10001002, not its superseded sibling.
        popup(p, 3, "Summary: Subentry #10001002");
        page = read(inf);
        assertTrue(page.contains("SUBENT #10001002"));
        assertFalse(page.contains("10001003"));
        inf.delete();
        // Row 4 is 22040002 under NTOT, so the reaction is R3; entry 22040 has no REFERS row, and
        // the page must show no journal title.
        popup(p, 4, "Reaction #R3");
        page = read(inf);
        assertTrue(page.contains("REACTION #R3") && page.contains("Subentry #22040002") && page.contains("Cross section"));
        assertFalse(page.contains("Physical Review"));
    }

    @Test(timeout = 120000)
    public void summariesNameLetterAccessionsAndReportALostConnection() throws Exception {
        db.exec("INSERT INTO ENTRY VALUES (131234,'D1234','J,NP,A1,1,1960',1960,'C.','Lee',1)"); // entry D1234
        // The subentry has a numeric SubentID but a letter accession, and the summary must print
        // the accession, D1234002.
        db.exec("INSERT INTO SUBENT (SubentID,EntryID,Entry,SubAcc,DateUpd) VALUES (131234002,131234,'D1234','D1234002','2006-01-01')");
        db.exec("INSERT INTO REACODE (ReacodeID,SubentID,fullCode,Pointer,nDataLines,CindaQuantity,eMin,eMax,DnRow)"
                + " VALUES ('R5',131234002,'26-FE-56(N,TOT),,SIG',' ',5,'CS',1e3,1e6,5)");
        db.exec("INSERT INTO REACSTR VALUES (9,'R5',131234002,'26-FE-56(N,TOT),,SIG','SIG','FE-56','N,TOT')");
        X4SelectPanel[] p = new X4SelectPanel[1];
        edt(() -> {
            criteria(null, null, false, true);
            set(crit.x4Target, true, "Fe-56");
            crit.actionPerformed(new ActionEvent(crit, 0, "Search"));
            p[0] = frame.X4SelectPnl;
        });
        assertEquals(Arrays.asList("#26-FE-56(N,TOT),,SIG", "D1234002"), rows(p[0]));
        File inf = new File(work, "c4r" + frame.iSession + "inf.htm");
        popup(p[0], 1, "Reaction #R5");
        String page = read(inf);
        assertTrue(page, page.contains("REACTION #R5") && page.contains("Subentry #D1234002"));

        // Swapping conProp.url makes the next summary's connection fail, and finally restores it
        // so later tests still reach the database.
        String url = frame.conProp.url;
        frame.conProp.url = TestDb.SERVER + "no_such_db"; // the database cannot be reached
        try {
            popup(p[0], 1, "Summary: Subentry #D1234002");
        } finally {
            frame.conProp.url = url;
        }
        // The page is rewritten with the failure message rather than keeping the earlier R5
        // summary.
        page = read(inf);
        assertTrue(page, page.contains("Connection failed") && !page.contains("R5"));
        viewed(inf.getName(), "Connection failed");
    }

    @Test(timeout = 120000)
    public void submitWritesTheOutputFilesAndTheOutputTabShowsThem() throws Exception {
        X4SelectPanel p = search("n,tot;n,g", "1e3..2e7", false, true); // R1, R3; R4 is below 1 keV
        assertEquals(Arrays.asList("#" + NTOT, "10001002", "22040002"), rows(p));
        edt(() -> {
            // With ZVD and Plot ticked, Submit also writes the .zvd and .gif files checked below.
            p.chkZVD.setSelected(true);
            p.chkPlot.setSelected(true);
            p.submitButton.doClick();
        });
        // Submit works in the background, and the Output tab is ready once it holds this panel's
        // x4out.
        waitFor(() -> frame.X4OutputPnl != null && frame.X4OutputPnl.x4out == p.x4out);
        assertEquals(frame.jtp.indexOfTab("Output"), frame.jtp.getSelectedIndex());
        String pre = "x4r" + frame.iSession;

        List<String> x4 = Files.readAllLines(new File(work, pre + "x4.x4").toPath());
        assertTrue(x4.get(0).startsWith("REQUEST"));
        // The request ends with ENDREQUEST and a count of 2, matching the two entries written.
        assertTrue(x4.get(x4.size() - 1).startsWith("ENDREQUEST           2"));
        String all = String.join("\n", x4);
        // Every subentry of a selected entry is written, including those without a matching
        // reaction; only the superseded 10001003 is left out.
        for (String acc : new String[] {"10001001", "10001002", "22040001", "22040002"})
            assertTrue(acc, all.contains("TITLE      Text of " + acc));
        assertFalse(all.contains("10001003"));
        assertTrue(all.contains("ENTRY            10001"));

        List<String> lst = Files.readAllLines(new File(work, pre + "x4.lst").toPath());
        // The .lst starts with the requested energy bounds and a flag, then gives one line per
        // dataset, three lines in all.
        assertEquals("1000.0    2.0E7     T", lst.get(0));
        assertEquals(3, lst.size());
        assertTrue(lst.get(1).startsWith(" ,10001002 13-AL-27"));

        String bib = read(new File(work, pre + "bib.htm"));
        assertTrue(bib.contains("Physical Review") && bib.contains("#10001") && bib.contains("A.Smith, B.Brown"));
        // bib.txt must hold the same text as bib.htm.
        assertEquals(bib, read(new File(work, pre + "bib.txt")));
        assertTrue(read(new File(work, pre + "x4.zvd")).contains(pre + "x4.x4"));
        // The gif produced through the make4gif program from the stubs directory must start with
        // the GIF89a signature.
        assertTrue(read(new File(work, pre + "x4.gif")).startsWith("GIF89a"));
        assertTrue(p.x4out.flgZvdOK);

        X4OutputPanel o = frame.X4OutputPnl;
        press(o, "ViewX4");
        viewed(pre + "x4.x4", "ENDREQUEST");
        press(o, "ViewBib");
        viewed(pre + "bib.htm", "Physical Review");
        press(o, "EditX4");
        press(o, "ViewZvd");
        // ViewZvd runs an outside viewer, so its effect shows only in the log the viewer leaves,
        // which must name both the .zvd file and the .x4 path.
        waitFor(() -> viewerLog.exists() && read(viewerLog).contains(pre + "x4.zvd"));
        assertTrue(read(viewerLog).contains(new File(work, pre + "x4.x4").getPath()));

        File saved = new File(out, "copy.x4");
        // press blocks while the modal Save As dialog is open, so this thread finds the dialog's
        // JFileChooser and approves a file through invokeLater.
        Thread answer = new Thread(() -> { // the Save As dialog is modal: pick the file from beside it
            try {
                waitFor(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing()) {
                            JFileChooser fc = find(w, JFileChooser.class);
                            if (fc != null) {
                                SwingUtilities.invokeLater(() -> {
                                    fc.setSelectedFile(saved);
                                    fc.approveSelection();
                                });
                                return true;
                            }
                        }
                    return false;
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        press(o, "SaveX4");
        answer.join();
        // The saved copy must match the .x4 file line for line.
        assertEquals(x4, Files.readAllLines(saved.toPath()));
    }

    /**
     * Searches the component tree depth first and returns the first instance of k, or null.
     */
    static <T> T find(Component c, Class<T> k) {
        if (k.isInstance(c)) return k.cast(c);
        if (c instanceof java.awt.Container)
            for (Component d : ((java.awt.Container) c).getComponents()) {
                T t = find(d, k);
                if (t != null) return t;
            }
        return null;
    }

    @Test(timeout = 120000)
    public void configTestReportsTheLastUpdate() throws Exception {
        edt(() -> frame.dbConnPnl.x4btnDbTst.doClick());
        String t = frame.dbConnPnl.x4txTestDbConn.getText();
        // The OK message must carry the later of the two X4UPDATE timestamps.
        assertTrue(t, t.startsWith("Connection: OK.") && t.contains("Last update: 2005-06-07 08:09:10"));
    }

    @Test(timeout = 120000)
    public void cindaSessionShowsTheSummariesOfItsExforLinks() throws Exception {
        db.exec("INSERT INTO CindaBLOCK (BlockID,ZTarget,Target,ATarget,Reaction,Quantity,BlockNo,BlockDate)"
                + " VALUES (1,13,'Al-27',27,'n,tot','CS','100','2005-01-01')");
        db.exec("INSERT INTO CindaLINE (LineID,BlockID,SeqNo,WorkType,Reference,Ref,RefDic,RefYear,Author1Ini,Author1)"
                + " VALUES (1,1,1,'E','J,PR,100,1,1955','J,PR','J,PR',1955,'A.','Smith')");
        db.exec("INSERT INTO CindaX4LINK VALUES (1,10001,10001002)");
        // The CINDA frame opens on the same database, and its Search runs with no criteria set.
        C4MainFrame[] c4 = new C4MainFrame[1];
        edt(() -> {
            c4[0] = new C4MainFrame(db.name); // as X4java02 -o:c -cdb:<db>
            c4[0].C4CriteriaPnl.actionPerformed(new ActionEvent(c4[0], 0, "Search"));
        });
        C4SelectPanel p = c4[0].C4SelectPnl;
        int row = -1;
        // Finds the list row linked to subentry 10001002; row stays -1 if there is none.
        for (int i = 0; i < p.results.size(); i++)
            if (((c4sline) p.results.elementAt(i)).X4SubentID == 10001002) row = i;
        assertTrue(row >= 0);
        File inf = new File(work, "c4r" + c4[0].iSession + "inf.htm");
        for (String item : new String[] {"Summary: Entry#10001", "Summary: Subentry #10001002"}) {
            // r is an effectively final copy of row for the lambda.
            int r = row;
            inf.delete();
            edt(() -> {
                Rectangle b = p.dataList.getCellBounds(r, r);
                MouseEvent e = new MouseEvent(p.dataList, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, b.x + 5, b.y + 2, 1, false);
                for (MouseListener l : p.dataList.getMouseListeners())
                    if (l instanceof C4SelectPanel.MyMouseListener) {
                        l.mouseClicked(e);
                        ((C4SelectPanel.MyMouseListener) l).actionPerformed(new ActionEvent(p.dataList, 0, item));
                    }
            });
            String page = read(inf);
            // Summaries reached from CINDA must show the same content as the EXFOR ones, with the
            // journal title and the linked subentry.
            assertTrue(page, page.contains(item.startsWith("Summary: Entry") ? "ENTRY #10001" : "SUBENT #10001002"));
            assertTrue(page.contains("Physical Review") && page.contains("Subentry #10001002"));
        }
        viewed(inf.getName(), "SUBENT #10001002");
    }

    // ---- rules ----

    @Test(timeout = 120000)
    public void whereClauseAndOrderFollowTheCriteriaAndTheSortRadios() throws Exception {
        String[] sql = new String[2];
        edt(() -> {
            criteria("n,tot", "1e3..2e6", false, true);
            set(crit.x4Accession, true, "10001; 22040002");
            set(crit.x4Author1, true, "Smith");
            set(crit.x4Year, true, "1950-1960");
            sql[0] = crit.makeSQLStatement();
            crit.chkSortByAccession.setSelected(true);
            sql[1] = crit.makeSQLStatement();
        });
        // The expected WHERE text must match exactly. A five-character accession becomes a LIKE
        // prefix match and an eight-character one an equality. The energy range keeps data that
        // overlaps it, with eMax above the low end and eMin below the high end. The year range
        // becomes BETWEEN.
        String where = "WHERE (\n\n (((REACSTR.Target)='Al-27'))\n AND (((REACSTR.Reaction)='n,tot'))"
                + "\n AND (((DICT036.WebQuantity)='CS'))\n AND (((REACODE.eMax)>1e3))\n AND (((REACODE.eMin)<2e6))"
                + "\n AND (((SUBENT.SubAcc) Like '10001%')\n   OR ((SUBENT.SubAcc)='22040002'))"
                + "\n AND (((ENTRY.Author1)='Smith'))\n AND (((ENTRY.YearRef1) Between 1950 And 1960)))\n";
        assertTrue(sql[0], sql[0].endsWith(where + " ORDER BY REACODE.fullCode, SUBENT.SubAcc, REACODE.ReacodeID "));
        // Only ORDER BY differs between the sort radios; sorting by accession drops fullCode from
        // the key.
        assertTrue(sql[1], sql[1].endsWith(where + " ORDER BY SUBENT.SubAcc, REACODE.ReacodeID "));
        // Building the statement also records which energy bounds were given and their text.
        assertTrue(crit.chkEnergyMin && crit.chkEnergyMax);
        assertEquals("1e3", crit.txtEnergyMin);
        assertEquals("2e6", crit.txtEnergyMax);

        // the energy range on the data: from 5 MeV up only R3 (1..20 MeV) overlaps
        assertEquals(Arrays.asList("#" + NTOT, "22040002"), rows(search("n,tot;n,g", "5e6", false, true)));
        // A lone value sets only the lower bound, so no upper bound is recorded.
        assertFalse(crit.chkEnergyMax);
        // up to 1 eV only the thermal R4
        assertEquals(Arrays.asList("#" + NG, "22040002"), rows(search("n,tot;n,g", "..1", false, true)));
        // A leading .. sets only the upper bound.
        assertFalse(crit.chkEnergyMin);
        // an energy that is not a plain number goes in as a quoted literal
        assertEquals(Arrays.asList("#" + NG, "22040002"), rows(search("n,tot;n,g", "..1 eV", false, true)));
    }

    @Test(timeout = 120000)
    public void lstHeaderHoldsTheEnergyBoundsGivenOnly() throws Exception {
        // With only an upper bound of 1, the .lst header leaves the lower field blank and prints
        // 1.0.
        X4SelectPanel p = search("n,g", "..1", false, true);
        edt(() -> p.submitButton.doClick());
        waitFor(() -> frame.X4OutputPnl != null && frame.X4OutputPnl.x4out == p.x4out);
        List<String> lst = Files.readAllLines(new File(work, "x4r" + frame.iSession + "x4.lst").toPath());
        assertEquals("          1.0       T", lst.get(0));
    }

    @Test(timeout = 120000)
    public void stopEndsARunningSubmitAfterTheCurrentEntry() throws Exception {
        X4SelectPanel p = search("n,tot;n,g", null, true, true); // datasets of 10001 and 22040
        // The lock is taken on the test's own connection, so Submit's reads of X4SRC wait until
        // UNLOCK, and Stop is pressed while they wait.
        db.con.createStatement().execute("LOCK TABLES X4SRC WRITE"); // holds the Submit at its first subentry
        try {
            edt(() -> p.submitButton.doClick());
            // Stop is enabled as soon as Submit starts.
            assertTrue(p.btStop.isEnabled());
            edt(() -> p.btStop.doClick());
        } finally {
            // Unlocking in finally lets the held Submit go on, and frees the table even if an
            // assertion fails.
            db.con.createStatement().execute("UNLOCK TABLES");
        }
        waitFor(() -> frame.X4OutputPnl != null && frame.X4OutputPnl.x4out == p.x4out);
        String x4 = read(new File(work, "x4r" + frame.iSession + "x4.x4"));
        // Entry 10001 is finished but 22040 is never written. The request is still closed with
        // ENDREQUEST, the progress label says Interrupted, and the buttons return to their idle
        // state.
        assertFalse(x4.contains("22040"));
        assertTrue(x4.contains("ENDREQUEST"));
        assertTrue(frame.progressLabel.getText().contains("Interrupted"));
        assertTrue(p.submitButton.isEnabled() && !p.btStop.isEnabled());
    }
}
