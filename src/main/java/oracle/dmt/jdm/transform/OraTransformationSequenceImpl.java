/*
 * Saves an ordered list of data-mining transformations, with its input and output data locations,
 * as rows of one database table named after the sequence, and rebuilds the sequence from those
 * rows. Saving writes header rows with null id and type first. It then writes one group of
 * property rows per transformation, numbered from 2 in list order; expression and custom binning
 * transforms also save their own definition tables. Loading reads the rows in id order, splits
 * them into header and per-transformation maps, and has the transformation factory recreate each
 * transform from its type and settings. Static helpers remove, rename, test for and list saved
 * sequences; removal drops the sequence table together with every definition table its rows name.
 */
package oracle.dmt.jdm.transform;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.NamedObject;
import javax.datamining.resource.Connection;

import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.OraMiningObject;
import oracle.dmt.jdm.OraNamedObject;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.resource.OraValidationHandler;
import oracle.dmt.jdm.transform.binning.OraBinningTransformImpl;
import oracle.dmt.jdm.transform.binning.OraCategoricalBinningType;
import oracle.dmt.jdm.transform.binning.OraNumericalBinningType;
import oracle.dmt.jdm.transform.clipping.OraClippingType;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;
import oracle.dmt.jdm.transform.normalize.OraNormalizeType;
import oracle.dmt.jdm.transform.text.OraTextTransform;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;
import oracle.sql.ARRAY;

/**
 * Holds either a list of transformations or a single expression transform, plus input and output
 * data URIs and an output-view flag; at save time a set expression transform replaces the list.
 */
