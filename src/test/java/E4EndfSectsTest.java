/*
 * Loads two ENDF evaluations into a TestDb database, each with one zipped and one plain-text
 * section, and writes a property file for it. The tests run e4EndfSects.main with the options
 * users give and compare the files it writes against tapes rebuilt by tape. load fills the shared
 * database once, through sect, zip, eval and section, so every test reads the same four sections.
 * assertTape checks the header line and compares the rest with tape. The dbConnection loader and
 * the X4sUnzip helpers the retrieval uses are tested here too.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * e4EndfSects as users run it: property file, options, output files; sections stored as text and as zip.
 */
public class E4EndfSectsTest {
    static TestDb db;
    static String pro;
    static File tmp;
    /**
     * Each array holds one section's lines; the arguments are MAT, MF, MT and line count, so
     * AL_MF3 is two lines of MAT 1325, MF 3, MT 1.
     */
    static final String[] AL_MF1 = sect(1325, 1, 451, 3), AL_MF3 = sect(1325, 3, 1, 2),
            FE_MF1 = sect(2631, 1, 451, 2), FE_MF3 = sect(2631, 3, 2, 3);

    /**
     * Builds n lines of 75 characters: a 66-character text field, then MAT in four columns
     * (66-69), MF in two (70-71) and MT in three (72-74). sect(1325, 3, 1, 2) gives lines ending
     * in "1325 3  1". Both section and tape read these fixed columns back.
     */
    static String[] sect(int mat, int mf, int mt, int n) {
        String[] s = new String[n];
        for (int i = 0; i < n; i++)
            s[i] = String.format("%-66s%4d%2d%3d", " data " + mat + "/" + mf + "/" + mt + " #" + i, mat, mf, mt);
        return s;
    }

