package oracle.dmt.jdm.transform.binning;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.datamining.JDMException;

import oracle.dmt.jdm.OraFactory;
import oracle.dmt.jdm.rbundle.OraJDMBundleKeys;
import oracle.dmt.jdm.resource.OraConnection;
import oracle.dmt.jdm.transform.OraTransformationImpl;
import oracle.dmt.jdm.utils.OraSQLUtils;
import oracle.dmt.jdm.utils.OraStringUtils;

/**
 * Implementation class for <code>OraBinningTransform</code>
 *
 * <p>Transform that replaces the values of the attributes by the identifiers of
 * their bins. The bins are kept in two bin definition tables:
 * <pre>
 * numerical bin table:   COL VARCHAR2(30), ATT VARCHAR2(4000), VAL NUMBER,        BIN VARCHAR2(4000)
 * categorical bin table: COL VARCHAR2(30), ATT VARCHAR2(4000), VAL VARCHAR2(4000), BIN VARCHAR2(4000)
 * </pre>
 * A numerical bin is the row of its upper bound: the values greater than the
 * previous VAL of the same column and up to its VAL. The lowest VAL of a column
 * has no BIN and starts the first bin, which also holds it. A categorical row
 * puts the category VAL in the bin BIN.</p>
 *
 * <p>The bins are either custom bins, the contents of existing bin tables, or
 * computed from the input data: equal width, automatic equal width, quantile
 * for the numerical columns and top N for the categorical columns.</p>
 */
