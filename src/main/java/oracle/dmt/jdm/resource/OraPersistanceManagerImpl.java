package oracle.dmt.jdm.resource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.datamining.JDMException;
import javax.datamining.MiningObject;
import javax.datamining.NamedObject;

import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraNamedObject;
import oracle.dmt.jdm.base.OraBuildSettings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.scheduler.OraJob;
import oracle.dmt.jdm.supervised.OraTestMetrics;
import oracle.dmt.jdm.supervised.classification.OraCostMatrix;
import oracle.dmt.jdm.transform.OraTransformationSequenceImpl;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Saves, removes and renames mining objects in two places: the in-memory repositories held by
 * the connection for transient types (apply settings, physical data sets), and the database for
 * persistent types, through the static methods of each object class. Descriptions of objects
 * stored as tables are kept in the table comment, after the ";Description:" marker.
 */
public class OraPersistanceManagerImpl extends OraCapabilities implements OraPersistanceManager {

    private OraConnection m_dmeConn = null;

    /**
     * The manager works on the given connection only.
     */
    OraPersistanceManagerImpl(OraConnection dmeConn) {
        m_dmeConn = dmeConn;
    }

    /**
     * <p>
     * Method: saveObject: Saves a mining object under the given name. A transient object is put
     * in the repository of its type, a persistent one is stored in the database by the object
     * itself.
     * </p>
     *
     * <p>
     * Throws: JDMException if the name is empty, or if an object of the same type and name exists
     * and replace is false.
     * </p>
     */
    public void saveObject(String objectName, MiningObject object, boolean replace)
            throws JDMException {
        Logger logger = m_dmeConn.getLogger();
        long startTime = System.currentTimeMillis();

        // A missing name is an incompatible argument, reported as a checked exception.
        if (objectName == null || objectName.length() == 0) {
            m_dmeConn.createException(OraJDMBundleKeys.JDM_INCOMPATIBLE_ARGUMENT_SPECIFICATION,
                    new Object[] { "objectName" }, null);
        }
        m_dmeConn.getValidationHandler().validateNotNull(object, "object");
        if (!(object instanceof OraMiningObject)) {
            m_dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT_TYPE,
                    new Object[] { object.getClass().getName() }, null);
        }
        OraMiningObject objectImpl = (OraMiningObject) object;
        NamedObject objectType = objectImpl.getObjectType();

