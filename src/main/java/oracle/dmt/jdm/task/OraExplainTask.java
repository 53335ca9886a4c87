/*
 * Declares the explain task's settings as accessor pairs: the input data URI, the output data URI
 * and the name of the attribute to explain.
 */
package oracle.dmt.jdm.task;

/*
 * Basic interface for the Explain Task
 */
public interface OraExplainTask extends OraPredictiveAnalyticsTask {

  public String getInputData();

  public void setInputData(String dataURI);

  public String getOutputData();

  public void setOutputData(String dataURI);


  public void setExplainAttributeName(String explainAttributeName);

  public String getExplainAttributeName();

}
