/** monitors for user or system activity  */
public interface ActivityListener {
    /**
     * activity method
     * @param copies int
     * @param mono int
     * @param colour int
     * @param events int
     */
    public void Activity(int copies, int mono, int colour, int events);
}
