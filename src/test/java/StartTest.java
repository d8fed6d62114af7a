/*
 * Starts the program against a throwaway database that holds one EXFOR and one CINDA update row,
 * and checks what the user sees. The window tests build the start window in this JVM and click its
 * buttons on the event thread. Each new main frame must pass its connection test and report the
 * matching seeded update time. The CINDA switch in dbConProp is static and shared, so the test
 * that sets it puts it back in a finally block. The console tests run X4java02 as a child process,
 * write commands to its standard input and read its merged output back from a file.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program start: the start window as X4java02 builds it, its EXFOR and CINDA offers, -no:c,
 * and the console commands of X4java02 in a child java process.
 */
public class StartTest {
    /**
     * Created once in setUp and dropped in tearDown, so every test sees the same two update rows.
     */
    static TestDb db;
    static File dir, prop;

    @BeforeClass
    public static void setUp() throws Exception {
        db = new TestDb("t7start");
        // The update times seeded here are the texts the connection tests later expect after "Last
        // update:".
        db.exec("INSERT INTO X4UPDATE (UpdateNo, UpdateDate, UpdateFlag) VALUES (?,?,?)", 1, "2001-02-03 04:05:06", "N");
        db.exec("INSERT INTO CindaUPDATE (UpdateNo, UpdateDate, UpdateFlag) VALUES (?,?,?)", 2, "2002-03-04 05:06:07", "C");
        dir = Files.createTempDirectory("t7start").toFile();
        // Beside the base keys written by propFile, the c4-prefixed keys give the CINDA
        // connection, and both program directories point at the temporary directory, which is also
        // the child processes' working directory.
        prop = db.propFile(dir, "c4driverName = org.gjt.mm.mysql.Driver\nc4url = " + TestDb.SERVER + db.name
                + "\nc4login = root\nc4passw =\nworkingDir = " + dir + "/\noutputDir = " + dir + "/\n");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        db.drop();
    }

    /** The frames of the given class opened so far. */
    static <T> List<T> frames(Class<T> c) {
        List<T> l = new ArrayList<T>();
        // Frame.getFrames lists every frame created in this JVM so far, not only visible ones, so
        // callers compare counts taken before and after an action.
        for (Frame f : Frame.getFrames()) if (c.isInstance(f)) l.add(c.cast(f));
        return l;
    }

    static X4StartFrame startFrame() {
        return new X4StartFrame("X4Cinda/Java v-1.100, December-2010",
                "Nuclear Data Section, Example Institute, Example City, 2002-2010", prop.getPath());
    }

    @Test(timeout = 120000)
    public void startWindowOpensSessionsOnThePropertyFilesDatabase() throws Exception {
        X4StartFrame start = startFrame();
        // Counts are taken first because frames from earlier tests stay in the list; after the
        // click, the last listed frame is taken as the new one.
        int nx = frames(X4MainFrame.class).size(), nc = frames(C4MainFrame.class).size();

        // invokeAndWait makes the click and the frame it opens finish on the event thread before
        // the frames are counted.
        SwingUtilities.invokeAndWait(() -> start.btnExfor.doClick());
        List<X4MainFrame> xs = frames(X4MainFrame.class);
        assertEquals(nx + 1, xs.size());
        X4MainFrame x4 = xs.get(xs.size() - 1);
        // The "mdb_openx4tst" command runs the panel's connection test, and the result text must
        // start with "Connection: OK." and carry the seeded EXFOR update time.
        SwingUtilities.invokeAndWait(() -> x4.dbConnPnl.actionPerformed(new ActionEvent(x4.dbConnPnl, 0, "mdb_openx4tst")));
        String x4test = x4.dbConnPnl.x4txTestDbConn.getText();
        assertTrue(x4test, x4test.startsWith("Connection: OK.") && x4test.contains("Last update: 2001-02-03 04:05:06"));

        SwingUtilities.invokeAndWait(() -> start.btnCinda.doClick());
        List<C4MainFrame> cs = frames(C4MainFrame.class);
        assertEquals(nc + 1, cs.size());
        C4MainFrame c4 = cs.get(cs.size() - 1);
        // The CINDA panel uses its own command and result field and must show the other seeded
        // row's time.
        SwingUtilities.invokeAndWait(() -> c4.dbConnPnl.actionPerformed(new ActionEvent(c4.dbConnPnl, 0, "mdb_openc4tst")));
        String c4test = c4.dbConnPnl.c4txTestDbConn.getText();
        assertTrue(c4test, c4test.startsWith("Connection: OK.") && c4test.contains("Last update: 2002-03-04 05:06:07"));
    }

