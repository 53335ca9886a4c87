package oracle.dmt.jdm.transform.binning;

/**
 * A bin of a numerical attribute: the values greater than the lower bound
 * and up to the upper bound. The first bin of an attribute also holds its
 * lower bound. In a numerical bin table (COL, ATT, VAL, BIN) each bin is the
 * row of its upper bound, and the lower bound of the first bin is a row
 * without a bin.
 */
public class OraNumericalBin
{
  private String m_binID;
  private double m_lowerBound;
  private double m_upperBound;

  /**
   * Creates a numerical bin.
   * @param binID The bin identifier
   * @param lowerBound The lower bound of the bin
   * @param upperBound The upper bound of the bin
   */
  public OraNumericalBin(String binID, double lowerBound, double upperBound)
  {
    m_binID = binID;
    m_lowerBound = lowerBound;
    m_upperBound = upperBound;
  }

  public String getBinID()
  {
    return m_binID;
  }

  public double getLowerBound()
  {
    return m_lowerBound;
  }

  public double getUpperBound()
  {
    return m_upperBound;
  }
}
