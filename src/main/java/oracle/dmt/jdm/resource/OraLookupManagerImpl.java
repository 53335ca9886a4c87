package oracle.dmt.jdm.resource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.datamining.ExecutionHandle;
import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.MiningObject;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.resource.PersistenceOption;

import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraMiningTask;
import oracle.dmt.jdm.OraNamedObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.supervised.OraTestMetrics;
import oracle.dmt.jdm.supervised.classification.OraCostMatrix;
import oracle.dmt.jdm.task.apply.OraApplySettings;
import oracle.dmt.jdm.transform.OraTransformationSequenceImpl;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Looks up mining objects in two places: the in-memory repositories held by the connection for
 * transient types, and the database dictionaries for persistent types. Every SQL statement in this
 * class runs on the database connection taken at construction.
 */
public class OraLookupManagerImpl implements OraLookupManager {
    
    private OraConnection m_dmeConn = null;
    
    /**
     * Database connection: This attribute specifies the
     * database connection over which all SQL statements are to be executed.
     */
    Connection m_dbConn = null;

    /**
     * The database connection returned here at construction is the one every statement in this
     * class uses.
     */
    OraLookupManagerImpl(OraConnection dmeConn) {
        m_dmeConn = dmeConn;
        m_dbConn = dmeConn.getDatabaseConnection();
    }

