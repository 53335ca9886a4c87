/*
 * Declares the predict task's settings as accessor pairs: the input data with its case id column,
 * the output data and the target attribute name.
 */
package oracle.dmt.jdm.task;

public interface OraPredictTask extends OraPredictiveAnalyticsTask {

  public String getInputData();

  public void setInputData(String dataURI,
                           String caseID);

  public String getOutputData();

  public void setOutputData(String dataURI);

  public void setTargetAttributeName(String targetAttributeName);

  public String getTargetAttributeName();

}
