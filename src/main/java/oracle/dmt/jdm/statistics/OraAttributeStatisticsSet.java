/*
 * Builds and caches per-attribute histogram statistics for one cluster of a clustering model by
 * querying the database's model-details table functions. getStatistics(String) first checks the
 * cache, then picks a histogram query based on the build transform. A normalize transform or
 * numeric binning can lead to a query that maps bins back to original values, and categorical
 * binning can lead to one that swaps bin ids for category labels. It binds the model name, cluster
 * id and attribute, turns each result row into a HistogramPoint, and wraps them as interval or
 * category statistics. Bin-table lookups are memoized in two maps that are shared across calls.
 */
package oracle.dmt.jdm.statistics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.JDMException;
import javax.datamining.MiningAlgorithm;
import javax.datamining.algorithm.kmeans.ClusteringDistanceFunction;
import javax.datamining.base.AlgorithmSettings;
import javax.datamining.clustering.ClusteringSettings;
import javax.datamining.data.AttributeType;
import javax.datamining.data.CategoryProperty;
import javax.datamining.data.IntervalClosure;
import javax.datamining.data.ModelSignature;
import javax.datamining.data.SignatureAttribute;
import javax.datamining.statistics.AttributeStatisticsSet;
import javax.datamining.statistics.AttributeStatisticsSetCapability;
import javax.datamining.statistics.UnivariateStatistics;

import oracle.dmt.jdm.OraDMObject;
import oracle.dmt.jdm.OraDataURI;
import oracle.dmt.jdm.algorithm.kmeans.OraKMeansSettings;
import oracle.dmt.jdm.clustering.OraClusteringModel;
import oracle.dmt.jdm.data.OraCategorySet;
import oracle.dmt.jdm.data.OraInterval;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformation;
import oracle.dmt.jdm.transform.binning.OraBinningTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransform;
import oracle.dmt.jdm.transform.normalize.OraNormalizeTransformImpl;

/**
 * Abstraction for attribute statistics.
 */
public class OraAttributeStatisticsSet extends OraDMObject implements AttributeStatisticsSet{
	// Clustering histogram queries : histogram table function, and decode view.
    private static String QRY_CLUSTER_HISTOGRAM_ATTRIBUTE =
          "SELECT " +
          "         hg.bin_id                       hist_bin_id," +
          "         hg.lower_bound                  hist_lower_bound," +
          "         hg.upper_bound                  hist_upper_bound," +
          "         hg.label                        hist_label," +
          "         hg.count                        hist_frequency" +
          " FROM (SELECT *  {0}" +
          "   ,TABLE(a.histogram) hg" +
          "   ORDER by hist_bin_id"; 

    /**
     * Prefix for the numeric bin label view, and deliberately incomplete:
     * QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM supplies the closing FROM and parentheses. For each
     * column, lv is the previous bin's value, so the labels read like "[,10]" for bin '1' with
     * value 10 and "(10,20]" for the next bin with value 20. It is concatenated after
     * MessageFormat runs, so its single quotes stay as written.
     */
    private static String DECODE_VIEW =
      "WITH label_view as (" +
      "   SELECT col, bin, " +
      "   Decode(bin,'1','[','(') || lv || ',' || val || ']' label" +
      "     FROM (SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val ";
  
       /**
        * Order-by clause passed to the model's query builder for histograms that are not decoded.
        */
       private static String ORDER_BY_ID = "ORDER BY id";
      
    // Queries from the Cluster models.
    private static String QRY_DECODE_CLUSTER_HISTOGRAM_KM =
    "WITH label_view as ("+
    "  SELECT NVL2( att,  col || '''.''' || att, col ) col, shift, scale"+
    "     FROM {0} ) SELECT "+
    " NVL2( hg.attribute_subname, hg.attribute_name || '''.''' || hg.attribute_subname, hg.attribute_name) "+
    "   hist_attribute_name, "+
    " hg.bin_id                        hist_bin_id, "+
    " (hg.lower_bound*l.scale)+l.shift hist_lower_bound,"+
    " (hg.upper_bound*l.scale)+l.shift hist_upper_bound,"+
    " (TO_NCHAR( ((hg.lower_bound*l.scale)+l.shift), '''9.99EEEE''' ) || ''':''' || TO_NCHAR( ((hg.upper_bound*l.scale)+l.shift), '''9.99EEEE''' ) ) hist_label, "+
    " hg.count                         hist_frequency "+
    " FROM (SELECT *  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?, ?))) a "+
    " ,TABLE(a.histogram) hg LEFT OUTER JOIN label_view l "+
    " ON NVL2( hg.attribute_subname, hg.attribute_name || '''.''' || hg.attribute_subname, hg.attribute_name) = l.col "+
    " ORDER by hist_bin_id";
  
