/* Stand-in for the JSR-73 API type javax.datamining.supervised.SupervisedSettings: only the members this library calls. */
package javax.datamining.supervised;

import javax.datamining.JDMException;
import javax.datamining.base.BuildSettings;

public interface SupervisedSettings extends BuildSettings
{
  String getTargetAttributeName();
  void setTargetAttributeName(String name) throws JDMException;
}
