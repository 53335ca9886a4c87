package oracle.dmt.jdm.task.apply;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.NamedObject;
import javax.datamining.base.Model;
import javax.datamining.data.PhysicalDataRecord;
import javax.datamining.task.apply.RecordApplyTask;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.data.OraPhysicalDataRecord;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.classification.OraClassificationApplySettings;

/**
 * Applies a model to one in-memory record. The record's SQL is wrapped in a WITH clause, the apply
 * query runs against it, and the results are written back into that same record object.
 */
public class OraRecordApplyTask extends OraApplyTask implements RecordApplyTask
{

  /**
   * Create OraRecordApplyTask object.
   * @param dmeConn OraConnection
   * @throws javax.datamining.JDMException
   */
  OraRecordApplyTask(
    OraConnection     dmeConn,
    OraRecordApplyTaskFactory taskFactory
    ) throws JDMException
  {
    // No apply settings name is given here. execute looks settings up by name only when none have
    // been set yet.
    super(dmeConn, taskFactory, null);
  }

  /**
   * Create OraRecordApplyTask object.
   * @param dmeConn OraConnection
   * @param taskFactory OraRecordApplyTaskFactory
   * @param applyRecord PhysicalDataRecord
   * @param modelName String
   * @param applySettingsName String
   * @throws javax.datamining.JDMException
   */
  OraRecordApplyTask(
    OraConnection     dmeConn,
    OraRecordApplyTaskFactory taskFactory,
    PhysicalDataRecord applyRecord,
    String modelName,
    String applySettingsName) throws JDMException
  {
    super(dmeConn, taskFactory, applySettingsName);
    setModelName(modelName);
    // The record must be an OraPhysicalDataRecord, because execute needs both its SQL text and its
    // name/value map.
    setInputRecord(applyRecord);
  }

  private OraPhysicalDataRecord     m_inputRecord   = null;
  private Vector                    m_attrNames     = null;

  private final String DOUBLEQUOTE = "\"";

  private final String EMPTY = "";

  protected void mapJobArgs(){
    // no input data used by this type of task
  }

  protected void setupTaskInputs(String physDataSpec)
    throws JDMException
  {
    // no user input data used by this type of task
  }

  protected void prepareJobArguments(String physDataSpec)
    throws JDMException
  {
    // no job arguments used by this type of task
  }

  /**
   * Get the input record which will be processed by the prediction query.
   * @return PhysicalDataRecord
   */
  public PhysicalDataRecord getInputRecord()
  {
    return m_inputRecord;
  }

  /**
   * Set the input record which will be processed by the prediction query.
   * @param recValue PhysicalDataRecord
   * @throws javax.datamining.JDMException
   */
  public void setInputRecord(PhysicalDataRecord recValue) throws JDMException{
    getValidationHandler().validateNotNull(recValue, "record" );

    // Only OraPhysicalDataRecord provides toSQL and getAttributeNameValueMap, which toSQL and
    // execute both call.
    if(!(recValue instanceof OraPhysicalDataRecord))
    {
      createException(OraJDMBundleKeys.JDMR_INVALID_OBJECT_TYPE,
                      new Object[] { "PhysicalDataRecord" },
                      null);
    }
    m_inputRecord = (OraPhysicalDataRecord)recValue;
  }

  /**
   * Get the output record of the apply task, i.e. the input record
   * holding the apply results.
   * @return PhysicalDataRecord
   */
  public PhysicalDataRecord getOutputRecord(){
    // This is the same object as the input record. After execute, it holds the values read back
    // from the apply query.
    return m_inputRecord;
  }

