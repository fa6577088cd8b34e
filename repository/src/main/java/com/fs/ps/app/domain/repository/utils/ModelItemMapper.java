/*
 * Splits comma-separated text into string or long lists and sets; the long variants reuse the
 * string ones and parse each piece, and null input yields null.
 */
package com.fs.ps.app.domain.repository.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class ModelItemMapper {
    /**
     * Returns an unmodifiable list; split drops trailing empty pieces, so "a,b," gives [a, b].
     */
    public static List<String> commaSeparatedToStringList(String str) {
        return Objects.nonNull(str) ? List.of(str.split(",")) : null;
    }

    /**
     * Pieces aren't trimmed, so "1, 2" throws NumberFormatException.
     */
    public static List<Long> commaSeparatedToLongList(String str) {
        return Objects.nonNull(str) ?
                Objects.requireNonNull(commaSeparatedToStringList(str)).stream()
                .map(Long::parseLong)
                .collect(Collectors.toList()) : null;
    }

    /**
     * Duplicates collapse, so "a,b,a" gives {a, b}.
     */
    public static Set<String> commaSeparatedToStringSet(String str) {
        return Objects.nonNull(str) ? new HashSet<>(Arrays.asList(str.split(","))) : null;
    }

    /**
     * Uses the same parsing as the list variant, with "1,1" giving {1}.
     */
    public static Set<Long> commaSeparatedToLongSet(String str) {
        return Objects.nonNull(str) ?
                Objects.requireNonNull(commaSeparatedToStringSet(str)).stream()
                .map(Long::parseLong)
                .collect(Collectors.toSet()) : null;
    }
}
