package oracle.dmt.jdm.transform.binning;

/**
 * The bins of one numerical attribute, in the order of their bounds.
 */
public interface OraNumericalAttributeBins extends OraAttributeBins
{
  /**
   * Returns the bins of the attribute.
   * @return The bins
   */
  public OraNumericalBin[] getBins();

  /**
   * Adds a bin after the existing ones.
   * @param bin The bin
   */
  public void addBin(OraNumericalBin bin);
}
