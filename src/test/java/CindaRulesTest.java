/*
 * Checks two pieces of the CINDA code against fixed data on a MariaDB database of the test's own.
 * In the first, c4sRef splits a colon-separated publication string into its code, number parts and
 * date. In the second, X4GetHelpData2 runs a help query on its own thread and reports completion
 * through a callback. setUp fills the three tables that query joins, and tearDown drops the
 * database again.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules under the CINDA session: the split of a publication string into the reference form's parts
 * (c4sRef), and the help lists of X4GetHelpData2 with the ODBC join braces of the help table texts.
 */
public class CindaRulesTest {
    static TestDb db;
    static File work;

    @BeforeClass
    public static void setUp() throws Exception {
        // user.home points at a fresh temporary folder so that files the code writes under the
        // home folder stay out of the real one.
        work = Files.createTempDirectory("t4cr").toFile();
        System.setProperty("user.home", work.getPath());
        db = new TestDb("t4cr");
        // Publications 1 and 3 share RefDic 'J,NIM' and Dict 'J', so a DISTINCT help query over
        // those columns yields one row for both.
        db.exec("INSERT INTO CindaPUBL (PublID,Publication,RefDic,Dict) VALUES (1,'J,NIM:,86,83:197002','J,NIM','J'),"
                + " (2,'R,INDC(NDS):-123-5:1990','R,INDC(NDS)','R'), (3,'J,NIM:,90,7:199101','J,NIM','J')");
        db.exec("INSERT INTO CindaDICT567 (Ref,Dict,Country,ShortHelp) VALUES ('J,NIM','J','NED','Nucl.Instr.Meth.'),"
                + " ('R,INDC(NDS)','R','ZZZ','IAEA report')");
        db.exec("INSERT INTO CindaDICT004 (Type,Free) VALUES ('J',','),('R','-')");
    }

    @AfterClass
    public static void tearDown() throws Exception {
        db.drop();
    }

    @Test
    public void publicationSplitsByTheKindOfItsCode() {
        // The journal string has three colon parts: code, then ",volume,(issue),page", then date;
        // the test expects the parentheses around the issue to be stripped, giving 86, 2, 83 and
        // 197002.
        c4sRef j = new c4sRef("J,NIM:,86,(2),83:197002", "J,NIM,86,(2),83");     // journal: volume, issue, page
        assertEquals("J,NIM", j.Ref);
        assertEquals("86|2|83|197002", j.strVol + "|" + j.strIssue + "|" + j.strPage + "|" + j.tRefDate);
        assertTrue(j.flagVol && j.flagIssue && j.flagPage && !j.flagNumber);
        // Reference is expected to be the second constructor argument, unchanged.
        assertEquals("J,NIM,86,(2),83", j.Reference);

        // For a report, the middle part "-123-5" is expected to give number 123 and page 5, with
        // no volume.
        c4sRef r = new c4sRef("R,INDC(NDS):-123-5:1990", "R,INDC(NDS)-123-5");  // report: number, page
        assertEquals("R,INDC(NDS)", r.Ref);
        assertEquals("123|5|1990", r.strNumber + "|" + r.strPage + "|" + r.tRefDate);
        assertTrue(r.flagNumber && r.flagPage && !r.flagVol);

        // For an EXFOR code, the middle part "10001.002" is expected to split at the dot into
        // number and page.
        c4sRef x = new c4sRef("4,EXFOR:10001.002:1990", "4,EXFOR10001.002");    // EXFOR: number.subentry
        assertEquals("4,EXFOR", x.Ref);
        assertEquals("10001|002", x.strNumber + "|" + x.strPage);
        assertTrue(x.flagNumber && !x.flagVol && !x.flagIssue);

        // With no colon at all, the whole string is the code and the volume and date stay empty
        // strings.
        c4sRef bare = new c4sRef("J,NIM", "J,NIM");                             // a bare code
        assertEquals("J,NIM||", bare.Ref + "|" + bare.strVol + "|" + bare.tRefDate);
    }

    /** Fetches the Short Reference help (C4CriteriaPanel's table text) with the given brackets. */
    static X4GetHelpData2 fetch(String bParenth, String eParenth, boolean[] called) throws Exception {
        // The property file names the MariaDB driver, the test server and this database, with an
        // empty password.
        File pro = db.propFile(work, "c4driverName = org.gjt.mm.mysql.Driver\nc4url = " + TestDb.SERVER
                + "\nc4db = " + db.name + "\nc4login = root\nc4passw =\n");
        dbConProp p = new dbConProp(pro.getPath());
        p.bParenth = bParenth;
        p.eParenth = eParenth;
        // The callback only raises the flag; the loop below polls it because the fetch runs on
        // another thread.
        X4GetHelpData2 h = new X4GetHelpData2(new XC4WaitingCheck() {
            public void checkWaitingHelps() { called[0] = true; }
        }, p, "DISTINCT",
                " {CindaPUBL INNER JOIN CindaDICT567 ON CindaPUBL.RefDic=CindaDICT567.Ref}"
                + " INNER JOIN CindaDICT004 ON CindaPUBL.Dict=CindaDICT004.Type",
                new String[] {"CindaPUBL.RefDic", "CindaPUBL.Dict", null, "CindaDICT567.ShortHelp", "CindaDICT004.Free AS MySeparator"},
                "CindaPUBL.Dict,CindaPUBL.RefDic", 4);
        // Waits at most 200 × 50 ms = 10 s; the caller asserts the flag, so a fetch that never
        // finishes fails the test.
        for (int i = 0; i < 200 && !called[0]; i++) Thread.sleep(50);
        return h;
    }

    @Test(timeout = 60000)
    public void helpTableBracesBecomeTheConnectionsBrackets() throws Exception {
        boolean[] called = {false};
        X4GetHelpData2 h = fetch("", "", called);                                // MariaDB: braces dropped
        assertTrue(called[0] && h.alreadyFinished(0));
        // Five columns go in, but the null entry yields no label, and the aliased column is
        // labelled by its alias.
        assertArrayEquals(new String[] {"RefDic", "Dict", "ShortHelp", "MySeparator"}, h.labels);
        assertEquals(2, h.rows.size());                                          // DISTINCT over the two J,NIM rows
        assertArrayEquals(new String[] {"J,NIM", "J", "Nucl.Instr.Meth.", ","}, (String[]) h.rows.elementAt(0));
        assertArrayEquals(new String[] {"R,INDC(NDS)", "R", "IAEA report", "-"}, (String[]) h.rows.elementAt(1));

        called[0] = false;
        // The same query with round brackets for the connection; only the row count and one value
        // are checked here.
        h = fetch("(", ")", called);                                             // Access: brackets
        assertTrue(called[0]);
        assertEquals(2, h.rows.size());
        assertEquals("R,INDC(NDS)", ((String[]) h.rows.elementAt(1))[0]);
    }
}
