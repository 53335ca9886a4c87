/*
 * Describes a dataset apply job as a list of named, typed arguments, and rebuilds task state from
 * such a list. prepareJobArguments resolves the named physical dataset and reads the task's apply
 * settings. It flattens them into m_jobArgs, turning attribute lists and target values into
 * database collection ARRAYs of the installed schema's JDM_ATTR_NAMES, JDM_NUM_VALS and
 * JDM_STR_VALS types. mapJobArgs, getApplyData and getApplySettings go the other way, reading the
 * same positions back and fetching array contents through the job name and argument position. The
 * ARG_IX_ constants and the order of entries in m_jobArgs must therefore stay in step.
 */
package oracle.dmt.jdm.task.apply;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.NamedObject;
import javax.datamining.clustering.ClusteringApplyContent;
import javax.datamining.clustering.ClusteringApplySettingsFactory;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.PhysicalAttribute;
import javax.datamining.data.PhysicalAttributeFactory;
import javax.datamining.data.PhysicalAttributeRole;
import javax.datamining.data.PhysicalDataSet;
import javax.datamining.data.PhysicalDataSetFactory;
import javax.datamining.supervised.classification.ClassificationApplyContent;
import javax.datamining.supervised.classification.ClassificationApplySettingsFactory;
import javax.datamining.supervised.regression.RegressionApplyContent;
import javax.datamining.supervised.regression.RegressionApplySettingsFactory;
import javax.datamining.task.apply.ApplySettings;
import javax.datamining.task.apply.DataSetApplyTask;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraMiningFunction;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.data.OraPhysicalDataSet;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplyContent;
import oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettingsFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.supervised.regression.OraRegressionApplySettings;
import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

/**
 * The OraDataSetApplyTask is an object that controls the apply operation. <br>
 * Inputs: Inputs include the model to be used for producing the output,
 * the physical dataset for which the apply operation is to be performed and the
 * apply settings object. <br>
 * Outputs: Output of an apply operation is written to the apply output
 * destination. The output depends upon the apply settings.
 *
 * @see OraDataSetApplyTaskFactory
 */
public class OraDataSetApplyTask extends OraApplyTask implements DataSetApplyTask {
	/**
	 * Result table and schema. Set by the six-argument constructor, the setter or mapJobArgs, and
	 * read by prepareJobArguments and getApplyOutputDestination, which both need it non-null.
	 */
	private OraDataURI m_applyOutputDestination = null;
	private String m_applyDataName = null;
	private String m_applyTableName = null;
	private String m_applyTableSchemaName = null;
	private String m_caseidColumnName = null;
	/**
	 * Holds "T" when output goes to a view and "N" otherwise; it is sent as the VIEW_OUTPUT
	 * argument exactly as stored.
	 */
	private String m_isViewType = "N";
	/**
	 * Sent only in the preliminary twelve-entry argument list; the final list takes cost matrix
	 * names from the apply settings instead.
	 */
	private String m_costMatrixName = null;

