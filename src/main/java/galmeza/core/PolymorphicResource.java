package galmeza.core;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import restx.annotations.POST;
import restx.annotations.RestxResource;
import restx.factory.Component;

/**
 * Reads an A or a B by its "@type" property and answers the same object.
 */
@Component
@RestxResource
public class PolymorphicResource {
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "@type")
    @JsonSubTypes({
            @JsonSubTypes.Type(value = A.class, name = "A"),
            @JsonSubTypes.Type(value = B.class, name = "B")
    })
    public static class A {
        public String name;
    }

    public static class B extends A {
        public String extra;
    }

    @POST("/polymorphic")
    public A polymorphic(A a) {
        return a;
    }
}
