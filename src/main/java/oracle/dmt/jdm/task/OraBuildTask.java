/*
 * Collects what a model build needs, namely model name, build data set, build settings and an
 * optional transformation sequence, and turns it into a positional argument vector for the
 * inherited BUILD_PROGRAM job. prepareJobArguments looks up the data set and the build settings,
 * derives table, schema, case-id, mining function and target column, and fills m_jobArgs in the
 * order fixed by the ARG_IX_ constants. mapJobArgs and getBuildData read that vector back by the
 * same indices. The settings table name is set equal to the build settings name wherever the
 * latter is assigned, and the remaining BuildTask accessors call unsupported.
 */
package oracle.dmt.jdm.task;

import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningTask;
import javax.datamining.NamedObject;
import javax.datamining.VerificationReport;
import javax.datamining.attributeimportance.AttributeImportanceSettings;
import javax.datamining.base.BuildSettings;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.SupervisedSettings;
import javax.datamining.task.BuildTask;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraNamedObject;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Build task that keeps model, data and settings names and converts them into job arguments for
 * BUILD_PROGRAM.
 */
public class OraBuildTask extends OraTask
                          implements BuildTask {


    // private fields
    private String m_buildSettingsName = null;
    private String m_modelName = null;
    private String m_buildDataName = null;
    private String m_applicationName = null;
    private String m_modelDescription = null;
    private String m_settingsTableName = null;
    /**
     * Transformation sequence name; it enters the job arguments only when is102() is false.
     */
    private String m_xformSeqName = null;

    /**
     * Positions of each argument in m_jobArgs; they must match the order in which
     * prepareJobArguments adds entries, because mapJobArgs and getBuildData read by index, not by
     * name.
     */
    private static final int    ARG_IX_MODEL_NAME             = 0;
    private static final int    ARG_IX_MINING_FUNCTION        = 1;
    private static final int    ARG_IX_DATA_TABLE_NAME        = 2;
    private static final int    ARG_IX_CASE_ID_COLUMN_NAME    = 3;
    private static final int    ARG_IX_PDS_NAME               = 4;
    private static final int    ARG_IX_BUILD_SETTINGS_NAME    = 5;
    private static final int    ARG_IX_MODEL_DESCRIPTION      = 6;
    private static final int    ARG_IX_TARGET_COLUMN_NAME     = 7;
    private static final int    ARG_IX_SETTINGS_TABLE_NAME    = 8;
    private static final int    ARG_IX_DATA_SCHEMA_NAME       = 9;
    private static final int    ARG_IX_SETTINGS_SCHEMA_NAME   = 10;
    private static final int    ARG_IX_REMOVE_SETTINGS_TABLE  = 11;
    /**
     * Slot 12 exists only when is102() is false, so a vector built otherwise has just 12 entries,
     * slots 0 to 11.
     */
    private static final int    ARG_IX_XFORM_SEQ_NAME         = 12;

    /**
     * Argument names stored as element [0] of each slot, next to the value at [1] and the SQL type
     * at [2].
     */
    private static final String ARG_MODEL_NAME                = "MODEL_NAME";
    private static final String ARG_MINING_FUNCTION           = "MINING_FUNCTION";
    private static final String ARG_DATA_TABLE_NAME           = "DATA_TABLE_NAME";
    private static final String ARG_CASE_ID_COLUMN_NAME       = "CASE_ID_COLUMN_NAME";
    private static final String ARG_PDS_NAME                  = "PDS_NAME";
    private static final String ARG_BUILD_SETTINGS_NAME       = "BUILD_SETTINGS_NAME";
    private static final String ARG_MODEL_DESCRIPTION         = "MODEL_DESCRIPTION";
    private static final String ARG_TARGET_COLUMN_NAME        = "TARGET_COLUMN_NAME";
    private static final String ARG_SETTINGS_TABLE_NAME       = "SETTINGS_TABLE_NAME";
    private static final String ARG_DATA_SCHEMA_NAME          = "DATA_SCHEMA_NAME";
    private static final String ARG_SETTINGS_SCHEMA_NAME      = "SETTINGS_SCHEMA_NAME";
    private static final String ARG_REMOVE_SETTINGS_TABLE     = "REMOVE_SETTINGS_TABLE";
    private static final String ARG_XFORM_SEQ_NAME            = "XFORM_SEQ_NAME";

    protected OraBuildTask(OraConnection dmeConn,
                           OraBuildTaskFactory factory,
                           String aBuildData,
                           String aBuildSettings,
                           String aModelName)
    throws JDMException {
        // The inherited overwrite and parent-task indices are set to 13 and 14, just past the 13
        // build slots 0 to 12.
        super(dmeConn, factory, BUILD_PROGRAM);
        ARG_IX_OVERWRITE_OUTPUT   = 13;
        ARG_IX_PARENT_TASKS       = 14;
        // The build data name is stored as given, while the settings and model names take the
        // value returned by the validation handler.
        m_buildDataName = aBuildData;
        m_buildSettingsName = getValidationHandler().validateObjectName(
                aBuildSettings, "buildSettingsName", NamedObject.buildSettings);
        m_modelName = getValidationHandler().validateObjectName(aModelName,
                "modelName", NamedObject.model);
        // The settings table takes the build settings name. setBuildSettingsName and mapJobArgs
        // keep m_settingsTableName in step with it.
        m_settingsTableName = m_buildSettingsName;
        // Marks the task as a build task for the inherited task machinery.
        m_taskType = MiningTask.buildTask;
    }

    public String getTransformationSequenceName() {
        return m_xformSeqName;
    }

    public void setTransformationSequenceName(String name) {
        // Stores the name returned by the connection's validation handler.
        m_xformSeqName = getConnection().getValidationHandler().validateObjectName(name,
            "name", OraNamedObject.transformationSequence);
    }

    public String getModelName() {
        return m_modelName;
    }

    public void setModelName(String name) throws JDMException {
        // Stores the argument as given once the validation call returns.
        getConnection().getValidationHandler().validateObjectName(name,
            "name", NamedObject.model);
        m_modelName = name;
    }

    public String getBuildDataName() {
        return m_buildDataName;
    }

    public void setBuildDataName(String name) throws JDMException {
        getConnection().getValidationHandler().validateObjectName(name,
            "name", NamedObject.physicalDataSet);
        m_buildDataName = name;
    }

    public String getBuildSettingsName() {
        return m_buildSettingsName;
    }

    public void setBuildSettingsName(String name) throws JDMException {
        getConnection().getValidationHandler().validateObjectName(name,
            "name", NamedObject.buildSettings);
        m_buildSettingsName = name;
        m_settingsTableName = m_buildSettingsName;
    }

    public String getInputModelName() {
        // Reports the feature through unsupported and returns null if control comes back.
        unsupported("InputModelName");
        return null;
    }

    public void setInputModelName(String modelName) throws JDMException {
        unsupported("InputModelName");
    }

    public void setValidationDataName(String validationDataName)
    throws JDMException {
        unsupported("ValidationDataName");
    }

    public String getValidationDataName() {
        unsupported("ValidationDataName");
        return null;
    }

    public String getApplicationName() {
        unsupported("ApplicationName");
        return m_applicationName;
    }

    public void setApplicationName(String name) {
        unsupported("ApplicationName");
    }

    public String getModelDescription() {
        unsupported("ModelDescription");
        // Calls unsupported, then returns whatever description mapJobArgs last restored from slot
        // 6, or null on a new task.
        return m_modelDescription;
    }

    public void setModelDescription(String description) {
        unsupported("ModelDescription");
    }

    public void setBuildDataMap(Map buildDataMap) throws JDMException {
        unsupported("BuildDataMap");
    }

    public Map getBuildDataMap() {
        unsupported("BuildDataMap");
        return null;
    }

    public void setValidationDataMap(Map validationDataMap)
    throws JDMException {
        unsupported("validationDataMap");
    }

    public Map getValidationDataMap() {
        unsupported("validationDataMap");
        return null;
    }

    /**
     * resolve and convert members to JPL/SQL parameters
     * @param taskName String
     * @throws JDMException
     */
    protected void prepareJobArguments(String taskName)
        throws JDMException {

        OraConnection conn = getConnection();
        conn.getDatabaseConnection();

        // Only the data set name has its single quotes doubled, a'b becoming a''b, before lookup;
        // the settings name is passed as stored.
        OraPhysicalDataSet buildData = (OraPhysicalDataSet)conn.
        retrieveObject(OraStringUtils.getReplacedString(m_buildDataName, "'", "''"), NamedObject.physicalDataSet);
        BuildSettings buildSettings = (BuildSettings)conn.retrieveObject(m_buildSettingsName, NamedObject.buildSettings);
        String buildTableName = buildData.getTableName();
        String buildTableSchemaName = buildData.getSchemaName();
        PhysicalAttribute caseIdAttr = buildData.getCaseIDAttribute();
        // The case-id column stays null when the data set has no case-id attribute, and null is
        // then sent in slot 3.
        String caseIdColumnName = null;
        if (caseIdAttr != null) {
            caseIdColumnName = caseIdAttr.getName();
        }

        // Maps the settings' mining function to the constant text the job expects in slot 1.
        String plsqlFunctionName = OraPLSQLMappings.getPLSQLConstant(
            buildSettings.getMiningFunction());
        String targetAttrName = null;
        // Only supervised and attribute-importance settings carry a target; for any other settings
        // type slot 7 is null.
        if (buildSettings instanceof SupervisedSettings) {
            targetAttrName =
                ((SupervisedSettings)buildSettings).getTargetAttributeName();
        } else if (buildSettings instanceof AttributeImportanceSettings) {
            targetAttrName =
                ((AttributeImportanceSettings)buildSettings).getTargetAttributeName();
        }
        // A fresh vector replaces any earlier one, and entries are added in ARG_IX_ order 0 to 11.
        m_jobArgs = new Vector();
        // The settings schema is always null and REMOVE_SETTINGS_TABLE always N, while
        // MODEL_DESCRIPTION sends whatever mapJobArgs last restored.
        m_jobArgs.addAll(Arrays.asList(new Object[] {
            new Object[] {ARG_MODEL_NAME,
                          m_modelName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_MINING_FUNCTION,
                          plsqlFunctionName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_DATA_TABLE_NAME,
                          buildTableName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_CASE_ID_COLUMN_NAME, 
                          caseIdColumnName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_PDS_NAME,
                          m_buildDataName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_BUILD_SETTINGS_NAME, 
                          m_buildSettingsName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_MODEL_DESCRIPTION,
                          m_modelDescription,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_TARGET_COLUMN_NAME,
                          targetAttrName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_SETTINGS_TABLE_NAME,
                          m_settingsTableName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_DATA_SCHEMA_NAME, 
                          buildTableSchemaName,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_SETTINGS_SCHEMA_NAME, 
                          null,
                          new Integer(Types.VARCHAR)},
            new Object[] {ARG_REMOVE_SETTINGS_TABLE,
                          "N",
                          new Integer(Types.VARCHAR)},
        }));

        // Slot 12 is appended only when is102() is false, making 13 entries.
        if (!is102()) {
            m_jobArgs.add(new Object[] {ARG_XFORM_SEQ_NAME,
                          m_xformSeqName,
                          new Integer(Types.VARCHAR)});
        }
        // Traces the call text built from the completed vector, after the optional slot 12 has
        // been added.
        logTrace(OraStringUtils.getBuildTaskCall(m_jobArgs), (Object[]) null);
    }

    /**
     * Get arg values by position, not by name.
     */
    protected void mapJobArgs() {
        // Restores names from element [1] of each slot and resets the settings table name to match
        // the restored settings name.
        if (m_jobArgs != null) {
            m_modelName = (String)((Object[])m_jobArgs.get(ARG_IX_MODEL_NAME))[1];
            m_buildDataName = (String)((Object[])m_jobArgs.get(ARG_IX_PDS_NAME))[1];
            m_modelDescription =
                (String)((Object[])m_jobArgs.get(ARG_IX_MODEL_DESCRIPTION))[1];
            m_buildSettingsName =
                (String)((Object[])m_jobArgs.get(ARG_IX_BUILD_SETTINGS_NAME))[1];
            m_settingsTableName = m_buildSettingsName;
            // The transformation sequence is read only when is102() is false and slot 12 is
            // non-null.
            if (!is102() && (m_jobArgs.get(ARG_IX_XFORM_SEQ_NAME) != null)) {
                m_xformSeqName =
                    (String)((Object[])m_jobArgs.get(ARG_IX_XFORM_SEQ_NAME))[1];
            }
        }
    }

    /**
     * setup task inputs AFTER prepareArgs has been called.  So they
     * should be translated into iput/output objects and passed to underlying.
     * @param taskName String
     * @throws JDMException
     */
    protected void setupTaskInputs(String taskName)
        throws JDMException {
    }

    /**
     * Returns no report for this task.
     */
    public VerificationReport verify() {
        return null;
    }

    public PhysicalDataSet getBuildData() throws JDMException {
        // Rebuilds a data set from slots 2, 3 and 9 without fetching its attributes; returns null
        // when no job arguments exist yet.
        if (m_jobArgs != null) {
            // Create PDS without getting attrs
            String tableName =
                (String)((Object[])m_jobArgs.get(ARG_IX_DATA_TABLE_NAME))[1];
            String caseId =
                (String)((Object[])m_jobArgs.get(ARG_IX_CASE_ID_COLUMN_NAME))[1];
            String schemaName =
                (String)((Object[])m_jobArgs.get(ARG_IX_DATA_SCHEMA_NAME))[1];
            PhysicalDataSetFactory pdsFactory = (PhysicalDataSetFactory)
                getConnection().getFactory("javax.datamining.data.PhysicalDataSet");
            PhysicalAttributeFactory paFactory = (PhysicalAttributeFactory)
                getConnection().getFactory("javax.datamining.data.PhysicalAttribute");
            // Table and schema are combined into one data URI for the data set factory.
            OraDataURI dataURI = new OraDataURI(tableName, schemaName);
            PhysicalDataSet pds =
                pdsFactory.create(dataURI.getURI(), false);
            // The case-id attribute is added as an integer with the caseId role only when slot 3
            // holds a name; otherwise the data set has no attributes.
            if (caseId != null) {
                PhysicalAttribute pa = paFactory.create(caseId,
                    AttributeDataType.integerType, PhysicalAttributeRole.caseId);
                pds.addAttribute(pa);
            }
            return pds;
        }
        return null;
    }

    /**
     * Constructor without names; as in the other constructor, indices 13 and 14 are placed just
     * past the build slots.
     */
    public OraBuildTask(OraConnection dmeConn,
                        OraBuildTaskFactory factory)
    throws JDMException {
        super(dmeConn, factory, BUILD_PROGRAM);
        m_taskType = MiningTask.buildTask;
        ARG_IX_OVERWRITE_OUTPUT   = 13;
        ARG_IX_PARENT_TASKS       = 14;
    }
}
