package oracle.dmt.jdm.algorithm.ocluster;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * O-Cluster settings, kept as OCLT_SENSITIVITY and OCLT_MAX_BUFFER. The number
 * of clusters belongs to the clustering settings.
 */
public class OraOClusterSettings extends OraAlgorithmSettings
{
  /**
   * What the getters report when nothing is stored.
   */
  private static final double DEFAULT_SENSITIVITY = 0.5;
  private static final int DEFAULT_MAX_BUFFER_SIZE = 50000;

  protected OraOClusterSettings(OraConnection dmeConn, OraFactory parentFactory)
    throws JDMException
  {
    super(dmeConn, parentFactory, OraMiningAlgorithm.oCluster, "ALGO_O_CLUSTER");
  }

  /**
   * Sets the sensitivity, from 0 through 1: the higher it is, the more
   * clusters are found.
   * @param sensitivity
   */
  public void setSensitivity(double sensitivity)
  {
    getValidationHandler().validateNumber(sensitivity, 0.0, 1.0, "sensitivity");
    setValue("OCLT_SENSITIVITY", Double.toString(sensitivity));
  }

  /**
   * The default value is 0.5.
   * @return double
   */
  public double getSensitivity()
  {
    String valueStr = getValue("OCLT_SENSITIVITY");
    if (valueStr == null)
      return DEFAULT_SENSITIVITY;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the maximum number of cases held in the buffer, at least 1.
   * @param maxBufferSize
   */
  public void setMaxBufferSize(int maxBufferSize)
  {
    getValidationHandler().validateNumber(maxBufferSize, 1, "maxBufferSize");
    setValue("OCLT_MAX_BUFFER", Integer.toString(maxBufferSize));
  }

  /**
   * The default value is 50000.
   * @return int
   */
  public int getMaxBufferSize()
  {
    String valueStr = getValue("OCLT_MAX_BUFFER");
    if (valueStr == null)
      return DEFAULT_MAX_BUFFER_SIZE;
    else
      return Integer.parseInt(valueStr);
  }
}