	/**
	 * Positions 0 to 6 are shared by both argument layouts built in prepareJobArguments; positions
	 * 7 to 11 below belong to the preliminary twelve-entry list.
	 */
	protected static final int ARG_IX_MODEL_NAME = 0;
	protected static final int ARG_IX_DATA_TABLE_NAME = 1;
	protected static final int ARG_IX_CASE_ID_COLUMN_NAME = 2;
	protected static final int ARG_IX_RESULT_TABLE_NAME = 3;
	protected static final int ARG_IX_APPLY_SETTINGS_NAME = 4;
	protected static final int ARG_IX_PDS_NAME = 5;
	protected static final int ARG_IX_DATA_SCHEMA_NAME = 6;
	protected static final int ARG_IX_RANKED_APPLY_RESULT_TAB_NAME = 7;
	protected static final int ARG_IX_TOP_N = 8;
	protected static final int ARG_IX_COST_MATRIX_TABLE_NAME = 9;
	protected static final int ARG_IX_APPLY_RESULT_SCHEMA_NAME = 10;
	protected static final int ARG_IX_COST_MATRIX_SCHEMA_NAME = 11;
	/**
	 * Positions in the final list, which reuse 7 to 11 with other meanings: position 7 holds the
	 * output type here but the ranked result table in the preliminary list.
	 */
	protected static final int ARG_IX_APPLY_OUTPUT_TYPE = 7;
	protected static final int ARG_IX_SOURCE_ATTRS = 8;
	protected static final int ARG_IX_DESTINATION_ATTRS = 9;
	protected static final int ARG_IX_CONTENT_TYPES = 10;
	protected static final int ARG_IX_CONTENT_DEST_ATTRS = 11;
	protected static final int ARG_IX_NUM_TARGET_OR_CLUSTER_VALS = 12;
	protected static final int ARG_IX_STR_TARGET_OR_CLUSTER_VALS = 13;
	protected static final int ARG_IX_SQL_TOP_N = 14;
	protected static final int ARG_IX_USECOSTMATRIXFROMMODEL = 15;
	protected static final int ARG_IX_SQL_COST_MATRIX_TABLE_NAME = 16;
	protected static final int ARG_IX_SQL_APPLY_RESULT_SCHEMA_NAME = 17;
	protected static final int ARG_IX_SQL_COST_MATRIX_SCHEMA_NAME = 18;
	protected static final int ARG_IX_SQL_REGR_TARGET_NORM_SCALE_VALUE = 19;
	protected static final int ARG_IX_SQL_REGR_TARGET_NORM_SHIFT_VALUE = 20;
	protected static final int ARG_IX_VIEW_OUTPUT = 21;
	/**
	 * Argument names, paired with a value and a java.sql.Types code in each m_jobArgs entry.
	 */
	protected static final String ARG_MODEL_NAME = "MODEL_NAME";
	protected static final String ARG_DATA_TABLE_NAME = "DATA_TABLE_NAME";
	protected static final String ARG_CASE_ID_COLUMN_NAME = "CASE_ID_COLUMN_NAME";
	protected static final String ARG_RESULT_TABLE_NAME = "RESULT_TABLE_NAME";
	protected static final String ARG_APPLY_SETTINGS_NAME = "APPLY_SETTINGS_NAME";
	protected static final String ARG_PDS_NAME = "PDS_NAME";
	protected static final String ARG_DATA_SCHEMA_NAME = "DATA_SCHEMA_NAME";
	protected static final String ARG_RANKED_APPLY_RESULT_TAB_NAME = "RANKED_APPLY_RESULT_TAB_NAME";
	protected static final String ARG_TOP_N = "TOP_N";
	protected static final String ARG_COST_MATRIX_TABLE_NAME = "COST_MATRIX_TABLE_NAME";
	protected static final String ARG_APPLY_RESULT_SCHEMA_NAME = "APPLY_RESULT_SCHEMA_NAME";
	protected static final String ARG_COST_MATRIX_SCHEMA_NAME = "COST_MATRIX_SCHEMA_NAME";
	protected static final String ARG_APPLY_OUTPUT_TYPE = "APPLY_OUTPUT_TYPE";
	protected static final String ARG_SOURCE_ATTRS = "SOURCE_ATTRS";
	protected static final String ARG_DESTINATION_ATTRS = "DESTINATION_ATTRS";
	protected static final String ARG_CONTENT_TYPES = "CONTENT_TYPES";
	protected static final String ARG_CONTENT_DEST_ATTRS = "CONTENT_DEST_ATTRS";
	protected static final String ARG_NUM_TARGET_OR_CLUSTER_VALS = "NUM_TARGET_OR_CLUSTER_VALS";
	protected static final String ARG_STR_TARGET_OR_CLUSTER_VALS = "STR_TARGET_OR_CLUSTER_VALS";
	/**
	 * The ARG_SQL_ names carry the same strings as their earlier counterparts, so an argument
	 * keeps one name in both layouts.
	 */
	protected static final String ARG_SQL_TOP_N = "TOP_N";
	protected static final String ARG_USECOSTMATRIXFROMMODEL = "USECOSTMATRIXFROMMODEL";
	protected static final String ARG_SQL_COST_MATRIX_TABLE_NAME = "COST_MATRIX_TABLE_NAME";
	protected static final String ARG_SQL_APPLY_RESULT_SCHEMA_NAME = "APPLY_RESULT_SCHEMA_NAME";
	protected static final String ARG_SQL_COST_MATRIX_SCHEMA_NAME = "COST_MATRIX_SCHEMA_NAME";
	protected static final String ARG_SQL_REGR_TARGET_NORM_SCALE_VALUE = "REGR_TARGET_NORM_SCALE_VALUE";
	protected static final String ARG_SQL_REGR_TARGET_NORM_SHIFT_VALUE = "REGR_TARGET_NORM_SHIFT_VALUE";
	protected static final String ARG_VIEW_OUTPUT = "VIEW_OUTPUT";

	/**
	 * Returns apply output destination for an apply task.
	 * 
	 * @return a string representing the URI of the apply output object.
	 */
	public String getApplyOutputDestination() {
		// Needs a destination set beforehand; the two-argument constructor leaves the field null.
		return m_applyOutputDestination.getURI();
	}

	/**
	 * Sets the apply output destination for an apply activity.
	 * 
	 *  @param applyOutputDestinationURI Name of the apply output entity that will hold the
	 *                             final apply output.
	 *  @throws JDMException
	 *                Thrown if applyOutputDestinationURI is null.
	 */
	public void setApplyOutputDestination(String applyOutputDestinationURI) throws JDMException {

		// Rejects null before the URI is parsed, so later getURI, getTableName and getSchemaName
		// calls have an object to work on.
		getValidationHandler().validateNotNull(applyOutputDestinationURI, "applyOutputDestinationURI");

		m_applyOutputDestination = new OraDataURI(applyOutputDestinationURI);

	}

	/**
	 * Retrieves the apply data name
	 * 
	 * @return apply data name
	 */
	public String getApplyDataName() {
		return m_applyDataName;
	}
	
	/**
	 * Sets The name of the data set to be used for the apply operation.
	 * 
	 * @param applyDataName Data name
	 * 
	 * @throws JDMException
	 *                JDM exception
	 */
	public void setApplyDataName(String applyDataName) throws JDMException {
		m_applyDataName = applyDataName;
	}
	
