/*
 * Runs the example program's main method against the database named by the jdm.url system property
 * and checks the lines it prints, one assertion per step of the example.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Runs the README's example on a database of its own and checks what it prints.
 */
public class ExampleTest {
  @Test
  public void exampleRunsEveryJob() throws Exception {
    System.setProperty("jdm.url", "jdbc:oracle:thin:@localhost:1521:example");
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush is on, so every println lands in buf before main returns.
    System.setOut(new PrintStream(buf, true));
    try {
      JdmExample.main(new String[0]);
    } finally {
      System.setOut(out);
      System.clearProperty("jdm.url");
    }
    String printed = buf.toString();
    // Echoes the captured output to the real stdout so it stays visible in the test log.
    out.print(printed);
    // Each assertion passes the whole output as its message, so a failure shows everything main
    // printed.
    assertTrue(printed.contains("Data sets: [CUST_PDS]"), printed);
    assertTrue(printed.contains("JNDI reference rebuilt a working factory"), printed);
    assertTrue(printed.contains("Build: success"), printed);
    assertTrue(printed.contains("Model NB_MODEL: classification, naiveBayes, attributes 2, target values [NO, YES]"), printed);
    assertTrue(printed.contains("Details: {}"), printed);
    assertTrue(printed.contains("Apply: success"), printed);
    assertTrue(printed.contains("Metrics of NB_MODEL from task NB_TEST"), printed);
    assertTrue(printed.contains("Import: success, models [NB_MODEL, NB_MODEL_OLD]"), printed);
    assertTrue(printed.contains("Normalize: success, AGE shift 22.0 scale 36.0"), printed);
  }
}