  /**
   * Older-release variant: it has only six bind placeholders, with no attribute subname. It joins
   * the normalization table with the (+) outer-join syntax on the bare attribute name.
   */
  private static String QRY_DECODE_CLUSTER_HISTOGRAM_KM_102 =
    "WITH label_view as ("+
    "  SELECT col, shift, scale"+
    "     FROM {0} ) SELECT "+
    " hg.attribute_name                hist_attribute_name, "+
    " hg.bin_id                        hist_bin_id, "+
    " (hg.lower_bound*l.scale)+l.shift hist_lower_bound,"+
    " (hg.upper_bound*l.scale)+l.shift hist_upper_bound,"+
    " (TO_NCHAR( ((hg.lower_bound*l.scale)+l.shift), '''9.99EEEE''' ) || ''':''' || TO_NCHAR( ((hg.upper_bound*l.scale)+l.shift), '''9.99EEEE''' ) ) hist_label, "+
    " hg.count                         hist_frequency "+
    " FROM (SELECT *  FROM TABLE(dbms_data_mining.get_model_details_km(?, ?, ?, ?, ?, ?))) a "+
    " ,TABLE(a.histogram) hg "+
    " ,label_view l "+
    " WHERE hg.attribute_name = l.col (+)  "+
    " ORDER by hist_bin_id";
  
    //Subquery 
    private static String QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM =
    "    FROM {0} )" 
    +" ) SELECT "
    +" hg.attribute_name               hist_attribute_name, "
    +" hg.bin_id                       hist_bin_id, "
    +" hg.lower_bound                  hist_lower_bound, "
    +" hg.upper_bound                  hist_upper_bound, "
    +"  NVL((select label from label_view l where hg.bin_id=l.bin and   l.col=hg.attribute_name), hg.label )"   
    +" hist_label, "
    +" hg.count                        hist_frequency "
    +" FROM (SELECT *  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a "
    +" ,TABLE(a.histogram) hg "
    +" ,label_view l "
	+" WHERE hg.attribute_name = l.col AND hg.bin_id = l.bin order by hist_attribute_name, hist_bin_id ";
    
    //Subquery 
    private static String QRY_DECODE_CLUSTER_HISTOGRAM_OC_CAT =
    " WITH label_view as ( SELECT col, bin, val FROM {0} )"
    +" SELECT "
    +" hg.attribute_name               hist_attribute_name, "
    +" hg.bin_id                       hist_bin_id, "
    +" hg.lower_bound                  hist_lower_bound, "
    +" hg.upper_bound                  hist_upper_bound, "
    +" NVL((select val from label_view l where hg.bin_id=l.bin and l.col=hg.attribute_name), hg.label)"    
    +" hist_label, "
    +" hg.count                        hist_frequency  " 
    +" FROM (SELECT *  FROM TABLE(dbms_data_mining.get_model_details_oc(?, ?, ?, ?, ?, ?))) a "
    +" ,TABLE(a.histogram) hg "
    +" ,label_view l "
	+" WHERE hg.attribute_name = l.col AND hg.bin_id = l.bin order by hist_attribute_name, hist_bin_id ";
    
    /**
     * Column aliases shared by every histogram query above and by the row reader in getStatistics,
     * so a renamed alias must change in both places.
     */
    private static final String hist_bin_id          = "hist_bin_id";
    private static final String hist_lower_bound     = "hist_lower_bound";
    private static final String hist_upper_bound     = "hist_upper_bound";
    private static final String hist_label           = "hist_label";
    private static final String hist_frequency       = "hist_frequency";

    
    /**
     * Chooses which histogram query getStatistics uses; null means the plain, undecoded query.
     */
    private OraTransformation    m_buildTransform;

    // attribute,histogram Map.
    private Hashtable            m_attrStatisticsMap         = new Hashtable();