    @Test(timeout = 120000)
    public void noCindaTurnsTheCindaOfferOff() throws Exception {
        // The switch is set before the window is built, so the CINDA button must already come up
        // disabled.
        dbConProp.runWithoutC4(true); // as -no:c does
        try {
            X4StartFrame start = startFrame();
            assertFalse(start.btnCinda.isEnabled());
            assertTrue(start.btnExfor.isEnabled());
            int nc = frames(C4MainFrame.class).size();
            // the command itself is refused too, for a -no:c given after the property file
            SwingUtilities.invokeAndWait(() -> start.actionPerformed(new ActionEvent(start, 0, "CINDA")));
            // An unchanged count shows that the CINDA command opened no frame.
            assertEquals(nc, frames(C4MainFrame.class).size());
        } finally {
            dbConProp.runWithoutC4(false);
        }
    }

    /** X4java02 in a child java process (same display), its output in a file. */
    static Process startProgram(File out, String... args) throws Exception {
        StringBuilder cp = new StringBuilder();
        // Because && binds tighter than ||, a path is kept when it ends in "classes" but not
        // "test-classes", or when it names the connector jar, so "target/classes" is kept and
        // "target/test-classes" is dropped.
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
            if (e.endsWith("classes") && !e.endsWith("test-classes") || e.contains("mysql-connector"))
                cp.append(cp.length() > 0 ? File.pathSeparator : "").append(e);
        List<String> cmd = new ArrayList<String>();
        // The child uses the same Java installation as the running test.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(cp.toString());
        cmd.add("X4java02");
        for (String a : args) cmd.add(a);
        // Standard error is merged into standard output, and both go to the file, so read(out)
        // sees all messages in the order they were written.
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test(timeout = 120000)
    public void consoleAnswersHelpAndQuits() throws Exception {
        File out = new File(dir, "console.txt");
        // The -no:c switch comes before the property file, and the output must name both.
        Process p = startProgram(out, "-no:c", prop.getPath());
        try {
            OutputStream in = p.getOutputStream();
            // H must print the command list, and Q must end the program.
            in.write("H\nQ\n".getBytes());
            in.flush(); // stdin stays open: Q alone ends the program
            // waitFor with a limit returns false while the child is still running, and the failure
            // message then shows the output so far.
            assertTrue("Q did not end the program:\n" + read(out), p.waitFor(60, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
            String text = read(out);
            assertTrue(text, text.contains("Run without CINDA..."));
            assertTrue(text, text.contains("Database Connection Property: [" + prop.getPath() + "]"));
            assertTrue(text, text.contains("Main Input: Commands:\nH: Help\nP: Play\nS: Stop playing\nQ: Quit\n"));
        } finally {
            p.destroy();
        }
    }

    @Test(timeout = 120000)
    public void consoleEndsAtTheEndOfInputAndTheWindowsStay() throws Exception {
        File out = new File(dir, "noinput.txt");
        Process p = startProgram(out);
        try {
            // Closing standard input at once gives the console an immediate end of input.
            p.getOutputStream().close();
            long end = System.currentTimeMillis() + 30000;
            while (!read(out).contains("Main Input: ") && System.currentTimeMillis() < end) Thread.sleep(200);
            // The extra two seconds give a looping console time to print a second prompt.
            Thread.sleep(2000);
            String text = read(out);
            // With limit -1, split keeps trailing empty pieces, so pieces minus one is the number
            // of prompts: "a Main Input: b" gives 2 pieces and 1 prompt.
            assertEquals(text, 1, text.split("Main Input: ", -1).length - 1);
            // The process must still run after input ends, and finally destroys it.
            assertTrue("the start window should keep the program running", p.isAlive());
        } finally {
            p.destroy();
        }
    }
}
