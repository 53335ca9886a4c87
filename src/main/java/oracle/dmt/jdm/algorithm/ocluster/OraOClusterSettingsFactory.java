/*
 * Declares a factory whose single method creates OraOClusterSettings objects, possibly failing
 * with JDMException.
 */
package oracle.dmt.jdm.algorithm.ocluster;

import javax.datamining.Factory;
import javax.datamining.JDMException;

public interface OraOClusterSettingsFactory extends Factory
{
	public OraOClusterSettings create() throws JDMException;
}
