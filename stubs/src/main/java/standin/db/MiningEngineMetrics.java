/* Stand-in for the mining engine's test program JDM_TEST_PROGRAM (see MiningEngine): writes the
 * test-metrics table TEST_METRICS_NAME (METRIC_NAME, METRIC_VARCHAR_VALUE, METRIC_NUM_VALUE,
 * comment TM_<function>[;Description:<text>]) and, for classification, the confusion matrix
 * (ACTUAL_TARGET_VALUE, PREDICTED_TARGET_VALUE, VALUE), lift (QUANTILE_NUMBER .. GAIN_CUMULATIVE,
 * TARGET_VALUE) and ROC (PROBABILITY .. FALSE_POSITIVE_FRACTION, TARGET_VALUE) tables named by
 * CFM_NAME, LFT_NAME and ROC_NAME.
 *
 * Testing a model (MODEL_NAME given) scores with the engine's predictions, which the stand-in leaves
 * null (as its apply does): the accuracy counts no hit, the confusion matrix has no rows (no
 * predicted value), lift and ROC rank every case alike (no probability for the positive value), so
 * the area under the curve is that of no ranking, and the regression errors are null. A
 * test-metrics task (no model) reads actual values (ACTUAL_TARGET_COLUMN_NAME), predictions
 * (SCORE_COLUMN_NAME) and their probabilities (SCORE_CRITERION_COLUMN_NAME) from its data, and
 * everything is counted for real.
 * Lift and ROC rank the cases by the probability of the positive target value (POSITIVE_TARGET_VALUE,
 * else the least frequent actual value): the probability given where it is the predicted value, one
 * minus it elsewhere. Lift quantiles split the ranked cases evenly (the first holds the most
 * probable); ROC has a row for each distinct probability, cases at or above it counted positive. */
package standin.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.db.MiningEngine.*;

