/*
 * Creates one fresh database per test class and loads it with statements from schema.sql. It also
 * runs parameterized updates, writes a matching property file, and drops the database at the end.
 */
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

/**
 * A test's own MariaDB database on 127.0.0.1:3306, loaded with the schema file that ships with the code.
 */
class TestDb {
    static final String SERVER = "jdbc:mysql://127.0.0.1:3306/";
    final String name;
    final Connection con;

    TestDb(String prefix) throws Exception {
        Class.forName("org.gjt.mm.mysql.Driver");
        // The suffix is the current milliseconds modulo 100000000, at most eight digits.
        name = prefix + "_" + System.currentTimeMillis() % 100000000;
        Connection root = DriverManager.getConnection(SERVER, "root", "");
        root.createStatement().executeUpdate("CREATE DATABASE " + name);
        root.close();
        con = DriverManager.getConnection(SERVER + name, "root", "");
        // The schema is looked up in the "basedir" system property, or in ".." when that property
        // is not set.
        File schema = new File(System.getProperty("basedir", ".."), "schema.sql");
        // (?m) lets ^ and $ match at each line, so every line starting with "--" is emptied before
        // the text is split.
        String sql = new String(Files.readAllBytes(schema.toPath()), "UTF-8").replaceAll("(?m)^--.*$", "");
        Statement st = con.createStatement();
        // Pieces that are only whitespace, such as the one after the last semicolon, are skipped.
        for (String s : sql.split(";")) if (s.trim().length() > 0) st.executeUpdate(s);
    }

    /** Runs one statement with its values as parameters. */
    int exec(String sql, Object... values) throws Exception {
        PreparedStatement ps = con.prepareStatement(sql);
        // JDBC parameters count from 1, so values[0] fills the first "?".
        for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
        return ps.executeUpdate();
    }

    /** A property file in the program's "key = value" form for this database. */
    File propFile(File dir, String extra) throws Exception {
        File f = new File(dir, name + ".pro");
        FileWriter w = new FileWriter(f);
        // The unprefixed keys come first, and extra is appended as given, so the caller supplies
        // its own line breaks.
        w.write("! test database\ndriverName = org.gjt.mm.mysql.Driver\nurl = " + SERVER + name
                + "\nlogin = root\npassw =\n" + extra);
        w.close();
        return f;
    }

    void drop() throws Exception {
        // The drop runs on the connection opened to this database, which is closed afterwards.
        con.createStatement().executeUpdate("DROP DATABASE " + name);
        con.close();
    }
}
