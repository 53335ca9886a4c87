package oracle.dmt.jdm.transform.normalize;

import javax.datamining.JDMException;

import oracle.dmt.jdm.transform.OraTransformation;

/**
 * OraNormalizeTransform - public interface of the linear normalization
 * transformation. The shift and scale of each normalized column are kept in
 * a normalization definition table (COL, ATT, SHIFT, SCALE); a value v is
 * normalized to (v - shift) / scale.
 *
 */
public interface OraNormalizeTransform extends OraTransformation
{
  /**
   * Returns the name of the normalization definition table, or null
   * while it is not known.
   * @return The normalization definition table name
   */
  public String getNormalizationDefinitionTable();

  /**
   * Returns the shift of an attribute, as stored in the normalization
   * definition table, or null if the attribute is not normalized.
   * @param attributeName Name of the attribute
   * @return The shift of the attribute
   */
  public Double getShift(String attributeName) throws JDMException;

  /**
   * Returns the scale of an attribute, as stored in the normalization
   * definition table, or null if the attribute is not normalized.
   * @param attributeName Name of the attribute
   * @return The scale of the attribute
   */
  public Double getScale(String attributeName) throws JDMException;
}
