/* Stand-in for the database driver's INTERVAL DAY TO SECOND value. stringValue() gives the
 * "days hh:mm:ss.fraction" form, for example "1 02:03:04.5". Built from the value H2 returns for
 * such a column (org.h2.api.Interval) or from a java.time.Duration. */
package oracle.sql;

import java.time.Duration;

import org.h2.api.Interval;

public class INTERVALDS
{
  private Duration m_duration;

  public INTERVALDS(Duration duration)
  {
    m_duration = duration;
  }

  public INTERVALDS(Interval interval)
  {
    long nanos = interval.getDays() * 86400L * 1000000000L
               + interval.getHours() * 3600L * 1000000000L
               + interval.getMinutes() * 60L * 1000000000L
               + interval.getSeconds() * 1000000000L
               + interval.getNanosOfSecond();
    m_duration = Duration.ofNanos(interval.isNegative() ? -nanos : nanos);
  }

  /**
   * @return the interval as "days hh:mm:ss.fraction", with a leading "-" when negative
   */
  public String stringValue()
  {
    Duration d = m_duration.isNegative() ? m_duration.negated() : m_duration;
    StringBuffer sb = new StringBuffer();
    if (m_duration.isNegative())
      sb.append('-');
    sb.append(d.toDays()).append(' ');
    appendTwo(sb, d.toHoursPart()).append(':');
    appendTwo(sb, d.toMinutesPart()).append(':');
    appendTwo(sb, d.toSecondsPart()).append('.');
    String fraction = String.valueOf(1000000000L + d.toNanosPart()).substring(1);
    int end = fraction.length();
    while (end > 1 && fraction.charAt(end - 1) == '0')
      end--;
    sb.append(fraction, 0, end);
    return sb.toString();
  }

  private static StringBuffer appendTwo(StringBuffer sb, int value)
  {
    if (value < 10)
      sb.append('0');
    return sb.append(value);
  }
}