    /**
     * Puts the lines, joined by newlines with one trailing newline, into an in-memory zip as its
     * only entry; close finishes the archive before the bytes are taken.
     */
    static byte[] zip(String entry, String[] lines) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(b);
        z.putNextEntry(new ZipEntry(entry));
        z.write((String.join("\n", lines) + "\n").getBytes());
        z.close();
        return b.toByteArray();
    }

    /**
     * Inserts an EndfEVAL row under LibID 7 and NSUB 10, the library and sub-library rows that
     * load creates; ZA is z*1000+a, so 13 and 27 give 13027.
     */
    static void eval(int id, int mat, String target, String zsynam, int z, int a) throws Exception {
        db.exec("INSERT INTO EndfEVAL (EvalID,LibID,NSUB,MAT,Target,ZA,LISO,zTarg,aTarg,ZSYNAM,HSUB1,EMAX,ALAB,AUTH,EDATE)"
                + " VALUES (?,7,10,?,?,?,0,?,?,?,'ENDF/B-VII',2.0E7,'LAB','A.Author','EVAL-DEC06')",
                id, mat, target, z * 1000 + a, z, a, zsynam);
    }

    /**
     * MF and MT are read from columns 70-71 and 72-74 of the first line; the source goes into
     * EndfSRC with Coding 2 when zipped and 1 as plain text.
     */
    static void section(int sectID, int evalID, String[] lines, boolean zipped) throws Exception {
        int mf = Integer.parseInt(lines[0].substring(70, 72).trim()), mt = Integer.parseInt(lines[0].substring(72, 75).trim());
        db.exec("INSERT INTO EndfSECT (SectID,EvalID,MF,MT) VALUES (?,?,?,?)", sectID, evalID, mf, mt);
        byte[] src = zipped ? zip("s" + sectID + ".txt", lines) : (String.join("\n", lines) + "\n").getBytes();
        db.exec("INSERT INTO EndfSRC (SectID,EvalID,Coding,Src) VALUES (?,?,?,?)", sectID, evalID, zipped ? 2 : 1, src);
    }

    @BeforeClass
    public static void load() throws Exception {
        db = new TestDb("e4test");
        // The property file for the test database is written into a temporary directory, and pro
        // holds its path for every main call.
        tmp = Files.createTempDirectory("e4").toFile();
        pro = db.propFile(tmp, "").getPath();
        db.exec("INSERT INTO EndfDictLib (LibID,LibName,LibNLIB,ShortHelp) VALUES (7,'ENDF/B-VII.0',0,'US library')");
        db.exec("INSERT INTO EndfDictNSUB (NSUB,Code,ShortHelp) VALUES (10,'N','Incident-Neutron Data')");
        eval(1, 2631, "fe-56", "26-Fe-56", 26, 56);   // lower EvalID, higher MAT
        eval(2, 1325, "al-27", "13-Al-27", 13, 27);
        // Each material's MF3 section gets the lower SectID and is the zipped one. Expecting MF1
        // before MF3 therefore shows that output is not in SectID order, and that both Coding
        // values decode.
        section(11, 1, FE_MF3, true);
        section(12, 1, FE_MF1, false);
        section(21, 2, AL_MF3, true);
        section(22, 2, AL_MF1, false);
    }

    @AfterClass
    public static void drop() throws Exception {
        db.drop();
    }

    /** The tape of one or more materials as outTxtFile and endOutput write it, after the header. */
    static List<String> tape(String[]... sections) {
        List<String> out = new ArrayList<String>();
        String last = null;
        // Between sections, a change of MF adds an end-of-MF line, which keeps MAT and zeroes MF,
        // MT and sequence. A change of MAT adds a line with all four fields zero. Both lines reuse
        // the previous line's leading columns, 70 or 66 of them.
        for (String[] s : sections) {
            if (last != null) {
                if (!s[0].substring(70, 72).equals(last.substring(70, 72))) out.add(last.substring(0, 70) + " 0  0    0");
                if (!s[0].substring(66, 70).equals(last.substring(66, 70))) out.add(last.substring(0, 66) + "   0 0  0    0");
            }
            // Every line but the last is numbered from 1 in five columns. The last keeps MAT and
            // MF but is expected with MT 0 and sequence 99999, so AL_MF1 yields sequences 1, 2 and
            // 99999.
            for (int i = 0; i < s.length - 1; i++) out.add(s[i] + String.format("%5d", i + 1));
            last = s[s.length - 1];
            out.add(last.substring(0, 72) + "  099999");
        }
        // The trailer closes the last MF and MAT and ends with MAT -1; at least one section must
        // be passed, since last is still null otherwise.
        out.add(last.substring(0, 70) + " 0  0    0");
        out.add(last.substring(0, 66) + "   0 0  0    0");
        out.add(last.substring(0, 66) + "  -1 0  0    0");
        return out;
    }

    static List<String> read(File f) throws Exception {
        return Files.readAllLines(f.toPath());
    }

    static void assertTape(File f, String[]... sections) throws Exception {
        List<String> lines = read(f);
        // The header line is a fixed prefix plus a record with MAT 1 and zero MF, MT and sequence;
        // every line after it must match tape line for line.
        assertTrue(lines.get(0).startsWith("Retrieved by E4-util: "));
        assertTrue(lines.get(0).endsWith("   1 0  0    0"));
        assertEquals(tape(sections), lines.subList(1, lines.size()));
    }

    @Test
    public void exeWritesTheTargetTape() throws Exception {
        // main writes into the working directory, in a file named from the library prefix and the
        // target; deleting it first keeps a file left by an earlier run from passing the test.
        File out = new File("endf_libal-27.endf");
        out.delete();
        e4EndfSects.main(new String[] {pro, "-lib:7", "-nsub:10", "-t:al-27", "-exe"});
        assertTape(out, AL_MF1, AL_MF3);
        out.delete();
    }

    @Test
    public void targetPatternWithStarSelectsByLikeAndNamesTheFile() throws Exception {
        // No -nsub is given here, and the star in the target becomes an underscore in the file
        // name.
        File out = new File("endf_libfe_.endf");
        out.delete();
        e4EndfSects.main(new String[] {pro, "-lib:7", "-t:fe*", "-exe"});
        assertTape(out, FE_MF1, FE_MF3);
        out.delete();
    }

    @Test
    public void exeWithATargetListWritesEveryMatchOnOneTape() throws Exception {
        // Targets separated by semicolons share one file, whose name joins them with underscores.
        File out = new File("endf_libal-27_fe-56.endf");
        out.delete();
        e4EndfSects.main(new String[] {pro, "-lib:7", "-nsub:10", "-t:al-27;fe-56", "-exe"});
        assertTape(out, FE_MF1, FE_MF3, AL_MF1, AL_MF3); // in EvalID order
        out.delete();
    }

    /** dbConnection, the loader of the EXFOR texts into X4SRC, as an operator runs it file after file. */
    @Test
    public void loaderClosesEachFileAndTakesEndOfInputAsNo() throws Exception {
        // The X4SRC row for 12345001 exists before loading, with Coding 0 and no source.
        db.exec("INSERT INTO X4SRC (SubentID,SubAcc,Coding) VALUES (12345001,'12345001',0)");
        File txt = new File(tmp, "12345001.txt");
        Files.write(txt.toPath(), "SUBENT        12345001\nENDSUBENT\n".getBytes());
        dbConnection loader = new dbConnection(new dbConnProp(pro));
        loader.open();
        // Counts open descriptors through /proc/self/fd, which exists on Linux. Thirty successful
        // loads must leave fewer than ten more open, so each addFile has to release its file.
        int fds = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) assertEquals(1, loader.addFile(txt.getPath(), "12345001"));
        assertTrue(new File("/proc/self/fd").list().length < fds + 10);
        // an update that fails while standard input is at its end is counted as not loaded
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            // Neither 12345002.txt nor an X4SRC row for it was created. System.in is restored in
            // finally so later code keeps the real stream.
            assertEquals(-2, loader.addFile(new File(tmp, "12345002.txt").getPath(), "12345002"));
        } finally {
            System.setIn(stdin);
        }
        loader.close();
    }

    @Test
    public void outsubWritesAllMaterialsInMatOrderAndTheList() throws Exception {
        String f = new File(tmp, "n-lib.dat").getPath();
        // Only -outsub is given, so the tape holds both materials in MAT order, aluminium first,
        // although iron has the lower EvalID; a .lst listing is written beside it.
        e4EndfSects.main(new String[] {pro, "-lib:7", "-nsub:10", "-outsub:" + f});
        assertTape(new File(f), AL_MF1, AL_MF3, FE_MF1, FE_MF3);
        List<String> lst = read(new File(f + ".lst"));
        assertEquals(" Lib:         ENDF/B-VII.0", lst.get(0));
        assertEquals(" Sub-library: NSUB=10      Incident-Neutron Data", lst.get(2));
        // The listing prints ZSYNAM in lower case, followed by lab, evaluation date and author
        // columns; row 6 is the first material.
        assertTrue(lst.get(6), lst.get(6).matches(" +1\\) +1325 13-al-27 +LAB +EVAL-DEC06 +A.Author"));
        assertTrue(lst.get(7), lst.get(7).matches(" +2\\) +2631 26-fe-56 .*"));
    }

    @Test
    public void outsub2WritesOneZipPerEvaluationAndTheIndex() throws Exception {
        String dir = new File(tmp, "web").getPath();
        e4EndfSects.main(new String[] {pro, "-lib:7", "-nsub:10", "-outsub2:" + dir});
        // Each evaluation gets its own zip under the library name and the lower-case sub-library
        // code, named from MAT and ZSYNAM as stored.
        File zip = new File(dir, "ENDF-B-VII.0/n/n_1325_13-Al-27.zip");
        File unzipped = new File(tmp, "al.txt");
        // extractFile returns a positive count once an entry ending in .dat has been written out.
        assertTrue(new X4sUnzip().extractFile(zip.getPath(), ".dat", unzipped.getPath()) > 0);
        assertTape(unzipped, AL_MF1, AL_MF3);
        assertTrue(new File(dir, "ENDF-B-VII.0/n/n_2631_26-Fe-56.zip").exists());
        String index = new String(Files.readAllBytes(new File(dir, "ENDF-B-VII.0/n-index.htm").toPath()));
        assertTrue(index.contains("<a href=\"n/n_1325_13-Al-27.zip\">"));
        assertTrue(index.contains("Total: Materials:2"));
    }

    @Test
    public void outlibAndOutlib2WriteEachSubLibrary() throws Exception {
        // Without -lib, the whole of library 7 is written. -outlib writes a zip and a listing
        // under a directory named from the library, with the dot turned into a hyphen. -outlib2
        // writes per-evaluation zips and indexes under out/, with the name as stored. Both paths
        // are relative to the working directory.
        e4EndfSects.main(new String[] {pro, "-outlib:7", "-outlib2:7"});
        File zip = new File("ENDF-B-VII-0/endf-b-vii-0_n.zip");
        File unzipped = new File(tmp, "lib.txt");
        assertTrue(new X4sUnzip().extractFile(zip.getPath(), "dat", unzipped.getPath()) > 0);
        assertTape(unzipped, AL_MF1, AL_MF3, FE_MF1, FE_MF3);
        assertTrue(read(new File("ENDF-B-VII-0/endf-b-vii-0_n.lst")).get(6).contains("1325 13-al-27"));
        String index = new String(Files.readAllBytes(new File("out/ENDF-B-VII.0/000-NSUB-index.htm").toPath()));
        assertTrue(index, index.contains("<a href=\"n-index.htm\">[N]</a>"));
        assertTrue(new File("out/ENDF-B-VII.0/n/n_2631_26-Fe-56.zip").exists());
    }

    @Test
    public void unzipContractsAsTheRetrievalUsesThem() throws Exception {
        X4sUnzip u = new X4sUnzip();
        File txt = new File(tmp, "in.txt"), zip = new File(tmp, "two.zip"), out = new File(tmp, "out.txt");
        Files.write(txt.toPath(), "0123456789".getBytes());
        // compress_file returns the number of bytes read, ten here, and stores them as the
        // archive's only entry under the given name.
        assertEquals(10L, u.compress_file(txt.getPath(), "one.dat", zip.getPath()));
        ZipFile zf = new ZipFile(zip);
        assertEquals(1, zf.size());
        assertNotNull(zf.getEntry("one.dat"));
        zf.close();
        // the entry that ends in the extension is taken, whatever comes before it
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip));
        z.putNextEntry(new ZipEntry("readme.doc"));
        z.write("no".getBytes());
        z.putNextEntry(new ZipEntry("13al027.txt"));
        z.write("abcdef".getBytes());
        z.close();
        // The zip is overwritten with two entries, and extractFile returns the six bytes it wrote.
        // An extension with no matching entry gives a negative result, and a missing input file
        // gives zero or below.
        assertEquals(6L, u.extractFile(zip.getPath(), "txt", out.getPath()));
        assertEquals("abcdef", new String(Files.readAllBytes(out.toPath())));
        assertTrue(u.extractFile(zip.getPath(), "zvd", out.getPath()) < 0);
        assertTrue(u.compress_file(new File(tmp, "missing").getPath(), "x", zip.getPath()) <= 0);
    }
}
