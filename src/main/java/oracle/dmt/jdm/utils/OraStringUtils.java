/*
 * String helpers for SQL text: stripping double quotes from identifiers, escaping single quotes,
 * and building anonymous PL/SQL blocks that call DMSYS.dbms_jdm_internal task procedures with
 * literal arguments.
 */
package oracle.dmt.jdm.utils;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for String operations
 *
 *
 */
public class OraStringUtils
{
  public OraStringUtils()
  {
  }

  /**
   * Returns the text before the second double quote, so "\"My Tab\"" gives My Tab. A string
   * consisting only of quotes has no token, and nextToken then throws NoSuchElementException. A
   * string that does not start with a quote is returned unchanged.
   */
  public static String trimDoubleQuotes(String doubleQuotedString)
  {
    if(doubleQuotedString == null)
    {
      return doubleQuotedString;
    }
    if(doubleQuotedString.startsWith("\""))
    {
      StringTokenizer tokenizer = new StringTokenizer(doubleQuotedString,"\"");
      return tokenizer.nextToken();
    }else
    {
      return doubleQuotedString;
    }
  }

  /**
   * A general purpose method. Replaces a given pattern of string <code>str</code>,
   * with a <code>replace</code> String.
   */
  public static String getReplacedString
    ( String str, String pattern, String replace )
  {
    try
    {
      // s marks where the next copy starts and e the next match. Matches do not overlap, so
      // replacing "'" with "''" turns "it's" into "it''s".
      int s = 0;
      int e = 0;
      StringBuffer result = new StringBuffer();

      if (pattern.length() > 0)
      {
        while ((e = str.indexOf(pattern, s)) >= 0)
        {
          result.append (str.substring (s, e));
          result.append (replace);
          s = e + pattern.length();
        }
      }
      result.append (str.substring (s));
      return result.toString();
    }
    catch ( Exception e )
    {
      // Any failure, such as a null str or pattern, returns the input unchanged, which may be
      // null.
      return str;
    }
  }

  /*
   * Utility method to process quoted names
   * First trims the string of the double quotes
   * and then replaces if any single quotes are present
   * with 2 single quotes.
   */
  public static String processQuotedName(String name)
  {
    String processed = trimDoubleQuotes(name);
    processed = getReplacedString(processed, "'", "''");
    return processed;
  }

  static String BEGIN_BLOCK = "\n\nBEGIN\n";
  static String END_BLOCK = "\n   );\nEND; \n/";

  public static String getBuildTaskCall(List jobArgs)
  {
    StringBuffer sbOut = new StringBuffer(BEGIN_BLOCK+
                                          "   DMSYS.dbms_jdm_internal.build_task( ");
    sbOut.append(getArguments(jobArgs));
    return sbOut.toString();
  }

  public static String getTestTaskCall(List jobArgs)
  {
    StringBuffer sbOut = new StringBuffer(BEGIN_BLOCK+
                                          "   DMSYS.dbms_jdm_internal.test_task( ");
    sbOut.append(getArguments(jobArgs));
    return sbOut.toString();
  }

 public static String getApplyTaskCall(List jobArgs)
 {
    StringBuffer sbOut = new StringBuffer(BEGIN_BLOCK+
                                          "   DMSYS.dbms_jdm_internal.sql_apply_task( ");
    sbOut.append(getArguments(jobArgs));
    return sbOut.toString();
 }

 public static String getXformTaskCall(List jobArgs)
 {
    StringBuffer sbOut = new StringBuffer(BEGIN_BLOCK+
                                          "   DMSYS.dbms_jdm_internal.xform_task( ");
    sbOut.append(getArguments(jobArgs));
    return sbOut.toString();
 }

  /**
   * Only index 1 of each Object[] element is used as the argument value. Values are emitted as
   * escaped single-quoted literals, null becomes the keyword null, and commas separate them.
   * END_BLOCK then closes the argument list, ends the block and adds the "/" terminator.
   */
  private static StringBuffer getArguments(List jobArgs)
  {
    StringBuffer sbOut = new StringBuffer();
    for( int ni=0; ni< jobArgs.size() ;ni++)
    {
       Object[] args = (Object[])(Object[])jobArgs.get(ni);
       sbOut.append("\n");
       sbOut.append("      " +
                    (args[1]!=null?"'"+ getReplacedString(args[1].toString(), "'", "''")+"'"
                                   :"null") );
       if( ni < jobArgs.size()-1 )       sbOut.append(",");
    }
    sbOut.append(END_BLOCK);
    return sbOut;
  }


}
