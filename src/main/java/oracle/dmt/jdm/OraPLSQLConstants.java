/*
 * Holds string keys and values for data-mining settings: function names, algorithm names, and
 * per-algorithm parameter names with their allowed option values. It also holds decision tree
 * defaults and bounds, comparison operator names paired with SQL symbols, and integer codes for
 * apply output content. Nothing here runs; classes that implement or reference the interface read
 * the constants directly. Each field is a compile-time constant, so the compiler copies its value
 * into every class that uses it, and changing a value means recompiling those classes.
 */
package oracle.dmt.jdm;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers below
 * only repeat that; implementing the interface brings every name into scope without qualification.
 */
public interface OraPLSQLConstants {

// General Oracle specific Constants

public static final String oracle_number_type         = "NUMBER";
/**
 * Uppercase column type names as they are spelled in SQL column definitions.
 */
public static final String oracle_float_type          = "FLOAT";
public static final String oracle_varchar2_type       = "VARCHAR2";
public static final String oracle_char_type           = "CHAR";

// Nested column types

public static final String oracle_dm_nested_numericals       = "DM_NESTED_NUMERICALS";
/**
 * The two nested column type names, one for numerical and one for categorical nested data.
 */
public static final String oracle_dm_nested_categoricals     = "DM_NESTED_CATEGORICALS";

// ----------------------
// FUNCTION SETTING NAMES
// ----------------------

// string definitions for function name
//
public static final String classification           = "CLASSIFICATION";
/**
 * Function names; these are distinct from the algorithm names further down, which all start with
 * ALGO_.
 */
public static final String regression               = "REGRESSION";
public static final String clustering               = "CLUSTERING";

public static final String association              = "ASSOCIATION";
/**
 * A second association spelling that differs from ASSOCIATION above, so an equality test against
 * one of the two strings will not match the other.
 */
public static final String association_in_model     = "ASSOCIATION_RULES";
public static final String feature_extraction       = "FEATURE_EXTRACTION";
public static final String attribute_importance     = "ATTRIBUTE_IMPORTANCE";

// -------------------
// GENERIC SETTING IDs
// -------------------
//                                                     Supported functions:
public static final String clas_priors_table_name    = "CLAS_PRIORS_TABLE_NAME";

/**
 * Like the priors setting above, its value is the name of a table rather than a number.
 */
public static final String clas_weights_table_name   = "CLAS_WEIGHTS_TABLE_NAME";

public static final String feat_num_features          = "FEAT_NUM_FEATURES";         // DM_FEAT

public static final String clus_num_clusters          = "CLUS_NUM_CLUSTERS";         // DM_CLUS

public static final String clas_cost_table_name       = "CLAS_COST_TABLE_NAME";       // DM_CLAS

/**
 * Its value names a column of the input data, not a table.
 */
public static final String odms_row_weight_column_name = "ODMS_ROW_WEIGHT_COLUMN_NAME"; // DM_CLAS

/**
 * The key under which one of the ALGO_ values below is given.
 */
public static final String algo_name                    = "ALGO_NAME";

/**
 * Key for automatic preparation; the two lines after it hold its only values here, OFF and ON.
 */
public static final String prep_auto                   = "PREP_AUTO";
public static final String prep_auto_off               = "OFF";
public static final String prep_auto_on                = "ON";

public static final String algo_naive_bayes            = "ALGO_NAIVE_BAYES";              // supported functions: Classification
/**
 * The text on the right of each algorithm line records the functions the algorithm supports; those
 * without one give no such note.
 */
public static final String algo_adaptive_bayes_network = "ALGO_ADAPTIVE_BAYES_NETWORK";  // supported functions: Classification

public static final String algo_support_vector_machines = "ALGO_SUPPORT_VECTOR_MACHINES";

public static final String algo_nonnegative_matrix_factor = "ALGO_NONNEGATIVE_MATRIX_FACTOR";

public static final String algo_apriori_association_rules = "ALGO_APRIORI_ASSOCIATION_RULES";

public static final String algo_kmeans                = "ALGO_KMEANS";

public static final String algo_ocluster             = "ALGO_O_CLUSTER";
public static final String algo_predictor_variance    = "ALGO_PREDICTOR_VARIANCE";

public static final String algo_ai_mdl                = "ALGO_AI_MDL";
/**
 * Two different strings, ALGO_AI_MDL and ALGO_MINIMUM_DESCRIPTION_LENGTH, sit under near-identical
 * names, and an equality test matches only the exact one used.
 */
public static final String algo_ai_mdl2               = "ALGO_MINIMUM_DESCRIPTION_LENGTH";

public static final String algo_decision_tree           = "ALGO_DECISION_TREE";

public static final String algo_generalized_linear_model = "ALGO_GENERALIZED_LINEAR_MODEL";

// --------------------
// ASSOCIATION SETTINGS
// --------------------

public static final String asso_max_rule_length       = "ASSO_MAX_RULE_LENGTH";     // DM_ASSO

/**
 * Association keys; each takes a numeric value for rule length, support or confidence.
 */
public static final String asso_min_support           = "ASSO_MIN_SUPPORT";         // DM_ASSO

public static final String asso_min_confidence        = "ASSO_MIN_CONFIDENCE"  ;    // DM_ASSO

// --------------------------------
// ADAPTIVE BAYES NETWORK SETTINGS
// --------------------------------

public static final String abns_model_type            = "ABNS_MODEL_TYPE";          //ABNS_MULTI_FEATURE/ABNS_SINGLE_FEATURE/ABNS_NAIVE_BAYES

public static final String abns_max_build_minutes     = "ABNS_MAX_BUILD_MINUTES"  ; //DM_CLAS/ABNS

public static final String abns_max_predictors        = "ABNS_MAX_PREDICTORS"  ;    //DM_CLAS/ABNS

public static final String abns_max_nb_predictors     = "ABNS_MAX_NB_PREDICTORS" ;  //DM_CLAS/ABNS

/**
 * The three values allowed for the abns_model_type key, as listed on that key's line.
 */
public static final String abns_multi_feature         = "ABNS_MULTI_FEATURE"  ;     //abns_model_type

public static final String abns_single_feature        = "ABNS_SINGLE_FEATURE";      //abns_model_type

public static final String abns_naive_bayes           = "ABNS_NAIVE_BAYES";         //abns_model_type

// --------------------------
// NAIVE BAYES SETTINGS
// --------------------------

public static final String nabs_pairwise_threshold    = "NABS_PAIRWISE_THRESHOLD"; // DM_CLAS

/**
 * Naive Bayes keys for the pairwise and singleton thresholds.
 */
public static final String nabs_singleton_threshold   = "NABS_SINGLETON_THRESHOLD"; // DM_CLAS

// -----------------------------
// SUPPORT VECTOR MACHINE SETTING
// -----------------------------

// Note: Settings used for both CLAS and REGRESSION

public static final String svms_conv_tolerance        = "SVMS_CONV_TOLERANCE";

/**
 * The note above means these keys apply to both classification and regression, even where a line's
 * tag names only one.
 */
public static final String svms_std_dev               = "SVMS_STD_DEV";         //DM_REGR/SVMS

public static final String svms_complexity_factor     = "SVMS_COMPLEXITY_FACTOR";

public static final String svms_kernel_cache_size     = "SVMS_KERNEL_CACHE_SIZE";    //DM_CLAS/SVMS

public static final String svms_epsilon               = "SVMS_EPSILON";           //DM_CLAS/SVMS

public static final String svms_kernel_function       = "SVMS_KERNEL_FUNCTION";     //SVMS_LINEAR/SVMS_GAUSSIAN  //DM_CLAS/SVMS

public static final String svms_active_learning       = "SVMS_ACTIVE_LEARNING";     //SVMS_AL_ENABLE/SVMS_AL_DISABLE    //DM_CLAS/SVMS

public static final String svms_outlier_rate          = "SVMS_OUTLIER_RATE"  ;          //DM_CLAS/SVMS

/**
 * The two values for svms_kernel_function.
 */
public static final String svms_linear                = "SVMS_LINEAR";          //SVMS_KERNEL_FUNCTION

public static final String svms_gaussian              = "SVMS_GAUSSIAN";        //SVMS_KERNEL_FUNCTION

/**
 * The two values for svms_active_learning; the keys take these strings, not booleans.
 */
public static final String svms_al_enable             = "SVMS_AL_ENABLE";       //SVMS_ACTIVE_LEARNING

public static final String svms_al_disable            = "SVMS_AL_DISABLE";      //SVMS_ACTIVE_LEARNING

// ---------------------
// K-MEANS CLUSTER SETTING
// ---------------------

public static final String kmns_distance              = "KMNS_DISTANCE";      //KMNS_EUCLIDEAN/KMNS_COSINE/KMNS_FAST_COSINE

/**
 * K-means keys; the distance and split criterion keys take the string values grouped below, the
 * others numbers.
 */
public static final String kmns_iterations            = "KMNS_ITERATIONS"  ;        //DM_CLUS/KMNS

public static final String kmns_conv_tolerance        = "KMNS_CONV_TOLERANCE"  ;    //DM_CLUS/KMNS

public static final String kmns_split_criterion       = "KMNS_SPLIT_CRITERION";

public static final String kmns_min_pct_attr_support  = "KMNS_MIN_PCT_ATTR_SUPPORT";   // DM_CLUS/KMNS

public static final String kmns_block_growth          = "KMNS_BLOCK_GROWTH";   //DM_CLUS/KMNS

public static final String kmns_num_bins              = "KMNS_NUM_BINS";       //DM_CLUS/KMNS

// -------------------
// KMEANS DISTANCE SETTINGS
// -------------------

public static final String kmns_euclidean             = "KMNS_EUCLIDEAN";     //KMNS_DISTANCE

/**
 * Values for kmns_distance; two cosine variants exist as separate strings.
 */
public static final String kmns_cosine                = "KMNS_COSINE";        //KMNS_DISTANCE

public static final String kmns_fast_cosine           = "KMNS_FAST_COSINE";   //KMNS_DISTANCE

// ------------------------------
// Kmeans split criteria Settings
// ------------------------------

public static final String kmns_size                 = "KMNS_SIZE";           //KMNS_SPLIT_CRITERION

/**
 * Values for kmns_split_criterion, splitting by cluster size or by variance.
 */
public static final String kmns_variance             = "KMNS_VARIANCE";       //KMNS_SPLIT_CRITERION

// ---------------------
// O-CLUSTER  SETTINGS
// ---------------------

public static final String ocluster_sensitivity      = "OCLT_SENSITIVITY";    // DM_CLUS/OCLT

/**
 * The Java names say ocluster, but both key strings use the OCLT_ prefix.
 */
public static final String ocluster_max_buffer       = "OCLT_MAX_BUFFER";     // DM_CLUS/OCLT

// ----------------------------
// NON-NEGATIVE MATRIX  SETTING
// ----------------------------

public static final String nmfs_num_iterations  = "NMFS_NUM_ITERATIONS";         // DM_FEAT/NMFS

/**
 * Non-negative matrix factorization keys for iteration count, convergence tolerance and random
 * seed.
 */
public static final String nmfs_conv_tolerance  = "NMFS_CONV_TOLERANCE";         // DM_FEAT/NMFS

public static final String nmfs_random_seed     = "NMFS_RANDOM_SEED";            // DM_FEAT/NMFS

// ---------------------------
// DECISION TREE SETTINGS
// ---------------------------

public static final String tree_impurity_metric          = "TREE_IMPURITY_METRIC"; //for DecisionTree

/**
 * Tree stopping keys; each has a default below, and max depth and the two percentages also have
 * bounds.
 */
public static final String tree_term_max_depth           = "TREE_TERM_MAX_DEPTH";

public static final String tree_term_minrec_split        = "TREE_TERM_MINREC_SPLIT"; //Default 20

public static final String tree_term_minpct_split        = "TREE_TERM_MINPCT_SPLIT";

public static final String tree_term_minrec_node         = "TREE_TERM_MINREC_NODE";

public static final String tree_term_minpct_node         = "TREE_TERM_MINPCT_NODE";

public static final String tree_impurity_gini            = "TREE_IMPURITY_GINI";               //for DecisionTree

public static final String tree_impurity_entropy         = "TREE_IMPURITY_ENTROPY";            //for DecisionTree

/**
 * Holds the same text as tree_impurity_gini, so equals finds the default and the gini value alike;
 * they are separate literals, so editing one leaves the other unchanged.
 */
public static final String tree_impurity_metric_default  = "TREE_IMPURITY_GINI";               //for DecisionTree

/**
 * The default of 7 lies inside the depth bounds of 2 and 20 given further down.
 */
public static final int      tree_term_max_depth_default   = 7;             //for DecisionTree

public static final int      tree_term_minrec_split_default = 20;           //for DecisionTree

/**
 * A double; the default of 0.1 is far below the upper bound of 20 given for this percentage below.
 */
public static final double tree_term_minpct_split_default = 0.1;          //for DecisionTree

/**
 * The default of 10 records per node is half the default of 20 records needed to split.
 */
public static final int      tree_term_minrec_node_default = 10;            //for DecisionTree


/**
 * The default of 0.05 sits under the upper bound of 10 given below, and is half the 0.1 split
 * default.
 */
public static final double tree_term_minpct_node_default = 0.05;         //for DecisionTree

/**
 * Lower and upper bounds for tree depth; a value of 1 or 21 falls outside them.
 */
public static final int      tree_term_max_depth_min    = 2;

public static final int      tree_term_max_depth_max    = 20;

/**
 * Written as the integer 20 but stored as the double 20.0; likewise the node bound of 10 becomes
 * 10.0.
 */
public static final double  tree_term_minpct_split_max = 20;

public static final double  tree_term_minpct_node_max  = 10;

/**
 * Surrogate count bounds of 0 and 3; no setting key for surrogates appears in this interface.
 */
public static final int       tree_term_max_surrogates_min = 0;

public static final int       tree_term_max_surrogates_max = 3;

// --------------------------
// Generalized Linear Model Settings
// --------------------------

public static final String  glms_ridge_regression            = "GLMS_RIDGE_REGRESSION";

/**
 * Ridge keys: glms_ridge_regression takes the enable or disable values below, and glms_ridge_value
 * takes a number.
 */
public static final String  glms_ridge_value                 = "GLMS_RIDGE_VALUE";

public static final String  glms_conf_level                  = "GLMS_CONF_LEVEL";

/**
 * The default confidence level of 0.95 is a double for the glms_conf_level key.
 */
public static final double glms_conf_level_default          = 0.95;

/**
 * Key for missing value handling; its two values, mean/mode and delete row, appear below with the
 * same ODMS_ prefix.
 */
public static final String  odms_missing_value_treatment     = "ODMS_MISSING_VALUE_TREATMENT";

public static final String  glms_diagnostics_table_name      = "GLMS_DIAGNOSTICS_TABLE_NAME";

public static final String  glms_reference_class_name        = "GLMS_REFERENCE_CLASS_NAME";

public static final String  glms_vif_for_ridge               = "GLMS_VIF_FOR_RIDGE";

/**
 * Values for the glms_vif_for_ridge key.
 */
public static final String  glms_vif_ridge_enable            = "GLMS_VIF_RIDGE_ENABLE";

public static final String  glms_vif_ridge_disable           = "GLMS_VIF_RIDGE_DISABLE";

/**
 * Values for the glms_ridge_regression key.
 */
public static final String  glms_ridge_reg_enable            = "GLMS_RIDGE_REG_ENABLE";

public static final String  glms_ridge_reg_disable           = "GLMS_RIDGE_REG_DISABLE";

public static final String  odms_missing_value_mean_mode     = "ODMS_MISSING_VALUE_MEAN_MODE";

public static final String  odms_missing_value_delete_row    = "ODMS_MISSING_VALUE_DELETE_ROW";

// -----------------------------
// Operator Setting
// -----------------------------

public static final String  operator_equal_v                  = "equal";

/**
 * Each camelCase operator name pairs with the symbol constant below whose name has the same stem
 * without _v, so notEqual goes with != and lessOrEqual with <=.
 */
public static final String  operator_not_equal_v              = "notEqual";

public static final String  operator_less_than_v              = "lessThan";

public static final String  operator_greater_than_v           = "greaterThan";

public static final String  operator_less_or_equal_v          = "lessOrEqual";

public static final String  operator_greater_or_equal_v       = "greaterOrEqual";

/**
 * The list operators are spelled isIn and notIsIn, not in and notIn.
 */
public static final String  operator_in_v                    = "isIn";

public static final String  operator_not_in_v                = "notIsIn";


/**
 * This value is two characters, an equals sign followed by a space; the other single-character
 * symbols below carry no space.
 */
public static final String  operator_equal                  = "= ";

public static final String  operator_not_equal              = "!=";

public static final String  operator_less_than              = "<";

public static final String  operator_greater_than           = ">";

public static final String  operator_less_or_equal          = "<=";

public static final String  operator_greater_or_equal       = ">=";

/**
 * Membership operators are SQL keywords rather than symbols, and NOT IN holds a space between its
 * words.
 */
public static final String  operator_in                    = "IN";

public static final String  operator_not_in                = "NOT IN";

// apply content types
//
public static final int apply_probability_content 	= 1;
/**
 * Apply content codes run from 1 to 6 with no gaps, so 0 or any negative number matches none of
 * them.
 */
public static final int apply_cost_content 		= 2;
public static final int apply_pred_value_content 	= 3;
public static final int apply_nodeid_content 		= 4;
public static final int apply_lower_content 		= 5;
public static final int apply_upper_content 		= 6;

}
