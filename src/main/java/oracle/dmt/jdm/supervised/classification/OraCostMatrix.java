package oracle.dmt.jdm.supervised.classification;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.CategorySet;
import javax.datamining.resource.Connection;

import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * A cost matrix gives the cost of predicting each target value for each
 * actual target value. It is saved as a table with the columns
 * ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE and COST, the form the mining
 * engine reads when the matrix is added to a model. The table comment starts
 * with CM_ and the data type of the target values, followed by the
 * description after ";Description:".
 */
public class OraCostMatrix extends OraMiningObject
{
  /**
   * Returns the target values of the matrix.
   *
   * @return the category set
   */
  public CategorySet getCategorySet()
  {
    return m_categorySet;
  }

  /**
   * Sets the cost of predicting predictedValue when the actual value is
   * actualValue. Both must be values of the category set.
   *
   * @param actualValue the actual target value
   * @param predictedValue the predicted target value
   * @param cost the cost
   */
  public void setValue(Object actualValue, Object predictedValue, double cost)
    throws JDMException
  {
    getValidationHandler().validateCategory(actualValue, "actualValue");
    getValidationHandler().validateCategory(predictedValue, "predictedValue");
    checkCategory(actualValue);
    checkCategory(predictedValue);
    m_costs.put(new CostKey(actualValue, predictedValue), new Double(cost));
  }

  /**
   * Returns the cost of predicting predictedValue when the actual value is
   * actualValue; 0 when no cost was set for the pair.
   *
   * @param actualValue the actual target value
   * @param predictedValue the predicted target value
   * @return the cost
   */
  public double getValue(Object actualValue, Object predictedValue)
    throws JDMException
  {
    getValidationHandler().validateCategory(actualValue, "actualValue");
    getValidationHandler().validateCategory(predictedValue, "predictedValue");
    checkCategory(actualValue);
    checkCategory(predictedValue);
    Double cost = (Double) m_costs.get(new CostKey(actualValue, predictedValue));
    return (cost == null) ? 0 : cost.doubleValue();
  }

  /**
   * A cost matrix is an input of build, test and apply.
   */
  public boolean isInputObject()
  {
    return true;
  }

  /* **********************************
   * PROTECTED IMPLEMENTATIONS
   * **********************************
  */

  /**
   * Creates the cost matrix table and inserts a row for each pair of target
   * values.
   *
   * @param dmeConn the connection
   * @param name the name of the table
   */
  protected void saveObjectInDatabase(Connection dmeConn, String name) throws JDMException
  {
    // Validates and sets the name, the creation date and the creator.
    doBeforeStore(name);

    java.sql.Connection dbConn = ((OraConnection) dmeConn).getDatabaseConnection();
    AttributeDataType dataType = m_categorySet.getDataType();
    String valueType = AttributeDataType.stringType.equals(dataType) ?
                       "VARCHAR2(4000)" : "NUMBER";
    String comments = CM_COMMENTS_PREFIX + dataType.name();
    if (getDescription() != null)
    {
      comments += DESCRIPTION_DELIMITER + getDescription();
    }
    PreparedStatement pStmt = null;
    try
    {
      OraSQLUtils.createTable(dbConn, name,
        "CREATE TABLE " + name + " (ACTUAL_TARGET_VALUE " + valueType +
        ", PREDICTED_TARGET_VALUE " + valueType + ", COST NUMBER)", comments);

      Object[] values = m_categorySet.getValues();
      pStmt = dbConn.prepareStatement("INSERT INTO " + name +
        " (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST) VALUES (?, ?, ?)");
      for (int actual = 0; actual < values.length; actual++)
      {
        for (int predicted = 0; predicted < values.length; predicted++)
        {
          pStmt.setObject(1, values[actual]);
          pStmt.setObject(2, values[predicted]);
          pStmt.setDouble(3, getValue(values[actual], values[predicted]));
          pStmt.addBatch();
        }
      }
      pStmt.executeBatch();
    }
    catch (SQLException sqlExp)
    {
      createException("2000", new Object[] {"save"}, sqlExp);
    }
    finally
    {
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
  }

  /**
   *  Constructor
   *
   * @param dmeConn the connection
   * @param factory the factory, null for a matrix read from the database
   * @param categorySet the target values
   */
  OraCostMatrix(OraConnection dmeConn, OraCostMatrixFactory factory,
                CategorySet categorySet) throws JDMException
  {
    super(dmeConn, factory, NamedObject.costMatrix);
    getValidationHandler().validateNotNull(categorySet, "categorySet");
    m_categorySet = (OraCategorySet) categorySet;
  }

  /* **********************************
   * STATIC METHODS
   * **********************************
  */

  /**
   * Reads the cost matrix saved under the given name.
   *
   * @param dmeConn the connection
   * @param name the name of the table, as the database holds it
   * @return the cost matrix
   */
  public static OraCostMatrix retrieveObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
    String tableName = OraStringUtils.trimDoubleQuotes(name);

    // Creation date, owner and comment of the table
    Date creationDate = null;
    String creatorInfo = null;
    String comments = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = dbConn.prepareStatement("SELECT O.CREATED, O.OWNER,  C.COMMENTS, O.OBJECT_NAME" +
              " from ALL_OBJECTS O, ALL_TAB_COMMENTS C " +
              "WHERE (O.OBJECT_TYPE='TABLE' OR O.OBJECT_TYPE='VIEW') AND C.OWNER = O.OWNER AND C.TABLE_NAME = O.OBJECT_NAME " +
              "AND O.OBJECT_NAME = ?");
      pStmt.setString(1, tableName);
      rs = pStmt.executeQuery();
      if (rs.next())
      {
        creationDate = rs.getTimestamp("CREATED");
        creatorInfo = rs.getString("OWNER");
        comments = rs.getString("COMMENTS");
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }
    if (comments == null || !comments.startsWith(CM_COMMENTS_PREFIX))
    {
      dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
        new Object[] {NamedObject.costMatrix.name(), name}, null);
    }