	/**
	 * true maps to "T" and false to "N"; getOutputDestinationType reverses this.
	 */
	public void setOutputDestinationType(boolean isViewType) {
		m_isViewType = isViewType ? "T" : "N";
	}
	public boolean getOutputDestinationType(){
		// Any stored value other than "T", including one restored by mapJobArgs, reads as false.
		if("T".equals(m_isViewType)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Method for internal Use by the kernel
	 * 
	 * @param taskName  Task Name
	 * 
	 * @throws JDMException
	 *                Invalid Object Name
	 */
	protected void prepareJobArguments(String taskName) throws JDMException {
		OraConnection dmeConn = getConnection();
		Connection dbConn = dmeConn.getDatabaseConnection();
		// Single quotes in the names are doubled before lookup, so a name such as A'B is passed as
		// A''B.
		OraPhysicalDataSet applyData = (OraPhysicalDataSet) dmeConn
				.retrieveObject(OraStringUtils.getReplacedString(m_applyDataName, "'", "''"), NamedObject.physicalDataSet);
		OraApplySettings applySettingsObj = (OraApplySettings) dmeConn.retrieveObject(
				OraStringUtils.getReplacedString(m_applySettingsName, "'", "''"), NamedObject.applySettings);

		// Table, schema and case id column come from the stored dataset, not from the task.
		m_applyTableName = applyData.getTableName();
		m_applyTableSchemaName = applyData.getSchemaName();

		PhysicalAttribute caseIdAttr = applyData.getCaseIDAttribute();
		// Without a case id attribute the column name keeps its prior value, initially null.
		if (caseIdAttr != null)
			m_caseidColumnName = caseIdAttr.getName();

		m_jobArgs = new Vector();
		// Each entry is {name, value, java.sql.Types code}. This twelve-entry list follows
		// positions 0 to 11. It is replaced at the reassignment inside the try block and remains
		// only if that block leaves before reaching it.
		m_jobArgs
				.addAll(Arrays
						.asList(new Object[] { new Object[] { ARG_MODEL_NAME, m_modelName, new Integer(Types.VARCHAR) },
								new Object[] { ARG_DATA_TABLE_NAME, m_applyTableName, new Integer(Types.VARCHAR) },
								new Object[] { ARG_CASE_ID_COLUMN_NAME, m_caseidColumnName,
										new Integer(Types.VARCHAR) },
								new Object[] { ARG_RESULT_TABLE_NAME, m_applyOutputDestination.getTableName(),
										new Integer(Types.VARCHAR) },
								new Object[] { ARG_APPLY_SETTINGS_NAME, m_applySettingsName,
										new Integer(Types.VARCHAR) },
								new Object[] { ARG_PDS_NAME, m_applyDataName, new Integer(Types.VARCHAR) },
								new Object[] { ARG_DATA_SCHEMA_NAME, m_applyTableSchemaName,
										new Integer(Types.VARCHAR) },
								new Object[] { ARG_RANKED_APPLY_RESULT_TAB_NAME, null, new Integer(Types.VARCHAR) },
								new Object[] { ARG_TOP_N, null, new Integer(Types.VARCHAR) },
								new Object[] { ARG_COST_MATRIX_TABLE_NAME, m_costMatrixName,new Integer(Types.VARCHAR) },
								new Object[] { ARG_APPLY_RESULT_SCHEMA_NAME, m_applyOutputDestination.getSchemaName(), new Integer(Types.VARCHAR) },
								new Object[] { ARG_COST_MATRIX_SCHEMA_NAME, null, new Integer(Types.VARCHAR) }
							}));

		try {
			// The cast requires the task's settings to be an OraApplySettings, whose fields are
			// read directly below.
			OraApplySettings aSettings = (OraApplySettings) getApplySettings();

 		// The mode int travels as a DECIMAL and is restored with intValue in getApplySettings.
 		BigDecimal applyOutputType = new BigDecimal(aSettings.m_applyOutputMode);

		String[] sourceAttrs = null;
		ARRAY arr_sourceAttrs = null;
		String[] destinationAttrs = null;
		ARRAY arr_destinationAttrs = null;
		ArrayDescriptor attrNamesDesc = null;
		ArrayDescriptor numValsDesc = null;
		ArrayDescriptor strValsDesc = null;

		// The descriptors name collection types in installedSchema, and each ARRAY below must use
		// the one whose element type matches its data. A SQLException from a missing type goes to
		// the catch at the end.
		attrNamesDesc = ArrayDescriptor.createDescriptor(installedSchema + ".JDM_ATTR_NAMES", dbConn);
		numValsDesc = ArrayDescriptor.createDescriptor(installedSchema + ".JDM_NUM_VALS", dbConn);
		strValsDesc = ArrayDescriptor.createDescriptor(installedSchema + ".JDM_STR_VALS", dbConn);

		if (aSettings.m_SDMap != null) {
			// Destinations are looked up key by key, so destinationAttrs[i] is the target of
			// sourceAttrs[i]. For example, a map {A->X, B->Y} whose key set iterates A then B
			// gives sourceAttrs {A, B} and destinationAttrs {X, Y}.
			Object[] sourceObjArray = aSettings.m_SDMap.keySet().toArray();

			sourceAttrs = new String[sourceObjArray.length];
			System.arraycopy(sourceObjArray, 0, sourceAttrs, 0, sourceObjArray.length);
			destinationAttrs = new String[sourceAttrs.length];
			for (int i = 0; i < sourceAttrs.length; i++) {
				destinationAttrs[i] = (String) aSettings.m_SDMap.get(sourceAttrs[i]);
			}

			if (sourceAttrs != null) {
				arr_sourceAttrs = new ARRAY(attrNamesDesc, dbConn, sourceAttrs);
			}
			if (destinationAttrs != null) {
				arr_destinationAttrs = new ARRAY(attrNamesDesc, dbConn, destinationAttrs);
			}
		}

		int[] contentTypes = null;
		ARRAY arr_contentTypes = null;
		Iterator iterate = null;
		// Each content is converted to its PL/SQL constant by an overload chosen from the
		// settings' mining function. Every element must therefore be of that function's content
		// type, or the cast throws.
		if (aSettings.m_contents != null) {
			contentTypes = new int[aSettings.m_contents.size()];
			iterate = aSettings.m_contents.iterator();
			for (int i = 0; iterate.hasNext();) {
				if (aSettings.m_function.equals(MiningFunction.classification)) {
					contentTypes[i++] = OraPLSQLMappings
							.getPLSQLConstant((ClassificationApplyContent) iterate.next());
				} else if (aSettings.m_function.equals(MiningFunction.regression)) {
					contentTypes[i++] = OraPLSQLMappings
							.getPLSQLConstant((RegressionApplyContent) iterate.next());
				} else if (aSettings.m_function.equals(MiningFunction.clustering)) {
					contentTypes[i++] = OraPLSQLMappings
							.getPLSQLConstant((ClusteringApplyContent) iterate.next());
				} else if (aSettings.m_function.equals(OraMiningFunction.featureExtraction)) {
					contentTypes[i++] = OraPLSQLMappings
							.getPLSQLConstant((OraFeatureExtractionApplyContent) iterate.next());
				}
			}
		}
		// An empty contents collection still yields an empty ARRAY; only a null collection sends a
		// null argument.
		if (contentTypes != null) {
			arr_contentTypes = new ARRAY(numValsDesc, dbConn, contentTypes);
		}

		String[] contentDestAttrs = null;
		ARRAY arr_contentDestAttrs = null;

		if (aSettings.m_contentAttrNames != null) {
			// Content destination column names keep the collection's iteration order.
			Object[] contentDestAttrsArray = aSettings.m_contentAttrNames.toArray();

			contentDestAttrs = new String[contentDestAttrsArray.length];
			System.arraycopy(contentDestAttrsArray, 0, contentDestAttrs, 0, contentDestAttrsArray.length);
		}
		if (contentDestAttrs != null) {
			arr_contentDestAttrs = new ARRAY(attrNamesDesc, dbConn, contentDestAttrs);
		}

		BigDecimal[] numTargetVals = null;
		String[] strTargetVals = null;
		ARRAY arr_strTargetVals = null;
		ARRAY arr_numTargetVals = null;

		if ((aSettings.m_contentAttrVals != null) && (aSettings.m_contentAttrVals.size() > 0)) {
			// The first element's type decides the array kind for all values. If it is a String,
			// every element must be a String, since System.arraycopy into a String[] throws
			// ArrayStoreException otherwise. Any other first element sends every value through
			// toString into BigDecimal, so Integer 3 becomes 3.
			Object obj = aSettings.m_contentAttrVals.elementAt(0);
			// Checking the type of obj.
			if (obj instanceof String) {
				Object[] objArray = aSettings.m_contentAttrVals.toArray();

				strTargetVals = new String[objArray.length];
				System.arraycopy(objArray, 0, strTargetVals, 0, objArray.length);
			} else {
				numTargetVals = new BigDecimal[aSettings.m_contentAttrVals.size()];
				for (int i = 0; i < aSettings.m_contentAttrVals.size(); i++) {
					// The value is taken from its decimal form, so 0.1 stays 0.1.
					numTargetVals[i] = new BigDecimal(
							aSettings.m_contentAttrVals.elementAt(i).toString());
				}
			}
		}
		// At most one of the two value arrays is built, so the other argument is sent as null.
		if (strTargetVals != null)
			arr_strTargetVals = new ARRAY(strValsDesc, dbConn, strTargetVals);
		if (numTargetVals != null)
			arr_numTargetVals = new ARRAY(numValsDesc, dbConn, numTargetVals);

		// top_N is sent as a DECIMAL built from the settings' int field.
		BigDecimal top_N = new BigDecimal(aSettings.m_topN);
		BigDecimal useCostMatrixFromModel = new BigDecimal("0");
		String costMatrixName = aSettings.getCostMatrixName();
		String costMatrixTableName = null;
		String costMatrixSchemaName = null;
		// With no named cost matrix, the flag comes from useCMFromModel() and both cost matrix
		// names stay null. With a name, the flag stays 0 and the name is split into table and
		// schema through OraDataURI.
		if (costMatrixName == null) {
			useCostMatrixFromModel = new BigDecimal(aSettings.useCMFromModel());
		} else {
			OraDataURI cmURI = new OraDataURI(costMatrixName);
			costMatrixTableName = cmURI.getTableName();
			costMatrixSchemaName = cmURI.getSchemaName();
		}

		Double scaleValue = null;
		Double shiftValue = null;
		// Only regression settings carry target normalization. For any other settings type the
		// cast throws, and the empty catch leaves both values null, so they are sent as DOUBLE
		// nulls.
		try {
			OraRegressionApplySettings regSettings = (OraRegressionApplySettings) aSettings;
			scaleValue = regSettings.getTargetNormalizationScaleValue();
			shiftValue = regSettings.getTargetNormalizationShiftValue();
		} catch (Exception anyExp) {

		}

		// Final layout: positions 0 to 6 as before, then 7 to 20 in ARG_IX_ order from
		// APPLY_OUTPUT_TYPE to REGR_TARGET_NORM_SHIFT_VALUE. mapJobArgs and getApplySettings read
		// by these positions, so inserting or reordering entries shifts every later index.
		m_jobArgs = new Vector();
		m_jobArgs.addAll(Arrays.asList(new Object[] {
				new Object[] { ARG_MODEL_NAME, m_modelName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_DATA_TABLE_NAME, m_applyTableName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_CASE_ID_COLUMN_NAME, m_caseidColumnName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_RESULT_TABLE_NAME, m_applyOutputDestination.getTableName(), new Integer(Types.VARCHAR) },
				new Object[] { ARG_APPLY_SETTINGS_NAME, m_applySettingsName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_PDS_NAME, m_applyDataName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_DATA_SCHEMA_NAME, m_applyTableSchemaName, new Integer(Types.VARCHAR) },
				new Object[] { ARG_APPLY_OUTPUT_TYPE, applyOutputType, new Integer(Types.DECIMAL) },
				new Object[] { ARG_SOURCE_ATTRS, arr_sourceAttrs, new Integer(Types.ARRAY) },
				new Object[] { ARG_DESTINATION_ATTRS, arr_destinationAttrs, new Integer(Types.ARRAY) },
				new Object[] { ARG_CONTENT_TYPES, arr_contentTypes, new Integer(Types.ARRAY) },
				new Object[] { ARG_CONTENT_DEST_ATTRS, arr_contentDestAttrs, new Integer(Types.ARRAY) },
				new Object[] { ARG_NUM_TARGET_OR_CLUSTER_VALS, arr_numTargetVals, new Integer(Types.ARRAY) },
				new Object[] { ARG_STR_TARGET_OR_CLUSTER_VALS, arr_strTargetVals, new Integer(Types.ARRAY) },
				new Object[] { ARG_TOP_N, top_N, new Integer(Types.DECIMAL) },
				new Object[] { ARG_USECOSTMATRIXFROMMODEL, useCostMatrixFromModel,
						new Integer(Types.DECIMAL) },
				new Object[] { ARG_COST_MATRIX_TABLE_NAME, costMatrixTableName,
						new Integer(Types.VARCHAR) },
				new Object[] { ARG_APPLY_RESULT_SCHEMA_NAME, 
						m_applyOutputDestination.getSchemaName(), new Integer(Types.VARCHAR) },
				new Object[] { ARG_COST_MATRIX_SCHEMA_NAME, costMatrixSchemaName,
						new Integer(Types.VARCHAR) }, 
				new Object[] { ARG_SQL_REGR_TARGET_NORM_SCALE_VALUE, scaleValue,
						new Integer(Types.DOUBLE) }, 
				new Object[] { ARG_SQL_REGR_TARGET_NORM_SHIFT_VALUE, shiftValue,
						new Integer(Types.DOUBLE) } 
		}));
			// VIEW_OUTPUT is appended at position 21 only when is102() is false; mapJobArgs
			// applies the same test before reading it.
			if(is102() == false){
				m_jobArgs.add(new Object[] { ARG_VIEW_OUTPUT, m_isViewType, new Integer(Types.VARCHAR)});
			}
		} catch (SQLException sqlExp) {
				// A SQLException from descriptor lookup or ARRAY creation is passed to
				// createException with code 2000 and the word save.
				createException("2000", new Object[] { "save" }, sqlExp);
		}

	}

	/**
	 * Restores task fields from final-layout positions, taking element 1 (the value) of each
	 * entry. It requires that layout, since the result schema is read from position 17, which
	 * exists only there. It does nothing when m_jobArgs is null.
	 */
	protected void mapJobArgs() {
		if (m_jobArgs != null) {

			m_modelName = (String) ((Object[]) m_jobArgs.get(ARG_IX_MODEL_NAME))[1];
			m_applyTableName = (String) ((Object[]) m_jobArgs.get(ARG_IX_DATA_TABLE_NAME))[1];
			m_caseidColumnName = (String) ((Object[]) m_jobArgs.get(ARG_IX_CASE_ID_COLUMN_NAME))[1];
			// The destination is assembled from separate table and schema values rather than
			// parsed from a URI string.
			m_applyOutputDestination = new OraDataURI();
			m_applyOutputDestination.setTableName((String) ((Object[]) m_jobArgs.get(ARG_IX_RESULT_TABLE_NAME))[1]);
			m_applyOutputDestination.setSchemaName((String) ((Object[]) m_jobArgs.get(ARG_IX_SQL_APPLY_RESULT_SCHEMA_NAME))[1]);
			m_applySettingsName = (String) ((Object[]) m_jobArgs.get(ARG_IX_APPLY_SETTINGS_NAME))[1];
			m_applyDataName = (String) ((Object[]) m_jobArgs.get(ARG_IX_PDS_NAME))[1];
			m_applyTableSchemaName = (String) ((Object[]) m_jobArgs.get(ARG_IX_DATA_SCHEMA_NAME))[1];
			if(is102() == false){
				m_isViewType = (String) ((Object[]) m_jobArgs.get(ARG_IX_VIEW_OUTPUT))[1];
			}
		}
	}

	/**
	 * Method for internal Use by the kernel. Constructs the physical data set
	 * used in the apply operation from the arguments in m_jobArgs.
	 * 
	 * @throws JDMException
	 *                JDM exception
	 */
	public PhysicalDataSet getApplyData() throws JDMException {

		PhysicalDataSet pds;
		// Builds a new dataset description from the restored table and schema rather than
		// retrieving the stored named dataset. Returns null when no job arguments are present.
		if (m_jobArgs != null) {
			PhysicalDataSetFactory pdsFactory = (PhysicalDataSetFactory) getConnection().getFactory(
					"javax.datamining.data.PhysicalDataSet");
			PhysicalAttributeFactory paFactory = (PhysicalAttributeFactory) getConnection().getFactory(
					"javax.datamining.data.PhysicalAttribute");
			OraDataURI dataURI = new OraDataURI(m_applyTableName, m_applyTableSchemaName);
			pds = pdsFactory.create(dataURI.getURI(), false);
			// The case id attribute is always declared integerType with the caseId role, whatever
			// the column's type. Without a case id column, no attribute is added here.
			if (m_caseidColumnName != null) {
				PhysicalAttribute pa = paFactory.create(m_caseidColumnName, AttributeDataType.integerType,
						PhysicalAttributeRole.caseId);
				pds.addAttribute(pa);
			}
			return pds;
		}
		return null;
	}

	/**
	 * Method for internal Use by the kernel. Constructs an apply task setting from
	 * arguments already set in m_jobArgs
	 * 
	 * @param function
	 *                Type of mining function
	 * @throws JDMException
	 *                JDM exception
	 */
	public ApplySettings getApplySettings(MiningFunction function) throws JDMException {
		// Creates empty settings of the function's kind through the connection's factory. For any
		// function other than these four, applySettings stays null.
		OraApplySettings applySettings = null;
		if (MiningFunction.classification.equals(function)) {
			ClassificationApplySettingsFactory clasFactory = (ClassificationApplySettingsFactory) getConnection()
					.getFactory("javax.datamining.supervised.classification.ClassificationApplySettings");
			applySettings = (OraApplySettings) clasFactory.create();
		} else if (MiningFunction.regression.equals(function)) {
			RegressionApplySettingsFactory regrFactory = (RegressionApplySettingsFactory) getConnection().getFactory(
					"javax.datamining.supervised.regression.RegressionApplySettings");
			applySettings = (OraApplySettings) regrFactory.create();
		} else if (MiningFunction.clustering.equals(function)) {
			ClusteringApplySettingsFactory cluFactory = (ClusteringApplySettingsFactory) getConnection().getFactory(
					"javax.datamining.clustering.ClusteringApplySettings");
			applySettings = (OraApplySettings) cluFactory.create();
		} else if (OraMiningFunction.featureExtraction.equals(function)) {
			OraFeatureExtractionApplySettingsFactory featureFactory = (OraFeatureExtractionApplySettingsFactory) getConnection()
					.getFactory("oracle.dmt.jdm.featureextraction.OraFeatureExtractionApplySettings");
			applySettings = featureFactory.create();
		}

		// Without job arguments the created settings are dropped and null is returned.
		if (m_jobArgs != null) {
			// Array arguments are not read from m_jobArgs. They are fetched from the job by its
			// name, with surrounding double quotes removed, and by argument position.
			String jobName = this.getJob().getName();
			jobName = OraStringUtils.trimDoubleQuotes(jobName);
			// Each read below first checks that the list is long enough, so a shorter list leaves
			// that setting at its factory default.
			int totalNumOfArgs = m_jobArgs.size();

			try {
				BigDecimal applyOutputType = (BigDecimal) ((Object[]) m_jobArgs.get(ARG_IX_APPLY_OUTPUT_TYPE))[1];
				if (applyOutputType != null) {
					applySettings.m_applyOutputMode = applyOutputType.intValue();
				}
				// The array lookups take the argument position, which is the index plus one
				if (totalNumOfArgs > ARG_IX_SOURCE_ATTRS && totalNumOfArgs > ARG_IX_DESTINATION_ATTRS) {
					// These tests check that the entry exists, not its value; the fetched arrays
					// are checked for null separately. Pairs are formed up to the shorter array's
					// length, so extra source or destination names are dropped.
					if (m_jobArgs.get(ARG_IX_SOURCE_ATTRS) != null && m_jobArgs.get(ARG_IX_DESTINATION_ATTRS) != null) {
						String[] sourceAttrs = getJDM_ATTR_NAMES(jobName, ARG_IX_SOURCE_ATTRS + 1);
						String[] destinationAttrs = getJDM_ATTR_NAMES(jobName, ARG_IX_DESTINATION_ATTRS + 1);
						if (sourceAttrs != null && destinationAttrs != null) {
							Map srcDestMap = new HashMap();
							int length = Math.min(sourceAttrs.length, destinationAttrs.length);
							for (int i = 0; i < length; i++) {
								srcDestMap.put(sourceAttrs[i], destinationAttrs[i]);
							}
							applySettings.setSourceDestinationMap(srcDestMap);
						}
					}
				}
				if (totalNumOfArgs > ARG_IX_CONTENT_TYPES && totalNumOfArgs > ARG_IX_CONTENT_DEST_ATTRS) {
					if (m_jobArgs.get(ARG_IX_CONTENT_TYPES) != null
							&& m_jobArgs.get(ARG_IX_CONTENT_DEST_ATTRS) != null) {
						// Stored content type numbers are mapped back to content objects by the
						// settings' function, the reverse of getPLSQLConstant in
						// prepareJobArguments. The doubles are truncated to int, so 2.0 becomes 2.
						double[] contentTypeNumbers = getJDM_NUM_VALS(jobName, ARG_IX_CONTENT_TYPES + 1);
						if (contentTypeNumbers != null) {
							applySettings.m_contents = new Vector();
							for (int i = 0; i < contentTypeNumbers.length; i++) {
								if (applySettings.m_function.equals(MiningFunction.classification)) {
									applySettings.m_contents.add(OraPLSQLMappings
											.getClassificationApplyContent((int) contentTypeNumbers[i]));
								} else if (applySettings.m_function.equals(MiningFunction.regression)) {
									applySettings.m_contents.add(OraPLSQLMappings
											.getRegressionApplyContent((int) contentTypeNumbers[i]));
								} else if (applySettings.m_function.equals(MiningFunction.clustering)) {
									applySettings.m_contents.add(OraPLSQLMappings
											.getClusteringApplyContent((int) contentTypeNumbers[i]));
								} else if (applySettings.m_function.equals(OraMiningFunction.featureExtraction)) {
									applySettings.m_contents.add(OraPLSQLMappings
											.getFeatureExtractionApplyContent((int) contentTypeNumbers[i]));
								}
							}
						}
						String[] contentAttrs = getJDM_ATTR_NAMES(jobName, ARG_IX_CONTENT_DEST_ATTRS + 1);
						if (contentAttrs != null) {
							applySettings.m_contentAttrNames = new Vector();
							applySettings.m_contentAttrNames.addAll((Arrays.asList(contentAttrs)));
						}
					}
				}
				if (totalNumOfArgs > ARG_IX_NUM_TARGET_OR_CLUSTER_VALS
						&& m_jobArgs.get(ARG_IX_NUM_TARGET_OR_CLUSTER_VALS) != null) {
					// Values come back as doubles and are wrapped with new BigDecimal(double),
					// which keeps the exact binary value. So 0.1 returns as
					// 0.1000000000000000055511151231257827021181583404541015625, unlike the
					// decimal-string conversion used when sending.
					double[] numTargetVals = getJDM_NUM_VALS(jobName, ARG_IX_NUM_TARGET_OR_CLUSTER_VALS + 1);
					if (numTargetVals != null) {
						applySettings.m_contentAttrVals = new Vector();
						for (int i = 0; i < numTargetVals.length; i++) {
							applySettings.m_contentAttrVals.add(new BigDecimal(numTargetVals[i]));
						}
					}
				}
				if (totalNumOfArgs > ARG_IX_STR_TARGET_OR_CLUSTER_VALS
						&& m_jobArgs.get(ARG_IX_STR_TARGET_OR_CLUSTER_VALS) != null) {
					// String values replace any numeric ones set just above, so when both entries
					// exist the strings win.
					String[] strTargetVals = getJDM_STR_VALS(jobName, ARG_IX_STR_TARGET_OR_CLUSTER_VALS + 1);
					applySettings.m_contentAttrVals = new Vector(Arrays.asList(strTargetVals));
				}
				if (totalNumOfArgs > ARG_IX_SQL_TOP_N && m_jobArgs.get(ARG_IX_SQL_TOP_N) != null) {
					// The DECIMAL at position 14 is restored through intValue, which drops any
					// fraction.
					BigDecimal top_n = (BigDecimal) ((Object[]) m_jobArgs.get(ARG_IX_SQL_TOP_N))[1];
					if (top_n != null) {
						applySettings.m_topN = top_n.intValue();
					}
				}

				if (totalNumOfArgs > ARG_IX_SQL_COST_MATRIX_TABLE_NAME
						&& m_jobArgs.get(ARG_IX_SQL_COST_MATRIX_TABLE_NAME) != null) {
					// The cost matrix URI is rebuilt from the table name and, when position 18
					// exists, the schema name.
					String costMatrixTableName = (String) ((Object[]) m_jobArgs.get(ARG_IX_SQL_COST_MATRIX_TABLE_NAME))[1];
					String costMatrixSchemaName = null;
					if (totalNumOfArgs > ARG_IX_SQL_COST_MATRIX_SCHEMA_NAME
							&& m_jobArgs.get(ARG_IX_SQL_COST_MATRIX_SCHEMA_NAME) != null) {
						costMatrixSchemaName = (String) ((Object[]) m_jobArgs.get(ARG_IX_SQL_COST_MATRIX_SCHEMA_NAME))[1];
					}
					if (costMatrixTableName != null) {
						OraDataURI cmURI = new OraDataURI(costMatrixTableName, costMatrixSchemaName);
						applySettings.m_costMatrixName = cmURI.getURI();
					}
				}
				Double shiftValue = null;
				Double scaleValue = null;
				// Normalization is restored only for regression settings, and the
				// ClassCastException from other kinds is ignored. setTargetNormalizationDetails
				// takes shift before scale, the reverse of the argument order.
				try {
					OraRegressionApplySettings regrApplySettings = (OraRegressionApplySettings) applySettings;
					if (totalNumOfArgs > ARG_IX_SQL_REGR_TARGET_NORM_SCALE_VALUE
							&& m_jobArgs.get(ARG_IX_SQL_REGR_TARGET_NORM_SCALE_VALUE) != null) {
						BigDecimal bd_scaleVal = (BigDecimal) ((Object[]) m_jobArgs.get(ARG_IX_SQL_REGR_TARGET_NORM_SCALE_VALUE))[1];
						if (bd_scaleVal != null)
							scaleValue = new Double(bd_scaleVal.doubleValue());
					}
					if (totalNumOfArgs > ARG_IX_SQL_REGR_TARGET_NORM_SHIFT_VALUE
							&& m_jobArgs.get(ARG_IX_SQL_REGR_TARGET_NORM_SHIFT_VALUE) != null) {
						BigDecimal bd_shiftVal = (BigDecimal) ((Object[]) m_jobArgs
								.get(ARG_IX_SQL_REGR_TARGET_NORM_SHIFT_VALUE))[1];
						if (bd_shiftVal != null)
							shiftValue = new Double(bd_shiftVal.doubleValue());
					}
					regrApplySettings.setTargetNormalizationDetails(shiftValue, scaleValue);
				} catch (ClassCastException ignoreIt) {

				}
			} catch (Exception anyExp) {
				// Any other failure while reading, such as an entry of an unexpected type, is
				// passed to createRuntimeException with the generic runtime error key.
				createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, anyExp);
			}

			return applySettings;
		}

		return null;
	}

	/**
	 * Method for internal Use by the kernel. Set up Inputs for the task.
	 * 
	 * @param taskName
	 *                Task Name
	 * @throws JDMException
	 *                JDM exception
	 */
	protected void setupTaskInputs(String taskName) throws JDMException {
	}

	/**
	 * Constructor for internal use only.
	 * 
	 * @param dmeConn
	 *                Connection to the Data Mining Engine.
	 * @param factory
	 *                Factory creating this task
	 * @throws JDMException
	 *                JDM exception
	 */
	public OraDataSetApplyTask(OraConnection dmeConn, OraDataSetApplyTaskFactory factory) throws JDMException {
		// Leaves the apply settings name null and the output destination unset;
		// getApplyOutputDestination and prepareJobArguments need a destination before use.
		super(dmeConn, factory, null);

	}

	/**
	 * Constructor for internal use only.
	 * 
	 * @param dmeConn
	 *                Connection to the Data Mining Engine.
	 * @param factory
	 *                Factory creating this task
	 * @param applyDataName
	 *                Data name
	 * @param modelName
	 *                Model name
	 * @param applySettingsName
	 *                Name of the Apply Settings object to be used
	 * @param applyOutputDestinationURI
	 *                Apply output destination name.
	 * @throws JDMException
	 *                Invalid Object name
	 */
	public OraDataSetApplyTask(OraConnection dmeConn, OraDataSetApplyTaskFactory factory, String applyDataName,
			String modelName, String applySettingsName, String applyOutputDestinationURI) throws JDMException {
		super(dmeConn, factory, applySettingsName);
		// Each name is checked against the rules for its object kind before any field is set. The
		// output URI is not checked here but parsed directly by OraDataURI.
		getConnection().getValidationHandler().validateObjectName(applyDataName, "applyDataName",
				NamedObject.physicalDataSet);
		getConnection().getValidationHandler().validateObjectName(modelName, "modelName", NamedObject.model);
		getConnection().getValidationHandler().validateObjectName(applySettingsName, "applySettingsName",
				NamedObject.applySettings);

		m_applyOutputDestination = new OraDataURI(applyOutputDestinationURI);

		m_applyDataName = applyDataName;
		m_modelName = modelName;
		m_applySettingsName = applySettingsName;
	}

}
