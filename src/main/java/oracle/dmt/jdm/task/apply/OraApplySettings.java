package oracle.dmt.jdm.task.apply;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;
import javax.datamining.task.apply.ApplySettings;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Base class of the apply settings of every mining function. The settings map
 * apply contents (prediction, probability, cluster identifier, ...) to output
 * columns. A mapping is kept as three parallel entries: the content in
 * m_contents, the output column in m_contentAttrNames and, except for the base
 * names of mode 4, a value in m_contentAttrVals: the category (or cluster or
 * feature identifier) in mode 2, the rank in mode 3.
 *
 * <p>Output modes (m_applyOutputMode):</p>
 * <ul>
 * <li>1 - nothing mapped: every prediction with the default columns</li>
 * <li>2 - contents of given categories (mapByCategory)</li>
 * <li>3 - contents of given ranks (mapByRank); the top prediction is rank 1
 *     (mapTopPrediction)</li>
 * <li>4 - every prediction, in columns of the given base names (mapPredictions)</li>
 * </ul>
 * A mapping of another mode replaces the mappings made before. Apply settings
 * are kept in the connection's memory, not in the database.
 */
public abstract class OraApplySettings extends OraMiningObject implements ApplySettings
{
  /** Function of the models these settings apply. */
  protected MiningFunction m_function = null;
  /** Source attribute names mapped to output column names. */
  protected Map m_SDMap = null;
  protected int m_applyOutputMode = 1;
  /** Mapped contents, output columns and values, one entry per mapping. */
  protected Vector m_contents = null;
  protected Vector m_contentAttrNames = null;
  protected Vector m_contentAttrVals = null;
  /** Number of ranks mapped in mode 3. */
  protected int m_topN = 0;
  protected String m_costMatrixName = null;
  /** 1 if the cost matrix of the model is used, 0 otherwise. */
  protected int m_useCostMatrixFromModel = 0;
  /**
   * Mappings made by mapByRank: rank (Integer) to a map from content to output
   * column. Null when no rank is mapped.
   */
  protected HashMap m_rankContentMap = null;
  /** Output names of the last toSQL, in select-list order. */
  protected Vector m_attrNames = null;
  /** How the last toSQL's output is read back into a record (see OraRecordApplyTask). */
  protected int m_attrMapping = 1;
  /** Whether the node identifier of the prediction is output. */
  protected boolean _enableNodeId = false;
  private boolean m_fromTop = true;

  /**
   * @param dmeConn connection
   * @param factory the factory that created the settings
   * @param function mining function of the models applied
   * @throws JDMException on failures
   */
  protected OraApplySettings(OraConnection dmeConn, OraFactory factory, MiningFunction function)
    throws JDMException
  {
    super(dmeConn, factory, NamedObject.applySettings);
    m_function = function;
  }

  //------ Methods implemented by the subclasses ------

  /**
   * Returns the apply query on a_record: element 0 the select part, element 1
   * the text that follows the FROM part, or null. Fills m_attrNames and sets
   * m_attrMapping.
   * @param modelName model applied
   * @return the two parts
   * @throws JDMException if a mapped content is not supported
   */
  protected abstract String[] toSQL(String modelName) throws JDMException;

  /**
   * Returns the column of the apply query that holds the content mapped to the
   * given output name.
   * @param destAttrName output name
   * @return column name, or null
   */
  protected abstract String getPredictionColName(String destAttrName);

  //------ Properties ------

  public MiningFunction getFunction()
  {
    return m_function;
  }

  public void setSourceDestinationMap(Map sourceDestinationMap)
  {
    m_SDMap = sourceDestinationMap;
  }

  public void setCostMatrixName(String costMatrixName) throws JDMException
  {
    if (costMatrixName != null)
    {
      getValidationHandler().validateObjectName(costMatrixName, "costMatrixName",
                                                NamedObject.costMatrix);
    }
    m_costMatrixName = costMatrixName;
  }

  public String getCostMatrixName()
  {
    return m_costMatrixName;
  }

  /**
   * @return 1 if the cost matrix of the model is used, 0 otherwise
   */
  public int useCMFromModel()
  {
    return m_useCostMatrixFromModel;
  }