    // The comment holds the data type of the target values and the description.
    String typeName = comments.substring(CM_COMMENTS_PREFIX.length());
    String description = null;
    int descIndex = typeName.indexOf(DESCRIPTION_DELIMITER);
    if (descIndex != -1)
    {
      description = typeName.substring(descIndex + DESCRIPTION_DELIMITER.length());
      typeName = typeName.substring(0, descIndex);
    }
    AttributeDataType dataType = AttributeDataType.valueOf(typeName);

    // The rows, read in their table order
    Vector actuals = new Vector();
    Vector predicteds = new Vector();
    Vector costs = new Vector();
    OraCategorySet categorySet = new OraCategorySet(dmeConn, dataType);
    try
    {
      pStmt = dbConn.prepareStatement(
        "SELECT ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, COST FROM " + name);
      rs = pStmt.executeQuery();
      while (rs.next())
      {
        Object actual = getTargetValue(rs, 1, dataType);
        Object predicted = getTargetValue(rs, 2, dataType);
        actuals.add(actual);
        predicteds.add(predicted);
        costs.add(new Double(rs.getDouble(3)));
        // A value added again keeps its place in the set.
        categorySet.addCategory(actual, CategoryProperty.valid);
        categorySet.addCategory(predicted, CategoryProperty.valid);
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }

    OraCostMatrix costMatrix = new OraCostMatrix(dmeConn, null, categorySet);
    for (int i = 0; i < actuals.size(); i++)
    {
      costMatrix.setValue(actuals.get(i), predicteds.get(i),
                          ((Double) costs.get(i)).doubleValue());
    }
    costMatrix.setName(name);
    costMatrix.setDescription(description);
    costMatrix.setCreationDate(creationDate);
    costMatrix.setCreatorInfo(creatorInfo);
    return costMatrix;
  }

