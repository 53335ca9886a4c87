package oracle.dmt.jdm.resource;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.resource.PersistenceOption;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;

/**
 * Answers the capability questions of a connection from the tables of
 * OraCapabilities: the supported functions, the algorithms of each function,
 * the tasks of each function and algorithm, and the object types kept for
 * each persistence option.
 */
public class OraSupportManagerImpl extends OraCapabilities implements OraSupportManager
{
  private OraConnection m_dmeConn = null;

  /**
   * The manager reports its errors through the given connection.
   */
  OraSupportManagerImpl(OraConnection dmeConn)
  {
    m_dmeConn = dmeConn;
  }

  /**
   * Obtain an array of supported function types.
   *
   * @return array of MiningFunction objects
   */
  public MiningFunction[] getSupportedFunctions()
  {
    MiningFunction[] functions = new MiningFunction[SUPPORTRED_FUNCTIONS.length];
    try
    {
      for (int i = 0; i < SUPPORTRED_FUNCTIONS.length; i++)
      {
        functions[i] = MiningFunction.valueOf(SUPPORTRED_FUNCTIONS[i]);
      }
    }
    catch (JDMException jdmExp)
    {
      // Every name in the table is a standard or registered function.
      m_dmeConn.createRuntimeException(
        OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, jdmExp);
    }
    return functions;
  }

  /**
   * Obtains the array of algorithms supported for a function.
   *
   * @param function function type whose algorithms are returned
   * @return array of MiningAlgorithm objects
   * @throws JDMException
   */
  public MiningAlgorithm[] getSupportedAlgorithms(MiningFunction function)
    throws JDMException
  {
    m_dmeConn.getValidationHandler().validateNotNull(function, "function");
    // An unsupported function is reported by getIndex.
    String[] names = SUPPORTRED_FUNC_ALGORITHMS[getIndex(SUPPORTRED_FUNCTIONS, function.name())];
    MiningAlgorithm[] algorithms = new MiningAlgorithm[names.length];
    for (int i = 0; i < names.length; i++)
    {
      algorithms[i] = MiningAlgorithm.valueOf(names[i]);
    }
    return algorithms;
  }

  /**
   * Checks whether a function, with an algorithm if one is given, supports a
   * task type.
   *
   * @param function function type
   * @param algorithm algorithm type, or null to check the function alone
   * @param taskType task type
   * @return whether the task is supported
   * @throws JDMException
   */
  public boolean supportsCapability(MiningFunction function,
                                    MiningAlgorithm algorithm,
                                    MiningTask taskType)
    throws JDMException
  {
    OraValidationHandler v = m_dmeConn.getValidationHandler();
    v.validateNotNull(function, "function");
    v.validateNotNull(taskType, "taskType");

    if (!getMatch(SUPPORTRED_FUNCTIONS, function.name()))
    {
      return false;
    }
    int funcIndex = getIndex(SUPPORTRED_FUNCTIONS, function.name());
    if (!getMatch(SUPPORTED_FUNC_TASKS[funcIndex], taskType.name()))
    {
      return false;
    }
    if (algorithm == null)
    {
      return true;
    }
    // The algorithm must belong to the function and support the task itself.
    if (!getMatch(SUPPORTRED_FUNC_ALGORITHMS[funcIndex], algorithm.name()))
    {
      return false;
    }
    int algoIndex = getIndex(SUPPORTED_ALGO_TASKS_INDEX, algorithm.name());
    return getMatch(SUPPORTRED_ALGO_TASKS[algoIndex], taskType.name());
  }

  /**
   * Checks whether objects of a type are kept with a persistence option.
   *
   * @param objectType the object type
   * @param option the persistence option
   * @return whether the type is kept that way
   * @throws JDMException
   */
  public boolean supportsCapability(NamedObject objectType,
                                    PersistenceOption option)
    throws JDMException
  {
    OraValidationHandler v = m_dmeConn.getValidationHandler();
    v.validateNotNull(objectType, "objectType");
    v.validateNotNull(option, "option");
    return getMatch(OBJECT_PERSISTENCE[getIndex(PERSISTENCE_OPTIONS, option.name())],
                    objectType.name());
  }

  /**
   * Obtain an array of the object types kept with a persistence option.
   *
   * @param option the persistence option
   * @return array of NamedObject types
   */
  public NamedObject[] getNamedObjects(PersistenceOption option)
  {
    m_dmeConn.getValidationHandler().validateNotNull(option, "option");
    String[] names = OBJECT_PERSISTENCE[getIndex(PERSISTENCE_OPTIONS, option.name())];
    NamedObject[] objectTypes = new NamedObject[names.length];
    try
    {
      for (int i = 0; i < names.length; i++)
      {
        objectTypes[i] = NamedObject.valueOf(names[i]);
      }
    }
    catch (JDMException jdmExp)
    {
      // Every name in the table is a standard or registered object type.
      m_dmeConn.createRuntimeException(
        OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, jdmExp);
    }
    return objectTypes;
  }
}