  /**
   * Makes the apply query output the node identifier of the prediction.
   * @param enable true to output it
   */
  public void enableNodeId(boolean enable)
  {
    _enableNodeId = enable;
  }

  Vector getAttributeNames()
  {
    return m_attrNames;
  }

  int getAttributeMapping()
  {
    return m_attrMapping;
  }

  //------ Mappings ------

  /**
   * Maps the content of the given category to an output column (mode 2).
   * @param content apply content
   * @param categoryValue category, cluster or feature identifier
   * @param destinationAttrName output column
   * @throws JDMException if an argument is null
   */
  protected void mapByCategory(Object content, Object categoryValue, String destinationAttrName)
    throws JDMException
  {
    getValidationHandler().validateNotNull(content, "content");
    getValidationHandler().validateNotNull(categoryValue, "categoryValue");
    getValidationHandler().validateNotNull(destinationAttrName, "destinationAttrName");
    setOutputMode(2);
    addMapping(content, destinationAttrName, categoryValue);
  }

  /**
   * Maps the content of ranks 1 to n to the n output columns given (mode 3). A
   * null name leaves that rank unmapped.
   * @param content apply content
   * @param destPhysAttrNameArray output column of each rank
   * @param fromTop true if ranks count from the top
   * @throws JDMException if an argument is null
   */
  protected void mapByRank(Object content, String[] destPhysAttrNameArray, boolean fromTop)
    throws JDMException
  {
    getValidationHandler().validateNotNull(content, "content");
    getValidationHandler().validateNotNull(destPhysAttrNameArray, "destPhysAttrNameArray");
    setOutputMode(3);
    if (m_rankContentMap == null)
    {
      m_rankContentMap = new HashMap();
    }
    for (int i = 0; i < destPhysAttrNameArray.length; i++)
    {
      if (destPhysAttrNameArray[i] == null)
        continue;
      Integer rank = new Integer(i + 1);
      addMapping(content, destPhysAttrNameArray[i], rank);
      HashMap rankContents = (HashMap) m_rankContentMap.get(rank);
      if (rankContents == null)
      {
        rankContents = new HashMap();
        m_rankContentMap.put(rank, rankContents);
      }
      rankContents.put(content, destPhysAttrNameArray[i]);
    }
    m_topN = Math.max(m_topN, destPhysAttrNameArray.length);
    m_fromTop = fromTop;
  }

  /**
   * Maps the content of the top prediction to an output column (mode 3, rank 1).
   * @param content apply content
   * @param destPhysAttrName output column
   */
  protected void mapTopPrediction(Object content, String destPhysAttrName)
  {
    getValidationHandler().validateNotNull(content, "content");
    getValidationHandler().validateNotNull(destPhysAttrName, "destPhysAttrName");
    setOutputMode(3);
    addMapping(content, destPhysAttrName, new Integer(1));
    m_topN = Math.max(m_topN, 1);
  }

  /**
   * Maps the content of every prediction to columns of the given base name (mode 4).
   * @param content apply content
   * @param baseDestPhysAttrName base name of the output columns
   */
  protected void mapPredictions(Object content, String baseDestPhysAttrName)
  {
    getValidationHandler().validateNotNull(content, "content");
    getValidationHandler().validateNotNull(baseDestPhysAttrName, "baseDestPhysAttrName");
    setOutputMode(4);
    addMapping(content, baseDestPhysAttrName, null);
  }

  // A mapping of another mode replaces the previous mappings.
  private void setOutputMode(int mode)
  {
    if ((m_applyOutputMode != mode) || (m_contents == null))
    {
      m_contents = new Vector();
      m_contentAttrNames = new Vector();
      m_contentAttrVals = new Vector();
      m_rankContentMap = null;
      m_topN = 0;
      m_fromTop = true;
    }
    m_applyOutputMode = mode;
  }

