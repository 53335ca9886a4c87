/* Stand-in for the JSR-73 API type javax.datamining.algorithm.svm.KernelFunction: only the members this library calls. */
package javax.datamining.algorithm.svm;

import javax.datamining.Enum;

public class KernelFunction extends Enum
{
  public static final KernelFunction kGaussian = new KernelFunction("kGaussian");
  public static final KernelFunction kLinear = new KernelFunction("kLinear");

  private KernelFunction(String name)
  {
    super(name);
  }
}