  /**
   * Get the query string for getting model results on a physical record
   * @return String
   */
  private String toSQL() throws JDMException{
    // Builds "WITH a_record AS (<record select>) <apply select> [from a_record ] [<tail>]". A
    // first fragment that starts with a comma continues the WITH list, so " from a_record " is not
    // added there.
    String[] applySQL = m_applySettings.toSQL(m_modelName);
    // This must be refreshed here: execute reads m_attrNames only after calling toSQL, to map
    // result columns back onto the record.
    m_attrNames = m_applySettings.getAttributeNames();
    StringBuffer recordAttrs = new StringBuffer("WITH a_record AS  (");
    recordAttrs = recordAttrs.append(m_inputRecord.toSQL());
    recordAttrs = recordAttrs.append(") ").append(applySQL[0])
      .append(applySQL[0].startsWith(",") ? "" : " from a_record ");
    // The second fragment is optional and, when present, is appended as-is after the FROM part.
    if(applySQL[1] != null)
      recordAttrs = recordAttrs.append(applySQL[1]);
    return recordAttrs.toString();
  }

  /**
   * Get the task description
   * @return String
   */
  public String getTaskDescription(){
    // If the settings have not been loaded yet (execute loads them on demand), the model-type word
    // is left out of the text.
    String desc = "Successful record apply "
      +"task execution for ";
      if(m_applySettings != null) {
      if (m_applySettings instanceof oracle.dmt.jdm.supervised
       .classification.OraClassificationApplySettings) {
      desc += "classification";
    }
    else if (m_applySettings instanceof oracle.dmt.jdm.supervised
       .regression.OraRegressionApplySettings) {
      desc += "regression";
    }
    else if (m_applySettings instanceof oracle.dmt.jdm.clustering
       .OraClusteringApplySettings) {
      desc += "clustering";
    }
    else if (m_applySettings instanceof oracle.dmt.jdm.featureextraction
       .OraFeatureExtractionApplySettings) {
      desc += "feature extraction";
    }
     }
    desc += " model "+m_modelName+" and apply settings "+m_applySettingsName;
    return desc;
  }

