/* Stand-in for the JSR-73 API type javax.datamining.supervised.regression.RegressionApplyContent: only the members this library calls. */
package javax.datamining.supervised.regression;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class RegressionApplyContent extends Enum
{
  public static final RegressionApplyContent confidence = new RegressionApplyContent("confidence");
  public static final RegressionApplyContent predictedValue = new RegressionApplyContent("predictedValue");

  private RegressionApplyContent(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static RegressionApplyContent valueOf(String name) throws JDMException
  {
    return (RegressionApplyContent)valueOf(RegressionApplyContent.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new RegressionApplyContent(name);
  }
}
