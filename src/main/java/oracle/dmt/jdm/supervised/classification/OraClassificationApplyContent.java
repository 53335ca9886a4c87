/*
 * Adds two classification apply content names that the standard does not define, registering them
 * as extensions while the class initializes and exposing them as constants. Each private instance
 * calls addExtension and then valueOf. A JDMException is swallowed, which leaves that constant
 * null.
 */
package oracle.dmt.jdm.supervised.classification;

import javax.datamining.JDMException;
import javax.datamining.supervised.classification.ClassificationApplyContent;

public class OraClassificationApplyContent
{
  private ClassificationApplyContent content = null;
  
  private  OraClassificationApplyContent(String name) 
  {
    try 
    {
      ClassificationApplyContent.addExtension(name);
      content = ClassificationApplyContent.valueOf(name);
    } 
    catch (JDMException jdmExp) {
  }

 }
  
  /**
   * Must be declared before values, because static fields initialize in text order; placed after
   * it, names[0] would still be null when values is built.
   */
  private static final String[] names = {
    "probabilityLowerBound", 
    "probabilityUpperBound"
  };

  private static final OraClassificationApplyContent[] values = {
    new OraClassificationApplyContent(names[0]), 
    new OraClassificationApplyContent(names[1])
  };

  /**
   * Not JDM standard Attribute 
   * 
   */
  public static final
  ClassificationApplyContent probabilityLowerBound = 
    values[0].content;

  /**
   * Not JDM standard Attribute 
   * 
   */
  public static final
  ClassificationApplyContent probabilityUpperBound = 
    values[1].content;
  
}
