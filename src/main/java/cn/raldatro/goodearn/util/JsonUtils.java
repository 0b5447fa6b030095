/*
 * Turns objects into JSON strings using one shared Jackson ObjectMapper that is set up once in a
 * static block.
 */
package cn.raldatro.goodearn.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

public class JsonUtils {

    private static final ObjectMapper mapper = new ObjectMapper();
    static {
        // Empty beans are written as {} instead of failing, empty strings are read as null
        // objects, and unknown properties are ignored when reading.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setVisibilityChecker(mapper.getSerializationConfig().getDefaultVisibilityChecker());
    }

    /**
     * Throws IOException, through Jackson's JsonProcessingException subclass, when a value cannot
     * be written.
     */
    public static String toJson(Object o) throws IOException {
        return mapper.writeValueAsString(o);
    }

}
