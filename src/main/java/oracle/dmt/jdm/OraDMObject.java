package oracle.dmt.jdm;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.datamining.JDMException;

import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraExceptionHandler;
import oracle.dmt.jdm.resource.OraValidationHandler;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * This is base class for all the oracle data mining related objects.
 * Each object has a {@link OraConnection } member from which it
 * uses all the methods to do the resource management and database
 * interaction. It also implements {@link OraPLSQLConstants}
 */
public abstract class OraDMObject implements OraPLSQLConstants
{

  /** The OraConnection member*/
  private OraConnection m_dmeConn = null;

  /**The Factory  member*/
  private OraFactory m_parentFactory = null;


  protected String installedSchema = "SYS";

  /** Default constructor **/
  public OraDMObject()
  {
  }

  protected OraDMObject(OraConnection dmeConn, OraFactory parentFactory)
  {
    m_dmeConn = dmeConn;
    // A 10.2 connection switches the schema to DMSYS; with no connection it stays SYS.
    if (dmeConn != null && dmeConn.is102()) {
        installedSchema = "DMSYS";
    }
    m_parentFactory = parentFactory;
  }

  /**
   * Connection is taken lazily from the parent factory and cached on first success. With neither a
   * connection nor a factory this returns null, and every helper below that calls it then fails
   * with a NullPointerException.
   */
  protected OraConnection getConnection()
  {
    if (m_dmeConn == null)
    {
      if (m_parentFactory != null) {
        m_dmeConn = m_parentFactory.getConnection();
      }
    }
    return m_dmeConn;
  }

  protected Connection getDatabaseConnection()
  {
    return getConnection().getDatabaseConnection();
  }

  protected OraFactory getFactory()
  {
    return  m_parentFactory ;
  }

  protected OraValidationHandler getValidationHandler()
  {
    return getConnection().getValidationHandler();
  }

  protected OraExceptionHandler getExceptionHandler()
  {
    return getConnection().getExceptionHandler();
  }

  public String getLocalizedMessage(String errorCode, Object[] params)
  {
    return getConnection().getLocalizedMessage(errorCode, params);
  }

  protected Logger getLogger()
  {
    return getConnection().getLogger();
  }

  public void createException(String errorCode, java.lang.Object[] params, Throwable cause)
          throws JDMException
  {
    getExceptionHandler().createException(errorCode, params, cause);
  }

  public void createRuntimeException(String errorCode, java.lang.Object[] params, Throwable cause)
  {
    getExceptionHandler().createRuntimeException(errorCode, params, cause);
  }

  public void createException(String errorCode, java.lang.Object[] jdmMsgparams, Throwable cause,
                              String vendorCode, java.lang.Object[] vendorMsgParams)
          throws JDMException
  {
    getExceptionHandler().createException(errorCode, jdmMsgparams, cause, vendorCode, vendorMsgParams);
  }

  public void createRuntimeException(String errorCode, java.lang.Object[] jdmMsgparams, Throwable cause,
                                     String vendorCode, java.lang.Object[] vendorMsgParams)
  {
    getExceptionHandler().createRuntimeException(errorCode, jdmMsgparams, cause, vendorCode, vendorMsgParams);
  }

  public void unsupported(String featureName)
  {
    // "-1" tells the three-argument overload to raise the error without a vendor code.
    unsupported(featureName, "-1", null);
  }


  public void unsupported(String featureName, String featureDescriptionErrorCode,
                          Object[] featureDescriptionParameters)
  {
    // The description passed as the second message parameter is always empty.
    String featureDescription = "";
    if (featureDescriptionErrorCode == "-1") {
      createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE, new String[]{featureName, featureDescription},
                             null);
    } else {
      createRuntimeException(OraJDMBundleKeys.JDMR_UNSUPPORTED_FEATURE, new String[]{featureName, featureDescription},
                             null, featureDescriptionErrorCode, featureDescriptionParameters);
    }

  }


  /**
   * The  db attribute string could be in the format TABLE_Name.Column_Name
*    or just TABLE_Name or just Column_Name
*    This function splits the string into its components
*    if the boolean flag <b>trimDoubleQuotes</b> is set to true ,
*    the double quotes around the table part are also removed.
   *

   * @param attrName a string of the form <i>Table_Name.Column_Name</i>
   * or <i>Table_Name</i> or <i>Column_Name</i>
   * @param trimDoubleQuotes indicates whether to trim trailing and preceeding double quotes
   * around the table part
   * @return a string array of size 3 containing
* <p>- the table part in [0] ,
* <p>- the column part in [1]
* <p>- the internal representation of db string in [2]
   */


  protected String[] splitAttribute(String attrName, boolean trimDoubleQuotes)
  {
    // Slots are table part, column part and the combined form; a slot not filled stays null.
    String[] attrs = {null, null, null};
    int startsWithDblQuote = attrName.indexOf("\"");
    int indexDot = attrName.indexOf(".");
    // Finds a closing quote followed directly by a dot, as in "Tab".COL.
    int dblQuoteDotComb = attrName.indexOf("\".");
    if (indexDot == -1)
    {
      // Either column name or table name
      attrs[0] = getValidationHandler().validateTableColumnName(attrName,"attrName");
      attrs[1] = null;
      attrs[2] = new String(attrs[0]);
    }
    else
    {
      if (startsWithDblQuote != -1 && dblQuoteDotComb != -1)
      {
        // Skips the quote and the dot: for "Tab".COL the column is COL and the table part is "Tab"
        // with its quotes.
        attrs[1] = attrName.substring(dblQuoteDotComb + 2);
        attrs[0] = attrName.substring(0, dblQuoteDotComb + 1);
        attrs[0] = getValidationHandler().validateTableColumnName(attrs[0],"attrName");
        attrs[2] = attrs[0] + "." + attrs[1];
      }
      else if (startsWithDblQuote == -1 || indexDot < startsWithDblQuote)
      {
        // Unquoted table part, as in Tab.COL or Tab."Col": split at the first dot.
        attrs[1] = attrName.substring(indexDot + 1);
        attrs[0] = attrName.substring(0, indexDot);
        attrs[0] = getValidationHandler().validateTableColumnName(attrs[0],"attrName");
        attrs[2] = attrs[0] + "." + attrs[1];
      }
    }
    // Unquoting runs after the combined form in [2] is built, so [2] keeps the quotes.
    if (trimDoubleQuotes)
      attrs[0] = OraStringUtils.trimDoubleQuotes(attrs[0]);
    return attrs;
  }


  public boolean isConnectionOpen()
  {
    return getConnection().isOpen();
  }

  protected boolean is102()
  {
    return getConnection().is102();
  }

  public void logInfo(String msg, Object[] params)
  {
    getConnection().getLogger().log(Level.INFO, msg, params);
  }

  public void logSevere(String msg, Object[] params)
  {
    getConnection().getLogger().log(Level.SEVERE, msg, params);
  }

  public void logTrace(String msg, Object[] params)
  {
    getConnection().getLogger().log(Level.FINEST, msg, params);
  }


  public void logTrace(String msg, Throwable exception)
  {
    getConnection().getLogger().log(Level.FINEST, msg, exception);
  }

}
