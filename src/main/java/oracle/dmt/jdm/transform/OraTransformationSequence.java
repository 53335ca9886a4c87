package oracle.dmt.jdm.transform;

import java.util.List;

import javax.datamining.MiningObject;

/**
 * A set of transformations that should be applied to the data before building a model.
 *
 */
public interface OraTransformationSequence
  extends MiningObject
{
   /**
    * Gets the list of chained transformations.
    * @return The list of chained transformations.
    */
   List getTransformations();
   
   /**
    * Return the expression transformation of this sequence.
    * @return The expression transformation.
    */
   OraExpressionTransform getExpressionTransform();
}
