/**
 * X4java (X4Cinda/Java Project)
 * Input/output statistics of a session (dbConProp.outStat): prints the counters
 */
class X4CDStat {
    /**
     * Prints one line "Stat:tag:text"; the result is always 0.
     */
    public int outStat1(String tag, String text) {
	System.out.println("Stat:"+tag+":"+text);
	return 0;
    }
}
