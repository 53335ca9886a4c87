package oracle.dmt.jdm.attributeimportance;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningFunction;
import javax.datamining.SortOrder;
import javax.datamining.attributeimportance.AttributeImportanceModel;
import javax.datamining.base.ModelDetail;
import javax.datamining.data.ModelSignature;

import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.data.OraModelSignature;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * Attribute Importance Model
 *
 */
public class OraAttributeImportanceModel extends OraModel
  implements AttributeImportanceModel
{
  // Query for getting Model Details
  private static String QRY_AI_MODEL_CONSTANTS = "SELECT count(" +
     "ATTRIBUTE_NAME) attribute_count, max(RANK) max_rank FROM TABLE" +
     "(dbms_data_mining.get_model_details_ai(?))";

  /**
   * Rows come back with rank 1 first and ties broken by attribute name, so the cached order is the
   * same on every load.
   */
  private static String QRY_AI_ALL = "SELECT * FROM TABLE" +
    "(dbms_data_mining.get_model_details_ai(?)) ORDER BY rank asc, attribute_name asc";

  private int m_attributeCount = 0;  // Specifies the number of attributes

  private int m_maxRank = 0;         // Specifies the maximum rank

  /**
   * m_rankedAttributes, m_rankedImportance and m_attributeRanks are parallel: index i in each
   * describes the same result row.
   */
  private Vector m_rankedAttributes = null;  // Store ranked attributes

  private Vector m_rankedImportance = null;  // Store Ranked importance

  private Vector m_attributeRanks = null;    // Store attribute Ranks

  /**
   * Ordering from top or not
   */
  private boolean m_fromTop = true;

  /**
   * Cached Model Signature
   */
  private OraModelSignature m_modelSignature = null;

  /**
  * Constructor
  *
  * @param dmeConn Connection object
  * @param name of this attribute importance model
  * @throws JDMException if any errors occur
  */
  public OraAttributeImportanceModel(OraConnection dmeConn, String name)
    throws JDMException
  {
    super(dmeConn, name, MiningFunction.attributeImportance);

    // The database is queried during construction, so the count and max rank reflect the model as
    // it was at that time.
    loadConstants();
  }

  /**
   * Loads the attribute count and the maximum rank of the model.
   *
   * @throws JDMException if any errors occur
   */
  void loadConstants() throws JDMException
  {
    Connection dbConn = getDatabaseConnection();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = dbConn.prepareCall(QRY_AI_MODEL_CONSTANTS);
      pStmt.setString(1, getName());
      rs = pStmt.executeQuery();

      // The aggregate query yields one row; for a model with no rows the count is 0 and the NULL
      // max rank is read by getInt as 0.
      while(rs.next())
      {
        m_attributeCount = rs.getInt("ATTRIBUTE_COUNT");
        m_maxRank = rs.getInt("MAX_RANK");
      }
      closeQuietly(rs, pStmt);
    }
    catch(SQLException sqlExp)
    {
      closeQuietly(rs, pStmt);

      // Create Exception
      try
      {
        createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp,
          "2009", new Object[]{getName()});
      }
      catch(Exception jdmExp)
      {
        // The error raised by createException is rethrown as the JDMException this method
        // declares.
        throw (JDMException)jdmExp;
      }
    }
  }

  /**
   * Closes the result set and the statement, ignoring errors on close.
   */
  private static void closeQuietly(ResultSet rs, PreparedStatement pStmt)
  {
    try
    {
      if(rs != null)
      {
        rs.close();
      }
    }
    catch(SQLException sqlExp1)
    {
      // Do Nothing, safe to ignore the exception
    }
    try
    {
      if(pStmt != null)
      {
        pStmt.close();
      }
    }
    catch(SQLException sqlExp1)
    {
      // Do Nothing, safe to ignore the exception
    }
  }

  /***************************************************************************
   * Public API
   **************************************************************************/

  /**
   * Get model details for Attribute Importance Model.
   *
   * @return Model detail object, not applicable for this model, hence null is returned
   */
  public javax.datamining.base.ModelDetail getModelDetail()
  {
    return null;
  }
  /**
   * Get ranked attributes for  Attribute Importance Model.
   * @param ordering the order in which the Collection is arranged
   * @return the objects of type InputAttribute
   */
  public java.util.Collection getAttributesByRank(SortOrder ordering)
    throws JDMException
  {
    getValidationHandler().validateNotNull(ordering, "ordering");
    // Only SortOrder.descending returns the stored order (rank 1 first); any other value returns a
    // reversed copy.
    boolean fromTop = ordering.equals(SortOrder.descending);

    // Load the ranked attributes only once
    if(m_rankedAttributes == null)
    {
      // The query runs only while nothing is cached; later calls reuse the three vectors.
      Connection dbConn = getDatabaseConnection();
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      try
      {
        pStmt = dbConn.prepareCall(QRY_AI_ALL);
        pStmt.setString(1, getName());
        rs = pStmt.executeQuery();

        // Get result set
        m_rankedAttributes = new Vector();
        m_rankedImportance = new Vector();
        m_attributeRanks = new Vector();
        while(rs.next())
        {
          String attrName = rs.getString("ATTRIBUTE_NAME");

          // Add attribute subname if present
          if(is102() == false)
          {
            // The subname column is read only when is102() is false; "A" with subname "B" becomes
            // "A.B", and a null or blank subname leaves the name unchanged.
            String attrSubName = rs.getString("ATTRIBUTE_SUBNAME");

            if(attrSubName != null && attrSubName.trim().length() > 0)
            {
              attrName += "." + attrSubName;
            }
          }

          double importance =  rs.getDouble("IMPORTANCE_VALUE");
          int rank =  rs.getInt("RANK");

          m_rankedAttributes.addElement(attrName);
          m_rankedImportance.addElement(new Double(importance));
          m_attributeRanks.addElement(new Integer(rank));
        }
        closeQuietly(rs, pStmt);
      }
      catch(SQLException sqlExp)
      {
        // Clearing the cache lets the next call retry the load; the other two vectors are
        // re-created on that retry.
        m_rankedAttributes = null; // Reset to null, Something went wrong

        closeQuietly(rs, pStmt);

        // Create Exception
        try
        {
          createException(OraJDMBundleKeys.JDM_GENERIC_ERROR, null, sqlExp,
            "2010", new Object[]{getName()});
        }
        catch(Exception jdmExp)
        {
          throw (JDMException)jdmExp;
        }
      }
    }

    if(fromTop == false)
    {
      Vector reverseRanked = new Vector();
      for(int i=m_rankedAttributes.size()-1; i >= 0 ; i--)
      {
        reverseRanked.addElement(m_rankedAttributes.elementAt(i));
      }

      return reverseRanked;
    }

    // This is the cached vector itself, not a copy; the reversed path returns a new vector.
    return m_rankedAttributes;
  }

  /**
   * Get ranked attributes for  Attribute Importance Model.
   * @param lowerRank Lower Rank
   * @param upperRank Upper Rank
   * @return the objects of type InputAttribute
   */
  public java.util.Collection getAttributesByRank(int lowerRank, int upperRank)
    throws JDMException
  {
    // Ranks here are 1-based positions in the descending list, not values of the RANK column.
    Vector attributes = (Vector)getAttributesByRank(SortOrder.descending);

    getValidationHandler().validateNumber(lowerRank, 1, attributes.size(), "lowerRank");
    getValidationHandler().validateNumber(upperRank, 1, attributes.size(), "upperRank");

    // lowerRank-1 gives a 0-based start and upperRank is an exclusive end, so lowerRank 2 and
    // upperRank 4 return positions 2, 3 and 4; lowerRank above upperRank gives an empty result.
    return rearrangeCollection(attributes, lowerRank-1, upperRank);
  }

  /**
   * Rearranges the attributes
   *
   * @param collection Attributes Collection
   * @param beginRank The start rank
   * @param lastRank The last rank
   * @return attributes between begin and last rank
   */
  private Collection rearrangeCollection(Vector collection,
                                    int beginRank, int lastRank)
  {
    Vector rearranged = new Vector();
    // beginRank is inclusive and lastRank exclusive; beginRank >= lastRank yields an empty vector.
    for(int i=beginRank; i<lastRank; i++)
    {
      rearranged.addElement(collection.elementAt(i));
    }

    return rearranged;
  }
  /**
   * Get ranked percentage of attributes for  Attribute Importance Model.
   *
   * @param percent the percentage of ranked features
   * @param ordering the order in which the Collection is arranged
   * @return the objects of type InputAttribute
   */
  public java.util.Collection getAttributesByPercentage(double percent,
                                                        SortOrder ordering)
    throws JDMException
  {
    // Validate the input
    getValidationHandler().validateNumber(percent, 0.0, 100.0, "percent");

    Vector attributes = (Vector) getAttributesByRank(ordering);
    // The count is truncated: 7 attributes at 50 percent gives (int)3.5 = 3. 0 gives none and 100
    // gives all, taken from the start of the list in the requested order.
    int lastRank = (int)(attributes.size() * percent / 100.0);
    int beginRank = 0;

    return rearrangeCollection(attributes, beginRank, lastRank);
  }

  /**
   * Get total number of attributes for model building.
   *
   * @return the total number of attributes
   */
  public int getAttributeCount()
  {
     return m_attributeCount;
  }

  /**
   * Get the maximum rank of an attribute in the model.
   * @return the maximum rank
   */
  public int getMaxRank()
  {
    return m_maxRank;
  }

  /**
   * Get model signature for the Attribute Important model object.
   *
   * @return Model signature object
   */
  public javax.datamining.data.ModelSignature getSignature()
  {
    try
    {
      // Called only to fill the three vectors passed below.
      getAttributesByRank(SortOrder.descending); // To load ranked attributes
      // A new signature is built on every call; the field is not used as a cache.
      m_modelSignature = new OraModelSignature(getConnection(),
        getName(), m_rankedAttributes, m_rankedImportance, m_attributeRanks);
    }
    catch(Exception e)
    {
      // Setting Model signature to null, as we experienced an exception
      m_modelSignature = null;
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, e,
        "3517", new Object[]{getName()});
    }

    return m_modelSignature;
  }
}
