package oracle.dmt.jdm.transform.binning;

/**
 * The bins of one categorical attribute.
 */
public interface OraCategoricalAttributeBins extends OraAttributeBins
{
  /**
   * Returns the bins of the attribute.
   * @return The bins
   */
  public OraCategoricalBin[] getBins();

  /**
   * Adds a bin after the existing ones.
   * @param bin The bin
   */
  public void addBin(OraCategoricalBin bin);
}
