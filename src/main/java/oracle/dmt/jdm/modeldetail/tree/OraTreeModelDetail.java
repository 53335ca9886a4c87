package oracle.dmt.jdm.modeldetail.tree;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.modeldetail.tree.TreeModelDetail;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.BooleanOperator;
import javax.datamining.rule.Predicate;
import javax.datamining.rule.Rule;

import oracle.dmt.jdm.OraPLSQLMappings;
import oracle.dmt.jdm.base.OraModel;
import oracle.dmt.jdm.base.OraModelDetail;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraBooleanPredicate;
import oracle.dmt.jdm.rule.OraCompoundPredicate;
import oracle.dmt.jdm.rule.OraPredicate;
import oracle.dmt.jdm.rule.OraRule;
import oracle.dmt.jdm.rule.OraSimplePredicate;
import oracle.dmt.jdm.supervised.classification.OraClassificationModel;
import oracle.xdb.XMLType;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides a Java API for decision tree model.
 */
public class OraTreeModelDetail extends OraModelDetail implements TreeModelDetail
{
    /**  
     * The root tree node for the decision tree.
     */
    private OraTreeNode m_root = null;
    /**
     * Keyed by attribute name, with DataDictionaryEntry values.
     */
    private HashMap m_dictionaryMap = null;
    /**
     * Set from the mining schema field whose usage is predicted.
     */
    private String m_targetAttributeName = null;
    /**
     * The table that maps the identifier of a tree node to the tree node.
     */
    private OraTreeNode[] m_nodeIndexMap = null;
    /**
     * Counted as nodes are parsed; sizes m_nodeIndexMap.
     */
    private int m_numberOfTreeNodes = 0;
    private int m_numberOfLeafNodes = 0;
    /**
     * Cache for getRules; null until the first call.
     */
    private Vector m_rulesForLeafNodes = null;
    /**
     * Deepest level reached, counting the root as level 1.
     */
    private int m_treeDepth = 0;
    private String m_copyright = null;
    private String m_splitCharacteristic = null;
    private HashMap m_buildSettingsMap = null;
    /**
     * Maps target value text to prior probability text.
     */
    private HashMap m_priorsMap = null;
    /**
     * The following data structures track the cost matrix used for tree 
     * building.
     */
    private Vector m_costMatrixActual = null;
    /**
     * Same length and index order as m_costMatrixActual.
     */
    private Vector m_costMatrixPredicted = null;
    private Vector m_costMatrixCost = null;
    /**
     * The data structure keeps track of all the class labels
     */
    private HashSet m_targets = null;

    private static final String NODE_PMML = "PMML";
    private static final String PMML_VERSION = "2.1";
    private static final String ATTR_VERSION = "version";
    private static final String NODE_HEADER = "Header";
    private static final String ATTR_COPYRIGHT = "copyright";
    private static final String NODE_EXTENSION = "Extension";
    private static final String BUILD_SETTINGS = "buildSettings";
    private static final String ATTR_EXTENSION_TYPE = "type";
    private static final String NODE_SETTING = "Setting";
    private static final String NODE_PRIOR_PROBABILITIES = "priorProbabilities";
    private static final String NODE_ENTRY = "entry";
    private static final String NODE_ATTRIBUTE_VALUE = "attributeValue";
    private static final String NODE_PRIOR_PROBABILITY = "priorProbability";
    private static final String NODE_COST_MATRIX = "costMatrix";
    private static final String NODE_COST_ELEMENT = "costElement";
    private static final String NODE_ACTUAL_VALUE = "actualValue";
    private static final String NODE_PREDICTED_VALUE = "predictedValue";
    private static final String NODE_COST = "cost";
    private static final String NODE_DATA_DICTIONARY = "DataDictionary";
    private static final String ATTR_NUM_FIELDS = "numberOfFields";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_OP_TYPE = "optype";
    private static final String OP_TYPE_CONTINUOUS = "continuous";
    private static final String OP_TYPE_CATEGORICAL = "categorical";
    private static final String OP_TYPE_ORDINAL = "ordinal";
    private static final String NODE_DECISION_TREE_MODEL = "TreeModel";
    private static final String ATTR_MODEL_NAME = "modelName";
    private static final String ATTR_FUNCTION_NAME = "functionName";
    private static final String ATTR_ALGORITHM_NAME = "algorithmName";
    private static final String ATTR_SPLIT_CHARACTERISTIC = 
        "splitCharacteristic";
    private static final String FUNCTION_CLASSIFICATION = "classification";
    private static final String BINARY_SPLIT = "binarySplit";
    private static final String NODE_MINING_SCHEMA = "MiningSchema";
    private static final String ATTR_USAGE_TYPE = "usageType";
    private static final String USAGE_TYPE_ACTIVE = "active";
    private static final String USAGE_TYPE_PREDICTED = "predicted";
    private static final String USAGE_TYPE_SUPPLEMENTARY = "supplementary";
    private static final String USAGE_TYPE_GROUP = "group";   
    private static final String NODE_NODE = "Node";
    private static final String ATTR_NODE_ID = "id";
    private static final String ATTR_SCORE = "score";
    private static final String ATTR_RECORD_COUNT = "recordCount";
    private static final String NODE_SCORE_DISTRIBUTION = "ScoreDistribution";
    private static final String ATTR_VALUE = "value";
    private static final String NODE_PREDICATE_TRUE = "True";
    private static final String NODE_PREDICATE_FALSE = "False";
    private static final String NODE_PREDICATE_SIMPLE = "SimplePredicate";
    private static final String ATTR_FIELD = "field";
    private static final String ATTR_RELATIONAL_OPERATOR = "operator";
    private static final String OPERATOR_EQUAL = "equal";
    private static final String OPERATOR_NOT_EQUAL = "notEqual";
    private static final String OPERATOR_LESS_THAN = "lessThan";
    private static final String OPERATOR_LESS_OR_EQUALL = "lessOrEqual";
    private static final String OPERATOR_GREATER_THAN = "greaterThan";
    private static final String OPERATOR_GREATER_OR_EQUAL = "greaterOrEqual";
    private static final String OPERATOR_IS_MISSING = "isMissing";
    private static final String OPERATOR_IS_NOT_MISSING = "isNotMissing";
    private static final String NODE_PREDICATE_COMPOUND = "CompoundPredicate";
    private static final String ATTR_BOOLEAN_OPERATOR = "booleanOperator";
    private static final String OPERATOR_AND = "and";
    private static final String OPERATOR_OR = "or";
    private static final String OPERATOR_XOR = "xor";
    private static final String OPERATOR_SURROGATE = "surrogate";
    private static final String OPERATOR_IS_IN = "isIn";
    private static final String OPERATOR_IS_NOT_IN = "isNotIn";
    private static final String NODE_PREDICATE_SIMPLE_SET = 
        "SimpleSetPredicate";
    private static final String NODE_ARRAY = "Array";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_TEXT = "#text";
    private static final String TYPE_STRING = "string";
    private static final String TYPE_DOUBLE = "real";
    private static final String TYPE_INTEGER = "int";
    private static final String SQL_GET_TREE_MODEL_DETAIL =
       "select dbms_data_mining.get_model_details_xml(?) from dual";