  /**
   * Reads the cost matrices created after createdAfter and before
   * createdBefore; a null date leaves that side open.
   *
   * @param dmeConn the connection
   * @param createdAfter lower bound of the creation date, exclusive
   * @param createdBefore upper bound of the creation date, exclusive
   * @return a collection of OraCostMatrix
   */
  public static Collection retrieveObjectsFromDatabase(OraConnection dmeConn,
                                                       Date createdAfter, Date createdBefore)
    throws JDMException, SQLException
  {
    java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
    Vector names = new Vector();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = dbConn.prepareStatement("SELECT C.COMMENTS, T.TABLE_NAME " +
              "from ALL_TABLES T, ALL_TAB_COMMENTS C " +
              "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME " +
              "AND C.COMMENTS like ?");
      pStmt.setString(1, CM_COMMENTS_PREFIX + "%");
      rs = pStmt.executeQuery();
      while (rs.next())
      {
        names.add(rs.getString("TABLE_NAME"));
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) {}
      try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) {}
    }

    Vector costMatrices = new Vector();
    for (int i = 0; i < names.size(); i++)
    {
      // A table name in mixed case was created quoted.
      String tableName = (String) names.get(i);
      if (!tableName.equals(tableName.toUpperCase()))
      {
        tableName = "\"" + tableName + "\"";
      }
      OraCostMatrix costMatrix = null;
      // A table that can't be read as a cost matrix is skipped.
      try
      {
        costMatrix = retrieveObjectFromDatabase(dmeConn, tableName);
      }
      catch (Exception anyExp) {}
      if (costMatrix == null)
      {
        continue;
      }
      Date created = costMatrix.getCreationDate();
      if ((createdAfter == null || (created != null && created.after(createdAfter))) &&
          (createdBefore == null || (created != null && created.before(createdBefore))))
      {
        costMatrices.add(costMatrix);
      }
    }
    return costMatrices;
  }

  /**
   * Checks whether a cost matrix of the given name exists: a table whose
   * comment starts with CM_.
   *
   * @param dmeConn the connection
   * @param name the name of the table, without quotes
   * @return whether it exists
   */
  public static boolean doesObjectExistInDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    String comments = OraSQLUtils.getComments(dmeConn.getDatabaseConnection(), name);
    return (comments != null && comments.startsWith(CM_COMMENTS_PREFIX));
  }

  /**
   * Drops the table of the cost matrix.
   *
   * @param dmeConn the connection
   * @param name the name of the table, as the database holds it
   */
  public static void removeObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, SQLException
  {
    OraSQLUtils.dropTableOrView(dmeConn.getDatabaseConnection(), name, true);
  }

  /**
   * Renames the table of the cost matrix.
   *
   * @param dmeConn the connection
   * @param oldName the old name, as the database holds it
   * @param newName the new name, as the database holds it
   */
  public static void renameObjectInDatabase(OraConnection dmeConn, String oldName, String newName)
    throws JDMException, SQLException
  {
    OraSQLUtils.renameTable(dmeConn.getDatabaseConnection(), oldName, newName);
  }

  /* **********************************
   * PRIVATE IMPLEMENTATIONS
   * **********************************
  */

  /**
   * A value outside the category set is not an entry of the matrix.
   */
  private void checkCategory(Object value) throws JDMException
  {
    if (!Arrays.asList(m_categorySet.getValues()).contains(value))
    {
      createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND, new Object[] {
                        value, "CostMatrix", (getName() == null) ? "" : getName()
                      }, null);
    }
  }

  /**
   * Reads a target value column as the data type of the matrix.
   */
  private static Object getTargetValue(ResultSet rs, int column, AttributeDataType dataType)
    throws SQLException
  {
    if (AttributeDataType.integerType.equals(dataType))
    {
      return new Integer(rs.getInt(column));
    }
    if (AttributeDataType.doubleType.equals(dataType))
    {
      return new Double(rs.getDouble(column));
    }
    return rs.getString(column);
  }

  /**
   * Key of a cell: a pair of actual and predicted value.
   */
  private static class CostKey
  {
    private Object m_actual;
    private Object m_predicted;

    CostKey(Object actual, Object predicted)
    {
      m_actual = actual;
      m_predicted = predicted;
    }

    public boolean equals(Object other)
    {
      return (other instanceof CostKey) &&
             m_actual.equals(((CostKey) other).m_actual) &&
             m_predicted.equals(((CostKey) other).m_predicted);
    }

    public int hashCode()
    {
      return 31 * m_actual.hashCode() + m_predicted.hashCode();
    }
  }

  /** Prefix of the table comment of a cost matrix */
  protected static final String CM_COMMENTS_PREFIX = "CM_";

  private OraCategorySet m_categorySet = null;
  /** CostKey -> Double cost */
  private Map m_costs = new LinkedHashMap();
}
