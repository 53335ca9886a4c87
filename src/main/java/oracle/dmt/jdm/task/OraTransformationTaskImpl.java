/*
 * Runs a data mining transformation as a scheduled database task: either a single binning,
 * normalize, clipping or text transformation (program XFORM_PROGRAM), or a stored transformation
 * sequence (any other program name). The settings live in fields, filled either from an
 * OraTransformation through setTransformation or from a sequence table name through
 * setTransformationSequence. Before the job is created, setupTaskInputs saves the transformation
 * and refreshes those fields. prepareJobArguments then packs the fields into m_jobArgs as name,
 * value and SQL type triples in a fixed order. mapJobArgs reads the same positions back into the
 * fields, and getTransformation can then rebuild the transformation object from them through the
 * matching factory.
 */
package oracle.dmt.jdm.task;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.base.OraTask;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.OraTransformationImpl;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.binning.OraBinningTransformFactory;
import oracle.dmt.jdm.transform.clipping.OraClippingTransform;
import oracle.dmt.jdm.transform.clipping.OraClippingTransformFactory;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformFactory;
import oracle.dmt.jdm.transform.text.OraTextTransform;
import oracle.dmt.jdm.transform.text.OraTextTransformFactory;

public class OraTransformationTaskImpl
  extends OraTask
  implements OraTransformationTask
{
  /**
   * Transformation object behind the task. setTransformation sets it; after mapJobArgs restores
   * only the fields, it stays null until getTransformation rebuilds it from the fields below.
   */
  private OraTransformationImpl m_xform = null;
  private String m_xformType = null;
  private OraDataURI m_outputURI = null;
  private OraDataURI m_inputURI = null;
  /**
   * Defaults to true, and mapJobArgsXformTask also treats a missing IS_VIEW_OUTPUT value as true.
   */
  private boolean m_isViewOutput = true;
  /**
   * Settings table locations, each sent to the job as a separate table name and schema name; for
   * binning, getTransformation hands settings table 2 to the factory before settings table 1.
   */
  private OraDataURI m_settings1URI = null;
  private OraDataURI m_settings2URI = null;
  private boolean m_binningLiteralFlag = false;
  private String m_caseId = null;
  /**
   * Text column names and feature tables: prepareJobArgumentsXformTask copies them from the text
   * transformation, and mapJobArgsXformTask reads them back from the job; they stay null for the
   * other types.
   */
  private String[] m_textCols = null;
  private String[] m_featureTables = null;
  /**
   * Location of the transformation sequence table, sent as table and schema arguments only by
   * sequence tasks.
   */
  private OraDataURI m_xform_seq = null; 
  /**
   * Held as the literal "Y" or "N" because it is sent to the job unchanged as a VARCHAR argument.
   */
  private String m_useTransformDefitionTables = "Y"; // default

  /**
   * Positions of each argument triple in m_jobArgs for a single transformation job.
   * prepareJobArgumentsXformTask adds the triples in exactly this order and mapJobArgsXformTask
   * reads them back by these indices, so changing one side without the other shifts every later
   * value.
   */
  private final static int ARG_IX_XFORM_TYPE = 0;
  private final static int ARG_IX_OUTPUT_TABLE_NAME = 1;
  private final static int ARG_IX_INPUT_TABLE_NAME= 2;
  private final static int ARG_IX_IS_VIEW_OUTPUT = 3;
  private final static int ARG_IX_XFORM_SETTINGS_TABLE_1 = 4;
  private final static int ARG_IX_XFORM_SETTINGS_TABLE_2 = 5;
  private final static int ARG_IX_OUTPUT_SCHEMA_NAME = 6;
  private final static int ARG_IX_INPUT_SCHEMA_NAME= 7;
  private final static int ARG_IX_XFORM_SETTINGS_SCHEMA_1 = 8;
  private final static int ARG_IX_XFORM_SETTINGS_SCHEMA_2 = 9;
  private final static int ARG_IX_BINNING_LITERAL_FALG = 10;
  private final static int ARG_IX_TEXT_COLS = 11;
  private final static int ARG_IX_CASE_ID= 12;
  private final static int ARG_IX_FEATURE_TABLES = 13;


  // these need to match task parameter names
  private final static String ARG_XFORM_TYPE = "XFORM_TYPE";
  private final static String ARG_OUTPUT_TABLE_NAME = "OUTPUT_TABLE_NAME";
  private final static String ARG_INPUT_TABLE_NAME= "INPUT_TABLE_NAME";
  private final static String ARG_IS_VIEW_OUTPUT = "IS_VIEW_OUTPUT";
  private final static String ARG_XFORM_SETTINGS_TABLE_1 = "XFORM_SETTINGS_TABLE_1";
  private final static String ARG_XFORM_SETTINGS_TABLE_2 = "XFORM_SETTINGS_TABLE_2";
  private final static String ARG_OUTPUT_SCHEMA_NAME = "OUTPUT_SCHEMA_NAME";
  private final static String ARG_INPUT_SCHEMA_NAME= "INPUT_SCHEMA_NAME";
  private final static String ARG_XFORM_SETTINGS_SCHEMA_1 = "XFORM_SETTINGS_SCHEMA_1";
  private final static String ARG_XFORM_SETTINGS_SCHEMA_2 = "XFORM_SETTINGS_SCHEMA_2";
  private final static String ARG_BINNING_LITERAL_FALG = "BINNING_LITERAL_FALG";
  private final static String ARG_TEXT_COLS = "TEXT_COLS";
  private final static String ARG_CASE_ID = "CASE_ID";
  private final static String ARG_FEATURE_TABLES = "FEATURE_TABLES";

  // transformation type names
  public  final static String BINNING_XFORM = "BINNING";
  public  final static String NORMALIZE_XFORM = "NORMALIZE";
  public  final static String CLIPPING_XFORM = "CLIPPING";
  public  final static String TEXT_XFORM = "TEXT";


  /**
   * Positions of the three argument triples for a transformation sequence job, matching the order
   * in which prepareJobArgumentsXformSeqTask adds them.
   */
  private final static int ARG_IX_XSS_XFORM_SEQ_TABLE_NAME = 0;
  private final static int ARG_IX_XSS_USE_XFORM_DEF_TABLES = 1;
  private final static int ARG_IX_XSS_XFORM_SEQ_SCHEMA_NAME = 2;


   // these need to match task parameter names
  private final static String ARG_XSS_XFORM_SEQ_TABLE_NAME = "XFORM_SEQ_TABLE_NAME";
  private final static String ARG_XSS_USE_XFORM_DEF_TABLES = "USE_XFORM_DEF_TABLES";
  private final static String ARG_XSS_XFORM_SEQ_SCHEMA_NAME = "XFORM_SEQ_SCHEMA_NAME";


  public OraTransformationTaskImpl(OraConnection dmeConn,
                                   OraTransformationTaskFactoryImpl factory) throws JDMException {
    super(dmeConn, factory, XFORM_PROGRAM);
    // The 14 transformation arguments take indices 0 to 13, so the base class arguments for
    // overwrite, parent and child tasks follow at 14, 15 and 16.
    ARG_IX_OVERWRITE_OUTPUT = 14;
    ARG_IX_PARENT_TASKS = 15;
    ARG_IX_CHILD_TASKS = 16;
  }
  
  /* these are here to support overriding of the program name */
  public OraTransformationTaskImpl(OraConnection dmeConn,
                                   OraTransformationTaskFactoryImpl factory, String programName)
    throws JDMException {
    super(dmeConn, factory, programName);
    // Only XFORM_PROGRAM gets the 14-argument layout; any other program name is laid out as a
    // sequence job with three arguments, which puts the base class arguments at 3, 4 and 5.
    if (programName.equals(XFORM_PROGRAM)) {
      ARG_IX_OVERWRITE_OUTPUT = 14;
      ARG_IX_PARENT_TASKS = 15;
      ARG_IX_CHILD_TASKS = 16;
    }
    else {
      ARG_IX_OVERWRITE_OUTPUT = 3;
      ARG_IX_PARENT_TASKS = 4;
      ARG_IX_CHILD_TASKS = 5;
    }
  }

  /**
     Used to create a Transformation Task associated with an JDM Transformation
   */
  public OraTransformationTaskImpl(OraConnection dmeConn,
                                   OraTransformationTaskFactoryImpl factory,
                                   OraTransformation transform) throws JDMException {
    super(dmeConn, factory, XFORM_PROGRAM);
    // Fills the task fields from the given transformation; the argument indices are then set for
    // the 14-argument single transformation layout.
    setTransformation(transform);
    ARG_IX_OVERWRITE_OUTPUT = 14;
    ARG_IX_PARENT_TASKS = 15;
    ARG_IX_CHILD_TASKS = 16;
  }


  public OraTransformationTaskImpl(OraConnection dmeConn
                                   , OraTransformationTaskFactoryImpl factory
                                   , String transformSeq
                                   , boolean useTransformDefintionTables) throws JDMException {
    super(dmeConn, factory, XFORM_SEQ_PROGRAM);
    // Stores the sequence table and the Y/N flag; because there are three sequence arguments, the
    // base class arguments sit at indices 3, 4 and 5.
    setTransformationSequence(transformSeq, useTransformDefintionTables);
    ARG_IX_OVERWRITE_OUTPUT = 3;
    ARG_IX_PARENT_TASKS = 4;
    ARG_IX_CHILD_TASKS = 5;
  }


  /**
     Set the transform to be associated with this task
   */
  public void setTransformation(OraTransformation transform){
    // The cast requires an OraTransformationImpl, and every field below is read from it. The
    // binning and text casts further down depend on the type string matching the object's actual
    // class.
    m_xform = (OraTransformationImpl)transform;
    m_inputURI = new OraDataURI (m_xform.getTransformInputData());
    m_outputURI = new OraDataURI (m_xform.getTransformOutputData());
    m_settings1URI = new OraDataURI(m_xform.getSettingsTable1());
    m_settings2URI = new OraDataURI(m_xform.getSettingsTable2());
    m_isViewOutput = m_xform.isOutputView();
    m_xformType = m_xform.getType();

    // Only binning carries a literal flag and only text carries a case id; text columns and
    // feature tables are read later, in prepareJobArgumentsXformTask.
    if (m_xformType.equals(BINNING_XFORM)) {
      m_binningLiteralFlag = ((OraBinningTransform)m_xform).getLiteralFlag();
    }
    if (m_xformType.equals(TEXT_XFORM)) {
      OraTextTransform txtXForm = (OraTextTransform)m_xform;
      m_caseId = txtXForm.getCaseId();
    }
  }

  /**
   * Retrieves the Transformation associated with this task If the
   * transformation is null it will be created from the inputs
   */
  public OraTransformation getTransformation() {
    
    // Rebuilds only when no transformation is held, as after mapJobArgs restores fields from a
    // stored job. A type matching none of the four names leaves m_xform null, and null is
    // returned.
    if(m_xform == null) {
      try{
        if (m_xformType.equals(BINNING_XFORM)){
          // use binning factory to get a binning xform
          OraBinningTransformFactory binningFactory = 
            (OraBinningTransformFactory)getConnection().
            getFactory("oracle.dmt.jdm.transform.binning"+
                       ".OraBinningTransform");
		   // Settings table 2 is passed before settings table 1 here. The literal flag restored
		   // from the job is set on the result once it has been created.
		   OraBinningTransform binningXform = 
             binningFactory.create(m_inputURI.getURI(),
                                   m_outputURI.getURI(),                                                                              
                                   m_isViewOutput, // output is a view 
                                   m_settings2URI.getURI(), 
                                   m_settings1URI.getURI());         
           binningXform.setLiteralFlag(m_binningLiteralFlag);
           m_xform = (OraTransformationImpl) binningXform;        
        }
        else if (m_xformType.equals(NORMALIZE_XFORM)) {
          // use a normalize factory to get a Normalize Xform
          OraNormalizeTransformFactory normalizeFactory = 
            (OraNormalizeTransformFactory)getConnection().
            getFactory("oracle.dmt.jdm.transform.normalize"+
                       ".OraNormalizeTransform");
          // Normalize and clipping each use only settings table 1, together with the input, the
          // output and the view flag.
          OraNormalizeTransform normalizeXform = 
            normalizeFactory.create(m_inputURI.getURI(),
                                    m_outputURI.getURI(),                                                                              
                                    m_isViewOutput, m_settings1URI.getURI());
          m_xform = (OraTransformationImpl) normalizeXform;       
        }
        else if (m_xformType.equals(CLIPPING_XFORM)) {
          // use a clipping factory to get a clipping xform
          OraClippingTransformFactory clippingFactory = 
            (OraClippingTransformFactory)getConnection().
            getFactory("oracle.dmt.jdm.transform.clipping"+
                       ".OraClippingTransform");
          OraClippingTransform clippingXform = 
            clippingFactory.create(m_inputURI.getURI(),
                                   m_outputURI.getURI(),                                                                              
                                   m_isViewOutput, 
                                   m_settings1URI.getURI());         
          m_xform = (OraTransformationImpl) clippingXform;       
        }
        else if (m_xformType.equals(TEXT_XFORM)) {
          // use a text factory to get a text Xform
          OraTextTransformFactory textFactory = 
            (OraTextTransformFactory)getConnection().
            getFactory("oracle.dmt.jdm.transform.text"+
                       ".OraTextTransform");
          
          // Text transformations take no settings tables and no view flag; they are built from the
          // case id, text columns and feature tables restored by mapJobArgsXformTask.
          OraTextTransform textXform = 
            textFactory.create(
                           m_inputURI.getURI(),
                           m_outputURI.getURI(),                                                            
                           m_caseId,
                           m_textCols,
                           m_featureTables);
          m_xform = (OraTransformationImpl) textXform;
        }
      }catch(Exception anyExp) {
        // Any exception during the rebuild, including one from a null m_xformType reaching equals,
        // is passed to createRuntimeException with the generic runtime error key.
        createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, 
                               null, 
                               anyExp);  
      }
    }
    return m_xform;
  }
  
  /**
   * Adds a reference to transformation sequence table to be applied
   * @param transformSeq the fully qualified transformation sequence table name
   * @param useTransformDefintionTables a boolean value 
   */
  public void setTransformationSequence(String transformSeq, 
                                        boolean useTransformDefintionTables){
    // Wrapping the fully qualified name in an OraDataURI lets the table and schema names be sent
    // as separate job arguments.
    this.m_xform_seq = new OraDataURI(transformSeq);
    this.m_useTransformDefitionTables = 
      useTransformDefintionTables ? "Y" : "N";
  }

  public String getTransformationSequence(){
    return m_xform_seq.getURI();
  }
  
  public boolean useTransformDefitionTables(){
    // The comparison ignores case, so a lowercase "y" restored from a job also counts as true.
    return this.m_useTransformDefitionTables.equalsIgnoreCase("Y");
  }
  /**
     Prepares the arguments for the task by overriding {@link OraTask#prepareJobArguments}
   */
  @Override
  protected void prepareJobArguments(String taskName) throws JDMException {
    // prepare task args for xform seq execution
    if (!XFORM_PROGRAM.equals(m_programName) && !is102())
      prepareJobArgumentsXformSeqTask(taskName);
    else
      // prepare task args for xform execution
      prepareJobArgumentsXformTask(taskName);
  }
  
  // Setup job args vector for xform seq job task 
  private void prepareJobArgumentsXformSeqTask(String taskName) 
      throws JDMException {
    // Builds three VARCHAR triples (sequence table name, Y/N flag, sequence schema) in the order
    // given by the ARG_IX_XSS indices.
    OraConnection dmeConn = getConnection();
    dmeConn.getDatabaseConnection();
    m_jobArgs = new Vector();
    Object[] arg0 = {ARG_XSS_XFORM_SEQ_TABLE_NAME, 
                     m_xform_seq.getTableName(), 
                     new Integer (Types.VARCHAR) };
    
    Object[] arg1 = {ARG_XSS_USE_XFORM_DEF_TABLES, 
                     this.m_useTransformDefitionTables, 
                     new Integer (Types.VARCHAR) };
    
    Object[] arg2 = {ARG_XSS_XFORM_SEQ_SCHEMA_NAME, 
                     m_xform_seq.getSchemaName(), 
                     new Integer (Types.VARCHAR) };
    
    m_jobArgs.addAll ( Arrays.asList(new Object[] { arg0, arg1, arg2 }));
  }
  
  //Setup job args vector for xform job task
  private void prepareJobArgumentsXformTask(String taskName) 
      throws JDMException {
    OraConnection dmeConn = getConnection();
    Connection dbConn = dmeConn.getDatabaseConnection();
    //Setup job args vector for xform job task
    String isViewOutput = null;
    // The job stores booleans as "Y" or "N" strings; mapJobArgsXformTask turns them back and reads
    // a null as true.
    if (m_isViewOutput) {
      isViewOutput = "Y";
    } else {
      isViewOutput = "N";
    }
    
    String binningLiteralFlag = null;
    if(m_binningLiteralFlag) {
      binningLiteralFlag = "Y";
    } 
    else {
      binningLiteralFlag = "N";
    }    
    //ADT object needs to be created for loading text columns of text 
    //transformation
    oracle.sql.ARRAY arr_txtCols = null;
    // Non-text transformations send null for both array arguments. The type check here ignores
    // case, unlike the equals checks elsewhere in the class.
    oracle.sql.ARRAY arr_featureTables = null;
    
    if (m_xform.getType().equalsIgnoreCase(TEXT_XFORM)) {
      //Get text transformation specific setting
      m_textCols = ((OraTextTransform)this.m_xform).getTextColumnNames();
      m_featureTables = ((OraTextTransform)this.m_xform).getFeatureTables();
      
      try{
        // Both arrays use the JDM_ATTR_NAMES collection type from the installed schema, so the
        // text columns and feature tables reach the job as SQL ARRAY values. An SQLException here
        // is reported through createException with the generic error key.
        oracle.sql.ArrayDescriptor attrNamesDesc =
          oracle.sql.ArrayDescriptor.createDescriptor 
          (installedSchema + ".JDM_ATTR_NAMES", dbConn);
        
        arr_txtCols = new oracle.sql.ARRAY(attrNamesDesc, 
                                           dbConn, 
                                           m_textCols);
        arr_featureTables =   new oracle.sql.ARRAY(attrNamesDesc, 
                                                   dbConn, 
                                                   m_featureTables);    
        
      }catch(SQLException sqlExp){
        createException (OraJDMBundleKeys.JDM_GENERIC_ERROR,
                         null, sqlExp);
      }
    }
    // Creates a fresh vector, so preparing twice replaces the earlier arguments rather than
    // appending duplicates.
    m_jobArgs = new Vector();

    Object[] arg0 = {ARG_XFORM_TYPE, 
                     m_xformType, 
                     new Integer (Types.VARCHAR) };    
    Object[] arg1 = {ARG_OUTPUT_TABLE_NAME, 
                     m_outputURI.getTableName(), 
                     new Integer (Types.VARCHAR) };
    
    Object[] arg2 = {ARG_INPUT_TABLE_NAME, 
                     m_inputURI.getTableName(), 
                     new Integer (Types.VARCHAR) };
    
    Object[] arg3 = {ARG_IS_VIEW_OUTPUT, 
                     isViewOutput, 
                     new Integer (Types.VARCHAR) };

    Object[] arg4 = {ARG_XFORM_SETTINGS_TABLE_1, 
                     m_settings1URI.getTableName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg5 = {ARG_XFORM_SETTINGS_TABLE_2, 
                     m_settings2URI.getTableName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg6 = {ARG_OUTPUT_SCHEMA_NAME, 
                     m_outputURI.getSchemaName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg7 = {ARG_INPUT_SCHEMA_NAME, 
                     m_inputURI.getSchemaName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg8 = {ARG_XFORM_SETTINGS_SCHEMA_1, 
                     m_settings1URI.getSchemaName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg9 = {ARG_XFORM_SETTINGS_SCHEMA_2, 
                     m_settings2URI.getSchemaName(), 
                     new Integer (Types.VARCHAR) };

    Object[] arg10 = {ARG_BINNING_LITERAL_FALG, 
                     binningLiteralFlag, 
                     new Integer (Types.VARCHAR) };
    
    // The array arguments carry Types.ARRAY so the job binds them as collections. For example,
    // this triple lands at index 11, which is ARG_IX_TEXT_COLS.
    Object[] arg11 = {ARG_TEXT_COLS,
                      arr_txtCols,
                      new Integer(Types.ARRAY)};
    
    Object[] arg12 = {ARG_CASE_ID,
                      m_caseId,
                      new Integer(Types.VARCHAR)};
    
    Object[] arg13 = {ARG_FEATURE_TABLES, 
                      arr_featureTables, 
                      new Integer(Types.ARRAY)};


    // Adding the fourteen triples in this order fixes their positions 0 to 13, which the ARG_IX
    // constants and mapJobArgsXformTask rely on.
    m_jobArgs.addAll ( Arrays.asList(new Object[] { arg0, arg1, arg2, arg3,
                                                    arg4, arg5, arg6, arg7,
                                                    arg8, arg9, arg10, arg11, 
                                                    arg12, arg13 }));
  }

  /**
     Maps the job arguments by overriding {@link OraTask#mapJobArgs}
   */
  @Override
  protected void mapJobArgs() {

    /** 
     Check whether it is xform specific task or xform seq task
     For xformSpecific Task execute mapJobArgsXformTask method
     For xformSeqTask execute mapJobArgsXformSeqTask method
     */
    if (XFORM_PROGRAM.equals(m_programName))
      mapJobArgsXformTask();
    else
      mapJobArgsXformSeqTask();
    
  }
  
  //Map job arguments in Xform Seq task job arguments from Vector 
  private void mapJobArgsXformSeqTask() {
    // Each m_jobArgs element is an Object array whose value sits at position 1. When no arguments
    // have been loaded, the fields keep their current values.
    if (m_jobArgs != null) {
      m_useTransformDefitionTables = 
        (String)(((Object[])m_jobArgs.get(ARG_IX_XSS_USE_XFORM_DEF_TABLES))[1]);
      
      this.m_xform_seq = 
        new OraDataURI((String)(((Object[])m_jobArgs.get(ARG_IX_XSS_XFORM_SEQ_TABLE_NAME))[1]),
                       (String)(((Object[])m_jobArgs.get(ARG_IX_XSS_XFORM_SEQ_SCHEMA_NAME))[1]));
    }
  }
  
  //Map job arguments in Xform task job arguments from Vector 
  private void mapJobArgsXformTask() {
    if (m_jobArgs != null) {
      // Restores the fields, but not m_xform itself; getTransformation rebuilds the object from
      // them when it is next asked for.
      m_xformType = 
        (String)(((Object[])m_jobArgs.get(ARG_IX_XFORM_TYPE))[1]);
      m_outputURI =
        new OraDataURI((String)(((Object[])m_jobArgs.get(ARG_IX_OUTPUT_TABLE_NAME))[1]),
                 (String)(((Object[])m_jobArgs.get(ARG_IX_OUTPUT_SCHEMA_NAME))[1]));
      m_inputURI =
        new OraDataURI((String)(((Object[])m_jobArgs.get(ARG_IX_INPUT_TABLE_NAME))[1]),
                 (String)(((Object[])m_jobArgs.get(ARG_IX_INPUT_SCHEMA_NAME))[1]));
      
      String isViewOutput = 
        (String)(((Object[])m_jobArgs.get(ARG_IX_IS_VIEW_OUTPUT))[1]);
    
      // A missing value counts as a view, matching the field default: "N" gives false, while null
      // or "Y" gives true.
      if(isViewOutput == null || "Y".equals(isViewOutput)) {
        m_isViewOutput = true;
      } else {
        m_isViewOutput = false;
      }
      m_settings1URI =
        new OraDataURI((String)(((Object[])m_jobArgs.get(ARG_IX_XFORM_SETTINGS_TABLE_1))[1]),
                 (String)(((Object[])m_jobArgs.get(ARG_IX_XFORM_SETTINGS_SCHEMA_1))[1]));
      m_settings2URI =
        new OraDataURI((String)(((Object[])m_jobArgs.get(ARG_IX_XFORM_SETTINGS_TABLE_2))[1]),
                 (String)(((Object[])m_jobArgs.get(ARG_IX_XFORM_SETTINGS_SCHEMA_2))[1]));
      
      String binningLiteralFlag = 
        (String)(((Object[])m_jobArgs.get(ARG_IX_BINNING_LITERAL_FALG))[1]);
    
      // Same rule as the view flag, so a null stored literal flag becomes true, whereas the field
      // itself defaults to false.
      if(binningLiteralFlag == null || "Y".equals(binningLiteralFlag)) {
        m_binningLiteralFlag = true;
      } else {
        m_binningLiteralFlag = false;
      }
      //get text transformation specific parameters
      if (m_xformType.equals(TEXT_XFORM)) {
         // The case id comes back as a plain VARCHAR value, but the text columns and feature
         // tables were stored as arrays and must be fetched from the job by position.
         m_caseId = (String)(((Object[])m_jobArgs.get(ARG_IX_CASE_ID))[1]);
        
         try {
            String jobName = getJob().getName();        
            // getJDM_ATTR_NAMES takes the position one past the vector index
            m_textCols = getJDM_ATTR_NAMES (jobName, ARG_IX_TEXT_COLS + 1);
            m_featureTables = 
              getJDM_ATTR_NAMES(jobName, ARG_IX_FEATURE_TABLES + 1);   
         }catch (SQLException sqlExp) {
           // A failure reading either stored array is passed to createRuntimeException with the
           // generic runtime error key.
           createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR,
                                  null, sqlExp);
         }
      }
    }
  }

  /**
   * Saves the transformation in the database (if applicable) by overriding
   * {@link OraTask#setupTaskInputs}
   * @param taskName the unique name to be assigned to the task
   * @exception JDMException if an error occurs while saving the transformation
   */
  @Override
  protected void setupTaskInputs(String taskName) throws JDMException {

    // Only single transformation tasks save an object here; sequence tasks refer to a sequence
    // table by name and skip this step.
    if (XFORM_PROGRAM.equals(m_programName)) {
      try {
        // Needs m_xform to be set, so setTransformation or the transformation constructor must
        // have run first. The transformation is saved under the task name.
        m_xform.saveObjectInDatabase(getConnection(), taskName, true);
        // reset these in case the object saving process changed table names or values
        m_inputURI = new OraDataURI (m_xform.getTransformInputData());
        m_outputURI = new OraDataURI (m_xform.getTransformOutputData());
        m_settings1URI = new OraDataURI (m_xform.getSettingsTable1());
        m_settings2URI = new OraDataURI (m_xform.getSettingsTable2());
        m_isViewOutput = m_xform.isOutputView();
        m_xformType = m_xform.getType();
        
        // Only binning has its literal flag refreshed; the other type-specific fields keep the
        // values they already held.
        if (m_xformType.equals(BINNING_XFORM)) {
          m_binningLiteralFlag = ((OraBinningTransform)m_xform).getLiteralFlag();      
        }    
      }catch(Exception anyExp){
        // Any failure while saving or reloading is reported through createException, with "save"
        // as the message argument.
        createException("2000", 
                        new Object[] {"save"}, anyExp); 
      }
    }


  }

  /**
     Performs additional clean-up of contents by overriding {@link OraTask#removeTaskNonJobContents}.
     Transformation tasks have nothing further to clean up.
     @param dmeConn The connection used to perform the clean-up
   */
  @Override
  protected void removeTaskNonJobContents(OraConnection dmeConn) throws JDMException {
  }
}