class MiningEngineMetrics
{
  static void test(Connection c, Map a) throws SQLException
  {
    String function = arg(a, "MINING_FUNCTION");
    String model = unquote(arg(a, "MODEL_NAME"));
    String schema = schema(c, arg(a, "DATA_SCHEMA_NAME"));
    String data = ref(schema, ident(arg(a, "DATA_TABLE_NAME")));
    List cols = columns(c, schema, ident(arg(a, "DATA_TABLE_NAME")));
    String actual;
    String predicted = null;
    String criterion = null;
    if (model != null) {
      checkModelExists(c, model);
      String[] target = target(c, model);
      if (target == null)
        throw new SQLException("model " + model + " has no target");
      actual = column(cols, q(target[0]));
    } else {
      actual = column(cols, arg(a, "ACTUAL_TARGET_COLUMN_NAME"));
      predicted = column(cols, arg(a, "SCORE_COLUMN_NAME"));
      criterion = column(cols, arg(a, "SCORE_CRITERION_COLUMN_NAME"));
    }
    String actualCol = q(actual);
    // without predictions the predicted column takes the actual column's type and no value
    // (NULLIF, as H2 types a CASE that is never true as NULL, a column that holds no value)
    String predictedCol = predicted != null ? q(predicted) :
      "NULLIF(" + actualCol + ", " + actualCol + ")";

    String metrics = ident(arg(a, "TEST_METRICS_NAME"));
    String description = arg(a, "TEST_METRICS_DESCRIPTION");
    createTable(c, a, c.getSchema(), metrics, "METRIC_NAME VARCHAR2(30), METRIC_VARCHAR_VALUE " +
                "VARCHAR2(4000), METRIC_NUM_VALUE NUMBER");
    update(c, "COMMENT ON TABLE " + q(metrics) + " IS " + StandInDatabase.quoteLiteral(
           "TM_" + function.toLowerCase(Locale.ROOT) +
           (description == null ? "" : ";Description:" + description)), null);
    metric(c, metrics, "MODEL_NAME", model, null);
    metric(c, metrics, "TEST_DATA_NAME", arg(a, "PDS_NAME"), null);
    metric(c, metrics, "MINING_FUNCTION", function, null);
    metric(c, metrics, "TARGET_ATTRIBUTE", actual, null);

    if ("REGRESSION".equals(function)) {
      Object[] row = (Object[])query(c, "SELECT AVG(A), AVG(P), AVG(ABS(A - P)), SQRT(AVG((A - P) * " +
        "(A - P))), 1 - SUM((A - P) * (A - P)) / NULLIF(SUM((A - M) * (A - M)), 0) FROM (SELECT " +
        actualCol + " AS A, " + predictedCol + " AS P, AVG(" + actualCol + ") OVER () AS M FROM " +
        data + ") T").get(0);
      String[] names = {"MEAN_ACTUAL_VALUE", "MEAN_PREDICTED_VALUE", "MEAN_ABSOLUTE_ERROR",
                        "ROOT_MEAN_SQ_ERROR", "R_SQUARED"};
      for (int i = 0; i < names.length; i++)
        metric(c, metrics, names[i], null, row[i]);
      return;
    }

    // classification
    String positive = arg(a, "POSITIVE_TARGET_VALUE");
    if (positive == null) {
      List least = query(c, "SELECT " + actualCol + " FROM " + data + " WHERE " + actualCol +
                         " IS NOT NULL GROUP BY " + actualCol + " ORDER BY COUNT(*), 1");
      positive = least.isEmpty() ? null : text(((Object[])least.get(0))[0]);
    }
    metric(c, metrics, "POSITIVE_TARGET_VALUE", positive, null);
    metric(c, metrics, "ACCURACY", null,
           ((Object[])query(c, "SELECT CAST(SUM(CASE WHEN " + actualCol + " = " + predictedCol +
                            " THEN 1 ELSE 0 END) AS DOUBLE PRECISION) / NULLIF(COUNT(*), 0) " +
                            "FROM " + data).get(0))[0]);
    if ("Y".equals(arg(a, "COMPUTE_CONFUSION_MATRIX"))) {
      String cfm = ident(arg(a, "CFM_NAME"));
      createOutput(c, a, c.getSchema(), cfm, false, "SELECT " + actualCol +
                   " AS ACTUAL_TARGET_VALUE, " + predictedCol + " AS PREDICTED_TARGET_VALUE, " +
                   "COUNT(*) AS VALUE FROM " + data + (predicted == null ? " WHERE 1 = 0" : "") +
                   " GROUP BY " + actualCol + ", " + predictedCol);
      metric(c, metrics, "CONFUSION_MATRIX_TABLE", arg(a, "CFM_NAME"), null);
    }

    // the cases, {probability of the positive value, 1 when actually positive}, most probable first
    List cases = new ArrayList();
    if (positive != null) {
      List rows = query(c, "SELECT " + actualCol + ", " + predictedCol + ", " +
                        (criterion == null ? "NULL" : q(criterion)) + " FROM " + data);
      for (int i = 0; i < rows.size(); i++) {
        Object[] row = (Object[])rows.get(i);
        BigDecimal p = row[2] == null ? BigDecimal.ZERO : new BigDecimal(text(row[2]));
        // no prediction gives the positive value no probability
        cases.add(new Object[] {row[1] == null ? BigDecimal.ZERO :
                                positive.equals(text(row[1])) ? p : BigDecimal.ONE.subtract(p),
                                new Integer(positive.equals(text(row[0])) ? 1 : 0)});
      }
      Collections.sort(cases, new Comparator() {
        public int compare(Object x, Object y)
        {
          return ((BigDecimal)((Object[])y)[0]).compareTo((BigDecimal)((Object[])x)[0]);
        }
      });
    }
    int positives = 0;
    for (int i = 0; i < cases.size(); i++)
      positives += positive(cases, i);
    int n = cases.size();

    if ("Y".equals(arg(a, "COMPUTE_LIFT"))) {
      String lift = ident(arg(a, "LFT_NAME"));
      createTable(c, a, c.getSchema(), lift, "TARGET_VALUE VARCHAR2(4000), QUANTILE_NUMBER " +
                  "NUMBER, QUANTILE_TOTAL_COUNT NUMBER, QUANTILE_TARGET_COUNT NUMBER, " +
                  "PERCENTAGE_RECORDS_CUMULATIVE NUMBER, LIFT_CUMULATIVE NUMBER, " +
                  "TARGET_DENSITY_CUMULATIVE NUMBER, TARGETS_CUMULATIVE NUMBER, " +
                  "NON_TARGETS_CUMULATIVE NUMBER, LIFT_QUANTILE NUMBER, TARGET_DENSITY NUMBER, " +
                  "PROBABILITY_THRESHOLD NUMBER, GAIN_CUMULATIVE NUMBER");
      String quantiles = arg(a, "NUM_QUANTILES");
      int quantileCount = quantiles == null ? 10 : new BigDecimal(quantiles).intValue();
      double density = (double)positives / n;
      int cumCount = 0;
      int cumTargets = 0;
      for (int i = 1; i <= quantileCount && n > 0; i++) {
        int from = (i - 1) * n / quantileCount;
        int to = i * n / quantileCount;
        if (to == from)
          continue;
        int targets = 0;
        for (int k = from; k < to; k++)
          targets += positive(cases, k);
        cumCount += to - from;
        cumTargets += targets;
        update(c, "INSERT INTO " + q(lift) + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
               new Object[] {positive, i, to - from, targets, (double)cumCount / n,
                 ratio((double)cumTargets / cumCount, density), (double)cumTargets / cumCount,
                 cumTargets, cumCount - cumTargets, ratio((double)targets / (to - from), density),
                 (double)targets / (to - from), ((Object[])cases.get(to - 1))[0],
                 ratio(cumTargets, positives)});
      }
      metric(c, metrics, "LIFT_TABLE", arg(a, "LFT_NAME"), null);
    }

    if ("Y".equals(arg(a, "COMPUTE_ROC"))) {
      String roc = ident(arg(a, "ROC_NAME"));
      createTable(c, a, c.getSchema(), roc, "TARGET_VALUE VARCHAR2(4000), PROBABILITY NUMBER, " +
                  "TRUE_POSITIVES NUMBER, FALSE_NEGATIVES NUMBER, FALSE_POSITIVES NUMBER, " +
                  "TRUE_NEGATIVES NUMBER, TRUE_POSITIVE_FRACTION NUMBER, " +
                  "FALSE_POSITIVE_FRACTION NUMBER");
      // one row for each threshold: the cases at or above it are predicted positive
      Double area = null;
      if (n > 0) {
        double sum = 0;
        double lastTpf = 0;
        double lastFpf = 0;
        int tp = 0;
        for (int k = 0; k < n; k++) {
          Object[] one = (Object[])cases.get(k);
          tp += positive(cases, k);
          if (k + 1 < n && ((Object[])cases.get(k + 1))[0].equals(one[0]))
            continue;
          int fp = k + 1 - tp;
          double tpf = ratio(tp, positives);
          double fpf = ratio(fp, n - positives);
          update(c, "INSERT INTO " + q(roc) + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                 new Object[] {positive, one[0], tp, positives - tp, fp, n - positives - fp,
                               tpf, fpf});
          sum += (fpf - lastFpf) * (tpf + lastTpf) / 2;
          lastTpf = tpf;
          lastFpf = fpf;
        }
        area = new Double(sum + (1 - lastFpf) * (1 + lastTpf) / 2);
      }
      // the row for the positive value first, so that the plain one is the value kept by name
      if (area != null) {
        metric(c, metrics, "AREA_UNDER_CURVE", positive, area);
        metric(c, metrics, "AREA_UNDER_CURVE", null, area);
      }
      metric(c, metrics, "ROC_TABLE", arg(a, "ROC_NAME"), null);
    }
  }

  /** 1 when the k-th case is actually positive. */
  private static int positive(List cases, int k)
  {
    return ((Integer)((Object[])cases.get(k))[1]).intValue();
  }

  /** A ratio; 0 when the divisor is 0. */
  private static double ratio(double x, double y)
  {
    return y == 0 ? 0 : x / y;
  }

  private static void metric(Connection c, String table, String name, String text, Object number)
    throws SQLException
  {
    update(c, "INSERT INTO " + q(table) + " (METRIC_NAME, METRIC_VARCHAR_VALUE, METRIC_NUM_VALUE) " +
           "VALUES (?, ?, ?)", new Object[] {name, text, number});
  }
}
