package oracle.dmt.jdm.rbundle;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Used to load error message based on JDM exception types. 
 * This class maps keys in the OraJDMBundle_xx.java resource 
 * files to JDM exceptions.
 *
 */

public class OraJDMExceptionMap implements OraJDMBundleKeys {

   // Error key to exception map index values

   /** JDMException: generic exception */
   public static final int E_JDM_EXCEPTION              = 0;
   
   /** JDMConnectionFailureException: Unable to establish connection 
    * to mining engine.
    */
   public static final int E_CONNECTION_FAILURE         = 1;
   
   /** JDMInvalidSpecificationException: JDM specification violations 
    * detected.
    */
   public static final int E_INCOMPATIBLE_SPECIFICATION = 2;
   
   /** JDMInvalidObjectException: The task or model creation parameters 
    * are not set properly.
    */
   public static final int E_INVALID_OBJECT             = 3;
   
   /** JDMInvalidURIException: Invalid URI specified for a function. */
   public static final int E_INVALID_URI                = 4;
   
   /** JDMInvalidTaskException: A task has a problem in the execution method */
   public static final int E_INVALID_TASK               = 5;
   
   /** JDMDuplicateObjectException: Attempt to add a duplicate entry. */
   public static final int E_DUPLICATE_ENTRY            = 6;
   
   /** JDMObjectNotFoundException: Referenced entry is not found. */
   public static final int E_ENTRY_NOT_FOUND            = 7;
   
   /** JDMObjectExistsException: Attempt to create an object that already 
    * exists.
    */
   public static final int E_OBJECT_EXISTS              = 8;
   
   /** JDMObjectNotFoundException: Referenced object is not found. */
   public static final int E_OBJECT_NOT_FOUND           = 9;
   
   /** IllegalArgumentException: An illegal or inappropriate argument is passed */
   public static final int E_ILLEGAL_ARGUMENT           = 10;
   
   /** UnsupportedOperationException:  The operation is not supported. */
   public static final int E_UNSUPPORTED_FEATURE        = 11;
  

   /**
    * Keys are Integer error codes and values are Integer E_* indices. Lookups must pass an
    * Integer, because a String such as "2000" never equals an Integer key and get returns null for
    * it.
    */
   private static HashMap map    = new HashMap();

   // Generic and JDM specific error message keys must be added here
   // to be loaded as exceptions.

   static {
      // Generic Exception
      map.put(new Integer(JDM_GENERIC_ERROR), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer(JDM_RESERVED_1005), new Integer(E_JDM_EXCEPTION));
      // new Integer(String) parses the key as a decimal number. A non-numeric key would throw
      // NumberFormatException during static initialization, and the class could not be loaded.
      map.put(new Integer("2000"), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer("2001"), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer("2002"), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer("2003"), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer("2004"), new Integer(E_JDM_EXCEPTION));
      map.put(new Integer("2005"), new Integer(E_JDM_EXCEPTION));
      // Codes with no put here, such as 2007, 2009 to 2012 and the 35xx range, are absent from the
      // map. A lookup for them returns null rather than E_JDM_EXCEPTION.
      map.put(new Integer("2008"), new Integer(E_JDM_EXCEPTION));
      
      // ConnectionException
      map.put(new Integer(JDM_CONNECTION_FAILURE), 
              new Integer(E_CONNECTION_FAILURE));

      // Several codes may share one index. If two constants held the same value, the later put
      // would replace the earlier mapping, so the order of these puts decides the result.
      map.put(new Integer(JDM_CONNECTION_OPEN_FAILED), 
              new Integer(E_CONNECTION_FAILURE));

      map.put(new Integer(JDM_CONNECTION_CLOSE_FAILED), 
              new Integer(E_CONNECTION_FAILURE));

      // InvalidSpecificationException
      map.put(new Integer(JDM_INCOMPATIBLE_ARGUMENT_SPECIFICATION), 
              new Integer(E_INCOMPATIBLE_SPECIFICATION));

      map.put(new Integer(JDM_INCOMPATIBLE_SPECIFICATION), 
              new Integer(E_INCOMPATIBLE_SPECIFICATION));

      map.put(new Integer(JDM_INVALID_USAGE), 
              new Integer(E_INCOMPATIBLE_SPECIFICATION));

      map.put(new Integer(JDM_INVALID_SETTINGS), 
              new Integer(E_INCOMPATIBLE_SPECIFICATION));

      // InvalidURIException
      map.put(new Integer(JDM_INVALID_URI), 
              new Integer(E_INVALID_URI));

      map.put(new Integer(JDM_INACCESSIBLE_URI), 
              new Integer(E_INVALID_URI));

      // InvalidTaskException
      map.put(new Integer(JDM_TASK_EXECUTING), 
              new Integer(E_INVALID_TASK));

      map.put(new Integer(JDM_TASK_NOT_EXECUTING), 
              new Integer(E_INVALID_TASK));

      map.put(new Integer(JDM_TASK_FAILED), 
              new Integer(E_INVALID_TASK));

      // 2006 is grouped with the task errors, unlike the 20xx codes above, which all map to
      // E_JDM_EXCEPTION.
      map.put(new Integer("2006"), 
              new Integer(E_INVALID_TASK));

      // JDMDuplicateObjectException
      map.put(new Integer(JDM_DUPLICATE_ENTRY), 
              new Integer(E_DUPLICATE_ENTRY));

      // JDMObjectNotFoundException
      map.put(new Integer(JDM_ENTRY_NOT_FOUND), 
              new Integer(E_ENTRY_NOT_FOUND));

      map.put(new Integer(JDM_OBJECT_EXISTS), 
              new Integer(E_OBJECT_EXISTS));

      map.put(new Integer(JDM_OBJECT_NOT_FOUND), 
              new Integer(E_OBJECT_NOT_FOUND));

      // IllegalArgumentException
      map.put(new Integer(JDMR_NULL_ARGUMENT), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_ARRAY_MISMATCH), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_INVALID_ARGUMENT), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_INVALID_STRING_ARGUMENT), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_STRING_TOO_LONG), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_INVALID_CLASS_NAME), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_INVALID_DATA_TYPE), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_ARRAY_SIZE_EXCEEDED), 
              new Integer(E_ILLEGAL_ARGUMENT));

      map.put(new Integer(JDMR_INVALID_OBJECT_TYPE), 
              new Integer(E_ILLEGAL_ARGUMENT));

      // UnsupportedOperationException
      map.put(new Integer(JDMR_UNSUPPORTED_FEATURE), 
              new Integer(E_UNSUPPORTED_FEATURE));

   }

   /**
    * This is the same map filled above, not a copy. final fixes only the reference, so a put
    * through exceptionMap changes the mapping every caller sees.
    */
   final public static Map exceptionMap = map;

}
