package oracle.dmt.jdm.algorithm.nmf;

import javax.datamining.base.AlgorithmSettings;

/**
 * Non-negative matrix factorization settings. The connection's factory for
 * "oracle.dmt.jdm.algorithm.nmf.OraNMFAlgorithmSettings" creates them.
 */
public interface OraNMFAlgorithmSettings extends AlgorithmSettings {
  public void setMaxIterations(int maxIterations);
  public int getMaxIterations();
  public void setConvergenceTolerance(double convergenceTolerance);
  public double getConvergenceTolerance();
  public void setRandomSeed(int randomSeed);
  public int getRandomSeed();
}