  // An output column holds one content: mapping it again replaces the mapping.
  private void addMapping(Object content, String destName, Object value)
  {
    int ix = m_contentAttrNames.indexOf(destName);
    if (ix < 0)
    {
      m_contents.add(content);
      m_contentAttrNames.add(destName);
      if (value != null)
        m_contentAttrVals.add(value);
    }
    else
    {
      m_contents.set(ix, content);
      if (value != null)
        m_contentAttrVals.set(ix, value);
    }
  }

  //------ Mapping queries ------

  /**
   * @return the contents mapped, each once, in mapping order; null if none
   */
  protected Object[] getMappedContentsEnums()
  {
    if ((m_contents == null) || (m_contents.size() == 0))
      return null;
    Vector contents = new Vector();
    for (int i = 0; i < m_contents.size(); i++)
    {
      if (!contents.contains(m_contents.elementAt(i)))
        contents.add(m_contents.elementAt(i));
    }
    return toContentArray(contents);
  }

  /**
   * @param destinationAttrName output column
   * @return the content mapped to the column, or null
   * @throws JDMException if the name is null
   */
  protected Object getContentEnum(String destinationAttrName) throws JDMException
  {
    getValidationHandler().validateNotNull(destinationAttrName, "destinationAttrName");
    int ix = indexOfName(destinationAttrName);
    return ((ix < 0) || (m_contents == null)) ? null : m_contents.elementAt(ix);
  }

  /**
   * @param destinationAttrName output column
   * @return the category (cluster, feature) mapped to the column in mode 2, or null
   * @throws JDMException if the name is null
   */
  protected Object getContentAttrValue(String destinationAttrName) throws JDMException
  {
    getValidationHandler().validateNotNull(destinationAttrName, "destinationAttrName");
    int ix = indexOfName(destinationAttrName);
    if ((ix < 0) || (m_applyOutputMode != 2) || (m_contentAttrVals == null))
      return null;
    return m_contentAttrVals.elementAt(ix);
  }

  /**
   * @return the categories (cluster, feature identifiers) mapped in mode 2, each
   *         once; null if none
   */
  public Object[] getMappedCategories()
  {
    if ((m_applyOutputMode != 2) || (m_contentAttrVals == null) || (m_contentAttrVals.size() == 0))
      return null;
    Vector categories = new Vector();
    for (int i = 0; i < m_contentAttrVals.size(); i++)
    {
      if (!categories.contains(m_contentAttrVals.elementAt(i)))
        categories.add(m_contentAttrVals.elementAt(i));
    }
    return categories.toArray();
  }

  /**
   * @param categoryValue category (cluster, feature identifier)
   * @return the contents mapped for the category
   */
  protected Object[] getContentsByCategoryEnums(Object categoryValue)
  {
    return getContentsByValue(2, categoryValue);
  }

  /**
   * @param rank rank (1 is the top)
   * @return the contents mapped for the rank
   */
  protected Object[] getContentsByRankEnums(int rank)
  {
    return getContentsByValue(3, new Integer(rank));
  }

  private Object[] getContentsByValue(int mode, Object value)
  {
    if ((m_applyOutputMode != mode) || (m_contents == null) || (m_contentAttrVals == null))
      return null;
    Vector contents = new Vector();
    for (int i = 0; i < m_contentAttrVals.size(); i++)
    {
      if (value.equals(m_contentAttrVals.elementAt(i)) && !contents.contains(m_contents.elementAt(i)))
        contents.add(m_contents.elementAt(i));
    }
    return toContentArray(contents);
  }

  /**
   * @param categoryValue category (cluster, feature identifier)
   * @param content apply content
   * @return the output column of the content of the category; for a content
   *         mapped to every prediction, the base name followed by "_" and the
   *         category; null if not mapped
   * @throws JDMException if an argument is null
   */
  protected String getMappedDestinationAttrName(Object categoryValue, Object content)
    throws JDMException
  {
    getValidationHandler().validateNotNull(categoryValue, "categoryValue");
    getValidationHandler().validateNotNull(content, "content");
    if (m_applyOutputMode == 4)
    {
      String baseName = getMappedBaseDestinationAttributeName(content);
      return (baseName == null) ? null : baseName + "_" + categoryValue;
    }
    return getMappedName(2, categoryValue, content);
  }

