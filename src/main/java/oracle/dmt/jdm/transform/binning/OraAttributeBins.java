package oracle.dmt.jdm.transform.binning;

/**
 * The bins of one attribute: numerical bins (OraNumericalAttributeBins) or
 * categorical bins (OraCategoricalAttributeBins).
 */
public interface OraAttributeBins
{
  /**
   * Returns the name of the binned attribute.
   * @return The attribute name
   */
  public String getAttributeName();
}