    /**
     * <p>
     * Method: retrieveObject: Retrieves a mining object from the JDM
     * repository. This method looks up an object by its name and returns it.
     * </p>
     * 
     * <p>
     * Parameter: String name: Name of the mining object.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Type of the mining object.
     * </p>
     * 
     * <p>
     * Returns: MiningObject: A named and typed mining object.
     * </p>
     * <p>
     * Throws: JDMException
     * </p>
     */
    public MiningObject retrieveObject(String name, NamedObject objectType)
            throws JDMException {
        // The existence check runs first so a missing object is reported as JDM_OBJECT_NOT_FOUND
        // with its type and name. The else branch returns null only if createException returns
        // instead of raising.
        if (m_dmeConn.doesObjectExist(name, objectType)) {
            OraMiningObject objectImpl = null;

            // Log the outcome of this call.
            Logger logger = m_dmeConn.getLogger();
            String logMessage = "OraLookupManagerImpl.retrieveObject(name "
                    + name
                    + ","
                    + "objectType "
                    + ((objectType == null) ? null : objectType.name()) + ")";
            long startTime = System.currentTimeMillis();

            m_dmeConn.getValidationHandler().validateNotNull(name, "name");

            // The validated objName is what the database lookups receive. The in-memory repository
            // below is keyed by name exactly as given.
            String objName = m_dmeConn.getValidationHandler().validateObjectName(
                    name, "name", objectType);

            try {
                // Check if the object is available in the repository
                HashMap repository = m_dmeConn.getRepository(objectType);
                // A non-null repository means the type is kept in memory. get returns null when
                // the name is not a key.
                if (repository != null) {
                    objectImpl = (OraMiningObject) repository.get(name);
                } else {
                    // Types without an in-memory repository are retrieved
                    // from the database.
                    if (objectType.equals(NamedObject.buildSettings)) {
                        // Database-backed types return straight from here and skip the duration
                        // log below. A type with neither a repository nor a branch here falls
                        // through and returns null.
                        return OraBuildSettings.retrieveObjectFromDatabase(
                                m_dmeConn, objName, null);
                    } else if (objectType.equals(NamedObject.model)) {
                        return OraModel.retrieveObjectFromDatabase(m_dmeConn,
                                objName);
                    } else if (objectType.equals(NamedObject.task)) {
                        return OraTask.retrieveObjectFromDatabase(m_dmeConn,
                                objName);
                    } else if (objectType.equals(NamedObject.testMetrics)) {
                        return OraTestMetrics.retrieveObjectFromDatabase(
                                m_dmeConn, objName);
                    } else if (objectType.equals(NamedObject.costMatrix)) {
                        return OraCostMatrix.retrieveObjectFromDatabase(
                                m_dmeConn, objName);
                    } else if (objectType.equals(OraNamedObject.transformationSequence)) {
                        return OraTransformationSequenceImpl.retrieveObjectFromDatabase(
                                m_dmeConn, objName);
                    }
                }
            } catch (SQLException sqlExp) {
                // If createException returns, execution continues to the log and returns
                // objectImpl, which is still null.
                m_dmeConn.createException("2000",
                        new String[] { "retrieveObject" }, sqlExp);
            }

            // Log the outcome of this call.
            long endTime = System.currentTimeMillis();
            if (logger != null) {
                // Duration is whole seconds by integer division: 1999 ms logs 1 and anything under
                // 1000 ms logs 0. Every method in this class logs the same way.
                logMessage = logMessage + "\n" + "Execution duration: "
                        + ((endTime - startTime) / 1000) + " seconds";
                logger.finest(logMessage);
            }
            return objectImpl;
        }
        else {
            m_dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND, 
                    new String [] { objectType.name(), name }, null);
            return null;
        }
    }

    /**
     * <p>
     * Method: retrieveObject: Retrieves a mining object by an identifier of
     * the form &lt;objectType&gt;_&lt;name&gt;.
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public MiningObject retrieveObject(String objectIdentifier)
            throws JDMException {
        MiningObject object = null;
        m_dmeConn.getValidationHandler().validateNotNull(objectIdentifier, "objectIdentifier");
        StringTokenizer tokens = new StringTokenizer(objectIdentifier, "_");
        // StringTokenizer drops empty tokens, so "model_" or "_x" count as one token and are
        // rejected. "model_a" has two and passes.
        if (tokens.countTokens() < 2) {
            m_dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_ARGUMENT,
                    new Object[] { objectIdentifier }, null);
        }
        // The type is the part before the first underscore, the rest is the name
        String[] objectTypeAndName = objectIdentifier.split("_", 2);
        // The split limit of 2 keeps any further underscores in the name: "model_MY_MODEL" gives
        // type "model" and name "MY_MODEL".
        NamedObject objType = NamedObject.valueOf(objectTypeAndName[0]);
        return retrieveObject(objectTypeAndName[1], objType);
    }

    /**
     * <p>
     * Method: retrieveObjects: Returns a collection of MiningObjects matching
     * the input criteria.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Mining object type.
     * </p>
     * 
     * <p>
     * Parameter: Date createdAfter: Objects created after this date.
     * </p>
     * 
     * <p>
     * Parameter: Date createdBefore: Objects created before this date.
     * </p>
     * 
     * <p>
     * Returns: A collection of MiningObjects.
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public Collection retrieveObjects(Date createdAfter, Date createdBefore,
            NamedObject objectType) throws JDMException {
        // We are not processing minor type
        return retrieveObjects(objectType, null, createdAfter, createdBefore);
    }

    /**
     * <p>
     * Method retrieveObjects retrieves the mining objects matching the input
     * criteria.
     * </p>
     * 
     * <p>
     * Parameter objectType specifies the object type.
     * </p>
     * 
     * <p>
     * Parameter minorType Specifies a function or an algorithm type. For
     * example, if the object type is MiningObject.model, the permitted minor
     * types include Mining Function (classification, regression, etc.) and
     * Mining Algorithm (decision tree, naive bayes, etc.).
     * </p>
     * 
     * <p>
     * Parameter createdAfter specifies that the method should return only those
     * objects that were created after the specified date.
     * </p>
     * 
     * <p>
     * Parameter createdBefore specifies that the method should return only
     * those objects that were created before the specified date.
     * </p>
     * 
     * <p>
     * Returns a collection of named mining objects matching the input criteria.
     * Returns an empty list if no objects are located.
     * </p>
     * 
     * <p>
     * Throws JDMException
     * </p>
     * 
     * @param objectType -
     *            specifies the object type
     * @param minorType -
     *            specifies a function or an algorithm type
     * @param createdAfter -
     *            return only those objects that were created after the
     *            specified date
     * @param createdBefore -
     *            return only those objects that were created before the
     *            specified date
     * @return a collection of named mining objects matching the input criteria
     * @throws JDMException
     */

    public Collection retrieveObjects(NamedObject objectType,
            javax.datamining.Enum minorType, Date createdAfter, Date createdBefore)
            throws JDMException {

        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.retrieveObjects(objectType "
                + ((objectType == null) ? null : objectType.name()) + ","
                + "minorType "
                + ((minorType == null) ? null : minorType.name()) + ","
                + "createdAfter " + createdAfter + ","
                + "createdBefore " + createdBefore + ")";
        long startTime = System.currentTimeMillis();

        // Results accumulate here. If an exception reaches the catch below and createException
        // returns, whatever was collected so far is still returned. Database-only types requested
        // by name return their own collection instead of this vector.
        Vector rerturnedObjects = new Vector();
        try {
            // If the object type is NULL, retrieve all objects
            // from both memory and database and return them.
            if (objectType == null) {
                // First go local
                NamedObject[] namedObjects = m_dmeConn
                        .getNamedObjects(PersistenceOption.transientObject);
                // Only transient types are scanned. values() is called without a null check, so
                // getRepository must return a repository for every transient type.
                for(int n = 0; n < namedObjects.length; n++) {
                    HashMap repository = m_dmeConn
                            .getRepository(namedObjects[n]);                    
                    Collection objects = repository.values();
                    Object[] objectsArray = objects.toArray();
                    boolean addToList = false;

                    for (int i = 0; i < objectsArray.length; i++) {                       
                        // Both date bounds are exclusive: an object created exactly at
                        // createdAfter or createdBefore is left out. & binds tighter than &&, so
                        // each test reads a && (b & c). getCreationDate is therefore only called
                        // when the bound it is compared with is non-null, and it must not return
                        // null when a bound is given.
                        addToList = false;
                        // Now see if date filters are used
                        if ((createdAfter == null) & (createdBefore == null)) {
                            addToList = true;
                        }
                        // createdAfter is not null, createdBefore is
                        else if ((createdAfter != null)
                                && (((OraMiningObject) (objectsArray[i]))
                                        .getCreationDate().after(createdAfter))
                                & (createdBefore == null)) {
                            addToList = true;
                        }

                        // createdAfter is null, createdBefore is not null
                        else if ((createdAfter == null)
                                & (createdBefore != null)
                                && (((OraMiningObject) (objectsArray[i]))
                                        .getCreationDate()
                                        .before(createdBefore))) {
                            addToList = true;
                        }             
                        // both createdAfter and createdBefore are not null
                        else if ((createdAfter != null)
                                && (((OraMiningObject) (objectsArray[i]))
                                        .getCreationDate().after(createdAfter))
                                & (createdBefore != null)
                                && (((OraMiningObject) (objectsArray[i]))
                                        .getCreationDate()
                                        .before(createdBefore))) {
                            addToList = true;
                        }                        

                        // Now add filter for minorType
                        // If the minorType is specified as well
                        // then filter only objects matching that.
                        if ((objectsArray[i] instanceof OraApplySettings)
                                & (minorType != null)
                                && (((OraApplySettings) objectsArray[i])
                                        .getFunction()) == minorType) {
                           // The minor type filter applies only to OraApplySettings, whose
                           // function must be the same instance as minorType. Every other
                           // in-memory object keeps its date result and ignores minorType. An
                           // apply settings object with a different function is dropped by the
                           // next branch.
                           addToList = addToList & true;
                        }
                        
                        else if ((objectsArray[i] instanceof OraApplySettings)
                                & (minorType != null)
                                && (((OraApplySettings) objectsArray[i])
                                        .getFunction()) != minorType) {
                           addToList = addToList & false;
                        }
                        
                        if(addToList){
                            rerturnedObjects.add(objectsArray[i]);
                        }
                    }
                }
                // Now all in-memory objects collected, go get database objects
                Collection objects = null;

                // The database does the date and minor type filtering.
                // BuildSettings
                objects = OraBuildSettings.retrieveObjectsFromDatabase(
                        m_dmeConn, createdAfter, createdBefore, minorType);
                // In-memory objects come first, then database objects in a fixed order: build
                // settings, models, tasks, test metrics, cost matrices. Test metrics and cost
                // matrices take no minor type, so minorType does not narrow them. Null or empty
                // results are skipped.
                if (objects != null && objects.size() > 0) {
                    rerturnedObjects.addAll(objects);
                }
                
                // Model
                objects = OraModel.retrieveObjectsFromDatabase
                	(m_dmeConn, createdAfter, createdBefore, minorType);
                if (objects != null && objects.size() > 0) {
                    rerturnedObjects.addAll(objects);
                }
                
                // Task
                objects = OraTask.retrieveObjectsFromDatabase
            	(m_dmeConn, createdAfter, createdBefore, minorType);
                if (objects != null && objects.size() > 0) {
                    rerturnedObjects.addAll(objects);
                }
                
                // TestMetrics;
                objects = OraTestMetrics.retrieveObjectsFromDatabase
                	(m_dmeConn, createdAfter, createdBefore);
                if (objects != null && objects.size() > 0) {
                    rerturnedObjects.addAll(objects);
                }
                
                // CostMatrix;
                objects = OraCostMatrix.retrieveObjectsFromDatabase
                	(m_dmeConn, createdAfter, createdBefore);
                if (objects != null && objects.size() > 0) {
                    rerturnedObjects.addAll(objects);
                }                
            } 
            
            // A specific type is requested.
            // If that type is local, just get that and apply the date
            // filter.
            // If that type is not local, get that from database.
            else {
                // A specific type with a repository is filtered in memory. A type without one is
                // fetched from the database.
                HashMap repository = m_dmeConn.getRepository(objectType);

                if (repository != null) {
                    Collection objects = repository.values();
                    if (objects != null) {
                        Object[] objectsArray = objects.toArray();
                        boolean addToList = false;

                        for (int i = 0; i < objectsArray.length; i++) {
                            // Reset addToList for this iteration
                            addToList = false;
                            // Only physical data sets and apply settings are matched in memory,
                            // and minorType is not applied here. Objects of any other in-memory
                            // type are not added. The instanceof guard skips repository entries of
                            // another class.
                            if (objectType == NamedObject.physicalDataSet) {
                                // both createdAfter and createdBefore are null
                                if ((objectsArray[i] instanceof OraPhysicalDataSet)
                                  & (createdAfter == null)
                                  & (createdBefore == null)) {
                                    addToList = true;
                                }
                                // createdAfter is not null, createdBefore is
                                // null
                                else if ((objectsArray[i] instanceof OraPhysicalDataSet)
                                  & (createdAfter != null)
                                  && (((OraPhysicalDataSet) objectsArray[i])
                                  .getCreationDate().after(createdAfter))
                                  & (createdBefore == null)) {
                                  addToList = true;
                                }
                                
                                // createdAfter is null, createdBefore is not
                                // null
                                else if ((objectsArray[i] instanceof OraPhysicalDataSet)
                                  & (createdAfter == null)
                                  & (createdBefore != null)
                                  && (((OraPhysicalDataSet) objectsArray[i])
                                  .getCreationDate().before(createdBefore))) {
                                  addToList = true;
                                }
                                
                                // both createdAfter and createdBefore are not null
                                else if ((objectsArray[i] instanceof OraPhysicalDataSet)
                                      & (createdAfter != null)
                                      && (((OraPhysicalDataSet) objectsArray[i])
                                      .getCreationDate().after(createdAfter))
                                      & (createdBefore != null)
                                      && (((OraPhysicalDataSet) objectsArray[i])
                                      .getCreationDate().before(createdBefore))) {
                                  addToList = true;
                                }

                            } else if (objectType == NamedObject.applySettings) {
                                // both createdAfter and createdBefore are null
                                if ((objectsArray[i] instanceof OraApplySettings)
                                  & (createdAfter == null)
                                  & (createdBefore == null)) {
                                  addToList = true;
                                }
                                // createdAfter is not null, createdBefore is
                                // null
                                else if ((objectsArray[i] instanceof OraApplySettings)
                                  & (createdAfter != null)
                                  && (((OraApplySettings) objectsArray[i])
                                  .getCreationDate().after(createdAfter))
                                  & (createdBefore == null)) {
                                  addToList = true;
                                }
                                
                                // createdAfter is null, createdBefore is not
                                // null
                                else if ((objectsArray[i] instanceof OraApplySettings)
                                  & (createdAfter == null)
                                  & (createdBefore != null)
                                  && (((OraApplySettings) objectsArray[i])
                                  .getCreationDate().before(createdBefore))) {
                                  addToList = true;
                                }
                                
                                // both createdAfter and createdBefore are not null
                                else if ((objectsArray[i] instanceof OraApplySettings)
                                      & (createdAfter != null)
                                      && (((OraApplySettings) objectsArray[i])
                                      .getCreationDate().after(createdAfter))
                                      & (createdBefore != null)
                                      && (((OraApplySettings) objectsArray[i])
                                      .getCreationDate().before(createdBefore))) {
                                  addToList = true;
                                }
                            }
                            
                            if(addToList){
                                rerturnedObjects.add(objectsArray[i]);
                            }

                        }
                    }

                } else {
                    // Database types return their collection directly and skip the duration log. A
                    // type with no repository and no branch here returns the empty vector.
                    if (objectType.equals(NamedObject.buildSettings)) {
                        return OraBuildSettings.retrieveObjectsFromDatabase(
                                m_dmeConn, createdAfter,createdBefore,minorType);
                    } else if (objectType.equals(NamedObject.model)) {
                        return OraModel.retrieveObjectsFromDatabase(m_dmeConn,
                                createdAfter,createdBefore,minorType);
                    } else if (objectType.equals(NamedObject.task)) {
                        return OraTask.retrieveObjectsFromDatabase(m_dmeConn,
                                createdAfter,createdBefore,minorType);
                    } else if (objectType.equals(NamedObject.testMetrics)) {
                        return OraTestMetrics.retrieveObjectsFromDatabase(
                                m_dmeConn, createdAfter,createdBefore);
                    } else if (objectType.equals(NamedObject.costMatrix)) {
                        return OraCostMatrix.retrieveObjectsFromDatabase(
                                m_dmeConn,createdAfter, createdBefore);
                    } else if (objectType.equals(OraNamedObject.transformationSequence)) {
                        return OraTransformationSequenceImpl.retrieveObjectsFromDatabase(
                                m_dmeConn,createdAfter, createdBefore);
                    }
                }

            }
        } catch (Exception anyExp) {
            // This catch takes any Exception, including cast failures in the filters above, and
            // reports all of them as the same "2000" error.
            m_dmeConn.createException("2000",
                    new String[] { "retrieveObjects" }, anyExp);

        }

        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        }

        // If no value is returned, return as empty list
        return rerturnedObjects;
    }

    /**
     * <p>
     * Method: getObjectNames: Returns a collection of names of MiningObjects
     * matching the input criteria.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Mining object type.
     * </p>
     * 
     * <p>
     * Parameter: Date createdAfter: Objects created after this date.
     * </p>
     * 
     * <p>
     * Parameter: Date createdBefore: Objects created before this date.
     * </p>
     * 
     * <p>
     * Returns: A collection of MiningObject names.
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public Collection getObjectNames(NamedObject objectType,
            javax.datamining.Enum minorType, Date createdAfter, Date createdBefore)
            throws JDMException {
       

        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.getObjectNames(objectType "
                + ((objectType == null) ? null : objectType.name()) + ","
                + "minorType "
                + ((minorType == null) ? null : minorType.name()) 
                + ","
                + "createdAfter " + createdAfter + ","
                + "createdBefore " + createdBefore + ")";
        long startTime = System.currentTimeMillis();

        Vector rerturnedNames = new Vector();
        
        // Collect the names of the objects matching the criteria
        Collection objects = retrieveObjects(objectType,minorType, createdAfter, createdBefore);
        // Names come from full objects returned by retrieveObjects, so the same date and minor
        // type rules apply. Every element must be a MiningObject.
        if (objects != null) {
            Iterator iterator = objects.iterator();
            MiningObject miningObj = null;
            while (iterator.hasNext()) {
                miningObj = (MiningObject) iterator.next();
                rerturnedNames.add(miningObj.getName());
            }

        }

        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        }
        return rerturnedNames;
    }

    /**
     * <p>
     * Method getObjectNames: Returns the names of all saved mining objects that
     * satisfy the input criteria. These names include named objects saved in
     * both memory and on disk.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Returns object names of this type.
     * </p>
     * 
     * <p>
     * Parameter: Date createdAfter: Creation date after which the objects must
     * have been created
     * </p>
     * 
     * <p>
     * Parameter: Date createdBefore: Creation date before which the objects
     * must have been created
     * </p>
     * 
     * <p>
     * Returns: Collection of object names
     * </p>
     * 
     * <p>
     * Throws: JDMException - An error has been encountered at the JDM level.
     * </p>
     * 
     */
    public Collection getObjectNames(Date createdAfter, Date createdBefore,
            NamedObject objectType) throws JDMException {
        // Reorders the arguments and passes no minor type.
        return getObjectNames(objectType, null, createdAfter, createdBefore );
    }

    /**
     * <p>
     * Method getObjectNames: Returns the names of all saved mining objects that
     * are the input type. These names include named objects saved in both
     * memory and on disk.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Returns object names of this type.
     * </p>
     * 
     * <p>
     * Returns: Collection of object names
     * </p>
     * 
     * <p>
     * Throws: JDMException - An error has been encountered at the JDM level.
     * </p>
     * 
     */
    public Collection getObjectNames(NamedObject objectType)
            throws JDMException {
        
        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.getObjectNames(objectType "
                + ((objectType == null) ? null : objectType.name()) 
                + ")";
        long startTime = System.currentTimeMillis();
         
        // In-memory names are added first, then database names. A name found in both places
        // appears twice.
        Vector rerturnedNames = new Vector();

        // First go local
        NamedObject[] namedObjects = m_dmeConn
                .getNamedObjects(PersistenceOption.transientObject);
        
        // As in retrieveObjects, every transient type must have a non-null repository.
        for(int n = 0; n < namedObjects.length; n++) {
            HashMap repository = m_dmeConn
                    .getRepository(namedObjects[n]);

            Collection objects = repository.values();            
            Object[] objectsArray = objects.toArray();         
            for (int i = 0; i < objectsArray.length; i++) {
                // A null objectType takes names from every transient repository. Otherwise only
                // the repository of the matching type is used.
                if (objectType == null){
                    rerturnedNames.add(((OraMiningObject) (objectsArray[i])).getName());
                }
                else if (((objectType != null) & (objectType == namedObjects[n])))
                {
                    rerturnedNames.add(((OraMiningObject) (objectsArray[i])).getName());
                }
            }
        }

            
            // Build the sql depending on the objectType.
            String sqlSpec = "";
                  
            if ((objectType == null) | (objectType == NamedObject.buildSettings)) {
                // This != compares references, not contents. It works because sqlSpec stays the
                // same "" literal until the first append, and every concatenation creates a new
                // object. The initial value must stay the literal "".
                if (sqlSpec != "")
                    sqlSpec += "UNION ALL  ";

                // Build settings tables are recognized by their comment prefix
                String BS_COMMENTS_PREFIX = "BS_";   
                // Build settings tables are joined to their comments by owner and table name.
                sqlSpec += "SELECT " + "T.TABLE_NAME name from ALL_TABLES T, "
                	    + "ALL_TAB_COMMENTS C " 
                        +  "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like " 
                        + "'" + BS_COMMENTS_PREFIX  +"%' " ;
            }

            // Add model to the sql, if NamedObject is not specified
            // or set as Model
            if ((objectType == null) | (objectType == NamedObject.model)) {
                if (sqlSpec != "")
                    sqlSpec += "UNION ALL ";
                // is102 selects the older dm_user_models view. Every branch aliases its column to
                // name so that getString("NAME") below finds it, because Oracle upper-cases
                // unquoted aliases.
                if (m_dmeConn.is102()) {
                    sqlSpec += "SELECT " + "name FROM dm_user_models ";
                } else {
                    sqlSpec += "SELECT " + "model_name name FROM user_mining_models ";
                }
            }

            // add task to the sql, if NamedObject is not specified
            // or set as task
            if ((objectType == null) | (objectType == NamedObject.task)) {
                if (sqlSpec != "")
                    sqlSpec += "UNION ALL  ";
                // Every job in user_scheduler_jobs is listed as a task name.
                sqlSpec += "SELECT " + "job_name name FROM user_scheduler_jobs ";
            }

            // add TestMetrics to the sql, if NamedObject is not specified
            // or set as TestMetrics
            if ((objectType == null) | (objectType == NamedObject.testMetrics)) {
                // Test metrics tables are recognized by their comment prefix
                String TM_COMMENTS_PREFIX = "TM_";   
                
                if (sqlSpec != "")
                    sqlSpec += "UNION ALL  ";
                sqlSpec += "SELECT " + "T.TABLE_NAME name from ALL_TABLES T, "
            	    + "ALL_TAB_COMMENTS C " 
            	    +  "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like " 
            	    + "'" + TM_COMMENTS_PREFIX  +"%' " ;
            }
            
            // add CostMatrix to the sql, if NamedObject is not specified
            // or set as CostMatrix
            if ((objectType == null) | (objectType == NamedObject.costMatrix)) {
                // Cost matrix tables are recognized by their comment prefix
                String CM_COMMENTS_PREFIX = "CM_";   
                
                if (sqlSpec != "")
                    sqlSpec += "UNION ALL  ";
                sqlSpec += "SELECT " + "T.TABLE_NAME name from ALL_TABLES T, "
            	    + "ALL_TAB_COMMENTS C " 
            	    +  "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like " 
            	    + "'" + CM_COMMENTS_PREFIX  +"%'" ;
            }        

            // add TransformationSequence to the sql, if set as TransformationSequence:
            // its tables are recognized by their comment prefix
            if (objectType == OraNamedObject.transformationSequence)
                sqlSpec += "SELECT T.TABLE_NAME name from ALL_TABLES T, ALL_TAB_COMMENTS C "
                    + "WHERE C.OWNER = T.OWNER AND C.TABLE_NAME = T.TABLE_NAME AND C.COMMENTS like 'TS_%'";

            // Query DM dictionaries for object names
            String objectName = null;
            // sqlSpec stays empty only when objectType is none of the database types, for example
            // a transient type. Only in-memory names are then returned.
            if (sqlSpec != "") {
                PreparedStatement ps = null;
                ResultSet rs = null;
                try {
                    ps = m_dbConn.prepareStatement(sqlSpec);
                    rs = ps.executeQuery();
                    while (rs.next()) {
                        objectName = rs.getString("NAME");
                        rerturnedNames.add(objectName);
                    }
                } catch (SQLException sqlExp) {
                    // The failing query text goes into the runtime error. If
                    // createRuntimeException returns, the names read so far are still returned.
                    m_dmeConn.createRuntimeException(
                            OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR,
                            new Object[] { sqlSpec }, sqlExp,
                            OraJDMBundleKeys.JDM_CONNECTION_FAILURE, null);
                } finally {
                    // Close failures are swallowed so they cannot replace the result or the error
                    // raised above.
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (Exception exception) {
                    }
                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            // Log the outcome of this call.
            long endTime = System.currentTimeMillis();
            if (logger != null) {
            	logMessage = logMessage + "\n"
                    + "Execution duration: " + ((endTime - startTime) / 1000)
                    + " seconds";
                logger.finest(logMessage);
            }
            return rerturnedNames;    
    }

    /**
     * <p>
     * Method: getModelNames: Returns a collection of names of MiningModels
     * matching the input criteria.
     * </p>
     * 
     * <p>
     * Parameter: MiningFunction function: Mining function.
     * </p>
     * 
     * <p>
     * Parameter: MiningAlgorithm algorithm: Mining algorithm.
     * </p>
     * 
     * <p>
     * Parameter: Date createdAfter: Models created after this date.
     * </p>
     * 
     * <p>
     * Parameter: Date createdBefore: Models created before this date.
     * </p>
     * 
     * <p>
     * Returns: A collection of MiningModel names.
     * </p>
     */
    public Collection getModelNames(MiningFunction function,
            MiningAlgorithm algorithm, Date createdAfter, Date createdBefore) {
        
        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.getModelNames(function "
                + ((function == null) ? null : function.name()) + ","
                + "algorithm "
                + ((algorithm == null) ? null : algorithm.name())
                + ","
                + "createdAfter " + createdAfter + ","
                + "createdBefore " + createdBefore + ")"; 
        long startTime = System.currentTimeMillis();
        
        // Model names are read from the database dictionary only.

        Vector rerturnedNames = new Vector();
        // param1 to param4 fill {0} to {3} of the pattern. A slot that stays empty leaves no
        // condition.
        String param1 = "";
        String param2 = "";
        String param3 = "";        
        String param4 = "";        
        PreparedStatement ps = null;
        ResultSet rs = null;

        String objectName = null;
        String sqlSpec = "";

        // MessageFormat treats apostrophes in the pattern as quoting, so the pattern must stay
        // free of them. Apostrophes inside the substituted params, such as function_name='...',
        // are copied unchanged.
        if (m_dmeConn.is102()) {
            sqlSpec = "SELECT name FROM dm_user_models {0} {1} {2} {3}" 
            	 + "ORDER BY creation_date ASC ";
        } else {
            sqlSpec = "SELECT MODEL_NAME FROM USER_MINING_MODELS {0} {1} {2} {3}" 
         	 + " ORDER BY CREATION_DATE ASC ";
        }
        // The first condition added gets WHERE and each later one gets AND, in the order function,
        // algorithm, createdAfter, createdBefore. Example: a function plus createdBefore yields
        // "WHERE mining_function='F' " and "AND CREATION_DATE < ?".
        boolean hasCondition = false;
                
        if (function != null)
        {
        	if(hasCondition){
        		param1 = "AND ";
        	}
        	else
        	{
        	  param1 = "WHERE ";
        	  hasCondition = true;
        	}
            // The function value is the PL/SQL constant from the mapping table, inlined as a
            // quoted literal.
            String funcName = OraPLSQLMappings.getPLSQLConstant(function);
            if (m_dmeConn.is102()) 
            	param1 += "function_name='" + funcName + "' ";	
            else
            	param1 += "mining_function='" + funcName + "' "; 	
        }        
        
        if (algorithm != null)
        {
           if(hasCondition){
        		param2 = "AND ";
        	}
        	else
        	{
        	  param2 = "WHERE ";
        	  hasCondition = true;
        	}
           // A null dictionary name becomes an IS NULL test, which matches models stored without
           // an algorithm. Otherwise the name is upper-cased before comparison.
           String algoName = OraPLSQLMappings.getDBDictionaryName(algorithm);
           if (algoName != null)
           {
               if (m_dmeConn.is102())
            	   param2 += "algorithm_name='" + algoName.toUpperCase() + "' ";
               else
            	   param2 += "algorithm='" + algoName.toUpperCase() + "' ";
           }
           else
           {
           	   if (m_dmeConn.is102())
        		   param2 += "algorithm_name is NULL";
               else
            	   param2 += "algorithm is NULL ";  
           }
        }        
        
        
        
        if (createdAfter != null)
        {
            if(hasCondition){
        		param3 = "AND ";
        	}
        	else
        	{
        	  param3 = "WHERE ";
        	  hasCondition = true;
        	}
            // Dates are bound as parameters. Only their placeholders go into the text here.
            param3 += " CREATION_DATE > ? ";	
        }
                
        if (createdBefore != null)
        {
            if(hasCondition){
        		param4 = "AND ";
        	}
        	else
        	{
        	  param4 = "WHERE ";
        	  hasCondition = true;
        	}
            param4 += " CREATION_DATE < ? ";	
        }
                
        // Produce final sql to execute
        sqlSpec = MessageFormat.format(sqlSpec,new String[] {param1, param2, param3, param4});
        try 
        {
            ps = m_dbConn.prepareStatement(sqlSpec);
            // Parameter indexes follow the order in which the placeholders were added. Both dates
            // bind createdAfter to 1 and createdBefore to 2. With only createdBefore, it binds to
            // 1.
            int i = 1; 
            if (createdAfter != null)
            {
            	ps.setTimestamp(i++, new Timestamp(createdAfter.getTime()));
            }
            if (createdBefore != null)
            {
            	ps.setTimestamp(i, new Timestamp(createdBefore.getTime()));
            }            
            rs = ps.executeQuery();
            while (rs.next()) 
            {
                // The column is read by position because it is named name in one view and
                // MODEL_NAME in the other.
                objectName = rs.getString(1);
                rerturnedNames.add(objectName);
            }   
        }
        catch (SQLException sqlExp) 
        {
            m_dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, 
            		new Object[] {sqlSpec}, 
            		sqlExp,             
            		OraJDMBundleKeys.JDM_CONNECTION_FAILURE, 
    			    null);
        } 
        finally 
        {	        	
            try 
            {
                if (rs != null) {rs.close();}
            } 
            catch (Exception exception){ }
            try 
            {
                if (ps != null) {ps.close();}
            } 
            catch (Exception exception) { }
        }
        
        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        } 
        return rerturnedNames;
    }

    /**
     * <p>
     * Method: getCreationDate: Returns the creation date of input MiningObject.
     * </p>
     * 
     * <p>
     * Parameter: String name
     * </p>
     * 
     * <p>
     * Returns: The creation date of input MiningObject.
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public Date getCreationDate(String name, NamedObject objectType)
            throws JDMException {
        
        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.getCreationDate(name "
                + name
                + ","
                + "objectType "
                + ((objectType == null) ? null : objectType.name()) + ")";
        long startTime = System.currentTimeMillis();
        OraMiningObject objectImpl = null;
        Date objectDate = null;

        // Use existing method to get the mining object and then
        // query for date
        objectImpl = (OraMiningObject) retrieveObject(name, objectType);
        // Returns null when the object could not be retrieved.
        if (objectImpl != null) {
            objectDate = objectImpl.getCreationDate();
        }
        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        }        
        
        return objectDate;
    }

    /**
     * <p>
     * Method: retrieveModelObjects: Returns a collection of all model objects
     * matching the given mining function and, if given, the algorithm.
     * </p>
     * 
     * <p>
     * Parameter: MiningFunction function
     * </p>
     * 
     * <p>
     * Parameter: MiningAlgorithm algorithm
     * </p>
     * 
     * <p>
     * Parameter: Date createdAfter
     * </p>
     * 
     * <p>
     * Parameter: Date createdBefore
     * </p>
     * 
     * <p>
     * Returns: A collection of all MiningObjects created from using the input
     * algorithm
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public Collection retrieveModelObjects(MiningFunction function,
            MiningAlgorithm algorithm, Date createdAfter, Date createdBefore)
            throws JDMException {
        Collection modelObjects = null; 
        
        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.retrieveModelObjects(function "
                + ((function == null) ? null : function.name()) + "," 
                + "algorithm "
                + ((algorithm == null) ? null : algorithm.name())
                + ","
                + "createdAfter " + createdAfter + ","
                + "createdBefore " + createdBefore + ")";
        long startTime = System.currentTimeMillis();                
        // Use existing method to get the model objects
        modelObjects = retrieveObjects(NamedObject.model, function, createdAfter, createdBefore);
        
        // If user has requested algorithm filtering as well,
        // iterate over returned vector and only add models created
        // by the use of that algorithm.
        if (algorithm != null)
        {
            // The function filter is passed to retrieveObjects as its minor type. The algorithm
            // filter is applied here by reference (==), so only the same instance returned by
            // getMiningAlgorithm matches. Every element must be an OraModel.
            MiningAlgorithm buildAlgorithm = null;
            Vector filteredModelObjects = new Vector();
            Object[] objectArray = modelObjects.toArray();

            for (int i = 0; i < objectArray.length; i++) {
                buildAlgorithm = ((OraModel) objectArray[i]).getMiningAlgorithm();
                if (buildAlgorithm == algorithm) {
                    filteredModelObjects.add(objectArray[i]);
                }                
            }
            modelObjects = filteredModelObjects;
        }
        
        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        }
        return modelObjects;
    }

    /**
     * <p>
     * Method: getLastExecutionHandle: Returns the Execution Handle of the last
     * execution of the named task.
     * </p>
     * 
     * <p>
     * Parameter: String taskName
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public ExecutionHandle getLastExecutionHandle(String taskName)
            throws JDMException {
        ExecutionHandle executionHandle = null;
        // Gives the execution handle held by the task retrieved under this name.
        OraTask task = (OraTask) retrieveObject(taskName, NamedObject.task);
        executionHandle = task.getExecutionHandle();
        return executionHandle;
    }

    /**
     * <p>
     * Method: getExecutionHandles: Returns an array holding the Execution
     * Handle of the last execution of the named task.
     * </p>
     * 
     * <p>
     * Parameter: String taskName
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public ExecutionHandle[] getExecutionHandles(String taskName)
            throws JDMException {
        ExecutionHandle[] executionHandles = null;
        // Always returns a one-element array. The element is null when the task holds no handle.
        executionHandles = new ExecutionHandle[] { getLastExecutionHandle(taskName) } ;
        return executionHandles;
    }

    /**
     * <p>
     * Method: doesObjectExist: Does a mining object by the name already exist
     * in the repository For example, if you are going to save a model object
     * with the given name, use this method to find out a model object by the
     * same name does not already exist in the repository.
     * </p>
     * 
     * <p>
     * Parameter: String objectName: Name of the mining object.
     * </p>
     * 
     * <p>
     * Parameter: NamedObject objectType: Type of the mining object.
     * </p>
     * 
     * <p>
     * Returns: boolean.
     * </p>
     * 
     * <p>
     * Throws: JDMException
     * </p>
     */
    public boolean doesObjectExist(String objectName, NamedObject objectType)
            throws JDMException {

        Logger logger = m_dmeConn.getLogger();
        String logMessage = "OraLookupManagerImpl.doesObjectExist(objectName "
                + objectName
                + ","
                + "objectType "
                + ((objectType == null) ? null : objectType.name()) + ")";
        long startTime = System.currentTimeMillis();        
        boolean doesObjectExist = false;
        
        try {
            // Check if the object is available in the repository
            HashMap repository = m_dmeConn.getRepository(objectType);
            // With no repository, the lookup goes to the database using the validated name after
            // processQuotedName. The in-memory branch below checks the name exactly as given.
            if (repository == null) {
                String objName = m_dmeConn.getValidationHandler().validateObjectName(
                        objectName, "objectName", objectType);
                objName = OraStringUtils.processQuotedName(objName);
                                
                if (objectType.equals(NamedObject.buildSettings)) {
                     doesObjectExist = OraBuildSettings.doesObjectExistInDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.model)) {
                     doesObjectExist = OraModel.doesObjectExistInDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.task)) {
                     doesObjectExist = OraTask.doesObjectExistInDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.testMetrics)) {
                     doesObjectExist = OraTestMetrics.doesObjectExistInDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.costMatrix)) {
                     doesObjectExist = OraCostMatrix.doesObjectExistInDatabase(m_dmeConn, objName);     
                }
                else if (objectType.equals(OraNamedObject.transformationSequence)) {
                	doesObjectExist = OraTransformationSequenceImpl.doesObjectExistInDatabase(m_dmeConn, objName);     
                }
            }
            // check whether the object exist in the user's private repository
            else
                doesObjectExist = repository.containsKey(objectName);
        } catch (SQLException sqlExp) {
            // If createException returns, the method reports false.
            m_dmeConn.createException("2000",
                    new String[] { "doesObjectExist" }, sqlExp);
        }
               
        // Log the outcome of this call.
        long endTime = System.currentTimeMillis();
        if (logger != null) {
        	logMessage = logMessage + "\n"
                + "Execution duration: " + ((endTime - startTime) / 1000)
                + " seconds";
            logger.finest(logMessage);
        }        

        return doesObjectExist;
    }

    /**
     * <p>
     * Method: getObjectNames: Returns the names of all saved <code>NamedObject</code>s that are the input type,
     * as found in the database dictionaries.
     * </p>
     * 
     * @param schemaPattern - a schema name pattern
     * @param objectType - Returns object names of this type.
     * @param objectNamePattern - objectNamePattern - a object name pattern; must match the NAME as it is stored in the database
     * @param minorType_1 - a minor type; e.g; Function type for MiningModels; Task Type for Task; etc
     * @param minorType_2 - a minor type; e.g;  Algorithm for Models
     * @return ResultSet of object names
     */
    public ResultSet getObjectNames(String schemaPattern, NamedObject objectType, String objectNamePattern, javax.datamining.Enum minorType_1, javax.datamining.Enum minorType_2) {
        // The queries below read the all_* dictionary views.
        if (m_dmeConn.is102())
            m_dmeConn.unsupported("getObjectNames");
        
        // User supplied patterns are validated and bound as parameters
        final String owner = schemaPattern==null?null:m_dmeConn.getValidationHandler().validateTableColumnName(schemaPattern, "schemaPattern");
        // Owner and name patterns are validated and then bound as LIKE parameters. They are never
        // concatenated into the SQL.
        final String objectName=(objectNamePattern==null && objectType==null)?null:m_dmeConn.getValidationHandler().validateObjectName(
                objectNamePattern, "objectNamePattern", objectType);
        // Every type branch emits these seven columns in this order under these aliases. UNION ALL
        // needs the same column count and compatible types in each branch, and readers of the
        // returned ResultSet use these names.
        final String col_1_schema_name    = " SCHEMA_NAME ";
        final String col_2_type           = " TYPE ";
        final String col_3_name           = " NAME ";
        // For build settings and test metrics the minor type is read from the table comment. A
        // 3-character prefix comes first, and the text runs up to ";Description:" when present.
        // Example: "BS_classification;Description:my text" has ";" at position 18, so
        // substr(comments, 4, 18-4) gives "classification".
        final String col_4_minor_type_1   = " MINOR_TYPE_1 ";
        final String col_5_minor_type_2   = " MINOR_TYPE_2 ";
        final String col_6_creation_date  = " CREATION_DATE ";
        // The description starts 13 characters after the match, which is the length of
        // ";Description:". In the example above that is position 31, giving "my text". Without the
        // marker, the description is NULL.
        final String col_7_description    = " DESCRIPTION ";
                
        StringBuffer sqlQry = new StringBuffer();
        // Values must be added in the exact order their ? placeholders appear across all branches.
        // Within each branch that order is owner, then name, then minor type.
        ArrayList paramList = new ArrayList();
        
        // BuildSettings
        if(NamedObject.buildSettings.equals(objectType) || objectType==null ){
            // store the order of the columns and beware of reordering the cols     
            sqlQry
            .append("select t2.owner as " + col_1_schema_name)
            .append(", '" + NamedObject.buildSettings.name() + "' as " + col_2_type)
            .append(", t2.table_name as " + col_3_name)
            .append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN substr(t2.comments, 4, length(t2.comments)) ELSE substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4)) END AS " 
                        + col_4_minor_type_1)
            .append(", NULL AS " + col_5_minor_type_2)
            .append(", t1.created as " + col_6_creation_date)
            .append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN NULL ELSE substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments)) END as " + col_7_description)                        
            //
            .append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ")
            .append( owner==null?"":" t1.owner like ? and ")
            .append( objectName==null?"":" t1.object_name like ? and ")
            .append(" t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'BS_%' ")
            //
            .append( objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningFunction)?
            		" and CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN substr(t2.comments, 4, length(t2.comments)) ELSE substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4)) END = ? ":"")
            // required to allow for each iteration over types
            .append( objectType==null?" UNION ALL ": "")
            ;    
            //
            if(owner!=null)paramList.add(owner);
            // The build settings minor type is bound only when a type is given and minorType_1 is
            // a MiningFunction. It is matched against the function name parsed from the comment.
            if(objectName!=null)paramList.add(objectName);
            if(objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningFunction))paramList.add(((MiningFunction)minorType_1).name());            
        }
        // CostMatrix
        if(NamedObject.costMatrix.equals(objectType) || objectType==null ){
            // store the order of the columns and beware of reordering the cols     
            sqlQry
            .append("select t2.owner as " + col_1_schema_name)
            .append(", '" + NamedObject.costMatrix.name() + "' as " + col_2_type)
            .append(", t2.table_name as " + col_3_name)
            .append(", NULL AS " + col_4_minor_type_1)
            .append(", NULL AS " + col_5_minor_type_2)
            .append(", t1.created as " + col_6_creation_date)
            .append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN NULL ELSE substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments)) END as " + col_7_description)                        
            //
            .append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ")
            .append( owner==null?"":" t1.owner like ? and ")
            .append( objectName==null?"":" t1.object_name like ? and ")
            .append(" t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'CM_%' ")
            // required to allow for each iteration over types
            .append( objectType==null?" UNION ALL ":"")
            ;
            // Cost matrices have no minor type filter, so only owner and name are bound.
            if(owner!=null)paramList.add(owner);
            if(objectName!=null)paramList.add(objectName);                
        }
        
        // TestMetrics
        if(NamedObject.testMetrics.equals(objectType)|| objectType==null){
            // store the order of the columns and beware of reordering the cols     
            sqlQry
            .append("select t2.owner as " + col_1_schema_name)
            .append(", '" + NamedObject.testMetrics.name() + "' as " + col_2_type)
            .append(", t2.table_name as " + col_3_name)
            .append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN substr(t2.comments, 4, length(t2.comments)) ELSE substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4)) END AS " 
                         + col_4_minor_type_1)
            .append(", NULL AS " + col_5_minor_type_2)
            .append(", t1.created as " + col_6_creation_date)
            .append(", CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN NULL ELSE substr(t2.comments, (REGEXP_INSTR(t2.comments, '(;Description:)')+13), length(t2.comments)) END as " + col_7_description)                        
            //
            .append(" from ALL_OBJECTS t1, ALL_TAB_COMMENTS t2 WHERE ")
            .append( owner==null?"":" t1.owner like ? and ")
            .append( objectName==null?"":" t1.object_name like ? and ")
            .append(" t1.owner = t2.owner and t1.object_name = t2.table_name and t2.comments like 'TM_%' ")
            //
            .append( objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningFunction)?
            		" and CASE REGEXP_INSTR(t2.comments, '(;Description:)') WHEN 0 THEN substr(t2.comments, 4, length(t2.comments)) ELSE substr(t2.comments, 4, (REGEXP_INSTR(t2.comments, '(;Description:)')-4)) END = ? ":"")
            // required to allow for each iteration over types
            .append( objectType==null?" UNION ALL ": "")
            ;
            if(owner!=null)paramList.add(owner);
            if(objectName!=null)paramList.add(objectName);                
            if(objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningFunction))paramList.add(((MiningFunction)minorType_1).name());
        }
        
        // Tasks
        if(NamedObject.task.equals(objectType)|| objectType==null){
            // store the order of the columns and beware of reordering the cols     
            sqlQry
            .append("select t2.owner as " + col_1_schema_name)
            .append(", '" + NamedObject.task.name() + "' as " + col_2_type)
            .append(", t2.job_name as " + col_3_name)
            
            // map the scheduler program name to the task type
            .append(", CASE 'SYS.' || t2.program_name WHEN 'SYS.JDM_BUILD_PROGRAM' THEN '" + MiningTask.buildTask.name())          
            .append(            "'   WHEN 'SYS.JDM_TEST_PROGRAM' THEN '" + MiningTask.testTask.name()) 
            .append(            "'   WHEN 'SYS.JDM_SQL_APPLY_PROGRAM' THEN '" + MiningTask.applyTask.name())
            .append(            "'   WHEN 'SYS.JDM_XFORM_PROGRAM' THEN '" + OraMiningTask.transformTask.name())
            .append(            "'   WHEN 'SYS.JDM_XFORM_SEQ_PROGRAM' THEN '" + OraMiningTask.transformTask.name())
            .append(            "'   WHEN 'SYS.JDM_IMPORT_PROGRAM' THEN '" + MiningTask.importTask.name())
            .append(            "'   WHEN 'SYS.JDM_EXPORT_PROGRAM' THEN '" + MiningTask.exportTask.name())
            .append(            "'   WHEN 'SYS.JDM_PREDICT_PROGRAM' THEN '" + OraMiningTask.predictTask.name())
            .append(            "'   WHEN 'SYS.JDM_EXPLAIN_PROGRAM' THEN '" + OraMiningTask.explainTask.name())                     
            .append("'   ELSE 'UNKNOWN' END as " + col_4_minor_type_1)
            .append(", NULL AS " + col_5_minor_type_2)
            .append(", t1.created as " + col_6_creation_date)
            .append(", t2.comments as " + col_7_description)
            //
            .append(" from ALL_OBJECTS t1, all_scheduler_jobs t2 WHERE ")
            .append( owner==null?"":" t1.owner like ? and ")
            .append( "t1.object_type='JOB' and ")
            .append( objectName==null?"":" t1.object_name like ? and ")
            .append(" t1.owner = t2.owner and t1.object_name = t2.job_name ")
            // filter task type
            .append( objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningTask)?
            " and t2.program_name IN (" + OraTask.getProgramNameList((MiningTask) minorType_1) + ") ":"")
            // without a name pattern, only return jobs from JDM
            .append(objectName==null?" and t2.program_name like 'JDM%' ":"")
            // required to allow for each iteration over types
            .append( objectType==null?" UNION ALL ": "")
            ;
            // The task type filter is inlined as a program name, not bound. Without a name
            // pattern, only jobs whose program name starts with JDM are returned.
            if(owner!=null)paramList.add(owner);
            if(objectName!=null)paramList.add(objectName);
        }
        
        // Model
        if(NamedObject.model.equals(objectType)|| objectType==null){
                       
            // The model block comes last and appends no trailing UNION ALL. When objectType is
            // null, it completes the UNION ALL left open by each earlier block, so it must stay
            // last. substring(5) strips the 5-character "ALGO_" prefix: "ALGO_KMEANS".substring(5)
            // is "KMEANS". Support vector machines map to the classification or regression
            // algorithm depending on the model's function. Function and algorithm filters are
            // inlined from the mapping constants.
            final boolean hasFunctionFilter = objectType!=null && (minorType_1 instanceof MiningFunction);
            final boolean hasAlgorithmFilter = objectType!=null && (minorType_2 instanceof MiningAlgorithm);
            sqlQry  
            .append("select t1.owner as " + col_1_schema_name)
            .append(", '" + NamedObject.model.name() + "' as " + col_2_type)
            .append(", t1.Model_NAME as " + col_3_name)
            .append(", CASE t1.mining_function WHEN 'CLASSIFICATION' THEN '" + MiningFunction.classification.name())
            .append(            "'   WHEN 'REGRESSION' THEN '" + MiningFunction.regression.name()) 
            .append(            "'   WHEN 'ATTRIBUTE_IMPORTANCE' THEN '" + MiningFunction.attributeImportance.name())
            .append(            "'   WHEN 'ASSOCIATION' THEN '" + MiningFunction.association.name())
            .append(            "'   WHEN 'CLUSTERING' THEN '" + MiningFunction.clustering.name())
            .append(            "'   WHEN 'FEATURE_EXTRACTION' THEN '" + OraMiningFunction.featureExtraction.name())
            .append(            "'   ELSE t1.mining_function END as " + col_4_minor_type_1)
            
            // map dictionary algorithm names (without the ALGO_ prefix) to JDM names
            .append(", CASE t1.algorithm WHEN '" + "ALGO_ADAPTIVE_BAYES_NETWORK".substring(5) + "' THEN '" + OraMiningAlgorithm.adaptiveBayesNetwork.name())
            .append(          "'   WHEN '" + "ALGO_DECISION_TREE".substring(5) + "' THEN '" + MiningAlgorithm.decisionTree.name()) 
            .append(          "'   WHEN '" + "ALGO_NAIVE_BAYES".substring(5) + "' THEN '" + MiningAlgorithm.naiveBayes.name())
            .append(          "'   WHEN '" + "ALGO_SUPPORT_VECTOR_MACHINES".substring(5) + "' THEN CASE t1.mining_function WHEN '" + "CLASSIFICATION" + "' THEN '"+ MiningAlgorithm.svmClassification.name() + "' ELSE '"+ MiningAlgorithm.svmRegression.name() + "' END ")
            .append(          "   WHEN '" + "ALGO_MINIMUM_DESCRIPTION_LENGTH".substring(5) + "' THEN '" + OraMiningAlgorithm.minimumDescriptionLength.name())
            .append(          "'   WHEN '" + "ALGO_APRIORI_ASSOCIATION_RULES".substring(5) + "' THEN '" + OraMiningAlgorithm.aprioriAssociationRules.name())
            .append(          "'   WHEN '" + "ALGO_KMEANS".substring(5) + "' THEN '" + MiningAlgorithm.kMeans.name())
            .append(          "'   WHEN '" + "ALGO_NONNEGATIVE_MATRIX_FACTOR".substring(5) + "' THEN '" + OraMiningAlgorithm.nonNegativeMatrixFactorization.name())
            .append(          "'   WHEN '" + "ALGO_O_CLUSTER".substring(5) + "' THEN '" + OraMiningAlgorithm.oCluster.name())
            .append(          "'   ELSE t1.algorithm END AS " + col_5_minor_type_2)
            .append(", t1.CREATION_DATE as " + col_6_creation_date)
            .append(", t1.comments as " + col_7_description)  
            .append(" from all_mining_models t1 ")
            .append( owner==null && objectName==null && !hasFunctionFilter && !hasAlgorithmFilter? "" : "  WHERE ")
            .append( owner==null?"":" t1.owner like ? ")
            .append( owner!=null && objectName!=null? " and " : "")
            .append( objectName==null?"":" t1.model_name like ? ")
            .append( owner==null && objectName==null || !hasFunctionFilter ? "" : " and ")
            .append( objectType!=null && minorType_1!=null && (minorType_1 instanceof MiningFunction)?
            		" t1.mining_function = '" + OraPLSQLMappings.getPLSQLConstant((MiningFunction)minorType_1) + "' ":"")
            .append( owner==null && objectName==null && !hasFunctionFilter || !hasAlgorithmFilter ? "" : " and ")
            .append( objectType!=null && minorType_2!=null && (minorType_2 instanceof MiningAlgorithm)?
            		" t1.algorithm = '" + OraPLSQLMappings.getPLSQLConstant((MiningAlgorithm) minorType_2).substring(5) + "' ":"")
            ;

            // Only owner and name are bound for models.
            if(owner!=null)paramList.add(owner);
            if(objectName!=null)paramList.add(objectName);                
            
        }
        
        PreparedStatement pStmt = null;
        ResultSet rs = null;
        
        try{
        	pStmt = m_dbConn.prepareStatement(sqlQry.toString());
            // The statement closes itself once the caller closes the result set.
            pStmt.closeOnCompletion();
            // JDBC parameter indexes start at 1, hence i+1.
            for(int i = 0; i<paramList.size(); i++) {
            	pStmt.setString(i+1,(String)paramList.get(i));
            }
            rs = pStmt.executeQuery();
            
        }catch(SQLException sqlExp){
        	// On failure both handles are closed here. The method returns null if
        	// createRuntimeException returns.
        	try{ if(rs!=null) rs.close(); }catch(SQLException exc){/*ignore*/}
        	try{ if(pStmt!=null) pStmt.close(); }catch(SQLException exc){/*ignore*/}
        	
            m_dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, 
            		null, sqlExp);
        	return null;
        }
        
        // The caller is responsible for closing the result set
        return rs;
      
    }
}
