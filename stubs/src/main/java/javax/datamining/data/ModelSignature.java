/* Stand-in for the JSR-73 API type javax.datamining.data.ModelSignature: only the members this library calls. */
package javax.datamining.data;

import java.util.Collection;
import javax.datamining.JDMException;

public interface ModelSignature
{
  Collection getAttributes();
  SignatureAttribute getAttribute(String attributeName) throws JDMException;
}
