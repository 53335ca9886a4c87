/* Stand-in for the JSR-73 API type javax.datamining.resource.Connection: only the members this library calls. */
package javax.datamining.resource;

import java.util.Collection;
import javax.datamining.ExecutionHandle;
import javax.datamining.Factory;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

public interface Connection
{
  void close() throws JDMException;
  Factory getFactory(String objectName) throws JDMException;
  ConnectionMetaData getMetaData();
  MiningFunction[] getSupportedFunctions();
  MiningAlgorithm[] getSupportedAlgorithms(MiningFunction functionType) throws JDMException;
  void saveObject(String objectName, MiningObject object, boolean replace) throws JDMException;
  void renameObject(String oldObjectName, String newObjectName, NamedObject objectType) throws JDMException;
  void removeObject(String objectName, NamedObject objectType) throws JDMException;
  MiningObject retrieveObject(String objectName, NamedObject objectType) throws JDMException;
  Collection getObjectNames(NamedObject objectType) throws JDMException;
  ExecutionHandle execute(String taskName) throws JDMException;
  boolean doesObjectExist(String name, NamedObject objectType) throws JDMException;
}
