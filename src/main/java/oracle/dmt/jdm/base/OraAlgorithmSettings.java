package oracle.dmt.jdm.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.base.AlgorithmSettings;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * <code>OraAlgorithmSettings</code> is the base class of all the algorithm
 * settings. Like the build settings, the algorithm settings are kept as
 * name/value pairs, under the setting names the database uses
 * (ALGO_NAME, NABS_SINGLETON_THRESHOLD, SVMS_KERNEL_FUNCTION, ...). The
 * values are strings: {@link OraBuildSettings} copies this map into its
 * settings table when it is saved, and gives the rows back through
 * {@link #setAlgorithmSettingsMap(Map)} when it is retrieved. Only the rows of
 * the algorithm are kept: the build settings hold the others, and a copy here
 * would overwrite their later changes when the settings are saved again.
 */
public abstract class OraAlgorithmSettings extends OraDMObject
                                           implements AlgorithmSettings
{
  /** The mining algorithm of these settings */
  private MiningAlgorithm m_miningAlgorithm = null;

  /** Name/value pairs of the algorithm settings; a null value is not stored */
  private Map m_algoSettingsMap = new HashMap();

  /** The prefixes of the setting names of each algorithm, after its ALGO_NAME value */
  private static final String[][] ALGORITHM_SETTING_PREFIXES = {
    {"ALGO_NAIVE_BAYES", "NABS_"},
    {"ALGO_ADAPTIVE_BAYES_NETWORK", "ABNS_"},
    {"ALGO_SUPPORT_VECTOR_MACHINES", "SVMS_"},
    {"ALGO_DECISION_TREE", "TREE_"},
    {"ALGO_GENERALIZED_LINEAR_MODEL", "GLMS_", "ODMS_MISSING_VALUE_TREATMENT"},
    {"ALGO_KMEANS", "KMNS_"},
    {"ALGO_O_CLUSTER", "OCLT_"},
    {"ALGO_NONNEGATIVE_MATRIX_FACTOR", "NMFS_"}};

  /**
   * Constructor.
   * @param dmeConn       The Connection instance
   * @param parentFactory The factory used to create these settings
   * @param algorithm     The mining algorithm of these settings
   * @param algorithmName The database name of the algorithm, kept as the
   *                      ALGO_NAME setting
   * @throws JDMException
   */
  protected OraAlgorithmSettings(OraConnection dmeConn,
                                 OraFactory parentFactory,
                                 MiningAlgorithm algorithm,
                                 String algorithmName)
    throws JDMException
  {
    super(dmeConn, parentFactory);
    m_miningAlgorithm = algorithm;
    setValue("ALGO_NAME", algorithmName);
  }

  /**
   * Returns the mining algorithm of these settings.
   * @return the mining algorithm
   */
  public MiningAlgorithm getMiningAlgorithm()
  {
    return m_miningAlgorithm;
  }

  /**
   * Returns the name/value pairs of these settings, the ALGO_NAME setting
   * included. The map itself is returned, not a copy.
   * @return map of setting names to string values
   */
  public Map getAlgorithmSettingsMap()
  {
    return m_algoSettingsMap;
  }

  /**
   * Replaces the name/value pairs of these settings with the rows of this
   * algorithm (ALGO_NAME and the names with its prefixes) of the given map,
   * as read back from a settings table.
   * @param algoSettingsMap map of setting names to string values
   */
  public void setAlgorithmSettingsMap(Map algoSettingsMap)
  {
    String algorithmName = getValue("ALGO_NAME");
    String[] prefixes = {algorithmName};
    for (int i = 0; i < ALGORITHM_SETTING_PREFIXES.length; i++)
    {
      if (ALGORITHM_SETTING_PREFIXES[i][0].equals(algorithmName))
        prefixes = ALGORITHM_SETTING_PREFIXES[i];
    }
    m_algoSettingsMap = new HashMap();
    m_algoSettingsMap.put("ALGO_NAME", algorithmName);
    Iterator keys = algoSettingsMap.keySet().iterator();
    while (keys.hasNext())
    {
      String key = (String)keys.next();
      for (int i = 1; i < prefixes.length; i++)
      {
        if (key.startsWith(prefixes[i]))
          m_algoSettingsMap.put(key, algoSettingsMap.get(key));
      }
    }
  }

  /**
   * Associates a value with a setting name; null clears the setting.
   * @param key   setting name
   * @param value setting value
   */
  protected synchronized void setValue(String key, String value)
  {
    m_algoSettingsMap.put(key, value);
  }

  /**
   * Returns the value of a setting, or null when it is not set.
   * @param key setting name
   * @return the value
   */
  protected String getValue(String key)
  {
    return (String)m_algoSettingsMap.get(key);
  }
}
