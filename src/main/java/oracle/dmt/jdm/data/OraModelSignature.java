/*
 * Describes the input attributes of a named mining model. They are either loaded from the database
 * on first use or built at once from caller-supplied ranking vectors. Each attribute is held
 * twice: in a Vector that keeps query or caller order, and in a TreeMap keyed by name.
 * getAttributes fills both when the Vector is empty, and getAttribute and getAttributesByRank read
 * them. The constructors call setup102 first, so that a 10.2 connection queries
 * DBMS_DATA_MINING.GET_MODEL_SIGNATURE, which returns no data_type column.
 */
package oracle.dmt.jdm.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.MiningFunction;
import javax.datamining.SortOrder;
import javax.datamining.data.ModelSignature;
import javax.datamining.data.SignatureAttribute;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraMiningAlgorithm;
import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.clustering.OraClusteringSignatureAttribute;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * The model signature object
 */
public class OraModelSignature extends OraDMObject implements ModelSignature {

    /**
     * Gets the signature information of the model as a collection
     */
    public Collection getAttributes() {
        /*
         * If no attributes exist, populate the contents
         */
        if (m_signatureAttributes.size() == 0) {

            Connection dbConn = getDatabaseConnection();
            PreparedStatement pStmt = null;
            ResultSet rs = null;
            int ind = 1;

            try {
                // The model name is the only bind parameter. Rows are sorted by attribute name, so
                // the Vector ends up in alphabetical order.
                pStmt = dbConn.prepareStatement(QRY_MODEL_SIGNATURE);
                pStmt.setString(ind++, m_modelName);
                rs = pStmt.executeQuery();

                while (rs.next()) {
                    String attributeName = rs.getString(attribute_name);
                    String attributeType = rs.getString(attribute_type);
                    String dataType = attributeType;
                    // The 10.2 query has no data_type column, so the attribute type string also
                    // serves as the data type given to the mappings.
                    if (!is102()) {
                        dataType = rs.getString(data_type);
                    }
                    /*
                     * Add the new attribute
                     */
                    SignatureAttribute sa = null;
                    // Clustering models get the clustering subclass, which also receives the
                    // algorithm. Every other function, and a null function, gets the plain
                    // signature attribute.
                    if (m_minigFunction != null && m_minigFunction.equals(MiningFunction.clustering))
                        sa = new OraClusteringSignatureAttribute(getConnection(),
                                attributeName,
                                OraPLSQLMappings.getAttributeType(attributeType),
                                OraPLSQLMappings.getAttributeDataType(dataType),
                                m_minigAlgoritm);
                    else
                        sa = new OraSignatureAttribute(getConnection(),
                                attributeName,
                                OraPLSQLMappings.getAttributeType(attributeType),
                                OraPLSQLMappings.getAttributeDataType(dataType));
                    // Both collections are filled together so that name lookups in getAttribute
                    // match the Vector.
                    m_signatureAttributes.add(sa);
                    m_signMap.put(sa.getName(), sa);
                }
            }
            catch (Exception sqlExp) {
                // SQL and mapping failures alike go to the connection's runtime exception builder
                // with code 3517 and the model name. Attributes added before the failure stay in
                // both collections.
                getConnection().
                        createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null,
                        sqlExp, "3517", new Object[]{m_modelName});
            }
            finally {
                // Each close has its own try, so a failing result-set close still lets the
                // statement close. Close errors are ignored.
                try {
                    if (rs != null)
                        rs.close();
                }
                catch (SQLException sqlExp1) {
                }
                try {
                    if (pStmt != null)
                        pStmt.close();
                }
                catch (SQLException sqlExp1) {
                }
            }
        }
        // When the query returns no rows the Vector stays empty, and the next call queries again.
        return m_signatureAttributes;
    }
    /*
     * Gets the signature information for a specified attribute
     */
    public SignatureAttribute getAttribute(String attributeName)
            throws JDMException {
        // A validation failure is held rather than thrown, because an invalid name can still match
        // through its dotted prefix below.
        RuntimeException validateColExp = null;
        try {
            /*
             * Validates the attributeName
             */
            getValidationHandler().validateTableColumnName(attributeName,
                    "attributeName");
        } catch (RuntimeException anyExp) {
            validateColExp = anyExp;
        }
        // Loads the attributes lazily, so lookups work without a prior getAttributes call.
        if (m_signatureAttributes.isEmpty())
            getAttributes();
            /*
             * Looks up for the signature information
             */
        SignatureAttribute signatureAttribute = (SignatureAttribute)m_signMap.get(attributeName);
        /*
         * If the signature attribute is not found, throws the validation
         * exception encountered.
         */
        if (signatureAttribute == null) {
            // If a name such as "CUST.AGE" has no direct match, "CUST", the part before the first
            // dot, is looked up. A dot at index 0 or no dot skips this, and a missed prefix lookup
            // returns null.
            int firstDot = attributeName.indexOf(".");
            if (firstDot > 0)
                signatureAttribute = (SignatureAttribute)m_signMap.get(attributeName.substring(0,firstDot));
            else if (validateColExp != null) {
                // The held validation error is rethrown only for names with no usable dot.
                // Otherwise an entry-not-found error is built with the name.
                throw validateColExp;
            }
            else createException(OraJDMBundleKeys.JDM_ENTRY_NOT_FOUND,  new Object[]{attributeName,
                        "ModelSignature", ""}, null);
        }
        return signatureAttribute;
    }

    /**
     * Gets the signature attributes sorted by the specified importance ranking
     */
    public Collection getAttributesByRank(SortOrder ordering) throws JDMException {
        getValidationHandler().validateNotNull(ordering, "ordering");

        // Only the ranked constructor sets this flag, so signatures loaded from the database
        // return null here.
        if (!m_rankAvailable)
            return null;

        // The Vector is treated as already descending, in caller order, and is returned itself.
        if(ordering.equals(javax.datamining.SortOrder.descending))
            return m_signatureAttributes;

        // Ascending order is made by copying in reverse. With three attributes, the result holds
        // the elements at indices 2, 1 and 0.
        Vector signatureAttributes = new Vector();
        for(int i = m_signatureAttributes.size() - 1; i >= 0; i--) {
            signatureAttributes.add(m_signatureAttributes.elementAt(i));
        }
        return signatureAttributes;
    }

    /* **********************************
     * CONSTRUCTORS
     * **********************************
    */
    public OraModelSignature(OraConnection dmeConn,  String modelName,
                              MiningFunction minigFunction,  MiningAlgorithm minigAlgoritm) throws JDMException {
        super(dmeConn, null);
        // This must run before any query. On 10.2 it replaces this instance's query text.
        setup102();
        m_modelName = modelName;
        m_signatureAttributes = new Vector();
        m_signMap = new TreeMap();
        m_minigFunction = minigFunction;
        m_minigAlgoritm = minigAlgoritm;
    }
    
    /**
     * Builds the signature from three parallel vectors indexed alike. Each must hold String,
     * Double and Integer entries at least as many as rankedAttrs has, or a cast or index exception
     * is thrown.
     */
    public OraModelSignature(OraConnection dmeConn,
            String modelName, Vector rankedAttrs, Vector rankedImportance,
            Vector attributeRanks) throws JDMException {
        super(dmeConn, null);
        setup102();
        m_modelName = modelName;
        m_minigFunction = MiningFunction.attributeImportance;
        m_minigAlgoritm = OraMiningAlgorithm.minimumDescriptionLength;
        m_signatureAttributes = new Vector();
        m_signMap = new TreeMap();
        for (int i = 0; i < rankedAttrs.size(); i++) {
            String attrName = (String)rankedAttrs.elementAt(i);
            OraSignatureAttribute sigAttr =  null;
            if (m_minigFunction != null && m_minigFunction.equals(MiningFunction.clustering))
                sigAttr = new OraClusteringSignatureAttribute(getConnection(), attrName);
            else
                sigAttr = new OraSignatureAttribute(getConnection(), attrName);
            Double importance = (Double)rankedImportance.elementAt(i);
            Integer rank = (Integer)attributeRanks.elementAt(i);
            sigAttr.setRank(rank);
            sigAttr.setImportance(importance);
            m_signatureAttributes.add(sigAttr);
            m_signMap.put(sigAttr.getName(),sigAttr);
        }
        // Lets getAttributesByRank return the attributes instead of null.
        m_rankAvailable = true;
    }

    private String m_modelName;
    private Vector m_signatureAttributes = null;
    /**
     * Keyed by attribute name, with the same entries as the Vector.
     */
    private TreeMap m_signMap;
    private boolean m_rankAvailable = false;
    private MiningFunction m_minigFunction = null;
    private MiningAlgorithm m_minigAlgoritm = null;

    /**
     * Replaces this instance's two query strings only for 10.2. Other connections keep the
     * USER_MINING_MODEL_ATTRIBUTES queries.
     */
    private void setup102() {
        if (is102()) {
         QRY_MODEL_SIGNATURE = "SELECT attribute_name, attribute_type " +
        " FROM TABLE(DBMS_DATA_MINING.GET_MODEL_SIGNATURE(?)) ORDER BY ATTRIBUTE_NAME ASC";
        QRY_MODEL_SIGNATURE_ATTRIBUTE = "SELECT attribute_type " +
        " FROM TABLE(DBMS_DATA_MINING.GET_MODEL_SIGNATURE(?)) WHERE attribute_name=?";
        }
    }
    /* **********************************
     *  NAMES
     * **********************************
    */
    private static final String attribute_name = "attribute_name";
    private static final String attribute_type = "attribute_type";
    /**
     * Read only when the connection is not 10.2.
     */
    private static final String data_type = "data_type";

     /**
      * TARGET='NO' leaves target columns out, so only input attributes are returned, sorted by
      * name.
      */
     private String QRY_MODEL_SIGNATURE =
        "SELECT attribute_name," +
        " attribute_type," +
        " data_type " +
        " FROM USER_MINING_MODEL_ATTRIBUTES" +
        " WHERE MODEL_NAME = ?"+
        " and TARGET='NO'"+
        " ORDER BY ATTRIBUTE_NAME ASC";

    private String QRY_MODEL_SIGNATURE_ATTRIBUTE =
        "SELECT attribute_type " +
        " FROM USER_MINING_MODEL_ATTRIBUTES" +
        " WHERE MODEL_NAME = ?" +
        " and attribute_name=?";
  }
