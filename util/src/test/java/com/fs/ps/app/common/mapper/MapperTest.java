/*
 * Tests static Mapper helpers that filter a task set down to what a project set holds and map an
 * Integer to a boolean.
 */
package com.fs.ps.app.common.mapper;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class MapperTest {

    @Test
    void taskSetKeepsOnlyWhatTheProjectSetHolds() {
        assertThat(Mapper.removeUnwantedFromList(Set.of(1L, 2L, 3L), Set.of(2L, 3L, 4L))).containsOnly(2L, 3L);
        assertThat(Mapper.removeUnwantedFromStringSet(Set.of("OE", "OS"), Set.of("OS"))).containsOnly("OS");
        // A null project set keeps the whole task set, but a null task set returns null.
        assertThat(Mapper.removeUnwantedFromList(Set.of(1L), null)).containsOnly(1L);
        assertThat(Mapper.removeUnwantedFromStringSet(null, Set.of("OS"))).isNull();
    }

    @Test
    void onlyOneIsTrue() {
        assertThat(Mapper.toBoolean(1)).isTrue();
        assertThat(Mapper.toBoolean(0)).isFalse();
        assertThat(Mapper.toBoolean(null)).isFalse();
    }
}
