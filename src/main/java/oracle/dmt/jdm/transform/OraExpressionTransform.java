package oracle.dmt.jdm.transform;

import java.util.Map;

/**
 * OraExpressionTransform - public interface of expression transformation
 *
 */
public interface OraExpressionTransform extends OraTransformation
{
  /**
   * This method allows users to add an expression on top of an
   * existing attribute, e.g. concatenating the values of two
   * attributes.
   * The name of the attribute which contains
   * the output of this expression must be the same as the
   * attribute_name value used in this call.
   *
   * @param attributeName Attribute name
   * @param expression Expression
   * @param reverseExpression Reverse expression
   */
  public void addAttributeExpression(String attributeName,
                                     String expression,
                                     String reverseExpression);
  
  /**
   * Similar to previous method, this method allows users to add an expression on 
   * top of an existing attribute, e.g. concatenating the values of two
   * attributes. The name of the attribute which contains
   * the output of this expression must be the same as the
   * attribute_name value used in this call.
   * 
   * In addition, this method allows the user to enter attribute specification information 
   * for the transformed attribute.
   * 
   * @param attributeName Attribute name
   * @param expression Expression
   * @param reverseExpression Reverse expression
   * @param attributeSpec Attribute specification
   */
  public void addAttributeExpression(String attributeName,
                                     String expression,
                                     String reverseExpression,
                                     String attributeSpec);
  
  /**
   * Retrieve all attribute expression transformations
   * @return Map The collections of all attribute transformations
   *
   */
  public Map getAttributeExpressionMap();
  
  /**
   * Remove a transformation expression corresponding to a trasformation expression
   * associated with the attributeName
   * 
   * @attributeName Attribute name
   */
  public void removeAttributeExpression(String attributeName);

  /**
   * A single expression element of the transformation.
   */
  public interface OraExpressionElement 
  {
    public String getExpression();
    /**
     * In OraExpressionElementImpl this may be null, because a reverse expression is optional; the
     * table insert then writes SQL NULL.
     */
    public String getInverseExpression();
    /**
     * In OraExpressionElementImpl this is part [2] of the split attribute name, which is also the
     * element's key in the expression map.
     */
    public String getInputAttributeName();
  }
}
