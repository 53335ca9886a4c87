package oracle.dmt.jdm.clustering;

import javax.datamining.MiningAlgorithm;
import javax.datamining.data.AttributeDataType;
import javax.datamining.data.AttributeType;

import oracle.dmt.jdm.data.OraSignatureAttribute;
import oracle.dmt.jdm.resource.OraConnection;

/**
 * A signature attribute of a clustering model. Beside the attribute
 * information it keeps the algorithm of the clustering model.
 */
public class OraClusteringSignatureAttribute extends OraSignatureAttribute
{
  private MiningAlgorithm m_algorithm = null;

  public OraClusteringSignatureAttribute(OraConnection dmeConn, String name,
                                         AttributeType attributeType,
                                         AttributeDataType dataType,
                                         MiningAlgorithm algorithm)
  {
    super(dmeConn, name, attributeType, dataType);
    m_algorithm = algorithm;
  }

  public OraClusteringSignatureAttribute(OraConnection dmeConn, String name)
  {
    super(dmeConn, name);
  }

  /**
   * Returns the algorithm of the clustering model, null when unknown.
   *
   * @return MiningAlgorithm the algorithm
   */
  public MiningAlgorithm getMiningAlgorithm()
  {
    return m_algorithm;
  }
}
