package oracle.dmt.jdm.transform;

/**
 * OraTransformation - public interface of all the mining transformations
 * (binning, normalize, clipping, text and expression transformations).
 * A transformation reads its input data and writes its output data, a table
 * or a view, when it is run by a transformation task.
 *
 */
public interface OraTransformation
{
  /**
   * Gets the Mining Data URI representing the input for the transformation
   * @return The Mining Data URI representing the input for the transformation
   */
  public String getTransformInputData();

  /**
   * Sets the input for the transformation
   * @param dataURI input for the transformation
   */
  public void setTransformInputData(String dataURI);

  /**
   * Gets the Mining Data URI representing the output of the transformation
   * @return The Mining Data URI representing the output of the transformation
   */
  public String getTransformOutputData();

  /**
   * Sets the output for the transformation
   * @param dataURI output for the transformation
   */
  public void setTransformOutputData(String dataURI);

  /**
   * Sets the list of columns of the input data that are not transformed.
   * @param excludeColumnList Names of the excluded columns
   */
  public void setExcludeColumnList(String excludeColumnList[]);
}