    /**
     * Supplies each attribute's type, which decides between interval and category statistics, and
     * its data type for category sets.
     */
    private ModelSignature       m_modelSignature;
    
    /**
     * Bound as the second query parameter, so every histogram is restricted to this one cluster.
     */
    private int 			     m_clusterId;

    private String               m_modelName;
    
    /**
     * Used for the algorithm, its build settings and the plain histogram query text.
     */
    private OraClusteringModel   m_model;
    
    /**
     * Lazily filled sets of column names found in the numeric and categorical bin tables; they
     * stay null until a lookup returns at least one row.
     */
    private Hashtable 		     m_numAttributeMap;
    private Hashtable			 m_catAttributeMap;
 
    /**
     * Captures the model name once, so later renames of the model object do not affect the bound
     * query parameter.
     */
    public OraAttributeStatisticsSet(OraConnection dmeConn, OraClusteringModel model, ModelSignature modelSignature, int clusterId, OraTransformation buildTransform){
       super(dmeConn, null);
       m_modelSignature = modelSignature;
       m_modelName = model.getName();
       m_clusterId = clusterId;
       m_buildTransform = buildTransform;
       m_model = model;
    }
    
    /**
     * Stores or replaces the cached statistics for a name; getStatistics() returns everything
     * placed here.
     */
    public void addAttributeStatistics(String attributeName, UnivariateStatistics statistics)
    {
        m_attrStatisticsMap.put(attributeName, statistics);
    }
    
    
	/**
	 * Answers from the cached categorical bin-table column set, loading it on first use. If
	 * loading returns null, because there were no rows or the query failed, the map stays null and
	 * the next call queries again.
	 */
	private boolean
	isCategoricallyBinned (Connection dbConn, String attributeName)
	{
		if (m_catAttributeMap != null)
		{
			return (null != m_catAttributeMap.get(attributeName));
		}
		else
		{
			m_catAttributeMap = isBinned(dbConn, attributeName,  false); // categorical
			if (m_catAttributeMap == null)
			{
				return false;
			}
			else
			{
				return (null != m_catAttributeMap.get(attributeName));
			}
		}
	}  	
    
    /**
     * Same lazy pattern as isCategoricallyBinned, but against the numeric bin table.
     */
    private boolean
	isNumericallyBinned (Connection dbConn, String attributeName)
	{
		if (m_numAttributeMap != null) // Numerically binned.
		{
			return (null != m_numAttributeMap.get(attributeName));
		}
		else
		{
			m_numAttributeMap = isBinned(dbConn, attributeName, true);
			if (m_numAttributeMap == null)
			{
				return false;
			}
			else
			{
				return (null != m_numAttributeMap.get(attributeName));
			}
		}
	}  	
    
    /**
     * Reads the distinct COL values of the binning transform's numeric or categorical bin table
     * into a name-to-name map. The map is created only when the first row arrives, so an empty
     * table yields null. On a failure the partial map is discarded, null is returned, and the
     * statement and result set are still closed in the finally block.
     */
    private  Hashtable  isBinned(Connection dbConn, String attributeName, boolean bNumeric)
    {
        Hashtable attributeMap = null;
        String sql = "SELECT distinct COL FROM " + getXformTableName(bNumeric);
        Statement stmt = null;
        ResultSet rs = null;

        try
        {
           stmt = dbConn.createStatement();
           rs = stmt.executeQuery (sql);

           while (rs.next())
           {
            	 String colName = rs.getString (1);
            	 if (attributeMap == null)
            	 {
            		 attributeMap = new Hashtable();
            	 }
            	 attributeMap.put (colName, colName);
           }
        }
        catch (Exception e)
        {
            logTrace ("Failed Operation: "+"OraAttributeStatisticsSet.isBinned: Cluster id"
                      + m_clusterId, e);
            getConnection ().createRuntimeException ("2002", new Object[] { m_modelName},
                    null);
            if (attributeMap != null)
            {
            	attributeMap.clear();
            	attributeMap = null;
            }
        }
        finally
        {
            try
            {
                if (rs != null) rs.close ();
                if (stmt != null) stmt.close ();
            }
            catch (Exception e)
            {
            }
        }
        return attributeMap;
    }    
    