public class OraBinningTransformImpl extends OraTransformationImpl
  implements OraBinningTransform
{
  public static final String BINNING_XFORM = "BINNING";

  private OraNumericalBinningType m_numericalBinningType = OraNumericalBinningType.systemDefault;
  private OraCategoricalBinningType m_categoricalBinningType = OraCategoricalBinningType.systemDefault;
  private int m_numberOfBinsForNumerical = 10;
  private int m_numberOfBinsForCategorical = 10;
  private String m_numericalBinTable = null;
  private String m_categoricalBinTable = null;
  /**
   * True when the bin tables were given: they are neither created nor dropped here.
   */
  private boolean m_bUserSuppliedTables = false;
  private OraAttributeBins[] m_customBins = null;
  private boolean m_literalFlag = false;
  /**
   * Number of significant digits of the equal width bin bounds; 0 keeps them as computed.
   */
  private int m_round = 0;
  private String m_targetAttributeName = null;

  private static final String NUM_BIN_SUFFIX = "_BIN_NUM";
  private static final String CAT_BIN_SUFFIX = "_BIN_CAT";

  private static final String CREATE_NUM_BIN_TABLE =
    "CREATE TABLE bin_table ( " +
    "COL VARCHAR2(30), " +
    "ATT VARCHAR2(4000), " +
    "VAL NUMBER, " +
    "BIN VARCHAR2(4000) )";

  private static final String CREATE_CAT_BIN_TABLE =
    "CREATE TABLE bin_table ( " +
    "COL VARCHAR2(30), " +
    "ATT VARCHAR2(4000), " +
    "VAL VARCHAR2(4000), " +
    "BIN VARCHAR2(4000) )";

  private static final String INSERT_BIN_TABLE =
    "INSERT INTO bin_table ( COL, ATT, VAL, BIN ) VALUES ( ?, ?, ?, ? )";

  /**
   * The null BIN of the lowest VAL sorts first when a column has one value only.
   */
  private static final String QRY_NUM_BIN_TABLE =
    "SELECT COL, VAL, BIN FROM bin_table ORDER BY COL, VAL, BIN NULLS FIRST";

  private static final String QRY_CAT_BIN_TABLE =
    "SELECT COL, VAL, BIN FROM bin_table ORDER BY COL, BIN, VAL";

  private static final String QRY_EQUAL_WIDTH =
    "SELECT MIN(<col>) MIN_VAL, MAX(<col>) MAX_VAL, COUNT(<col>) NUM_VAL FROM <data>";

  private static final String QRY_QUANTILE =
    "SELECT b, MIN(v) MIN_VAL, MAX(v) MAX_VAL FROM " +
    "( SELECT <col> v, NTILE(?) OVER (ORDER BY <col>) b FROM <data> WHERE <col> IS NOT NULL ) q " +
    "GROUP BY b ORDER BY b";

  private static final String QRY_TOP_N =
    "SELECT v, COUNT(*) cnt FROM " +
    "( SELECT <col> v FROM <data> WHERE <col> IS NOT NULL ) q " +
    "GROUP BY v ORDER BY cnt DESC, v";

  /**
   * Label view of the bins (col, bin, label): numerical bins are labelled by
   * their interval, e.g. "[0,10]" for bin '1' and "(10,20]" for bin '2';
   * categorical bins by their category.
   */
  private static final String QRY_DECODE_NUM_BIN_TABLE =
    " SELECT col, bin, Decode(bin,'1','[','(') || lv || ',' || val || ']' label FROM " +
    "(SELECT col, bin, last_value(val) over ( PARTITION BY col ORDER BY val rows BETWEEN unbounded preceding AND 1 preceding) lv, val FROM {0} ) ";
  private static final String QRY_DECODE_CAT_BIN_TABLE = " SELECT col, bin, val label FROM {0} ";

  // Metadata properties
  private static final String IN_NUM_BIN_TYPE = "IN_NUM_BIN_TYPE";
  private static final String IN_CAT_BIN_TYPE = "IN_CAT_BIN_TYPE";
  private static final String IN_NUM_BINS = "IN_NUM_BINS";
  private static final String IN_CAT_BINS = "IN_CAT_BINS";
  private static final String IN_LITERAL_FLAG = "IN_LITERAL_FLAG";
  private static final String IN_ROUND_NUMBER = "IN_ROUND_NUMBER";
  private static final String IN_TARGET_ATTRIBUTE_NAME = "IN_TARGET_ATTRIBUTE_NAME";
  private static final String NUM_BIN_TABLE = "NUM_BIN_TABLE";
  private static final String CAT_BIN_TABLE = "CAT_BIN_TABLE";

  /**
   * Create a binning transform with the default binning types.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 boolean isOutputAsView) throws JDMException
  {
    super(dmeConn, parentFactory, isOutputAsView);
    setTypeProperties();
  }

  /**
   * Create a binning transform over existing bin tables.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 String inputNumericalBinTable, String inputCategoricalBinTable,
                                 boolean isOutputAsView) throws JDMException
  {
    super(dmeConn, parentFactory, isOutputAsView);
    setBinTables(inputNumericalBinTable, inputCategoricalBinTable);
    setTypeProperties();
  }

  /**
   * Create a binning transform with custom bins.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 OraAttributeBins[] customBins, boolean isOutputAsView)
    throws JDMException
  {
    super(dmeConn, parentFactory, isOutputAsView);
    setCustomBins(customBins);
    setTypeProperties();
  }

  /**
   * Create a binning transform that writes custom bins into existing bin tables.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 String inputNumericalBinTable, String inputCategoricalBinTable,
                                 OraAttributeBins[] customBins, boolean isOutputAsView)
    throws JDMException
  {
    super(dmeConn, parentFactory, isOutputAsView);
    setBinTables(inputNumericalBinTable, inputCategoricalBinTable);
    setCustomBins(customBins);
    setTypeProperties();
  }

  /**
   * Create a binning transform that computes the bins from the input data.
   * Null arguments keep the defaults. The output is a view.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 Integer numberOfNumericalBins, Integer numberOfCategoricalBins,
                                 OraCategoricalBinningType catBinType,
                                 OraNumericalBinningType numBinType,
                                 String[] excludeAttributes) throws JDMException
  {
    this(dmeConn, parentFactory, numberOfNumericalBins, numberOfCategoricalBins,
         catBinType, numBinType, excludeAttributes, true);
  }

  /**
   * The same, with the output a view or a table.
   */
  public OraBinningTransformImpl(OraConnection dmeConn, OraFactory parentFactory,
                                 Integer numberOfNumericalBins, Integer numberOfCategoricalBins,
                                 OraCategoricalBinningType catBinType,
                                 OraNumericalBinningType numBinType,
                                 String[] excludeAttributes, boolean isOutputAsView)
    throws JDMException
  {
    super(dmeConn, parentFactory, isOutputAsView);
    if (numberOfNumericalBins != null)
      m_numberOfBinsForNumerical = numberOfNumericalBins.intValue();
    if (numberOfCategoricalBins != null)
      m_numberOfBinsForCategorical = numberOfCategoricalBins.intValue();
    if (catBinType != null)
      m_categoricalBinningType = catBinType;
    if (numBinType != null)
      m_numericalBinningType = numBinType;
    setExcludeColumnList(excludeAttributes);
    setTypeProperties();
  }

  private void setBinTables(String inputNumericalBinTable, String inputCategoricalBinTable)
  {
    m_bUserSuppliedTables = true;
    m_numericalBinTable = inputNumericalBinTable;
    m_categoricalBinTable = inputCategoricalBinTable;
    setTableProperties();
  }

  private void setCustomBins(OraAttributeBins[] customBins)
  {
    m_customBins = customBins;
    if (customBins != null)
    {
      m_numericalBinningType = OraNumericalBinningType.custom;
      m_categoricalBinningType = OraCategoricalBinningType.custom;
    }
  }

  private void setTypeProperties()
  {
    m_xformProperties.put(IN_NUM_BIN_TYPE, m_numericalBinningType.name());
    m_xformProperties.put(IN_CAT_BIN_TYPE, m_categoricalBinningType.name());
    m_xformProperties.put(IN_NUM_BINS, new Integer(m_numberOfBinsForNumerical));
    m_xformProperties.put(IN_CAT_BINS, new Integer(m_numberOfBinsForCategorical));
    m_xformProperties.put(IN_LITERAL_FLAG, m_literalFlag ? "Y" : "N");
    m_xformProperties.put(IN_ROUND_NUMBER, new Integer(m_round));
  }

  private void setTableProperties()
  {
    if (m_numericalBinTable != null)
      m_xformProperties.put(NUM_BIN_TABLE, m_numericalBinTable);
    if (m_categoricalBinTable != null)
      m_xformProperties.put(CAT_BIN_TABLE, m_categoricalBinTable);
  }

  public OraNumericalBinningType getNumericalBinningType()
  {
    return m_numericalBinningType;
  }

  public void setNumericalBinningType(OraNumericalBinningType numBinType)
  {
    m_numericalBinningType = numBinType;
    m_xformProperties.put(IN_NUM_BIN_TYPE, m_numericalBinningType.name());
  }

  public OraCategoricalBinningType getCategoricalBinningType()
  {
    return m_categoricalBinningType;
  }

  public void setCategoricalBinningType(OraCategoricalBinningType catBinType)
  {
    m_categoricalBinningType = catBinType;
    m_xformProperties.put(IN_CAT_BIN_TYPE, m_categoricalBinningType.name());
  }

  public int getNumberOfBinsForNumerical()
  {
    return m_numberOfBinsForNumerical;
  }

  public void setNumberOfBinsForNumerical(int numberOfBins)
  {
    m_numberOfBinsForNumerical = numberOfBins;
    m_xformProperties.put(IN_NUM_BINS, new Integer(numberOfBins));
  }

  public int getNumberOfBinsForCategorical()
  {
    return m_numberOfBinsForCategorical;
  }

  public void setNumberOfBinsForCategorical(int numberOfBins)
  {
    m_numberOfBinsForCategorical = numberOfBins;
    m_xformProperties.put(IN_CAT_BINS, new Integer(numberOfBins));
  }

  public String getNumericalBinTable()
  {
    return m_numericalBinTable;
  }

  public String getCategoricalBinTable()
  {
    return m_categoricalBinTable;
  }

  /**
   * Return name of table containing settings data
   * stored in the database: the numerical bin table.
   */
  public String getSettingsTable1()
  {
    return m_numericalBinTable;
  }

  /**
   * Return name of table containing more settings
   * stored in the database, that follow settingsTable1: the categorical bin table.
   */
  public String getSettingsTable2()
  {
    return m_categoricalBinTable;
  }

  public void setLiteralFlag(boolean isLiteral)
  {
    m_literalFlag = isLiteral;
    m_xformProperties.put(IN_LITERAL_FLAG, m_literalFlag ? "Y" : "N");
  }

  public boolean getLiteralFlag()
  {
    return m_literalFlag;
  }

  public void setRound(int round)
  {
    m_round = round;
    m_xformProperties.put(IN_ROUND_NUMBER, new Integer(round));
  }

  public int getRound()
  {
    return m_round;
  }

  /**
   * Sets the target attribute, which is not binned.
   */
  public void setTargetAttributeName(String colName) throws JDMException
  {
    if (colName == null)
    {
      m_xformProperties.remove(IN_TARGET_ATTRIBUTE_NAME);
    }
    else
    {
      getValidationHandler().validateTableColumnName(colName, "colName");
      m_xformProperties.put(IN_TARGET_ATTRIBUTE_NAME, colName);
    }
    m_targetAttributeName = colName;
  }

  public String getTargetAttributeName()
  {
    return m_targetAttributeName;
  }

  /**
   * Return a string representation of this object's type.
   * @return A string representation of this object's type.
   */
  public String getType()
  {
    return BINNING_XFORM;
  }

  /**
   * Returns the bins of this transform: the custom bins if there are any,
   * otherwise the contents of the bin tables if they are known, otherwise
   * the bins computed from the input data. Numerical bins come first.
   */
  public OraAttributeBins[] getBins()
  {
    if (m_customBins != null)
      return m_customBins;

    Vector bins = new Vector();
    try
    {
      Connection dbConn = getDatabaseConnection();
      if (m_numericalBinTable != null || m_categoricalBinTable != null)
      {
        if (m_numericalBinTable != null)
          readNumericalBins(dbConn, m_numericalBinTable, bins);
        if (m_categoricalBinTable != null)
          readCategoricalBins(dbConn, m_categoricalBinTable, bins);
      }
      else
      {
        OraAttributeBins[] computed = computeBinsFromData();
        for (int i = 0; i < computed.length; i++)
          bins.add(computed[i]);
      }
    }
    catch (SQLException sqlExp)
    {
      createRuntimeException(OraJDMBundleKeys.JDMR_RUNTIME_GENERIC_ERROR, null, sqlExp);
    }
    return (OraAttributeBins[]) bins.toArray(new OraAttributeBins[bins.size()]);
  }

  /**
   * Creates the bin tables, named after the transformation, unless they were given.
   */
  protected void createTransformationTable(OraConnection dmeConn, String name)
    throws SQLException
  {
    if (m_bUserSuppliedTables)
      return;
    Connection dbConn = dmeConn.getDatabaseConnection();
    m_numericalBinTable = getSuffixedTableName(name, NUM_BIN_SUFFIX);
    m_categoricalBinTable = getSuffixedTableName(name, CAT_BIN_SUFFIX);
    OraSQLUtils.execSql(dbConn,
        OraStringUtils.getReplacedString(CREATE_NUM_BIN_TABLE, "bin_table", m_numericalBinTable),
        dmeConn.getLogger());
    OraSQLUtils.execSql(dbConn,
        OraStringUtils.getReplacedString(CREATE_CAT_BIN_TABLE, "bin_table", m_categoricalBinTable),
        dmeConn.getLogger());
    setTableProperties();
  }

  /**
   * Writes the custom bins, or the bins computed from the input data, into the
   * bin tables. Given bin tables get only the custom bins.
   */
  protected void populateTransformationTables(OraConnection dmeConn, String name)
    throws SQLException
  {
    OraAttributeBins[] bins = m_customBins;
    if (bins == null)
    {
      if (m_bUserSuppliedTables)
        return;
      bins = computeBinsFromData();
    }
    Connection dbConn = dmeConn.getDatabaseConnection();
    Vector numBins = new Vector();
    Vector catBins = new Vector();
    for (int i = 0; i < bins.length; i++)
    {
      if (bins[i] instanceof OraNumericalAttributeBins)
        numBins.add(bins[i]);
      else if (bins[i] instanceof OraCategoricalAttributeBins)
        catBins.add(bins[i]);
    }
    if (m_numericalBinTable != null && numBins.size() > 0)
      insertBins(dbConn, m_numericalBinTable, numBins);
    if (m_categoricalBinTable != null && catBins.size() > 0)
      insertBins(dbConn, m_categoricalBinTable, catBins);
  }

  protected void cleanXformSpecificObjects(OraConnection dmeConn, String name)
  {
    if (!m_bUserSuppliedTables)
    {
      dropTable(getSuffixedTableName(name, NUM_BIN_SUFFIX));
      dropTable(getSuffixedTableName(name, CAT_BIN_SUFFIX));
    }
  }

  /**
   * Computes the bins of the columns of the input data by the binning types:
   * numbers for the numerical columns, characters for the categorical ones.
   * Excluded columns and the target are left out; if there is an include
   * list, only its columns are binned.
   */
  private OraAttributeBins[] computeBinsFromData() throws SQLException
  {
    OraConnection dmeConn = getConnection();
    String inputData = m_transformationInputData.getURI();
    Vector numNames = new Vector();
    Vector catNames = new Vector();

    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = dmeConn.getDatabaseConnection().createStatement();
      rs = stmt.executeQuery("SELECT * FROM " + inputData + " WHERE 1 = 0");
      ResultSetMetaData metaData = rs.getMetaData();
      for (int i = 1; i <= metaData.getColumnCount(); i++)
      {
        String colName = metaData.getColumnName(i);
        if (!isColumnBinned(colName))
          continue;
        // A name the database keeps in mixed case or with other characters is quoted.
        if (!colName.matches("[A-Z][A-Z0-9_$#]*"))
          colName = "\"" + colName + "\"";
        switch (metaData.getColumnType(i))
        {
          case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.BIGINT:
          case Types.SMALLINT: case Types.TINYINT: case Types.DOUBLE: case Types.FLOAT:
          case Types.REAL:
            numNames.add(colName);
            break;
          case Types.CHAR: case Types.VARCHAR: case Types.NCHAR: case Types.NVARCHAR:
          case Types.LONGVARCHAR: case Types.LONGNVARCHAR:
            catNames.add(colName);
            break;
          default:
            break;
        }
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException sqlExp) { }
    }

    Vector bins = new Vector();
    if (numNames.size() > 0)
    {
      Vector numBins = new Vector();
      for (int i = 0; i < numNames.size(); i++)
        numBins.add(new Integer(m_numberOfBinsForNumerical));

      OraNumericalAttributeBins[] attrBins = null;
      if (m_numericalBinningType.equals(OraNumericalBinningType.quantile))
        attrBins = quantileBinning(dmeConn, inputData, numNames, numBins);
      else if (m_numericalBinningType.equals(OraNumericalBinningType.auto_equi_width))
        attrBins = equalWidthBinning(dmeConn.getDatabaseConnection(), inputData, numNames, numBins, m_round, true);
      else if (m_numericalBinningType.equals(OraNumericalBinningType.equi_width) ||
               m_numericalBinningType.equals(OraNumericalBinningType.systemDefault))
        attrBins = equalWidthBinning(dmeConn.getDatabaseConnection(), inputData, numNames, numBins, m_round, false);
      else if (m_numericalBinningType.equals(OraNumericalBinningType.supervised))
        unsupported("OraNumericalBinningType.supervised");

      if (attrBins != null)
        for (int i = 0; i < attrBins.length; i++)
          bins.add(attrBins[i]);
    }
    if (catNames.size() > 0)
    {
      Vector catBins = new Vector();
      for (int i = 0; i < catNames.size(); i++)
        catBins.add(new Integer(m_numberOfBinsForCategorical));

      OraCategoricalAttributeBins[] attrBins = null;
      if (m_categoricalBinningType.equals(OraCategoricalBinningType.top_n) ||
          m_categoricalBinningType.equals(OraCategoricalBinningType.systemDefault))
        attrBins = topNBinning(dmeConn, inputData, catNames, catBins);
      else if (m_categoricalBinningType.equals(OraCategoricalBinningType.supervised))
        unsupported("OraCategoricalBinningType.supervised");

      if (attrBins != null)
        for (int i = 0; i < attrBins.length; i++)
          bins.add(attrBins[i]);
    }
    return (OraAttributeBins[]) bins.toArray(new OraAttributeBins[bins.size()]);
  }

  private boolean isColumnBinned(String colName)
  {
    if (m_targetAttributeName != null && isSameColumn(m_targetAttributeName, colName))
      return false;
    String[] excluded = getExcludeColumnList();
    if (excluded != null)
    {
      for (int i = 0; i < excluded.length; i++)
        if (isSameColumn(excluded[i], colName))
          return false;
    }
    String[] included = getIncludeColumnList();
    if (included != null)
    {
      for (int i = 0; i < included.length; i++)
        if (isSameColumn(included[i], colName))
          return true;
      return false;
    }
    return true;
  }

  /**
   * A quoted name keeps its case, an unquoted one is compared ignoring case.
   */
  private static boolean isSameColumn(String name, String colName)
  {
    if (name.startsWith("\""))
      return OraStringUtils.trimDoubleQuotes(name).equals(colName);
    return name.equalsIgnoreCase(colName);
  }

  /**
   * The column name as the database keeps it: unquoted names in upper case.
   */
  private static String getColumnName(String name)
  {
    if (name.startsWith("\""))
      return OraStringUtils.trimDoubleQuotes(name);
    return name.toUpperCase();
  }

  /**
   * Equal width binning: each column's range from its minimum to its maximum
   * is cut into bins of the same width.
   * @param dmeConn The connection
   * @param inputDataURI The data table
   * @param names Vector of the column names (String)
   * @param bins Vector of the numbers of bins (Integer), one per column
   * @return the bins of each column that has values
   */
  public static OraNumericalAttributeBins[] equalWidthBinning(OraConnection dmeConn,
    String inputDataURI, Vector names, Vector bins) throws SQLException
  {
    return equalWidthBinning(dmeConn.getDatabaseConnection(), inputDataURI, names, bins, 0, false);
  }

  /**
   * With autoBins the number of bins of a column is at most the given one,
   * and lower for few values: log2(number of values) + 1, rounded up.
   * Inner bounds are rounded to round significant digits if round is positive.
   */
  private static OraNumericalAttributeBins[] equalWidthBinning(Connection dbConn,
    String inputDataURI, Vector names, Vector bins, int round, boolean autoBins)
    throws SQLException
  {
    Vector result = new Vector();
    for (int ni = 0; ni < names.size(); ni++)
    {
      String name = (String)names.get(ni);
      int numberOfBins = ((Integer)bins.get(ni)).intValue();
      String qry = OraStringUtils.getReplacedString(QRY_EQUAL_WIDTH, "<col>", name);
      qry = OraStringUtils.getReplacedString(qry, "<data>", inputDataURI);

      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = dbConn.createStatement();
        rs = stmt.executeQuery(qry);
        if (!rs.next() || rs.getLong("NUM_VAL") == 0)
          continue;
        double min = rs.getDouble("MIN_VAL");
        double max = rs.getDouble("MAX_VAL");
        long count = rs.getLong("NUM_VAL");

        if (autoBins)
        {
          int sturges = (int)Math.ceil(Math.log(count) / Math.log(2) + 1);
          if (sturges < numberOfBins)
            numberOfBins = sturges;
        }
        // A column of one value makes one bin.
        if (max == min || numberOfBins < 1)
          numberOfBins = 1;

        OraNumericalAttributeBinsImpl attrBins = new OraNumericalAttributeBinsImpl(name);
        double width = (max - min) / numberOfBins;
        double lower = min;
        for (int bin = 1; bin <= numberOfBins; bin++)
        {
          double upper = (bin == numberOfBins) ? max : roundValue(min + bin * width, round);
          attrBins.addBin(new OraNumericalBin(String.valueOf(bin), lower, upper));
          lower = upper;
        }
        result.add(attrBins);
      }
      finally
      {
        try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
        try { if (stmt != null) stmt.close(); } catch (SQLException sqlExp) { }
      }
    }
    return (OraNumericalAttributeBins[])
      result.toArray(new OraNumericalAttributeBins[result.size()]);
  }

  private static double roundValue(double value, int round)
  {
    if (round <= 0)
      return value;
    return new BigDecimal(value).round(new MathContext(round)).doubleValue();
  }

  /**
   * Quantile binning: each column's values are sorted and cut into bins of
   * about the same number of values. Equal values stay in one bin, so a column
   * with many equal values may get fewer bins.
   * @param dmeConn The connection
   * @param inputDataURI The data table
   * @param names Vector of the column names (String)
   * @param bins Vector of the numbers of bins (Integer), one per column
   * @return the bins of each column that has values
   */
  public static OraNumericalAttributeBins[] quantileBinning(OraConnection dmeConn,
    String inputDataURI, Vector names, Vector bins) throws SQLException
  {
    Connection dbConn = dmeConn.getDatabaseConnection();
    Vector result = new Vector();
    for (int ni = 0; ni < names.size(); ni++)
    {
      String name = (String)names.get(ni);
      String qry = OraStringUtils.getReplacedString(QRY_QUANTILE, "<col>", name);
      qry = OraStringUtils.getReplacedString(qry, "<data>", inputDataURI);

      PreparedStatement pStmt = null;
      ResultSet rs = null;
      try
      {
        pStmt = dbConn.prepareStatement(qry);
        pStmt.setInt(1, ((Integer)bins.get(ni)).intValue());
        rs = pStmt.executeQuery();

        OraNumericalAttributeBinsImpl attrBins = new OraNumericalAttributeBinsImpl(name);
        int binId = 0;
        double lower = 0;
        while (rs.next())
        {
          double min = rs.getDouble("MIN_VAL");
          double max = rs.getDouble("MAX_VAL");
          if (binId == 0)
            lower = min;
          else if (max == lower)
            continue;
          binId++;
          attrBins.addBin(new OraNumericalBin(String.valueOf(binId), lower, max));
          lower = max;
        }
        if (binId > 0)
          result.add(attrBins);
      }
      finally
      {
        try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
        try { if (pStmt != null) pStmt.close(); } catch (SQLException sqlExp) { }
      }
    }
    return (OraNumericalAttributeBins[])
      result.toArray(new OraNumericalAttributeBins[result.size()]);
  }

  /**
   * Top N binning: each of the N most frequent values of a column gets its own
   * bin, the most frequent one bin '1'. Values of the same frequency are taken
   * in their order.
   * @param dmeConn The connection
   * @param inputDataURI The data table
   * @param names Vector of the column names (String)
   * @param bins Vector of the numbers of bins N (Integer), one per column
   * @return the bins of each column that has values
   */
  public static OraCategoricalAttributeBins[] topNBinning(OraConnection dmeConn,
    String inputDataURI, Vector names, Vector bins) throws SQLException
  {
    Connection dbConn = dmeConn.getDatabaseConnection();
    Vector result = new Vector();
    for (int ni = 0; ni < names.size(); ni++)
    {
      String name = (String)names.get(ni);
      int numberOfBins = ((Integer)bins.get(ni)).intValue();
      String qry = OraStringUtils.getReplacedString(QRY_TOP_N, "<col>", name);
      qry = OraStringUtils.getReplacedString(qry, "<data>", inputDataURI);

      Statement stmt = null;
      ResultSet rs = null;
      try
      {
        stmt = dbConn.createStatement();
        rs = stmt.executeQuery(qry);

        OraCategoricalAttributeBinsImpl attrBins = new OraCategoricalAttributeBinsImpl(name);
        int binId = 0;
        while (binId < numberOfBins && rs.next())
        {
          binId++;
          attrBins.addBin(new OraCategoricalBin(String.valueOf(binId),
                                                new String[] { rs.getString(1) }));
        }
        if (binId > 0)
          result.add(attrBins);
      }
      finally
      {
        try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
        try { if (stmt != null) stmt.close(); } catch (SQLException sqlExp) { }
      }
    }
    return (OraCategoricalAttributeBins[])
      result.toArray(new OraCategoricalAttributeBins[result.size()]);
  }

  /**
   * Writes bins into a bin table. A numerical attribute gets the lower bound of
   * its first bin without a bin identifier, then the upper bound of each bin
   * with its identifier; a categorical attribute one row for each category of
   * each bin.
   */
  private static void insertBins(Connection dbConn, String binTable, Vector attrBins)
    throws SQLException
  {
    PreparedStatement pStmt = null;
    try
    {
      pStmt = dbConn.prepareStatement(
        OraStringUtils.getReplacedString(INSERT_BIN_TABLE, "bin_table", binTable));
      for (int ni = 0; ni < attrBins.size(); ni++)
      {
        OraAttributeBins attr = (OraAttributeBins)attrBins.get(ni);
        String colName = getColumnName(attr.getAttributeName());
        if (attr instanceof OraNumericalAttributeBins)
        {
          OraNumericalBin[] bins = ((OraNumericalAttributeBins)attr).getBins();
          if (bins.length > 0)
            addBinRow(pStmt, colName, new BigDecimal(Double.toString(bins[0].getLowerBound())), null);
          for (int i = 0; i < bins.length; i++)
            addBinRow(pStmt, colName, new BigDecimal(Double.toString(bins[i].getUpperBound())),
                      bins[i].getBinID());
        }
        else
        {
          OraCategoricalBin[] bins = ((OraCategoricalAttributeBins)attr).getBins();
          for (int i = 0; i < bins.length; i++)
          {
            String[] categories = bins[i].getCategories();
            for (int ci = 0; categories != null && ci < categories.length; ci++)
              addBinRow(pStmt, colName, categories[ci], bins[i].getBinID());
          }
        }
      }
      pStmt.executeBatch();
      dbConn.commit();
    }
    finally
    {
      if (pStmt != null)
      {
        try { pStmt.close(); } catch (SQLException sqlExp) { }
      }
    }
  }

  private static void addBinRow(PreparedStatement pStmt, String colName, Object val, String bin)
    throws SQLException
  {
    pStmt.setString(1, colName);
    pStmt.setNull(2, Types.VARCHAR);
    pStmt.setObject(3, val);
    if (bin == null)
      pStmt.setNull(4, Types.VARCHAR);
    else
      pStmt.setString(4, bin);
    pStmt.addBatch();
  }

  /**
   * Reads the numerical bins of a bin table, one OraNumericalAttributeBins per column.
   */
  private static void readNumericalBins(Connection dbConn, String binTable, Vector result)
    throws SQLException
  {
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = dbConn.createStatement();
      rs = stmt.executeQuery(
        OraStringUtils.getReplacedString(QRY_NUM_BIN_TABLE, "bin_table", binTable));
      String currentCol = null;
      OraNumericalAttributeBinsImpl attrBins = null;
      double lower = 0;
      while (rs.next())
      {
        String col = rs.getString(1);
        double val = rs.getDouble(2);
        String bin = rs.getString(3);
        if (!col.equals(currentCol))
        {
          currentCol = col;
          attrBins = new OraNumericalAttributeBinsImpl(col);
          result.add(attrBins);
          // A column without a lower bound row starts its first bin at its first bound.
          lower = val;
        }
        if (bin != null)
          attrBins.addBin(new OraNumericalBin(bin, lower, val));
        lower = val;
      }
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException sqlExp) { }
    }
  }

  /**
   * Reads the categorical bins of a bin table, one OraCategoricalAttributeBins per column.
   */
  private static void readCategoricalBins(Connection dbConn, String binTable, Vector result)
    throws SQLException
  {
    Statement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = dbConn.createStatement();
      rs = stmt.executeQuery(
        OraStringUtils.getReplacedString(QRY_CAT_BIN_TABLE, "bin_table", binTable));
      String currentCol = null;
      String currentBin = null;
      OraCategoricalAttributeBinsImpl attrBins = null;
      Vector categories = new Vector();
      while (rs.next())
      {
        String col = rs.getString(1);
        String val = rs.getString(2);
        String bin = rs.getString(3);
        boolean newCol = !col.equals(currentCol);
        if (newCol || (bin == null ? currentBin != null : !bin.equals(currentBin)))
        {
          if (attrBins != null && categories.size() > 0)
            attrBins.addBin(new OraCategoricalBin(currentBin,
              (String[]) categories.toArray(new String[categories.size()])));
          categories.clear();
          currentBin = bin;
        }
        if (newCol)
        {
          currentCol = col;
          attrBins = new OraCategoricalAttributeBinsImpl(col);
          result.add(attrBins);
        }
        categories.add(val);
      }
      if (attrBins != null && categories.size() > 0)
        attrBins.addBin(new OraCategoricalBin(currentBin,
          (String[]) categories.toArray(new String[categories.size()])));
    }
    finally
    {
      try { if (rs != null) rs.close(); } catch (SQLException sqlExp) { }
      try { if (stmt != null) stmt.close(); } catch (SQLException sqlExp) { }
    }
  }

  /**
   * Get the unbinning clause: the select of a label view with the columns
   * col, bin and label over the bin tables, used to show bin labels instead
   * of bin identifiers in model details.
   * @param catBinTable The categorical bin table, may be null
   * @param numBinTable The numerical bin table, may be null
   * @return the select of the label view
   */
  public static String getUnbinningClause(String catBinTable, String numBinTable)
  {
    String qry = "";
    if (numBinTable != null)
    {
      qry += OraStringUtils.getReplacedString(QRY_DECODE_NUM_BIN_TABLE, "{0}", numBinTable);
      if (catBinTable != null)
        qry += " UNION ALL ";
    }
    if (catBinTable != null)
      qry += OraStringUtils.getReplacedString(QRY_DECODE_CAT_BIN_TABLE, "{0}", catBinTable);
    return qry;
  }
}