public class OraTransformationSequenceImpl extends OraMiningObject
                implements OraTransformationSequence {

    /**
     * Copies the given list, so later changes to the caller's list do not reach the sequence; both
     * location strings are parsed into OraDataURI objects.
     */
    OraTransformationSequenceImpl (OraConnection dmeConn,
                                  OraFactory parentFactory,
                                  String inputDataURI,
                                  List transformationList,
		                              String outputDataURI)
                                  throws JDMException {
      super(dmeConn, parentFactory, OraNamedObject.transformationSequence);
      m_inputDataURI = new OraDataURI(inputDataURI);
      m_outputDataURI = new OraDataURI(outputDataURI);
      m_xformsList = new ArrayList(transformationList);
    }

    /**
     * Builds a sequence around one expression transform; the list stays null until
     * addTransformation or saveObjectInDatabase creates it.
     */
    OraTransformationSequenceImpl (OraConnection dmeConn,
                                  OraFactory parentFactory,
                                  String inputDataURI,
                                  OraExpressionTransform expressionXfrom,
		                              String outputDataURI)
                                  throws JDMException {
      super(dmeConn, parentFactory, OraNamedObject.transformationSequence);
      m_inputDataURI = new OraDataURI(inputDataURI);
      m_outputDataURI = new OraDataURI(outputDataURI);
      m_xpressionXform = expressionXfrom;
    }
       

    /**
     * Returns the internal list itself, not a copy, so edits through it change what is saved; it
     * is null for a sequence built only from an expression transform.
     */
    public List getTransformations() {
      return (List)m_xformsList;
    }
    

    /**
     * Creates the list on first use; a text transform is passed to unsupported before the add line
     * is reached.
     */
    public void addTransformation(OraTransformation xform) {
      if ( m_xformsList == null )
        m_xformsList = new ArrayList();

      if ( xform instanceof OraTextTransform)
        unsupported("OraTextTransform");
      
      m_xformsList.add(xform);
    }


    /**
     * Removes by position and shifts later transformations down, so each of their saved ids also
     * drops by one.
     */
    public void removeTransformation(int index) {      
      m_xformsList.remove(index);
    }


    public OraExpressionTransform getExpressionTransform() {
      return m_xpressionXform;
    }


    public boolean isInputObject() {
      return true;
    }


    /**
     * Creates the sequence table first, then batches all rows and commits them together. For
     * example, with an input table and schema, an output table without schema and two transforms,
     * it writes four header rows, then rows with id 2 for the first transform and id 3 for the
     * second.
     */
    protected void saveObjectInDatabase(Connection dmeConn,
                                        String name)
      throws JDMException
    {
      ((OraConnection)dmeConn).getLogger();
      java.sql.Connection dbConn =
        ((OraConnection)dmeConn).getDatabaseConnection();

      // Create transformation sequence table
      try
      {
        // Swaps the placeholder table name in the template for the sequence name.
        String createXformSeqTable =
          CREATE_XFORM_SEQ_TABLE.replaceAll("xform_seq_table", name);

        // The table comment starts with the prefix that retrieveObjectsFromDatabase searches for;
        // any description follows after ";Description:", where retrieveObjectFromDatabase reads it
        // back.
        String comments = XFORM_SEQ_COMMENTS_PREFIX + 
                    OraNamedObject.transformationSequence.name();
        String description = getDescription();

        if (description != null)
          comments = comments + ";Description:" + description;
        OraSQLUtils.createTable(dbConn, name, createXformSeqTable, comments);
      }
      catch (SQLException sqlExp)
      {
        createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp);
      }


      // Insert the transformation sequence details.
      // -------------------------------------------

      PreparedStatement pStmtStr = null, pStmtNum = null, pStmtArr = null;

      try
      {
        int xformSeqId = 1;       // 1st one is for transformation sequence details
        // Header rows leave id and type null; on load the null type is what separates them from
        // transformation rows.
        pStmtStr = dbConn.prepareStatement("INSERT INTO " + name + 
          "( MINING_TRANSFORM_SEQ_ID, TYPE, PROPERTY, VALUE ) VALUES ( ?, ?, ?, ? )");

        if (m_inputDataURI != null) {
          String tableName = m_inputDataURI.getTableName();
          pStmtStr.setNull( 1, Types.NUMERIC );
          pStmtStr.setNull (2, Types.VARCHAR );
          pStmtStr.setString(3, IN_INPUT_TABLE);
          pStmtStr.setString(4, tableName);
          pStmtStr.addBatch();   // add to batch query

          // A schema row is written only when the URI names a schema, so on load a missing row
          // yields a null schema.
          String schemaName = m_inputDataURI.getSchemaName();
          if (schemaName != null) {
            pStmtStr.setNull( 1, Types.NUMERIC );
            pStmtStr.setNull (2, Types.VARCHAR );
            pStmtStr.setString(3, IN_INPUT_SCHEMA );
            pStmtStr.setString(4, schemaName);
            pStmtStr.addBatch();   // add to batch query
          }
        }
        if (m_outputDataURI != null) { 
          String tableName = m_outputDataURI.getTableName();
          pStmtStr.setNull( 1, Types.NUMERIC );
          pStmtStr.setNull (2, Types.VARCHAR );
          pStmtStr.setString(3, IN_OUTPUT_TABLE);
          pStmtStr.setString(4, tableName);
          pStmtStr.addBatch();   // add to batch query

          String schemaName = m_outputDataURI.getSchemaName();
          if (schemaName != null) {
            pStmtStr.setNull( 1, Types.NUMERIC );
            pStmtStr.setNull (2, Types.VARCHAR );
            pStmtStr.setString(3, IN_OUTPUT_SCHEMA);
            pStmtStr.setString(4, schemaName);
            pStmtStr.addBatch();   // add to batch query
          }
        }

        // The view flag row is always written, as Y or N.
        pStmtStr.setNull( 1, Types.NUMERIC );
        pStmtStr.setNull (2, Types.VARCHAR );
        pStmtStr.setString(3, IN_IS_OUTPUT_VIEW);
        pStmtStr.setString(4, (m_isOutputView ? "Y" : "N"));
        pStmtStr.addBatch();   // add to batch query



        // 2nd onwards for each transformation
        // -----------------------------------
         if ( m_xpressionXform != null ) {
         // A set expression transform replaces whatever list was held, so it is saved as the only
         // transformation, with id 2.
         m_xformsList = new ArrayList();
          m_xformsList.add(m_xpressionXform);
        }
         
         
      for ( int i = 0; i < m_xformsList.size(); i++) {
        // The id is incremented before use, so the transformation at list index i gets id i + 2;
        // the load step depends on this numbering to split rows.
        xformSeqId++;
        // Expression transforms, and binning with a custom numerical or categorical type, keep
        // definitions in separate tables; their own save is called with the sequence name before
        // their settings are written here.
        OraTransformationImpl xformImpl =
               (OraTransformationImpl)m_xformsList.get(i);

        // Save transformations that saves expressions in tables
        if ((   (xformImpl instanceof OraExpressionTransform)) ||
              ( xformImpl instanceof OraBinningTransformImpl &&
                     ((OraNumericalBinningType.custom.equals(
                    ((OraBinningTransformImpl)xformImpl).getNumericalBinningType())) ||
                     (OraCategoricalBinningType.custom.equals(
                    ((OraBinningTransformImpl)xformImpl).getCategoricalBinningType())))))
          xformImpl.saveObjectInDatabase((OraConnection) dmeConn, name);
          
        // Each setting becomes one row: strings go to VALUE, while numbers and Oracle collections
        // go to ANYDATA_VALUE; values of any other type are not written.
        Map xformMap = xformImpl.getSettingsMap();
        String xformType = xformImpl.getType();
        Iterator keys = xformMap.keySet().iterator();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          Object val = xformMap.get(key);

          if (val instanceof String)
          {
            pStmtStr.setInt( 1, xformSeqId );
            pStmtStr.setString( 2, xformType );
            pStmtStr.setString( 3, key );
            pStmtStr.setString( 4, (String)val );
            pStmtStr.addBatch();
          }
          else if (val instanceof Number) 
          {
            // The number and array statements are prepared only when the first such value appears;
            // if none occurs they stay null and are skipped at execute and close.
            if ( pStmtNum == null )
            pStmtNum = dbConn.prepareStatement("INSERT INTO " + name + 
            "( MINING_TRANSFORM_SEQ_ID, TYPE, PROPERTY, ANYDATA_VALUE ) VALUES ( ?, ?, ?, ANYDATA.CONVERTNUMBER(?) )");
            
            pStmtNum.setInt( 1, xformSeqId);
            pStmtNum.setString( 2, xformType );
            pStmtNum.setString( 3, key );
            // Converting through the string form keeps the short decimal: a Double 0.1 becomes
            // BigDecimal 0.1, not the long binary expansion of the double.
            pStmtNum.setBigDecimal(4, new BigDecimal(val.toString()));
            pStmtNum.addBatch();
          }
          else if (val instanceof ARRAY)
          {
              if ( pStmtArr == null )
                pStmtArr = dbConn.prepareStatement("INSERT INTO " + name + 
                  "( MINING_TRANSFORM_SEQ_ID, TYPE, PROPERTY, ANYDATA_VALUE ) VALUES ( ?, ?, ?, ANYDATA.CONVERTCOLLECTION(?) )");

              pStmtArr.setInt( 1, xformSeqId );
              pStmtArr.setString( 2, xformType );
              pStmtArr.setString( 3, key );
              pStmtArr.setArray(4, (ARRAY)val);
              pStmtArr.addBatch();
            }
          } // while keys.next
        } // for each transformation
            
        // All three batches run before the single commit, so the inserts become visible together,
        // or the catch rolls the uncommitted ones back.
        if (pStmtStr != null) pStmtStr.executeBatch();
        if (pStmtNum != null) pStmtNum.executeBatch();
        if (pStmtArr != null) pStmtArr.executeBatch();
        dbConn.commit();
      }
      catch (SQLException sqlExp)
      {
        try
        {
          // Errors raised here are swallowed, so the original SQL error is the one reported.
          dbConn.rollback();
          OraSQLUtils.doesTableOrViewExists(dbConn, name);
        }
        catch (SQLException rollbackExp) {}

        createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp);
      }
      finally
      {
        // Each statement is closed in its own try, so a failure closing one does not leave the
        // others open.
        if (pStmtStr != null)
        {
          try
          {
            pStmtStr.close();
          }
          catch (SQLException closeStrExp) {}
        }
        if (pStmtNum != null)
        {
          try
          {
            pStmtNum.close();
          }
          catch (SQLException closeNumExp) {}
        }
        if (pStmtArr != null)
        {
          try
          {
            pStmtArr.close();
          }
          catch (SQLException closeArrExp) {}
        }
      }
    }
    

    /**
     * Validates the name and checks that the sequence exists, then runs one anonymous PL/SQL block
     * that drops the sequence table and every definition table named in its rows.
     */
    public static void removeObjectFromDatabase(OraConnection dmeConn,
	                                              String name)
	                          throws JDMException, SQLException {
      java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

      OraValidationHandler v = dmeConn.getValidationHandler();
      v.validateObjectName(name, "name",
                           OraNamedObject.transformationSequence);

      boolean xssExist = dmeConn.doesObjectExist(
                       name, OraNamedObject.transformationSequence);
      // A missing sequence is reported as JDM_OBJECT_NOT_FOUND, with the object kind and the name
      // as message arguments.
      if (!xssExist)
        dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
			                  new Object [] {OraNamedObject.transformationSequence.name(), name}, null);


      // Drop all the tables associated with transformation sequence.
      // ------------------------------------------------------------
      StringBuffer dropXSSTables = new StringBuffer();
      // The block first collects the VALUE of rows whose PROPERTY names a normalize, binning,
      // stack, expression or clipping definition table, leaving the list empty if that query
      // fails. It appends the sequence table last, then drops all tables and purges them. If any
      // drop or purge fails, it flashes each table back to before drop, ignoring individual
      // errors, and raises the error again.
      dropXSSTables.append(
          "DECLARE ")
        .append(
          " TYPE varchar30_list IS TABLE OF VARCHAR2(30); ")
        .append(
          " v_xform_table_list varchar30_list := varchar30_list(); ")
        .append(
          "BEGIN ")
        .append(
          " BEGIN ")
        .append(
          "  EXECUTE IMMEDIATE  ")
        .append(
          "   'SELECT VALUE FROM ")
        .append(name)
        .append(
          "    WHERE PROPERTY IN " +
          "( ''NORM_DEF_TABLE'', ''NUM_BIN_TABLE'', ''CAT_BIN_TABLE'', " +
          "''STACK_DEF_TABLE'', ''IN_EXPRESSIONS_TABLE'', ''CLIP_DEF_TABLE'" + 
          "' )' ")
        .append(
          "  BULK COLLECT INTO v_xform_table_list; ")
        .append(
          " EXCEPTION WHEN OTHERS THEN NULL; ")
        .append(
          " END; ")
        .append(
          " v_xform_table_list.extend; v_xform_table_list(v_xform_table_list.count) := '")
        .append(name)
        .append(
          "'; ")
        .append(
          " BEGIN ")
        .append(
          "  FOR ix IN 1..v_xform_table_list.count LOOP ")
        .append(
          "   EXECUTE IMMEDIATE 'DROP TABLE ' || v_xform_table_list(ix); ")
        .append(
          "  END LOOP; ")
        .append(
          "  FOR ix IN 1..v_xform_table_list.count LOOP ")
        .append(
          "   EXECUTE IMMEDIATE 'PURGE TABLE ' || v_xform_table_list(ix); ")
        .append(
          "  END LOOP; ")
        .append(
          "  EXCEPTION WHEN OTHERS THEN  ")
        .append(
          "   FOR ix IN 1..v_xform_table_list.count LOOP ")
        .append(
          "     BEGIN EXECUTE IMMEDIATE 'FLASHBACK TABLE ' || v_xform_table_list(ix) || ' TO BEFORE DROP'; ")
        .append(
          "     EXCEPTION WHEN OTHERS THEN NULL; END; ")
        .append(
          "   END LOOP; ")
        .append(
          "   RAISE; ")
        .append(
          "  END;  ")
        .append(
          " END;");

    // The statement is closed even when the block raises, and close errors are ignored so the SQL
    // error propagates.
    Statement stmt = null;
      try
      {
        stmt = dbConn.createStatement();
        stmt.execute(dropXSSTables.toString());
      } finally {
        if (stmt != null) {
          try {
            stmt.close();
          } catch (Exception anyExp) {}
        }
      }
    }
    

    /**
     * This method is intended to rename a transformation sequence
     * that has been preserved in the database.
     *
     * @param dmeConn A connection to the data mining engine.
     * @param oldName
     *          Name of existing <code>TransformationSequence</code>
     *          object in the data mining engine that is to be changed.
     * @param newName
     *          New name of the <code>TransformationSequence</code>
     *          object that to be saved in the data mining engine.
     */
    public static void renameObjectInDatabase(OraConnection dmeConn,
                                              String oldName,
                                              String newName) 
      throws JDMException, SQLException
    {
      // With a null connection nothing is validated or renamed.
      if (dmeConn != null)
      {
        OraValidationHandler v = dmeConn.getValidationHandler();
        
        v.validateObjectName(oldName, "oldName",
	                             OraNamedObject.transformationSequence);
        v.validateObjectName(newName, "newName",
	                             OraNamedObject.transformationSequence);
        
        // Only the two sequence names are passed to renameTable.
        OraSQLUtils.renameTable(dmeConn.getDatabaseConnection(),
		                        oldName, newName);
      }
    }
    

    /**
     * This operator tests whether a <code>TransformationSequence</code>
     * with the given name exists in the data mining engine or not.
     *
     * @param dmeConn A connection to the data mining engine.
     * @param name  Name of the <code>TransformationSequence</code>.
     * @return boolean  If the <code>TransformationSequence</code>
     *          exists in the data mining engine, return <code>true</code>;
     *          otherwise return <code>false</code>.
     */
    public static boolean doesObjectExistInDatabase(OraConnection dmeConn,
                                                    String name)
      throws JDMException, SQLException
    {
      java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

      // Any table or view with this name counts as a sequence; its comment is not checked.
      return  OraSQLUtils.doesTableOrViewExists(dbConn, name);
    }
    

    /**
     * Finds tables whose comment starts with the sequence prefix and loads each one in full. It
     * keeps those whose creation date falls inside the given bounds and returns them in a Vector.
     */
    public static Collection retrieveObjectsFromDatabase(
                    OraConnection dmeConn, java.util.Date createdAfter,
                    java.util.Date createdBefore)
      throws JDMException, SQLException {
      java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

      // Query tables of transformation sequences
      // ----------------------------------------
      String sqlSpec =
        "SELECT C.COMMENTS, T.TABLE_NAME " +
          "from ALL_TABLES T, ALL_TAB_COMMENTS C " +
          "WHERE C.TABLE_NAME = T.TABLE_NAME " +
          "AND C.OWNER = T.OWNER " +
          "AND C.COMMENTS like '"+ XFORM_SEQ_COMMENTS_PREFIX + "%'";
      PreparedStatement ps = null;
      ResultSet rs = null;
      String description = null;
      String objectName = null;
      Vector returnedObjects = new Vector();
      try
      {
        ps = dbConn.prepareStatement(sqlSpec);
        rs = ps.executeQuery();
        while(rs.next())
        {
          description = rs.getString("COMMENTS");
          objectName = rs.getString("TABLE_NAME");

          OraTransformationSequence object = null;

          // A table that fails to load, for any exception, is skipped instead of ending the
          // listing.
          try
          {
            // Note objectName is name of table storing transformation sequence.
            object = retrieveObjectFromDatabase(dmeConn, objectName);
          }
          catch (Exception anyExp) {}
            
          boolean addToList = false;
          if (object != null)
          {
            // Both bounds are exclusive and a null bound is open; for example, with createdAfter
            // set and createdBefore null, a sequence created exactly at createdAfter is left out.
            if (createdAfter==null & createdBefore==null)
              addToList = true;
            else if (createdAfter!=null && object.getCreationDate().
                            after(createdAfter) & createdBefore==null)
              addToList = true;
            else if (createdAfter==null & createdBefore!=null && object.
                            getCreationDate().before(createdBefore))
              addToList = true;
            else if (createdAfter!=null && object.getCreationDate().
                            after(createdAfter) & createdBefore!=null && object.
                            getCreationDate().before(createdBefore))
              addToList = true;
          }
          if (addToList)
            returnedObjects.add(object);
        }
      }
      catch(SQLException sqlExp)
      {
        // objectName holds the last table name read, so the error names that table, or null if the
        // query failed before any row.
        dmeConn.createRuntimeException(OraJDMBundleKeys.JDMR_INVALID_OBJECT,
          new Object[] {objectName}, sqlExp,
          OraJDMBundleKeys.JDMR_INVALID_OBJECT, null);
      }
      finally
      {
        try {if (rs != null) rs.close(); } catch (Exception anyExp) {}
        try {if (ps != null) ps.close(); } catch (Exception anyExp) {}
      } 
      return (Collection)returnedObjects;
    }


    /**
     * Reads all rows of the sequence table in id order and rebuilds each transformation through
     * the factory. It then builds a new sequence from the header rows and restores its name,
     * creation date and description.
     */
    public static OraTransformationSequence retrieveObjectFromDatabase(
	                  OraConnection dmeConn, String name)
      throws JDMException, SQLException {
      java.sql.Connection dbConn = dmeConn.getDatabaseConnection();

      boolean bsExist = dmeConn.doesObjectExist(
        name, OraNamedObject.transformationSequence);
      OraTransformationSequence xformSeq = null;
      if (!bsExist)
        dmeConn.createException(OraJDMBundleKeys.JDM_OBJECT_NOT_FOUND,
          new Object [] {OraNamedObject.transformationSequence.name(), name}, null);

      // Header rows go to header; the rows of each transformation, by id, to its own map.
      // Collections (the column lists) are not read back. Every row carries the table's
      // creation date and comment.
      Map header = new HashMap();
      java.util.Date created = null;
      String comments = null;
      Vector types = new Vector();
      Vector settings = new Vector();
      // Joining USER_OBJECTS and USER_TAB_COMMENTS on the unquoted name adds the table's creation
      // date and comment to every row.
      PreparedStatement stmt = dbConn.prepareStatement("SELECT MINING_TRANSFORM_SEQ_ID, TYPE, " +
        "PROPERTY, VALUE, ANYDATA.ACCESSNUMBER(ANYDATA_VALUE), O.CREATED, C.COMMENTS FROM " + name +
        ", USER_OBJECTS O, USER_TAB_COMMENTS C WHERE O.OBJECT_NAME = C.TABLE_NAME AND " +
        "O.OBJECT_TYPE = 'TABLE' AND C.TABLE_NAME = ? ORDER BY MINING_TRANSFORM_SEQ_ID");
      try {
        stmt.setString(1, OraStringUtils.trimDoubleQuotes(name));
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
          // A row's value is its VALUE string or, when that is null, the number held in
          // ANYDATA_VALUE.
          Object value = (rs.getString(4) != null) ? (Object)rs.getString(4) : rs.getBigDecimal(5);
          created = rs.getTimestamp(6);
          comments = rs.getString(7);
          // Header rows are the ones with a null TYPE.
          if (rs.getString(2) == null)
            header.put(rs.getString(3), value);
          else {
            // A new transformation starts when the id exceeds the count seen so far plus one. For
            // example, the first id 2 row adds entry 0, later id 2 rows fall through to that
            // entry, and the first id 3 row adds entry 1; this relies on the ORDER BY.
            if (types.size() < rs.getInt(1) - 1) {
              types.add(rs.getString(2));
              settings.add(new HashMap());
            }
            ((Map)settings.lastElement()).put(rs.getString(3), value);
          }
        }
      } finally {
        stmt.close();
      }

      // Each transformation is made again by the factory from its type and settings.
      OraTransformationFactory factory = (OraTransformationFactory)
        dmeConn.getFactory("oracle.dmt.jdm.transform.OraTransformation");
      ArrayList xforms = new ArrayList();
      for (int i = 0; i < types.size(); i++) {
        Map s = (Map)settings.get(i);
        String type = (String)types.get(i);
        OraTransformation xform = null;
        // Normalize and clipping transforms use their definition table when one was saved, else
        // their type and parameters; a missing rounding number is passed as null.
        if (OraNormalizeTransformImpl.NORMALIZE_XFORM.equals(type))
          xform = (s.get("NORM_DEF_TABLE") != null) ?
            factory.createNormalizeTransform((String)s.get("NORM_DEF_TABLE")) :
            factory.createNormalizeTransform(OraNormalizeType.valueOf((String)s.get("IN_NORM_TYPE")),
              (s.get("IN_ROUNDING_NUMBER") == null) ? null :
              new Integer(((Number)s.get("IN_ROUNDING_NUMBER")).intValue()));
        else if ("CLIPPING".equals(type))
          xform = (s.get("CLIP_DEF_TABLE") != null) ?
            factory.createClippingTransform((String)s.get("CLIP_DEF_TABLE")) :
            factory.createClippingTransform(OraClippingType.valueOf((String)s.get("IN_CLIP_TYPE")),
              ((Number)s.get("IN_TAIL_FRACTION")).doubleValue());
        else if (OraBinningTransformImpl.BINNING_XFORM.equals(type)) {
          // Binning uses the categorical and numerical tables when either is present, passing null
          // for the absent one; otherwise it uses bin counts and types. In both cases the literal
          // flag is set, true only for "Y".
          xform = (s.get("NUM_BIN_TABLE") != null || s.get("CAT_BIN_TABLE") != null) ?
            factory.createBinningTransform((String)s.get("CAT_BIN_TABLE"), (String)s.get("NUM_BIN_TABLE")) :
            factory.createBinningTransform(new Integer(((Number)s.get("IN_NUM_BINS")).intValue()),
              new Integer(((Number)s.get("IN_CAT_BINS")).intValue()),
              OraCategoricalBinningType.valueOf((String)s.get("IN_CAT_BIN_TYPE")),
              OraNumericalBinningType.valueOf((String)s.get("IN_NUM_BIN_TYPE")));
          ((OraBinningTransformImpl)xform).setLiteralFlag("Y".equals(s.get("IN_LITERAL_FLAG")));
        }
        else if (OraExpressionTransformImpl.EXPRESSION_TYPE.equals(type)) {
          // Expression transforms always load from their expressions table, whose rows are then
          // added one by one. An attribute with a subname is rebuilt as name.subname, so AGE with
          // subname BIN gives AGE.BIN; without a subname the name alone is used.
          xform = factory.createExpressionTransform((String)s.get("IN_EXPRESSIONS_TABLE"));
          // The expressions are read back from the transform's own table.
          PreparedStatement exprStmt = dbConn.prepareStatement("SELECT NVL2(ATTRIBUTE_SUBNAME, " +
            "ATTRIBUTE_NAME || '.' || ATTRIBUTE_SUBNAME, ATTRIBUTE_NAME), EXPRESSION, " +
            "REVERSE_EXPRESSION, ATTRIBUTE_SPEC FROM " + s.get("IN_EXPRESSIONS_TABLE"));
          try {
            ResultSet rs = exprStmt.executeQuery();
            while (rs.next())
              ((OraExpressionTransform)xform).addAttributeExpression(rs.getString(1),
                rs.getString(2), rs.getString(3), rs.getString(4));
          } finally {
            exprStmt.close();
          }
        }
        // Settings of an unrecognized type produce no transformation and are dropped.
        if (xform == null)
          continue;
        // Per-transformation input and output locations are restored only when their table setting
        // was saved.
        if (s.get(IN_INPUT_TABLE) != null)
          xform.setTransformInputData(new OraDataURI((String)s.get(IN_INPUT_TABLE),
                                                     (String)s.get(IN_INPUT_SCHEMA)).getURI());
        if (s.get(IN_OUTPUT_TABLE) != null)
          xform.setTransformOutputData(new OraDataURI((String)s.get(IN_OUTPUT_TABLE),
                                                      (String)s.get(IN_OUTPUT_SCHEMA)).getURI());
        xforms.add(xform);
      }

      // The factory, cast to OraFactory, becomes the parent factory; header entries missing from
      // the table reach OraDataURI as null.
      OraTransformationSequenceImpl xformSeqImpl = new OraTransformationSequenceImpl(dmeConn,
        (OraFactory)factory,
        new OraDataURI((String)header.get(IN_INPUT_TABLE), (String)header.get(IN_INPUT_SCHEMA)).getURI(),
        xforms,
        new OraDataURI((String)header.get(IN_OUTPUT_TABLE), (String)header.get(IN_OUTPUT_SCHEMA)).getURI());
      // Any value other than N, including a missing row, restores the flag as true, matching the
      // field default.
      xformSeqImpl.m_isOutputView = !"N".equals(header.get(IN_IS_OUTPUT_VIEW));
      // A sequence over an expression transform is saved with that transform as its only one.
      if (xforms.size() == 1 && xforms.get(0) instanceof OraExpressionTransform)
        xformSeqImpl.m_xpressionXform = (OraExpressionTransform)xforms.get(0);
      xformSeqImpl.setName(name);
      xformSeqImpl.setCreationDate(created);
      // The description is all text after the first delimiter in the table comment.
      if (comments != null && comments.indexOf(DESCRIPTION_DELIMITER) != -1)
        xformSeqImpl.setDescription(comments.substring(
          comments.indexOf(DESCRIPTION_DELIMITER) + DESCRIPTION_DELIMITER.length()));
      xformSeq = xformSeqImpl;

        return xformSeq;
    }


    /**
     * Template whose placeholder xform_seq_table is replaced with the sequence name when saving;
     * header rows leave MINING_TRANSFORM_SEQ_ID and TYPE null.
     */
    private static String CREATE_XFORM_SEQ_TABLE =
          "CREATE TABLE xform_seq_table ( " + 
                  "MINING_TRANSFORM_SEQ_ID NUMBER, " +
                  "TYPE VARCHAR2(250), " +
                  "PROPERTY VARCHAR2(250), " +
                  "VALUE VARCHAR2(4000), " +
                  "ANYDATA_VALUE ANYDATA " + ")";

    /**
     * Property names of header rows, also looked up in each transformation's settings on load.
     */
    private static final String IN_INPUT_TABLE = "IN_INPUT_TABLE";
    private static final String IN_OUTPUT_TABLE = "IN_OUTPUT_TABLE";
    private static final String IN_INPUT_SCHEMA = "IN_INPUT_SCHEMA";
    private static final String IN_OUTPUT_SCHEMA = "IN_OUTPUT_SCHEMA";
    private static final String IN_IS_OUTPUT_VIEW = "IN_IS_OUTPUT_VIEW";


    private OraDataURI m_inputDataURI = null;
    private ArrayList  m_xformsList = null;
    private OraExpressionTransform m_xpressionXform = null;
    private OraDataURI m_outputDataURI = null;
    /**
     * Defaults to true; saved as Y or N and restored on load.
     */
    private boolean    m_isOutputView = true;

    /**
     * Table comment prefix written on save and matched when listing saved sequences.
     */
    protected static final String XFORM_SEQ_COMMENTS_PREFIX  = "TS_";
    protected static final String XFORM_STACK_COMMENTS_PREFIX  = "TSTACK_";
    protected static final String XFORM_STACK_TABLE_SUFFIX  = "_STAK";
}