    /**
     * Returns univariate statistics for the given attribute.
     *
     * @param attributeName The name of the attribute for which statistics
     *        will be returned.
     * @throws JDMException  If the build transform is neither a normalize
     *         nor a binning transform.
     */
  	public UnivariateStatistics getStatistics(String attributeName) throws JDMException
  	{
      	UnivariateStatistics uniStats =
      		(UnivariateStatistics)m_attrStatisticsMap.get (attributeName);
      	
      	if (uniStats != null)
      	{
      		return uniStats;
      	}
      	    	
    	Vector vHistogram = new Vector();
    	
    	Connection dbConn  = getDatabaseConnection();
    	
    	SignatureAttribute  sa = m_modelSignature.getAttribute(attributeName);
    	AttributeType aType = sa.getAttributeType();
    	boolean bDecoded = false;
 
    	String histogramQuery = "";
    	
    	// Check the build transform and see if it needs a decode view.
    	// One example would be where the data was equi-width binned
    	if (m_buildTransform != null)
    	{
    		// For a normalize transform, a missing or zero scale keeps the plain query. Otherwise
    		// the decode query maps bounds back through scale and shift.
    		if (m_buildTransform instanceof OraNormalizeTransform)
    		{
    			Double scale= ((OraNormalizeTransformImpl)m_buildTransform).getScale(attributeName);
    			if (scale == null || scale.doubleValue() == 0.0)
    			{
    				histogramQuery = m_model.getQuery (QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID);
    			}
    			else
    			{
    				histogramQuery = getHistogramQueryDecode(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE,null,true);
    			}
    		}
    		else if (m_buildTransform instanceof OraBinningTransform)
    		{
    			// Numeric bins are checked before categorical ones. bDecoded marks results whose
    			// bins should be presented as labelled categories rather than numeric intervals.
    			if (isNumericallyBinned (dbConn, attributeName))
    			{
    	    		histogramQuery = getHistogramQueryDecode(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE,null,true);
    	    		bDecoded = true;
    			}
    			else if (isCategoricallyBinned (dbConn, attributeName))
    			{
    				histogramQuery = getHistogramQueryDecode(QRY_CLUSTER_HISTOGRAM_ATTRIBUTE,null,false);
    				bDecoded = true;
    			}
    			else
    			{
    				histogramQuery = m_model.getQuery (QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID);
    			}            			
    		}
    		else
    		{
    			// Any other build transform type is rejected here, as the method's throws clause
    			// states.
    			throw new JDMException();
    		}            		
    	}
    	else
    	{
    		histogramQuery = m_model.getQuery (QRY_CLUSTER_HISTOGRAM_ATTRIBUTE, ORDER_BY_ID);
    	}
      	
    	PreparedStatement pStmt  = null;
    	ResultSet         rs     = null;
    	int ind = 1;

    	try
        { 
    		// A name of the form "attribute.subname" is split into its two parts.
    		OraDataURI attrURI    = new OraDataURI(attributeName);
      		String     attrSubName = null;
      		String     attrColumnName = null;
      		// A schema part present in the URI means the name was qualified: that part is bound as
      		// the column and the table part as the subname.
      		if (attrURI.getSchemaName () != null)
      		{
        		attrColumnName = attrURI.getSchemaName ();
          		attrSubName    = attrURI.getTableName ();      			      			
      		}
      		else
      		{
          		attrColumnName = attributeName;
      		}
    		pStmt = dbConn.prepareStatement (histogramQuery) ;
    		// The first six parameters are the same for every query variant: model name, cluster
    		// id, column name, then the fixed values 0, 1, 0.
    		pStmt.setString (ind++, m_modelName);
    		pStmt.setInt    (ind++, m_clusterId);
    		pStmt.setString (ind++, attrColumnName);
    		pStmt.setInt    (ind++, 0);
    		pStmt.setInt    (ind++, 1);
    		pStmt.setInt    (ind++, 0);
    		MiningAlgorithm ma= m_model.getMiningAlgorithm();
    		// Only k-Means on a release other than the one is102() detects gets a seventh
    		// parameter, which matches the seven placeholders of QRY_DECODE_CLUSTER_HISTOGRAM_KM.
    		// A missing subname is bound as SQL NULL.
    		if ((true == ma.equals(MiningAlgorithm.kMeans)) && (!is102()))
    		{
    			if (attrSubName == null)
    			{
    			  pStmt.setNull(ind++, Types.VARCHAR);
    			}
    			else
    			{
    			  pStmt.setString(ind++, attrSubName);	
    			}
		
    		}
    		rs = pStmt.executeQuery ();
    		
    		// iterate through the histogram.
			while (rs.next())
    		{
    			int binId = rs.getInt(hist_bin_id);
    			
				// wasNull distinguishes a real 0.0 bound from a SQL NULL, which the outer join to
				// the normalization table can produce when no row matches.
				double dValLow = rs.getDouble(hist_lower_bound);
				Double dLowerBound = rs.wasNull() ? null : new Double(dValLow);
				
				double dValUpr = rs.getDouble(hist_upper_bound);
				Double dUpperBound = rs.wasNull() ? null : new Double(dValUpr);
				String label = rs.getString(hist_label);
				double frequency = rs.getDouble(hist_frequency);
				
				HistogramPoint htPoint = new HistogramPoint(binId, dLowerBound, dUpperBound, label, frequency);
				vHistogram.add(htPoint);
    		}

    		if (!vHistogram.isEmpty ())
    		{
    			int histSize = vHistogram.size();
    			double[] frequencies = new double[histSize];
   				
    			// Numerical attributes that were not decoded become closed intervals, with null
    			// bounds replaced by 0.0. Decoded or categorical attributes use each row's label
    			// as a category. Either way, frequencies[i] lines up with bin i in query order.
    			if (aType.equals(AttributeType.numerical) && !bDecoded)
    			{
    				OraInterval[] intervals = new OraInterval[histSize];
    				for (int bin = 0; bin < histSize; bin++)
    				{
        		    	HistogramPoint hpoint = (HistogramPoint)vHistogram.elementAt(bin);
        		    	intervals[bin]  = new OraInterval(
        		    			   getConnection(), 
        		                   hpoint.dLowerBound != null ? hpoint.dLowerBound.doubleValue() : 0.0,
        		                   hpoint.dUpperBound != null ? hpoint.dUpperBound.doubleValue() : 0.0,
           		                   IntervalClosure.closedClosed);
    		                   
    		        	frequencies[bin] = hpoint.value;
    		        
    				}
    				uniStats = new OraUnivariateStatistics(getConnection(),
                	                            attributeName,
                	                            sa,
                	                            intervals,
                	                            frequencies,
                	                            bDecoded);    				
    			}
    			else // categorical
    			{
    				OraCategorySet catSet = 
    					new OraCategorySet( getConnection(), sa.getDataType());
 
    				for (int bin = 0; bin < histSize; bin++)
    				{
    					HistogramPoint hpoint = (HistogramPoint)vHistogram.elementAt(bin);
    					catSet.addCategory (hpoint.label, CategoryProperty.valid);
    					frequencies[bin] = hpoint.value;
    				}
    				uniStats = new OraUnivariateStatistics(getConnection(), 
                	                            attributeName, 
       				                            sa, 
       				                            catSet,
       				                            frequencies,
       				                            bDecoded);
    				
    			}
    		}
    		// uniStats stays null when the query returned no rows, so nothing is cached and a
    		// later call queries again.
    		if (uniStats != null)
    		{
        		addAttributeStatistics(attributeName, uniStats);    		    			
    		}
    	}
    	catch (SQLException sqlExp)
    	{
            // On a SQL failure the error is logged and thrown without caching.
            logTrace ("Failed Operation: "+"OraAttributeStatisticsSet.getStatistics: Cluster id"
                      + m_clusterId, sqlExp);
            getConnection ().createRuntimeException ("2002", new Object[] { m_modelName},
                    sqlExp);
    	}
    	finally
    	{
    		// Result set and statement are closed separately, so a failure closing one still lets
    		// the other close.
    		try
    		{
    			if (rs != null) rs.close ();
    		}
    		catch (SQLException sqlExp)
    		{    			
    		}
    		
    		try
    		{
    			if (pStmt != null) pStmt.close();
    		}
    		catch (SQLException sqlExp)
    		{    			
    		}
    	}
      	// Returns null if no histogram rows were found or the SQL failed.
      	return uniStats;
  	}

