package oracle.dmt.jdm.algorithm.svm;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.svm.KernelFunction;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraAlgorithmSettings;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Support vector machine settings shared by classification and regression,
 * kept as SVMS_KERNEL_FUNCTION, SVMS_COMPLEXITY_FACTOR, SVMS_CONV_TOLERANCE,
 * SVMS_STD_DEV, SVMS_KERNEL_CACHE_SIZE and SVMS_ACTIVE_LEARNING.
 * The kernel function, the complexity factor and the standard deviation are
 * estimated by the database while they are not set.
 */
public abstract class OraSVMSettings extends OraAlgorithmSettings
{
  private static final double DEFAULT_TOLERANCE = 0.001;
  private static final int DEFAULT_KERNEL_CACHE_SIZE = 50000000;
  private static final boolean DEFAULT_ACTIVE_LEARNING = true;

  protected OraSVMSettings(OraConnection dmeConn, OraFactory parentFactory,
                           MiningAlgorithm algorithm)
    throws JDMException
  {
    super(dmeConn, parentFactory, algorithm, "ALGO_SUPPORT_VECTOR_MACHINES");
  }

  /**
   * Sets the kernel function, linear or gaussian.
   * @param kernelFunction
   */
  public void setKernelFunction(KernelFunction kernelFunction)
  {
    getValidationHandler().validateNotNull(kernelFunction, "kernelFunction");
    setValue("SVMS_KERNEL_FUNCTION", OraPLSQLMappings.getPLSQLConstant(kernelFunction));
  }

  /**
   * Null until a value is set: the database then chooses the kernel.
   * @return KernelFunction
   */
  public KernelFunction getKernelFunction()
  {
    String valueStr = getValue("SVMS_KERNEL_FUNCTION");
    if (valueStr == null)
      return null;
    else
      return OraPLSQLMappings.getKernelFunction(valueStr);
  }

  /**
   * Sets the complexity factor, greater than 0.
   * @param complexityFactor
   */
  public void setComplexityFactor(double complexityFactor)
  {
    getValidationHandler().validateNumber(complexityFactor, 0.0, Double.MAX_VALUE, false, true, "complexityFactor");
    setValue("SVMS_COMPLEXITY_FACTOR", Double.toString(complexityFactor));
  }

  /**
   * 0 until a value is set: the database then estimates it.
   * @return double
   */
  public double getComplexityFactor()
  {
    String valueStr = getValue("SVMS_COMPLEXITY_FACTOR");
    if (valueStr == null)
      return 0;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the convergence tolerance, greater than 0.
   * @param tolerance
   */
  public void setTolerance(double tolerance)
  {
    getValidationHandler().validateNumber(tolerance, 0.0, Double.MAX_VALUE, false, true, "tolerance");
    setValue("SVMS_CONV_TOLERANCE", Double.toString(tolerance));
  }

  /**
   * The default value is 0.001.
   * @return double
   */
  public double getTolerance()
  {
    String valueStr = getValue("SVMS_CONV_TOLERANCE");
    if (valueStr == null)
      return DEFAULT_TOLERANCE;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the standard deviation of the gaussian kernel, greater than 0.
   * @param standardDeviation
   */
  public void setStandardDeviation(double standardDeviation)
  {
    getValidationHandler().validateNumber(standardDeviation, 0.0, Double.MAX_VALUE, false, true, "standardDeviation");
    setValue("SVMS_STD_DEV", Double.toString(standardDeviation));
  }

  /**
   * 0 until a value is set: the database then estimates it.
   * @return double
   */
  public double getStandardDeviation()
  {
    String valueStr = getValue("SVMS_STD_DEV");
    if (valueStr == null)
      return 0;
    else
      return Double.parseDouble(valueStr);
  }

  /**
   * Sets the kernel cache size in bytes, at least 1.
   * @param kernelCacheSize
   */
  public void setKernelCacheSize(int kernelCacheSize)
  {
    getValidationHandler().validateNumber(kernelCacheSize, 1, "kernelCacheSize");
    setValue("SVMS_KERNEL_CACHE_SIZE", Integer.toString(kernelCacheSize));
  }

  /**
   * The default value is 50000000 bytes.
   * @return int
   */
  public int getKernelCacheSize()
  {
    String valueStr = getValue("SVMS_KERNEL_CACHE_SIZE");
    if (valueStr == null)
      return DEFAULT_KERNEL_CACHE_SIZE;
    else
      return Integer.parseInt(valueStr);
  }

  /**
   * Enables or disables active learning.
   * @param enableActiveLearning
   */
  public void useActiveLearning(boolean enableActiveLearning)
  {
    if (enableActiveLearning)
      setValue("SVMS_ACTIVE_LEARNING", "SVMS_AL_ENABLE");
    else
      setValue("SVMS_ACTIVE_LEARNING", "SVMS_AL_DISABLE");
  }

  /**
   * Active learning is enabled by default.
   * @return boolean
   */
  public boolean useActiveLearning()
  {
    String valueStr = getValue("SVMS_ACTIVE_LEARNING");
    if (valueStr == null)
      return DEFAULT_ACTIVE_LEARNING;
    else
      return OraPLSQLMappings.getActiveLearning(valueStr);
  }
}
