package oracle.dmt.jdm.transform.clipping;

import oracle.dmt.jdm.transform.OraTransformation;

/**
 * OraClippingTransform - public interface of the clipping transformation.
 * Outlying values of the numerical columns are trimmed (set to null) or
 * winsorized (set to the bounding value) by the bounds of a clipping
 * definition table (COL, ATT, LCUT, LVAL, RCUT, RVAL).
 *
 */
public interface OraClippingTransform extends OraTransformation
{
  /**
   * Sets the clipping type.
   * @param type The clipping type
   */
  public void setClippingType(OraClippingType type);

  /**
   * Gets the clipping definition table name.
   * @return the clipping table name
   */
  public String getClippingTable();
}