  /**
   * Returns univariate statistics for all the attributes.
   *
   * @return A Collection of statistics for all the attributes.
   */
  	public Collection getStatistics() throws JDMException
  	{
		// Copies only the statistics already cached, by earlier getStatistics(String) calls or
		// addAttributeStatistics. The order follows Hashtable enumeration, which is unspecified.
		Vector v = new Vector();
		Enumeration en = m_attrStatisticsMap.elements();
		
		while (en.hasMoreElements())
		{
			v.add(en.nextElement());
		}
		return v;
  	}

	/**
	 * Fixed at 0; no case count is computed.
	 */
	public long getNumberOfCases() {
		return 0;
	}

    /**
     * Returns the empty string unless the build transform is a binning transform; otherwise it
     * gives that transform's numeric or categorical bin table.
     */
    private String getXformTableName(boolean bNumeric)
    {
        if (false == m_buildTransform instanceof OraBinningTransform)
        {
           return"";
        }
        return bNumeric?((OraBinningTransform)m_buildTransform).getNumericalBinTable()
                                  :((OraBinningTransform)m_buildTransform).getCategoricalBinTable();
    }
    
    /**
     * The k-Means decode needs Euclidean distance; other distance functions fall back to the plain
     * model query. For any other algorithm, the numeric path prepends DECODE_VIEW to the formatted
     * suffix, while the categorical path needs only the formatted query. MessageFormat turns the
     * doubled quotes in those patterns into single SQL quotes and fills {0} with the table name.
     */
    private String getHistogramQueryDecode(String query, String orderBy, boolean bNumeric)
    {
    	String resultquery = null;
    	MiningAlgorithm ma= m_model.getMiningAlgorithm();
    	if (true == ma.equals(MiningAlgorithm.kMeans))
    	{	
    		if (isEucledian())
    		{
    			
	    		if (is102())
	    			resultquery= MessageFormat.format(QRY_DECODE_CLUSTER_HISTOGRAM_KM_102,new String[] {getNormTableName()});
	    		else
	  	    		resultquery= MessageFormat.format(QRY_DECODE_CLUSTER_HISTOGRAM_KM,new String[] {getNormTableName()});
    		}	
	    	else
	    		return m_model.getQuery (query, orderBy);
    	}
    	else
    	{
    		resultquery= (bNumeric ? DECODE_VIEW : "")+
    		             MessageFormat.format(bNumeric?QRY_DECODE_CLUSTER_HISTOGRAM_OC_NUM
    		        		 :QRY_DECODE_CLUSTER_HISTOGRAM_OC_CAT,new String[] {getXformTableName(bNumeric)});
    	}
    	return resultquery;
    } 
    