  /**
   * @param rank rank (1 is the top)
   * @param content apply content
   * @return the output column of the content of the rank, or null
   * @throws JDMException if the content is null
   */
  protected String getMappedDestinationAttrName(int rank, Object content) throws JDMException
  {
    getValidationHandler().validateNotNull(content, "content");
    return getMappedName(3, new Integer(rank), content);
  }

  /**
   * @param content apply content
   * @return the first output column the content is mapped to, or null
   * @throws JDMException if the content is null
   */
  protected String getMappedDestinationAttrName(Object content) throws JDMException
  {
    getValidationHandler().validateNotNull(content, "content");
    if (m_contents == null)
      return null;
    int ix = m_contents.indexOf(content);
    return (ix < 0) ? null : (String) m_contentAttrNames.elementAt(ix);
  }

  private String getMappedName(int mode, Object value, Object content)
  {
    if ((m_applyOutputMode != mode) || (m_contents == null) || (m_contentAttrVals == null))
      return null;
    for (int i = 0; i < m_contentAttrVals.size(); i++)
    {
      if (value.equals(m_contentAttrVals.elementAt(i)) && content.equals(m_contents.elementAt(i)))
        return (String) m_contentAttrNames.elementAt(i);
    }
    return null;
  }

  /**
   * @param content apply content
   * @return the base name the content of every prediction is mapped to (mode 4), or null
   */
  protected String getMappedBaseDestinationAttributeName(Object content)
  {
    if ((m_applyOutputMode != 4) || (m_contents == null))
      return null;
    int ix = m_contents.indexOf(content);
    return (ix < 0) ? null : (String) m_contentAttrNames.elementAt(ix);
  }

  /**
   * @param content apply content
   * @return every output column the content is mapped to
   */
  protected String[] getMappedDestinationAttributeNames(Object content)
  {
    Vector names = new Vector();
    if (m_contents != null)
    {
      for (int i = 0; i < m_contents.size(); i++)
      {
        if (m_contents.elementAt(i).equals(content))
          names.add(m_contentAttrNames.elementAt(i));
      }
    }
    String[] nameArray = new String[names.size()];
    names.copyInto(nameArray);
    return nameArray;
  }

  /**
   * @param destinationAttrName output column
   * @return the rank mapped to the column, or null if it is not mapped by rank
   * @throws JDMException if the name is null
   */
  public Integer getRank(String destinationAttrName) throws JDMException
  {
    getValidationHandler().validateNotNull(destinationAttrName, "destinationAttrName");
    int ix = indexOfName(destinationAttrName);
    if ((ix < 0) || (m_applyOutputMode != 3) || (m_contentAttrVals == null))
      return null;
    return new Integer(((Number) m_contentAttrVals.elementAt(ix)).intValue());
  }

  /**
   * @return the number of ranks mapped, or null if none is
   */
  public Integer getRanks()
  {
    if ((m_applyOutputMode != 3) || (m_topN < 1))
      return null;
    return new Integer(m_topN);
  }

  public boolean isFromTop()
  {
    return m_fromTop;
  }

  private int indexOfName(String destinationAttrName)
  {
    return (m_contentAttrNames == null) ? -1 : m_contentAttrNames.indexOf(destinationAttrName);
  }

  // The array takes the class of the contents, so callers may cast it to the
  // content type's array.
  private static Object[] toContentArray(Vector contents)
  {
    if (contents.size() == 0)
      return new Object[0];
    Object[] array = (Object[]) java.lang.reflect.Array.newInstance(
      contents.elementAt(0).getClass(), contents.size());
    contents.copyInto(array);
    return array;
  }

  //------ Persistence ------

  /**
   * Apply settings live in the connection's memory: saving only names and dates them.
   * @param dmeConn connection
   * @param name settings name
   * @throws JDMException if the name is invalid
   */
  protected void saveObjectInDatabase(Connection dmeConn, String name) throws JDMException
  {
    doBeforeStore(name);
  }

  /**
   * Apply settings are read by apply tasks.
   * @return true
   */
  public boolean isInputObject()
  {
    return true;
  }
}
