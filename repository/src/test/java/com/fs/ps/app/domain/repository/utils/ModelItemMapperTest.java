/*
 * Checks how ModelItemMapper turns comma-separated text into lists and sets of text and numbers.
 */
package com.fs.ps.app.domain.repository.utils;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class ModelItemMapperTest {

    @Test
    void commaSeparatedTextBecomesListsAndSets() {
        // Empty pieces are dropped, including the ones at the end.
        assertThat(ModelItemMapper.commaSeparatedToStringList("a,b,,")).containsExactly("a", "b");
        // Lists keep the order of the input rather than sorting it.
        assertThat(ModelItemMapper.commaSeparatedToLongList("3,1")).containsExactly(3L, 1L);
        // Sets remove duplicates, so "x,y,x" gives two entries.
        assertThat(ModelItemMapper.commaSeparatedToStringSet("x,y,x")).containsOnly("x", "y");
        assertThat(ModelItemMapper.commaSeparatedToLongSet("3,3,4")).containsOnly(3L, 4L);
        // Null input gives null, not an empty list.
        assertThat(ModelItemMapper.commaSeparatedToLongList(null)).isNull();
        // Pieces are not trimmed, so " 2" fails to parse as a number.
        assertThatThrownBy(() -> ModelItemMapper.commaSeparatedToLongList("1, 2")).isInstanceOf(NumberFormatException.class);
    }
}