  /**
   * Run the apply query on the input record and store the results in it.
   * @param dmeConn OraConnection
   * @param taskId Long
   * @throws javax.datamining.JDMException
   */
  public void execute(OraConnection        dmeConn,
                      Long  taskId) throws JDMException{
    // The order matters. Settings are loaded first, then the node id flag is set, then toSQL
    // builds the query and the attribute list, then values are bound, and finally the rows are
    // read back into the record.
    Connection        dbConn  = getDatabaseConnection();
    PreparedStatement pStmt   = null;
    ResultSet         result  = null;
    try
    {
      // Settings are loaded by name only on the first run; later runs reuse the loaded object.
      if(m_applySettings == null)
      {
        m_applySettings = (OraApplySettings)
          getConnection().retrieveObject(m_applySettingsName, NamedObject.applySettings);
      }
      // The node id flag has to be set before toSQL below, so that the generated query includes
      // the node column.
      if(m_applySettings instanceof OraClassificationApplySettings)
      {
        Model model = (Model)dmeConn.retrieveObject(m_modelName,NamedObject.model);
        // need a node id column for some of the classification algorithms
        if (MiningAlgorithm.decisionTree.equals(model.getMiningAlgorithm()) ||
          OraMiningAlgorithm.adaptiveBayesNetwork.equals(model.getMiningAlgorithm()))
          ((OraClassificationApplySettings)m_applySettings).enableNodeId(true);
      }
      String sqlStat = toSQL();
      pStmt = dbConn.prepareStatement(sqlStat);
      Map attrVals = m_inputRecord.getAttributeNameValueMap();

      // Bind values to input attributes in Input Record.
      Collection attrValuesColl = attrVals.values();
      // Placeholders are bound in the iteration order of the map's values(), so that order must
      // match the placeholders in the record's SQL. Only Number, String and Character values are
      // bound, and the index advances only when a value is bound.
      Iterator iter = attrValuesColl.iterator();
      int ix = 1;
      while (iter.hasNext())
      {
        Object o = iter.next();
        // Numbers are bound from their exact decimal form. For example, a Long above 2^53 keeps
        // all its digits, and 0.1 binds as 0.1.
        if (o instanceof Number)
          pStmt.setBigDecimal(ix++, (o instanceof BigDecimal) ? (BigDecimal)o : new BigDecimal(o.toString()));
        else if (o instanceof String || o instanceof Character)
          pStmt.setString(ix++, o.toString());
      }
      result = pStmt.executeQuery();

      // This holds the last suffix used per attribute name and is shared by all rows. For example,
      // PREDICTION maps to PREDICTION1 on the first row and PREDICTION2 on the next.
      HashMap lastPred = new HashMap();
      int attrNum = 0;
      Object currObj = null;
      int attrMapColType = m_applySettings.getAttributeMapping();
      String attrName = null;
      String recordAttrName = null;
      // currColumn is never reset between rows. In case 4 each row continues where the previous
      // one stopped: for ["2","A","B","1","C"], row one reads A and B, and row two reads C.
      int currColumn = 0;

      while (result.next())
      {
        // This is reset for every row, so case 4 reads exactly one item count per row.
        boolean ranking = true;
        // The loop bound is reset to the list size for each row. In case 4 it is then replaced by
        // that row's item count on the first pass.
        attrNum = m_attrNames.size();
        for(int i=0; i<attrNum; i++){
          attrName = (String)m_attrNames.elementAt(i);
          switch (attrMapColType)
          {
            case 1:
              recordAttrName = attrName;
              break;
            case 2:
              recordAttrName = getSequencedAttrName(lastPred, attrName);
              break;
            case 3:
              recordAttrName = getSequencedAttrName(lastPred, attrName);
              attrName = m_applySettings.getPredictionColName(attrName);
              break;
            case 4:
              /** The attribute names list starts with the number of items of the row,
              followed by the attribute names */
              if(ranking){
                attrNum = Integer.parseInt((String)m_attrNames.elementAt(currColumn++));
                /** the item count is read only once per row */
                ranking = false;
              }
              recordAttrName = (String)m_attrNames.elementAt(currColumn++);
              attrName = m_applySettings.getPredictionColName(recordAttrName);
              break;
            default: System.out.println("Invalid column type in ApplySettings "+attrMapColType);
          }
          // Strip surrounding double quotes from the column name.
          if(attrName.length() > 0)
          {
            String leadingSubStr = null;
            String trailingSubStr = null;
            leadingSubStr = (attrName.substring(0,1));
            if (DOUBLEQUOTE.equalsIgnoreCase(leadingSubStr))
              attrName = attrName.substring(1, attrName.length());
            trailingSubStr = (attrName.substring(attrName.length()-1, attrName.length()));
            if (DOUBLEQUOTE.equalsIgnoreCase(trailingSubStr))
              attrName = attrName.substring(0, attrName.length()-1);
          }
          // The column is looked up by the stripped name, but the value is stored under
          // recordAttrName, which keeps its own form, including any sequence suffix.
          currObj = result.getObject(attrName);
          if(currObj instanceof java.math.BigDecimal)
            currObj = new Double(((java.math.BigDecimal)currObj).doubleValue());

          m_inputRecord.setValue(recordAttrName, currObj);
        }
      }
    }
    catch (SQLException sqlExp)
    {
      // SQLException is turned into a JDMException. Only the result set and the statement are
      // closed below; the database connection is not closed here.
      createException(OraJDMBundleKeys.JDM_GENERIC_ERROR,
                      null,
                      sqlExp,
                      "2008",
                      new Object[] { getName() });
    }
    finally
    {
      if (result != null) try { result.close(); } catch (SQLException sqlExp) {/* ignored */}
      if (pStmt != null ) try { pStmt.close();  } catch (SQLException sqlExp) {/* ignored */}
    }
  }


  /**
   * Get the attribute name followed by its next sequence number
   * @param lastPred last sequence number per attribute name
   * @param attrName base attribute name
   * @return sequenced attribute name
   */
  private String getSequencedAttrName(HashMap lastPred, String attrName){
    // Increments and stores the counter for attrName. The first call for a name returns name +
    // "1", the second returns name + "2", and so on.
    int lastPredIndex = 0;
    Integer integerPredIndex = (Integer)lastPred.get(attrName);
    if(integerPredIndex != null )
      lastPredIndex = integerPredIndex.intValue();
    lastPredIndex++;
    lastPred.put(attrName, new Integer(lastPredIndex));
    return attrName + lastPredIndex;
  }
}
