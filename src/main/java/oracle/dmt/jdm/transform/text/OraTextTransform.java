package oracle.dmt.jdm.transform.text;

import oracle.dmt.jdm.transform.OraTransformation;

/**
 * OraTextTransform - public interface of the text transformation.
 * The text columns of the input data are turned into features, kept in one
 * feature table per text column, for the cases named by the case identifier
 * column.
 *
 */
public interface OraTextTransform extends OraTransformation
{
  /**
   * Returns the names of the text columns
   * @return the column names
   */
  public String[] getTextColumnNames();

  /**
   * Returns the names of the feature tables, one per text column.
   * @return The feature table names
   */
  public String[] getFeatureTables();

  /**
   * Gets the case identifier column.
   * @return the case identifier
   */
  public String getCaseId();
}
