/* Stand-in for the JSR-73 API type javax.datamining.supervised.classification.ClassificationApplyContent: only the members this library calls. */
package javax.datamining.supervised.classification;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.datamining.Enum;
import javax.datamining.JDMException;

public class ClassificationApplyContent extends Enum
{
  /** Every instance by name, the extensions too; declared before the constants, which fill it. */
  private static final Map s_values = new LinkedHashMap();

  public static final ClassificationApplyContent cost = new ClassificationApplyContent("cost");
  public static final ClassificationApplyContent nodeId = new ClassificationApplyContent("nodeId");
  public static final ClassificationApplyContent predictedCategory = new ClassificationApplyContent("predictedCategory");
  public static final ClassificationApplyContent probability = new ClassificationApplyContent("probability");

  private ClassificationApplyContent(String name)
  {
    super(name);
    s_values.put(name, this);
  }

  /** The instance of the given name; an unknown name is an error. */
  public static ClassificationApplyContent valueOf(String name) throws JDMException
  {
    ClassificationApplyContent value = (ClassificationApplyContent)s_values.get(name);
    if (value == null)
      throw new JDMException("Unknown ClassificationApplyContent: " + name);
    return value;
  }

  /** Adds an instance of the given name, which valueOf then returns; a known name is kept as it is. */
  public static void addExtension(String name) throws JDMException
  {
    if (!s_values.containsKey(name))
      new ClassificationApplyContent(name);
  }
}
