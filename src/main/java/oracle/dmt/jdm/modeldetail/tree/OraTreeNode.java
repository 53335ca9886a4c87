package oracle.dmt.jdm.modeldetail.tree;

import java.util.LinkedHashMap;

import javax.datamining.JDMException;
import javax.datamining.data.AttributeDataType;
import javax.datamining.modeldetail.tree.TreeNode;
import javax.datamining.rule.Predicate;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.rule.OraPredicate;

/**
 * One node of a decision tree, as parsed from the tree model detail XML by
 * <code>OraTreeModelDetail</code>. The children of a node form a singly
 * linked list: the node holds its first child, and each child holds its next
 * sibling.
 */
public class OraTreeNode extends OraDMObject implements TreeNode
{
  private int m_nodeId = 0;
  /**
   * Level in the tree; the root is at level 1.
   */
  private int m_level = 0;
  private OraTreeNode m_parent = null;
  private OraTreeNode m_firstChild = null;
  private OraTreeNode m_next = null;
  /**
   * The split predicate that leads from the parent to this node.
   */
  private Predicate m_predicate = null;
  /**
   * The surrogate predicates of the split; null when the split has none.
   */
  private OraPredicate[] m_surrogates = null;
  private Object m_prediction = null;
  private long m_caseCount = 0;
  /**
   * Number of training cases per target value at this node, in the order of
   * the score distribution of the XML.
   */
  private LinkedHashMap m_predictionCounts = new LinkedHashMap();

  /**
   * Constructs an empty tree node.
   *
   * @param dmeConn the connection to the DME
   * @param modelDetail the tree model detail the node belongs to
   * @param targetCategorySet the target values of the model; may be null
   * @throws JDMException if the node cannot be created
   */
  public OraTreeNode(OraConnection dmeConn, OraTreeModelDetail modelDetail,
                     OraCategorySet targetCategorySet) throws JDMException
  {
    super(dmeConn, null);
  }

  /**
   * Returns the identifier of this node, unique within the tree.
   *
   * @return int the node identifier
   */
  public int getIdentifier()
  {
    return m_nodeId;
  }

  void setNodeId(int nodeId)
  {
    m_nodeId = nodeId;
  }

  /**
   * Returns the level of this node; the root is at level 1.
   *
   * @return int the level
   */
  public int getLevel()
  {
    return m_level;
  }

  void setLevel(int level)
  {
    m_level = level;
  }

  /**
   * Returns the parent of this node, null for the root.
   *
   * @return TreeNode the parent node
   */
  public TreeNode getParent()
  {
    return m_parent;
  }

  void setParent(OraTreeNode parent)
  {
    m_parent = parent;
  }

  /**
   * Returns the first child of this node, null for a leaf.
   *
   * @return OraTreeNode the first child
   */
  public OraTreeNode getFirstChild()
  {
    return m_firstChild;
  }

  void setFirstChild(OraTreeNode firstChild)
  {
    m_firstChild = firstChild;
  }

  /**
   * Returns the next sibling of this node, null for the last child.
   *
   * @return OraTreeNode the next sibling
   */
  public OraTreeNode getNext()
  {
    return m_next;
  }

  void setNext(OraTreeNode next)
  {
    m_next = next;
  }

  /**
   * Returns true when this node has no children.
   *
   * @return boolean whether this node is a leaf
   */
  public boolean isLeaf()
  {
    return (m_firstChild == null);
  }

  /**
   * Returns the split predicate that leads from the parent to this node.
   *
   * @return Predicate the split predicate
   */
  public Predicate getPredicate()
  {
    return m_predicate;
  }

  void setPredicate(Predicate predicate)
  {
    m_predicate = predicate;
  }

  /**
   * Returns the surrogate predicates of the split, null when there are none.
   *
   * @return Predicate[] the surrogate predicates
   */
  public Predicate[] getSurrogates()
  {
    return m_surrogates;
  }

  void setSurrogates(OraPredicate[] surrogates)
  {
    m_surrogates = surrogates;
  }

  /**
   * Returns the prediction of this node: the target value with the most
   * training cases at this node.
   *
   * @return Object the prediction
   */
  public Object getPrediction()
  {
    return m_prediction;
  }

  void setPrediction(Object prediction)
  {
    m_prediction = prediction;
  }

  /**
   * Returns the data type of the prediction, unknownType when there is no
   * prediction.
   *
   * @return AttributeDataType the data type of the prediction
   */
  public AttributeDataType getPredictionType()
  {
    if (m_prediction instanceof String)
      return AttributeDataType.stringType;
    else if (m_prediction instanceof Integer)
      return AttributeDataType.integerType;
    else if (m_prediction instanceof Double)
      return AttributeDataType.doubleType;
    return AttributeDataType.unknownType;
  }

  /**
   * Returns the number of training cases at this node.
   *
   * @return long the case count
   */
  public long getCaseCount()
  {
    return m_caseCount;
  }

  void setCaseCount(long caseCount)
  {
    m_caseCount = caseCount;
  }

  /**
   * Returns the number of training cases at this node whose target value is
   * the prediction of the node.
   *
   * @return long the case count of the prediction
   */
  public long getPredictionCaseCount()
  {
    Long count = (Long)m_predictionCounts.get(m_prediction);
    return (count == null) ? 0 : count.longValue();
  }

  void setPredictionCount(String targetValue, long count)
  {
    m_predictionCounts.put(targetValue, Long.valueOf(count));
  }
}
