/*
 * Checks TextTemplate's placeholder replacements, chained one over another, and its switch between
 * day and hour text for a duration in milliseconds.
 */
package org.brilaria.gete;

import static org.junit.Assert.assertEquals;

import org.brilaria.gete.message.TextTemplate;
import org.junit.Test;

/** Template text: placeholders and the hours/days switch. */
public class TextTemplateTest {

  @Test
  public void fillsPlaceholdersAndShowsHoursBelowADay() {
    // 90,000,000 ms is 25 hours and shows as 1 day; 84,600,000 ms is 23.5 hours, below a day, and
    // shows as 24 hours.
    assertEquals("1天未清理", TextTemplate.replaceTime("*t*未清理", 90_000_000L));
    assertEquals("24小时", TextTemplate.replaceTime("*t*", 84_600_000L));
    // Both percent values drop the fraction: 30.5 gives 30 and 69.5 gives 69.
    assertEquals("30% / 69%", TextTemplate.replaceNegativePercent(TextTemplate.replacePercent("*p*% / *-p*%", 30.5f), 69.5f));
    assertEquals("微信 3 次 7", TextTemplate.replaceDays(TextTemplate.replaceCount(TextTemplate.replaceString("*s* *c* 次 *d*", "微信"), 3), 7));
    assertEquals("no placeholder", TextTemplate.replaceDays("no placeholder", 5));
  }
}
