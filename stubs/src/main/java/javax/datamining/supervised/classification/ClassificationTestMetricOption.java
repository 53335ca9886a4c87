/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationTestMetricOption: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.Enum;

public class ClassificationTestMetricOption extends Enum
{
  public static final ClassificationTestMetricOption confusionMatrix = new ClassificationTestMetricOption("confusionMatrix");
  public static final ClassificationTestMetricOption lift = new ClassificationTestMetricOption("lift");
  public static final ClassificationTestMetricOption receiverOperatingCharacteristics = new ClassificationTestMetricOption("receiverOperatingCharacteristics");

  private ClassificationTestMetricOption(String name)
  {
    super(name);
  }
}
