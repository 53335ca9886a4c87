/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationApplyContent: only the members this library calls. */
package javax.datamining.supervised.classification;

import javax.datamining.Enum;
import javax.datamining.JDMException;

public class ClassificationApplyContent extends Enum
{
  public static final ClassificationApplyContent cost = new ClassificationApplyContent("cost");
  public static final ClassificationApplyContent nodeId = new ClassificationApplyContent("nodeId");
  public static final ClassificationApplyContent predictedCategory = new ClassificationApplyContent("predictedCategory");
  public static final ClassificationApplyContent probability = new ClassificationApplyContent("probability");

  private ClassificationApplyContent(String name)
  {
    super(name);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static ClassificationApplyContent valueOf(String name) throws JDMException
  {
    return (ClassificationApplyContent)valueOf(ClassificationApplyContent.class, name);
  }

  /**
   * Adds an instance of the given name, which valueOf then returns; a known name is kept as it is
   * (the Enum constructor registers only the first instance of a name).
   */
  public static void addExtension(String name) throws JDMException
  {
    new ClassificationApplyContent(name);
  }
}
