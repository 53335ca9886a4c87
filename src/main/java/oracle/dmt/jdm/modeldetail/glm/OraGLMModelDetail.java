package oracle.dmt.jdm.modeldetail.glm;

import java.sql.ResultSet;
import java.util.Map;

import javax.datamining.base.ModelDetail;

/**
 * The <code>OraGLMModelDetail</code> class extends the functionality of
 * the <code> ModelDetail</code> to provide model statistics information
 * after applying glm algorithm.
 */

public interface OraGLMModelDetail extends ModelDetail
{

  public static String COEFFICIENT = "COEFFICIENT";
  public static String STD_ERROR = "STD_ERROR";
  public static String TEST_STATISTIC = "TEST_STATISTIC";
  public static String P_VALUE = "P_VALUE";
  public static String VIF = "VIF";
  public static String STD_COEFFICIENT = "STD_COEFFICIENT";
  public static String LOWER_COEFF_LIMIT = "LOWER_COEFF_LIMIT";
  public static String UPPER_COEFF_LIMIT = "UPPER_COEFF_LIMIT";
  public static String EXP_COEFFICIENT = "EXP_COEFFICIENT";
  public static String EXP_LOWER_COEFF_LIMIT = "EXP_LOWER_COEFF_LIMIT";
  public static String EXP_UPPER_COEFF_LIMIT = "EXP_UPPER_COEFF_LIMIT";
  
  public Map getGlobalDetails();

   /**
    * returns a result set after executing supplied model deatils glm queries with supplied filter values.
    * @param targetValuesFilter A values of target
    * @param attributeNamesFilter a valuesof.attributenames
    * @param valueRangeFilters It contains Intervals in range map of name/value pairs that are used to
    * filter the coeiifiecnts returned
    * @param orderBy Specifies the attribute by which the pairs are to be ordered.
    * 
    * @return returns a result set after executing supplied model deatils glm queries with supplied filter values.
    */
  public ResultSet getAttributeCoefficients(String[] targetValuesFilter, String[] attributeNamesFilter,
                                                    Map valueRangeFilters, Map orderBy) ;
}