    /**
     * True only when the build settings hold OraKMeansSettings whose distance function is
     * euclidean.
     */
    private boolean isEucledian()
    {
    	ClusteringDistanceFunction dFunction = null;
		ClusteringSettings             buildSettings = 
			(ClusteringSettings)m_model.getBuildSettings();
		
		AlgorithmSettings algSettings = buildSettings.getAlgorithmSettings();
		
		if ( algSettings instanceof OraKMeansSettings)
		{
			OraKMeansSettings kmSettings = (OraKMeansSettings)algSettings;
			dFunction =  kmSettings.getDistanceFunction();
			
			if (dFunction.equals(ClusteringDistanceFunction.euclidean))
			{
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Returns the normalize transform's definition table, or the empty string for any other
     * transform.
     */
    private String getNormTableName()
    {
       if (m_buildTransform instanceof OraNormalizeTransform)
       {
    	   return ((OraNormalizeTransform)m_buildTransform).getNormalizationDefinitionTable();
       }
    	return "";
    }
    /**
     * One histogram row as read from the query; bounds are Double so SQL NULL survives until the
     * intervals are built.
     */
    class HistogramPoint
    {
    	int binId;
    	Double dLowerBound;
    	Double dUpperBound;
    	String label;
    	double value;
    	
    	HistogramPoint(int binId, Double dLowerBound, Double dUpperBound,
    			       String label, double value)
    	{
    		this.binId = binId;
    		this.dLowerBound = dLowerBound;
    		this.dUpperBound = dUpperBound;
    		this.label = label;
    		this.value = value;
    	}
    }

	/**
	 * Reports every capability as supported, whatever is asked.
	 */
	public boolean supportsCapabiltiy(AttributeStatisticsSetCapability capability) throws JDMException {
		return true;
	}
	
	/**
	 * No timestamp is recorded, so this is always null.
	 */
	public Date getStatisticsTimestamp()
	{
		return null;
	}
	
}
