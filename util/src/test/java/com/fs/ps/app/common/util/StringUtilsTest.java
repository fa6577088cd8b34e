/*
 * Tests StringUtils turning names into initials and minutes into decimal hours, hours-and-minutes
 * text and day fractions.
 */
package com.fs.ps.app.common.util;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class StringUtilsTest {

    @Test
    void namesAndMinutesAreFormatted() {
        assertThat(StringUtils.getAllUpperCaseLettersFromString("Project Task Model")).isEqualTo("PTM");
        assertThat(StringUtils.getUnderScoreLettersFromString("fs_task_activity_model")).isEqualTo("fstam");
        // Only the first two words give initials, and extra spaces are skipped.
        assertThat(StringUtils.getNameInitial("Ann Lee Ray")).isEqualTo("AL");
        assertThat(StringUtils.getNameInitial("Ann")).isEqualTo("A");
        assertThat(StringUtils.getNameInitial(" Ann  Lee")).isEqualTo("AL");
        assertThat(StringUtils.getNameInitial("")).isEmpty();
        // Minutes are divided by 60 to two decimals, so 20 minutes rounds to 0.33.
        assertThat(StringUtils.getTimeInHrsDecimal(90)).isEqualTo("1.50");
        assertThat(StringUtils.getTimeInHrsDecimal(20L)).isEqualTo("0.33");
        assertThat(StringUtils.getTimeInHrsDecimal((Integer) null)).isEmpty();
        // Hours don't wrap at 24: 1565 minutes is 26:05.
        assertThat(StringUtils.getTimeInHrsTime(1565)).isEqualTo("26:05");
        // 90 of 1440 minutes per day is 0.0625, and negatives give zero.
        assertThat(StringUtils.getTimeInCellHrs(90)).isEqualTo(0.0625);
        assertThat(StringUtils.getTimeInCellHrs(-5)).isZero();
    }
}
