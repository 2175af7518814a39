/*
 * Each route answers a fixed constant, so a caller can check how every primitive type is written
 * out as JSON.
 */
package galmeza.core;

import restx.annotations.GET;
import restx.annotations.RestxResource;
import restx.factory.Component;

/**
 * Serves one value of each primitive type. TypeNullableResourceRouter exposes the methods.
 */
@Component
@RestxResource
public class TypeNullableResource {
    @GET("/int-number")
    public int intNumberJava() {
        return 42;
    }

    @GET("/long-number")
    public long longNumberJava() {
        // The value exceeds the int maximum of 2147483647, so it only fits as a long.
        return 9876543210L;
    }

    @GET("/double-number")
    public double doubleNumberJava() {
        // 3.25 is exact in binary, so it prints as 3.25 with no rounding digits.
        return 3.25;
    }

    @GET("/float-number")
    public float floatNumberJava() {
        return 1.5f;
    }

    @GET("/byte-number")
    public byte byteJava() {
        return 7;
    }

    @GET("/boolean")
    public boolean booleanJava() {
        return true;
    }
}
