/*
 * Declares accessors for a detect task: input table and schema, result table name, detection rate,
 * maximum description attributes and detection attribute name.
 */
package oracle.dmt.jdm.task;

public interface OraDetectTask extends OraPredictiveAnalyticsTask {
    public String getInputData();
    
    /**
     * Takes name and schema separately, while getInputData returns one String.
     */
    public void setInputData(String name, String schema);
    
    public void setDetectResultTableName(String tableName);
    
    public String getDetectResultTableName();
    
    public void setDetectionRate(Double value);
    
    public Double getDetectionRate();
    
    public void setMaximumDescriptionAttributes(Integer value);
    
    public Integer getMaximumDescriptionAttributes();
    
    public void setDetectionAttributeName(String attrName);
    
    public String getDetectionAttributeName();
}
