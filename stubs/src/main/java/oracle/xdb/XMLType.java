/* Stand-in for the database's XML value type: holds the XML text; getDocument() parses it into a
 * DOM document, normalized as the database's XML type returns it: the whitespace-only text between
 * elements (indentation) is dropped. Serializable, so a Java function of the stand-in database can
 * return it and ResultSet.getObject hands it back as this class. */
package oracle.xdb;

import java.io.Serializable;
import java.io.StringReader;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLType implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String m_xml;

  public XMLType(String xml)
  {
    m_xml = xml;
  }

  /**
   * Parses the XML text.
   * @return the DOM document
   * @throws SQLException if the text is not well-formed XML
   */
  public Document getDocument() throws SQLException
  {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(m_xml)));
      dropWhitespace(doc.getDocumentElement());
      return doc;
    } catch (Exception parseExp) {
      SQLException sqlExp = new SQLException("Invalid XML: " + parseExp.getMessage());
      sqlExp.initCause(parseExp);
      throw sqlExp;
    }
  }

  /** Removes the whitespace-only text nodes of an element that has element children, recursively. */
  private static void dropWhitespace(Node node)
  {
    boolean elements = false;
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
      elements |= child.getNodeType() == Node.ELEMENT_NODE;
    for (Node child = node.getFirstChild(); child != null; ) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.ELEMENT_NODE)
        dropWhitespace(child);
      else if (elements && child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
        node.removeChild(child);
      child = next;
    }
  }
}
