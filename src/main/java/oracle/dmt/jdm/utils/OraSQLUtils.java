/*
 * Static JDBC helpers for running PL/SQL calls, plain SQL, queries and table DDL.
 * executeCallableStatement hands off to createCallableStatement, which rewrites a procedure name
 * into a named-parameter call string, binds each typed value and logs the call. It then executes
 * and closes the statement. execSql and execSqlQuery run literal SQL and turn any failure into an
 * SQLException. The remaining methods check for, drop, create or rename tables and views, and read
 * or write table comments. Each method closes the statements it opens, except
 * createCallableStatement, which returns an open statement that the caller must close.
 */
package oracle.dmt.jdm.utils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;
import java.util.logging.Logger;

import oracle.jdbc.pool.OracleDataSource;
import oracle.sql.ARRAY;

/**
 * Utility Class For Constructing CallableStatement and other
 * SQL Utility related Functions
 *
 *
 */
public class OraSQLUtils
{

  /**
   * Returns an open CallableStatement, and the caller owns closing it. When names and values are
   * both given, sql is treated as a bare procedure name and wrapped into a call. Otherwise it is
   * prepared exactly as passed. The isOutType array is accepted but never read here.
   */
  public static CallableStatement createCallableStatement(Connection dbConn,
                                          String sql,
                                          String[] paramNames,
                                          Object[] paramValues,
                                          int[] sqlTypes,
                                          boolean[] isOutType,
                                          String hardCodedParams,
                                          Logger logger)
                                          throws SQLException
  {
    CallableStatement cStmt = null;
    
    try
    {
    if (paramNames != null && paramValues != null)
    {
      String newSQL = convertToCallableStatementSQL(sql,paramNames,hardCodedParams);
      // For sql "PKG.PROC" and names {"A","B"}, the string prepared is "{ call PKG.PROC (A=> :A,
      // B=> :B ) }", so each value below can be bound by name.
      cStmt = dbConn.prepareCall(newSQL);

      // The loop length comes from sqlTypes, and the same index is used in paramNames and
      // paramValues. All three arrays must therefore line up in order and be at least as long as
      // sqlTypes.
      for (int iParam = 0; iParam < sqlTypes.length; iParam++)
      {
        //If parameter is null it is bound with setNull
        switch (sqlTypes[iParam])
        {
          case Types.NUMERIC:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              // The continue skips the typed bind below, so a null value is bound only through
              // setNull, using its declared SQL type.
              continue;
            }
            Number
              value = (Number)paramValues[iParam];
            // Any Number is turned into a BigDecimal through its toString. A Double 0.1 becomes
            // exactly 0.1, not its binary expansion, and an Integer 5 becomes 5.
            cStmt.setBigDecimal(paramNames[iParam],
                                (value instanceof BigDecimal) ? (BigDecimal)value
                                : new BigDecimal(value.toString()) );
            break;

          case Types.INTEGER:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            Integer
              value2 = (Integer)paramValues[iParam];
            cStmt.setInt(paramNames[iParam], value2.intValue());
            break;
          case Types.VARCHAR:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam],sqlTypes[iParam]);
              continue;
            }
            String
              value3 = (String)paramValues[iParam];
            cStmt.setString(paramNames[iParam], value3);
            break;
          case Types.BOOLEAN:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            Boolean
              value4 = (Boolean)paramValues[iParam];
            cStmt.setBoolean(paramNames[iParam], value4.booleanValue());
            break;
          case Types.DATE:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            Date
              value5 = (Date)paramValues[iParam];
            cStmt.setDate(paramNames[iParam], value5);
            break;
          case Types.TIME:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            Time
              value6 = (Time)paramValues[iParam];
            cStmt.setTime(paramNames[iParam], value6);
            break;
          case Types.TIMESTAMP:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            Timestamp
              value7 = (Timestamp)paramValues[iParam];
            cStmt.setTimestamp(paramNames[iParam], value7);
            break;
          case Types.OTHER:
            if (paramValues[iParam] == null)
            {
              cStmt.setNull(paramNames[iParam], sqlTypes[iParam]);
              continue;
            }
            // A value declared OTHER must be an Integer, otherwise the cast throws
            // ClassCastException.
            Integer
              value10 = (Integer)paramValues[iParam];
            cStmt.setObject(paramNames[iParam], value10);
            break;
          case Types.ARRAY:
            if (paramValues[iParam] == null)
            {
              // ARRAY values are bound by 1-based position (iParam+1), not by name as in the other
              // cases.
              cStmt.setNull(iParam+1, sqlTypes[iParam]);
              continue;
            }
            ARRAY paramArray = null;
            try{
              paramArray = (ARRAY)paramValues[iParam];
            }catch(ClassCastException notAnArray)
            {
              // A value that is not an oracle.sql.ARRAY is reported as an unchecked
              // RuntimeException, with the cast failure as its cause.
              throw new RuntimeException(
                "OraSQLUtils.createCallableStatement Failed: ",
                 notAnArray);
            }
            cStmt.setArray(iParam+1,paramArray);
            break;
          default:
            // Any type code other than the nine handled above stops binding with a
            // RuntimeException that names the code.
            throw new RuntimeException(
              "OraSQLUtils.createCallableStatement does n't support SQL TYPE: " + sqlTypes[iParam] + ". See java.sql.Types for more details");
          } //end of switch
        }//for  all parameters
      }
    else
    {
      cStmt = dbConn.prepareCall(sql);
    }
    }catch(SQLException sqlExp)
    {
      // The half-built statement is closed before the original SQLException is rethrown. Any error
      // from close is swallowed so it cannot replace that exception.
      if(cStmt != null)
      {
	try{
          cStmt.close();
	}catch(Exception anyExp){;}
      }
      throw sqlExp;
    }
    finally
    {
      // Runs on success and on failure alike. It logs the sql as passed with its name/value pairs,
      // not the rewritten call string.
      logCallableStatement(sql,paramNames,paramValues,logger);
    }
    return cStmt;
  }

  /**
   * Same as the full overload with no hard-coded parameters appended.
   */
  public static CallableStatement createCallableStatement(Connection dbConn,
                                           String sql,
                                           String[] paramNames,
                                           Object[] paramValues,
                                           int[] sqlTypes,
                                           boolean[] isOutType,
                                           Logger logger)
                                           throws SQLException
  {
    return createCallableStatement(dbConn,sql,paramNames,paramValues,sqlTypes,
                                   isOutType,null,logger);

  }

  /**
   * Convenience overload that passes null for hardCodedParams.
   */
  public static void executeCallableStatement(Connection dbConn,
                                           String sql,
                                           String[] paramNames,
                                           Object[] paramValues,
                                           int[] sqlTypes,
                                           boolean[] isOutType,
                                           Logger logger)
                                           throws SQLException
  {
    executeCallableStatement(dbConn,sql,paramNames,paramValues,sqlTypes,
                             isOutType,null,logger);

  }


  /**
   * Builds the statement, executes it once and always closes it, so only the call's side effects
   * remain; nothing is read back from the statement.
   */
  public static void executeCallableStatement(Connection dbConn,
                                           String sql,
                                           String[] paramNames,
                                           Object[] paramValues,
                                           int[] sqlTypes,
                                           boolean[] isOutType,
                                           String hardCodedParams,
                                           Logger logger)
                                           throws SQLException
  {

    CallableStatement cStmt = null;
    try
    {
      cStmt = createCallableStatement(dbConn, sql, paramNames, paramValues,
                   sqlTypes, isOutType, hardCodedParams,logger);

      long startTime = System.currentTimeMillis();
      cStmt.execute();
      long endTime = System.currentTimeMillis();
      if(logger != null)
      {
        // Integer division truncates to whole seconds, so a 1999 ms call logs as 1 second.
        logger.finest("Execution duration: "+ ((endTime-startTime)/1000) + " seconds");
      }
    }
    finally
    {
      if(cStmt != null)
      {
        cStmt.close();
      }
    }

  }

  /**
   * Runs one SQL statement as given, with no binding, and discards any result.
   */
  public static void execSql(Connection dbConn,String sql,Logger logger)
           throws SQLException
  {
    Statement stmt = null;
    try
    {
      if(logger != null)
      {
        logger.finest("Executiing: "+sql);
      }
      stmt = dbConn.createStatement();
      long startTime = System.currentTimeMillis();
      stmt.execute(sql);
      long endTime = System.currentTimeMillis();
      if(logger != null)
      {
        logger.finest("Execution duration: "+ ((endTime-startTime)/1000) + " seconds");
      }
    }
    catch (Exception e)
    {
      // Any failure, checked or not, is turned into a new SQLException whose message holds the SQL
      // text and the original exception's text. It is also printed to standard output.
      String error = "Unable to execute "+ sql+"\n";
      error = error + e;
      System.out.println("ERROR : "+e);
      throw new SQLException(error);
    }
    finally
    {
      if (stmt != null)
      {
       stmt.close();
       }
    }
  }

  /**
   * Fetches every row into memory. Each row is an Object[] holding the column values in select
   * order, and the result is an empty Vector when no rows match.
   */
  public static Vector execSqlQuery(Connection dbConn,String sql,Logger logger)
           throws SQLException
  {
    Statement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = dbConn.createStatement();
      long startTime = System.currentTimeMillis();
      rset = stmt.executeQuery(sql);
      // The timing covers only executeQuery; the row fetching below is not included in the logged
      // duration.
      long endTime = System.currentTimeMillis();
      ResultSetMetaData meta = rset.getMetaData();

      int resultColumn = meta.getColumnCount() ;
      int resultRow = 0;
      Vector resultVector = new Vector();
      while (rset.next ())
      {
        resultRow ++ ;

        Object[] rowList = new Object[resultColumn];
        for (int column=0; column<resultColumn; column++)
        {
          // JDBC columns are 1-based while the row array is 0-based, hence column+1.
          Object colObject = rset.getObject(column+1);
          rowList[column]= colObject;
        }

        resultVector.addElement(rowList);
      }

      if(logger != null)
      {
        logger.finest("Execution duration: "+ ((endTime-startTime)/1000) + " seconds");
      }
      return resultVector;
    }
    catch (Exception e)
    {
      // Errors are wrapped the same way as in execSql, with the SQL text and the cause's text in
      // the message.
      String error = "Unable to execute "+ sql+"\n";
      error = error + e;
      System.out.println("ERROR : "+e);
      throw new SQLException(error);
    }
    finally
    {
      if (rset != null)
      {
        try{rset.close();}catch(SQLException sqlExp){;}
      }
      if (stmt != null)
      {
       stmt.close();
      }
    }
  }

  private static String convertToCallableStatementSQL(String sql,int noOfParams,
                                                  String hardCodedParams)
  {
    StringBuffer strBuffer = new StringBuffer("{ call ");
    strBuffer.append(sql);
    strBuffer.append(" (");
    for(int i=0;i<(noOfParams-1);i++)
    {
      strBuffer.append(" ?,");
    }
    if(hardCodedParams == null)
    {
      strBuffer.append(" ? ) }");
    }
    else
    {
      strBuffer.append(" ?,");
      strBuffer.append(hardCodedParams);
      strBuffer.append(" ) }");
    }
    return strBuffer.toString();
  }

  private static String convertToCallableStatementSQL(String sql,
                                                  String[] paramNames,
                                                  String hardCodedParams)
  {
    StringBuffer strBuffer = new StringBuffer("{ call ");
    strBuffer.append(sql);
    strBuffer.append(" (");
    for(int i=0;i<(paramNames.length-1);i++)
    {
      strBuffer.append(paramNames[i]);
      strBuffer.append("=> :");
      strBuffer.append(paramNames[i]);
      strBuffer.append(", ");
    }
    if(hardCodedParams == null)
    {
      strBuffer.append(paramNames[paramNames.length-1]);
      strBuffer.append("=> :");
      strBuffer.append(paramNames[paramNames.length-1]);
      strBuffer.append(" ) }");
    }
    else
    {
      strBuffer.append(paramNames[paramNames.length-1]);
      strBuffer.append("=> :");
      strBuffer.append(paramNames[paramNames.length-1]);
      strBuffer.append(", ");
      strBuffer.append(hardCodedParams);
      strBuffer.append(" ) }");
    }
    return strBuffer.toString();
  }

  /**
   * Log the callable statement to the given logger at level FINEST.
   * This is for debugging purposes.
   * @param sql The SQL to execute on the server side.
   * @param paramNames The parameter names in the callable statement.
   * @param paramValues The parameter values in the callable statement
   * @param logger The logger, may be null.
   */
  private static void logCallableStatement(String sql,
		                           String[] paramNames,
				           Object[] paramValues,
				           Logger logger)
  {
    StringBuffer strBuffer = new StringBuffer();
    strBuffer.append(sql);
    if (paramNames != null && paramValues != null)
    {
       int noOfParams = paramNames.length;
       strBuffer.append(" (");
       for(int i=0;i<noOfParams; i++)
       {
         strBuffer.append(paramNames[i]);
         strBuffer.append(" => ");
         strBuffer.append(paramValues[i]);
         strBuffer.append(", ");
       }
       strBuffer.append(" ) }");
    }

    if(logger != null)
    {
      logger.finest(strBuffer.toString());
    }
  }

  /**
   * Main routine that creates a scheduler job through a callable statement
   *
   * @param args not used
   * @throws SQLException
   */

  public static void main(String[] args) throws SQLException
  {
    //create OracleDataSource connection
    String dbURL= "jdbc:oracle:thin:@dbhost.example:1521:orcl";
    String dbUser= "<db_user>";
    String dbPasswd= "<db_password>";

    OracleDataSource m_dataSource = new OracleDataSource();
      m_dataSource.setURL(dbURL);
    Connection dbConn = m_dataSource.getConnection(dbUser, dbPasswd);

    String sqlStr = "{ call DBMS_SCHEDULER.CREATE_JOB (JOB_NAME=> :JOB_NAME, PROGRAM_NAME=> :PROGRAM_NAME, auto_drop=>true, COMMENTS=> :COMMENTS) }";
    CallableStatement cStmt = dbConn.prepareCall(sqlStr);
    cStmt.setString("JOB_NAME","job1");
    cStmt.setString("PROGRAM_NAME","build_program");
    cStmt.setString("COMMENTS","comments");
      cStmt.execute();

    if (cStmt != null)
    {
      cStmt.close();
    }
  }

  /**
   * Reports whether the current schema owns a table or view with this exact name. The name is
   * bound, not concatenated. Oracle stores unquoted identifiers in upper case, so a lower-case
   * name of an unquoted object finds nothing.
   */
  public static boolean doesTableOrViewExists(Connection dbConn,
                                String tableOrViewName)
                                throws SQLException
  {
    String sql = "SELECT OBJECT_NAME FROM USER_OBJECTS WHERE "+
               "(OBJECT_TYPE='TABLE' OR OBJECT_TYPE='VIEW') AND "+
               "OBJECT_NAME = ?";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt=dbConn.prepareStatement(sql);
      stmt.setString(1, tableOrViewName);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        return true;
      }
      return false;
    }finally
    {
      if(stmt != null)
      {
        try{stmt.close();}catch(SQLException sqlExp){;}
      }
      if(rs != null)
      {
        try{rs.close();}catch(SQLException sqlExp2){;}
      }
    }
  }

  /**
   * The name is concatenated into the DDL, so it must already be a valid identifier, quoted if
   * needed. PURGE drops the table without keeping it in the recycle bin.
   */
  public static  void dropTableOrView(Connection dbConn,
                             String tableOrViewName,
                             boolean isTable) throws SQLException
  {
    PreparedStatement  pStmt = null;
    try
    {
      if(isTable)
      {
        pStmt = dbConn.prepareStatement("DROP TABLE "+tableOrViewName+" PURGE");
      }
      else
      {
        pStmt = dbConn.prepareStatement("DROP VIEW "+tableOrViewName);
      }
      pStmt.execute();
    }finally
    {
      if(pStmt != null)
      {
        try{pStmt.close();}catch(SQLException sqlExp){;}
      }
    }
  }

   /**
    * tableSpec must be the complete CREATE statement; tableName is used only for the comment step
    * after it. Single quotes in comments are doubled, so "it's" is stored through the literal
    * 'it''s'.
    */
   public static void createTable(
                              Connection dbConn,
                              String tableName,
                              String tableSpec,
                              String comments) throws SQLException
  {

    Statement stmt = null;
    Statement stmt2 = null;
    try
    {
      stmt = dbConn.createStatement();
      stmt.executeUpdate(tableSpec);
      dbConn.commit();
      stmt2 = dbConn.createStatement();
      // For a null comments value, getReplacedString returns null, so the statement sets the
      // comment to the text null.
      stmt2.executeUpdate("COMMENT ON TABLE "+tableName+" IS '"+
                          OraStringUtils.getReplacedString(comments, "'", "''")+"'");
    }finally
    {
      try
      {
        if (stmt != null)
        {
          stmt.close();
        }
        if (stmt2 != null)
        {
          stmt2.close();
        }
      }catch (Exception e)
      {

      }
    }
  }

  public static void renameTable(Connection dbConn,String oldtableName, String newTableName)
                          throws SQLException
  {
    PreparedStatement pstmt = null;
    try
    {
       // Both names are concatenated into the DDL as given.
       pstmt = dbConn.prepareStatement("ALTER TABLE "+oldtableName+" RENAME TO "+newTableName);
       pstmt.execute();
    }
    finally
    {
       try
       {
          if (pstmt != null)
            pstmt.close();
       }
       catch(Exception e)
       {
       }
    }

  }

  /**
   * Returns null when the table has no row in USER_TAB_COMMENTS or its comment is null. The name
   * must match the stored case exactly.
   */
  public static String getComments(Connection dbConn, String tableName)
                          throws SQLException
  {
    String comments = null;

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try
      {
         String qry = "SELECT COMMENTS from USER_TAB_COMMENTS WHERE TABLE_NAME = ?";
         pstmt = dbConn.prepareStatement(qry);
         pstmt.setString(1,tableName);
         rs = pstmt.executeQuery();
         if(rs.next())
          comments = rs.getString(1);
      }
      finally
      {
         try
         {
            if(rs != null)
              rs.close();

            if(pstmt != null)
              pstmt.close();
         }
         catch(Exception e){}

      }
      return comments;
  }

  public static void setComments(Connection dbConn, String tableName, String comments )
                          throws SQLException
  {
    PreparedStatement pstmt = null;
    try
      {
         // Quotes are escaped the same way as in createTable, so any text can be placed inside the
         // single-quoted literal.
         String qry = "COMMENT ON TABLE "+tableName+" IS '"+
                      OraStringUtils.getReplacedString(comments, "'", "''")+"'";
         pstmt = dbConn.prepareStatement(qry);
         pstmt.execute();
      }
     finally
     {
        try
        {

          if(pstmt != null)
            pstmt.close();
        }
        catch(Exception e){}

     }

  }

}
