/*
 * Drives the setup panel by filling its folder fields and check boxes and firing its "pro_setup"
 * command, then checks files and windows. Name order runs the about panel check first, then the
 * cancel test, then the full copy. In the cancel test a named pipe stands in the source as the
 * program jar, and a daemon thread feeds it slowly, so the copy lasts long enough for a Robot to
 * click Cancel. The full copy must write the files and batch files and call the shortcut command,
 * with the event thread still responsive afterwards. showing polls all open windows for one with a
 * given class and title.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The setup program's copy job through zSetupPanel as zSetupMainFrame builds it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the copy job, which hides and shows windows, runs last
public class ZSetupTest {

    static File write(File f, String text) throws Exception {
        // Parent folders are made first, so nested paths like "X4Java2/doc/help.html" can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    static Window showing(Class<?> kind, String title) throws Exception {
        // Checks up to 200 times, 100 ms apart, about 20 s, and returns null if no match shows.
        for (int i = 0; i < 200; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (kind.isInstance(w) && w.isShowing() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((JDialog) w).getTitle()))
                    return w;
        return null;
    }

    @Test(timeout = 60000)
    public void copyStopsWhenCancelIsPressed() throws Exception {
        File src = Files.createTempDirectory("dist").toFile(), dst = Files.createTempDirectory("dest").toFile();
        // the program file comes slowly, as from a CD: a pipe that gives data only when the test writes to it
        File jar = new File(src, "X4Java2/X4java02.jar");
        jar.getParentFile().mkdirs();
        // mkfifo must exit with 0, so the test needs that command on the system.
        assertEquals(0, new ProcessBuilder("mkfifo", jar.getPath()).start().waitFor());
        zSetupMainFrame frame = new zSetupMainFrame(new JFrame(), null, "Setup");
        zSetupPanel panel = frame.zSetupPnl;
        panel.srcTxName.setText(src.getPath());
        panel.dstTxName.setText(dst.getPath());
        panel.chkJRE.setSelected(false);
        panel.chkExfor.setSelected(false);
        panel.chkCinda.setSelected(false);
        // invokeLater keeps the test thread free while the copy waits on the pipe, so it can go on
        // to press Cancel.
        SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel, 0, "pro_setup")));
        Thread feed = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(jar)) {
                Thread.sleep(1000);
                // 3000 chunks of 32 KiB, 20 ms apart, make about 94 MiB over at least 60 s, longer
                // than the test's time limit.
                for (int i = 0; i < 3000; i++, Thread.sleep(20)) out.write(new byte[32 * 1024]);
            } catch (IOException | InterruptedException e) { /* the copy closed the pipe */ }
        });
        // As a daemon, a writer still blocked on the pipe cannot keep the JVM running.
        feed.setDaemon(true);
        feed.start();
        zSetupProgress progress = (zSetupProgress) showing(zSetupProgress.class, "Copying...");
        assertTrue("the Cancel button shows", progress.btnCancel.isShowing());
        // The Robot presses at the button's on-screen center, so the click passes through the real
        // event queue.
        Point p = progress.btnCancel.getLocationOnScreen();
        Robot robot = new Robot();
        robot.mouseMove(p.x + progress.btnCancel.getWidth() / 2, p.y + progress.btnCancel.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

        Window canceled = showing(JDialog.class, "Canceled by user");
        assertNotNull("the copy stops with the cancel message", canceled);
        // After a cancel, the batch file must not be written.
        assertFalse(new File(dst, "x4win.bat").exists());
        // Disposing the message dialog keeps a later showing call from finding it.
        SwingUtilities.invokeAndWait(canceled::dispose);
    }

    @Test(timeout = 60000)
    public void setupCopiesTheProgramFolderAndWritesTheBatchFiles() throws Exception {
        // The destination name contains a space, which the quoted paths and the one-argument check
        // below depend on.
        File src = Files.createTempDirectory("dist").toFile(), dst = new File(Files.createTempDirectory("dest").toFile(), "dest dir");
        dst.mkdir();
        // stand-in for the shell command that runs mk_lnk.bat: it writes down its arguments
        File shell = write(new File(Files.createTempDirectory("shell").toFile(), "shell.sh"), "printf '%s\\n' \"$@\" > args.log\n");
        write(new File(src, "X4Java2/X4java02.jar"), "jar");
        write(new File(src, "X4Java2/doc/help.html"), "<html>help</html>");
        write(new File(src, "readme.txt"), "read me");
        // On a Unix file system the backslash is part of a single file name, which matches the
        // Windows-style path the batch file uses.
        write(new File(src, "X4Access\\x4acc1.mdb"), "exfor db");
        zSetupMainFrame frame = new zSetupMainFrame(new JFrame(), null, "Setup");
        zSetupPanel panel = frame.zSetupPnl;
        panel.srcTxName.setText(src.getPath());
        panel.dstTxName.setText(dst.getPath());
        panel.chkJRE.setSelected(false);
        panel.chkExfor.setSelected(true);
        panel.chkCinda.setSelected(false);
        panel.chkShortcut.setSelected(true);
        panel.txExecCommand.setText("sh " + shell.getPath());
        // invokeAndWait makes the whole job finish before anything is checked.
        SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel, 0, "pro_setup")));

        assertEquals("jar", read(new File(dst, "X4Java2/X4java02.jar")));
        assertEquals("<html>help</html>", read(new File(dst, "X4Java2/doc/help.html")));
        assertEquals("read me", read(new File(dst, "readme.txt")));
        assertEquals("exfor db", read(new File(dst, "X4Access\\x4acc1.mdb")));
        assertFalse(new File(dst, "contents.html").exists());
        // Carriage returns are removed so that CRLF line endings compare equal.
        String bat = read(new File(dst, "x4win.bat")).replace("\r", "");
        // With EXFOR checked and CINDA not, the EXFOR database path is relative and the CINDA path
        // stays under the source folder.
        assertEquals("cd X4Java2\njava -cp X4java02.jar; X4java02 -xdb:..\\X4Access\\x4acc1.mdb -cdb:" + src.getPath()
                + "\\X4Access\\c4acc1.mdb\nexit\n", bat);
        String lnk = read(new File(dst, "mk_lnk.bat")).replace("\r", "");
        assertEquals("mk_shcut.bat \"x4win.bat\" \"" + dst.getPath() + "\" \"" + dst.getPath() + "\\X4Java2\\ico40a.ico\" no\nexit\n", lnk);
        // A single line shows the path with its space arrived as one argument, and the log lying
        // in dst shows the command ran there.
        assertEquals("the shortcut step gets mk_lnk.bat as one argument", dst.getPath() + "/mk_lnk.bat\n", read(new File(dst, "args.log")));
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.getTitle().equals("Setup finished") && f.isShowing()));
        CountDownLatch ran = new CountDownLatch(1);
        // A task posted to the event thread must run within 10 s, showing the setup did not leave
        // that thread blocked.
        SwingUtilities.invokeLater(ran::countDown);
        assertTrue("the event thread still runs", ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aMissingPageDoesNotStopTheAboutPanel() {
        // The help folder does not exist, yet the panel must build and name the missing page in
        // its text.
        X4AboutPanel p = new X4AboutPanel(System.getProperty("java.io.tmpdir") + "/no-such-dir/", "setup.html");
        assertTrue(p.editorPane.getText().contains("setup.html"));
    }
}
