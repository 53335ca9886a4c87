/* Stand-in for the JSR-73 API type javax.datamining.attributeimportance.AttributeImportanceModel: only the members this library calls. */
package javax.datamining.attributeimportance;

import javax.datamining.base.Model;

public interface AttributeImportanceModel extends Model
{
}
