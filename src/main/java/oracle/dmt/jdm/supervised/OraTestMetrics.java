/*
 * Represents mining test results that are stored as a database table of metric-name and value
 * rows, along with that table's comment and catalog details. The static methods list, load, drop,
 * rename and check for such tables. retrieveObjectFromDatabase reads the rows into a map and picks
 * the classification or regression subclass from the MINING_FUNCTION entry. It then fills in the
 * creation date, owner, description and name from the catalog views. Instances answer metric
 * queries from the shared map m_metricsPair, and getTaskIdentifier looks up and caches the
 * scheduler job tied to the metrics name.
 */
package oracle.dmt.jdm.supervised;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.supervised.TestMetrics;

import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraValidationHandler;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

public class OraTestMetrics extends OraMiningObject 
                            implements TestMetrics 
{
    /**
     * Maps each METRIC_NAME row of the metrics table to its value. Values loaded from the database
     * are always strings, because both value columns are read with getString, and getValue relies
     * on that.
     */
    protected HashMap   m_metricsPair = null;

    /**
     * Keys in m_metricsPair; they match METRIC_NAME values stored in the metrics table.
     */
    private static String c_metric_model_name       = "MODEL_NAME";
    private static String c_metric_test_data_name   = "TEST_DATA_NAME";
    private static String c_metric_mining_function  = "MINING_FUNCTION";


    /**
     * Start of the table comment that marks a table as test metrics; the listing query matches
     * comments with a LIKE pattern built from it.
     */
    private static String c_metric_comments_prefix  = "TM_";
    /**
     * Prefix string is inserted in the comments for the tables that correspond to TestMetrics
     * This string will allow to retrieve a list of all tabels that are actually TestMetrics
     * by doing a select on the all_tab_comments table.
     */
    protected final static String TM_COMMENTS_PREFIX = c_metric_comments_prefix;

    /**
     * Cached result of getTaskIdentifier; while it is still null, every call runs the job query
     * again.
     */
    private String m_taskIdentifier = null;


    /**
     * Finds the scheduler job of program JDM_TEST_PROGRAM whose TEST_METRICS_NAME argument equals the
     * given name once upper-cased.
     */
    private final static String QRY_GET_TASK_NAME =
                                    "select j.job_name from "+
                                    "user_scheduler_jobs j, user_scheduler_job_args a "+
                                    "where j.job_name=a.job_name and"+
                                    " a.argument_name='TEST_METRICS_NAME' and"+
                                    " upper(a.value) = ? and"+
                                    " j.PROGRAM_NAME='JDM_TEST_PROGRAM'";


    
    /**
     * Starts with an empty metrics map and no name; the loaders fill both after construction.
     */
    protected OraTestMetrics(OraConnection dmeConn) throws JDMException
    {
        super(dmeConn,null, NamedObject.testMetrics);
        m_metricsPair = new HashMap();
    }


    /**
     * A later value for the same key replaces the earlier one.
     */
    protected void setValue( String key, Object value )
    {
        m_metricsPair.put(key, value);
    }


    /**
     * Returns null both when the key is absent and when the key maps to null, so callers cannot
     * tell the two apart.
     */
    protected Object getObjectValue( String key )
    {
        if (!m_metricsPair.containsKey(key))
            return null;
        return m_metricsPair.get(key);
    }


   
    /**
     * The cast succeeds only if the stored value is a String or null.
     */
    protected String getValue(String key)
    {
        return (String) getObjectValue(key);
    }


    /**
     * Queries only until a job is found; returns null when no job of JDM_TEST_PROGRAM has a
     * matching TEST_METRICS_NAME argument. SQL errors go to createRuntimeException.
     */
    public String getTaskIdentifier()
    {
        if (m_taskIdentifier==null)
        {
            java.sql.Connection dbConn = this.getDatabaseConnection(); 
            java.sql.PreparedStatement pStmt = null;
            java.sql.ResultSet rs = null;
            try
            {
                pStmt = dbConn.prepareStatement(QRY_GET_TASK_NAME);
                // The stored argument keeps a quoted name in its double quotes, e.g. "NbMetrics",
                // while the name read back has none; a name not all in upper case was quoted.
                String argValue = getName();
                if (argValue != null && !argValue.equals(argValue.toUpperCase()))
                    argValue = "\"" + argValue + "\"";
                // The query compares upper(a.value), so the parameter is upper-cased as well; for
                // example NbMetrics becomes "NBMETRICS" with its quotes, which matches a stored
                // value of "NbMetrics" in quotes.
                pStmt.setString(1, argValue == null ? null : argValue.toUpperCase());
                rs = pStmt.executeQuery();
                if (rs.next())
                {
                    m_taskIdentifier = rs.getString(1);
                }
            }
             catch (java.sql.SQLException sqlExp)
             {
                 createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
             }
             finally
             {
                 // Each close has its own try, so a failure closing the result set still lets the
                 // statement be closed.
                 try
                 {
                     if (rs!=null)
                         rs.close();
                 }
                 catch (java.sql.SQLException exp)
                 {}
                 try
                 {
                     if (pStmt!=null)
                         pStmt.close();
                 }
                 catch (java.sql.SQLException exp)
                 {}
             } // finally
        }
        return m_taskIdentifier;
    }

    

    /**
     * Reads the MODEL_NAME metric row; null when the map is unset or has no such row.
     */
    public String getModelName()
    {
        if (m_metricsPair!=null)
            return getValue(c_metric_model_name);
        return null;
    }
    

    public String getTestDataName()
    {
        if (m_metricsPair!=null)
            return getValue(c_metric_test_data_name);
        return null;
    }


    protected void saveObjectInDatabase(javax.datamining.resource.Connection dmeConn, String name) throws JDMException
    {
        // no op
    }


    public NamedObject getObjectType()
    {
        return NamedObject.testMetrics;
    }

    
    public boolean isInputObject()
    {
        return true;
    }


    /**
     * Lists the test metrics whose table comment carries the prefix, loading each one fully and
     * keeping those that pass the creation-date filter. A null bound means that side is open.
     */
    public static Collection retrieveObjectsFromDatabase(OraConnection dmeConn, Date createdAfter, Date createdBefore)
    throws JDMException, java.sql.SQLException
    {
        java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

        String sqlSpec = "SELECT C.COMMENTS, T.TABLE_NAME from ALL_TABLES T, ALL_TAB_COMMENTS C "+
          "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like '"+TM_COMMENTS_PREFIX+"%'";

        java.sql.PreparedStatement ps = null;
        java.sql.ResultSet rs = null;

        String description = null; 
        String objectName = null; 

        Vector returnedObjects = new Vector();

        try
        {
            ps = dbConn.prepareStatement(sqlSpec);
            rs = ps.executeQuery();
            while (rs.next())
            {
                description = rs.getString("COMMENTS");

                objectName = rs.getString("TABLE_NAME");

                OraTestMetrics object = null;
                try
                {
                    // Exceptions are swallowed here, so a table that fails to load leaves object
                    // null and is skipped instead of ending the whole listing.
                    object = retrieveObjectFromDatabase(dmeConn, objectName);
                }
                 catch (Exception exp)
                 {
                     // ignore any exceptions at this point
                 }

                // Both bounds null keeps every loaded object. Otherwise the comparisons are
                // strict, so an object created exactly at createdAfter or exactly at createdBefore
                // is left out.
                boolean addToList = false;
                if (object!=null)
                {
                    // retrieve all objects when creation dates are not specified
                    if ((createdAfter==null) & (createdBefore==null))
                        addToList = true;
                    else 
                    // if creation from date specified and object created after that date
                    if (createdAfter!=null && 
                        object.getCreationDate().after(createdAfter)&
                        (createdBefore==null))
                        addToList = true;
                    else 
                    // if creation until date specified and object created before that date
                    if ((createdAfter==null) & 
                        (createdBefore!=null) &&
                        object.getCreationDate().before(createdBefore))
                        addToList = true;
                    else
                    // if creation range specified and object created "between"
                    if (createdAfter!=null && 
                        object.getCreationDate().after(createdAfter)&
                        (createdBefore!=null) &&
                        object.getCreationDate().before(createdBefore))
                        addToList = true;
                }

                if (addToList)
                    returnedObjects.add(object);
            } // while
        }
        catch (java.sql.SQLException sqlExp)
        {
            // Reports the table name read last, which is still null if the failure happens before
            // the first row.
            dmeConn.createRuntimeException(
                OraJDMBundleKeys.JDMR_INVALID_OBJECT,
                    new Object[] {objectName},
                    sqlExp,
                    "3509",
                    null);
        }
        finally
        {
            try{ if (rs!=null) rs.close(); } catch (Exception exp) {}
            try{ if (ps!=null) ps.close(); } catch (Exception exp) {}
        }

        return returnedObjects;
    }



    /**
     * Validates the name and checks that the table exists. It reads the metric rows, builds the
     * subclass for the mining function, and then reads creation date, owner, comment and the
     * stored name from ALL_OBJECTS and ALL_TAB_COMMENTS. When the table does not exist, it calls
     * createException and reaches the final return null.
     */
    public static OraTestMetrics retrieveObjectFromDatabase(OraConnection dmeConn, String name)
    throws JDMException, java.sql.SQLException
    {
        java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

        OraValidationHandler v = dmeConn.getValidationHandler();
        // Validation happens before the name is placed directly into the SELECT text below.
        v.validateObjectName(name, "name", NamedObject.testMetrics);

        if (dmeConn.doesObjectExist(name, NamedObject.testMetrics))
        {
            String sqlSpec = "SELECT * FROM "+name;
            java.sql.PreparedStatement ps = null;
            java.sql.ResultSet rs = null;
            HashMap metricsPair = new HashMap();
            try
            {
                ps = dbConn.prepareStatement(sqlSpec);
                rs = ps.executeQuery();
                while (rs.next())
                {
                    String metricName = rs.getString("METRIC_NAME");
                    String metricValue = rs.getString("METRIC_VARCHAR_VALUE");
                    String metricNumValue = rs.getString("METRIC_NUM_VALUE");
                    // A row's varchar value takes priority over its numeric value, and the numeric
                    // value is kept as a string. Rows with a null name, or with both values null,
                    // are skipped.
                    if ((metricName!=null)&(metricValue!=null))
                        metricsPair.put(metricName, metricValue);
                    else
                    if ((metricName!=null)&(metricNumValue!=null))
                        metricsPair.put(metricName, metricNumValue);
                }
            }
            catch (java.sql.SQLException sqlExp)
            {
                dmeConn.createRuntimeException(
                    OraJDMBundleKeys.JDMR_INVALID_OBJECT,
                        new Object[] {name},
                        sqlExp,
                        "3509",
                        null);
            }
            finally
            {
                try{ if (rs!=null) rs.close(); } catch (Exception exp) {}
                try{ if (ps!=null) ps.close(); } catch (Exception exp) {}
            }


            OraTestMetrics bTestMetrics = null;

            String function = null;
            if (metricsPair!=null)
                function = (String) metricsPair.get(c_metric_mining_function);

            // The function is matched without regard to case. Any other function, or a missing
            // one, leaves bTestMetrics null: the catalog query still runs, but null is returned.
            if (MiningFunction.classification.name().equalsIgnoreCase (function))
                bTestMetrics = new oracle.dmt.jdm.supervised.classification.OraClassificationTestMetrics(dmeConn, metricsPair);
            else
            if (MiningFunction.regression.name().equalsIgnoreCase (function))
                bTestMetrics = new oracle.dmt.jdm.supervised.regression.OraRegressionTestMetrics(dmeConn, metricsPair);

            // Copies every row into the object's own map, so keys are present whatever the
            // subclass constructor kept.
            if (bTestMetrics!=null)
                bTestMetrics.m_metricsPair.putAll(metricsPair);


            // continue with properties for all other cases
            String description = null; 
            String creatorInfo = null;
            java.util.Date creationDate = null;
            String objectName = null;

             // handle name case
            String sPpreparedName = null;
            // Quoted names keep their case through processQuotedName. Unquoted names are
            // upper-cased to match how the catalog stores them, e.g. nbMetrics becomes NBMETRICS.
            if (name.startsWith("\"") && name.endsWith("\""))
                sPpreparedName = OraStringUtils.processQuotedName (name);
            else
                sPpreparedName = name.toUpperCase();


            // select O.CREATED, O.OWNER, C.COMMENTS, O.OBJECT_NAME
            sqlSpec = "SELECT O.CREATED, O.OWNER,  C.COMMENTS, O.OBJECT_NAME from "+
              "ALL_OBJECTS O, ALL_TAB_COMMENTS C WHERE (O.OBJECT_TYPE='TABLE' OR O.OBJECT_TYPE='VIEW') AND C.OWNER = O.OWNER AND C.TABLE_NAME = O.OBJECT_NAME"+
              " AND O.OBJECT_NAME = ?";

            ps = null;
            rs = null;

            try
            {
                ps = dbConn.prepareStatement(sqlSpec);
                ps.setString(1, sPpreparedName);
                rs = ps.executeQuery();
                // Only the first matching catalog row is used; if none matches, all four values
                // stay null.
                if (rs.next())
                {
                    creationDate = rs.getTimestamp("CREATED");
                    creatorInfo = rs.getString("OWNER");
                    description = rs.getString("COMMENTS");
                    objectName = rs.getString("OBJECT_NAME");
                }
            }
            catch (java.sql.SQLException sqlExp)
            {
                dmeConn.createRuntimeException(
                    OraJDMBundleKeys.JDMR_INVALID_OBJECT,
                        new Object[] {name},
                        sqlExp,
                        "3509",
                        null);
            }
            finally
            {
                try{ if (rs!=null) rs.close(); } catch (Exception exp) {}
                try{ if (ps!=null) ps.close(); } catch (Exception exp) {}
            }

            // The comment is <prefix><function>;Description: followed by the user's text.
            if (description != null)
            {
                // For example, a comment of TM_CLASSIFICATION;Description:Holdout run leaves the
                // description as Holdout run; a comment without the marker gives null.
                String []descSplits = description.split(";Description:");
                description = (descSplits.length > 1) ? descSplits[1] : null;
            }

            // The name is set from OBJECT_NAME last, so the object carries the catalog's spelling
            // and not the caller's.
            if (bTestMetrics!=null)
            {
                bTestMetrics.setCreationDate(creationDate);
                bTestMetrics.setCreatorInfo(creatorInfo);
                bTestMetrics.setDescription(description);
                bTestMetrics.setName(objectName);
            }


            return bTestMetrics;
        }
        else
        {
            dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, new Object[] {NamedObject.testMetrics.name(), name}, null); 
        }

        return null;
    }


    public static OraTestMetrics retrieveObjectFromDatabaseByID(OraConnection dmeConn, String identifier)
    throws JDMException, java.sql.SQLException
    {
        return null;
    }





    /**
     * Drops the metrics table and, for classification, each companion table whose name is recorded
     * in it.
     */
    public static void removeObjectFromDatabase(OraConnection dmeConn, String name) 
    throws JDMException, java.sql.SQLException
    {
        java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
        java.sql.PreparedStatement pStmt = null;
        java.sql.PreparedStatement pStmt2 = null;
        java.sql.PreparedStatement pStmt3 = null;
        java.sql.PreparedStatement pStmt4 = null;

        OraValidationHandler v = dmeConn.getValidationHandler();
        v.validateObjectName(name, "name", NamedObject.testMetrics);

        try
        {
            // The metrics are loaded before the drop because the companion table names are rows of
            // the metrics table and cannot be read once it is gone.
            OraTestMetrics testMetrics = (OraTestMetrics) dmeConn.retrieveObject(name, NamedObject.testMetrics);
            
            pStmt = dbConn.prepareStatement("DROP TABLE "+name);
            pStmt.execute();

            
            // Only classification metrics have companion tables; each one is dropped only when its
            // key has a value.
            if (testMetrics.getValue(c_metric_mining_function).equalsIgnoreCase("CLASSIFICATION"))
            {
                if (testMetrics.getValue("CONFUSION_MATRIX_TABLE")!=null)
                {
                    pStmt2 = dbConn.prepareStatement("DROP TABLE "+testMetrics.getValue("CONFUSION_MATRIX_TABLE"));
                    pStmt2.execute();
                }

                if (testMetrics.getValue("LIFT_TABLE")!=null)
                {
                    pStmt3 = dbConn.prepareStatement("DROP TABLE "+testMetrics.getValue("LIFT_TABLE"));
                    pStmt3.execute();
                }

                if (testMetrics.getValue("ROC_TABLE")!=null)
                {
                    pStmt4 = dbConn.prepareStatement("DROP TABLE "+ testMetrics.getValue("ROC_TABLE"));
                    pStmt4.execute();
                }
            }
        }
        finally
        {
            // Each statement is closed separately, so one failing close does not stop the others.
            if (pStmt != null) 
            {
                try { pStmt.close();  } catch (Exception anyExp) {}
            }
            if (pStmt2 != null) 
            {
                try { pStmt2.close();  } catch (Exception anyExp) {}
            }
            if (pStmt3 != null) 
            {
                try { pStmt3.close();  } catch (Exception anyExp) {}
            }
            if (pStmt4 != null) 
            {
                try { pStmt4.close();  } catch (Exception anyExp) {}
            }
        } // finally
    } // removeObjectFromDatabase




    /**
     * Does nothing when dmeConn is null; both names are validated before the table is renamed.
     */
    public static void renameObjectInDatabase(OraConnection dmeConn, String oldName, String newName) 
    throws JDMException, java.sql.SQLException
    {
        if (dmeConn != null)
        {
            OraValidationHandler v = dmeConn.getValidationHandler();
            v.validateObjectName(oldName, "oldName", NamedObject.testMetrics);
            v.validateObjectName(newName, "newName", NamedObject.testMetrics);
            
            OraSQLUtils.renameTable(dmeConn.getDatabaseConnection(), oldName, newName);
        }
    }


    /**
     * Reports whether a table or view of this name exists, without checking that it holds test
     * metrics.
     */
    public static boolean doesObjectExistInDatabase(OraConnection dmeConn, String name) 
    throws JDMException, java.sql.SQLException
    {
        java.sql.Connection dbConn = dmeConn.getDatabaseConnection();
        return OraSQLUtils.doesTableOrViewExists(dbConn, name);
    } // doesObjectExistInDatabase

}
