/** monitors for user or system activity  */
public interface ActivityListener {
    /**
     * activity method
     * @param copies int
     * @param mono int
     * @param large int
     * @param prints int
     */
    public void Activity(int copies, int mono, int large, int prints);
}
