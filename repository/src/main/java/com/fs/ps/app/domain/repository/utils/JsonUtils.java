/*
 * Parses JSON text into nested maps using one Jackson ObjectMapper held by a Spring component.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.common.util.StringUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

    /**
     * A single mapper is reused on every call; it is never reconfigured after construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * JSON text to a map of maps; null or blank text gives null.
     */
    public Map<String, Map<String, Object>> convertStringToMapOfMap(String json) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            // The anonymous TypeReference keeps the full generic target type; for example, {"OE":
            // {"estHours": 40}} becomes OE mapped to a map of estHours to 40.
            return objectMapper.readValue(json, new TypeReference<>() {
            });
        } catch (JsonProcessingException e) {
            // Malformed text, or a shape other than an object of objects, becomes an unchecked
            // exception that keeps the input text and the original cause.
            throw new IllegalArgumentException("Not a JSON object of objects: " + json, e);
        }
    }
}
