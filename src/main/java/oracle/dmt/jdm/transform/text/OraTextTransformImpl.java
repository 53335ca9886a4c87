package oracle.dmt.jdm.transform.text;

import java.sql.SQLException;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * A concrete implementation of TextTransform
 *<br>
 * Implementation notes:
 * <pre>
 * 1.It contains the case identifier and the columns on which the Text
 *   Transformation is to be applied.
 *
 * 2.It contains the names of the feature tables, one per text column.
 * </pre>
 *
 */
public class OraTextTransformImpl extends OraTransformationImpl
  implements OraTextTransform
{

  private String[] m_textColumns;
  private String m_caseId; //mandatory
  private String[] m_featureTables;

  public static final String TEXT_XFORM = "TEXT";

  /**
   * Constructor - creates Text Transformation object
   *
   * @param dmeConn the OraConnection
   * @param parentFactory the OraFactory
   * @param caseId the case identifier column
   * @param textColumns the Text Columns
   * @param featureTables the feature table names, may be null
   *
   * @throws JDMException
   *
   */
  public OraTextTransformImpl(OraConnection dmeConn,
                              OraFactory parentFactory,
                              String caseId,
                              String[] textColumns,
                              String[] featureTables) throws JDMException
  {
    super(dmeConn, parentFactory, false);

    m_textColumns = null;
    m_caseId = null;
    m_featureTables = null;

    // Mandatory
    // Set the caseId parameter
    getValidationHandler().validateNotNull(caseId, "caseId");
    getValidationHandler().validateTableColumnName(caseId, "caseId");
    m_caseId = caseId;

    // Set the textColumns paramater
    getValidationHandler().validateNotNull(textColumns, "textColumns");
    m_textColumns = textColumns;

    m_featureTables = featureTables;

  }

  /**
   * sets the data columns on which text transformation has to be applied
   *
   * @param textColumnNames the text column names
   */
  public void setTextColumnList(String[] textColumnNames)
  {
    getValidationHandler().validateNotNull(textColumnNames, "textColumnNames");
    m_textColumns = textColumnNames;
  }

  /**
   * returns the name  of the text column
   *
   * @return the column name as a String array
   */
  public String[] getTextColumnNames()
  {
    return m_textColumns;
  }

  /**
   * Sets the name of the Feature tables that contains the features
   * to be extracted from document
   *
   * @param featureTables The array of the feature table names.
   */
  public void setFeatureTables(String[] featureTables)
  {
    m_featureTables = featureTables;
  }

  /**
   * returns the names of the Feature tables that contains the features
   * to be extracted from document
   *
   * @return The array of the feature table names.
   */
  public String[] getFeatureTables()
  {
    return m_featureTables;
  }

  /**
   * Populates all tables required by the transformation plugin.
   *
   * @param dmeConn the OraConnection
   * @param name the transformation name - prefix for the table
   */
  @Override
  protected void populateTransformationTables(OraConnection dmeConn, String name)
                                              throws SQLException
  {
  } // populateTransformationTables

  /**
   * Derives the feature table names from the transformation name, one per
   * text column. Does nothing if the feature tables are already set.
   *
   * @param dmeConn The OraConnection object.
   * @param name The name of the underlying transformation object.
   * @throws SQLException If an error occurs.
   */
  @Override
  protected void createTransformationTable(OraConnection dmeConn, String name)
                                                   throws SQLException
  {

    String taskName = name;
    if(m_featureTables == null && m_textColumns != null){
      String quotes = null;
      if(taskName.startsWith("\"") &&  taskName.endsWith("\""))
        quotes = "\"";
      else
      {
        // toupper since in case of non-quoted names they are stored
        // in upper case
        taskName = name.toUpperCase();
      }
      m_featureTables = new String[m_textColumns.length];
      for(int iCol=0; iCol<m_textColumns.length; iCol++)
      {
        if(quotes == null)
        {
          m_featureTables[iCol] = "DM$F"+iCol+taskName;
          // Truncate the table name if it exceeds 30 chars
          if(m_featureTables[iCol].length() > 30)
          {
            m_featureTables[iCol] = m_featureTables[iCol].substring(0,30);
          }
        }
        else
        {
          m_featureTables[iCol] = quotes+"DM$F"+iCol+
            OraStringUtils.trimDoubleQuotes(taskName)+quotes;
          // Truncate to 30 chars plus the enclosing quotes
          if(m_featureTables[iCol].length() > 32)
          {
            m_featureTables[iCol] = m_featureTables[iCol].substring(0,31)+"\"";
          }
        }
      }
    }

  }

  @Override
  protected void cleanXformSpecificObjects(OraConnection dmeConn,String name)
  {
  }

  @Override
  public String getSettingsTable1()
  {
    return null;
  }

  @Override
  public String getSettingsTable2()
  {
    return null;
  }


  /**
   * gets the Case Identifier
   * @return the Case Identifier as String
   */
  public String getCaseId()
  {
    return m_caseId;
  }

  /**
   *  sets CaseId for the Text transformation
   *  @param caseId a String representing the case identifier.
   */
  public void setCaseId(String caseId)
  {
    m_caseId = caseId;
  }

  @Override
  public String getType()
  {
    return TEXT_XFORM;
  }

}
