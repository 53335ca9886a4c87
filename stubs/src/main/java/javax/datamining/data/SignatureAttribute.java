/* Stand-in for the JSR-73 API type javax.datamining.data.SignatureAttribute: only the members this library calls. */
package javax.datamining.data;

public interface SignatureAttribute
{
  String getName();
  AttributeType getAttributeType();
  AttributeDataType getDataType();
}
