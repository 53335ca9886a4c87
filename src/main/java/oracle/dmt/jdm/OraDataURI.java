package oracle.dmt.jdm;

/**
 * <p> This class represents an Oracle table as data location (physical data). This class
 * manages the table and schema name. A schema name, table name or both are concatenated
 * to form and host the location.</p>
 */
public class OraDataURI
{
  private String m_dataURI;
  private String m_tableName;
  private String m_schemaName;
  /**
   * Set by the table and schema setters so that getURI rebuilds the URI lazily.
   */
  private boolean m_isUpdated = false;

  /**
   * <p> Instantiates the <category>OraDataURI</category> for given uri</p>
   * <p> If the input uri is with schema name, then extracts the table and schema name.
   * And also stores the corresponding table and schema name accordingly.</p>
   *
   * @param uri  the data location uri (in the form of <i>Table_Name</i> or <i>Schema_name.Table_Name</i>)
   */
  public OraDataURI(String uri)
  {
    m_dataURI = uri;
    // A null uri leaves table and schema null.
    if(m_dataURI!=null)
      parse();
  }

  /**
   * <p> Instantiates the <category>OraDataURI</category> for given table and schema name.</p>
   *
   * @param tableName  table name
   * @param schemaName schemaName
   */
  public OraDataURI(String tableName, String schemaName)
  {
    if(tableName !=null)
    {
      // Quoted names keep their case; unquoted names are upper-cased, as the database stores them.
      if(tableName.startsWith("\""))
        m_tableName = tableName;
      else
        m_tableName = tableName.toUpperCase();
    }

    if(schemaName ==null)
    {
      // Without a schema the URI is the table name as given, not upper-cased.
      m_dataURI = tableName;
    }
    else
    {
      if (schemaName.startsWith("\""))
        m_schemaName = schemaName;
      else
        m_schemaName = schemaName.toUpperCase();
      m_dataURI = m_schemaName + "." + m_tableName;
    }
  }

  /**
   * Default constructor
   */
  public OraDataURI()
  {

  }

  /**
   * Get the URI of the Location
   * @return Uri of the Location in the form <i>table name</i> or <i>SchemaName.TableName</i>
   *
   */
  public String getURI()
  {
    // Rebuilds from the current parts only after a setter was called, then clears the flag.
    if(m_isUpdated)
    {
      updateURI(m_tableName, m_schemaName);
      m_isUpdated = false;
    }
    return m_dataURI;
  }

  /**
   * Get the table name of the Location
   * @return the table name from the URI for the Location
   *
   */
  public String getTableName()
  {
    return m_tableName;
  }

  /**
   * Get the schema name for the Location
   * @return the schema name of the URI for the Location
   *
   */
  public String getSchemaName()
  {
    return m_schemaName;
  }

  /**
   * Sets the URI of the Location
   * @param uri A uri of the format <i>schema name.table name</i> or <i>table name</i>
   *
   */
  public void setURI(String uri)
  {
    m_dataURI = uri;
    // Replaces both parts from the new string.
    parse();
  }

  /**
   * Sets the Location's source table name
   * @param tableName  table name
   *
   */
  public void setTableName(String tableName)
  {
    m_isUpdated=true;
    m_tableName = tableName;
  }


  /**
   * Sets the Location's schema name
   * @param schemaName  schema name
   *
   */
  public void setSchemaName(String schemaName)
  {
    m_isUpdated=true;
    m_schemaName = schemaName;
  }

  /**
   * <p> splits the table name and schema name within the uri. This method considers different cases.</p>
   * <p> asserts table name is in entity case(i.e, as typed in double quote) 
   *     or in upper case for non-entity string </p>
   *
   */
  private void parse()
  {
    // Example splits: scott.emp gives SCOTT and EMP; "Scott".emp gives "Scott" and EMP; "my.tab"
    // gives table "my.tab" with no schema.
    int startsWithDblQuote = m_dataURI.indexOf("\"");
    int indexDot = m_dataURI.indexOf(".");
    int dblQuoteDotComb = m_dataURI.indexOf("\".");
    if (indexDot == -1) {
        // Only a table name
        if(startsWithDblQuote == -1)
          m_tableName = m_dataURI.toUpperCase();
        else
          m_tableName = m_dataURI;
        m_schemaName = null;
        return;
    }

    // A quoted schema ends at its closing quote, so a dot inside the quotes is not taken as the
    // separator.
    if (startsWithDblQuote != -1 && dblQuoteDotComb != -1) {
      m_tableName = m_dataURI.substring(dblQuoteDotComb + 2);
      m_schemaName = m_dataURI.substring(0, dblQuoteDotComb + 1);
      if (!m_tableName.startsWith("\""))
        m_tableName = m_tableName.toUpperCase();
      return;
    }

    // A string starting with a quote and having no quote-dot pair is one quoted table name, even
    // if it has a dot inside.
    if (startsWithDblQuote != -1 && startsWithDblQuote == 0 && dblQuoteDotComb == -1) {
      // Table name is put in double quotes.
      m_tableName = m_dataURI;
      m_schemaName = null;
    } else {
      // Unquoted schema: the split is at the first dot.
      m_tableName = m_dataURI.substring(indexDot + 1);
      m_schemaName = m_dataURI.substring(0, indexDot).toUpperCase();
      if (!m_tableName.startsWith("\""))
        m_tableName = m_tableName.toUpperCase();
    }
  }


  /**
   * Internal method used to update uri.
   *
   * @param tableName  the table name
   * @param schemaName  the schema name
   *
   */
  private void updateURI( String tableName, String schemaName)
  {
    // With both parts null the previous URI is kept.
    if(tableName==null && schemaName==null)
      return;
    if( schemaName ==null)
      m_dataURI= tableName;
    else
      m_dataURI = schemaName + "." + tableName;
  }
}
