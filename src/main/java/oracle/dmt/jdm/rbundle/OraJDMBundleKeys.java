package oracle.dmt.jdm.rbundle;

/**
 *
 * Keys of the error message bundles (OraJDMBundle_xx.java). Each key is the
 * error code as a plain decimal string: OraJDMExceptionMap parses it with
 * new Integer(key) to find the exception type, and OraExceptionHandler
 * parses it again as the code carried by the exception.
 *
 * JDM_*  (1000-1017): checked JDM errors, raised as JDMException subclasses.
 * JDMR_* (1500-1511): runtime errors, raised as JDMIllegalArgumentException,
 *                     JDMUnsupportedFeatureException or RuntimeException.
 * The vendor messages 2000-2012 and 3500-3519 are used as literal keys.
 *
 */

public interface OraJDMBundleKeys {

   // JDM errors

   /** Generic error. */
   public static final String JDM_GENERIC_ERROR                       = "1000";
   /** Connection failure, operation {0} cannot be completed. */
   public static final String JDM_CONNECTION_FAILURE                  = "1001";
   /** Connection to mining engine {0} cannot be opened. */
   public static final String JDM_CONNECTION_OPEN_FAILED              = "1002";
   /** Connection to mining engine {0} cannot be closed. */
   public static final String JDM_CONNECTION_CLOSE_FAILED             = "1003";
   /** Entry {0} is not found in {1} {2}. */
   public static final String JDM_ENTRY_NOT_FOUND                     = "1004";
   /** Reserved. */
   public static final String JDM_RESERVED_1005                       = "1005";
   /** Duplicate entry {0} in object {1} {2}. */
   public static final String JDM_DUPLICATE_ENTRY                     = "1006";
   /** Invalid URI {0}. */
   public static final String JDM_INVALID_URI                         = "1007";
   /** URI {0} is inaccessible. */
   public static final String JDM_INACCESSIBLE_URI                    = "1008";
   /** Invalid specification for argument {0}. */
   public static final String JDM_INCOMPATIBLE_ARGUMENT_SPECIFICATION = "1009";
   /** {0} {1} is incompatible with {2} {3}. */
   public static final String JDM_INCOMPATIBLE_SPECIFICATION          = "1010";
   /** Attribute usage {0} cannot be used for unsupervised functions. */
   public static final String JDM_INVALID_USAGE                       = "1011";
   /** Invalid settings for {0} model {1}. */
   public static final String JDM_INVALID_SETTINGS                    = "1012";
   /** {0} {1} is not found. */
   public static final String JDM_OBJECT_NOT_FOUND                    = "1013";
   /** {0} {1} already exists. */
   public static final String JDM_OBJECT_EXISTS                       = "1014";
   /** Task {0} is executing. */
   public static final String JDM_TASK_EXECUTING                      = "1015";
   /** Task {1} is not executing. */
   public static final String JDM_TASK_NOT_EXECUTING                  = "1016";
   /** Mining operation {0} of model {1} failed. */
   public static final String JDM_TASK_FAILED                         = "1017";

   // JDM runtime errors

   /** Generic runtime error. */
   public static final String JDMR_RUNTIME_GENERIC_ERROR              = "1500";
   /** Unsupported {0} {1}. */
   public static final String JDMR_UNSUPPORTED_FEATURE                = "1501";
   /** Required argument {0} is null. */
   public static final String JDMR_NULL_ARGUMENT                      = "1502";
   /** Sizes of {0} and {1} do not match. */
   public static final String JDMR_ARRAY_MISMATCH                     = "1503";
   /** Invalid argument {0}. */
   public static final String JDMR_INVALID_ARGUMENT                   = "1504";
   /** Invalid string argument {0}. */
   public static final String JDMR_INVALID_STRING_ARGUMENT            = "1505";
   /** String argument {0} is too long, the maximum length is {1}. */
   public static final String JDMR_STRING_TOO_LONG                    = "1506";
   /** Invalid class {0}. */
   public static final String JDMR_INVALID_CLASS_NAME                 = "1507";
   /** Invalid data type {0} of object {1}. */
   public static final String JDMR_INVALID_DATA_TYPE                  = "1508";
   /** Size of input array {0} exceeds the maximum {1}. */
   public static final String JDMR_ARRAY_SIZE_EXCEEDED                = "1509";
   /** Invalid object type {0}. */
   public static final String JDMR_INVALID_OBJECT_TYPE                = "1510";
   /** Invalid object {0}. */
   public static final String JDMR_INVALID_OBJECT                     = "1511";
}
