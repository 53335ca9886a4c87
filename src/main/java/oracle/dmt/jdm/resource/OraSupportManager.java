/*
 * Declares the capability queries a connection answers: which functions are supported, the
 * algorithms of each function, whether a function, algorithm and task type go together, and which
 * object types each persistence option keeps.
 */
package oracle.dmt.jdm.resource;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.resource.PersistenceOption;

/**
 * Answers which functions, algorithms, tasks and object types the mining engine supports.
 */
public interface OraSupportManager
{
   public MiningFunction[] getSupportedFunctions();

   public MiningAlgorithm[] getSupportedAlgorithms(MiningFunction function)
      throws JDMException;

   /**
    * A null algorithm checks the function and task alone; otherwise the algorithm must also belong
    * to the function and support the task itself.
    */
   public boolean supportsCapability(MiningFunction function,
                                     MiningAlgorithm algorithm,
                                     MiningTask taskType)
      throws JDMException;

   public boolean supportsCapability(NamedObject objectType,
                                     PersistenceOption option)
      throws JDMException;

   public NamedObject[] getNamedObjects(PersistenceOption option);
}
