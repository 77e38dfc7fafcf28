package com.plugin.internet.core;

import com.plugin.internet.core.json.JsonProperty;

import java.lang.reflect.Field;

/**
 * Base of every response; fields marked @JsonProperty are filled from the reply.
 */
public class ResponseBase {

    /**
     * Lists the @JsonProperty fields, e.g. "Response{status=0, data=Data{msg=ok}}".
     */
    @Override
    public String toString() {
        return describe(this);
    }

    private static String describe(Object obj) {
        StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append('{');
        String separator = "";
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JsonProperty property = field.getAnnotation(JsonProperty.class);
                if (property == null) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (IllegalAccessException e) {
                    value = "?";
                }
                // Nested reply objects are listed the same way.
                if (value != null && !value.getClass().getName().startsWith("java.")) {
                    value = describe(value);
                }
                sb.append(separator).append(property.value()).append('=').append(value);
                separator = ", ";
            }
        }
        return sb.append('}').toString();
    }
}