        HashMap repository = m_dmeConn.getRepository(objectType);
        if (repository != null) {
            // Transient objects are kept by the name exactly as given.
            if (repository.containsKey(objectName) && !replace) {
                m_dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_EXISTS,
                        new Object[] { objectType.name(), objectName }, null);
            }
            // Validates and sets the name, the creation date and the creator.
            objectImpl.doBeforeStore(objectName);
            repository.put(objectName, objectImpl);
        } else {
            // The object checks for an existing one, replaces it if asked, and stores itself.
            objectImpl.saveObjectInDatabase(m_dmeConn, objectName, replace);
        }

        log(logger, "OraPersistanceManagerImpl.saveObject(objectName " + objectName + ","
                + "objectType " + objectType.name() + "," + "replace " + replace + ")", startTime);
    }

    /**
     * <p>
     * Method: removeObject: Removes the named object of the given type.
     * </p>
     *
     * <p>
     * Throws: JDMException if no such object exists.
     * </p>
     */
    public void removeObject(String objectName, NamedObject objectType)
            throws JDMException {
        Logger logger = m_dmeConn.getLogger();
        long startTime = System.currentTimeMillis();

        OraValidationHandler v = m_dmeConn.getValidationHandler();
        v.validateNotNull(objectName, "objectName");
        v.validateNotNull(objectType, "objectType");
        checkExists(objectName, objectType);

        HashMap repository = m_dmeConn.getRepository(objectType);
        if (repository != null) {
            repository.remove(objectName);
        } else {
            // Database objects are removed by the name as the database holds it.
            String objName = v.validateObjectName(objectName, "objectName", objectType);
            try {
                if (objectType.equals(NamedObject.buildSettings)) {
                    OraBuildSettings.removeObjectFromDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.model)) {
                    OraModel.removeObjectFromDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.task)) {
                    OraTask.removeObjectFromDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.testMetrics)) {
                    OraTestMetrics.removeObjectFromDatabase(m_dmeConn, objName);
                } else if (objectType.equals(NamedObject.costMatrix)) {
                    OraCostMatrix.removeObjectFromDatabase(m_dmeConn, objName);
                } else if (objectType.equals(OraNamedObject.transformationSequence)) {
                    OraTransformationSequenceImpl.removeObjectFromDatabase(m_dmeConn, objName);
                }
            } catch (SQLException sqlExp) {
                m_dmeConn.createException("2000", new String[] { "removeObject" }, sqlExp);
            }
        }

        log(logger, "OraPersistanceManagerImpl.removeObject(objectName " + objectName + ","
                + "objectType " + objectType.name() + ")", startTime);
    }

    /**
     * <p>
     * Method: renameObject: Gives the named object of the given type a new name.
     * </p>
     *
     * <p>
     * Throws: JDMException if the object does not exist or an object of the new name exists.
     * </p>
     */
    public void renameObject(String oldObjectName, String newObjectName,
                             NamedObject objectType)
            throws JDMException {
        Logger logger = m_dmeConn.getLogger();
        long startTime = System.currentTimeMillis();

        OraValidationHandler v = m_dmeConn.getValidationHandler();
        v.validateNotNull(oldObjectName, "oldObjectName");
        v.validateNotNull(newObjectName, "newObjectName");
        v.validateNotNull(objectType, "objectType");
        checkExists(oldObjectName, objectType);
        if (m_dmeConn.doesObjectExist(newObjectName, objectType)) {
            m_dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_EXISTS,
                    new Object[] { objectType.name(), newObjectName }, null);
        }

        HashMap repository = m_dmeConn.getRepository(objectType);
        if (repository != null) {
            OraMiningObject objectImpl = (OraMiningObject) repository.get(oldObjectName);
            // The object takes the new name before it is moved under it.
            objectImpl.doBeforeStore(newObjectName);
            repository.remove(oldObjectName);
            repository.put(newObjectName, objectImpl);
        } else {
            String oldName = v.validateObjectName(oldObjectName, "oldObjectName", objectType);
            String newName = v.validateObjectName(newObjectName, "newObjectName", objectType);
            try {
                if (objectType.equals(NamedObject.buildSettings)) {
                    OraBuildSettings.renameObjectInDatabase(m_dmeConn, oldName, newName);
                } else if (objectType.equals(NamedObject.model)) {
                    OraModel.renameObjectInDatabase(m_dmeConn, oldName, newName);
                } else if (objectType.equals(NamedObject.task)) {
                    OraTask.renameObjectInDatabase(m_dmeConn, oldName, newName);
                } else if (objectType.equals(NamedObject.testMetrics)) {
                    OraTestMetrics.renameObjectInDatabase(m_dmeConn, oldName, newName);
                } else if (objectType.equals(NamedObject.costMatrix)) {
                    OraCostMatrix.renameObjectInDatabase(m_dmeConn, oldName, newName);
                } else if (objectType.equals(OraNamedObject.transformationSequence)) {
                    OraTransformationSequenceImpl.renameObjectInDatabase(m_dmeConn, oldName, newName);
                }
            } catch (SQLException sqlExp) {
                m_dmeConn.createException("2000", new String[] { "renameObject" }, sqlExp);
            }
        }

        log(logger, "OraPersistanceManagerImpl.renameObject(oldObjectName " + oldObjectName
                + "," + "newObjectName " + newObjectName + ","
                + "objectType " + objectType.name() + ")", startTime);
    }

    /**
     * <p>
     * Method: getDescription: Returns the description of the named object, null if it has none.
     * For objects stored as tables it is the text after ";Description:" in the table comment.
     * </p>
     *
     * <p>
     * Throws: JDMException if the object does not exist.
     * </p>
     */
    public String getDescription(String objectName, NamedObject objectType)
            throws JDMException {
        OraValidationHandler v = m_dmeConn.getValidationHandler();
        v.validateNotNull(objectName, "objectName");
        v.validateNotNull(objectType, "objectType");
        checkExists(objectName, objectType);

        String description = null;
        HashMap repository = m_dmeConn.getRepository(objectType);
        if (repository != null) {
            description = ((OraMiningObject) repository.get(objectName)).getDescription();
        } else if (isStoredAsTable(objectType)) {
            String objName = v.validateObjectName(objectName, "objectName", objectType);
            try {
                String comments = OraSQLUtils.getComments(m_dmeConn.getDatabaseConnection(),
                        OraStringUtils.trimDoubleQuotes(objName));
                if (comments != null) {
                    int descIndex = comments.indexOf(OraMiningObject.DESCRIPTION_DELIMITER);
                    if (descIndex != -1) {
                        description = comments.substring(
                                descIndex + OraMiningObject.DESCRIPTION_DELIMITER.length());
                    }
                }
            } catch (SQLException sqlExp) {
                m_dmeConn.createException("2000", new String[] { "getDescription" }, sqlExp);
            }
        } else {
            // Models and tasks read their description when they are retrieved.
            OraMiningObject objectImpl =
                    (OraMiningObject) m_dmeConn.retrieveObject(objectName, objectType);
            if (objectImpl != null) {
                description = objectImpl.getDescription();
            }
        }
        return description;
    }

    /**
     * <p>
     * Method: setDescription: Sets the description of the named object. For objects stored as
     * tables it replaces the text after ";Description:" in the table comment; for tasks it is the
     * comment of the scheduler job. A model takes its description when it is built.
     * </p>
     *
     * <p>
     * Throws: JDMException if the object does not exist.
     * </p>
     */
    public void setDescription(String objectName, NamedObject objectType,
                               String description)
            throws JDMException {
        OraValidationHandler v = m_dmeConn.getValidationHandler();
        v.validateNotNull(objectName, "objectName");
        v.validateNotNull(objectType, "objectType");
        v.validateDescription(description, "description");
        if (objectType.equals(NamedObject.model)) {
            m_dmeConn.unsupported("setDescription for " + objectType.name());
        }
        checkExists(objectName, objectType);

        HashMap repository = m_dmeConn.getRepository(objectType);
        if (repository != null) {
            ((OraMiningObject) repository.get(objectName)).setDescription(description);
            return;
        }
        String objName = v.validateObjectName(objectName, "objectName", objectType);
        java.sql.Connection dbConn = m_dmeConn.getDatabaseConnection();
        try {
            if (isStoredAsTable(objectType)) {
                // The type prefix before the marker stays; only the description part changes.
                String comments = OraSQLUtils.getComments(dbConn,
                        OraStringUtils.trimDoubleQuotes(objName));
                if (comments == null) {
                    comments = "";
                }
                int descIndex = comments.indexOf(OraMiningObject.DESCRIPTION_DELIMITER);
                if (descIndex != -1) {
                    comments = comments.substring(0, descIndex);
                }
                if (description != null) {
                    comments += OraMiningObject.DESCRIPTION_DELIMITER + description;
                }
                OraSQLUtils.setComments(dbConn, objName, comments);
            } else if (objectType.equals(NamedObject.task)) {
                OraJob.setJobAttribute(dbConn, OraStringUtils.trimDoubleQuotes(objName),
                        "comments", description, null, m_dmeConn.getLogger());
            }
        } catch (SQLException sqlExp) {
            m_dmeConn.createException("2000", new String[] { "setDescription" }, sqlExp);
        }
    }

    /**
     * Obtains the maximum length for any persisted object name.
     *
     * @return the maximum object name length.
     */
    public int getMaxNameLength() {
        return MAX_OBJECT_NAME_LENGTH;
    }

    /**
     * Obtains the maximum length for any persisted object description.
     *
     * @return the maximum object description length.
     */
    public int getMaxDescriptionLength() {
        return MAX_DESCRIPTION_LENGTH;
    }

    /**
     * Raises JDM_OBJECT_NOT_FOUND when the named object does not exist.
     */
    private void checkExists(String objectName, NamedObject objectType)
            throws JDMException {
        if (!m_dmeConn.doesObjectExist(objectName, objectType)) {
            m_dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
                    new Object[] { objectType.name(), objectName }, null);
        }
    }

    /**
     * Build settings, test metrics, cost matrices and transformation sequences are tables whose
     * comment holds their type and description.
     */
    private static boolean isStoredAsTable(NamedObject objectType) {
        return objectType.equals(NamedObject.buildSettings)
                || objectType.equals(NamedObject.testMetrics)
                || objectType.equals(NamedObject.costMatrix)
                || objectType.equals(OraNamedObject.transformationSequence);
    }

    /**
     * Logs the call with its duration in whole seconds, as the lookup manager does.
     */
    private static void log(Logger logger, String logMessage, long startTime) {
        long endTime = System.currentTimeMillis();
        if (logger != null) {
            logger.finest(logMessage + "\n" + "Execution duration: "
                    + ((endTime - startTime) / 1000) + " seconds");
        }
    }
}
