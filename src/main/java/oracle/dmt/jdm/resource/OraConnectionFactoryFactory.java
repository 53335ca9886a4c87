package oracle.dmt.jdm.resource;

import java.util.Hashtable;
import java.util.Locale;

import javax.datamining.resource.ConnectionSpec;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * JNDI object factory named by OraConnectionFactory.getReference(). It rebuilds an
 * OraConnectionFactory from the address entries written by addRefProperties: url, userName,
 * passWord and, when a locale was set, localeLanguage, localeCountry and localeVariant.
 */
public class OraConnectionFactoryFactory implements ObjectFactory
{
  public OraConnectionFactoryFactory()
  {
  }

  /**
   * Creates the connection factory described by a reference.
   *
   * @param obj the reference
   * @param name name of the object relative to nameCtx, not used
   * @param nameCtx context of the name, not used
   * @param environment environment of the lookup, not used
   * @return the connection factory, or null when obj is not a reference to one
   * @throws Exception if the factory cannot be created
   */
  public Object getObjectInstance(Object obj, Name name, Context nameCtx,
                                  Hashtable environment)
    throws Exception
  {
    if (!(obj instanceof Reference))
    {
      return null;
    }
    Reference ref = (Reference) obj;
    if (!OraConnectionFactory.class.getName().equals(ref.getClassName()))
    {
      return null;
    }

    OraConnectionFactory factory = new OraConnectionFactory();
    // A reference written without a connection spec carries no address entries.
    String url = getAddress(ref, "url");
    if (url != null)
    {
      ConnectionSpec spec = factory.getConnectionSpec();
      spec.setURI(url);
      spec.setName(getAddress(ref, "userName"));
      String passWord = getAddress(ref, "passWord");
      if (passWord != null)
      {
        spec.setPassword(passWord);
      }
      String language = getAddress(ref, "localeLanguage");
      if (language != null)
      {
        String country = getAddress(ref, "localeCountry");
        String variant = getAddress(ref, "localeVariant");
        spec.setLocale(new Locale(language,
                                  (country == null) ? "" : country,
                                  (variant == null) ? "" : variant));
      }
      factory.setConnectionSpec(spec);
    }
    return factory;
  }

  /**
   * Returns the content of the address entry of the given type, null if there is none.
   */
  private static String getAddress(Reference ref, String addrType)
  {
    RefAddr addr = ref.get(addrType);
    return (addr == null) ? null : (String) addr.getContent();
  }
}