    /**
     * Constructor
     * 
     * @param dmeConn the DM connection
     * @param model the model associated with the model detail
     * 
     * @exception JDMException if there is an error constructing the native tree data structure
     */
    public OraTreeModelDetail(OraConnection dmeConn, OraModel model)
        throws JDMException
    {
        super(dmeConn, model);
        m_dictionaryMap = new HashMap();
        Connection dbConn = dmeConn.getDatabaseConnection();
        PreparedStatement pStmt = null;
        ResultSet rs = null;

        try {
            pStmt = dbConn.prepareStatement(SQL_GET_TREE_MODEL_DETAIL);
            pStmt.setString(1, m_model.getName());
            rs = pStmt.executeQuery();
            InputStream iStream = null;
            String stringVal = null;
            Reader r = null;
            Document doc = null;
            XMLType xml = null;
            // At most one row is read, since the query selects a single value from dual.
            if (rs.next() ) {
                xml = (XMLType)rs.getObject(1);

                // create a dom document with the fetched xml data     
                doc = xml.getDocument();   
            }
            // These are closed and nulled before parsing so that the finally block does not close
            // them a second time.
            rs.close();
            pStmt.close();
            rs = null;
            pStmt = null;
            getTreeModelDetail(doc);
        } catch (SQLException sqlExp) {
            // Failures are printed, not rethrown, so the constructor returns with whatever state
            // was built before the failure.
            sqlExp.printStackTrace();
            System.out.println(sqlExp.getMessage());
        } catch (Exception exp) {
            exp.printStackTrace();
            System.out.println(exp.getMessage());
        } finally {
            if (pStmt != null) {
                try {
                    pStmt.close();
                } catch (SQLException sqlExp) {}
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlExp) {}
            }
        }
    }

    /**
     * Constructs the data dictionary map.
     * 
     * @param node the data dictionary XML node.
     */
    private void getDataDictionary(Node node) 
    {
        NamedNodeMap nodeAttrs = node.getAttributes();
        int numberOfFields = 0;

        for (int i = 0; i < nodeAttrs.getLength(); i++) {
            Node attr = nodeAttrs.item(i);
            String attrName = attr.getNodeName();
            String attrVal = attr.getNodeValue();
            if (attrName.compareTo(ATTR_NUM_FIELDS) == 0) {
                numberOfFields = Integer.parseInt(attrVal);
            } else { 
                System.out.println(
                    "OraTreeModelDetail: Unrecognized node attribute "
                        + attrName);
            }
        }

        // Every child is taken as a field keyed by its name attribute, and a repeated name
        // replaces the earlier entry. A count that differs from numberOfFields is only reported.
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node field = children.item(i);
            DataDictionaryEntry dicEntry = new DataDictionaryEntry();
            NamedNodeMap fieldAttrs = field.getAttributes();
            for (int j=0; j<fieldAttrs.getLength(); j++) {
                Node fieldAttr = fieldAttrs.item(j);
                String attrName = fieldAttr.getNodeName();
                String attrVal = fieldAttr.getNodeValue();
                if (attrName.compareTo(ATTR_NAME) == 0) {
                    dicEntry.setAttributeName(attrVal);
                } else if (attrName.compareTo(ATTR_OP_TYPE) == 0) {
                    dicEntry.setAttributeType(attrVal);
                } else {
                     System.out.println(
                        "OraTreeModelDetail: Unrecognized node attribute "
                            + attrName);
                }
            }
            m_dictionaryMap.put(dicEntry.getAttributeName(), dicEntry);
        }
        if (children.getLength() != numberOfFields) {
            System.out.println("OraTreeModelDetail: Unmatching number of fields");
        }
    }

    /**
     * Constructs the build settings, prior probabilities, and cost matrix 
     * when present in the model detail.
     * 
     * @param node the build settings parent XML node.
     */
    private void getExtension(Node node) 
    {
        NamedNodeMap nnm = node.getAttributes();
        for (int i=0; ((nnm != null) && (i<nnm.getLength())); i++) {
            Node attr = nnm.item(i);
            String nodeName = attr.getNodeName();
            String nodeVal = (String)attr.getNodeValue();
                              
            if (nodeName.compareTo(ATTR_NAME) == 0) {
                if (nodeVal.compareTo(BUILD_SETTINGS) == 0) {
                    m_buildSettingsMap = new HashMap();
                } else {
                    System.out.println(
                        "OraTreeModelDetail: Unsupported extension type "
                                + nodeVal);
                }
            } else {
                System.out.println(
                    "OraTreeModelDetail: Unprocessed extension attribute "
                        + nodeVal);           
            }
        }

        // Children are read only once a buildSettings extension has created the map. Any other
        // extension is skipped whole.
        if (m_buildSettingsMap == null) {
           return;
        }
        NodeList children = node.getChildNodes();

        for (int i=0; i<children.getLength(); i++) {
            Node settingParam = children.item(i);
            String nodeName = settingParam.getNodeName();

            if (nodeName.compareTo(NODE_SETTING) == 0) {
                String settingName = null;
                String settingVal = null;
                NamedNodeMap settingAttrs = settingParam.getAttributes();

                for (int j=0; j< settingAttrs.getLength(); j++) {
                    Node settingAttr = settingAttrs.item(j);
                    String attrName = settingAttr.getNodeName();
                    String attrVal = settingAttr.getNodeValue();

                    if (attrName.compareTo(ATTR_NAME) == 0) {
                        settingName = attrVal;
                    } else if (attrName.compareTo(ATTR_VALUE) == 0) {
                        settingVal = attrVal;
                    } else {
                         System.out.println(
                            "OraTreeModelDetail: Unrecognized setting attribute "
                                + attrName);
                    }
                }
                // A repeated setting name replaces the earlier value. Values are kept as Strings.
                m_buildSettingsMap.put(settingName, settingVal);
            } else if (nodeName.compareTo(NODE_PRIOR_PROBABILITIES) == 0) {
                // Only the first priorProbabilities element is parsed, and the map is created
                // before getPriorProbabilities fills it.
                if (m_priorsMap != null ) {
                    System.out.println(
                       "OraTreeModelDetail: Duplicate prior probabilities representation");
                } else {
                    m_priorsMap = new HashMap();
                    getPriorProbabilities(settingParam);
                }
            } else if (nodeName.compareTo(NODE_COST_MATRIX) == 0) {
                // Only the first costMatrix element is parsed, and its three vectors are created
                // together before getCostMatrix fills them.
                if (m_costMatrixActual != null ) {
                    System.out.println(
                       "OraTreeModelDetail: Duplicate cost matrix representation");
                } else {
                    m_costMatrixActual = new Vector();
                    m_costMatrixPredicted = new Vector();
                    m_costMatrixCost = new Vector();
                    getCostMatrix(settingParam);
                }
            } else {
                System.out.println("OraTreeModelDetail: Unprocessed extension node " + nodeName);           
            }
        }
    }

    /**
     * Constructs the priors map.
     * 
     * @param node the priors XML node.
     */
    private void getPriorProbabilities(Node node) 
    {
        Node firstChild = node.getFirstChild();
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().compareTo(NODE_ENTRY) != 0) {
                System.out.println(
                    "OraTreeModelDetail: Unsupported priors entry node "
                        + child.getNodeName());
            } else if (child.hasChildNodes()) {
                NodeList grandChildren = child.getChildNodes();
                String catValue = null;
                String priors = null;
                for (int j=0; j<grandChildren.getLength(); j++) {
                    Node grandChild = grandChildren.item(j);
                    String entryName = grandChild.getNodeName();
                    Node valueNode = grandChild.getFirstChild(); 
                    if (entryName.compareTo(NODE_ATTRIBUTE_VALUE) == 0) {
                        catValue = valueNode.getNodeValue();
                    } else if (entryName.compareTo(NODE_PRIOR_PROBABILITY) == 0) {
                        priors = valueNode.getNodeValue();
                    } else {
                         System.out.println(
                            "OraTreeModelDetail: Invalid priors entry " + entryName);
                    }
                }
                // An entry needs both a value and a probability. The probability is stored as text
                // and parsed in getPriorProbability, and the value also joins m_targets.
                if ((catValue != null) && (priors != null)) {
                    m_priorsMap.put(catValue, priors);
                    m_targets.add(catValue);
                } else {
                    System.out.println("OraTreeModelDetail: Invalid priors specification");
                }
            } else {
                System.out.println(
                    "OraTreeModelDetail: Missing priors specification entry");
            }
        }
    }

    /**
     * Constructs the cost matrix map.
     * 
     * @param node the cost matrix XML node.
     */
    private void getCostMatrix(Node node) 
    {
        Node firstChild = node.getFirstChild();
        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().compareTo(NODE_COST_ELEMENT) != 0) {
                System.out.println(
                    "OraTreeModelDetail: Unsupported cost matrix entry node "
                        + child.getNodeName());
            } else if (child.hasChildNodes()) {
                NodeList grandChildren = child.getChildNodes();
                String actualValue = null;
                String predictedValue = null;
                String cost = null;
                for (int j=0; j<grandChildren.getLength(); j++) {
                    Node grandChild = grandChildren.item(j);
                    String entryName = grandChild.getNodeName();
                    Node valueNode = grandChild.getFirstChild(); 
                    if (entryName.compareTo(NODE_ACTUAL_VALUE) == 0) {
                        actualValue = valueNode.getNodeValue();
                    } else if (entryName.compareTo(NODE_PREDICTED_VALUE) == 0) {
                        predictedValue = valueNode.getNodeValue();
                    } else if (entryName.compareTo(NODE_COST) == 0) {
                        cost = valueNode.getNodeValue();
                    } else {
                         System.out.println(
                            "OraTreeModelDetail: Invalid cost matrix entry "
                                 + entryName);
                    }
                }
                if (((actualValue != null) && (predictedValue != null)) &&
                    (cost != null)) {
                    // All three vectors are appended together, or none are, so they stay
                    // index-aligned for getCost.
                    m_costMatrixActual.add(actualValue);
                    m_costMatrixPredicted.add(predictedValue);
                    m_costMatrixCost.add(cost);
                    m_targets.add(actualValue);
                    m_targets.add(predictedValue);
                } else {
                    System.out.println(
                        "OraTreeModelDetail: Invalid cost matrix specification");
                }
            } else {
                System.out.println(
                    "OraTreeModelDetail: Missing cost matrix specification costElement");
            }
        }

    }

    /**
     * Constructs the mapping schema from the specified Document fragment
     * in the dom document. Note that the attribute name of the node is
     * used as the key to look up the entry in the data dictionary. The
     * method also sets the target attribute name m_targetAttributeName
     * to the model build time attribute name.
     *
     * @param node the Document fragment which contains the mapping schema
     *  node.
     */
    private void getMiningSchema(Node node)
    {
        NodeList children = node.getChildNodes();

        // walk the tree consisting of the mapping schema node and get 
        // the name and usage of the field
        for (int i=0; i<children.getLength(); i++) {
            Node field = children.item(i);
            String fieldName = null;
            String fieldUsage = null;
            NamedNodeMap fieldAttrs = field.getAttributes();
            for (int j=0; j<fieldAttrs.getLength(); j++) {
                Node fieldAttr = fieldAttrs.item(j);
                String attrName = fieldAttr.getNodeName();
                String attrVal = fieldAttr.getNodeValue();
                if (attrName.compareTo(ATTR_NAME) == 0) {
                    fieldName = attrVal;
                } else if (attrName.compareTo(ATTR_USAGE_TYPE) == 0) {
                    fieldUsage = attrVal;
                } else {
                    System.out.println(
                        "OraTreeModelDetail: Unprocessed node attribute "
                            + attrName);
                }
            }
            if (fieldUsage == null) {
                fieldUsage = USAGE_TYPE_ACTIVE;
            }
            // When more than one field has usage predicted, the last one becomes the target.
            if (fieldUsage.compareTo(USAGE_TYPE_PREDICTED) == 0) {
                m_targetAttributeName = fieldName;
            }

            // Update the data dictionary usage
            DataDictionaryEntry dicEntry =
                (DataDictionaryEntry)m_dictionaryMap.get(fieldName);
            // The field must already be in the data dictionary under this exact name. This is why
            // the DataDictionary element has to be parsed first.
            dicEntry.setAttributeUsage(fieldUsage);
        }
    }


    /**
     * Constructs the internal Java data structures for the tree model detail.
     *
     * @param doc the document which contains the drill down data available in
     *  the model detail.
     */
    private void getTreeModelDetail(Document doc)
    {
        // get the top element of the specified document, this should be the
        // PMML node
        NodeList pmmlList = doc.getElementsByTagName(NODE_PMML);
        if (pmmlList == null) {
            System.out.println(
                "OraTreeModelDetail: No PMML header, invalid model");
        }
        // Only the first PMML element in the document is used.
        Node pmmlNode = (Node)pmmlList.item(0);

        // check PMML version
        NamedNodeMap nnm = pmmlNode.getAttributes();
        for (int i=0; ((nnm != null) && (i<nnm.getLength())); i++) {
            Node attr = nnm.item(i);
            String nodeName = attr.getNodeName();
            String nodeVal = (String)attr.getNodeValue();

            if (nodeName.compareTo(ATTR_VERSION) == 0) {
                if (nodeVal.compareTo(PMML_VERSION) != 0) {
                    System.out.println(
                        "OraTreeModelDetail: Unsupported PMML version in XML " 
                            + nodeVal);
                }
            }
        }

        // walk the tree and get the top element names
        NodeList topChildren = pmmlNode.getChildNodes();
        for (int i=0; i<topChildren.getLength(); i++) {
            Node topChild = topChildren.item(i);
            String topNodeName = topChild.getNodeName();

            if (topNodeName.compareTo(NODE_DATA_DICTIONARY) == 0) {
                getDataDictionary(topChild);
            } else if (topNodeName.compareTo(NODE_DECISION_TREE_MODEL) == 0) {
                getTreeModel(topChild);
            } else if (topNodeName.compareTo(NODE_HEADER) == 0) {
                getHeader(topChild);
            } else {
                System.out.println(
                    "OraTreeModelDetail: Unrecognized top node name "
                        + topNodeName);
            }
        }
    }

    /**
     * Retrieves the copyright information from the header node.
     * 
     * @param node the header node.
     */
    private void getHeader(Node node)
    {
        // get the copyright
        NamedNodeMap nnm = node.getAttributes();
        for (int i=0; ((nnm != null) && (i<nnm.getLength())); i++) {
            Node attr = nnm.item(i);
            String nodeName = attr.getNodeName();
            String nodeVal = (String)attr.getNodeValue();

            if (nodeName.compareTo(ATTR_COPYRIGHT) == 0) {
                m_copyright = nodeVal;
            }
       }
    }


    
    /**
     * Constructs the internal Java data structures for the tree model detail.
     *
     * @param node the top element of the result Document fragment which
     *  contains the tree model detail tree information.
     */
    private void getTreeModel(Node node)
    {
        // check the model name and function name, and get the split characteristic
        NamedNodeMap nnm = node.getAttributes();
        for (int j=0; j<nnm.getLength(); j++)
        {
            Node attr = nnm.item(j);
            String nodeName = attr.getNodeName();
            String nodeVal = (String)attr.getNodeValue();

            if (nodeName.compareTo(ATTR_MODEL_NAME) == 0) {
                // The model name comparison ignores case, and a mismatch is only reported.
                if (nodeVal.compareToIgnoreCase(m_model.getName()) != 0) {
                    System.out.println(
                        "OraTreeModelDetail: Model name in XML "
                            + nodeVal + " is different from "
                            + m_model.getName());
                }
            } else if (nodeName.compareTo(ATTR_FUNCTION_NAME) == 0) {
               if (nodeVal.compareTo(FUNCTION_CLASSIFICATION) != 0) {
                   System.out.println(
                       "OraTreeModelDetail: Unprocessed function name "
                           + nodeVal);
                }
            } else if (nodeName.compareTo(ATTR_SPLIT_CHARACTERISTIC) == 0) {
                m_splitCharacteristic = nodeVal;
            }
        }
        // Created before the children are walked because tree nodes, priors and cost entries all
        // add target values to it. getPriorProbabilities and getCostMatrix need it non-null when
        // the Extension element is reached.
        m_targets = new HashSet();
        NodeList children = node.getChildNodes();
        for (int j=0; j<children.getLength(); j++) {
            Node child = children.item(j);
            String childName = child.getNodeName();
            if (childName.compareTo(NODE_NODE) == 0) {
                // The root is parsed at level 1 with no parent, so m_treeDepth counts levels with
                // the root as 1. A root whose children are all leaves gives a depth of 2.
                m_root = createTreeNode(child, 1, null);
            } else if (childName.compareTo(NODE_MINING_SCHEMA) == 0) {
                // getMiningSchema looks each field up in m_dictionaryMap, so the DataDictionary
                // element must come before the TreeModel element in the PMML.
                getMiningSchema(child);
            } else if (childName.compareTo(NODE_EXTENSION) == 0) {
                getExtension(child);
            } else {
                 System.out.println(
                     "OraTreeModelDetail: Unprocessed node name "
                         + childName);
            }
        }
        // Runs only after all children are parsed, because the node count and m_root are final
        // only once the Node subtree is done.
        createTreeMap();
    }

    /** 
     * Creates the indexed tree map.
     */
    private void createTreeMap() 
    {
        // The array is sized by the node count and indexed by each node's identifier. Identifiers
        // must therefore be unique and run from 0 to count minus 1. The depth-first visiting order
        // does not matter because every node lands in its own slot.
        m_nodeIndexMap = new OraTreeNode[m_numberOfTreeNodes];
        Stack nodeStack = new Stack();
        nodeStack.push(m_root);
        while (!nodeStack.isEmpty()) {
            OraTreeNode node = (OraTreeNode)nodeStack.pop();
            m_nodeIndexMap[node.getIdentifier()] = node;
            for (OraTreeNode child = node.getFirstChild(); (child != null);
                 child = child.getNext()) {
                nodeStack.push(child);
            }    
        }
    }

    /**
     * Creates an OraTreeNode from the specified Document tree node and
     * sets up links to its first child and sibling tree nodes.
     *
     * @param node the top node of the Document fragment which contains the
     *  tree node.
     * @param level the level of the tree node.
     *
     * @return OraTreeNode the tree node created.
     */
    private OraTreeNode createTreeNode(Node node, int level, OraTreeNode parent)
    {
        OraTreeNode treeNode = null;
        OraTreeNode next = null;
        try {
            treeNode = new OraTreeNode(getConnection(),
                                       this, 
                                       (OraCategorySet)((OraClassificationModel)m_model).getTargetCategorySet());
            // Every node created here adds to the count that later sizes m_nodeIndexMap, so this
            // count has to equal the number of distinct node identifiers.
            m_numberOfTreeNodes++;
            treeNode.setLevel(level);

            // track the deepest level reached so far
            if (level > m_treeDepth) {
                 m_treeDepth = level;
            }
            treeNode.setParent(parent);
            NamedNodeMap nodeAttrs = node.getAttributes();
            for (int i=0; i<nodeAttrs.getLength(); i++) {
                Node attr = nodeAttrs.item(i);
                String attrName = attr.getNodeName();
                String attrVal = attr.getNodeValue();
                if (attrName.compareTo(ATTR_NODE_ID) == 0) {
                    int id = Integer.parseInt(attrVal);
                    treeNode.setNodeId(id);
                } else if  (attrName.compareTo(ATTR_SCORE) == 0) {
                    treeNode.setPrediction(attrVal);
                    m_targets.add(attrVal);
                } else if (attrName.compareTo(ATTR_RECORD_COUNT) == 0) {
                    long recordCount = Long.parseLong(attrVal);
                    treeNode.setCaseCount(recordCount);
                } else {
                     System.out.println(
                        "OraTreeModelDetail: Unprocessed node attribute "
                            + attrName);
                }
            }

            NodeList children = node.getChildNodes();
            long biggestCount = 0L;
            Object prediction = null;
            for (int i=0; i<children.getLength(); i++) {
                Node child = children.item(i);
                String childName = child.getNodeName();
                if (childName.compareTo(NODE_SCORE_DISTRIBUTION) == 0) {
                    NamedNodeMap scoreAttrs = child.getAttributes();
                    String scoreValue = null;
                    long   scoreCount = 0L;
                    for (int j=0; j<scoreAttrs.getLength(); j++) {
                        Node scoreAttr = scoreAttrs.item(j);
                        String scoreAttrName = scoreAttr.getNodeName();
                        String scoreAttrVal = scoreAttr.getNodeValue();
                        if (scoreAttrName.compareTo(ATTR_VALUE) == 0) {
                            scoreValue = scoreAttrVal;
                        } else if (scoreAttrName.compareTo(ATTR_RECORD_COUNT) == 0) {
                            scoreCount = Long.parseLong(scoreAttrVal);
                        }
                    }
                    if (scoreCount > biggestCount) {
                        biggestCount = scoreCount;
                        prediction = scoreValue;
                    }
                    treeNode.setPredictionCount(scoreValue, scoreCount);
                    m_targets.add(scoreValue);
                } else if (childName.compareTo(NODE_NODE) == 0) {
                    OraTreeNode childNode = createTreeNode(child, level+1, treeNode);
                    // Children form a singly linked list in document order. The first child is set
                    // as firstChild and each later one hangs off the previous child's next, which
                    // getRules and createTreeMap walk.
                    if (next == null) {
                        treeNode.setFirstChild(childNode);
                    } else {
                        next.setNext(childNode);
                    }
                    next = childNode;
                } else if ((childName.compareTo(NODE_PREDICATE_TRUE) == 0) ||
                           (childName.compareTo(NODE_PREDICATE_FALSE) == 0)) {
                    // Boolean.valueOf is true only for a case-insensitive "true", so the element
                    // name True yields true and False yields false.
                    OraBooleanPredicate boolPredicate = new OraBooleanPredicate(getConnection(), Boolean.valueOf(childName));
                    treeNode.setPredicate(boolPredicate);
                } else if ((childName.compareTo(NODE_PREDICATE_SIMPLE) == 0) ||
                           (childName.compareTo(NODE_PREDICATE_SIMPLE_SET) == 0)) {
                    OraSimplePredicate simplePredicate = createSimplePredicate(child);
                    treeNode.setPredicate(simplePredicate);
                } else if (childName.compareTo(NODE_PREDICATE_COMPOUND) == 0) {
                    // The compound's first member becomes the node's own split predicate and the
                    // rest become surrogates. When it has exactly two members and the second is
                    // itself compound, the inner compound's members become the surrogates and its
                    // operator is dropped. Members (P, Q, R) give surrogates [Q, R]. Members (P,
                    // C), where C holds (Q, R), also give [Q, R]. Members (P) alone give an empty
                    // surrogate array.
                    OraCompoundPredicate compoundPredicate = createCompoundPredicate(child);
                    Predicate[] predicates = compoundPredicate.getPredicates();
                    treeNode.setPredicate(predicates[0]);
                    OraPredicate[] surrogates = null;
                    // start skips the primary split at index 0 of the outer list. It becomes 0
                    // once the list is replaced by the inner compound's members, so all of them
                    // are kept.
                    int start = 1;
                    if ((predicates.length == 2) &&
                        (predicates[1] instanceof OraCompoundPredicate)) {
                        OraCompoundPredicate compound =
                             (OraCompoundPredicate)predicates[1];
                        predicates = compound.getPredicates();
                        start = 0;
                     }
                     surrogates = new OraPredicate[predicates.length - start];
                     System.arraycopy(predicates, start, surrogates, 0, surrogates.length);
                     treeNode.setSurrogates(surrogates);
                } else {
                    System.out.println(
                        "OraTreeModelDetail: Unprocessed node attribute "
                            + childName);
                }
            }
            // This replaces any prediction taken from the score attribute with the value that had
            // the largest ScoreDistribution recordCount. On a tie the first value seen is kept.
            // When no entry has a positive count, the prediction from the score attribute is kept.
            if (prediction != null) {
                treeNode.setPrediction(prediction);
            }
        } catch (JDMException jdmExp) {
            jdmExp.printStackTrace();
            System.out.println(jdmExp.getMessage());
        }
        // next stays null only when no child Node was linked, so this counts leaves. It runs after
        // the catch, so a node whose parsing stopped part way is still counted.
        if (next == null) {
            m_numberOfLeafNodes++;
        }
        return treeNode;
    }

    /**
     * Gets a SimplePredicate tree node. The node could be SimplePred
     * or SimpleSetPredicate.
     *
     * @param simpleNode the Document node which contains the simple predicate
     *
     * @return the newly created predicate
     */
    private OraSimplePredicate createSimplePredicate(Node simpleNode) 
       throws JDMException
    {
        String attributeName = null;
        String compOperator = null;
        Double numericalValue = null;
        Object[] catValues = null;
        boolean isSimplePredicate = true;

        // Get the predicate
        String nodeName = simpleNode.getNodeName();

        if (nodeName.compareTo(NODE_PREDICATE_SIMPLE) == 0) {
            NamedNodeMap simpleAttrs = simpleNode.getAttributes();
            for (int i=0; i<simpleAttrs.getLength(); i++) {
                Node simpleAttr = simpleAttrs.item(i);
                String simpleAttrName = simpleAttr.getNodeName();
                String simpleAttrVal = simpleAttr.getNodeValue();
                if (simpleAttrName.compareTo(ATTR_FIELD) == 0) {
                    attributeName = simpleAttrVal;
                } else if (simpleAttrName.compareTo(ATTR_RELATIONAL_OPERATOR) == 0) {
                    compOperator = simpleAttrVal;
                } else if (simpleAttrName.compareTo(ATTR_VALUE) == 0) {
                    // The value attribute is always parsed as a Double. In this method,
                    // categorical values reach a predicate only through a SimpleSetPredicate
                    // array.
                    numericalValue = new Double(simpleAttrVal);
                } else {
                    System.out.println("OraTreeModelDetail: Unprocessed attribute name "
                                       + simpleAttrName + " for SimplePredicate");
                }
            }
        } else {
            isSimplePredicate = false;
            // Note that node name must be NODE_PREDICATE_SIMPLE_SET in the else branch
            NamedNodeMap simpleAttrs = simpleNode.getAttributes();
            for (int i=0; i<simpleAttrs.getLength(); i++) {
                Node simpleAttr = simpleAttrs.item(i);
                String simpleAttrName = simpleAttr.getNodeName();
                String simpleAttrVal = simpleAttr.getNodeValue();
                if (simpleAttrName.compareTo(ATTR_FIELD) == 0) {
                    attributeName = simpleAttrVal;
                } else if (simpleAttrName.compareTo(ATTR_BOOLEAN_OPERATOR) == 0) {
                    // For a set predicate, the booleanOperator attribute is what gets passed on as
                    // the comparison operator.
                    compOperator = simpleAttrVal;
                } else {
                    System.out.println("OraTreeModelDetail: Unprocessed attribute name "
                                       + simpleAttrName + " for SimplePredicate");
                }
            }
            String arrayType = null;
            NodeList children = simpleNode.getChildNodes();
            // The Array element is taken to be the first child, and its first child's text holds
            // all the values.
            Node arrayNode = children.item(0);
            NamedNodeMap arrayAttrs = arrayNode.getAttributes();
            for (int i=0; i<arrayAttrs.getLength(); i++) {
                Node arrayAttr = arrayAttrs.item(i);
                if (arrayAttr.getNodeName().compareTo(ATTR_TYPE) == 0) {
                    arrayType = arrayAttr.getNodeValue();
                } else {
                    System.out.println("OraTreeModelDetail: Unrecognized array attribute "
                                   + arrayAttr.getNodeName());
                }
            }

            Node firstChild = arrayNode.getFirstChild();
            String textName = firstChild.getNodeName();
            String textVal = firstChild.getNodeValue();
            if (textName.compareTo(ATTR_TEXT) == 0) {
               catValues = createCategoryValues(textVal, arrayType);
            } else {
                System.out.println("OraTreeModelDetail: Unprocessed attribute name "
                                   + textName);
            }
        }

        // numericalValue stays null for set predicates, and catValues stays null for simple ones.
        OraSimplePredicate simplePredicate =
            new OraSimplePredicate(getConnection(), attributeName,
                               OraPLSQLMappings.getComparisonOperator_tree(compOperator),
                               numericalValue, catValues);

        return simplePredicate;
    }

       /** 
        * Splits the category value text into individual categorical values.
        *
        * @param valueText the string which contains the entire categorical
        *  values separated by blanks.
        * @param type the values may have type string real or integer.
        */
      private Object[] createCategoryValues(String valueText, String type)
      {
          String[] values = null;
          String regExp = null;
          String trimmedSpaces = valueText.trim();
          // The first and last characters of the trimmed text are always dropped, so the text is
          // expected to carry one delimiter character at each end. For string arrays, "a" "b c"
          // becomes a and b c.
          String trimmedQuotesValueText =
              trimmedSpaces.substring(1, trimmedSpaces.length()-1);
          boolean isString = (type.compareTo(TYPE_STRING) == 0);

          // String values are split on quote, whitespace, quote, so blanks inside a value survive.
          // Other types split on any whitespace run. The results stay Strings whatever the type.
          if (isString) 
             regExp = "\"\\s+\"";
          else
             regExp = "\\s+";
          values = (trimmedQuotesValueText).split(regExp);
          return values;
      }


    /**
     * Gets a CompoundPredicate tree node.
     *
     * @param compoundNode the Document node which contains the predicate
     *  tree node and its children nodes.
     *
     * @return the newly created predicate.
     */
    private OraCompoundPredicate createCompoundPredicate(Node compoundNode) 
        throws JDMException
    {
        String booleanOperator = null;

        // Get the predicate
        NamedNodeMap compoundAttrs = compoundNode.getAttributes();
        for (int i=0; i<compoundAttrs.getLength(); i++) {
            Node compoundAttr = compoundAttrs.item(i);
            String compoundAttrName = compoundAttr.getNodeName();
            String compoundAttrVal = compoundAttr.getNodeValue();
            if (compoundAttrName.compareTo(ATTR_BOOLEAN_OPERATOR) == 0) {
                booleanOperator = compoundAttrVal;
            } else {
                System.out.println("OraTreeModelDetail: Unprocessed attribute name "
                                   + compoundAttrName + " for CompoundPredicate");
            }
        }
        NodeList children = compoundNode.getChildNodes();
        OraPredicate predicate = null;
        Vector predicates = new Vector();
        for (int i=0; i<children.getLength(); i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();
            if ((childName.compareTo(NODE_PREDICATE_SIMPLE)     == 0) ||
                (childName.compareTo(NODE_PREDICATE_SIMPLE_SET) == 0)) {
                predicate = createSimplePredicate(child);
            } else if (childName.compareTo(NODE_PREDICATE_COMPOUND) == 0) {
                predicate = createCompoundPredicate(child);
            } else if ((childName.compareTo(NODE_PREDICATE_TRUE) == 0) ||
                       (childName.compareTo(NODE_PREDICATE_FALSE) == 0)) {
                predicate = new OraBooleanPredicate(getConnection(), Boolean.valueOf(childName));
            } else {
                System.out.println("OraTreeModelDetail: Unprocessed node " 
                                   + childName + " for CompoundPredicate");
                predicate = null;
            }
            if ( predicate != null) {
                predicates.add(predicate);
            }
            
        }
        // booleanOperator must name a value that BooleanOperator.valueOf accepts. Nested compounds
        // recurse above. Children of other kinds are reported and left out, so the member array
        // can be shorter than the child list.
        BooleanOperator booleanOp = (BooleanOperator)BooleanOperator.valueOf(booleanOperator);
        OraPredicate[] simplePredicates =
            new OraPredicate [predicates.size()];
        predicates.toArray((OraPredicate[])simplePredicates);

        OraCompoundPredicate compoundPredicate = 
             new OraCompoundPredicate(getConnection(),
                                      simplePredicates,
                                      booleanOp);
        return compoundPredicate;
    }

    /**
     * Gets the root node of the tree.
     *
     * @return TreeNode the root node of the tree.
     *
     * @exception JDMException if there are problems retrieving the root.
     */
    public TreeNode getRootNode() throws JDMException
    {
        return m_root;
    }

    /**
     * Gets all the nodes from the decision tree model.
     *
     * @return an array birefly describing all the tree nodes in the model.
     * The content of the array is implementation dependent.
     *
     * @exception JDMException if there are problems retrieving the nodes.
     *
     */
    public TreeNode[ ] getNodes() throws JDMException
    {
        // The internal array itself is returned, ordered by identifier, so changes made by a
        // caller show up in later getNode calls.
        return m_nodeIndexMap;
    }

    /**
     * Gets the node identifiers of all the nodes from the decision tree model.
     * 
     * @return an array of all the node identifiers in the model.
     */
    public int[ ] getNodeIdentifiers() 
    {
        if ((m_root == null) || (m_nodeIndexMap == null)) {
           return null;
        }
        // When every identifier matches its slot, nodeIds[i] equals i.
        int[ ] nodeIds = new int[m_nodeIndexMap.length];  
        for (int i = 0; i < m_nodeIndexMap.length; i++) {
             nodeIds[i] = m_nodeIndexMap[i].getIdentifier();
        }
        return nodeIds;  
    }

    /**
     * Gets all the decision tree rules from the decision tree model. Each
     * decision tree rule will activate all the logic from the root down to
     * the particular leaf node.
     *
     * @return a collection of rules (Rule). A rule describes the model
     * prediction or score when following a path down to some leaf node.
     *
     * @exception JDMException if there are problems retrieving the rules.
     *
     */
    public Collection getRules() throws JDMException
    {
        // Rules are built once and cached. Later calls return the same Vector, including the empty
        // one produced when there is no tree.
        if (m_rulesForLeafNodes != null) {
            return m_rulesForLeafNodes;
        }
        m_rulesForLeafNodes = new Vector();
        
        if ((m_root == null) || (m_nodeIndexMap == null)) {
            return m_rulesForLeafNodes;
        }
        // Iterative depth-first walk. predStack holds one entry per node on the path from the root
        // to the current node, so each leaf's rule sees exactly the splits of its ancestors and
        // itself.
        Stack predStack = new Stack();
        OraTreeNode node = (OraTreeNode)m_root;
        do
        {
            createRulePredicate(node, predStack);
            if (node.isLeaf()) {
                OraRule rule = createRule(node, predStack);
                m_rulesForLeafNodes.add(rule);
                // Drop the leaf's own entry before moving to its next sibling or climbing.
                predStack.pop();
                // go up as far as possible
                while(node.getNext() == null) {
                    node = (OraTreeNode)node.getParent();
                    if (node == null) {
                       node = (OraTreeNode)m_root;
                       break;
                    }
                    predStack.pop();
                }
                node = (OraTreeNode)node.getNext();
            } else {
                node = (OraTreeNode)node.getFirstChild();
            }
        } while (node != null);
        return m_rulesForLeafNodes;
    }

    /**
     * Creates a predicate which is to be used for a rule and pushes it on
     * the predicate stack.
     *
     * @param node the tree node whose predicate and surrogates are used.
     * @param predStack the stack of the tree node predicates on the path
     * from the root node to the specified node.
     */
    void createRulePredicate(OraTreeNode node, Stack predStack) 
         throws JDMException
    {
        Predicate pred1 = node.getPredicate();
        Predicate [ ] pred2 = node.getSurrogates();
        int size = 1;
        if (pred2 != null) {
            size += pred2.length;
        }
        int i;
        Predicate [ ] anteComps = new Predicate[size];
        anteComps[0] = pred1;
        for (i = 1; i < size; i++) {
            anteComps[i] = (Predicate)pred2[i-1];
        }

        // A single predicate is pushed when there are no surrogates, and an empty surrogate array
        // counts as none. Otherwise a surrogate compound is pushed with the primary first. For
        // example, P with surrogates [Q, R] becomes surrogate(P, Q, R).
        if (size == 1) {
            predStack.push(pred1);
        } else {
            // add the surrogate split predicate
            OraCompoundPredicate compound =
                new OraCompoundPredicate(getConnection(), anteComps,
                                         BooleanOperator.surrogate);
            predStack.push(compound);
        }
    }

    /**
     * Creates a rule for the specified tree node.
     * 
     * @param node the tree node for which the rule is created.
     * @param predStack the stack of the tree node predicates on the path
     * from the root node down to and including the specified node.
     * 
     * @return the newly created rule.
     * 
     * @exception JDMException if there are problems creating the rule.
     * 
     */   
    OraRule createRule(OraTreeNode node, Stack predStack) 
        throws JDMException
    {
        OraPredicate antecedent = createAntecedent(node, predStack);
        String compOp = OPERATOR_EQUAL;

        Object prediction = node.getPrediction();
        Double numValue = null;
        Object[] catValues = null;
        // The target's optype from the data dictionary decides the consequent. Continuous and
        // ordinal targets compare a Double, and every other optype uses a one-element String
        // array. m_targetAttributeName must have been set by the mining schema and must be present
        // in the dictionary.
        DataDictionaryEntry targetDic =
           (DataDictionaryEntry)m_dictionaryMap.get(m_targetAttributeName);
        String attrType = targetDic.getAttributeType();
        if ((attrType.compareTo(OP_TYPE_CONTINUOUS) == 0) ||
                (attrType.compareTo(OP_TYPE_ORDINAL) == 0)) {
            if (prediction instanceof Double) {
                numValue = (Double)prediction;
            } else if (prediction instanceof Integer) {
                numValue = new Double(((Integer)prediction).intValue());
            } else if (prediction instanceof String) {
                numValue = new Double((String)prediction);
            } else {
                 System.out.println(
                      "OraTreeModelDetail: Unrecognized prediction type "
                        + node.getPredictionType().name());
            }
        } else {
            catValues = new String[1];
            catValues[0] = prediction.toString();
        }
        OraSimplePredicate consequent = 
            new OraSimplePredicate(getConnection(), 
                                   m_targetAttributeName, 
                                   OraPLSQLMappings.getComparisonOperator_tree(compOp),
                                   numValue,
                                   catValues);
        // Support is the node's share of the root's cases. Confidence is the share of the node's
        // cases that carry the prediction. Root 1000, node 200 and predicted 150 give support 0.2
        // and confidence 0.75. Both are double divisions, so a zero count gives NaN or infinity
        // rather than an exception.
        long absoluteSupport = node.getCaseCount();
        double support = (double)absoluteSupport/m_root.getCaseCount();
        double confidence =
            (double)node.getPredictionCaseCount()/absoluteSupport;
        OraRule rule = 
            new OraRule(getConnection(), 
                        node.getIdentifier(), 
                        antecedent, 
                        consequent, 
                        support, 
                        confidence, 
                        absoluteSupport);

        return rule;  
    }

    /**
     * Gets the decision tree rule for the node with the specified node
     * identifier. The specified rule will activate all the logic from the
     * root down to the particular node.
     * 
     * @param nodeId the identifier of the node for which the rule is to be
     * retrieved.
     * 
     * @return the rule associated with the node. A rule describes the model
     * prediction or score considering all the logic from the root down to
     * the particular node
     * 
     * @exception JDMException if there are problems retrieving the rule.
     * 
     */    
    public Rule getRule(int nodeId) throws JDMException
    {
        // Ancestors are pushed leaf first and popped root first. predStack therefore ends in the
        // same root-to-node order that getRules builds. This works for internal nodes as well as
        // leaves.
        OraTreeNode node = (OraTreeNode)getNode(nodeId);
        OraTreeNode next = node;
        Stack nodeStack = new Stack();
        while (next != null) {
            nodeStack.push(next);
            next  = (OraTreeNode)next.getParent();
        }
        Stack predStack = new Stack();
        while (!nodeStack.isEmpty()) {
            next = (OraTreeNode)nodeStack.pop();
            createRulePredicate(next, predStack);
        }
        OraRule rule = createRule(node, predStack);
        return rule;
    }

    /**
     * Creates the antecedent for a rule.
     * 
     * @param node the decision tree node for which the prediction
     *  rule is to be defined.
     * @param predStack a stack of predicates which together make up the
     *  antenant of the rule.
     *
     * @return OraPredicate is a Predicate representing the antenant of the
     *  rule.
     */
    private OraPredicate createAntecedent(OraTreeNode node, Stack predStack) 
        throws JDMException
    {
        OraPredicate antecedent = null;
        // The Stack is read as a Vector, so index 0 is the bottom entry, which belongs to the
        // root.
        Vector predicates=predStack;
        int size = predStack.size();

        // create Predicate from node pred and surrogates
        if (size == 1) {
            antecedent = (OraPredicate)predicates.elementAt(0);
        } else {
            int i;
            // A boolean predicate at the bottom is left out of the conjunction. [True, P, Q] gives
            // and(P, Q), and [True, P] gives and(P) with one member. A stack holding only the
            // root's entry is returned unchanged above.
            int skip = 0;
            if(predicates.elementAt(0) instanceof OraBooleanPredicate)
                skip = 1;
            OraPredicate[ ] predArray = new OraPredicate[size-skip];
            for (i = skip; i < size; i++) {
                predArray[i-skip] = (OraPredicate)predicates.elementAt(i);
            }
            antecedent =
                new OraCompoundPredicate(getConnection(), predArray,
                                         BooleanOperator.and);
        }
        return antecedent;
    }


    /**
     * Retrieves a node from the decision tree model from the specified 
     * node identifier   
     *
     * @param nodeId the identifier of the node.
     *
     * @return TreeNode which is the tree node associated with the specified node
     *  identifier.
     *
     * @exception JDMException if there are problems retrieving the node.
     */
    public TreeNode getNode(int nodeId) throws JDMException
    {
        if ((m_root == null) || (m_nodeIndexMap == null)) {
            return null;
        }
        // check if the nodeId is within boundry
        getValidationHandler().validateNumber(nodeId, 0, m_nodeIndexMap.length-1, "nodeId"); 
        // Valid identifiers are 0 through m_nodeIndexMap.length - 1, the same range the array is
        // indexed by.
        return m_nodeIndexMap[nodeId];
    }

    /**
     * Retrieves whether prior probabilities are available for the decision 
     * tree model.  
     *
     * @return a boolean value indicating whether prior probabilities are
     *  available.
     */
    protected boolean isPriorsAvailable()
    {
        return (m_priorsMap != null); 
    }

    /**
     * Retrieves whether prior cost values are available for the decision 
     * tree model.  
     *
     * @return a boolean value indicating whether cost values are
     *  available.
     */
    protected boolean isCostAvailable()
    {
        return (m_costMatrixActual != null); 
    }

    /**
     * Retrieves the prior probability for the specified target value.
     *
     * @param targetValue the target value.
     *
     * @return double the prior probability for the specified target value.
     *
     * @exception JDMException if there are problems retrieving the prior
     *  probability.
     */
    protected double getPriorProbability(Object targetValue) throws JDMException
    {
        getValidationHandler().validateCategory(targetValue, "targetValue"); 
        if (m_priorsMap == null) {
            // -1 means the model has no priors, as distinct from 0.0 for a target value without an
            // entry. Keys are the String text from the XML, so a target value that is not a String
            // never matches.
            return -1;
        }
        double priorValue = 0.0;
        Object prior = m_priorsMap.get(targetValue);
        if (prior == null) {
            System.out.println("Target value " + targetValue.toString() + " does not exists.");
        } else {
            priorValue = Double.parseDouble((String)prior);
        }                      
        return priorValue;
    }

    /**
     * Retrieves the cost associated with predicting the specified 
     * predicted target value when the actual target value is known.
     *
     * @param actualTarget the actual target value.
     * @param predictedTarget the predicted target value.
     *
     * @return double the cost value associated with the prediction.
     *
     * @exception JDMException if there are problems retrieving the cost
     */
    protected double getCost(Object actualTarget, Object predictedTarget) throws JDMException
    {
        getValidationHandler().validateCategory(actualTarget, "actualTarget"); 
        getValidationHandler().validateCategory(predictedTarget, "predictedTarget"); 
        if (m_costMatrixActual == null) {
            // -1 means the model has no cost matrix. 0.0 is returned when no entry matches the
            // pair. Entries hold String text, so the arguments must be Strings to match.
            return -1;
        }
        double costValue = 0.0;
        // The three cost vectors are parallel: index i holds one actual, predicted and cost
        // triple. The scan returns the first matching pair, so a repeated pair keeps its earliest
        // cost.
        for (int iActual = 0; iActual < m_costMatrixActual.size(); iActual++) {
            Object actual = m_costMatrixActual.elementAt(iActual);
            if (actualTarget.equals(actual)) {
                Object predicted = m_costMatrixPredicted.elementAt(iActual);
                if (predictedTarget.equals(predicted)) {
                    String cost = (String)m_costMatrixCost.elementAt(iActual);
                    return Double.parseDouble(cost);
                }
            }
        }
        System.out.println("Cost not found for ("  +
                           actualTarget.toString() + "," + predictedTarget.toString() + ")");
        return costValue;
    }
 
    /**
     * Retrieves the categorical set for the target attribute.
     *
     * @return OraCategorySet the categorical set of all the possible target
     *  values.
     */
    protected OraCategorySet getTargetCategorySet()
    {
        AttributeDataType targetDataType = getTargetDataType();
        OraCategorySet catSet = 
            new OraCategorySet(getConnection(), targetDataType);
        Iterator iterator = m_targets.iterator();
        while(iterator.hasNext()) {
           try {
                String target = (String)iterator.next();
                Object value = null;
                // Each collected String is converted to the inferred type. The order in which
                // categories are added follows HashSet iteration and is not defined.
                if (targetDataType.equals(AttributeDataType.integerType)) {
                    value = new Integer(target);
                } else if (targetDataType.equals(AttributeDataType.doubleType)) {
                    value = new Double(target);
                } else {
                    value = target;
                }
                catSet.addCategory(value, null);
           } catch (JDMException jdmExp) {
                // should not reach here
           }
        }
        return catSet;
    }
 
    /**
     * Retrieves the target attribute data type.
     *
     * @return the data type of the target attribute.
     */
    protected AttributeDataType getTargetDataType()
    {
       AttributeDataType targetType = null;
       Iterator iterator = m_targets.iterator();

       // The type is inferred from whichever value the HashSet iterator returns first, so all
       // target values are expected to share one form. "7" gives integer, "7.5" and ".5" give
       // double, and "yes" or "." give string. With no targets the result is null.
       if (iterator.hasNext()) {
           String target = (String )iterator.next();
           targetType = AttributeDataType.stringType;
           if (Character.isDigit(target.charAt(0))) {
               int indexPoint = target.indexOf(".");
               if (indexPoint == -1) {
                   targetType = AttributeDataType.integerType;
               } else {
                   targetType = AttributeDataType.doubleType;
               }
           } else if (target.charAt(0) == '.') {
                if ((target.length() > 1) && Character.isDigit(target.charAt(1))) {
                    targetType = AttributeDataType.doubleType;
                }
           } 
       }


       return targetType;
    }


    /**
     * Retreives the copyright information for the model. Note that the
     * copyright is obtained from the header and could be null if header 
     * information does not exists.
     *
     * @return the copyright information.
     */
    protected String getCopyright()
    {
        return m_copyright;
    }

    /**
     * Returns whether the split characteristic is binary.
     *
     * @return boolean whether the split characteristic is binary.
     */
    protected boolean isBinarySplit()
    {
        return (m_splitCharacteristic != null) &&
            (m_splitCharacteristic.compareTo(BINARY_SPLIT) == 0);
    }


    /**
     * Gets the maximum tree depth of the decision tree.
     *
     * @return the maximum tree depth, which is the depth from the 
     *  root node to the leaf
     *
     */
    public int getTreeDepth() 
    {
        return m_treeDepth;
    }
          
    /** 
     * Gets the number of all nodes of the decision tree.
     *
     * @return the number of all nodes of the tree.
     */
    public int getNumberOfNodes()
    {
        return m_numberOfTreeNodes;
    }
 
    /** 
     * Gets the number of leaf nodes of the decision tree.
     *
     * @return the number of leaf nodes of the tree.
     */
    public int getNumberOfLeafNodes() 
    {
        return m_numberOfLeafNodes;
    }
 
    /**
     * This inner class encapsulates data dictionary fields for which
     * data dictionary is updated by getDataDictionary() and mapping schema is
     * updated by getMiningSchema().
     */
    class DataDictionaryEntry 
    {
        private String m_attributeName = null;
        private String m_attributeType = null;
        private String m_attributeUsage = null;

        DataDictionaryEntry()
        {
        }
   
        /**
         * Get the attribute name
         *
         * @return the attribute name
         */
        public String getAttributeName()
        {
            return m_attributeName;
        }
 
        /**
         * Set the attribute name.
         *
         * @param attrName is the name of the attribute.
         */
        public void setAttributeName(String attrName)
        {
            m_attributeName = attrName;
        }
 
        /**
         * Get the attribute type.
         *
         * @return the attribute type.
         */
        public String getAttributeType()
        {
            return m_attributeType;
        }
 
        /**
         * Set the attribute type.
         *
         * @param attrType is the type of the attribute.
         */
        public void setAttributeType(String attrType)
        {
            m_attributeType = attrType;
        }

        /**
         * Gets the attribute usage.
         *
         * @return the attribute usage.
         */
        public String getAttributeUsage() 
        {
            return m_attributeUsage;
        }
  
        /**
         * Sets the attribute usage.
         *
         * @param attrUsage is the usage of the attribute
         */
        public void setAttributeUsage(String attrUsage) 
        {
            m_attributeUsage = attrUsage; 
        }
    } 
}
