/*
 * Supplies the English text for error keys: ListResourceBundle finds a key among the rows that
 * getContents returns, and each text is a MessageFormat pattern whose {n} slots take the arguments
 * given for the message. For example the duplicate-entry row filled with AGE, PhysicalDataSet and
 * CUSTOMERS reads "Duplicate entry AGE in object PhysicalDataSet CUSTOMERS." Named keys from
 * OraJDMBundleKeys cover the common JDM errors. The string keys from 2000 report failed operations
 * and retrievals, and those from 3500 mostly reject arguments and settings.
 */
package oracle.dmt.jdm.rbundle;

import java.util.ListResourceBundle;

/**
 *
 * Base (English) version of error message bundle.
 *
 */


public class OraJDMBundle extends ListResourceBundle implements OraJDMBundleKeys {


   /**
    * Returns the rows of this bundle: {key, message}, keys as in
    * OraJDMBundleKeys and OraJDMExceptionMap.
    */
   public Object[][] getContents() {
      // The static table is handed back as it stands rather than copied. ListResourceBundle builds
      // its key lookup from these rows, so every row needs a non-null key and message, and if a
      // key appears twice the later row's message wins. A key absent here is looked for in the
      // parent bundle. As the base bundle this one gets no parent from the loader, so getString on
      // an unknown key throws MissingResourceException.
      return contents;
   }

   /**
    * Each row is {key, message}. The messages are MessageFormat patterns
    * with the same {n} arguments as the rows of OraJDMBundle_zh_TW.
    */
   static final Object[][] contents = 
   {  
      {JDM_GENERIC_ERROR,            "Generic error."},
      {JDM_CONNECTION_FAILURE ,      "Connection failure, cannot complete operation {0}."},
      {JDM_CONNECTION_OPEN_FAILED,   "Cannot open the connection to the data mining engine {0}."},
      {JDM_CONNECTION_CLOSE_FAILED,  "Cannot close the connection to the data mining engine {0}."},
      {JDM_ENTRY_NOT_FOUND,          "Entry {0} is not found in {1} {2}."},
      {JDM_RESERVED_1005,            "Reserved."},
      {JDM_DUPLICATE_ENTRY,          "Duplicate entry {0} in object {1} {2}."},
      {JDM_INVALID_URI,              "Invalid URI specification {0}."},
      {JDM_INACCESSIBLE_URI,         "Cannot access URI {0}."},
      {JDM_INCOMPATIBLE_ARGUMENT_SPECIFICATION,   "Invalid specification for argument {0}."},
      {JDM_INCOMPATIBLE_SPECIFICATION,   "{0} {1} is incompatible with {2} {3}."},
      {JDM_INVALID_USAGE,                "Attribute usage {0} cannot be used for unsupervised mining functions."},
      {JDM_INVALID_SETTINGS,             "Invalid settings for {0} model {1}. {2}."},
      {JDM_OBJECT_NOT_FOUND,             "{0} {1} not found."},
      {JDM_OBJECT_EXISTS,                "{0} {1} already exists."},
      {JDM_TASK_EXECUTING,               "Task {0} is currently executing. It cannot be executed again until it completes."},
      {JDM_TASK_NOT_EXECUTING,           "Task {1} is not currently executing."},
      {JDM_TASK_FAILED,                  "The {0} mining operation of model {1} failed. {2}."},
      {JDMR_RUNTIME_GENERIC_ERROR,       "Generic error."},
      {JDMR_UNSUPPORTED_FEATURE,         "Unsupported {0} {1}."},
      {JDMR_NULL_ARGUMENT,               "Required argument {0} is null. Enter a non-null value."},
      {JDMR_ARRAY_MISMATCH,              "Sizes of {0} and {1} do not match."},
      {JDMR_INVALID_ARGUMENT,            "Invalid argument \"{0}\"."},
      {JDMR_INVALID_STRING_ARGUMENT,     "Invalid string argument \"{0}\"."},
      {JDMR_STRING_TOO_LONG,             "String argument \"{0}\" is too long. The maximum string length is {1}."},
      {JDMR_INVALID_CLASS_NAME,          "Invalid class {0}."},
      {JDMR_INVALID_DATA_TYPE,           "Invalid data type {0} of object {1}."},
      {JDMR_ARRAY_SIZE_EXCEEDED,         "Size of input array {0} exceeds the maximum {1}."},
      {JDMR_INVALID_OBJECT_TYPE,         "Invalid object type {0}."},
      {JDMR_INVALID_OBJECT,              "Invalid object {0}."},

      {"2000",                             "{0} operation failed."},
      {"2001",                             "Set the target attribute before setting prior probabilities."},
      {"2002",                             "Cannot retrieve the clusters of model {0}."},
      {"2003",                             "Cannot retrieve the features of model {0}."},
      {"2004",                             "Cannot retrieve the attribute names of feature {1} of model {0}."},
      {"2005",                             "Cannot retrieve the attribute coefficients of feature {1} of model {0}."},
      {"2006",                             "At least one model must be added to the export task."},
      {"2007",                             "Cannot retrieve the rules of model {0}."},
      {"2008",                             "Cannot retrieve the items or itemsets of model {0}."},
      {"2009",                             "Cannot retrieve the model constants of model {0}."},
      {"2010",                             "Cannot retrieve the attribute importance of model {0}."},
      {"2011",                             "Cannot create settings table {0}."},
      {"2012",                             "Invalid target value {0}"},

      {"3500",                             "Models, test metrics and objects cannot be saved."},
      {"3501",                             "{0} cannot be an empty string."},
      {"3502",                             "Invalid object name."},
      {"3503",                             "Incompatible settings table detected. A settings table must have \"SETTINGS_NAME\" and \"SETTINGS_VALUE\" columns."},
      {"3504",                             "Invalid setting {0} key or {1} value."},
      {"3505",                             "Build settings table is missing the required {0} key entry."},
      {"3506",                             "Prior probabilities are supported only for the target attribute."},
      {"3507",                             "The data type of {0} must be {1}."},
      {"3508",                             "The number of clusters must be positive."},
      {"3509",                             "Incompatible test metrics table."},
      {"3510",                             "Invalid attribute name {0}. An attribute name cannot be longer than 30 bytes. It has the same restrictions as a database table column name."},
      {"3511",                             "{0} must be positive."},
      {"3512",                             "{0} must be greater than or equal to {1}."},
      {"3513",                             "{0} must be greater than {1}."},
      {"3514",                             "{0} must be between {1} and {2}."},
      {"3515",                             "{0} must be an integer, double or string."},
      {"3516",                             "Retrieval of task {0} failed."},
      {"3517",                             "Cannot retrieve the model signature of model {0}."},
      {"3518",                             "Numerical value {0} cannot be specified with categorical value {1}."},
      {"3519",                             "Either numerical value {0} or categorical value {1} must be specified."},

      {"4001",                             "_other"}
      
   };

}
