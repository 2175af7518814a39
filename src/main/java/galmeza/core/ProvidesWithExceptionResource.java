package galmeza.core;

import restx.annotations.GET;
import restx.annotations.RestxResource;
import restx.factory.Component;

/**
 * Declares a checked exception, which ProvidesWithExceptionResourceRouter wraps in a
 * WrappedCheckedException.
 */
@Component
@RestxResource
public class ProvidesWithExceptionResource {
    @GET("/providesWithExceptions")
    public String providesWithExceptions() throws Exception {
        return "provided";
    }
}
